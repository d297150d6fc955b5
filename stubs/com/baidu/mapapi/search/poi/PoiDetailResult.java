package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu search SDK's PoiDetailResult: no such search is asked for, so it is never made; it
 * only types the listener method.
 */
public class PoiDetailResult {
}
