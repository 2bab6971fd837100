/*
 * Defines a tab strip: an adapter supplies the number of tabs and their views, a listener hears
 * tab clicks, and the current item can be set, read and moved along with a paging scroll.
 * IndicatorAdapter keeps its observers and calls each one's onChange when notifyDataSetChanged is
 * called.
 */
package com.baidu.dutube.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashSet;
import java.util.Set;

public interface TabIndicator {

    void setAdapter(IndicatorAdapter adapter);

    void setOnIndicatorListener(OnIndicatorListener listener);

    void setTabListener(TabSelectedListener listener);

    View getTabView(int tabIndex);

    OnIndicatorListener getOnIndicatorListener();

    TabSelectedListener getTabListener();

    int getTabCount();

    IndicatorAdapter getAdapter();

    void setCurrentItem(int item);

    void setCurrentItem(int item, boolean smoothScroll);

    int getCurrentItem();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    interface OnIndicatorListener {
        /**
         * As TabClickListener calls it, index is the tapped tab's position and previous is the
         * item that was selected before the tap.
         */
        void onIndicatorClick(View view, int index, int previous);
    }

    interface TabSelectedListener {
    }

    interface AdapterObserver {
        void onChange();
    }

    abstract class IndicatorAdapter {

        /**
         * A LinkedHashSet keeps one entry per observer even if it is registered twice, and
         * notifies observers in the order they were registered.
         */
        private final Set<AdapterObserver> observers = new LinkedHashSet<AdapterObserver>(2);

        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);

        public void registerObserver(AdapterObserver observer) {
            observers.add(observer);
        }

        public void unregisterObserver(AdapterObserver observer) {
            observers.remove(observer);
        }

        public void notifyDataSetChanged() {
            for (AdapterObserver observer : observers) {
                observer.onChange();
            }
        }
    }
}
