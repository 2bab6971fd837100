/*
 * Shows a row of page dots: one ImageView per item, with the current item drawn using a focus
 * image. setIndicator stores the count and current index, then rebuilds the dots. The dot images
 * are not set immediately but through a Handler message, so they appear on a later pass of the
 * message loop of the thread that created the view.
 */
package com.baidu.dutube.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.musicplusvideos.R;

import java.util.ArrayList;
import java.util.List;

public class ImageIndicatorView extends RelativeLayout {
    private LinearLayout indicatorLayout;
    private Handler handler;

    private long lastUpdate = 0;
    private List<View> indicatorViews = new ArrayList<View>();
    private int count = 0;
    private int currentIndex = 0;

    public ImageIndicatorView(Context context) {
        super(context);
        init(context);
    }
    
    public ImageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setIndicator(int count, int currentIndex) {
        this.currentIndex = currentIndex;
        this.count = count;
        rebuildIndicators();
    }

    protected int getCurrentIndex() {
        return currentIndex;
    }

    protected int getCount() {
        return count;
    }
    
    private void updateIndicators() {
        // Touches only dots 0 to count - 1, relying on rebuildIndicators having added exactly
        // count children.
        lastUpdate = System.currentTimeMillis();

        for (int i = 0; i < count; i++) {
          ImageView indicatorView = (ImageView) indicatorLayout.getChildAt(i);
            if (currentIndex == i) {
              indicatorView.setImageResource(R.drawable.image_indicator_focus);
          } else {
              indicatorView.setImageResource(R.drawable.image_indicator);
          }
      }
    }
        
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.image_indicator_layout, this);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicater_layout);
        // Created in the constructor without an explicit Looper, so it runs its messages on the
        // constructing thread's looper.
        handler = new IndicatorHandler(this);
    }
    
    class IndicatorHandler extends Handler {
        private ImageIndicatorView owner;

        public IndicatorHandler (ImageIndicatorView view) {
            owner = view;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (owner == null) {
                return;
            }

            // The message content is ignored; each message repaints all dots from the current
            // fields.
            owner.updateIndicators();
        }
    }
    
    public void rebuildIndicators() {
          RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)indicatorLayout.getLayoutParams();
          // Old dots are removed so repeated calls do not pile up children; the padding of 4 below
          // is in raw pixels.
          indicatorLayout.removeAllViews();
          indicatorLayout.setLayoutParams(layoutParams);
          for (int i = 0; i < count; i++) {
              ImageView indicatorView = new ImageView(getContext());
              indicatorView.setPadding(4, 4, 4, 4);
              indicatorView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
              indicatorLayout.addView(indicatorView, i);
          }

        // currentIndex travels only as the message code; handleMessage reads the field instead.
        handler.sendEmptyMessage(currentIndex);
    }
}
