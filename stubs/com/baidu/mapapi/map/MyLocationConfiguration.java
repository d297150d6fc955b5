package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MyLocationConfiguration: only its LocationMode is used.
 */
public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL
    }
}
