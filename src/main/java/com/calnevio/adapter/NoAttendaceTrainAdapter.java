/*
 * Lists training-course attendance rows, each with a sign button. The button's label comes from
 * the attendance type (0 to 4) and from the user's first and second check-in or check-out states.
 * A click shows a toast when the button reads "已签到"; otherwise it passes the train id to an
 * optional MyClickListener. The two constructors differ only in whether that listener is set. The
 * caller's list is kept by reference.
 */
package com.calnevio.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.bean.CourseAttendanceBean;
import com.calnevio.utils.ToastUtil;

import java.util.List;

public class NoAttendaceTrainAdapter extends BaseAdapter {
    private Context mContext;
    private List<CourseAttendanceBean> mEnrollInfoList;
    /**
     * Stays null when the two-argument constructor is used, and then clicks other than the toast
     * do nothing.
     */
    private MyClickListener mListener;

    public NoAttendaceTrainAdapter(Context mContext, List<CourseAttendanceBean> mEnrollInfoList) {
        this.mContext = mContext;
        this.mEnrollInfoList = mEnrollInfoList;
    }

    public NoAttendaceTrainAdapter(Context mContext, List<CourseAttendanceBean> mEnrollInfoList, MyClickListener mListener) {
        this.mContext = mContext;
        this.mEnrollInfoList = mEnrollInfoList;
        this.mListener = mListener;
    }

    @Override
    public int getCount() {
        Log.e("mEnrollInfoList",mEnrollInfoList.size()+"");
        return mEnrollInfoList.size();
    }

    @Override
    public CourseAttendanceBean getItem(int position) {
        return mEnrollInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Final, so the button's listener sends this row's train id.
        final CourseAttendanceBean userCourseInfoListBean=mEnrollInfoList.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_no_attendace_train, parent, false);
            viewHolder = new ViewHolder();
            /*实例化组件*/

            viewHolder.trainclass_title = (TextView) convertView.findViewById(R.id.trainclass_title);
            viewHolder.trainclass_time = (TextView) convertView.findViewById(R.id.trainclass_time);
            viewHolder.trainclass_name = (TextView) convertView.findViewById(R.id.trainclass_name);
            viewHolder.trainclass_teachername = (TextView) convertView.findViewById(R.id.trainclass_teachername);
            viewHolder.trainclass_begintime = (TextView) convertView.findViewById(R.id.trainclass_begintime);
            viewHolder.trainclass_endtime = (TextView) convertView.findViewById(R.id.trainclass_endtime);
            viewHolder.trainclass_signstatu = (TextView) convertView.findViewById(R.id.trainclass_signstatu);
            viewHolder.sign_bt = (Button) convertView.findViewById(R.id.sign_bt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        /*数据设置*/
        viewHolder.trainclass_title.setText(userCourseInfoListBean.getTrain_Name());
        // Only the first ten characters of each time are kept, and a string shorter than ten
        // throws StringIndexOutOfBoundsException. If either time is null the text is not set, so a
        // reused row keeps its earlier value.
        if (userCourseInfoListBean.getTrain_BeginTime()!=null&&userCourseInfoListBean.getTrain_EndTime()!=null)
        viewHolder.trainclass_time.setText(
                "培训时间："+userCourseInfoListBean.getTrain_BeginTime().substring(0, 10)+"到"+userCourseInfoListBean.getTrain_EndTime().substring(0, 10));
        viewHolder.trainclass_name.setText("课程名称："+userCourseInfoListBean.getTrain_CourseName());
        viewHolder.trainclass_teachername.setText("主讲人："+userCourseInfoListBean.getTrain_CourseLecturer());
        // Both times must be present for either line to be set; otherwise a reused row keeps its
        // old class times.
        if (userCourseInfoListBean.getTrain_CourseBeginTime()!=null&&userCourseInfoListBean.getTrain_CourseEndTime()!=null){
            viewHolder.trainclass_begintime.setText("上课时间："+userCourseInfoListBean.getTrain_CourseBeginTime());
            viewHolder.trainclass_endtime.setText("下课时间："+userCourseInfoListBean.getTrain_CourseEndTime());
        }

        // Types outside 0 to 4 set neither the status nor the button text.
        switch (userCourseInfoListBean.getTrain_CourseAttendanceType()) {
            case 0:  //已签到
                viewHolder.trainclass_signstatu.setText("考勤状态：已签到");
                viewHolder.sign_bt.setText("已签到");
                break;
            case 1:  //待签到
                viewHolder.trainclass_signstatu.setText("考勤状态：第一次签到");
                // A state of 1 means this step is done. For example, type 1 with a first check-in
                // state of 1 shows "已签到", and a click is then stopped with a toast.
                if (userCourseInfoListBean.getUserAttendance_FirstCheckInState()==1) {
                    viewHolder.sign_bt.setText("已签到");
                }else {
                    viewHolder.sign_bt.setText("考勤签到");
                }
                break;
            case 2: //待签退
                viewHolder.trainclass_signstatu.setText("考勤状态：第一次签退");
                if (userCourseInfoListBean.getUserAttendance_FirstCheckOutState()==1) {
                    viewHolder.sign_bt.setText("已签退");
                }else {
                    viewHolder.sign_bt.setText("考勤签退");
                }
                break;
            case 3:  //第二次未签到
                viewHolder.trainclass_signstatu.setText("考勤状态：第二次签到");
                if (userCourseInfoListBean.getUserAttendance_SecondCheckInState()==1) {
                    viewHolder.sign_bt.setText("已签到");
                }else {
                    viewHolder.sign_bt.setText("考勤签到");
                }
                break;
            case 4:  //第二次未签退
                viewHolder.trainclass_signstatu.setText("考勤状态：第二次签退");
                if (userCourseInfoListBean.getUserAttendance_SecondCheckOutState()==1) {
                    viewHolder.sign_bt.setText("已签退");
                }else {
                    viewHolder.sign_bt.setText("考勤签退");
                }
                break;
        }
        // A final copy of the holder for the anonymous listener, which reads the button text at
        // click time rather than at bind time.
        final ViewHolder holder=viewHolder;
        // A new listener is set on every bind and replaces the old one, so a recycled button acts
        // for the current row's bean.
        viewHolder.sign_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the "已签到" label is stopped here with a toast. Every other label, including
                // "已签退", goes to the listener, when the adapter was given one.
                if(holder.sign_bt.getText().equals("已签到")){
                    ToastUtil.showToast("已签到，请勿重复签到！");
                }else if (mListener != null) {
                    mListener.clickListener(userCourseInfoListBean.getTrain_Id());
                }

            }
        });

        return convertView;
    }

    public class ViewHolder {
        public TextView trainclass_title;
        public TextView trainclass_time;
        public TextView trainclass_name;
        public TextView trainclass_teachername;
        public TextView trainclass_begintime;
        public TextView trainclass_endtime;
        public TextView trainclass_signstatu;
        public Button sign_bt;
    }

    /**
     * Implemented by the caller to handle a sign click for the given training id.
     */
    public interface MyClickListener {
        void clickListener(int Train_Id);
    }
}
