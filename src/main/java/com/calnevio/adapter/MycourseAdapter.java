/*
 * Shows the user's courses from a private copy of the list, which is changed only through setData
 * and clearData; both notify the list view. Each row shows the lecturer, creation date, name and
 * progress as a percentage. setCourseType picks a type icon for the row, and the cover image is
 * loaded with a shared display listener. Rows reuse a ViewHolder kept in the view tag.
 */
package com.calnevio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.calnevio.R;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.CourseListInfo;
import com.calnevio.utils.AnimateFirstDisplayListener;
import com.calnevio.utils.ImageLoaderOptions;

import java.util.ArrayList;
import java.util.List;

public class MycourseAdapter extends BaseAdapter {

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * A private copy, so later changes to a caller's list are not seen until setData is called
	 * again.
	 */
	private List<CourseListInfo> mCinemaList = new ArrayList<CourseListInfo>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * The old rows are always cleared first, and the list view is told either way. A null list
	 * leaves the copy empty.
	 */
	public void setData(List<CourseListInfo> list) {
		mCinemaList.clear();
		if (list != null) {
			mCinemaList.addAll(list);
		}
		notifyDataSetChanged();
	}
	
	public void clearData(){
		mCinemaList.clear();
		notifyDataSetChanged();
	}	
	
	
	@Override
	public int getCount() {
		return mCinemaList.size();
	}

	@Override
	public CourseListInfo getItem(int position) {
		return mCinemaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder ho = null;
		if (convertView == null) {
			// Inflates against the parent without attaching, so the parent's layout params apply
			// to the row. The application context is used rather than an activity context.
			convertView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.videolist_item_adapter, parent, false);
			ho = new ViewHolder();
			ho.author = (TextView) convertView.findViewById(R.id.author);
			ho.title = (TextView) convertView.findViewById(R.id.title);
			ho.content = (TextView) convertView.findViewById(R.id.content);
			ho.time = (TextView) convertView.findViewById(R.id.time);
       ho.image=(ImageView)convertView.findViewById(R.id.image);
       
       ho.score=(TextView)convertView.findViewById(R.id.score);
       
       ho.videoType=(ImageView)convertView.findViewById(R.id.videoType);
			convertView.setTag(ho);
		} else {
			ho = (ViewHolder) convertView.getTag();
		}
		ho.author.setText("主讲:"+mCinemaList.get(position).getTeachername());
		ho.time.setText(mCinemaList.get(position).getCourse_CreateDate());
		ho.title.setText(mCinemaList.get(position).getCourse_Name());
		// The progress value is shown as it stands, plus a percent sign, so "40" reads "进度:40%".
		ho.score.setText("进度:"+mCinemaList.get(position).getCurrentProgress()+"%");
		setCourseType(mCinemaList.get(position),ho.videoType);
		imageLoader.displayImage(mCinemaList.get(position).getCourse_img(), ho.image, ImageLoaderOptions.nomal_options, animateFirstListener);
		
		return convertView;
	}
	
	
	/**
	 * Maps "bytime", "nstdc" and "jyzxnews" to icons. Other types set no icon here, so a reused
	 * row keeps the image it already had. The type must not be null.
	 */
	public void setCourseType(CourseListInfo item, ImageView type){
		if(item.getCourseType().equals("bytime")){
			type.setImageResource(R.drawable.item_h5);
		}else if(item.getCourseType().equals("nstdc")){
			type.setImageResource(R.drawable.item_mp4);
		}else if(item.getCourseType().equals("jyzxnews")){
			type.setImageResource(R.drawable.item_jingpin);
		}
	}
	
	private class ViewHolder {
		public TextView author;
		public TextView  title;
		public TextView content;
		public TextView time;
		public ImageView image;
		public TextView score;
		public ImageView videoType;
	}

}
