/*
 * Hosts the app's main tab screen: five bottom buttons switch between fragments kept in one
 * container, and the back key asks before quitting. On creation it starts a version check, builds
 * the tab fragments, shows home, and logs in again when launched with the IS_AUTO_LOGIN extra; a
 * login success with event 6 then reports the session as online from a background thread. Each
 * resume checks the stored password against PasswordVerifyUtil and, when online with a logged-in
 * user, uploads offline course and video progress on a worker thread. Fragment switching goes
 * through addShowHideFragment, which shares currentFragment and hasAddedFragment with every tab
 * handler.
 */
package com.calnevio.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.calnevio.R;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.Node;
import com.calnevio.bean.UserInfo;
import com.calnevio.bean.UserStudyInfoList;
import com.calnevio.db.NstdcProgressDao;
import com.calnevio.db.VedioProgressDao;
import com.calnevio.fragment.ClassFragment;
import com.calnevio.fragment.CourseFragment;
import com.calnevio.fragment.DownLoadFragment;
import com.calnevio.fragment.HomeFragment;
import com.calnevio.fragment.NewsFragment;
import com.calnevio.fragment.PersonalFragment;
import com.calnevio.http.PostStudyInfo;
import com.calnevio.http.SetErrorInfo;
import com.calnevio.http.UpdateLoginStatus;
import com.calnevio.http.UploadTimeNode;
import com.calnevio.presenter.LoginPresenter;
import com.calnevio.utils.DeviceIdUtils;
import com.calnevio.utils.NetworkStatus;
import com.calnevio.utils.PasswordVerifyUtil;
import com.calnevio.utils.ToastUtil;
import com.calnevio.version.CheckVersion;

import ebook.ui.EBookFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements com.calnevio.interf.CallBack.LogincallBack {
    Button main_home, main_news, main_course, main_downLoad, main_personal;
    Fragment currentFragment;
    /**
     * Tab order is fixed by onCreate and used as raw indexes everywhere: 0 home, 1 news, 2 course,
     * 3 download, 4 personal.
     */
    List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Fragments already added to the container; a fragment in this list is only shown or hidden
     * afterwards, never added twice.
     */
    List<Fragment> hasAddedFragment = new ArrayList<>();
    private HomeFragment homeFragment;
    private ClassFragment classFragment;
    private EBookFragment eBookFragment;
    private VedioProgressDao vedioProgressDao;
    private NstdcProgressDao nstdcProgressDao;
    private LoginPresenter loginPresenter = null;
    /**
     * Read from the launching intent; true only when the screen was opened right after a login.
     */
    private boolean IS_AUTO_LOGIN = false;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        CheckVersion checkVersion = new CheckVersion(this);
        checkVersion.startCheck();
        main_home = (Button) findViewById(R.id.main_home);
        main_news = (Button) findViewById(R.id.main_news);
        main_course = (Button) findViewById(R.id.main_course);
        main_downLoad = (Button) findViewById(R.id.main_downLoad);
        main_personal = (Button) findViewById(R.id.main_personal);
        //加入容器 退出时关闭
        MyApplication.oList.add(this);
        homeFragment = new HomeFragment();
        eBookFragment = new EBookFragment();
        classFragment = new ClassFragment();
        fragmentList.add(homeFragment);
        fragmentList.add(new NewsFragment());
        fragmentList.add(new CourseFragment());
        fragmentList.add(new DownLoadFragment());
        fragmentList.add(new PersonalFragment());
        // Home is shown first, so currentFragment is non-null before any tab button can be
        // pressed.
        addShowHideFragment(homeFragment);
        //判断登录跳转而来
        if (getIntent() != null) {
            IS_AUTO_LOGIN = getIntent().getBooleanExtra("IS_AUTO_LOGIN", false);
            // The presenter reports back through onSucLogin, onErrorLogin and onSetErrorInfo on
            // this activity.
            if (IS_AUTO_LOGIN) {
                //刚跳转而来
                loginPresenter = new LoginPresenter(this, this);
                loginPresenter.login(MyApplication.myUser.getUserID(), MyApplication.myUser.getPassword());
            }
        }

        main_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未登录（注册后进入）不能进入课程，同 checkListener
                addShowHideFragment(fragmentList.get(MyApplication.myUser == null ? 0 : 2));
            }
        });
        main_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addShowHideFragment(fragmentList.get(1));
            }
        });
        main_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addShowHideFragment(fragmentList.get(0));
            }
        });
        main_downLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to the download tab waits for both storage permissions; if they are
                // denied, only a toast is shown and the current tab stays.
                XXPermissions.with(MainActivity.this)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // Without a logged-in user the tap shows home (index 0) instead of
                                // the download list.
                                addShowHideFragment(fragmentList.get(MyApplication.myUser == null ? 0 : 3));
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                Toast.makeText(MainActivity.this, "你已拒绝文件管理权限，无法使用课程下载功能，如需开启，请前往手机设置界面打开文件管理权限", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        main_personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addShowHideFragment(fragmentList.get(4));
            }
        });


    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void replaceFragment(Fragment fragment) {
        // Swaps the container content directly and does not update currentFragment or
        // hasAddedFragment.
        android.app.FragmentManager manager = getFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.replace(R.id.main_fragment_container, fragment).commit();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the password dialog can reappear each time while the stored
        // password still fails the check.
        if (MyApplication.myUser != null) {
            if (!TextUtils.isEmpty(MyApplication.myUser.getPassword())) {
                if (!PasswordVerifyUtil.isCurrentPasswordOk(MyApplication.myUser.getPassword())) {
                    needSetPasswordDialog();
                }

            }
        }
        if (MyApplication.myUser != null && MyApplication.myUser.getUserID()!= null){
            // A status above 0 means a network is available; without one, the offline rows stay
            // for a later resume.
            if (NetworkStatus.getNetWorkStatus(this)>0){
                //判断有网
                //上传离线数据
                new Thread() {
                    public void run() {
                nstdcProgressDao = new NstdcProgressDao(MainActivity.this);
                // Each map entry is a course number and its offline progress value, sent as one
                // UploadTimeNode request.
                Map<String, String> NstdconlineMap =  nstdcProgressDao.findCourseNum("offline");
                boolean sent = true;
                for (Map.Entry<String, String> entry : NstdconlineMap.entrySet()){
                    Log.e("Nstdc离线上传","Key = " + entry.getKey() + ", Value = " + entry.getValue());
                    UploadTimeNode uploadTimeNode = new UploadTimeNode(MyApplication.myUser.getUserID(),
                            entry.getKey(),
                            entry.getValue());
                    // An empty-string response counts as a failed upload and clears sent for the
                    // whole batch.
                    sent &= !"".equals(uploadTimeNode.connect());
                }
                // Offline course rows are deleted only when every upload reached the server; else
                // they all stay for the next resume.
                if (sent) nstdcProgressDao.deleteofflineInfo("offline");


                vedioProgressDao = new VedioProgressDao(MainActivity.this);
                List<List<String>> studyInfoList = vedioProgressDao.findCourselist("offline");
                sent = true;
                Gson gson = new Gson();
                for (int i=0;i<studyInfoList.size();i++){
                    List<String> simpleEntry = studyInfoList.get(i);
                    // Each offline row is read by position: 0 course number, 1 node index as a
                    // decimal string, 2 UserStudyInfoList JSON, 3 Node list JSON.
                    String courseNumber = simpleEntry.get(0);
                    String nodeIndex = simpleEntry.get(1);
                    String info_string = simpleEntry.get(2);
                    UserStudyInfoList userStudyInfoList = gson.fromJson(info_string,UserStudyInfoList.class);
                    String nodelist = simpleEntry.get(3);
                    // The node list is parsed only for the log lines below; the upload itself
                    // sends just the course number and study info.
                    List<Node> curNode = gson.fromJson(nodelist,
                            new TypeToken<List<Node>>() {
                            }.getType());

                    //上传
                    Log.e("News离线上传",courseNumber+":"+nodeIndex+":"+curNode.size());
                    // The node index string is parsed as a decimal position; for example "2" reads
                    // the third node of curNode.
                    Log.e("News离线上传",curNode.get(Integer.parseInt(nodeIndex)).getMp4()+":"+nodeIndex+":"+curNode.size());
                    PostStudyInfo postStudyInfo = new PostStudyInfo(MainActivity.this, courseNumber, userStudyInfoList);
                    // A null response from PostStudyInfo marks the batch as not fully sent.
                    sent &= postStudyInfo.connect() != null;
                }

                // Offline video rows are deleted after the loop, only when every upload reached the server.
                if (sent) vedioProgressDao.deleteofflineInfo("offline");
                    }
                }.start();

            }
        }
    }


    /**
     * Maps a radio group's checked child position to fragmentList. With no user, position 2
     * (course) is refused: the first child is checked again, which fires this listener a second
     * time with position 0 and shows home.
     */
    private RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Log.e("onCheckedChanged",checkedId+" ");
            Fragment fragment;
            View radioButton = group.findViewById(checkedId);
            int index = group.indexOfChild(radioButton);
            if (MyApplication.myUser == null && index == 2) {
                ((RadioButton) group.getChildAt(0)).setChecked(true);
                return;
            }
            fragment = fragmentList.get(index);
            addShowHideFragment(fragment);
        }
    };

    /**
     * Hides the current tab and shows or adds the target in one transaction, so hidden tabs keep
     * their views and state. Example: home shown, tap news: hide home, add news; tap home: hide
     * news, show the home already added.
     */
    public void addShowHideFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
        }
        if (hasAddedFragment.contains(fragment)) {
            fragmentTransaction.show(fragment);
        } else {
            fragmentTransaction.add(R.id.main_fragment_container, fragment);
            hasAddedFragment.add(fragment);
        }
        fragmentTransaction.commit();
        currentFragment = fragment;
    }

    /**
     * Returns the instance created in onCreate; before that it returns a fresh ClassFragment that
     * is not stored, so each such call gives a new object.
     */
    public ClassFragment GetClassFragment() {
        if (classFragment == null) {
            return new ClassFragment();
        } else {
            return classFragment;
        }
    }

    public EBookFragment GetEbookFragment() {
        if (eBookFragment == null) {
            return new EBookFragment();
        } else {
            return eBookFragment;
        }
    }

    public HomeFragment GetHomeFragment() {
        return homeFragment;
    }

    /*
     * @Description:按了返回键退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted: the exit dialog is shown and super is not called, so the activity
        // is not finished by the key itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog();//退出dialog
            return false;
        }// 拦截MENU
        else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key is consumed and does nothing.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @return void
     * @Description:退出程序确认dialog
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("您确定退出吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Logout status "0" is sent on its own thread only when a user exists; finish()
                // does not wait for it.
                if (MyApplication.myUser != null) {
                    updateLoginThreadOut t = new updateLoginThreadOut(MyApplication.myUser.getUserID());
                    t.start();
                }
                // Every running download in the shared map is cancelled before the screen closes;
                // null entries are skipped.
                Collection<org.xutils.common.Callback.Cancelable> cancelables = MyApplication.downloadInfoMap.values();
                for (org.xutils.common.Callback.Cancelable cancelable : cancelables) {
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                }
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    protected void needSetPasswordDialog() {
        // One dialog instance is reused across resumes rather than creating a new one each time.
        if (alertDialog == null)
            alertDialog = new AlertDialog.Builder(this).create();
        // Neither a touch outside nor back closes it, so the user can leave only through the
        // confirm button.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // The custom layout is set after show(), so it replaces the dialog's default content.
        window.setContentView(R.layout.dialog_need_modify_pw);
        Button confirm = (Button) window.findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SetPwdAcitivity.class);
                startActivity(intent);
                alertDialog.dismiss();

            }
        });
    }

    @Override
    public void onSucLogin(UserInfo userInfo, int nEvent) {
        // Only event 6 triggers the online-status update; other events are ignored here.
        if (nEvent == 6) {
            updateLoginThread t = new updateLoginThread(MyApplication.myUser.getUserID(), userInfo);
            t.start();
        }
    }

    @Override
    public void onErrorLogin(String error) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void onSetErrorInfo(String error, int state, String errorMethod) {
        // With state 200 the report carries both the status code and the error text; any other
        // state sends only the code.
        if (state == 200) {
            MainActivity.SetErrorThread t = new SetErrorThread("状态码：" + state + ",错误内容：" + error, errorMethod);
            t.start();
        } else {
            MainActivity.SetErrorThread t = new SetErrorThread("状态码：" + state, errorMethod);
            t.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        MyApplication.oList.remove(this);
    }

    class SetErrorThread extends Thread {
        private String error;
        private String errorMethod;
        /**
         * Created when the thread object is constructed, so it binds to the constructing thread's
         * looper and the toast is posted there rather than run on the worker.
         */
        private Handler handler = new Handler();

        public SetErrorThread(String err, String errMeth) {
            this.error = err;
            this.errorMethod = errMeth;
        }

        @Override
        public void run() {
            SetErrorInfo setErrorInfo = new SetErrorInfo(error, errorMethod);
            String result = setErrorInfo.connect();
            // Only the result "1" counts as a successful report.
            if (result.equals("1")) {
                Log.e("SetErrorThread", "错误上报成功");
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("登录错误日志上传失败");
                    }
                });
            }
            super.run();
        }
    }

    class updateLoginThreadOut extends Thread {
        String userId;

        public updateLoginThreadOut(String userId) {
            this.userId = userId;
        }

        @Override
        public void run() {
            // Marks the user offline ("0") for this device's MAC address; the result is not
            // checked.
            UpdateLoginStatus updateLoginStatus = new UpdateLoginStatus(userId, "0", DeviceIdUtils.getAdresseMAC());
            updateLoginStatus.connect();
        }
    }

    class updateLoginThread extends Thread {
        String userId;
        UserInfo info;
        /**
         * Bound to the constructing thread's looper, like the handler in SetErrorThread, so the
         * failure toast is posted back to it.
         */
        private Handler handler = new Handler();

        public updateLoginThread(String userId, UserInfo info) {
            this.userId = userId;
            this.info = info;
        }

        @Override
        public void run() {

            // Reports the user online ("1") for this device; only the response "1" sets the shared
            // user's login flag to true.
            UpdateLoginStatus updateLoginStatus = new UpdateLoginStatus(userId, "1", DeviceIdUtils.getAdresseMAC());

            String result = updateLoginStatus.connect();
            if (result.equals("1")) {
                MyApplication.myUser.setIsLogin(true);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("踢出失败");
                    }
                });
            }
            super.run();
        }

    }

}
