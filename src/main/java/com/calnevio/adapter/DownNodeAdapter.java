/*
 * Shows one download row per DownFileInfo of a single course, with name, progress bar, percent,
 * sizes and a state button. Live progress and state come from MyApplication.downMap, keyed by info
 * name joined with course name. A file already present at its local path overrides that with
 * completed values. The button pauses or resumes through DownManager. Tapping the row opens
 * PlayVideoActivity for the course at that row's position, when the file is local or a network is
 * available.
 */
package com.calnevio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.activity.PlayVideoActivity;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.CourseListInfo;
import com.calnevio.downmanager.DownFileInfo;
import com.calnevio.downmanager.DownManager;
import com.calnevio.utils.Filehelper;
import com.calnevio.utils.NetworkStatus;

import java.util.List;

public class DownNodeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list, not a copy. Listeners index it at click time, so they see whatever it
	 * holds then.
	 */
	private List<DownFileInfo> downList;
	/**
	 * Overwritten on every getView call. The click listeners do not use it and reread downList by
	 * position instead.
	 */
	private DownFileInfo downFile;
	/**
	 * Shared by all rows. It supplies the fallback row name and is the object sent to the player.
	 */
	private CourseListInfo courseInfo;
	
	public DownNodeAdapter(Context context, CourseListInfo courseInfo, List<DownFileInfo> downList) {
		this.context = context;
		this.courseInfo = courseInfo;
		this.downList = downList;
	}

	@Override
	public int getCount() {
		return downList.size();
	}

	@Override
	public Object getItem(int position) {
		return downList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		downFile = downList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.down_loading_adapter, null);
			holder = new ViewHolder();
			holder.jd = (TextView) convertView.findViewById(R.id.jd);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
			holder.button = (TextView) convertView.findViewById(R.id.button);
			holder.currentsize = (TextView) convertView.findViewById(R.id.currentsize);
			holder.totalsize = (TextView) convertView.findViewById(R.id.totalsize);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.progress.setVisibility(View.VISIBLE);

		if (downFile.getNode() == null) {
			holder.name.setText(courseInfo.getCourse_Name());
		} else {
			holder.name.setText(downFile.getNode().getNodename());
		}

		// The key is getInfoName() followed directly by getCourseName(), for example "a" and "b"
		// give "ab". The button handler reads and writes the same key, so both must build it
		// identically.
		DownFileInfo mapInfo = MyApplication.downMap.get(downFile.getInfoName()+downFile.getCourseName());
		if (mapInfo != null) {
			int progress = mapInfo.getProgress();
			holder.progress.setProgress(progress);
			holder.jd.setText(progress + "%");
			holder.currentsize.setText(mapInfo.getCurrentLength());
			holder.totalsize.setText(mapInfo.getSize());
			// Downloading, paused, waiting and finished map to button labels, and only finished
			// disables the button. Any other state keeps the recycled row's label and enabled flag.
			switch (mapInfo.getState()) {
			case DownManager.STATE_DOWNLOADING:
				holder.button.setText("下载中");
				holder.button.setEnabled(true);
				break;
			case DownManager.STATE_PAUSE:
				holder.button.setText("暂停");
				holder.button.setEnabled(true);
				break;
			case DownManager.STATE_WAITING:
				holder.button.setText("等待中");
				holder.button.setEnabled(true);
				break;
			case DownManager.STATE_FINISH:
				holder.button.setText("下载完成");
				holder.button.setEnabled(false);
				break;
			}
		} else {
			holder.progress.setProgress(0);
			holder.jd.setText("0%");
			holder.button.setText("暂停");
			holder.button.setEnabled(true);
			holder.currentsize.setText("0M");
			holder.totalsize.setText("0M");
		}

		// The local path is sdPath, "/", courseName, "." and the URL's extension. For example,
		// sdPath "/x", courseName "c" and extension "mp4" give "/x/c.mp4". The same path is
		// rebuilt in the row click handler.
		String Extension = Filehelper.getInstance().getExtensionName(downFile.getDownloadUrl());
		String nativeFilePath = downFile.getSdPath() + "/" + downFile.getCourseName() + "." + Extension;
		String fileSize = Filehelper.getInstance().getFileOrFilesSize(nativeFilePath);
		// An existing local file takes priority over the map state. The row shows 100% and the
		// file's size for both the current and total sizes.
		if (Filehelper.getInstance().fileIsExists(nativeFilePath)) {
			holder.jd.setText("100%");
			holder.progress.setProgress(100);
			holder.button.setText("下载完成");
			holder.button.setEnabled(false);
			holder.currentsize.setText(fileSize);
			holder.totalsize.setText(fileSize);
		}
		// holder is reassigned above and so cannot be captured by the anonymous listener, so this
		// final copy is captured instead.
		final ViewHolder holder2 = holder;
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DownFileInfo item = downList.get(position);
				DownFileInfo mapInfo = MyApplication.downMap.get(item.getInfoName()+item.getCourseName());
				// The map entry is preferred because it carries the live state. The list item is
				// used only when nothing is stored yet.
				DownFileInfo info = mapInfo != null ? mapInfo : item;
				// Downloading and waiting pause: the state is set to paused and stored in downMap
				// before pause() is called. Paused resumes through download(), and its label updates
				// on the next refresh. Other states do nothing.
				if ((info.getState() == DownManager.STATE_DOWNLOADING) || (info.getState() == DownManager.STATE_WAITING)) {
					holder2.button.setText("暂停");
					info.setState(DownManager.STATE_PAUSE);
					MyApplication.downMap.put(item.getInfoName()+item.getCourseName(), info);
					DownManager.getInstance().pause(info);
					holder2.button.setEnabled(true);
				} else if (info.getState() == DownManager.STATE_PAUSE) {
					DownManager.getInstance().download(info);
					holder2.button.setEnabled(true);
				}
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DownFileInfo downFileInfo = downList.get(position);
				String Extension = Filehelper.getInstance().getExtensionName(downFileInfo.getDownloadUrl());
				String nativeFilePath = downFileInfo.getSdPath() + "/" + downFileInfo.getCourseName() + "." + Extension;
				Log.e("nativeFilePath", nativeFilePath);

				// Without a local file, an unavailable network makes the tap do nothing. A local
				// file is opened even when offline.
				if (!Filehelper.getInstance().fileIsExists(nativeFilePath)) {
					if (!(NetworkStatus.getNetWorkStatus(context) > 0)) {
						return;
					}
				}

				// The intent is started from the application context rather than an activity,
				// which is why FLAG_ACTIVITY_NEW_TASK is set.
				Intent intent = new Intent(MyApplication.getContext(), PlayVideoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", courseInfo);
				// NODEPOSITION carries the row's index in downList, alongside the whole course in
				// "info".
				intent.putExtra("NODEPOSITION",position);
				intent.putExtras(bundle);
				MyApplication.getContext().startActivity(intent);
				Log.e("convertView", downFileInfo.getCourseName()+position);

			}
		});

		return convertView;
	}

	/**
	 * Holds the views looked up once per inflated row and reused through the view's tag.
	 */
	private class ViewHolder {
		public TextView jd;
		public TextView name;
		public ProgressBar progress;
		public TextView button;
		public TextView currentsize;
		public TextView totalsize;
	}

}
