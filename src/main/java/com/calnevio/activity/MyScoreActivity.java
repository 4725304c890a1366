/*
 * Shows the logged-in user's study-hour summary. initview shows a loading dialog, binds the text
 * views and starts GetProfileInfoThread. That thread fetches the profile off the main thread using
 * the stored user ID and password, then posts a Runnable that dismisses the dialog and fills the
 * views. If the fetch returns null, only the dialog is dismissed and the views keep their layout
 * text.
 */
package com.calnevio.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.ProfileInfo;
import com.calnevio.http.GetProfileInfo;

/**
 * 我的学时
 * 
 */
public class MyScoreActivity extends BaseActivity {
	private TextView nameTV, groupTV, zwTV, getTotalScoreTV, totalScoreTV,
			getMustTotalScoreTV, courseNumberTV, paihangTV;
	private ImageView icon_back;
	private ProgressDialog progressDialog;

	/**
	 * Assigned in initview and written only by the posted Runnable, like the other credit views
	 * below.
	 */
	TextView needOfflineCreditTv;
	TextView needNetworkCreditTv;
	TextView offlineCreditTv;
	TextView networkCreditTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_score);
		initview();
	}

	private void initview() {
		progressDialog = ProgressDialog.show(this, "", "Loading...", true,
				false);
		progressDialog.setCanceledOnTouchOutside(true);
		((TextView) findViewById(R.id.titie)).setText("我的学时");
		icon_back = (ImageView) findViewById(R.id.icon_back);
		icon_back.setVisibility(View.VISIBLE);
		icon_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		needOfflineCreditTv = (TextView) findViewById(R.id.needOfflineCreditTv);
		needNetworkCreditTv = (TextView) findViewById(R.id.needNetworkCreditTv);
		offlineCreditTv = (TextView) findViewById(R.id.offlineCreditTv);
		networkCreditTv = (TextView) findViewById(R.id.networkCreditTv);
		nameTV = (TextView) findViewById(R.id.personalScoreNameTV);
		groupTV = (TextView) findViewById(R.id.personalScoreGroupTV);
		zwTV = (TextView) findViewById(R.id.personalScoreZWTV);
		totalScoreTV = (TextView) findViewById(R.id.personalScoreTotalScoreTV);
		getTotalScoreTV = (TextView) findViewById(R.id.personalScoreGetScoreTV);
		getMustTotalScoreTV = (TextView) findViewById(R.id.personalScoreGetMustScoreTV);
		courseNumberTV = (TextView) findViewById(R.id.personalScoreCourseNumberTV);
		paihangTV = (TextView) findViewById(R.id.personalScorePaiHangTV);
		// Started last, after every view is bound, because the posted Runnable writes to all of
		// them.
		new GetProfileInfoThread().start();
	}

	class GetProfileInfoThread extends Thread {
		private ProfileInfo profile = new ProfileInfo();
		/**
		 * Created when the thread object is constructed in initview, on the UI thread, so posted
		 * work runs there; a Handler built inside run() would have no Looper on the worker thread.
		 */
		private Handler handler = new Handler();

		public GetProfileInfoThread() {
		}

		@Override
		public void run() {
			// Replaces the empty ProfileInfo from the field initializer; a null result is what the
			// posted check tests for.
			profile = new GetProfileInfo(MyApplication.myUser.getUserID(),
					MyApplication.myUser.getPassword()).connect();
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					if (profile != null) {
						getTotalScoreTV.setText("已获学时:  "
								+ profile.getTotalCredit());
						// The name comes from MyApplication.myUser, not from the fetched profile.
						nameTV.setText("用户姓名:" + MyApplication.myUser.getUsername());
						zwTV.setText("用户职务: " + profile.getUserZW());
						totalScoreTV.setText("应修学时:  "
								+ profile.getNeedCredit());
						getMustTotalScoreTV.setText("已获必修学时: "
								+ profile.getRequiredCredit());
						courseNumberTV.setText("选课数量:  "
								+ profile.getLearncount());
						paihangTV.setText("学时排行:  " + profile.getScoreRank());
						// Only the group line is guarded against null; the other values are
						// concatenated as returned, so a null value shows as the text "null".
						if (null != profile.getUsergroup())
							groupTV.setText("单        位:  "
									+ profile.getUsergroup());

						needNetworkCreditTv.setText("规定网络学时:"
								+ profile.getNeedNetworkCredit());
						needOfflineCreditTv.setText("规定脱产学时:"
								+ profile.getNeedOfflineCredit());
						offlineCreditTv.setText("已获脱产学时:"
								+ profile.getOfflineCredit());
						networkCreditTv.setText("已获网络学时:"
								+ profile.getNetworkCredit());
					}
				}
			});
		}
	}

}
