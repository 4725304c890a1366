/*
 * Lists the courses that have download records for the signed-in user, or shows an empty-state
 * text when there are none. The list is rebuilt from DownCourseIndoDao in onCreate and again on
 * every onResume, and its adapter is handed to the DownManager singleton. A receiver registered
 * from onCreate to onDestroy refreshes the adapter when DownNodeActivity broadcasts its update
 * action after clearing a course.
 */
package com.calnevio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.adapter.DownloadCourseAdapter;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.CourseListInfo;
import com.calnevio.db.DownCourseIndoDao;
import com.calnevio.downmanager.DownManager;

import java.util.ArrayList;
import java.util.List;

public class DownloadActivity extends BaseActivity {

    private DownloadCourseAdapter downLoadFinishAdapter = null;
    private BroadcastReceiver receiver;
    private ImageView back;
    private TextView down_tv;
    private DownCourseIndoDao downCourseIndoDao;
    private List<CourseListInfo> courseList = new ArrayList<>();
    private String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jyzx/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        MyApplication.oList.add(this);
        downCourseIndoDao = new DownCourseIndoDao(this);
        initview();
        initdata();
        // Registered here and unregistered in onDestroy, so the receiver also gets the broadcast
        // while this screen is stopped behind DownNodeActivity.
        receiver = new MyReveiver();//动态注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jyzx.update");
        registerReceiver(receiver, filter);
    }

    private void initview() {
        TextView titie = (TextView) findViewById(R.id.titie);
        titie.setText("下载管理");
        back = (ImageView) findViewById(R.id.icon_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadActivity.this.finish();
            }
        });
        tv_null = (TextView) findViewById(R.id.tv_null);
        downCourse_listview = (ListView) findViewById(R.id.downCourse_listview);

    }

    private void initdata() {
        // Records are filtered by the current user's ID, so MyApplication.myUser must be set
        // before this screen opens.
        courseList = downCourseIndoDao.findCourseList(MyApplication.myUser.getUserID());
        if (courseList == null || courseList.size() == 0) {
            downCourse_listview.setVisibility(View.GONE);
            tv_null.setVisibility(View.VISIBLE);
        } else {
            downCourse_listview.setVisibility(View.VISIBLE);
            tv_null.setVisibility(View.GONE);
            Log.e("downList", courseList.size() + "");
            // A new adapter is built on each non-empty reload; the field is assigned only in this
            // branch, so after an empty result it keeps the adapter from an earlier call, or null
            // on the first.
            downLoadFinishAdapter = new DownloadCourseAdapter(this, courseList);
            downCourse_listview.setAdapter(downLoadFinishAdapter);
            downLoadFinishAdapter.notifyDataSetChanged();
        }

        // Runs on both branches, so DownManager receives null when the first load finds no
        // courses.
        DownManager.getInstance().setDownCourseAdapter(downLoadFinishAdapter);
    }

    private ListView downCourse_listview;
    private TextView tv_null;

    @Override
    protected void onResume() {
        super.onResume();
        initdata();
    }

    private class MyReveiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only redraws the current adapter over the list it already holds; fresh records are
            // read on the next onResume.
            downLoadFinishAdapter.notifyDataSetChanged();
            Log.e("接收到广播","MyReveiver");

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        MyApplication.oList.remove(this);
    }

}
