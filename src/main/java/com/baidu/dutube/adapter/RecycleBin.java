/*
 * Keeps detached row views in per-type SparseArray pools, keyed by list position, so they can be
 * handed back for reuse. setViewTypeCount must run first, because it creates one pool per type and
 * every other method reads those pools. reclaimViews moves each non-null active view into its
 * type's pool under its array index, then trims each pool to at most the active array length.
 * addScrapView adds a single view directly. retrieveFromScrap prefers a view stored under the
 * exact position and otherwise hands back the highest-keyed entry.
 */
package com.baidu.dutube.adapter;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.view.View;

public class RecycleBin {

    private View[] activeViews = new View[0];
    private int[] activeViewTypes = new int[0];
    private int typeCount;

    private SparseArray<View> defaultScrap;
    private SparseArray<View>[] typeScraps;

    /**
     * Rejects counts below 1. Pool 0 doubles as the default pool, which is used whenever exactly
     * one type exists.
     */
    public void setViewTypeCount(int providedTypeCount) {
        if (providedTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        @SuppressWarnings("unchecked")
        SparseArray<View>[] scraps = new SparseArray[providedTypeCount];
        for (int i = 0; i < providedTypeCount; i++) {
            scraps[i] = new SparseArray<View>();
        }
        typeCount = providedTypeCount;
        defaultScrap = scraps[0];
        typeScraps = scraps;
    }

    /**
     * Only negative types count as invalid. reclaimViews discards views whose stored type fails
     * this check instead of pooling them.
     */
    protected boolean isValidViewType(int viewType) {
        return viewType >= 0;
    }

    /**
     * With a single type the viewType argument is ignored. With several types, a type outside
     * 0..count-1 yields null rather than an exception.
     */
    View retrieveFromScrap(int position, int viewType) {
        if (typeCount == 1) {
            return retrieveFromArray(defaultScrap, position);
        }
        if (viewType >= 0 && viewType < typeScraps.length) {
            return retrieveFromArray(typeScraps[viewType], position);
        }
        return null;
    }

    /**
     * Unlike retrieveFromScrap, this does not range-check viewType, so with several types it must
     * lie in 0..count-1. The delegate reset is guarded because View.setAccessibilityDelegate
     * exists only from API level 14.
     */
    @SuppressLint("NewApi")
    void addScrapView(View scrap, int position, int viewType) {
        if (typeCount == 1) {
            defaultScrap.put(position, scrap);
        } else {
            typeScraps[viewType].put(position, scrap);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scrap.setAccessibilityDelegate(null);
        }
    }

    @SuppressLint("NewApi")
    void reclaimViews() {
        View[] views = activeViews;
        int[] types = activeViewTypes;
        boolean multiple = typeCount > 1;
        SparseArray<View> scrap = defaultScrap;
        // Walks the active slots from the end and clears each slot, resetting its type to -1,
        // before pooling, so afterwards the view is held only by its pool.
        for (int i = views.length - 1; i >= 0; i--) {
            View view = views[i];
            if (view != null) {
                int viewType = types[i];
                views[i] = null;
                types[i] = -1;
                if (!isValidViewType(viewType)) {
                    continue;
                }
                // With one type the local stays on the default pool; with several it is switched
                // per view.
                if (multiple) {
                    scrap = typeScraps[viewType];
                }
                scrap.put(i, view);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    view.setAccessibilityDelegate(null);
                }
            }
        }
        trimScrap();
    }

    /**
     * Caps each pool at the active array length by deleting its highest keys, since SparseArray
     * keeps keys sorted ascending. Example: an active length of 3 and a pool of 5 give an excess
     * of 2, which removes the entries at indices 4 and then 3. A pool at or under the cap gives a
     * zero or negative excess and loses nothing.
     */
    private void trimScrap() {
        int activeLen = activeViews.length;
        int scrapCount = typeCount;
        SparseArray<View>[] scraps = typeScraps;
        for (int i = 0; i < scrapCount; i++) {
            SparseArray<View> scrap = scraps[i];
            int scrapSize = scrap.size();
            int excess = scrapSize - activeLen;
            int position = scrapSize - 1;
            for (int j = 0; j < excess; j++) {
                // Remove from the end
                scrap.remove(scrap.keyAt(position));
                position--;
            }
        }
    }

    /**
     * Looks for an entry keyed exactly by position and removes it; failing that, it removes and
     * returns the highest-keyed entry. Example: with keys {2, 5, 9}, position 5 returns the view
     * at 5, while position 7 returns the one at 9. An empty pool returns null.
     */
    static View retrieveFromArray(SparseArray<View> scrap, int position) {
        int size = scrap.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                int keyAt = scrap.keyAt(i);
                View view = scrap.get(keyAt);
                if (keyAt == position) {
                    scrap.remove(keyAt);
                    return view;
                }
            }
            int index = size - 1;
            View r = scrap.valueAt(index);
            scrap.remove(scrap.keyAt(index));
            return r;
        }
        return null;
    }
}
