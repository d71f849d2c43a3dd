package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's change of the map's centre or zoom.
 */
public class MapStatusUpdate {
}
