/*
 * Exposes the single SearchResultCache instance under a shorter path.
 */
package com.baidu.dutube.util;

public class Global {

    public static final SearchResultCache searchCache = SearchResultCache.cache;
}
