/*
 * Lists training periods from GetTrainPeriod in a list that can be pulled from both ends. Pulling
 * down, or calling refreshData, resets to page 1 and clears the list; pulling up appends the next
 * page. Both pulls and onResume first check NetworkStatus and only show a toast when it is not
 * positive. onResume runs after onCreate and on every return to the screen, so it makes the first
 * load and repeats it later. The shared counters page and loads let each GetDataTask record its
 * page and load generation when it is created. A later reset then makes older tasks discard their
 * results. The othertrain_ll row opens OtherTrainActivity.
 */
package com.calnevio.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnevio.R;
import com.calnevio.adapter.TrainingPeriodAdapter;
import com.calnevio.bean.TrainingPeriodBean;
import com.calnevio.http.GetTrainPeriod;
import com.calnevio.utils.NetworkStatus;
import com.calnevio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 在线报名Activity
 */
public class OnlineRegisterActivity extends BaseActivity {
	/**
	 * Filled by tasks of the current generation only, and cleared on each reset before the new
	 * task is created.
	 */
	List<TrainingPeriodBean> TrainingPeriodList = new ArrayList<TrainingPeriodBean>();
	private ImageView icon_back ;
	private TextView titie ;
	/**
	 * Last page number claimed by a task. A value of 0 means the next task created starts a new
	 * load at page 1.
	 */
	private int page =0;
	/**
	 * Load generation counter. It is bumped only by a task created while page is 0.
	 */
	private int loads = 0;
	private PullToRefreshListView mPullToRefreshListView;
	private TrainingPeriodAdapter trainingPeriodAdapter;
	private ProgressDialog progressDialog;
	private LinearLayout othertrain_ll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_register);
		initViews();
		initDatas();
	}
	/**
	 * 初始化控件
	 */
	private void initViews() {
		othertrain_ll = (LinearLayout) findViewById(R.id.othertrain_ll);
		// Dismissed by the first task of the current generation to finish, or by any branch that
		// finds no network.
		progressDialog = ProgressDialog.show(OnlineRegisterActivity.this, "", "Loading...", true, false);
		progressDialog.setCanceledOnTouchOutside(true);
		icon_back = (ImageView) findViewById(R.id.icon_back);
		icon_back.setVisibility(View.VISIBLE);
		icon_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OnlineRegisterActivity.this.finish();
			}
		});
		titie = (TextView) findViewById(R.id.titie);
		titie.setText("在线报名");
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.onlineRegister_plv);
		
		othertrain_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OnlineRegisterActivity.this, OtherTrainActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * 初始化数据
	 */
	private void initDatas() {
		trainingPeriodAdapter= new TrainingPeriodAdapter(this, TrainingPeriodList);
		// BOTH enables the pull-down and pull-up callbacks of OnRefreshListener2 below.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setAdapter(trainingPeriodAdapter);
		
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(OnlineRegisterActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				if (NetworkStatus.getNetWorkStatus(OnlineRegisterActivity.this) > 0) {
					// page must be 0 before the task is constructed, because the task's field
					// initializers read it to start a new generation.
					page = 0;
					TrainingPeriodList.clear();
					trainingPeriodAdapter.notifyDataSetChanged();
					new GetDataTask().execute();
				} else {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					ToastUtil.showToast("当前无网络，请检查网络设置");
					// No request is made here, so the pull animation has to be ended directly.
					mPullToRefreshListView.onRefreshComplete();

				}
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(OnlineRegisterActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				if (NetworkStatus.getNetWorkStatus(OnlineRegisterActivity.this) > 0) {
					// No reset: the new task claims page + 1 in the current generation, and its
					// rows are appended.
					new GetDataTask().execute();
				} else {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					ToastUtil.showToast("当前无网络，请检查网络设置");
					mPullToRefreshListView.onRefreshComplete();
				}
			}
		});
	}
	/**
	 * 刷新数据
	 */
	public void refreshData(){
		// Same reset as a pull-down but with no network check, so callers must check first.
		// onResume does this.
		page = 0;
		TrainingPeriodList.clear();
		trainingPeriodAdapter.notifyDataSetChanged();
		new GetDataTask().execute();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A positive status is taken as connected. Otherwise no load starts and the list keeps its
		// rows.
		if (NetworkStatus.getNetWorkStatus(this) > 0) {
			refreshData();
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			ToastUtil.showToast("当前无网络，请检查网络设置");
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if no task result has already done so before the activity goes away.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		List<TrainingPeriodBean> trainingPeriods = null;
		// Taken on the UI thread when the task is made: a task made after page was reset to 0
		// starts a new load, and the results of an earlier load are then dropped.
		int load = page == 0 ? ++loads : loads;
		/**
		 * Trace: onResume sets page to 0, so task A gets load 1 and pageNo 1. A pull-up then gives
		 * task B load 1 and pageNo 2. A pull-down sets page to 0, so task C gets load 2 and pageNo
		 * 1.
		 */
		int pageNo = ++page;

		@Override
		protected String[] doInBackground(Void... params) {

			trainingPeriods = new GetTrainPeriod(pageNo).connect();
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// In that trace, A and B finish with load 1 while loads is 2, so they return here.
			// They touch neither the list nor the dialog, and C ends the refresh.
			if (load != loads)
				return;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// A null result adds nothing and shows no message; only the refresh animation is
			// ended.
			if (trainingPeriods != null) {
				if (trainingPeriods.size() != 0) {
					TrainingPeriodList.addAll(trainingPeriods);
					trainingPeriodAdapter.notifyDataSetChanged();
				} else {
					// This reads the shared page counter, not pageNo. An empty page shows the
					// end-of-data toast only once more than the first page has been claimed. For
					// example, an empty page 3 toasts, but an empty first page does not.
					if (page > 1) {
						Toast.makeText(OnlineRegisterActivity.this, "数据加载完毕！", Toast.LENGTH_SHORT).show();
					}
				}
			}
			mPullToRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
