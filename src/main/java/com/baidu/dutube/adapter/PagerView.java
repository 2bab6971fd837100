/*
 * Defines the contract for a paged view: page access and navigation, an adapter that supplies page
 * views, and hooks for item-click and page-scroll listeners. ViewPagerAdapter keeps its own
 * observer set and, on notifyChanged, calls each registered DataChangedListener's onChanged in
 * registration order.
 */
package com.baidu.dutube.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public interface PagerView {

    View getPageView(int position);

    int getCurrentItem();

    void setCurrentItem(int page, boolean smooth);

    int getPageCount();

    ViewPagerAdapter getAdapter();

    void setAdapter(ViewPagerAdapter adapter);

    interface ItemClickListener {
        void onItemClick(View view, int page, int position);
    }

    interface PageScrollListener {
        void onPageScroll(View view, int position, float positionOffset);
    }

    void setItemClickListener(ItemClickListener listener);

    void setPageScrollListener(PageScrollListener listener);

    PageScrollListener getPageScrollListener();

    ItemClickListener getItemClickListener();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    abstract class ViewPagerAdapter {

        /**
         * LinkedHashSet keeps callbacks in registration order and ignores a second registration of
         * the same observer, so it is notified once.
         */
        private Set<DataChangedListener> observers = new LinkedHashSet<DataChangedListener>(2);

        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);

        public void notifyChanged() {
            // Observers must not register or unregister from inside onChanged, since changing the
            // set during this iteration makes the iterator throw ConcurrentModificationException.
            for (Iterator<DataChangedListener> iterator = observers.iterator(); iterator
                    .hasNext(); ) {
                DataChangedListener obs = iterator.next();
                obs.onChanged();
            }
        }

        public void registerObserver(DataChangedListener observer) {
            observers.add(observer);
        }

        public void unregisterObserver(DataChangedListener observer) {
            observers.remove(observer);
        }
    }

    interface DataChangedListener {
        void onChanged();
    }
}
