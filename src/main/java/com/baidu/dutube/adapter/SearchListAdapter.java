/*
 * Backs an expandable search screen with up to three sections (search history, hot words and
 * topics), where each section is a group and its entries are children. Empty sections are skipped.
 * When history is empty, the child and type lookups shift the group position up by one, then fall
 * through to the next non-empty list. As a result, group positions map onto the non-empty lists in
 * the order history, hot, topic. Group headers show the strings from groupTitles, and every bind
 * of a child view attaches fresh click listeners to its inner views.
 */
package com.baidu.dutube.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.entity.PlayTag;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.util.CategoryUtils;
import com.baidu.musicplusvideos.R;

import java.util.List;

public class SearchListAdapter extends BaseExpandableListAdapter {

    public static final int TYPE_HISTORY = 0;
    public static final int TYPE_HOT = 1;
    public static final int TYPE_TOPIC = 2;

    private final Context context = MainApplication.getInstance().getApplicationContext();
    private final LayoutInflater inflater = LayoutInflater.from(context);
    private final ImageLoader imageLoader = ServiceLocator.getInstance().getImageLoader();
    /**
     * Read only once, when the adapter is constructed, so a later change to the layout setting is
     * not reflected by this instance.
     */
    private final boolean compactLayout = CategoryUtils.isCompactLayout();

    /**
     * The group count comes only from this list's size, independent of which item lists are empty,
     * so its entries must line up with the non-empty sections.
     */
    private List<String> groupTitles;
    private List<SearchItem> hotItems;

    private List<SearchItem> historyItems;

    private List<PlayTag> topicItems;

    public void setHistoryItems(List<SearchItem> historyItems) {
        this.historyItems = historyItems;
    }

    public List<SearchItem> getHotItems() {
        return hotItems;
    }

    public void setHotItems(List<SearchItem> hotItems) {
        this.hotItems = hotItems;
    }

    public List<String> getGroupTitles() {
        return groupTitles;
    }

    public void setGroupTitles(List<String> groupTitles) {
        this.groupTitles = groupTitles;
    }

    public List<PlayTag> getTopicItems() {
        return topicItems;
    }

    public void setTopicItems(List<PlayTag> topicItems) {
        this.topicItems = topicItems;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Example: with history empty and both hot and topic lists filled, group 0 maps to case 1
        // and returns hot items, and group 1 maps to case 2 and returns topics. With history
        // filled and hot empty, group 1 lands in case 1 and falls through to topics. A position
        // that matches no non-empty list returns null.
        switch (hasHistory() ? groupPosition : groupPosition + 1) {
            case 0: {
                if (historyItems != null && historyItems.size() > 0) {
                    return historyItems.get(childPosition);
                } else if (hotItems != null && hotItems.size() > 0) {
                    return hotItems.get(childPosition);
                } else if (topicItems != null && topicItems.size() > 0) {
                    return topicItems.get(childPosition);
                }
                break;
            }
            case 1: {
                if (hotItems != null && hotItems.size() > 0) {
                    return hotItems.get(childPosition);
                } else if (topicItems != null && topicItems.size() > 0) {
                    return topicItems.get(childPosition);
                }
                break;
            }
            case 2: {
                if (topicItems != null && topicItems.size() > 0) {
                    return topicItems.get(childPosition);
                }
                break;
            }
            default:
                break;
        }
        return null;
    }

    /**
     * Ids are a constant 0, which is consistent with hasStableIds returning false, so the list
     * view does not rely on them.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        // The child type selects the layout to inflate. A reused convertView is assumed to carry
        // the holder for that same type, since getChildTypeCount declares three types.
        int type = getChildType(groupPosition, childPosition);
        if (convertView == null) {
            switch (type) {
                // History and hot words share one two-text layout. Topics get a cover image and a
                // name, which leaves secondaryText null in their holder.
                case TYPE_HISTORY:
                case TYPE_HOT: {
                    convertView = inflater.inflate(
                            R.layout.search_history_child_item, parent, false);
                    holder = new ChildHolder();
                    holder.primaryText = (TextView) convertView
                            .findViewById(R.id.search_group_left_item);
                    holder.secondaryText = (TextView) convertView
                            .findViewById(R.id.search_group_right_item);
                    convertView.setTag(holder);
                    break;
                }
                case TYPE_TOPIC: {
                    convertView = inflater.inflate(R.layout.search_child_topic_item, parent, false);
                    holder = new ChildHolder();
                    holder.cover = (NetworkImageView) convertView
                            .findViewById(R.id.search_group_topic_cover);
                    holder.primaryText = (TextView) convertView.findViewById(R.id.topic_name);
                    convertView.setTag(holder);
                    break;
                }
                default:
                    break;
            }
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        SearchItem searchItem = null;
        PlayTag topic = null;
        Object child = getChild(groupPosition, childPosition);
        if (child instanceof SearchItem) {
            searchItem = (SearchItem) child;
            // Compact mode swaps the roles of the two text views: the right view shows the keyword
            // and the left shows the label, each with a different listener class than in the
            // non-compact branch.
            if (compactLayout) {
                if (holder.secondaryText != null) {
                    holder.secondaryText.setText(searchItem.keyword);
                    // Listeners are created on every bind because a recycled view must point at
                    // the item it now shows.
                    holder.secondaryText.setOnClickListener(
                            new SearchItemClickListener(this, type, searchItem));
                }
                if (holder.primaryText != null) {
                    // An empty label hides the view with INVISIBLE rather than GONE, so it still
                    // occupies its space in the row.
                    if (!TextUtils.isEmpty(searchItem.label)) {
                        holder.primaryText.setVisibility(View.VISIBLE);
                        holder.primaryText.setText(searchItem.label);
                        holder.primaryText.setOnClickListener(
                                new SearchItemCopyClickListener(this, type, searchItem));
                    } else {
                        holder.primaryText.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                if (holder.primaryText != null) {
                    holder.primaryText.setText(searchItem.keyword);
                    holder.primaryText.setOnClickListener(
                            new SearchItemAltClickListener(this, type, searchItem));
                }
                if (holder.secondaryText != null) {
                    if (!TextUtils.isEmpty(searchItem.label)) {
                        holder.secondaryText.setVisibility(View.VISIBLE);
                        holder.secondaryText.setText(searchItem.label);
                        holder.secondaryText.setOnClickListener(
                                new SearchItemCopyAltClickListener(this, type, searchItem));
                    } else {
                        holder.secondaryText.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else if (child instanceof PlayTag) {
            topic = (PlayTag) child;
            // For topics only the cover is clickable. Volley's NetworkImageView shows the default
            // resource until the thumb URL's image is loaded.
            if (holder.cover != null) {
                holder.cover.setImageUrl(topic.thumb, imageLoader);
                holder.cover.setDefaultImageResId(R.drawable.topic_cover_default);
                holder.cover.setOnClickListener(new TopicClickListener(this, topic));
            }
            if (holder.primaryText != null) {
                holder.primaryText.setText(topic.name);
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int num = 0;
        // Uses the same position shift and fall-through order as getChild, so each group's count
        // and its children come from the same list.
        switch (hasHistory() ? groupPosition : groupPosition + 1) {
            case 0: {
                if (historyItems != null && historyItems.size() > 0) {
                    num = historyItems.size();
                } else if (hotItems != null && hotItems.size() > 0) {
                    num = hotItems.size();
                } else if (topicItems != null && topicItems.size() > 0) {
                    num = topicItems.size();
                }
                break;
            }
            case 1: {
                if (hotItems != null && hotItems.size() > 0) {
                    num = hotItems.size();
                } else if (topicItems != null && topicItems.size() > 0) {
                    num = topicItems.size();
                }
                break;
            }
            case 2: {
                if (topicItems != null && topicItems.size() > 0) {
                    num = topicItems.size();
                }
                break;
            }
            default:
                break;
        }
        return num;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles != null ? groupTitles.get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        // With no titles there are no groups at all, whatever the item lists hold.
        return groupTitles != null ? groupTitles.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            // Group type 0 covers the history and hot-word groups and uses the first header
            // layout; the topic group uses the second.
            if (getGroupType(groupPosition) == TYPE_HISTORY) {
                convertView = inflater
                        .inflate(R.layout.hotwords_group_item, parent, false);
                holder = new GroupHolder();
                holder.title = (TextView) convertView.findViewById(R.id.search_lable_type);
                holder.deleteButton = (TextView) convertView.findViewById(R.id.delete_history_btn);
                convertView.setTag(holder);
            } else {
                convertView = inflater
                        .inflate(R.layout.hotwords_group_item2, parent, false);
                holder = new GroupHolder();
                holder.title = (TextView) convertView.findViewById(R.id.search_lable_type);
                holder.deleteButton = (TextView) convertView.findViewById(R.id.delete_history_btn);
                convertView.setTag(holder);
            }
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        String title = (String) getGroup(groupPosition);
        holder.title.setText(title);
        // Only a non-empty history at position 0 shows the delete button. Other headers use GONE
        // so the button takes no space.
        if (isHistoryGroup(groupPosition)) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new ClearHistoryClickListener(this));
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Drives the position shift used throughout the adapter: without history, group 0 is treated
     * as the hot-word slot.
     */
    private boolean hasHistory() {
        return historyItems != null && historyItems.size() > 0;
    }

    /**
     * True only for position 0 with a non-empty history; getGroupView uses it to decide on the
     * delete button.
     */
    public boolean isHistoryGroup(int groupPosition) {
        return (groupPosition == 0 && historyItems != null && historyItems.size() > 0);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Children are not selectable through the list itself; taps are handled by the listeners
     * attached to inner views in getChildView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Returns TYPE_HISTORY, TYPE_HOT or TYPE_TOPIC according to the list the group resolves to. A
     * group that matches no non-empty list defaults to 0, the history layout.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        int type = 0;
        switch (hasHistory() ? groupPosition : groupPosition + 1) {
            case 0:
                if (historyItems != null && historyItems.size() > 0) {
                    type = TYPE_HISTORY;
                } else if (hotItems != null && hotItems.size() > 0) {
                    type = TYPE_HOT;
                } else if (topicItems != null && topicItems.size() > 0) {
                    type = TYPE_TOPIC;
                }
                break;
            case 1:
                if (hotItems != null && hotItems.size() > 0) {
                    type = TYPE_HOT;
                } else if (topicItems != null && topicItems.size() > 0) {
                    type = TYPE_TOPIC;
                }
                break;
            case 2:
                if (topicItems != null && topicItems.size() > 0) {
                    type = TYPE_TOPIC;
                }
                break;
            default:
                break;
        }
        return type;
    }

    @Override
    public int getChildTypeCount() {
        return 3;
    }

    /**
     * Maps history and hot groups to TYPE_HISTORY and the topic group to TYPE_HOT. Here these
     * values only choose one of the two header layouts. Example: with history empty and hot and
     * topics filled, group 0 goes to case 1 and returns 0, while group 1 goes to case 2 and
     * returns 1.
     */
    @Override
    public int getGroupType(int groupPosition) {
        int type = 0;
        switch (hasHistory() ? groupPosition : groupPosition + 1) {
            case 0:
                if ((historyItems != null && historyItems.size() > 0)
                        || (hotItems != null && hotItems.size() > 0)) {
                    type = TYPE_HISTORY;
                } else if (topicItems != null && topicItems.size() > 0) {
                    type = TYPE_HOT;
                }
                break;
            case 1:
                if (hotItems != null && hotItems.size() > 0) {
                    type = TYPE_HISTORY;
                } else if (topicItems != null && topicItems.size() > 0) {
                    type = TYPE_HOT;
                }
                break;
            case 2:
                if (topicItems != null && topicItems.size() > 0) {
                    type = TYPE_HOT;
                }
                break;
            default:
                break;
        }
        return type;
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    /**
     * Empties the lists in place, so the lists handed to the setters are emptied for their owners
     * too. Afterwards hasHistory is false, and group positions shift by one.
     */
    public void clearAll() {
        if (historyItems != null && historyItems.size() > 0) {
            historyItems.clear();
        }
        if (hotItems != null && hotItems.size() > 0) {
            hotItems.clear();
        }
        if (topicItems != null && topicItems.size() > 0) {
            topicItems.clear();
        }
    }

    /**
     * A field stays null when the inflated layout lacks that view, which is why getChildView
     * null-checks before binding.
     */
    private class ChildHolder {
        public TextView primaryText;
        public TextView secondaryText;
        public NetworkImageView cover;
    }

    private class GroupHolder {
        public TextView title;
        public TextView deleteButton;

    }

    /**
     * The click listeners overwrite type with the code they log (6 for history, 2 otherwise), not
     * with the TYPE_ constants.
     */
    public static class SearchItem {
        public String keyword;
        public int type;
        public String label;
    }
}
