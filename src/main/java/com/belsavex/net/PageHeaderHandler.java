/*
 * Reads pagination counts from a Retrofit response's X-Pagination headers into a PageHeader, one
 * int field per header.
 */
package com.belsavex.net;

import java.util.List;

import retrofit.client.Header;
import retrofit.client.Response;

public final class PageHeaderHandler {
    public static final class PageHeader {
        public int mCurrentPage = 0;
        public int mPageCount = 0;
        public int mPerPage = 0;
        public int mTotalCount = 0;
    }

    public static PageHeader getPageHeader(Response response) {
        PageHeader pageHeader = new PageHeader();
        List<Header> headers = response.getHeaders();
        // Names are compared case-sensitively. An absent header leaves its field at 0, a repeated
        // one keeps the last value, and a non-numeric value throws NumberFormatException. For
        // example, Current-Page 2 and Page-Count 5 give mCurrentPage 2, mPageCount 5 and 0 in the
        // other two fields.
        for (Header header : headers) {
            if ("X-Pagination-Current-Page".equals(header.getName())) {
                pageHeader.mCurrentPage = Integer.parseInt(header.getValue());
            } else if ("X-Pagination-Page-Count".equals(header.getName())) {
                pageHeader.mPageCount = Integer.parseInt(header.getValue());
            } else if ("X-Pagination-Total-Count".equals(header.getName())) {
                pageHeader.mTotalCount = Integer.parseInt(header.getValue());
            } else if ("X-Pagination-Per-Page".equals(header.getName())) {
                pageHeader.mPerPage = Integer.parseInt(header.getValue());
            }
        }
        return pageHeader;
    }
}
