/*
 * Backs a search suggestion list with a plain string array: setItems replaces the array and
 * refreshes, getView binds each string to a recycled row holding one TextView, and getFilter
 * supplies a filter that does no matching. Whatever setItems last stored is what the filter
 * reports for any typed text.
 */
package com.baidu.dutube.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.baidu.dutube.main.MainApplication;
import com.baidu.musicplusvideos.R;

public class SuggestionAdapter extends BaseAdapter implements Filterable {

    public String[] items;

    public LayoutInflater inflater = LayoutInflater
            .from(MainApplication.getInstance().getApplicationContext());

    private Filter filter;

    @Override
    public int getCount() {
        // A null array counts as empty instead of failing.
        return items != null ? items.length : 0;
    }

    public void setItems(String[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end, or a null array, give null instead of throwing.
        return items != null && items.length > position ? items[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The holder is created only for newly inflated rows and kept as the view's tag, so
            // recycled rows reuse it.
            convertView = inflater.inflate(R.layout.search_suggestion_item, parent, false);
            SuggestionHolder holder = new SuggestionHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.suggestion_name);
            convertView.setTag(holder);
        }
        SuggestionHolder holder = (SuggestionHolder) convertView.getTag();
        String item = items[position];
        holder.nameView.setText(item);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new SuggestionFilter();
        }
        return filter;
    }

    public class SuggestionHolder {
        public TextView nameView;
    }

    private class SuggestionFilter extends Filter {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            // The constraint is ignored; count and values simply mirror the current array.
            Filter.FilterResults result = new Filter.FilterResults();
            result.count = getCount();
            result.values = items;
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults result) {
            // With zero items the data set is marked invalid rather than merely changed.
            if (result.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
