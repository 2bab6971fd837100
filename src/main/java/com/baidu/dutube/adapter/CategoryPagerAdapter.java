/*
 * Supplies ViewPager pages, one inflated category_page view per Category, optionally in reversed
 * order. Each page view is its own key object, and a page is told to refresh when it becomes the
 * primary page.
 */
package com.baidu.dutube.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.dutube.base.BaseFragmentActivity;
import com.baidu.dutube.data.entity.Category;
import com.baidu.dutube.widget.DutubeCategoryPage;
import com.baidu.musicplusvideos.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryPagerAdapter extends PagerAdapter {

    private final LayoutInflater inflater;
    private final List<Category> categories;
    private final boolean reverse;
    private Object primaryPage;

    public CategoryPagerAdapter(BaseFragmentActivity activity, List<Category> categories, boolean reverse) {
        this.inflater = LayoutInflater.from(activity);
        // A null list becomes empty, so getCount returns 0 and no pages are built.
        this.categories = categories != null ? categories : new ArrayList<Category>();
        this.reverse = reverse;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    /**
     * Indexes the stored list directly, without the reverse mapping that instantiateItem applies.
     */
    public Category getCategory(int index) {
        return categories.get(index);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int count = categories.size();
        DutubeCategoryPage page = (DutubeCategoryPage) inflater.inflate(R.layout.category_page, container, false);
        // With reverse set and 5 categories, position 0 shows index 4 and position 4 shows index
        // 0.
        page.setCategory(categories.get(reverse ? count - 1 - position : position));
        page.setupList(false);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this repeatedly for the same page, so the identity check runs
        // refreshIfStale once per change of primary page.
        if (object != primaryPage) {
            primaryPage = object;
            ((DutubeCategoryPage) object).refreshIfStale();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
