/*
 * Keeps a reference to MainActivity and adds no methods of its own.
 */
package com.baidu.dutube.main;

class BaiduSdkCallback implements com.baidu.b.d.Callback {
    final MainActivity activity;

    BaiduSdkCallback(MainActivity activity) {
        this.activity = activity;
    }
}
