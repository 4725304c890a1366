/*
 * Lists trainings from GetNoPlanTrainList for the logged-in user, in a list that can be pulled
 * from both ends. onResume calls refreshData on every showing, including the first after onCreate.
 * That call clears the rows and loads from page 1, and so does a pull-down; a pull-up appends the
 * next page. Each GetDataTask records a page number and a load generation from the shared page and
 * loads counters when it is created. Results from a generation that a later reset has replaced are
 * discarded. Tapping a row opens TrainClassActivity with that item's training details.
 */
package com.calnevio.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnevio.R;
import com.calnevio.adapter.TrainingAdapter;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.TrainingBean;
import com.calnevio.http.GetNoPlanTrainList;

import java.util.ArrayList;
import java.util.List;

public class OtherTrainActivity extends BaseActivity {
	/**
	 * The adapter renders this list. Tasks append to it, and resets clear it before starting a new
	 * task.
	 */
	List<TrainingBean> mEnrollInfoList = new ArrayList<TrainingBean>();
    private PullToRefreshListView mPullToRefreshListView;
    private TrainingAdapter enrollAdapter;
    private ProgressDialog progressDialog;
    private ImageView icon_back ;
    
    /**
     * Last page number claimed. Setting it to 0 makes the next task created start a new generation
     * at page 1.
     */
    private int page = 0;
    private int loads = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_train);
        initview();
        initdata();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No network check is made before loading. The initial progress dialog stays up until this
        // load finishes.
        refreshData();
    }

    public void refreshData() {
        page = 0;
        mEnrollInfoList.clear();
        // enrollAdapter already exists here, because initdata assigns it in onCreate before
        // onResume runs.
        enrollAdapter.notifyDataSetChanged();
        new GetDataTask().execute();
    }

    /**
     * 初始化控件
     */
    private void initview() {
    	((TextView)findViewById(R.id.titie)).setText("其他期次");
        progressDialog = ProgressDialog.show(OtherTrainActivity.this, "", "Loading...", true, false);
        progressDialog.setCanceledOnTouchOutside(true);
        icon_back = (ImageView) findViewById(R.id.icon_back);
		icon_back.setVisibility(View.VISIBLE);
		icon_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OtherTrainActivity.this.finish();
			}
		});
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ptrlv_train);
        // The click position includes a header row, so item index = position - 1.
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OtherTrainActivity.this, TrainClassActivity.class);
                Bundle bundle = new Bundle();
                // The whole dt_train object goes as a Serializable extra, and its name and id are
                // also sent as separate extras together with statu.
                bundle.putSerializable("classintro_data", mEnrollInfoList.get(position - 1).getDt_train());
                intent.putExtras(bundle);
                intent.putExtra("name",mEnrollInfoList.get(position - 1).getDt_train().getName());
                intent.putExtra("statu",mEnrollInfoList.get(position - 1).getStatu());
                intent.putExtra("tc_id",mEnrollInfoList.get(position - 1).getDt_train().getId());
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initdata() {
        // BOTH enables both callbacks of OnRefreshListener2.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(OtherTrainActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                page = 0;
                mEnrollInfoList.clear();
                enrollAdapter.notifyDataSetChanged();
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(OtherTrainActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                new GetDataTask().execute();
            }
        });
        // Created after the listener is registered but still within onCreate, before any refresh
        // can run.
        enrollAdapter = new TrainingAdapter(OtherTrainActivity.this, mEnrollInfoList);
        mPullToRefreshListView.setAdapter(enrollAdapter);
    }

    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        List<TrainingBean> trainingList = null;
        // Taken on the UI thread when the task is made: a task made after page was reset to 0
        // starts a new load, and the results of an earlier load are then dropped.
        int load = page == 0 ? ++loads : loads;
        /**
         * Trace: refreshData sets page to 0, so a task gets load 1 and pageNo 1. A pull-up gives
         * load 1 and pageNo 2. A pull-down after that resets page, so the next task gets load 2
         * and pageNo 1.
         */
        int pageNo = ++page;

        @Override
        protected String[] doInBackground(Void... params) {
            // MyApplication.myUser is dereferenced on the worker thread, so it must be set before
            // this screen loads.
            trainingList = new GetNoPlanTrainList(pageNo, MyApplication.myUser.getUserID()).connect();
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // A task from an older generation exits here. It neither dismisses the dialog nor ends
            // the refresh, which the current task does.
            if (load != loads)
                return;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A null list shows the No_Refresh toast. An empty list is appended without any
            // message.
            if (trainingList != null) {
                mEnrollInfoList.addAll(trainingList);
                enrollAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(OtherTrainActivity.this, R.string.No_Refresh, Toast.LENGTH_SHORT).show();
            }
            mPullToRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
}
