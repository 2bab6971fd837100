/*
 * Network connectivity levels: not reachable, 2G, 3G and Wi-Fi, in declared order.
 */
package com.baidu.stats.model;

public enum NetworkType {
    NotReachable,
    TwoG,
    ThreeG,
    Wifi,
}
