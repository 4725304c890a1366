/*
 * Lists CourseListInfo entries as rows with teacher, title, credit hours, a status label, a type
 * icon and a cover image. setData and clearData replace the contents of the adapter's own list.
 * getView fills a recycled row through a holder kept in the view tag, hands the icon choice to
 * setCourseType and starts an asynchronous image load. No Context is held; inflation uses
 * MyApplication.getContext().
 */
package com.calnevio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnevio.R;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.CourseListInfo;
import com.calnevio.utils.ImageLoaderOptions;

import java.util.ArrayList;
import java.util.List;

public class CourseListAdapter extends BaseAdapter {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Owned by the adapter; callers change it only through setData and clearData.
	 */
	private List<CourseListInfo> mCinemaList = new ArrayList<CourseListInfo>();

	/**
	 * With null data, the list is emptied but notifyDataSetChanged is not called here, so the view
	 * updates only on a later notify.
	 */
	public void setData(List<CourseListInfo> data) {
		mCinemaList.clear();
		if (data != null) {
			mCinemaList.addAll(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * 清除数据并刷新
	 */
	public void clearData() {
		mCinemaList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCinemaList.size();
	}

	@Override
	public CourseListInfo getItem(int postion) {
		return mCinemaList.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(final int postion, View convertView, ViewGroup parent) {
		final CourseListInfo courseListInfo = getItem(postion);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// The row is inflated against parent without attaching, so the root's XML layout
			// params apply.
			convertView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.item_course_adapter, parent,false);
			viewHolder = new ViewHolder();
			viewHolder.Teachername = (TextView) convertView.findViewById(R.id.Teachername);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.selectIdentifier = (TextView) convertView.findViewById(R.id.selectIdentifier);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.Credit_hour = (TextView) convertView.findViewById(R.id.Credit_hour);
			viewHolder.videoType = (ImageView) convertView.findViewById(R.id.videoType);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.Teachername.setText("主讲:"+courseListInfo.getTeachername());
		viewHolder.selectIdentifier.setText(courseListInfo.getSelectIdentifier());
		// A progress string containing "100.00", for example "100.00" or "100.00%", replaces the
		// label set just above with the completed text. A value like "99.50" keeps the
		// selectIdentifier value. getCurrentProgress must not be null.
		if(courseListInfo.getCurrentProgress().contains("100.00")){
			viewHolder.selectIdentifier.setText("已完成");
		}
		viewHolder.title.setText(courseListInfo.getCourse_Name());
		viewHolder.Credit_hour.setText("学时:"+courseListInfo.getCredit_hour());
		
		// For course types other than the three handled, the icon is left unchanged, so a recycled
		// row keeps the previous row's icon. getCourseType must not be null because equals is
		// called on it.
		setCourseType(courseListInfo, viewHolder.videoType);
		
		String image_url = courseListInfo.getCourse_img();
		// ImageLoader fetches the cover asynchronously into this view, using the shared fade
		// options.
		imageLoader.displayImage(image_url, viewHolder.image, ImageLoaderOptions.fade_options, null);
		return convertView;
	}
	
	/**
	 * 按课件类型设置图标,bytime是课件,nstdc是微课,jyzxnews是校级精品
	 */
	public void setCourseType(CourseListInfo info,ImageView view){
		//bytime是课件,nstdc是微课
		if(info.getCourseType().equals("bytime")){
			view.setImageResource( R.drawable.item_h5);
		}else if(info.getCourseType().equals("nstdc")){
			view.setImageResource( R.drawable.item_mp4);
		}else if(info.getCourseType().equals("jyzxnews")){
			view.setImageResource( R.drawable.item_jingpin);
		}
	}
	/**
	 * Holds the views looked up once per inflated row and reused through the view's tag.
	 */
	private class ViewHolder {
		public TextView Teachername;
		public TextView title;
		public TextView content;
		public TextView selectIdentifier;
		public TextView time;
		public ImageView image;
		public ImageView videoType;
		public TextView Credit_hour;
	}
}
