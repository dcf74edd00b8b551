package com.calrolix.ffb.basemapdesn.utils;

/**
 * The current map type: the Baidu map unless set to the Google JS map.
 */
public class MapConfig {
    public static final String baiduMap = "baidu";
    public static final String googleMap = "googleJs";
    public static String mapType = baiduMap;
}
