// Stand-in for the Baidu search SDK's SearchResult: the base of every search result.
package com.baidu.mapapi.search.core;

public class SearchResult {

    /**
     * Three of Baidu's many codes; its network and key errors are absent.
     */
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        AMBIGUOUS_ROURE_ADDR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
