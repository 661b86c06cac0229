package com.quadevo.common.bean.manualService;

/**
 * Only layerId is kept. The other keys in the sample above have no field here.
 */
public class LocationListBean {

    /**
     * layerId : 3c758b17-8143-4149-9ad6-62649fbb6566
     * layerName : robot_gps_server
     * label : robot_gps_server # 4096, INF, -INF,  INF
     * resolution : 0.02999999932944775
     * originX : -836.97998046875
     * originY : -1041.6400146484375
     * numberRows : 2048
     * numberColumns : 4096
     * publicTime : 2020-09-01 15:05:08
     */


    public String layerId;
}
