// Stand-in for the Baidu search SDK's SearchResult (not served by Maven Central).
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        NETWORK_ERROR
    }

    public ERRORNO error;
}
