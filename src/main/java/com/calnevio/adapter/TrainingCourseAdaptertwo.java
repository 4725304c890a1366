/*
 * Variant of the training class list that recycles rows, styles the sign-up or cancel button, and
 * tells the user the outcome. Rows reuse a HolderView kept as the tag, and every bind resets the
 * image visibility, texts, button background and listeners. A click starts a worker thread for the
 * network update. The worker posts back to the main thread, calls back with the adapter's type,
 * and shows a toast judged from the server reply. Both the cancel view and the details area open
 * DetailedActivity for the row.
 */
package com.calnevio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevio.R;
import com.calnevio.activity.CallBack;
import com.calnevio.activity.DetailedActivity;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.TrainClassInfo;
import com.calnevio.http.TrainingUpdateDown;
import com.calnevio.http.TrainingUpdateUp;

import java.util.ArrayList;
import java.util.List;

public class TrainingCourseAdaptertwo extends BaseAdapter{
	private Context mContext;
	private List<TrainClassInfo> mCourseInfoList = new ArrayList<TrainClassInfo>();
	/**
	 * Handed to the callback after each update. The posted runnable reads this field when it runs,
	 * so a setType call made in between changes the value reported.
	 */
	private int type;
	private CallBack back;
	
	public TrainingCourseAdaptertwo(Context context,CallBack back,int type){
		this.mContext = context;
		this.back =back;
		this.type=type;
	}

	/**
	 * Swaps the list reference without notifying; the caller must call notifyDataSetChanged for a
	 * redraw.
	 */
	public void setData(List<TrainClassInfo> list){
		mCourseInfoList = list;
	}
	
	public void setType(int type){
		this.type = type;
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
		HolderView holder;
		// On first inflation the image resource is set once and the child views are cached in the
		// tag. Recycled rows take the holder back from the tag.
		if (convertView==null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.training_course_adaptertwo, null);
			holder = new HolderView();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.imageView.setImageResource(R.drawable.classtraingitem);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.start = (TextView) convertView.findViewById(R.id.start);
			holder.end = (TextView) convertView.findViewById(R.id.end);
			holder.sign = (TextView) convertView.findViewById(R.id.signup);
			holder.cancel = (TextView) convertView.findViewById(R.id.cancel);
			holder.details = (LinearLayout) convertView.findViewById(R.id.details);
			convertView.setTag(holder);
		}else {
			holder = (HolderView) convertView.getTag();
		}
		
		// Both branches are needed because a recycled view may have been the first row before.
		if (position==0) {
			holder.imageView.setVisibility(View.VISIBLE);
		}else {
			holder.imageView.setVisibility(View.GONE);
		}
		
		holder.title.setText(info.getName());
		holder.start.setText("培训开始:"+info.getBegin_time());
		holder.end.setText("培训结束:"+info.getEnd_time());
		
		// A traintype other than 60 gives "sign up" on the training_but background, and 60 gives
		// "cancel" on training_but02. The background is set in both branches so a recycled row
		// never keeps the other style.
		if (info.getTraintype() != 60) {
			holder.sign.setText("报名");
			holder.sign.setBackgroundResource(R.drawable.training_but);
		}else {
			holder.sign.setText("取消");
			holder.sign.setBackgroundResource(R.drawable.training_but02);
		}
		
		// A final copy lets the anonymous listener reach the holder this bind filled.
		final HolderView finalHolder = holder;
		holder.sign.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request follows the label text set just above, so the label and the
				// traintype check must agree.
				if (finalHolder.sign.getText().toString().equals("报名")) {
					upThreads up = new upThreads(MyApplication.myUser.getUserID(), ""+info.getId());
					up.start();
				}else {
					downThreads down = new downThreads(MyApplication.myUser.getUserID(), ""+info.getId());
					down.start();
				}
			}
		});
		holder.cancel.setOnClickListener(new View.OnClickListener() {
            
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
		// The details area opens the same DetailedActivity intent as the cancel view, carrying the
		// row's info.
		holder.details.setOnClickListener(new View.OnClickListener() {
			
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
		public ImageView imageView;
		public TextView title;
		public TextView start;
		public TextView end;
		public TextView cancel;
		public TextView sign;
		public LinearLayout details;
		
	}
	
	
	
	/**
	 * 线程类
	 */
	class upThreads extends Thread{
		private String name;
		private String tcid;
		public upThreads(String name,String tcid){
			this.name = name;
			this.tcid = tcid;
		}
		
		/**
		 * Bound to the thread that constructs the worker, which is the main thread when built in
		 * the click listener. The callback and the Toast therefore run on the main thread.
		 */
		private Handler handler = new Handler();
		@Override
		public void run() {
			TrainingUpdateUp update = new TrainingUpdateUp(name, tcid);
			// connect blocks this worker thread. Its reply is logged, then kept for the toast
			// decision.
			final String result = update.connect();
			Log.e("eeeeeee1111", result+"lll");
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					back.callBack(type);
					// The callback has already run by this point. Any reply containing "true"
					// counts as a successful sign-up, and anything else shows the already-enrolled
					// message.
					if (result.contains("true")) {
						Toast.makeText(mContext, "报名成功", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(mContext, "你已参与此培训班的报名， 不可重复报名哦!", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		
	}
	class downThreads extends Thread{
		private String name;
		private String tcid;
		
		public downThreads(String name,String tcid){
			this.name = name;
			this.tcid = tcid;
		}
		
		private Handler handler = new Handler();
		@Override
		public void run() {
			TrainingUpdateDown down = new TrainingUpdateDown(name, tcid);
			// The cancel request blocks this thread; its reply is logged and kept for the toast.
			final String result =  down.connect();
			Log.e("eeeeeeee2222", result+"222");
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					back.callBack(type);
					// Any reply containing "true" counts as a successful cancel. Anything else
					// shows the not-enrolled message.
					if (result.contains("true")) {
						Toast.makeText(mContext, "取消成功", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(mContext, "你没有参与此培训班的报名， 不可取消报名！", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
		}
	}
	
	
}
