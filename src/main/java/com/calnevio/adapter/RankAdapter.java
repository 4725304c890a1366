/*
 * Shows a list of RankInfo rows and numbers them by position, so the list must arrive already in
 * rank order.
 */
package com.calnevio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.bean.RankInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a ranking: place, name (student, course or department) and value.
 */
public class RankAdapter extends BaseAdapter {
    /**
     * Starts empty, so the list shows no rows until setData is called.
     */
    private List<RankInfo> list = new ArrayList<RankInfo>();

    public void setData(List<RankInfo> list) {
        // Keeps the caller's list rather than copying it, then redraws.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public RankInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is given; the text views are looked up again on
            // each call.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_item_adapter, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.rank_no)).setText("" + (position + 1));
        ((TextView) convertView.findViewById(R.id.rank_name)).setText(list.get(position).getName());
        ((TextView) convertView.findViewById(R.id.rank_value)).setText(list.get(position).getValue());
        return convertView;
    }
}
