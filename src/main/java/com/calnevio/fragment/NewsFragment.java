/*
 * Builds the news tab: a title, a search icon, entries for notices and e-books, and a list of
 * article channels loaded in the background. onCreateView inflates and wires the view once and
 * starts GetDataThread. Its result is posted back to the main thread and added both to channelList
 * and, as names, to the list adapter. Tapping a row uses the same position in channelList to open
 * that channel's articles.
 */
package com.calnevio.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.activity.ArticleListActivity;
import com.calnevio.activity.MainActivity;
import com.calnevio.activity.NoticeListAcitivity;
import com.calnevio.activity.SearchActivity;
import com.calnevio.bean.ChannelInfo;
import com.calnevio.http.GetArticleChannelInfoList;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯: the article channels, the notice list and the e-book entry.
 */
public class NewsFragment extends Fragment {
	private View view;
	private ListView listView;
	private List<ChannelInfo> channelList = new ArrayList<ChannelInfo>();
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept across calls, so setup and the channel request run once per fragment
		// instance even when the view is asked for again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_news, null);
			initview();
			new GetDataThread().start();
		}
		return view;
	}

	private void initview() {
		((TextView) view.findViewById(R.id.titie)).setText("资讯");
		ImageView icon_search = (ImageView) view.findViewById(R.id.icon_search);
		icon_search.setVisibility(View.VISIBLE);
		icon_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				intent.putExtra("search", "news");
				getActivity().startActivity(intent);
			}
		});
		view.findViewById(R.id.news_notice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().startActivity(new Intent(getActivity(), NoticeListAcitivity.class));
			}
		});
		view.findViewById(R.id.news_ebook).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Assumes the host is MainActivity; the e-book fragment is shown inside it rather
				// than in a new screen.
				MainActivity main = (MainActivity) getActivity();
				main.addShowHideFragment(main.GetEbookFragment());
			}
		});
		listView = (ListView) view.findViewById(R.id.listView);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Positions match because channelList and the adapter receive the same channels in
				// the same order within one posted Runnable.
				ChannelInfo info = channelList.get(position);
				Intent intent = new Intent(getActivity(), ArticleListActivity.class);
				intent.putExtra("Channel_id", info.getChannel_id() + "");
				intent.putExtra("title", info.getChannel_name());
				getActivity().startActivity(intent);
			}
		});
	}

	// 获取文章栏目
	class GetDataThread extends Thread {
		/**
		 * Created in the field initialiser, so it binds to the thread that constructs
		 * GetDataThread (the main thread in onCreateView), and run posts back there.
		 */
		private Handler handler = new Handler();
		private List<ChannelInfo> list;

		public void run() {
			// The network request runs on this worker thread; a null result leaves the list empty
			// with no retry.
			list = new GetArticleChannelInfoList(20, 1).connect();
			handler.post(new Runnable() {
				public void run() {
					if (list != null) {
						channelList.addAll(list);
						for (ChannelInfo info : list) {
							adapter.add(info.getChannel_name());
						}
					}
				}
			});
		}
	}
}
