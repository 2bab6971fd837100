/*
 * Builds a title bar in code: a logo icon, a title text, a search button and a "more" button, in
 * one of two mirrored arrangements chosen by CategoryUtils.isRtl(). The constructor reads styled
 * attributes. initViews then calls initLayoutLtr or initLayoutRtl to add the icons, and afterwards
 * adds the title, placed next to the logo through the logo's id. Callers attach behaviour through
 * the listener setters, which act on the views that exist at the time of the call. onThemeChanged
 * re-reads the direction, removes every child and runs initViews again, so title text and icon
 * listeners set earlier are not on the fresh views.
 */
package com.baidu.dutube.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.dutube.util.CategoryUtils;
import com.baidu.dutube.util.CategoryUtils.ThemeChangeListener;
import com.baidu.dutube.util.DensityUtils;
import com.baidu.dutube.util.DeviceCompat;
import com.baidu.musicplusvideos.R;

public class DutubeCustomTitle extends RelativeLayout implements View.OnClickListener, ThemeChangeListener {

    /**
     * Title text size in sp, since TextView.setTextSize(float) reads its argument as scaled
     * pixels.
     */
    public static final float DEFAULT_SIZE = 20f;

    private TextView titleView;

    private ImageView leftIcon, extraIcon;

    private TextView searchIcon, dotIcon;

    /**
     * Layout direction used by initViews and hideRightIcons; it decides which edge the logo sits
     * on and whether the title goes LEFT_OF or RIGHT_OF it.
     */
    private boolean isRtl = false;
    /**
     * Only changes which id the search button receives; it does not hide or show the button.
     */
    private boolean showSearch = false;
    private boolean isDark = false;

    private TitleClickListener clickListener;

    /**
     * Kept so onThemeChanged can rebuild the children with the same context used at construction.
     */
    private Context context;

    public DutubeCustomTitle(Context context) {
        this(context, null);
    }

    public DutubeCustomTitle(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // The TypedArray is recycled in finally, so it is released even if reading an attribute
        // throws.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                com.baidu.common.R.styleable.DutubeCustomTitle);
        try {
            isRtl = typedArray.getBoolean(com.baidu.common.R.styleable.DutubeCustomTitle_isRtl, false);
            showSearch = typedArray.getBoolean(com.baidu.common.R.styleable.DutubeCustomTitle_showSearch, false);
        } finally {
            typedArray.recycle();
        }

        // The styled isRtl value is replaced here, so the layout direction comes from
        // CategoryUtils.isRtl(), both now and after onThemeChanged.
        isRtl = CategoryUtils.isRtl();

        initViews(context);
    }

    /**
     * The icon layout runs first, and the title is then anchored to the logo through
     * R.id.title_left_icon, so both layout methods give the logo that id.
     */
    private void initViews(Context context) {
        if (isRtl) {
            initLayoutRtl(context);
        } else {
            initLayoutLtr(context);
        }
        titleView = new TextView(context);
        titleView.setTextSize(DEFAULT_SIZE);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // In LTR the title sits right of the logo and in RTL left of it; the logo is at the
        // opposite edge in each layout, so the title always stays next to it.
        param.addRule(isRtl ? LEFT_OF : RIGHT_OF, R.id.title_left_icon);
        addView(titleView, param);
    }

    /**
     * Left-to-right arrangement: the logo has no horizontal rule, so RelativeLayout puts it at the
     * left edge with a 13dp margin; the search and more buttons are both pinned to the parent's
     * right or end edge.
     */
    private void initLayoutLtr(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.app_logo_icon);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        param.leftMargin = DensityUtils.dpToPx(context, 13f);
        imageView.setId(R.id.title_left_icon);
        addView(imageView, param);
        leftIcon = imageView;

        TextView searchView = new TextView(context);
        if (showSearch) {
            searchView.setId(R.id.video_topic_title_search);
        } else {
            searchView.setId(R.id.title_right_icon);
        }
        searchView.setGravity(Gravity.CENTER);
        searchView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.search_btn_selector, 0, 0);
        searchView.setText(R.string.search);
        searchView.setTextSize(10f);
        searchView.setBackgroundResource(R.drawable.default_bg_selector);
        // Both buttons are 47dp wide and fill the bar's full height.
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(47f),
                LayoutParams.MATCH_PARENT);
        // ALIGN_PARENT_END is used only when DeviceCompat reports RTL support; otherwise
        // ALIGN_PARENT_RIGHT gives the same right-edge placement.
        if (DeviceCompat.isRtlSupported()) {
            param2.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        } else {
            param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }

        // The dot button is also pinned to the right edge and is 47dp wide, so this 47dp right
        // margin puts search directly beside it: on a 360dp bar the dot spans 313 to 360dp and
        // search spans 266 to 313dp.
        param2.rightMargin = DensityUtils.dpToPx(47f);
        param2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(searchView, param2);

        searchIcon = searchView;

        TextView dotIV = new TextView(context);
        dotIV.setId(R.id.title_dot_icon);
        dotIV.setGravity(Gravity.CENTER);
        dotIV.setBackgroundResource(R.drawable.main_title_dot_bg_selector);
        dotIV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_dot_selector, 0, 0);
        dotIV.setText(R.string.more);
        dotIV.setTextSize(10f);
        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(47f),
                LayoutParams.MATCH_PARENT);

        if (DeviceCompat.isRtlSupported()) {
            param3.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        } else {
            param3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }

        param3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(dotIV, param3);
        dotIcon = dotIV;

        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Mirrored arrangement: the logo is pinned to the right or end edge with a 13dp right margin,
     * while the dot and search buttons have no horizontal rule and so start from the left edge.
     */
    private void initLayoutRtl(Context context) {

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.app_logo_icon);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        param.rightMargin = DensityUtils.dpToPx(context, 13f);
        if (DeviceCompat.isRtlSupported()) {
            param.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        } else {
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
        imageView.setId(R.id.title_left_icon);
        addView(imageView, param);
        leftIcon = imageView;

        TextView searchView = new TextView(context);
        if (showSearch) {
            searchView.setId(R.id.video_topic_title_search);
        } else {
            searchView.setId(R.id.title_right_icon);
        }
        searchView.setGravity(Gravity.CENTER);
        searchView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.search_btn_selector, 0, 0);
        searchView.setText(R.string.search);
        searchView.setTextSize(10f);
        searchView.setBackgroundResource(R.drawable.default_bg_selector);
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(47f),
                LayoutParams.MATCH_PARENT);
        // The dot button takes the first 47dp from the left, so this 47dp left margin places
        // search right after it, mirroring the LTR order.
        param2.leftMargin = DensityUtils.dpToPx(47f);
        param2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(searchView, param2);

        searchIcon = searchView;

        TextView dotIV = new TextView(context);
        dotIV.setId(R.id.title_dot_icon);
        dotIV.setGravity(Gravity.CENTER);
        dotIV.setBackgroundResource(R.drawable.main_title_dot_bg_selector);
        dotIV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_dot_selector, 0, 0);
        dotIV.setText(R.string.more);
        dotIV.setTextSize(10f);
        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(47f),
                LayoutParams.MATCH_PARENT);
        param3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(dotIV, param3);
        dotIcon = dotIV;

        setBackgroundColor(Color.TRANSPARENT);
    }


    /**
     * Makes the whole bar clickable by registering this view as its own click listener; onClick
     * then forwards each click to the given listener.
     */
    public void setOnTitleClickListener(TitleClickListener listener) {
        this.clickListener = listener;
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // The view passed on is this title bar, since this is the only view the listener is
            // registered on.
            clickListener.onTitleClick(v);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleRes(int id) {
        if (titleView != null) {
            titleView.setText(id);
        }
    }

    public ImageView getLeftIcon() {
        return leftIcon;
    }

    /**
     * No null check is needed here because both layout methods assign searchIcon during
     * construction.
     */
    public void setSearchClickListener(OnClickListener listener) {
        searchIcon.setOnClickListener(listener);
    }

    public TextView getDotIcon() {
        return dotIcon;
    }

    public void setDotClickListener(OnClickListener l) {
        if (dotIcon != null) {
            dotIcon.setOnClickListener(l);
        }
    }

    public TextView getSearchIcon() {
        return searchIcon;
    }

    /**
     * Hides both right-hand buttons and gives the title new layout params with a 4dp gap toward
     * the logo; these replace the params from initViews but keep the same LEFT_OF or RIGHT_OF
     * anchor.
     */
    public void hideRightIcons() {
        searchIcon.setVisibility(GONE);
        dotIcon.setVisibility(GONE);
        leftIcon.setImageResource(R.drawable.default_bg_selector);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        if (isRtl) {
            param.addRule(LEFT_OF, R.id.title_left_icon);
            param.rightMargin = DensityUtils.dpToPx(getContext(), 4f);
        } else {
            param.addRule(RIGHT_OF, R.id.title_left_icon);
            param.leftMargin = DensityUtils.dpToPx(getContext(), 4f);
        }
        titleView.setLayoutParams(param);
    }

    /**
     * Receives the title bar view when the whole bar is clicked.
     */
    public interface TitleClickListener {
        void onTitleClick(View view);
    }

    @Override
    public void onThemeChanged() {
        // Direction is re-read before rebuilding, so a changed value selects the other layout
        // method.
        isRtl = CategoryUtils.isRtl();
        // All children are removed first; otherwise initViews would add a second logo, buttons and
        // title with duplicate ids.
        removeAllViews();

        initViews(context);
    }
}
