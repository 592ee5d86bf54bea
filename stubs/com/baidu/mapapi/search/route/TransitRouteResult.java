// Stand-in for the Baidu search SDK's TransitRouteResult (never produced: only driving routes are searched).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
