/*
 * Binds VideoHistory entries to list rows, reusing each row's views through a HistoryViewHolder
 * kept in the view tag. Rows are split into a today group and an earlier group by comparing each
 * entry's current_time with loadTime, which is taken once in the constructor, against a 12-hour
 * window. A header is shown on the first row and on the row where the groups meet. The public
 * editMode flag switches rows between a checkbox with a selection click handler and a more button
 * with a normal click handler. selectedItems, keyed by position, decides which checkboxes are
 * marked.
 */
package com.baidu.dutube.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.dutube.data.entity.VideoHistory;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.fragment.HistoryFragment;
import com.baidu.dutube.util.FormatUtil;
import com.baidu.dutube.main.MainApplication;
import com.baidu.musicplusvideos.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class HistoryAdapter extends BaseAdapter
{

    public List<VideoHistory> items = new ArrayList<>();
    HistoryFragment fragment;

    public LayoutInflater inflater;

    public boolean editMode;
    public boolean selectAll;
    public ConcurrentHashMap<Integer, VideoHistory> selectedItems = new ConcurrentHashMap<>();

    private int firstPosition = -1;
    private int lastPosition = -1;

    /**
     * 12 * 60 * 60 * 1000 = 43,200,000 ms, which fits in int before the widening to long.
     */
    private static final long HALF_DAY_MILLIS = 12 * 60 * 60 * 1000;

    /**
     * Fixed at construction, so an entry stays in the same group for this adapter's lifetime,
     * however long the screen stays open.
     */
    private long loadTime;

    public HistoryAdapter(List<VideoHistory> historyList, HistoryFragment fragment)
    {
        editMode = false;
        selectAll = false;

        // A null or empty list keeps the empty default, so items starts non-null; a non-empty list
        // is used directly, not copied.
        if (historyList != null && historyList.size() > 0)
        {
            items = historyList;
        }

        this.fragment = fragment;

        // The fragment must be attached to an activity at this point, since getActivity() is
        // dereferenced.
        inflater = fragment.getActivity().getLayoutInflater();
        imageLoader = ServiceLocator.getInstance().getImageLoader();

        loadTime = System.currentTimeMillis();
    }

    private ImageLoader imageLoader;

    @Override
    public int getCount()
    {
        return items.size();
    }

    public VideoHistory getEntry(int position)
    {
        return items.get(position);
    }

    @Override
    public Object getItem(int pos)
    {
        return getEntry(pos);
    }

    @Override
    public long getItemId(int pos)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convert, ViewGroup parent)
    {
        HistoryViewHolder holder;
        if (convert == null)
        {
            convert = inflater.inflate(R.layout.history_list_item, null);
            holder  = new HistoryViewHolder();
            holder.thumbnail = (NetworkImageView) convert.findViewById(R.id.thumbnail);
            holder.time = (TextView) convert.findViewById(R.id.time);
            holder.title = (TextView) convert.findViewById(R.id.title);
            holder.views = (TextView) convert.findViewById(R.id.views);
            holder.categ = (TextView)convert.findViewById(R.id.categ);
            holder.checkBox = (ImageView)convert.findViewById(R.id.checkBox);
            holder.more = (TextView)convert.findViewById(R.id.more);
            holder.item = (LinearLayout) convert.findViewById(R.id.item);
            holder.ccc = (LinearLayout) convert.findViewById(R.id.ccc);
            holder.line = convert.findViewById(R.id.line);
            convert.setTag(holder);
        }
        else
        {
            holder = (HistoryViewHolder) convert.getTag();
        }

        VideoHistory item = items.get(position);

        // A recycled row may still show the header of its earlier position, so the header views
        // are hidden first and re-shown only by one of the cases below.
        holder.categ.setVisibility(View.GONE);
        holder.ccc.setVisibility(View.GONE);
        holder.line.setVisibility(View.GONE);
        // Example with loadTime minus current_time of 1h, 5h, 20h and 30h: row 0 shows today, and
        // row 2 shows earlier because row 1 is within 12h. Rows 1 and 3 show no header. An entry
        // exactly 12h old counts as today, since the tests use <=.
        if (position == 0 && ((loadTime - item.current_time) <= HALF_DAY_MILLIS))
        {
            holder.categ.setVisibility(View.VISIBLE);
            holder.ccc.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.categ.setText(MainApplication.context.getString(R.string.today_h));
        }

        if (position == 0 && (loadTime - item.current_time) > HALF_DAY_MILLIS)
        {
            holder.categ.setVisibility(View.VISIBLE);
            holder.ccc.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.categ.setText(MainApplication.context.getString(R.string.earlier));
        }

        if (position > 0 && (loadTime - item.current_time) > HALF_DAY_MILLIS)
        {
            VideoHistory lastItem = getEntry(position - 1);
            if ((loadTime - lastItem.current_time) <= HALF_DAY_MILLIS)
            {
                holder.categ.setVisibility(View.VISIBLE);
                holder.ccc.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.VISIBLE);
                holder.categ.setText(MainApplication.context.getString(R.string.earlier));
            }
        }


        if (editMode)
        {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.more.setVisibility(View.GONE);
        }
        else
        {
            holder.checkBox.setVisibility(View.GONE);
            holder.more.setVisibility(View.VISIBLE);
        }

        // Handlers are replaced on every bind so a recycled view does not keep one that captured
        // an old position and item; the more handler is set even while its button is hidden.
        holder.more.setOnClickListener(new HistoryClickListener2(this, item, position));
        holder.checkBox.setSelected(selectedItems.containsKey(position));
        if (editMode)
        {
            convert.setOnClickListener(new SelectionClickListener(this, holder, position, item));
        }
        else
        {
            convert.setOnClickListener(new HistoryClickListener(this, position));
        }
        holder.thumbnail.setImageUrl(item.orginalBigUrl, imageLoader);
        holder.time.setText(FormatUtil.formatTime(item.vtime));
        holder.title.setText(item.title);
        holder.views.setText(FormatUtil.formatCount(item.vcount));

        // The else branch is needed to undo a hide left over on a recycled row.
        if (FormatUtil.isInvalidCount(item.vcount))
        {
            holder.views.setVisibility(View.GONE);
        }
        else
        {
            holder.views.setVisibility(View.VISIBLE);
        }

        return convert;
    }

    @Override
    public void notifyDataSetChanged() {
        firstPosition = -1;
        lastPosition = -1;
        super.notifyDataSetChanged();
    }
}
