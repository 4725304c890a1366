package com.calnevio.downmanager;

import android.util.Log;

import com.calnevio.adapter.DownNodeAdapter;
import com.calnevio.adapter.DownloadCourseAdapter;
import com.calnevio.application.MyApplication;
import com.calnevio.utils.CommonUtil;
import com.calnevio.utils.Filehelper;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Process-wide singleton: all downloads share one executor of at most 2 concurrent tasks and one
 * pair of adapter references.
 */
public class DownManager {
	// 下载管理类 单例模式
	private PriorityExecutor executor = new PriorityExecutor(2, true); // 限制同时下载的线程数
	private static DownManager mInstance = new DownManager();
	private DownNodeAdapter downNodeAdapter;
	private DownloadCourseAdapter downloadCourseAdapter;

	public static DownManager getInstance() {
		return mInstance;
	}

	// 未下载
	public final static int STATE_NONE = 0; // 默认
	// 下载中
	public final static int STATE_DOWNLOADING = 1;
	// 暂停下载
	public final static int STATE_PAUSE = 2;
	// 等待下载
	public final static int STATE_WAITING = 3;
	// 下载完成
	public final static int STATE_FINISH = 4;
	// 下载失败
	public final static int STATE_ERROR = 5;

	private DownManager() {
	}

	/**
	 * Queues one file through xUtils; progress and state are written into downloadInfo and
	 * mirrored into MyApplication.downMap.
	 */
	public void download(final DownFileInfo downloadInfo) {
		// An info already WAITING skips this re-put and list refresh and goes straight to the
		// request.
		if (downloadInfo.getState() != DownManager.STATE_WAITING) { // 不是等待中
			downloadInfo.setState(DownManager.STATE_WAITING); // 改为等待状态
			// The key is infoName + courseName in every callback; changing either field after this
			// point leaves the old entry in the map.
			MyApplication.downMap.put(downloadInfo.getInfoName() + downloadInfo.getCourseName(), downloadInfo);
			CommonUtil.runOnUIThread(new Runnable() {

				@Override
				public void run() {
					if (getAdapter() != null) {
						downNodeAdapter.notifyDataSetChanged();
					}
				}
			});
		}
		
		
		
		RequestParams params = new RequestParams(downloadInfo.getDownloadUrl());
		String httpType = Filehelper.getInstance().getExtensionName(downloadInfo.getDownloadUrl());
		Log.e("DownManager",httpType+"getDownloadUrl"+downloadInfo.getDownloadUrl());
		// Saved as sdPath/courseName.ext with ext taken from the URL, e.g. courseName "12" and ext
		// "mp4" give sdPath + "/12.mp4".
		params.setSaveFilePath(downloadInfo.getSdPath() + "/" + downloadInfo.getCourseName()+"."+httpType); // 保存的路径
		params.setAutoRename(false); // 保存名固定，播放与检查按此路径查找
		params.setAutoResume(true); // 支持断点续传
		params.setCancelFast(true); // 支持立即取消
		params.setExecutor(executor); // 设置线程池
		/**
		 * 返回值 cancelable可以取消下载的对象
		 *
		 */
		final Callback.Cancelable cancelable = x.http().get(params,
				new Callback.ProgressCallback<File>() {

					@Override
					public void onSuccess(File result) {

						// Progress is forced to 100 because the last onLoading may have reported
						// less.
						downloadInfo.setState(DownManager.STATE_FINISH);
						downloadInfo.setProgress(100);
						MyApplication.downMap.put(downloadInfo.getInfoName() + downloadInfo.getCourseName(), downloadInfo);
						MyApplication.downloadInfoMap.remove(downloadInfo.getCourseName());
						CommonUtil.runOnUIThread(new Runnable() {

							@Override
							public void run() {
								if (getAdapter() != null) {
									downNodeAdapter.notifyDataSetChanged();
								}
							}
						});
						// Both lists are refreshed on finish: the node list and the course list.
						CommonUtil.runOnUIThread(new Runnable() {

							@Override
							public void run() {
								if (getDownCourseAdapter() != null) {
									downloadCourseAdapter.notifyDataSetChanged();
								}
							}
						});
						Log.e("onSuccess", downloadInfo.getCourseName());
						Log.e("onSuccess", result.getName()); // 返回下载的文件名称
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// A failed task can be started again from its row, as a paused one is.
						downloadInfo.setState(DownManager.STATE_PAUSE);
						MyApplication.downMap.put(downloadInfo.getInfoName() + downloadInfo.getCourseName(), downloadInfo);
						MyApplication.downloadInfoMap.remove(downloadInfo.getCourseName());
						if (getAdapter() != null) {
							downNodeAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {
						// pause() cancelling the request arrives here, marking the task PAUSE.
						downloadInfo.setState(DownManager.STATE_PAUSE); // 暂停
						MyApplication.downMap.put(downloadInfo.getInfoName()
								+ downloadInfo.getCourseName(), downloadInfo);
						Log.e("onCancelled", "onCancelled");
					}

					@Override
					public void onFinished() {
					}

					@Override
					public void onWaiting() {
					}

					@Override
					public void onStarted() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isDownloading) {
						// The first progress report moves the task from WAITING to DOWNLOADING.
						if (downloadInfo.getState() != DownManager.STATE_DOWNLOADING) { // 不是在下载
							downloadInfo.setState(DownManager.STATE_DOWNLOADING);
						}
						// Percent as int, e.g. 512 of 2048 bytes gives 25; total 0 gives 0 when
						// current is 0 and Integer.MAX_VALUE otherwise.
						downloadInfo
								.setProgress((int) (current * 100.0F / total));
						String currentLength = Filehelper.getInstance()
								.convertFileSize(current);
						String size = Filehelper.getInstance().convertFileSize(
								total);
						Log.e("convertFileSize", currentLength + "--//" + size);
						downloadInfo.setCurrentLength(currentLength);
						downloadInfo.setSize(size);
						MyApplication.downMap.put(downloadInfo.getInfoName()
								+ downloadInfo.getCourseName(), downloadInfo);
						Log.e("onLoading", downloadInfo.getProgress() + "");
						CommonUtil.runOnUIThread(new Runnable() {

							@Override
							public void run() {
								if (getAdapter() != null) {
									downNodeAdapter.notifyDataSetChanged();
								}
							}
						});

					}
				});
		// Only the first cancelable per courseName is kept; a repeat call before pause() leaves
		// the earlier handle, so pause cancels that one.
		if (!MyApplication.downloadInfoMap
				.containsKey(downloadInfo.getCourseName())) { // 下载任务中不包含选中课程
			MyApplication.downloadInfoMap
					.put(downloadInfo.getCourseName(),
							cancelable); // 把可取消的任务放入map集合中
			Log.e("downloadInfoMap", "put");
		}
	}

	/**
	 * Cancels the running request and drops its handle so the next download() can register a new
	 * one.
	 */
	public void pause(DownFileInfo info) {
		Callback.Cancelable cancelable = MyApplication.downloadInfoMap.get(info.getCourseName());
		Log.e("psuae",info.getCourseName());
		if (cancelable != null) { // 在下载的任务列表中
			cancelable.cancel();
		}
		// Removed even when no handle existed, so the map holds only live requests.
		MyApplication.downloadInfoMap.remove(info.getCourseName());
	}

	/**
	 * The singleton keeps this reference; callbacks check for null before refreshing.
	 */
	public void setAdapter(DownNodeAdapter downNodeAdapter) { // 对应具体课程列表的适配器
		this.downNodeAdapter = downNodeAdapter;
	}

	public DownNodeAdapter getAdapter() {
		return downNodeAdapter;
	}

	public void setDownCourseAdapter(DownloadCourseAdapter downCourseAdapter) { // 下载课程
		this.downloadCourseAdapter = downCourseAdapter;
	}

	public DownloadCourseAdapter getDownCourseAdapter() {
		return downloadCourseAdapter;
	}

}
