// Stand-in for the Baidu map SDK's Overlay (not served by Maven Central): an item added to the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
