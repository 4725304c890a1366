package com.calnevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnevio.R;
import com.calnevio.bean.NoticeInfo;
import com.calnevio.utils.ImageLoaderOptions;

import java.util.List;

/**
 * Notice rows over the caller's list, kept by reference: changes show after notifyDataSetChanged().
 */
public class NoticeListAdapter extends BaseAdapter {
	private Context mContext;
	private List<NoticeInfo> mNoticeInfoList;

	public NoticeListAdapter(Context mContext, List<NoticeInfo> mNoticeInfoList) {
		this.mContext = mContext;
		this.mNoticeInfoList = mNoticeInfoList;
	}

	@Override
	public int getCount() {
		return mNoticeInfoList.size();
	}

	@Override
	public NoticeInfo getItem(int position) {
		return mNoticeInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.article_item_adapter, parent, false);
			vh = new ViewHolder();
			vh.author = (TextView) convertView.findViewById(R.id.author);
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.content = (TextView) convertView.findViewById(R.id.content);
			vh.time = (TextView) convertView.findViewById(R.id.time);
			vh.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		NoticeInfo info = mNoticeInfoList.get(position);
		vh.author.setText("作者:" + info.getNoticeAuthor());
		vh.time.setText(info.getNoticecreatedate());
		vh.content.setText(info.getNoticeContent());
		vh.title.setText(info.getNoticetitle());
		ImageLoader.getInstance().displayImage(info.getNoticeimg(), vh.image, ImageLoaderOptions.fade_options);
		return convertView;
	}

	private class ViewHolder {
		public TextView author, title, content, time;
		public ImageView image;
	}
}
