/*
 * Shows one category's videos in a DutubeCategoryPage. The Category must be supplied through
 * setCategory before onActivityCreated. On creation it configures and refreshes the page, logs
 * visit analytics and sets the title to the category label. If there is no category, or when the
 * back view is clicked, it posts a ClassifyEvent with ok false on the event bus.
 */
package com.baidu.dutube.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.entity.Category;
import com.baidu.dutube.util.ClickTracker;
import com.baidu.dutube.util.Logger;
import com.baidu.dutube.util.ViewUtils;
import com.baidu.dutube.widget.DutubeCategoryPage;
import com.baidu.musicplusvideos.R;

public class VideoClassifyFragment extends BaseFragment implements View.OnClickListener {
    
    private DutubeCategoryPage categoryPage;
    public static final String TAG_DETAILS_KEY = "Tag_details";
    private Category category;
    public static final String CATEGORY_TAG_KEY = "Category_tag";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    
    /**
     * The value is read only in onActivityCreated, so a later call does not rebuild the page.
     */
    public void setCategory(Category category) {
        Logger.log("fan", "VideoClassifyFragment.setVideo = " + category);
        this.category = category;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        ViewUtils.applyPadding(findView(R.id.video_classify_root), 0);
        
        categoryPage = (DutubeCategoryPage) findView(R.id.video_category);

        if (category != null) {
            categoryPage.setCategory(category);
            categoryPage.setTag(TAG_DETAILS_KEY);
            // The list is set up before refreshIfStale runs, so the refresh has a list to fill.
            categoryPage.setupList(false);
            categoryPage.refreshIfStale();
            
            if (category != null) {
                // The analytics id is the category id offset by 30000; for example, id 5 is logged
                // as 30005.
                Analytics.logIdEvent(category.idNumber + 30000, "visit");
                
                // The tracking label joins id and label with an underscore, e.g. "5_News".
                ClickTracker.track(VideoClassifyFragment.TAG_DETAILS_KEY, "visit", category.idNumber + "_" + category.label);
            }
            
            TextView name = (TextView) findView(R.id.favorite_title_right_name);
            name.setText(category.label);
                 
            // Only the back view uses this fragment as its click listener, so onClick does not
            // check ids.
            findView(R.id.video_classify_back).setOnClickListener(this);
        } else {
            // Without a category, no title or listener is set, and only the failure event is
            // posted.
            ClassifyEvent event = new ClassifyEvent();
            event.ok = false;
            ServiceLocator.getInstance().getEventBus().post(event);
        }
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_classify, container, false);
    }

    public void onEventMainThread(VideoClassifyFragment event) {
    }
    
    @Override
    public void onClick(View v) {
        ClassifyEvent event = new ClassifyEvent();
        event.ok = false;
        ServiceLocator.getInstance().getEventBus().post(event);
    }

    /**
     * This fragment only posts it with ok false and no category.
     */
    public static class ClassifyEvent {
        public Category category;
        public boolean ok;
    }
    
}
