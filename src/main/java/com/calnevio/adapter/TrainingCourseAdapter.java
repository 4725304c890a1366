/*
 * Lists training classes with a sign-up or cancel action and a link to details, then reports
 * changes through a TrainingClassCallBack. Data arrives through setData, and getView inflates a
 * fresh row on every call, labelling the action from the class state. A click starts a worker
 * thread that runs the matching network update off the main thread. Each worker posts the callback
 * through a Handler made on the thread that built it, so the caller is notified on the main thread
 * once the request returns.
 */
package com.calnevio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.activity.DetailedActivity;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.TrainClassInfo;
import com.calnevio.http.TrainingUpdateDown;
import com.calnevio.http.TrainingUpdateUp;
import com.calnevio.interf.CallBack;

import java.util.ArrayList;
import java.util.List;

public class TrainingCourseAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Starts empty so getCount returns 0 before setData is called.
	 */
	private List<TrainClassInfo> mCourseInfoList = new ArrayList<TrainClassInfo>();
	private CallBack.TrainingClassCallBack callBack;
	
	public TrainingCourseAdapter(Context context,CallBack.TrainingClassCallBack cb){
		this.mContext = context;
		this.callBack = cb;
	}

	/**
	 * Swaps the list reference without notifying; the caller must call notifyDataSetChanged for
	 * the list view to redraw.
	 */
	public void setData(List<TrainClassInfo> list){
		mCourseInfoList = list;
	}

	@Override
	public int getCount() {
		return mCourseInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCourseInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TrainClassInfo info = mCourseInfoList.get(position);
		// A new row is inflated on each call and convertView is ignored, so the holder and tag are
		// rebuilt every time. With a null root, the layout's own root params are not applied.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.training_course_adapter, null);
		
		final HolderView holderView = new HolderView();
		holderView.imageView = (ImageView) convertView.findViewById(R.id.image);
		holderView.setTitle ((TextView) convertView.findViewById(R.id.title));
		holderView.setStart ((TextView) convertView.findViewById(R.id.start));
		holderView.setEnd ((TextView) convertView.findViewById(R.id.end));
		holderView.setSign ((TextView) convertView.findViewById(R.id.signup));
		holderView.setCancel ((TextView) convertView.findViewById(R.id.cancel));
		convertView.setTag(holderView);
		
		// Only the first row turns the image visible. Other rows keep the layout's default, which
		// holds because every row here is freshly inflated.
		if (position==0) {
			holderView.imageView.setVisibility(View.VISIBLE);
		}
		holderView.getTitle().setText(info.getName());
		holderView.getStart().setText("培训开始:"+info.getBegin_time());
		holderView.getEnd().setText("培训结束:"+info.getEnd_time());
		
		// Any state other than 60 labels the action "sign up", and state 60 labels it "cancel".
		if (info.getState() != 60) {
			holderView.getSign().setText("报名");
		}else {
			holderView.getSign().setText("取消");
		}
		
		holderView.getSign().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request is chosen from the label set above, not by re-reading the state, so
				// the two must stay in step. Both requests send the current user's id and the
				// class id as a string; for example, id 42 becomes "42".
				if (holderView.getSign().getText().toString().equals("报名")) {
					upThreads up = new upThreads(MyApplication.myUser.getUserID(), ""+info.getId());
					up.start();
				}else {
					downThreads down = new downThreads(MyApplication.myUser.getUserID(), ""+info.getId());
					down.start();
				}
			}
		});
        // This view opens DetailedActivity with the whole class info passed as a Serializable
        // extra under "info".
        holderView.getCancel().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(mContext, DetailedActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("info", info);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	class HolderView {
		private ImageView imageView;
		private TextView title;
		private TextView start;
		private TextView end;
		private TextView sign;
		private TextView cancel;
		public TextView getTitle() {
			return title;
		}
		public void setTitle(TextView title) {
			this.title = title;
		}
		public TextView getStart() {
			return start;
		}
		public void setStart(TextView start) {
			this.start = start;
		}
		public TextView getEnd() {
			return end;
		}
		public void setEnd(TextView end) {
			this.end = end;
		}
		public TextView getSign() {
			return sign;
		}
		public void setSign(TextView sign) {
			this.sign = sign;
		}
		public TextView getCancel() {
			return cancel;
		}
		public void setCancel(TextView cancel) {
			this.cancel = cancel;
		}
		
		
	}
	
	/**
	 * Runs the blocking sign-up request on its own thread, then hands the callback back through
	 * the handler.
	 */
	class upThreads extends Thread{
		private String name;
		private String tc_id;
		
		public upThreads(String name,String tc_id){
			this.name = name;
			this.tc_id = tc_id;
		}
		
		/**
		 * Built in a field initializer, so it binds to the looper of the thread constructing the
		 * worker. From the click listener that is the main thread, so the posted runnable runs
		 * there. Handler() needs a Looper on the constructing thread.
		 */
		private Handler handler = new Handler();
		@Override
		public void run() {
			TrainingUpdateUp update = new TrainingUpdateUp(name, tc_id);
			update.connect();
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// Called whatever connect returned, since its result is not read here.
					callBack.trainingClassCallBack();
				}
			});
		}
		
	}
	/**
	 * Same flow as upThreads, but it sends the cancellation request.
	 */
	class downThreads extends Thread{
		private String name;
		private String tc_id;
		
		public downThreads(String name,String tc_id){
			this.name = name;
			this.tc_id = tc_id;
		}
		
		private Handler handler = new Handler();
		@Override
		public void run() {
			TrainingUpdateDown down = new TrainingUpdateDown(name, tc_id);
			down.connect();
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					callBack.trainingClassCallBack();
				}
			});
			
		}
	}

	
}
