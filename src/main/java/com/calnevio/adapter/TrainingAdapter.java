/*
 * Binds a list of training enrollment records to list rows. Each row shows the class name,
 * enrollment status, target audience, enrollment range and training start and end times. getView
 * recycles rows through a ViewHolder stored as the row's tag and refills every field on each bind.
 * For enrolled rows it also wires a button that opens ClassSignupActivity in change-info mode for
 * that row's class. The list from the constructor is kept by reference, so later changes to it
 * appear only once the list view redraws.
 */
package com.calnevio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.activity.ClassSignupActivity;
import com.calnevio.bean.TrainingBean;

import java.util.List;

public class TrainingAdapter extends BaseAdapter {
    private List<TrainingBean> mEnrollInfoList;
    private Context mContext;

    public TrainingAdapter(Context context, List<TrainingBean> enrollInfoList) {
        this.mContext = context;
        this.mEnrollInfoList = enrollInfoList;
    }

    @Override
    public int getCount() {
        return mEnrollInfoList.size();
    }

    @Override
    public TrainingBean getItem(int position) {
        return mEnrollInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not record keys, so they follow the row's place in the list rather
        // than the record.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TrainingBean userCourseInfoListBean = mEnrollInfoList.get(position);

        ViewHolder mViewHolder;
        // A null convertView means there is no row to recycle. The row is inflated against the
        // parent for its layout params but not attached, and its child views are cached in a
        // holder kept as the tag so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_training, parent, false);

            mViewHolder = new ViewHolder();
            mViewHolder.trainclass_title = convertView.findViewById(R.id.trainclass_title);
            mViewHolder.trainclass_statu = convertView.findViewById(R.id.trainclass_statu);
            mViewHolder.trainclass_time = convertView.findViewById(R.id.trainclass_time);
            mViewHolder.trainclass_object = convertView.findViewById(R.id.trainclass_object);
            mViewHolder.trainclass_begintime = convertView.findViewById(R.id.trainclass_begintime);
            mViewHolder.trainclass_endtime = convertView.findViewById(R.id.trainclass_endtime);
            mViewHolder.changeinfo_bt = convertView.findViewById(R.id.changeinfo_bt);

            convertView.setTag(mViewHolder);
        } else {
            // A recycled row already carries the holder set in the branch above.
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        mViewHolder.trainclass_title.setText(userCourseInfoListBean.getDt_train().getName());
        // Status 1 shows "enrolled" and the change-info button. Any other value shows "not
        // enrolled" and hides the button with GONE so it takes no space. Both branches set
        // visibility because a recycled row may still hold the previous row's state.
        if (userCourseInfoListBean.getStatu()==1) {
            mViewHolder.trainclass_statu.setText("已报名");
            mViewHolder.changeinfo_bt.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.trainclass_statu.setText("未报名");
            mViewHolder.changeinfo_bt.setVisibility(View.GONE);
        }
        // Targets 1, 2 and 3 map to unit level, city-wide, and city-wide without a declared plan.
        // Any other value leaves only the label prefix.
        switch (userCourseInfoListBean.getDt_train().getTarget()) {
            case 1:
                mViewHolder.trainclass_object.setText("培训对象：本单位级");
                break;
            case 2:
                mViewHolder.trainclass_object.setText("培训对象：全市级");
                break;
            case 3:
                mViewHolder.trainclass_object.setText("培训对象：未申报计划的全市级");
                break;
            default:
                mViewHolder.trainclass_object.setText("培训对象：");
                break;

        }
        // The enrollment range keeps the first ten characters of each time string, and a string
        // shorter than ten throws StringIndexOutOfBoundsException. The next two lines show the
        // full strings.
        mViewHolder.trainclass_time.setText("报名时间：" + userCourseInfoListBean.getDt_train().getBegin_time().substring(0, 10) + "到" + userCourseInfoListBean.getDt_train().getEnd_time().substring(0, 10));
        mViewHolder.trainclass_begintime.setText("培训开始时间：" + userCourseInfoListBean.getDt_train().getBegin_time());
        mViewHolder.trainclass_endtime.setText("培训结束时间：" + userCourseInfoListBean.getDt_train().getEnd_time());

        // The listener is set on every bind, not only on inflation, so its closure captures the
        // bean of the row now shown instead of the one the view was first created for.
        mViewHolder.changeinfo_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ClassSignupActivity.class);
                // The activity receives the class mark and id plus sign_type "change_info".
                intent.putExtra("class_mark", userCourseInfoListBean.getDt_train().getMark());
                intent.putExtra("tc_id", userCourseInfoListBean.getDt_train().getId());
                intent.putExtra("sign_type","change_info");
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holds the looked-up child views of one inflated row.
     */
    private class ViewHolder {
        public TextView trainclass_title;
        public TextView trainclass_statu;
        public TextView trainclass_time;
        public TextView trainclass_object;
        public TextView trainclass_begintime;
        public TextView trainclass_endtime;
        public Button changeinfo_bt;
    }
}
