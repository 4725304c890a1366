/*
 * Turns each NoticeInfo of the list given to the constructor into a row showing author, date,
 * content, title and a remotely loaded picture. The adapter keeps the caller's list reference
 * rather than a copy, so changes the caller makes appear after notifyDataSetChanged; getView reads
 * the list by position on every call, and the shared ImageLoader singleton fetches the picture
 * into the row's ImageView.
 */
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
 * Row adapter over the caller's notice list with view recycling.
 */
public class NoticeListAdapter extends  BaseAdapter{
	private Context mContext;
	private List<NoticeInfo> mNoticeInfoList;
	/**
	 * Singleton configured once at startup; displayImage needs that initialisation to have
	 * happened before any row is drawn.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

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
		// Row ids are just positions, so an id does not stay tied to one notice when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		View v = convertView;
		// Views are inflated only when no recycled row is passed in; the holder in the tag
		// saves repeated findViewById calls.
		if (convertView==null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.article_item_adapter,parent,false);
			vh = new ViewHolder();
			vh.author = (TextView) v.findViewById(R.id.author);
			vh.title = (TextView) v.findViewById(R.id.title);
			vh.content = (TextView) v.findViewById(R.id.content);
			vh.time = (TextView) v.findViewById(R.id.time);
			vh.image = (ImageView) v.findViewById(R.id.image);
			v.setTag(vh);
		} else {
			vh= (ViewHolder) v.getTag();
		}
		// Every field is set on every call, because a recycled row still shows the previous
		// notice's text and picture.
		vh.author.setText("作者:"+mNoticeInfoList.get(position).getNoticeAuthor());
		vh.time.setText(mNoticeInfoList.get(position).getNoticecreatedate());
		vh.content.setText(mNoticeInfoList.get(position).getNoticeContent());
		vh.title.setText(mNoticeInfoList.get(position).getNoticetitle());
		// Loads asynchronously into the holder's ImageView with the fade options; the row is
		// returned before the picture arrives.
		imageLoader.displayImage(mNoticeInfoList.get(position).getNoticeimg(),vh.image, ImageLoaderOptions.fade_options);
		return v;
	}
	private class ViewHolder {
		public TextView author,title,content,time;
		public ImageView image;

	}
}
