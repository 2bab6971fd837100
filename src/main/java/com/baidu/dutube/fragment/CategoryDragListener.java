/*
 * Turns touch gestures on the category container into drag-to-reorder while editing. ACTION_DOWN
 * records the finger and the item under it. A move past the fragment's touch slop starts a drag:
 * the item stays in place as a dimmed placeholder and the fragment's floating draggedView is
 * shown. Later moves reposition that view and move the real item within the container. Only on
 * ACTION_UP or ACTION_CANCEL does endDrag restore the item's look and apply the same move to
 * fragment.categories, so the list keeps its pre-drag order until then.
 */
package com.baidu.dutube.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.dutube.data.entity.Category;
import com.baidu.musicplusvideos.R;

class CategoryDragListener implements View.OnTouchListener {
    final CategoryMenuFragment fragment;

    private boolean isDragging;
    private float downX;
    private float downY;
    /**
     * Offset from the finger to the pressed item's top-left corner, so the floating view keeps the
     * grab point; an item at left 120 pressed at x 150 gives -30.
     */
    private float startOffsetX;
    private float startOffsetY;

    /**
     * Index of the item under the ACTION_DOWN point, or -1; targetIndex is the container slot the
     * item was last moved to, and stays -1 until a move happens.
     */
    private int pressedIndex;
    private int targetIndex;
    private ViewGroup draggedItem;
    /**
     * Clamp limits for the floating view's margins, computed once when it first becomes visible
     * during a drag.
     */
    private int maxX;
    private int maxY;
    /**
     * Text colours saved before the pressed item's label is made transparent, and put back in
     * endDrag.
     */
    private ColorStateList originalTextColors;

    CategoryDragListener(CategoryMenuFragment fragment) {
        this.fragment = fragment;

        isDragging = false;
        downX = 0;
        downY = 0;
        startOffsetX = 0;
        startOffsetY = 0;

        pressedIndex = -1;
        targetIndex = -1;

        maxX = 0;
        maxY = 0;
    }


    /**
     * Returns the first child whose hit rect fully contains a 20 by 20 square centred on the
     * point, or -1. For a child spanning 0..100 horizontally, x 5 misses because the square
     * reaches -5, so a touch must be at least 10 px inside every edge.
     */
    private int findChildAt(int x, int y) {
        int count = fragment.categoryContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = fragment.categoryContainer.getChildAt(i);
            Rect rect = new Rect();
            child.getHitRect(rect);
            if (rect.contains(x - 10, y - 10, x + 10, y + 10))
                return i;
        }
        return -1;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                downX = event.getX();
                downY = event.getY();
                // Is -1 when the touch starts between items or near an edge, and then no drag
                // starts.
                pressedIndex = findChildAt((int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX() - downX;
                float moveY = event.getY() - downY;
                if (!isDragging
                        && (Math.abs(moveX) > fragment.touchSlop ||
                        Math.abs(moveY) > fragment.touchSlop)
                        && pressedIndex >= 0) {
                    // Set before the checks below, so a fixed (disableMove) item still counts as
                    // dragging; moveDragged and endDrag then leave it untouched apart from hiding
                    // the floating view.
                    isDragging = true;

                    draggedItem = (ViewGroup) fragment.categoryContainer.getChildAt(pressedIndex);
                    if (draggedItem == null)
                        break;

                    TextView itemView = (TextView) draggedItem.getChildAt(0);
                    Category category = fragment.categories.get(pressedIndex);
                    if (category.disableMove)
                        break;

                    originalTextColors = itemView.getTextColors();
                    // The item stays in the layout as a placeholder: its label is hidden, a dot
                    // background is shown and its second child is hidden while the floating copy
                    // moves.
                    itemView.setTextColor(Color.TRANSPARENT);
                    itemView.setBackgroundResource(R.drawable.category_btn_dot_bg);
                    draggedItem.getChildAt(1).setVisibility(View.INVISIBLE);

                    startOffsetX = draggedItem.getLeft() - downX;
                    startOffsetY = draggedItem.getTop() - downY;
                }
                if (isDragging) {
                    moveDragged(event);
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isDragging)
                    endDrag();
                break;
        }
        // Returning false leaves the event to the container's own handling; the edit listener
        // makes the container clickable, so it keeps receiving the rest of the gesture.
        return false;
    }

    private void moveDragged(MotionEvent event) {
        float moveX = event.getX();
        float moveY = event.getY();
        // 第一次移动时显示拖动中的view
        if (fragment.draggedView.getVisibility() != View.VISIBLE) {
            Category category = fragment.categories.get(pressedIndex);
            if (category.disableMove)
                return;

            TextView itemView = (TextView) ((ViewGroup) fragment.draggedView).getChildAt(0);
            itemView.setTextColor(fragment.normalTextColor);
            itemView.setText(category.label);
            itemView.setBackgroundResource(R.drawable.category_btn_drag_bg);
            fragment.draggedView.setVisibility(View.VISIBLE);

            // 拖动范围：横向不超出容器，纵向不超过最后一项的顶部
            maxX = fragment.categoryContainer.getWidth() - fragment.draggedView.getWidth();
            maxY = fragment.categoryContainer.getChildAt(fragment.categoryContainer.getChildCount() - 1)
                    .getTop();
        }

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) fragment.draggedView
                .getLayoutParams();

        // For example, a finger at x 200 with offset -30 gives 170 before clamping; a container
        // 600 wide and a floating view 150 wide give a maxX of 450.
        int x = (int) (moveX + startOffsetX);
        // 如果偏移出界，则削平
        if (x > maxX)
            x = maxX;
        else if (x < 0)
            x = 0;

        int y = (int) (moveY + startOffsetY);
        if (y > maxY)
            y = maxY;
        else if (y < 0)
            y = 0;

        int oriX = param.leftMargin;
        int oriY = param.topMargin;

        // Looked up with the raw finger point against the container's current child order, which
        // changes as the item is moved. The disableMove checks below index into categories, which
        // still holds the pre-drag order.
        int index = findChildAt((int) moveX, (int) moveY);

        // The margins are applied first and rolled back below if the finger is over a fixed item.
        param.leftMargin = x;
        param.topMargin = y;
        fragment.draggedView.setLayoutParams(param);

        // 拖动过程中不允许和固定项交换
        if (index > -1 && index < fragment.categories.size()
                && fragment.categories.get(index).disableMove) {
            // 恢复到本次移动前的位置
            param.leftMargin = oriX;
            param.topMargin = oriY;
            fragment.draggedView.setLayoutParams(param);

        } else if (index >= 0 && targetIndex != index) {
            boolean disabled = fragment.categories.get(index).disableMove;
            if (disabled) {
                // 固定项，恢复
                param.leftMargin = oriX;
                param.topMargin = oriY;
                fragment.draggedView.setLayoutParams(param);

            } else {
                // Reached only for a new index: the real item view is removed and re-added at that
                // slot, and targetIndex remembers it, while categories is left unchanged.
                fragment.categoryContainer.removeView(draggedItem);
                fragment.categoryContainer.addView(draggedItem, index);
                targetIndex = index;
            }
        }
    }

    private void endDrag() {
        fragment.draggedView.setVisibility(View.GONE);

        Category category = null;
        // The bounds check guards a pressedIndex of -1. A fixed pressed item or a fixed target
        // returns early, leaving the item's look, both indices and draggedItem as they are.
        if (pressedIndex > -1 && pressedIndex < fragment.categories.size()) {
            category = fragment.categories.get(pressedIndex);
            if (category.disableMove)
                return;
        }

        if (targetIndex > -1 && targetIndex < fragment.categories.size()
                && fragment.categories.get(targetIndex).disableMove) {
            return;
        }

        TextView itemView = (TextView) draggedItem.getChildAt(0);

        if (itemView != null) {
            itemView.setTextColor(originalTextColors);
            itemView.setBackgroundResource(R.drawable.category_btn_bg);
        }
        // The edit marker is shown again only for categories that allow editing.
        if (category != null) {
            if (category.allowEdit) {
                draggedItem.getChildAt(1).setVisibility(View.VISIBLE);
            } else {
                draggedItem.getChildAt(1).setVisibility(View.INVISIBLE);
            }
        }

        // 拖动过程中调整位置没有改变数据
        if (targetIndex >= 0 && targetIndex != pressedIndex) {
            // Remove-then-insert mirrors the container move: pressing index 2 and dropping on 5
            // takes the category out at 2 and inserts it at 5, matching the view order, and
            // categoriesChanged is set.
            fragment.categories.remove(pressedIndex);
            fragment.categories.add(targetIndex, category);
            fragment.categoriesChanged = true;
        }

        // Reset so the next gesture does not start with a stale target.
        pressedIndex = -1;
        targetIndex = -1;
        draggedItem = null;
    }

}
