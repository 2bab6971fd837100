/*
 * Supplies tab views for a TabIndicator from a list of categories and forwards tab selection to a
 * ViewPager. getCount reports the list size. getView maps the indicator's position through
 * CategoryUtils.getRealPosition before indexing the list, so a tab position need not equal its
 * list index. setCurrentItem passes straight through to the wrapped pager.
 */
package com.baidu.dutube.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.dutube.data.entity.Category;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.util.CategoryUtils;
import com.baidu.dutube.widget.TabIndicator;
import com.baidu.dutube.widget.selection.OnItemSelectedListener;
import com.baidu.musicplusvideos.R;

import java.util.List;

public class TabStripAdapter extends TabIndicator.IndicatorAdapter implements PagerView {

    private final List<Category> items;
    private final Context context = MainApplication.getInstance().getApplicationContext();
    private final ViewPager viewPager;
    private LayoutInflater inflater;
    private ViewPagerAdapter adapter;
    private OnItemSelectedListener selectionListener;

    /**
     * Keeps the caller's list by reference, so changes made to it elsewhere, and clear() here, are
     * seen on both sides.
     */
    public TabStripAdapter(ViewPager viewPager, List<Category> items) {
        this.viewPager = viewPager;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Empties the shared list in place; getCount then reports zero tabs.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    @Override
    public void setAdapter(ViewPagerAdapter adapter) {
        this.adapter = adapter;

    }

    @Override
    public ViewPagerAdapter getAdapter() {
        return null;
    }

    @Override
    public View getPageView(int position) {
        return null;
    }

    @Override
    public void setItemClickListener(ItemClickListener itemClickListener) {

    }

    @Override
    public ItemClickListener getItemClickListener() {
        return null;
    }

    @Override
    public void setPageScrollListener(PageScrollListener pageScrollListener) {

    }

    @Override
    public PageScrollListener getPageScrollListener() {
        return null;
    }

    @Override
    public int getPageCount() {
        return 0;
    }

    @Override
    public int getCurrentItem() {
        return 0;
    }

    /**
     * Delegates straight to the wrapped ViewPager; smoothScroll chooses between an animated and an
     * instant page change.
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        viewPager.setCurrentItem(item, smoothScroll);
    }

    /**
     * A null list counts as zero tabs.
     */
    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_item, parent, false);
            TabHolder holder = new TabHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.video_category_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.tag_new_lable);
            convertView.setTag(holder);
        }
        TabHolder holder = (TabHolder) convertView.getTag();
        // The indicator position is translated by CategoryUtils using the item count, and the
        // result indexes items directly, so it must lie in 0..count-1.
        int realPosition = CategoryUtils.getRealPosition(position, getCount());
        if (realPosition == 0) {
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        // When items exist, the category's type decides the badge (type 1 shows it), overriding
        // the position-0 rule above.
        if (items != null) {
            Category category = items.get(realPosition);
            holder.iconView.setVisibility(category.type == 1 ?
                    View.VISIBLE : View.GONE);
            holder.nameView.setText(category.label);
        }
        return convertView;
    }

    private class TabHolder {
        public TextView nameView;
        public ImageView iconView;
    }
}
