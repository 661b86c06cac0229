// Stand-in for the Baidu map SDK's MapPoi (not served by Maven Central): a tapped map POI. The
// stand-in map draws no POIs, so none is ever reported.
package com.baidu.mapapi.map;

public class MapPoi {
}
