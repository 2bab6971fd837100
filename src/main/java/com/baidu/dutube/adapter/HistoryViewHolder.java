/*
 * Groups the views of one history list row in package-private fields for code in this package to
 * fill; it has no behaviour of its own.
 */
package com.baidu.dutube.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

class HistoryViewHolder {
    NetworkImageView thumbnail;
    TextView time;
    TextView title;
    TextView views;
    TextView categ;
    ImageView checkBox;
    TextView more;
    LinearLayout item;
    LinearLayout ccc;
    View line;
}
