/*
 * Shows the special-training class list for the logged-in user. onCreate shows a loading dialog
 * and starts getCourseInfoThreads, which fetches the classes in the background, then posts them to
 * the adapter on the UI thread and dismisses the dialog. The activity is passed to the adapter as
 * its CallBack, and callBack starts the same reload.
 */
package com.calnevio.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.adapter.TrainingCourseAdaptertwo;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.TrainClassInfo;
import com.calnevio.http.GetTrainningClasstwo;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 专项培训的界面
 */
public class SpecialTrainActivity extends BaseActivity implements CallBack {
	private ImageView imageView = null;
	private TextView shengyuan;
	private TextView fenyuan;
	private TextView qita;
	private ListView listView;
	private ProgressDialog progressDialog;
	TrainingCourseAdaptertwo adapter;
	private List<TrainClassInfo> mlist = new ArrayList<TrainClassInfo>();
	private View listViewHeader;
	private View view;
	private ImageView back_iv;
	/**
	 * Passed to the adapter as its type; here it is always 2.
	 */
	private int type = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_training_course);
		imageView = (ImageView) findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.listview);

		progressDialog = ProgressDialog
				.show(SpecialTrainActivity.this, "", "Loading...",
						true, false);

		progressDialog.setCanceledOnTouchOutside(true);
		adapter = new TrainingCourseAdaptertwo(SpecialTrainActivity.this, this,type);
		listView.setAdapter(adapter);
		init_back();
		// MyApplication.myUser must be non-null at this point, because its ID is read before the
		// thread starts.
		new getCourseInfoThreads(
				MyApplication.myUser.getUserID()).start();

	}

	public void init_back() {
		back_iv = (ImageView) findViewById(R.id.back);
		back_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}


	@Override
	public void callBack(int type) {
		if (MyApplication.myUser != null) {
			// Types 1, 2 and 3 all start the same reload. Any other value, or no logged-in user,
			// does nothing.
			switch (type) {
				case 1:
					new getCourseInfoThreads(
							MyApplication.myUser.getUserID()).start();
					break;
				case 2:
					new getCourseInfoThreads(
							MyApplication.myUser.getUserID()).start();
					break;
				case 3:
					new getCourseInfoThreads(
							MyApplication.myUser.getUserID()).start();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 获取专项培训列表的线程
	 *
	 */
	class getCourseInfoThreads extends Thread {
		private List<TrainClassInfo> trainingList;
		private Handler handler = new Handler();
		private int Typeid;

		public getCourseInfoThreads(String userid) {
			this.Typeid = Typeid;
		}

		@Override
		public void run() {
			// Without a logged-in user no request is made and trainingList stays null, so the
			// posted step just empties the list.
			if (MyApplication.myUser!= null) {
				GetTrainningClasstwo courseList = new GetTrainningClasstwo(MyApplication.myUser.getUserID());
				trainingList = courseList.connect();
			}

			handler.post(new Runnable() {

				@Override
				public void run() {
					progressDialog.dismiss();
					mlist.clear();

					if (trainingList != null) {
						mlist.addAll(trainingList);
						adapter.setData(mlist);
					}

					// Called even when the fetch failed, so the cleared list is redrawn as empty.
					adapter.notifyDataSetChanged();

				}
			});
		}
	}

}
