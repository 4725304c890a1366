/*
 * Shows a two-tab screen: a paged list of training periods, and a paged list of courses awaiting
 * attendance that the user signs into by scanning a QR code. pageIndex picks the tab. The first
 * load, refreshes, tab switches, pull-down and pull-up each start a background task for that tab,
 * which fetches one page and appends it on the UI thread to a list the tab's adapter reads. A
 * shared loads counter tags each load so that pages from a superseded load are dropped. On resume,
 * if GPS is on and no address is known yet, the screen asks for a single location fix, which
 * sign-in needs. Tapping sign-in on an attendance row opens the scanner; its result is checked
 * against the chosen course id and the fix before a sign task posts it.
 */
package com.calnevio.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnevio.R;
import com.calnevio.adapter.NoAttendaceTrainAdapter;
import com.calnevio.adapter.TrainingPeriodAdapter;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.CourseAttendanceBean;
import com.calnevio.bean.SignBean;
import com.calnevio.bean.TrainingPeriodBean;
import com.calnevio.http.GetCourseAttendanceInfo;
import com.calnevio.http.GetTrainPeriod;
import com.calnevio.http.UserSign;
import com.calnevio.utils.GpsUtil;
import com.calnevio.utils.LogUtils;
import com.calnevio.utils.NetworkStatus;
import com.calnevio.utils.ToastUtil;
import com.calnevio.widget.SegmentControlView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the attendance adapter's click callback so that a row's sign-in button reports its
 * course id here.
 */
public class TrainingPeriodActivity extends BaseActivity implements NoAttendaceTrainAdapter.MyClickListener {
    private SegmentControlView segmentcontrolview;
    private LinearLayout othertrain_ll;
    private PullToRefreshListView mPullToRefreshListView;
    private ProgressDialog progressDialog;

    private TrainingPeriodAdapter trainingPeriodAdapter;
    /**
     * Backing list for the first tab. GetDataTask appends pages to it, and the adapter reads it
     * directly, so it is cleared and notified rather than replaced.
     */
    List<TrainingPeriodBean> TrainingPeriodList = new ArrayList<>();

    private NoAttendaceTrainAdapter noAttendaceTrainAdapter;
    /**
     * Pages already requested for each tab. A new task asks for one more than the current value,
     * and a value of 0 means the next task begins a fresh load.
     */
    private int page = 0;
    private int pageforsign = 0;
    /**
     * Load generation shared by both tasks. It rises whenever a task is made with its page counter
     * at 0, and a task whose captured value differs from it when it finishes throws its page away.
     */
    private int loads = 0;

    List<CourseAttendanceBean> courseAttendanceBeen = new ArrayList<>();
    private ImageView icon_back;
    private static final int SCANNIN_GREQUEST_CODE = 1;

    /**
     * Course id of the row whose sign-in was last tapped; onActivityResult compares it with the
     * scanned code.
     */
    private int tc_id;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    private ProgressDialog locationDialog;
    public AMapLocationClient mLocationClient = null;
    private MyAMapLocationListener mAMapLocationListener;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Zero means no fix yet, and a scan is refused while either coordinate is 0.
     */
    private double latitude = 0, longitude = 0;
    private String address;
    private String time = "";
    boolean webview = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("zhuhai", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        setContentView(R.layout.activity_training_period);
        initview();
        initdata();
    }

    /**
     * 0 shows training periods and 1 shows courses to sign into. Every load, click and refresh
     * branches on it.
     */
    private int pageIndex = 0;
    int locationtime = 0;

    @Override
    protected void onResume() {
        super.onResume();
        locationtime = 0;
        // Runs on every resume, including the first one after onCreate, so the current tab's first
        // page is requested here. Without a network, the Loading dialog from initview is closed
        // instead.
        if (NetworkStatus.getNetWorkStatus(this) > 0) {
            refreshData();
        } else {
            if (progressDialog != null)
                progressDialog.dismiss();
            ToastUtil.showToast("当前无网络，请检查网络设置");
        }
        //定位
        if (!GpsUtil.isGPSOpen()) {
            GpsUtil.showGPsDialog(this);
        } else {
            // A fix is requested only while no address is known, so returning to the screen after
            // a fix with an address does not locate again.
            if (TextUtils.isEmpty(address)) {
                initLocation();
                locationDialog = ProgressDialog.show(this, "", "正在获取定位，请稍候...", true, false);
                // The dialog cannot be cancelled, so the back key is handled here: it closes the
                // dialog and then the whole screen.
                locationDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (locationDialog != null) {
                                locationDialog.dismiss();
                                finish();
                            }
                        }
                        return false;
                    }
                });
            }

        }
    }

    /**
     * Restarts the current tab from page 1. Both counters go to 0, so the new task raises loads
     * and any load still running is dropped. The list is cleared and notified first so that stale
     * rows vanish at once.
     */
    public void refreshData() {
        page = 0;
        pageforsign = 0;
        if (pageIndex == 0) {
            TrainingPeriodList.clear();
            trainingPeriodAdapter.notifyDataSetChanged();
            new GetDataTask().execute();
        } else {
            courseAttendanceBeen.clear();
            noAttendaceTrainAdapter.notifyDataSetChanged();
            new GetCourseAttendanceInfoList().execute();
        }
    }

    private void initview() {
        othertrain_ll = (LinearLayout) findViewById(R.id.othertrain_ll);

        //进度条对话框
        progressDialog = ProgressDialog.show(this, "", "Loading...", true, false);
        progressDialog.setCanceledOnTouchOutside(true);

        //顶部导航条
        icon_back = (ImageView) findViewById(R.id.icon_back);
        icon_back.setVisibility(View.VISIBLE);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //列表布局
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ptrlv_plv);
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the training-period tab opens a detail screen; attendance rows act through
                // their sign-in button. The row position is one past the list index, so position 1
                // reads element 0.
                if (pageIndex == 0) {
                    Intent i = new Intent(TrainingPeriodActivity.this, PlanTrainActivity.class);
                    i.putExtra("name", TrainingPeriodList.get(position - 1).getName());
                    i.putExtra("tpid", TrainingPeriodList.get(position - 1).getId());
                    startActivity(i);
                }
            }
        });
        //顶部切换按钮
        segmentcontrolview = (SegmentControlView) findViewById(R.id.segmentControlView);
        segmentcontrolview.setOnSegmentChangedListener(new SegmentControlView.OnSegmentChangedListener() {
            @Override
            public void onSegmentChanged(int index) {
                // Switching tab resets both page counters so the new task starts a fresh load, and
                // any pending results from the other tab are then dropped. Setting the adapter
                // again redraws the emptied list.
                if (index == 0) {
                    page = 0;
                    pageforsign = 0;
                    pageIndex = 0;
                    TrainingPeriodList.clear();
                    mPullToRefreshListView.setAdapter(trainingPeriodAdapter);
                    othertrain_ll.setVisibility(View.VISIBLE);
                    new GetDataTask().execute();
                } else {
                    page = 0;
                    pageforsign = 0;
                    pageIndex = 1;
                    courseAttendanceBeen.clear();
                    mPullToRefreshListView.setAdapter(noAttendaceTrainAdapter);
                    othertrain_ll.setVisibility(View.GONE);
                    new GetCourseAttendanceInfoList().execute();
                }
            }
        });

        //加载其它培训
        othertrain_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent otherTrainIntent = new Intent(TrainingPeriodActivity.this, OtherTrainActivity.class);
                startActivity(otherTrainIntent);
            }
        });
    }

    private void initdata() {
        // Both adapters wrap the lists the tasks fill. refreshData needs them to exist, which
        // holds because onResume runs after onCreate.
        trainingPeriodAdapter = new TrainingPeriodAdapter(TrainingPeriodActivity.this, TrainingPeriodList);
        noAttendaceTrainAdapter = new NoAttendaceTrainAdapter(TrainingPeriodActivity.this, courseAttendanceBeen, this);

        // BOTH enables pull-down to reload from the first page and pull-up to fetch the next page.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        if (pageIndex == 0) {
            mPullToRefreshListView.setAdapter(trainingPeriodAdapter);
        } else {
            mPullToRefreshListView.setAdapter(noAttendaceTrainAdapter);
        }
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(TrainingPeriodActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if (NetworkStatus.getNetWorkStatus(TrainingPeriodActivity.this) > 0) {
                    // Pull-down resets only the current tab's counter and list. For example, page
                    // goes to 0, so the task below asks for page 1 and starts a new load.
                    if (pageIndex == 0) {
                        page = 0;
                        TrainingPeriodList.clear();
                        trainingPeriodAdapter.notifyDataSetChanged();
                        new GetDataTask().execute();
                    } else {
                        pageforsign = 0;
                        courseAttendanceBeen.clear();
                        noAttendaceTrainAdapter.notifyDataSetChanged();
                        new GetCourseAttendanceInfoList().execute();
                    }
                } else {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    ToastUtil.showToast("当前无网络，请检查网络设置");
                    mPullToRefreshListView.onRefreshComplete();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(TrainingPeriodActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if (NetworkStatus.getNetWorkStatus(TrainingPeriodActivity.this) > 0) {
                    // Pull-up keeps the counters, so the task asks for the next page within the
                    // current load; for example, after pages 1 and 2 it asks for 3.
                    if (pageIndex == 0) {
                        new GetDataTask().execute();
                    } else {
                        new GetCourseAttendanceInfoList().execute();
                    }
                } else {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    ToastUtil.showToast("当前无网络，请检查网络设置");
                    // No task runs on this path, so the indicator must be ended here or it would
                    // keep spinning.
                    mPullToRefreshListView.onRefreshComplete();
                }
            }
        });
    }


    @Override
    public void clickListener(int tc_id) {
        // Kept for onActivityResult, which signs in only when the scanned code names this id.
        this.tc_id = tc_id;
        Intent openCameraIntent = new Intent();
        openCameraIntent.setClass(this, ScsnnerQrActivity.class);
        openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(openCameraIntent, SCANNIN_GREQUEST_CODE);
    }

    /**
     * Shows a one-button message dialog. The custom layout is put on the window after show(), and
     * the confirm button only closes the dialog.
     */
    protected void sign_dialog(String content) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_signok);
        TextView signok_text = (TextView) window.findViewById(R.id.dialog_content);
        signok_text.setText(content);
        Button btn_ok = (Button) window.findViewById(R.id.btn_confirm);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    private void initLocation() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mAMapLocationListener = new MyAMapLocationListener();
        mLocationClient.setLocationListener(mAMapLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // A single, most recent fix with a street address is requested, and the listener below
        // receives it asynchronously.
        mLocationOption.setOnceLocation(true);  //获取一次定位结果
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setNeedAddress(true);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();//启动定位
    }

    class MyAMapLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A non-zero error code leaves the coordinates and address unchanged and the locating
            // dialog showing.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    amapLocation.getLocationType();//获取当前定位结果来源
                    latitude = amapLocation.getLatitude();//获取纬度
                    longitude = amapLocation.getLongitude();//获取经度
                    amapLocation.getAccuracy();//获取精度信息
                    // A non-empty address also keeps onResume from locating again.
                    address = amapLocation.getAddress();//地址
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(amapLocation.getTime());
                    time = df.format(date);//定位时间
                    if (locationDialog != null)
                        locationDialog.dismiss();

                    if (!TextUtils.isEmpty(address))
                        ToastUtil.showToast("已成功获取定位！");
                    Log.e("高德经纬度信息：", amapLocation.getLatitude() + "-->" + amapLocation.getLongitude());
                    Log.e("高德经纬度信息：", "address-->" + address);
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                // Only an OK result is handled; a cancelled scan does nothing.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    //得到解析扫描结果
                    String scanResult = bundle.getString("result");
                    Log.e("scanResult", scanResult);
                    // The code is a comma-separated string whose third field must equal the chosen
                    // course id. For example, with tc_id 17 a result like "x,y,17" matches,
                    // because "" + 17 is "17".
                    String[] strSign = scanResult.split(",");
                    if (strSign.length > 2) {//判断扫描结果中的是否含有以, 为分割的第三码
                        String scanTc = "" + tc_id;//需要签到的培训计划id
                        if (scanTc.equals(strSign[2])) {
                            if (longitude == 0 || latitude == 0) {
                                sign_dialog("定位失败，请重新扫描二维码!");
                            } else {
                                // The whole scan text, the user id and "longitude,latitude" become
                                // SignTask's three parameters, in that order.
                                String location = longitude + "," + latitude;
                                new SignTask().execute(scanResult, MyApplication.myUser.getUserID(), location);
                            }
                        } else {
                            sign_dialog("请选择对应培训班的二维码!");
                        }
                    } else {
                        sign_dialog("扫描二维码失败，请重新扫描!");
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any dialog still showing is closed along with the activity.
        if (locationDialog != null) {
            locationDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Posts a sign-in in the background, then shows the server's message, or a failure notice when
     * the request gave no result.
     */
    private class SignTask extends AsyncTask<String, Void, String> {
        SignBean signok;

        @Override
        protected String doInBackground(String... params) {
            // The result is kept in a field rather than returned, and onPostExecute reads it on
            // the UI thread.
            signok = new UserSign(params[0], params[1], params[2]).connect();
            Log.e("SignTask_signok", "" + signok);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (signok != null) {
                sign_dialog(signok.getData());
            } else {
                sign_dialog("数据请求失败!");
            }
        }
    }


    /**
     * Fetches one page of courses awaiting attendance for the current user and appends it on the
     * UI thread.
     */
    private class GetCourseAttendanceInfoList extends AsyncTask<Void, Void, String[]> {
        List<CourseAttendanceBean> beanList = new ArrayList<>();
        // Taken on the UI thread when the task is made: a task made after pageforsign was reset to 0
        // starts a new load, and the results of an earlier load are then dropped.
        int load = pageforsign == 0 ? ++loads : loads;
        /**
         * Claims the next page number when the task is made, so two pull-ups in a row ask for
         * consecutive pages.
         */
        int pageNo = ++pageforsign;


        @Override
        protected String[] doInBackground(Void... params) {
            beanList = new GetCourseAttendanceInfo(TrainingPeriodActivity.this, pageNo, MyApplication.myUser.getUserID()).connect();
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // A newer load has started since this task was made, so this page belongs to a cleared
            // list and is ignored. The dialog and the refresh indicator are left to the newer
            // task.
            if (load != loads)
                return;
            if (progressDialog != null)
                progressDialog.dismiss();

            // The status comes from the "zhuhai" preferences under "getStatusCode", not from the
            // request result.
            LogUtils.e("getStatusCode", sharedPreferences.getString("getStatusCode", null));
            // Only a stored status of "200" appends the page. Any other value shows an error toast
            // instead. The refresh indicator ends either way.
            if ("200".equals(sharedPreferences.getString("getStatusCode", null))) {
                if (null != beanList && (beanList == null || beanList.size() != 0)) {
                    if (beanList.size() > 0) {
                        Log.e("beanList", "" + beanList.size());
                        courseAttendanceBeen.addAll(beanList);
                        noAttendaceTrainAdapter.notifyDataSetChanged();
                    } else if (pageforsign > 1) {
                        Toast.makeText(TrainingPeriodActivity.this, "数据加载完毕！", Toast.LENGTH_SHORT).show();
                    }
                }
                mPullToRefreshListView.onRefreshComplete();
                super.onPostExecute(result);
            } else {
                ToastUtil.showToast("连接出错，请重试！");
                mPullToRefreshListView.onRefreshComplete();
            }


        }
    }


    /**
     * Fetches one page of training periods and appends it on the UI thread.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        List<TrainingPeriodBean> trainingPeriodList = null;
        // Taken on the UI thread when the task is made: a task made after page was reset to 0
        // starts a new load, and the results of an earlier load are then dropped.
        int load = page == 0 ? ++loads : loads;
        /**
         * Claims the next page number when the task is made; for example, once page 2 has been
         * requested, the next task asks for 3.
         */
        int pageNo = ++page;

        @Override
        protected String[] doInBackground(Void... params) {
            trainingPeriodList = new GetTrainPeriod(pageNo).connect();
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Dropped when a later load has begun, in the same way as the attendance task.
            if (load != loads)
                return;
            if (progressDialog != null)
                progressDialog.dismiss();
            // A null or empty page changes nothing. A non-empty page is appended to what is
            // already listed, and an empty page after the first says all is loaded.
            if (trainingPeriodList != null) {
                if (trainingPeriodList.size() != 0) {
                    TrainingPeriodList.addAll(trainingPeriodList);
                    trainingPeriodAdapter.notifyDataSetChanged();
                } else if (page > 1) {
                    Toast.makeText(TrainingPeriodActivity.this, "数据加载完毕！", Toast.LENGTH_SHORT).show();
                }
            }
            // Ends the pull indicator whether or not the page had rows.
            mPullToRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

}
