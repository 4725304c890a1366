/*
 * Checks a server for a newer app version and walks the user through updating. startCheck fetches
 * a text file on a background thread. The handler then parses it as JSON on its own thread and
 * shows either a maintenance notice or, when the remote version is newer, an update prompt. The
 * update button either downloads the package after storage permissions are granted or opens the
 * download link in another app. The download callback drives a progress dialog and then an install
 * prompt, with maintain and installAppPath deciding what the shared TipDialog's confirm button
 * does.
 */
package com.calnevio.version;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.calnevio.AppConstants;
import com.calnevio.R;
import com.calnevio.apkupdate.InstallUtils;
import com.calnevio.apkupdate.MNUpdateApkFileProvider;
import com.calnevio.apkupdate.MNUtils;
import com.calnevio.utils.JsonUitl;
import com.calnevio.utils.ToastUtil;
import com.calnevio.widget.TipDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * 软件升级
 */
public class CheckVersion {
    private Context context;
    private String downUrl = "";
    private TipDialog tipDialog;
    /**
     * Set by the handler when the server reports maintenance; it makes the confirm button exit
     * instead of installing.
     */
    private boolean maintain = false;
    /**
     * Filled only by onComplete; while it is empty, the confirm button exits the app.
     */
    private String installAppPath = "";
    AlertDialog upAlertDialog;
    private TextView upLoad_message;
    private Button upLoad_btn;
    /**
     * Taken from the server response: true downloads in-app, false hands downUrl to an external
     * viewer.
     */
    private boolean OnlineUpdate;

    public CheckVersion(Activity context) {
        this.context = context;
        // The prompt can be dismissed neither by back nor by an outside tap, so the user must
        // press one of its buttons.
        this.tipDialog = new TipDialog.Builder(context)
                .setNoClickListener(noClick)
                .setYesClickListener(yesClick)
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
    }

    /**
     * 开始
     */
    public void startCheck() {
        // Network I/O runs off the main thread, since Android forbids it there; any exception
        // escaping down_file, read errors included, is reported through message 1.
        new Thread() {
            public void run() {
                try {
                    String url1 = "http://update.example:8080/update/zhuhai/androidupdate_new.ini";
                    down_file(url1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /**
     * 下载新版本
     */
    private View.OnClickListener noClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This listener backs the dialog's "no" button, which the handler relabels as the
            // update action.
            tipDialog.dismiss();
            //使用更新功能
            if (OnlineUpdate) {
                // Both storage permissions are requested together; the download starts only once
                // they are granted, saving to AppConstants.APK_SAVE_PATH and reporting to
                // downloadCallBack.
                XXPermissions.with(context)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                //下载新版本
                                InstallUtils.with(context)
                                        .setApkUrl(downUrl)
                                        .setApkPath(AppConstants.APK_SAVE_PATH)
                                        .setCallBack(downloadCallBack)
                                        .startDownload();

                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                ToastUtil.showToast("你已拒绝文件管理权限，无法使用更新功能，如需开启，请前往手机设置界面文件管理权限");

                            }
                        });
            } else {
                //不使用更新功能，用浏览器打开下载地址
                Intent intent = new Intent();
                // Same as Intent.ACTION_VIEW; with downUrl as data, the system picks an app such
                // as a browser to open it.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(downUrl);
                intent.setData(content_url);
                context.startActivity(intent);
            }


        }
    };
    /**
     * 安装
     */
    private View.OnClickListener yesClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // In maintenance mode the confirm button only exits; otherwise it installs the
            // downloaded package, or exits if no download has completed.
            if (maintain) {
                tipDialog.dismiss();
                //退出app
                ViewManager.getInstance().exitApp(context);
            } else {
                if (!TextUtils.isEmpty(installAppPath)) {
                    installApk(context, installAppPath);
                } else {
                    ToastUtil.showToast("安装地址为空，app即将关闭");
                    tipDialog.dismiss();
                    //退出app
                    ViewManager.getInstance().exitApp(context);
                }

            }
        }
    };
    /**
     * 更新UI
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 carries the response text under key "ver"; what 1 means the check failed.
            switch (msg.what) {
                case 0:
                    String inifile = msg.getData().getString("ver");
                    UpdataBean bean = (UpdataBean) JsonUitl.stringToObject(inifile, UpdataBean.class);
                    // alert "0" means normal operation; any other value shows the server message
                    // with exit as the only action.
                    if (bean.getAlert().equals("0")) {
                        maintain = false;
                        // Only the exact string "false" turns off in-app download; any other value
                        // turns it on.
                        if (bean.getResults().getIsOnlineUpdate().equals("false")) {
                            OnlineUpdate = false;
                        } else {
                            OnlineUpdate = true;
                        }
                        // A positive result means the server version is newer, e.g. "1.10" against
                        // installed "1.9"; equal or older versions show nothing.
                        int result = compareVersion(bean.getResults().getVersion(), systemVerName());
                        if (result > 0) {
                            downUrl = bean.getResults().getDownUrl();//获取下载地址
                            tipDialog.setStrTitle("有新版本啦");
                            tipDialog.setStrContent(bean.getResults().getReleaseNotes());
                            // Only the "no" button is shown, relabelled as update, so the prompt
                            // offers a single choice.
                            tipDialog.setNO_STR_VISIBLE(View.VISIBLE);
                            tipDialog.setYES_STR_VISIBLE(View.GONE);
                            tipDialog.setStrNo("更新");
                            tipDialog.show();
                        }
                    } else {
                        maintain = true;
                        //显示维护信息
                        tipDialog.setStrTitle("温馨提示");
                        tipDialog.setStrContent(bean.getMsg());
                        // Only the confirm button is visible, and with maintain set it exits the
                        // app.
                        tipDialog.setNO_STR_VISIBLE(View.GONE);
                        tipDialog.setYES_STR_VISIBLE(View.VISIBLE);
                        tipDialog.setStrYes("确定并退出");
                        tipDialog.show();
                    }
                    break;
                case 1:
                    ToastUtil.showToast("检查更新失败，请稍后再试");
                    break;
            }
        }
    };

    // 下载版本信息
    public void down_file(String url) throws IOException {
        // 下载函数
        URL myURL = new URL(url);     // 网络请求地址
        // A failure while connecting throws to startCheck, which then posts message 1.
        URLConnection conn = myURL.openConnection();
        conn.connect();
        // 取得inputstream，读取版本信息
        InputStream is;
        // If the stream cannot be opened, failure is posted here directly and nothing is parsed.
        try {
            is = conn.getInputStream();
        } catch (Exception ex) {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
            return;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int len = 0;
        byte[] buffer = new byte[1024];
        // Reads in 1 KB chunks until end of stream, collecting the whole body before decoding.
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        // Decoded as UTF-8 and trimmed so surrounding whitespace never reaches the JSON parser.
        String ver = new String(bos.toByteArray(), "utf-8").trim();      //删除前后的空格
        sendMsg(ver);
        try {
            is.close();
            bos.close();
        } catch (Exception e) {
        }
    }

    private void sendMsg(String info) {
        info = info.replaceAll("", "");
        // An empty response posts nothing, so the user sees neither a prompt nor the failure
        // toast.
        if (info.equals(""))
            return;
        // Posting to handler moves parsing and dialog work onto the handler's thread.
        Message message = new Message();
        message.what = 0;
        Bundle b = new Bundle();
        b.putString("ver", info);
        message.setData(b);
        handler.sendMessage(message);
    }

    /**
     * 获取版本名
     */
    public String systemVerName() {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns an empty string if the package lookup fails.
        return verName;
    }

    /**
     * 逐段比较版本名，每段按数字大小（1.10 新于 1.9）
     */
    private static int compareVersion(String v1, String v2) {
        String[] a = v1.split("\\."), b = v2.split("\\.");
        for (int i = 0; i < a.length && i < b.length; i++) {
            // A longer segment counts as larger; segments of equal length compare as strings,
            // which matches numeric order for plain digit runs. For "1.10" vs "1.9", the second
            // segment gives length 2 - 1 = 1.
            int c = a[i].length() != b[i].length() ? a[i].length() - b[i].length() : a[i].compareTo(b[i]);
            if (c != 0) {
                return c;
            }
        }
        // When all shared segments match, the version with more segments wins, e.g. "1.2.1" vs
        // "1.2" gives 3 - 2 = 1.
        return a.length - b.length;
    }

    /**
     * 显示更新dialog
     */
    public void showWaitDialog() {
        // A horizontal ClipDrawable over solid blue fills the bar from the left in proportion to
        // its level.
        android.graphics.drawable.ClipDrawable d = new android.graphics.drawable.ClipDrawable(new android.graphics.drawable.ColorDrawable(context.getResources().getColor(R.color.blue)), android.view.Gravity.LEFT, android.graphics.drawable.ClipDrawable.HORIZONTAL);
        upAlertDialog = new AlertDialog.Builder(context).create();
        upAlertDialog.setCancelable(false);
        upAlertDialog.setCanceledOnTouchOutside(false);
        // The layout is set only after show(), because AlertDialog installs its own content when
        // first shown and would replace an earlier one.
        upAlertDialog.show();
        Window window = upAlertDialog.getWindow();
        window.setContentView(R.layout.dialog_wait_download);
        myProgress = (ProgressBar) window.findViewById(R.id.notify_download);
        upLoad_message = (TextView) window.findViewById(R.id.upLoad_message);
        upLoad_message.setText("更新版本中");
        upLoad_btn = (Button) window.findViewById(R.id.upLoad_btn);
        // The exit button stays hidden until onFail or cancle reveals it.
        upLoad_btn.setVisibility(View.GONE);
        myProgress.setProgressDrawable(d);
        upLoad_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upAlertDialog.dismiss();
                //退出app
                ViewManager.getInstance().exitApp(context);
            }
        });
    }


    /**
     * 安装应用
     *
     * @param context 上下文
     * @param appPath 可安装App路径
     */
    public void installApk(Context context, String appPath) {
        MNUtils.changeApkFileMode(new File(appPath));

        Intent intent = new Intent(Intent.ACTION_VIEW);
        File downloadFile = new File(appPath);
        Uri downloadFileUri;

        if (Build.VERSION.SDK_INT >= 24) {
            downloadFileUri = MNUpdateApkFileProvider.getUriForFile(
                    context, context.getPackageName() + ".fileProvider", downloadFile);
        } else {
            downloadFileUri = Uri.fromFile(downloadFile);
        }

        intent.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.startActivity(intent);

    }


    private InstallUtils.DownloadCallBack downloadCallBack = new InstallUtils.DownloadCallBack() {
        @Override
        public void onStart() {
            //开始下载
            showWaitDialog();
            // showWaitDialog creates the views that later callbacks use (myProgress,
            // upLoad_message, upLoad_btn), so onLoading and onFail depend on onStart having run
            // first.
            myProgress.setProgress(0);
        }

        @Override
        public void onComplete(String path) {
            //下载完成，path返回的是下载路径
            if (upAlertDialog != null) {
                upAlertDialog.dismiss();
            }
            // Stored so the install prompt's confirm button can pass this path to installApk.
            installAppPath = path;
            tipDialog.setStrTitle("温馨提示");
            tipDialog.setStrContent("下载完成，请安装");
            tipDialog.setNO_STR_VISIBLE(View.GONE);
            tipDialog.setYES_STR_VISIBLE(View.VISIBLE);
            tipDialog.setStrYes("安装");
            tipDialog.show();
        }

        @Override
        public void onLoading(long total, long current) {
            //更新进度条
            int progess = (int) (current * 100 / total);
            // progess is an integer percentage: 512 of 2048 bytes gives 51200 / 2048 = 25, shown
            // as "25%".
            String progress = new StringBuffer().append(progess).append("%").toString();
            upLoad_btn.setVisibility(View.GONE);
            myProgress.setProgress(progess);
            upLoad_message.setText("版本更新中,进度" + progress);


        }

        @Override
        public void onFail(Exception e) {
            // The progress dialog stays open and shows its button, whose click exits the app.
            ToastUtil.showToast("下载失败");
            upLoad_message.setText("下载失败,点击确定关闭应用重新更新");
            upLoad_btn.setVisibility(View.VISIBLE);
        }

        @Override
        public void cancle() {
            // Cancellation is reported exactly like a failure.
            ToastUtil.showToast("下载失败");
            upLoad_message.setText("下载失败,点击确定关闭应用重新更新");
            upLoad_btn.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Assigned in showWaitDialog and updated by the download callbacks.
     */
    private ProgressBar myProgress;

}
