/*
 * Lists training class sessions, each showing a title, a start date cut to its first ten
 * characters, and a begin-to-end time. A new row is inflated only when there is no view to reuse,
 * with its holder kept in the tag. getItemId always returns 0, so ids do not tell rows apart.
 */
package com.calnevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.bean.TrainClassBean;

import java.util.List;

public class TrainClassAdapter extends BaseAdapter {
    private Context mContext;
    private List<TrainClassBean> mEnrollInfoList;
    private LayoutInflater inflater;
    public TrainClassAdapter(Context mContext, List<TrainClassBean> mEnrollInfoList) {
        this.mContext = mContext;
        this.mEnrollInfoList = mEnrollInfoList;
        inflater=LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mEnrollInfoList.size();
    }

    @Override
    public TrainClassBean getItem(int position) {
        return mEnrollInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Holds the row that is returned, either newly inflated or the recycled convertView.
        View checkView=null;
        // 判断是否缓存
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so layout params on the layout's root are not applied.
            checkView=  inflater.inflate(R.layout.item_train_class,null);
            viewHolder.trainclass_title = (TextView) checkView.findViewById(R.id.trainclass_title);
            viewHolder.trainclass_time = (TextView) checkView.findViewById(R.id.trainclass_time);
            viewHolder.trainclass_date = (TextView) checkView.findViewById(R.id.trainclass_date);
            checkView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            checkView=convertView;
        }

        TrainClassBean item = mEnrollInfoList.get(position);
        viewHolder.trainclass_title.setText(item.getName());
        // start_date must not be null and must have at least ten characters, or substring throws.
        viewHolder.trainclass_date.setText("上课日期："+item.getStart_date().substring(0,10));
        // Begin "9:00" and end "11:00" read "上课时间：9:00到11:00".
        viewHolder.trainclass_time.setText("上课时间："+item.getBegin_time()+"到"+item.getEnd_time());
        return checkView;
    }
    private class ViewHolder {
        public TextView trainclass_title;
        public TextView trainclass_date;
        public TextView trainclass_time;
    }
}
