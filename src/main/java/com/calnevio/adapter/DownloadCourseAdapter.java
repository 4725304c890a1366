/*
 * Lists downloaded courses, one row each, with the course name, a cached-file count, a cover image
 * and a completion label. getView counts files in a folder named after the course under the
 * download root, and compares that count with an expected count taken from the course type. When
 * the two match and are not zero, it records the course as finished through the DAO. It then
 * starts getIsFinish, which fills the label later from a network reply. Clicking a row opens
 * DownNodeActivity with the course in a Bundle. The adapter keeps the caller's list reference, so
 * changes to it show once the list view is notified.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnevio.R;
import com.calnevio.activity.DownNodeActivity;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.CourseListInfo;
import com.calnevio.bean.SyncUserStudyData;
import com.calnevio.bean.UserStudyInfoList;
import com.calnevio.bean.getUserCourseInfoList;
import com.calnevio.db.DownFinishCourseDao;
import com.calnevio.http.GobalConstants;
import com.calnevio.http.retrofit.AppClient;
import com.calnevio.http.retrofit.ResponseInfoApi;
import com.calnevio.utils.Filehelper;
import com.calnevio.utils.ImageLoaderOptions;

import java.io.Serializable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadCourseAdapter extends BaseAdapter {
	private  Context mContext;
	private List<CourseListInfo> downList;

	private  String courseId = null;
	private  String localFilePath = null;
	private  String courseName = null;
	private  long totalSize = 0;
	private  long currentSize = 0;

	private boolean flag = true;
	private String clicklocalFilePath;

	public DownloadCourseAdapter(Context mContext, List<CourseListInfo> downList) {
		this.mContext = mContext;
		this.downList = downList;
		// One DAO per adapter, used on every getView to look up and record finished courses by
		// course name.
		downFinishCourseDao=new DownFinishCourseDao(mContext);
	}

 private DownFinishCourseDao downFinishCourseDao;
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

	//储存控件的类--HolderView
	class HolderView implements Serializable {

		public static final long serialVersionUID = 8202294968497901240L;

		public RelativeLayout layout;
		//课程名
		public TextView courseNameTv;
		//缓存数
		public TextView down_num;

		public ImageView iv;

		public TextView isfinish;
	}

	/**
	 * The shared singleton loader is used for every row's cover image.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();


	//查询到正在下载的列表并赋值到adapter
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		//实例化自己创建的类
		HolderView holder = null;
		// The bean is read before any view reuse and is final, so the click listener and the
		// network callbacks hold this position's course.
		final CourseListInfo courseInfo = downList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.coursedownloadadapter, null);
			holder = new HolderView();

			holder.courseNameTv = (TextView) convertView.findViewById(R.id.coursename_tv);

			holder.down_num = (TextView) convertView.findViewById(R.id.download_num);

			holder.isfinish= (TextView) convertView.findViewById(R.id.isfinish);

			holder.iv = (ImageView) convertView.findViewById(R.id.left_iv);


			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		holder.courseNameTv.setText(courseInfo.getCourse_Name());


		// Folder checked for this row: download root plus "/" plus the course name, so a course
		// named "Math" is counted in root/Math.
		String downPath = GobalConstants.URL.downrootPath + "/" + courseInfo.getCourse_Name();
		String extension = courseInfo.getExtensionName();

		int downfinish = 0;
		int downFiles = 0;

//		有扩展名时统计文件夹里该类型视频的数量
		if (extension!=null){
			// Counts the files in the folder that carry the course's extension.
			downfinish = Filehelper.getInstance().GetMp4Num(downPath,extension);
		}
//			没有扩展名的话统计非临时文件的数量
		else {
			// Counts the files that are not "tmp" files, so downloads that are still in progress
			// are left out.
			downfinish = Filehelper.getInstance().GetNotTempNum(downPath, "tmp");
		}
		int fileNum = 0;
		Log.e("getView", "执行getview");
		// Expected count: 1 for "nstdc", the node list size for "jyzxnews", and 0 for any other
		// type. The type must not be null, because equals is called on it.
		if (courseInfo.getCourseType().equals("nstdc")) {
			fileNum = 1;
		}
		else if (courseInfo.getCourseType().equals("jyzxnews")) {
			fileNum = courseInfo.getNodeList().size();
		}

		downFiles = downfinish;


		// Builds the "counted/expected" text, so 3 files counted for a course with 5 nodes reads
		// "缓存数 3/5".
		String s = "" + downFiles;
		s += "/";

		s += fileNum;
		holder.down_num.setText("缓存数 " + s);

//			判断如果自己有这个视频，相等了，然后存在数据库查找不到就存到数据库里
		if (downFiles == fileNum && downFiles != 0) {
			if (MyApplication.myUser != null && !downFinishCourseDao.findFinishCourse(courseInfo.getCourse_Name())) {
				downFinishCourseDao.addFinishCourse(MyApplication.myUser.getUserID(), courseInfo.getCourse_Name());
			}
		}
		// The finish label is filled in later from a network reply. With no logged-in user,
		// nothing is requested. The label is tagged with its course, so a reply that comes back
		// after the row was recycled for another course is dropped.
		holder.isfinish.setText("");
		holder.isfinish.setTag(courseInfo);
		getIsFinish(holder.isfinish,courseInfo);

		//用于页面的跳转
		convertView.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, DownNodeActivity.class);
						Bundle bundle = new Bundle();
						// putSerializable is used, so CourseListInfo must be Serializable for the
						// row to open.
						bundle.putSerializable("CourseListInfo", courseInfo);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				}
		);

		Log.e("下载中的图片地址:", "-->" + courseInfo.getCourse_img());
		// Called on every bind, so a recycled ImageView is pointed at this row's image.
		imageLoader.displayImage(courseInfo.getCourse_img(), holder.iv, ImageLoaderOptions.fade_options);
		return convertView;
	}

	/**
	 * Only "nstdc" and "jyzxnews" courses are queried, and other types leave the label empty. A
	 * null body, an empty list or a failed call also leave it unchanged; failures are only logged.
	 */
	private void getIsFinish(final TextView  isfinish, final CourseListInfo info) {

		String courseType=info.getCourseType();
		if(MyApplication.myUser==null){
			return;
		}
		if (courseType.equals("nstdc")){
			AppClient.retrofit().create(ResponseInfoApi.class).
					getUserCourseInfo("getUserCourseInfo", MyApplication.myUser.getUserID(), info.getCourse_Number(), 1, 10, "")
					.enqueue(new Callback<getUserCourseInfoList>() {
						@Override
						public void onResponse(Call<getUserCourseInfoList> call, Response<getUserCourseInfoList> response) {
							// The identity test compares against the same bean set as the tag in
							// getView. A progress string that contains "100" counts as done, so
							// "100" shows 已完成 and "50" shows 未完成.
							if (isfinish.getTag()==info&&response.body()!=null&&response.body().getUserCourseInfoList()!=null){
								List<CourseListInfo> userCourseInfoList=response.body().getUserCourseInfoList();
								if (!userCourseInfoList.isEmpty()&&userCourseInfoList.get(0)!=null){
									if (userCourseInfoList.get(0).getCurrentProgress().contains("100")){
										isfinish.setText("已完成");
									}else {
										isfinish.setText("未完成");
									}
								}
							}
						}

						@Override
						public void onFailure(Call<getUserCourseInfoList> call, Throwable t) {
							Log.e("getIsFinish","getUserCourseInfo"+t.toString());
						}
					});
		}else if (courseType.equals("jyzxnews")){
			// "jyzxnews" courses use the study-data endpoint.
			AppClient.retrofit().create(ResponseInfoApi.class).
					SyncUserStudyData(GobalConstants.Method.SyncUserStudyData, MyApplication.myUser.getUserID(), info.getCourse_Number())
					.enqueue(new Callback<SyncUserStudyData>() {
						@Override
						public void onResponse(Call<SyncUserStudyData> call, Response<SyncUserStudyData> response) {
							// Uses the same tag, null and empty checks and the same "100" rule as
							// the "nstdc" branch, applied to the first study-info entry.
							if (isfinish.getTag()==info&&response.body()!=null&&response.body().getUserStudyInfoList()!=null){
								List<UserStudyInfoList> userStudyInfoList=response.body().getUserStudyInfoList();
								if (!userStudyInfoList.isEmpty()&&userStudyInfoList.get(0)!=null){
									if (userStudyInfoList.get(0).getCurrentProgress().contains("100")){
										isfinish.setText("已完成");
									}else {
										isfinish.setText("未完成");
									}
								}
							}
						}

						@Override
						public void onFailure(Call<SyncUserStudyData> call, Throwable t) {
							Log.e("getIsFinish","SyncUserStudyData"+t.toString());
						}
					});

		}
	}
}
