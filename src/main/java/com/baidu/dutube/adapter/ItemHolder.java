/*
 * Bundles one network image view and two text views as row references.
 */
package com.baidu.dutube.adapter;

import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

public class ItemHolder {
    NetworkImageView cover;
    TextView title;
    TextView time;
}
