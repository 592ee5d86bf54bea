/*
 * Generic holder of one page of a list result: the rows in target, together with the page number,
 * the page count, the row count on this page and the total.
 */
package com.obdario.yhhd.client.bean;

import java.util.List;

/**
 * One page of a list. pageSize is the number of rows on this page, pageNum is 1-based.
 */
public class PageList<T> {

    private int pageNum;
    private int pages;
    private int pageSize;
    private int total;
    private List<T> target;

    public int getPageNum() {
        return pageNum;
    }

    public int getPages() {
        return pages;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }

    public List<T> getTarget() {
        return target;
    }
}
