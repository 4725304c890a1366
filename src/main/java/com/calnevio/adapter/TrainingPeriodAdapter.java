/*
 * Binds training periods to clickable rows that show the name, period number and training date
 * range. Clicking a row opens PlanTrainActivity for that period. Rows are recycled through a
 * ViewHolder tag, and the click listener is reattached on every bind so it captures the period now
 * shown.
 */
package com.calnevio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.activity.PlanTrainActivity;
import com.calnevio.bean.TrainingPeriodBean;

import java.util.List;

/**
 * 培训期次adapter
 */
public class TrainingPeriodAdapter extends BaseAdapter {
    private List<TrainingPeriodBean> mEnrollInfoList;
    private Context mContext;

    public TrainingPeriodAdapter(Context context, List<TrainingPeriodBean> enrollInfoList) {
        this.mContext = context;
        this.mEnrollInfoList = enrollInfoList;
    }

    @Override
    public int getCount() {
        return mEnrollInfoList.size();
    }

    @Override
    public TrainingPeriodBean getItem(int position) {
        return mEnrollInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Marked final so the click listener below can capture this row's bean.
        final TrainingPeriodBean trainingPeriodBean = mEnrollInfoList.get(position);

        ViewHolder mViewHolder;
        // A null convertView means a fresh row: inflate it against the parent without attaching
        // and cache its three text views in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_training_period, parent, false);

            mViewHolder = new ViewHolder();
            mViewHolder.tperiod_title = convertView.findViewById(R.id.tperiod_title);
            mViewHolder.tperiod_id  = convertView.findViewById(R.id.tperiod_id);
            mViewHolder.tperiod_time = convertView.findViewById(R.id.tperiod_time);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        mViewHolder.tperiod_title.setText(trainingPeriodBean.getName());
        mViewHolder.tperiod_id.setText("期次编号："+trainingPeriodBean.getPeriod_number());
        // Each time keeps only its first ten characters, and a string shorter than ten throws
        // StringIndexOutOfBoundsException.
        mViewHolder.tperiod_time.setText("培训时间："+trainingPeriodBean.getBegin_time().substring(0, 10) + "到" + trainingPeriodBean.getEnd_time().substring(0, 10));

        // The whole row is the click target. It is reset on every bind so a recycled row opens its
        // current period, not an earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PlanTrainActivity.class);
                // The activity receives the period name under "name" and its id under "tpid".
                intent.putExtra("name", trainingPeriodBean.getName());
                intent.putExtra("tpid", trainingPeriodBean.getId());
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches one row's title, number and time views.
     */
    private class ViewHolder {
        public TextView tperiod_title;
        public TextView tperiod_id;
        public TextView tperiod_time;
    }
}
