/*
 * Lists the trainings of one plan, selected by the "tpid" int extra of the launching intent, from
 * GetPlanTrainList for the logged-in user. onResume calls refreshData on every showing, including
 * the first after onCreate. That call clears the rows and loads from page 1, and so does a
 * pull-down; a pull-up appends the next page. Each GetDataTask records its page number and a load
 * generation from the shared page and loads counters when it is created. Results from a generation
 * that a later reset has replaced are dropped. Tapping a row opens TrainClassActivity with the
 * chosen training.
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
import com.calnevio.http.GetPlanTrainList;

import java.util.ArrayList;
import java.util.List;

public class PlanTrainActivity extends BaseActivity {
	/**
	 * The adapter renders this list. Current-generation tasks append to it, and resets clear it.
	 */
	List<TrainingBean> mEnrollInfoList = new ArrayList<TrainingBean>();
    private PullToRefreshListView mPullToRefreshListView;
    private TrainingAdapter enrollAdapter;
    private ProgressDialog progressDialog;
    private ImageView icon_back ;
    /**
     * Last page number claimed. A value of 0 means the next task created begins a new generation
     * at page 1.
     */
    private int page = 0;
    /**
     * Generation counter. It increases only when a task is created while page is 0.
     */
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
        // No network check is made, so every showing of the screen reloads from page 1. The first
        // call runs after onCreate has built the adapter.
        refreshData();
    }

    public void refreshData() {
        page = 0;
        mEnrollInfoList.clear();
        enrollAdapter.notifyDataSetChanged();
        new GetDataTask().execute();
    }

    /**
     * 初始化控件
     */
    private void initview() {
        // Stays up until the first current-generation task reaches onPostExecute.
        progressDialog = ProgressDialog.show(PlanTrainActivity.this, "", "Loading...", true, false);
        progressDialog.setCanceledOnTouchOutside(true);
        getIntent().getStringExtra("name");
        ((TextView)findViewById(R.id.titie)).setText("培训班");
        icon_back = (ImageView) findViewById(R.id.icon_back);
		icon_back.setVisibility(View.VISIBLE);
		icon_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PlanTrainActivity.this.finish();
			}
		});
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ptrlv_train);
        // Positions include a header row ahead of the adapter's items. For example, position 1
        // maps to item 0.
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PlanTrainActivity.this, TrainClassActivity.class);
                Bundle bundle = new Bundle();
                // The item's dt_train object is sent whole as a Serializable extra. Its name and
                // id are also sent separately with statu.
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
        // BOTH turns on the pull-down and pull-up callbacks below.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(PlanTrainActivity.this, System.currentTimeMillis(),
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
                String label = DateUtils.formatDateTime(PlanTrainActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                new GetDataTask().execute();
            }
        });
        // Built in onCreate, before onResume's refreshData and before any pull callback can run.
        enrollAdapter = new TrainingAdapter(PlanTrainActivity.this, mEnrollInfoList);
        mPullToRefreshListView.setAdapter(enrollAdapter);
    }

    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        List<TrainingBean> trainingList = null;
        // Taken on the UI thread when the task is made: a task made after page was reset to 0
        // starts a new load, and the results of an earlier load are then dropped.
        int load = page == 0 ? ++loads : loads;
        /**
         * Trace: a reset gives a task load 1 and pageNo 1. A pull-up gives load 1 and pageNo 2. A
         * later pull-down gives load 2 and pageNo 1, which makes the load-1 results stale.
         */
        int pageNo = ++page;

        @Override
        protected String[] doInBackground(Void... params) {
            // Reads the plan id from the launching intent on every page request, using 0 when the
            // extra is absent. It also dereferences MyApplication.myUser on the worker thread.
            GetPlanTrainList gpbl = new GetPlanTrainList(pageNo, getIntent().getIntExtra("tpid", 0), MyApplication.myUser.getUserID());
            trainingList = gpbl.connect();
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // A task from an older generation exits here without touching the list, the dialog or
            // the refresh state.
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
                Toast.makeText(PlanTrainActivity.this, R.string.No_Refresh, Toast.LENGTH_SHORT).show();
            }
            mPullToRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

}
