/*
 * Shows a list of ArticleInfo entries, one row each with title, author and a reformatted date.
 * getView reuses a recycled row through the HolderView kept in its tag. A click on the row layout
 * opens ArticleWebPageActivity, passing the article's content value as the "url" extra.
 */
package com.calnevio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.activity.ArticleWebPageActivity;
import com.calnevio.bean.ArticleInfo;
import com.calnevio.utils.DateUtils;

import java.io.Serializable;
import java.util.List;

public class ArticleInfoAdapter extends BaseAdapter {
	/**
	 * The caller's list reference is kept rather than copied, so changes the caller makes to it
	 * appear after notifyDataSetChanged.
	 */
	private List<ArticleInfo> mArticleInfoList;
	private Context mContext = null;

	public ArticleInfoAdapter(List<ArticleInfo> mArticleInfoList,Context mContext) {
		this.mArticleInfoList = mArticleInfoList;
		this.mContext = mContext;
	}

	public int getCount() {
		return mArticleInfoList.size();
	}

	public Object getItem(int position) {
		return mArticleInfoList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ArticleInfo articleInfo = mArticleInfoList.get(position);
		HolderView pHolderView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.articleinfoadapter,null);
			pHolderView = new HolderView();
			pHolderView.setTitleTv((TextView) convertView.findViewById(R.id.title_tv));
			pHolderView.setPlaceTv((TextView) convertView.findViewById(R.id.place_tv));
			pHolderView.setTimeTv((TextView) convertView.findViewById(R.id.time_tv));
			pHolderView.setLayout((RelativeLayout) convertView.findViewById(R.id.layout));
			// The holder is stored as the tag, so recycled rows skip the four findViewById lookups
			// and read it back below.
			convertView.setTag(pHolderView);
		} else {
			pHolderView = (HolderView) convertView.getTag();
		}
		// The listener is replaced on every bind because rows are recycled. It captures this
		// position's articleInfo, so a reused view opens the article it now shows.
		pHolderView.getLayout().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				Intent intent = new Intent(mContext,ArticleWebPageActivity.class);
				System.out.println(articleInfo.getArticleContent());
				intent.putExtra("url", articleInfo.getArticleContent());
				mContext.startActivity(intent); 
			}
		});
		// When the item is null, no text is set, so a recycled row keeps the texts it last showed.
		if(articleInfo != null){
		pHolderView.getTitleTv().setText(articleInfo.getArticletitle());
		pHolderView.getPlaceTv().setText("作者:"+articleInfo.getArticleAuthor());
		// Dashes become slashes so a dashed value matches the yyyy/MM/dd HH:mm:ss input pattern.
		// The output keeps only year, month and day, joined by dots.
		String dateShow=DateUtils.getDateText(articleInfo.getArticlecreatedate().replace("-", "/"), "yyyy/MM/dd HH:mm:ss", "yyyy.MM.dd");
		pHolderView.getTimeTv().setText("时间:"+dateShow);
		}
		return convertView;
	}

	/**
	 * Caches the row layout and the three text views found once per inflated row.
	 */
	class HolderView implements Serializable{
		private static final long serialVersionUID = 8202294968497901240L;
		private RelativeLayout layout;
		private TextView titleTv, placeTv, timeTv;

		public RelativeLayout getLayout() {
			return layout;
		}

		public void setLayout(RelativeLayout layout) {
			this.layout = layout;
		}

		public TextView getTitleTv() {
			return titleTv;
		}

		public void setTitleTv(TextView titleTv) {
			this.titleTv = titleTv;
		}

		public TextView getPlaceTv() {
			return placeTv;
		}

		public void setPlaceTv(TextView placeTv) {
			this.placeTv = placeTv;
		}

		public TextView getTimeTv() {
			return timeTv;
		}

		public void setTimeTv(TextView timeTv) {
			this.timeTv = timeTv;
		}

	}

}
