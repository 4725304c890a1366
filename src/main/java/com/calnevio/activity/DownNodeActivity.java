/*
 * Shows the download entries of one course, passed in as a CourseListInfo extra, and lets the user
 * wipe them. Each onResume reloads the entries from DownCourseIndoDao by course name and hands the
 * resulting adapter both to the list view and to the DownManager singleton. onDestroy takes the
 * adapter back from DownManager only if it is still this screen's. Clearing removes the course's
 * records, folder and stored value, then broadcasts the update action that DownloadActivity
 * listens for and closes the screen.
 */
package com.calnevio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calnevio.R;
import com.calnevio.adapter.DownNodeAdapter;
import com.calnevio.adapter.DownloadCourseAdapter;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.CourseListInfo;
import com.calnevio.db.DownCourseIndoDao;
import com.calnevio.db.DownFinishCourseDao;
import com.calnevio.downmanager.DownFileInfo;
import com.calnevio.downmanager.DownManager;
import com.calnevio.http.GobalConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownNodeActivity extends Activity implements View.OnClickListener {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_down)
    TextView titleDown;
    @BindView(R.id.parent)
    LinearLayout parent;
    @BindView(R.id.clear_file)
    Button clearFile;
    @BindView(R.id.downNode_listview)
    ListView downNodeListview;
    private DownNodeAdapter downnodeAdapter;
    private CourseListInfo downCourseInfo;
    /**
     * Replaced on every reload by the DAO's list, so the clear dialog pauses and empties whatever
     * the last onResume loaded.
     */
    private List<DownFileInfo> downList = new ArrayList<>();
    private DownloadCourseAdapter downLoadCourseAdapter;
    private DownCourseIndoDao downCourseIndoDao;
    ListView downCourseListview;
    private DownFinishCourseDao downFinishCourseDao;
    private DownloadCourseAdapter downloadCourseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_node);
        ButterKnife.bind(this);
        MyApplication.oList.add(this);
        downCourseIndoDao = new DownCourseIndoDao(this);
        downFinishCourseDao = new DownFinishCourseDao(this);
        // The extra is required: if it is missing, the log call on the next line throws before
        // anything is shown.
        downCourseInfo = (CourseListInfo) getIntent().getSerializableExtra("CourseListInfo");
        Log.e("DownNodeActivity",downCourseInfo.toString());
        titleDown.setText(downCourseInfo.getCourse_Name());
        // These calls run after bind, so they replace the debouncing listeners the binding
        // attached; clicks still reach onClick, just without debouncing.
        back.setOnClickListener(this);
        clearFile.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        initdata();
    }


    private void initdata() {
        downList = downCourseIndoDao.findCourseInfoList(downCourseInfo.getCourse_Name());
        for (int i = 0; i < downList.size(); i++) {
        }
        // On an empty result no adapter is built, and none is attached below.
        if (downList != null && downList.size() > 0) {
            downnodeAdapter = new DownNodeAdapter(this, downCourseInfo, downList);
            Log.e("downNodeactivity", downList.size() + "--MAP长度:");
        } else {
            downnodeAdapter = null;
        }
        downNodeListview.setAdapter(downnodeAdapter);
        // DownManager keeps this adapter, or null when the course has no entries, until another
        // screen sets its own or onDestroy clears it.
        DownManager.getInstance().setAdapter(downnodeAdapter);
    }


    @Override
    @OnClick({R.id.back, R.id.clear_file})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.clear_file:
                dialog();
                break;
        }
    }


    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告！");
        builder.setMessage("您确定清空所有记录吗？" +
                "此操作会删除已下载本地文件");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Each loaded entry is paused through DownManager before its database rows and
                // files are deleted below.
                for (int j = 0; j < downList.size(); j++) {//暂停数据并清空
                    DownManager.getInstance().pause(downList.get(j));
                }
                if (downList != null) {
                    downList.clear();
                }
                if (downnodeAdapter != null) {
                    downnodeAdapter.notifyDataSetChanged();
                }
                downCourseIndoDao.deleteDownInfoByName(downCourseInfo.getCourse_Name());
                downFinishCourseDao.deleteFinishCourse(downCourseInfo.getCourse_Name());

                // Removes the folder named after the course under the download root, for example
                // downrootPath/CourseA, with everything inside it.
                deleteAllFiles(new File(GobalConstants.URL.downrootPath , downCourseInfo.getCourse_Name()));

                SharedPreferences sp = getSharedPreferences("downFinishSp", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // The key stays, but its value becomes an empty string rather than being removed.
                editor.putString(downCourseInfo.getCourse_Name(),"");
                editor.apply();

                Intent intent = new Intent();
                intent.setAction("com.jyzx.update");
                sendBroadcast(intent);
                DownNodeActivity.this.finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Deletes children depth-first and then root itself, since File.delete removes a directory
     * only when it is empty. For CourseA holding sub/a.mp4, the call on CourseA recurses into sub,
     * which recurses into a.mp4. That call lists no children and deletes a.mp4 with its own
     * root.delete, so the f.delete after it just returns false; then sub and finally CourseA go
     * the same way.
     */
    private void deleteAllFiles(File root) {
        // listFiles yields null for a plain file or an unreadable or missing path, so the loop is
        // skipped and only root.delete runs.
        File files[] = root.listFiles();
        if (files != null)
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteAllFiles(f);
                    // A failed delete returns false and is ignored; the catch only absorbs thrown
                    // exceptions such as SecurityException.
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (f.exists()) {
                        deleteAllFiles(f);
                        try {
                            f.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        root.delete();
    }






    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.oList.remove(this);
        // The identity check keeps a newer instance of this screen, which may already have set its
        // own adapter, from being cut off.
        if (DownManager.getInstance().getAdapter() == downnodeAdapter) {
            DownManager.getInstance().setAdapter(null);
        }
    }
}
