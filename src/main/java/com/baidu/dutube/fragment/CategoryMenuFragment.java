/*
 * Shows the added categories as a row of labels, each a quarter of the screen wide, for picking
 * one or, in edit mode, removing them; dragging is handled by CategoryDragListener. The category
 * to highlight comes through a static field that newInstance sets before the fragment is created.
 * Click, drag, edit and done handling live in separate listener classes that take this fragment
 * and work on its package-level fields. Removals and order changes stay in memory and reach
 * CategoryDao only in onDestroyView. Show and hide animations report their start and end to an
 * optional MenuListener.
 */
package com.baidu.dutube.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.baidu.dutube.data.dao.CategoryDao;
import com.baidu.dutube.data.entity.Category;
import com.baidu.musicplusvideos.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类菜单：点击切换分类，编辑状态下拖动排序。
 */
public class CategoryMenuFragment extends Fragment {

    /**
     * Static, so it is shared by all instances; newInstance must run before onCreateView for the
     * highlight to use the intended category.
     */
    public static Category defaultCategory;

    public interface MenuListener {
        void onShowAnimationStart();

        void onShowAnimationEnd();

        void onHideAnimationStart();

        void onHideAnimationEnd();

        void onMenuClosed();

        void onCategorySelected(int index);
    }

    MenuListener menuCallback;
    List<Category> categories;
    ViewGroup categoryContainer;
    /**
     * Layout view for the drag listener; it starts hidden and is sized to one item.
     */
    View draggedView;
    /**
     * System touch slop in pixels, read in onCreateView.
     */
    int touchSlop;
    /**
     * Set on a removal; onDestroyView saves only when this is true.
     */
    boolean categoriesChanged;
    boolean editing;
    View editButton;
    View doneButton;
    int normalTextColor;
    int selectedTextColor;
    final CategoryMenuClickListener categoryClickListener = new CategoryMenuClickListener(this);
    final CategoryDragListener dragListener = new CategoryDragListener(this);
    /**
     * Removed categories are kept so onDestroyView can save them with added cleared.
     */
    final List<Category> removedCategories = new ArrayList<Category>();
    // 编辑状态下点击角标，移除该分类
    final View.OnClickListener removeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The badge's parent is the item view, and its index in the container matches the
            // index in categories because both are filled in the same order.
            int index = categoryContainer.indexOfChild((View) v.getParent());
            // A negative index means the item is no longer in the container; categories whose
            // allowEdit is false cannot be removed.
            if (index < 0 || !categories.get(index).allowEdit) {
                return;
            }
            Category category = categories.remove(index);
            // Removing from the list and the container at the same index keeps them aligned for
            // later taps.
            categoryContainer.removeViewAt(index);
            category.added = false;
            removedCategories.add(category);
            categoriesChanged = true;
        }
    };

    public static CategoryMenuFragment newInstance(Category current) {
        // With no current category, the first added category becomes the default; if none are
        // added the default stays null and nothing is highlighted.
        if (current == null) {
            List<Category> added = CategoryDao.getAddedCategories(true);
            if (added != null && added.size() > 0) {
                current = added.get(0);
            }
        }
        // Overwrites the shared default for every later instance.
        defaultCategory = current;
        return new CategoryMenuFragment();
    }

    public void setMenuListener(MenuListener listener) {
        this.menuCallback = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.category_menu_fragment, container, false);
        touchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
        normalTextColor = getResources().getColor(R.color.main_text_color_nomal_tran80);
        selectedTextColor = getResources().getColor(R.color.main_text_color_selected);

        categoryContainer = (ViewGroup) root.findViewById(R.id.category_container);
        draggedView = root.findViewById(R.id.category_drag_view);
        draggedView.setVisibility(View.GONE);

        categories = CategoryDao.getAddedCategories(true);
        if (categories == null) {
            categories = new ArrayList<Category>();
        }
        // Example: a 1080-pixel-wide screen gives 270-pixel items.
        int itemWidth = getResources().getDisplayMetrics().widthPixels / 4;
        for (Category category : categories) {
            ViewGroup item = (ViewGroup) inflater.inflate(R.layout.category_menu_item, categoryContainer, false);
            item.getLayoutParams().width = itemWidth;
            TextView label = (TextView) item.getChildAt(0);
            label.setText(category.label);
            label.setOnClickListener(categoryClickListener);
            // Selection is matched by label text, not by object identity.
            boolean selected = defaultCategory != null && category.label.equals(defaultCategory.label);
            label.setTextColor(selected ? selectedTextColor : normalTextColor);
            // The second child is the remove badge, hidden until edit mode; the first child must
            // be the label TextView.
            item.getChildAt(1).setVisibility(View.INVISIBLE);
            item.getChildAt(1).setOnClickListener(removeClickListener);
            categoryContainer.addView(item);
        }
        draggedView.getLayoutParams().width = itemWidth;

        editButton = root.findViewById(R.id.category_edit);
        editButton.setOnClickListener(new CategoryEditClickListener(this, getResources()));
        doneButton = root.findViewById(R.id.category_done);
        doneButton.setVisibility(View.INVISIBLE);
        doneButton.setOnClickListener(new CategoryEditDoneClickListener(this, getResources()));
        return root;
    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        // With no animation resource the default is used and the listener gets no callbacks.
        if (nextAnim == 0) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                // The listener is optional; callbacks are skipped when none is set.
                if (menuCallback == null) {
                    return;
                }
                if (enter) {
                    menuCallback.onShowAnimationStart();
                } else {
                    menuCallback.onHideAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animation a) {
                if (menuCallback == null) {
                    return;
                }
                if (enter) {
                    menuCallback.onShowAnimationEnd();
                } else {
                    menuCallback.onHideAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        return animation;
    }

    @Override
    public void onDestroyView() {
        if (categoriesChanged) {
            // Order numbers are rewritten from list position, so three categories get 0, 1 and 2
            // and the saved order follows the on-screen order.
            for (int i = 0; i < categories.size(); i++) {
                categories.get(i).orderNumber = i;
            }
            CategoryDao.updateCategories(categories);
            // Removed categories are saved as well, so their cleared added flag is stored.
            CategoryDao.updateCategories(removedCategories);
        }
        super.onDestroyView();
    }
}
