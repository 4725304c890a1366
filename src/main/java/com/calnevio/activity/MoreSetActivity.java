/*
 * Shows the settings page titled "更多": a back arrow, a contact dialog, a manual version check, a
 * privacy policy page opened in WebActivity, and a logout entry. Logout asks for confirmation and
 * then, in order, reports the user offline on a background thread, cancels every running download,
 * clears saved preferences, opens LoginActivity, finishes this screen and calls
 * MyApplication.removeALLActivity_.
 */
package com.calnevio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevio.R;
import com.calnevio.application.MyApplication;
import com.calnevio.http.UpdateLoginStatus;
import com.calnevio.sharedPreferences.UserPreferences;
import com.calnevio.utils.DeviceIdUtils;
import com.calnevio.version.CheckVersion;

import java.util.Collection;

public class MoreSetActivity extends BaseActivity {
    private LinearLayout up;
    private LinearLayout aboutUsLL;
    private ImageView icon_back;
    private LinearLayout exit;

    private LinearLayout privacyRat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_set);
        initview();
    }

    private void initview() {
        ((TextView) findViewById(R.id.titie)).setText("更多");
        icon_back = (ImageView) findViewById(R.id.icon_back);
        icon_back.setVisibility(View.VISIBLE);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The privacy row opens WebActivity with the policy page address and title passed as the
        // URL and Title extras.
        privacyRat = findViewById(R.id.privacyRat);
        aboutUsLL = (LinearLayout) findViewById(R.id.MoreSetAboutUs);
        up = (LinearLayout) findViewById(R.id.MoreSetUP);
        exit = (LinearLayout) findViewById(R.id.exit);
        aboutUsLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        // Runs the same CheckVersion check that MainActivity starts on launch, here on demand.
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckVersion checkVersion = new CheckVersion(MoreSetActivity.this);
                checkVersion.startCheck();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog();
            }
        });

        privacyRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MoreSetActivity.this, WebActivity.class)
                        .putExtra("URL", "http://book.example:8080/update/monotouch/zhuhai/privacyPolicyApp.html")
                        .putExtra("Title", "隐私政策"));
            }
        });

    }

    public void showDialog() {
        // Any exception from building or showing the dialog is printed and not passed on to the
        // click handler.
        try {
            new AlertDialog.Builder(this).setTitle("联系我们")
                    .setMessage("示例学习平台服务中心\n5*7热线：0000-0000000\nQQ客服：100000000")
                    .setPositiveButton("确定", null)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return void
     * @Description:退出登录dialog
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否退出?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The offline report is skipped when no user is stored, but downloads are still
                // cancelled and preferences cleared.
                if (MyApplication.myUser != null) {
                    updateLoginThread t = new updateLoginThread(MyApplication.myUser.getUserID());
                    t.start();
                }
                Collection<org.xutils.common.Callback.Cancelable> cancelables = MyApplication.downloadInfoMap.values();
                for (org.xutils.common.Callback.Cancelable cancelable : cancelables) {
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                }
                // Saved preferences are cleared before LoginActivity starts, so the login screen
                // opens without the stored session values.
                new UserPreferences().clearPreferences(MoreSetActivity.this);
                Toast.makeText(MoreSetActivity.this, "已经退出了", Toast.LENGTH_LONG).show();
                dialog.dismiss();
                // LoginActivity is started before this screen finishes and removeALLActivity_
                // runs, so the login screen remains once the others are gone.
                Intent intent = new Intent(MoreSetActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                MyApplication.removeALLActivity_();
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

    class updateLoginThread extends Thread {
        String userId;

        public updateLoginThread(String userId) {
            this.userId = userId;
        }

        @Override
        public void run() {

            // Status "0" with the device MAC reports the user offline; the response is ignored and
            // nothing waits for this thread.
            UpdateLoginStatus updateLoginStatus = new UpdateLoginStatus(userId, "0", DeviceIdUtils.getAdresseMAC());
            updateLoginStatus.connect();
        }

    }
}
