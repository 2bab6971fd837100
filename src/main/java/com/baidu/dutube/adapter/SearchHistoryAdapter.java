/*
 * Builds the search screen's dropdown from two string arrays, trending suggestions and past
 * searches, each preceded by a header row. Every row method maps a list position onto that layout.
 * With both arrays there is a header at 0, suggestions at 1 to S, a history header at S+1 and
 * histories after it; with one array there is a single header at 0 followed by its entries.
 * getView picks an item layout or a header layout by getItemViewType and fills only the holder
 * fields that layout has, and the history headers carry clear-history listeners.
 */
package com.baidu.dutube.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.dutube.main.MainApplication;
import com.baidu.musicplusvideos.R;

public class SearchHistoryAdapter extends BaseAdapter {

    /**
     * Row kinds returned by getRowType; the VIEW_TYPE values below are the two layout types used
     * for view recycling.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_SUGGESTION = 2;
    public static final int TYPE_FOOTER = 3;
    public static final int TYPE_HISTORY = 6;
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_DIVIDER = 1;

    public String[] suggestions;
    public String[] histories;

    private Resources resources;
    private LayoutInflater inflater;

    /**
     * Neither setter refreshes the list; callers notify the adapter after changing the arrays.
     */
    public void setSuggestions(String[] sug) {
        suggestions = sug;
    }

    public void setHistories(String[] hist) {
        histories = hist;
    }

    public SearchHistoryAdapter() {
        Context context = MainApplication.getInstance().getApplicationContext();
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
    }

    @Override
    public int getCount() {
        int size = 0;
        if (suggestions != null && histories != null && histories.length > 0
                && suggestions.length > 0) {
            // Two header rows plus all entries: with 3 suggestions and 2 histories the count is 7.
            size = suggestions.length + histories.length + 2;
        } else if (suggestions != null && suggestions.length > 0
                && (histories == null || histories.length == 0)) {
            size = suggestions.length + 1;
        } else if ((suggestions == null || suggestions.length == 0)
                && histories != null && histories.length > 0) {
            size = histories.length + 1;
        }
        // Stays 0 when both arrays are null or empty, so no headers are shown either.
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        if (suggestions != null && suggestions.length > 0 && histories != null
                && histories.length > 0
                && (position == 0 || (position == suggestions.length + 1
                && histories != null && histories.length > 0))) {
            // With both arrays present the headers sit at 0 and S+1; for 3 suggestions these are
            // positions 0 and 4.
            type = VIEW_TYPE_DIVIDER;
        } else if (histories != null && histories.length > 0
                && (suggestions == null || suggestions.length == 0)
                && position == 0) {
            type = VIEW_TYPE_DIVIDER;
        } else if (suggestions != null && suggestions.length > 0
                && (histories == null || histories.length == 0)
                && position == 0) {
            type = VIEW_TYPE_DIVIDER;
        } else {
            type = VIEW_TYPE_ITEM;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two layouts inflated in getView, so a recycled view comes back with a holder
        // of the right kind.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        String item = null;
        // A suggestion row holds the entry at position minus one; the header at position 0 falls
        // through to the next branch.
        if (suggestions != null && position > 0 && position <= suggestions.length) {
            item = suggestions[position - 1];
        } else if (histories != null && histories.length > 0) {
            int offset = 1;
            if (suggestions != null && suggestions.length > 0) {
                // Histories start after both headers and all suggestions: with 3 suggestions,
                // position 5 maps to histories[0], and the history header at 4 gives -1, so null.
                offset = suggestions.length + 2;
            }
            position -= offset;
            if (position >= 0) {
                item = histories[position];
            }
        }

        return item;
    }

    public int getRowType(int position) {
        int result = TYPE_NONE;
        if (suggestions != null && position <= suggestions.length && position > 0) {
            result = TYPE_SUGGESTION;
        } else if (histories != null && histories.length > 0) {
            int index = position
                    - ((suggestions != null && suggestions.length > 0) ? suggestions.length + 2
                    : 1);
            // Positions past the last history give TYPE_NONE, as headers do.
            if (index >= 0 && index < histories.length) {
                result = TYPE_HISTORY;
            }
        }
        return result;
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            SearchRowHolder holder = new SearchRowHolder();
            // The layout is chosen only when a new row is made; a recycled view keeps its layout
            // because the list matches it to the view type.
            int viewType = getItemViewType(position);
            if (viewType == VIEW_TYPE_ITEM) {
                view = inflater.inflate(R.layout.search_hotwords_item, parent, false);
                holder.nameView = (TextView) view.findViewById(R.id.suggestion_name);
                holder.divider = view.findViewById(R.id.search_sugg_divider);
                holder.colorLabel = (TextView) view.findViewById(R.id.sugg_color_lable);
            } else {
                view = inflater.inflate(R.layout.history_item_divider, parent, false);
                holder.labelView = (TextView) view.findViewById(R.id.history_lable);
                holder.deleteButton = (ImageView) view.findViewById(R.id.history_delete_btn);
            }
            view.setTag(holder);
        }
        // Holders from an item row have null label and delete fields, and header holders have null
        // name, divider and rank fields, hence the null checks below.
        SearchRowHolder holder = (SearchRowHolder) view.getTag();

        if (suggestions != null && suggestions.length != 0) {
            if (position == 0) {
                // Header for trending suggestions; it shows no delete button.
                holder.labelView.setText(R.string.search_hotwords_trending);
                holder.deleteButton.setVisibility(View.GONE);
            } else if (position > 0 && position <= suggestions.length) {
                String word = suggestions[position - 1];

                if (holder.nameView != null) {
                    holder.nameView.setText(word);
                }

                if (holder.colorLabel != null) {
                    holder.colorLabel.setVisibility(View.VISIBLE);
                    // The first three ranks get their own colours and the rest share one; the rank
                    // text is the position, so the first suggestion shows 1.
                    switch (position - 1) {
                        case 0:
                            holder.colorLabel.setTextColor(
                                    resources.getColor(R.color.sugg_item_color_one));
                            break;
                        case 1:
                            holder.colorLabel.setTextColor(
                                    resources.getColor(R.color.sugg_item_color_two));
                            break;
                        case 2:
                            holder.colorLabel.setTextColor(
                                    resources.getColor(R.color.sugg_item_color_three));
                            break;
                        default:
                            holder.colorLabel.setTextColor(
                                    resources.getColor(R.color.sugg_item_color_other));
                            break;
                    }

                    holder.colorLabel.setText(String.valueOf(position));
                }

                if (holder.divider != null) {
                    holder.divider.setVisibility(View.VISIBLE);
                    if (position == suggestions.length && (histories == null || histories.length
                            == 0)) {
                        holder.divider.setVisibility(View.VISIBLE);
                    } else if (position == suggestions.length && histories != null &&
                            histories.length > 0) {
                        holder.divider.setVisibility(View.GONE);
                    }
                }
            } else if (position == suggestions.length + 1) {
                // Row S+1 is the history header when suggestions exist; it uses
                // ClearHistoryWithStatListener and returns early so the history-binding code below
                // does not run on it.
                if (holder.labelView != null) {
                    holder.labelView.setText(R.string.search_divider_history);
                }
                if (holder.deleteButton != null) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setOnClickListener(new ClearHistoryWithStatListener(this));
                }
                return view;
            }
        }

        // With no suggestions the history header is row 0, and it gets ClearHistoryListener
        // instead.
        if ((suggestions == null || suggestions.length == 0) && position == 0) {
            if (holder.labelView != null) {
                holder.labelView.setText(R.string.search_divider_history);
            }
            if (holder.deleteButton != null) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener(new ClearHistoryListener(this));
            }
        }

        if (histories != null) {
            // Same offset as getItem: 1 without suggestions, otherwise the suggestion count plus
            // 2.
            int offset = 1;
            if (suggestions != null && suggestions.length != 0) {
                offset = suggestions.length + 2;
            }

            if (holder.divider != null) {
                holder.divider.setVisibility(View.VISIBLE);
            }
            if (position >= offset) {
                // History rows have no rank, so the rank label is hidden; with 3 suggestions,
                // position 6 shows histories[1].
                holder.colorLabel.setVisibility(View.GONE);
                String word = histories[position - offset];
                if (holder.nameView != null) {
                    holder.nameView.setText(word);
                }
            }
        }

        return view;
    }

    /**
     * One holder type serves both layouts; only the fields of the inflated layout are set.
     */
    public class SearchRowHolder {
        public TextView nameView;
        public ImageView deleteButton;
        public TextView labelView;
        public View divider;
        public TextView colorLabel;
    }
}
