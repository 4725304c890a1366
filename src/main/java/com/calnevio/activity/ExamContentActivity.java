/*
 * Runs a timed online exam. The questions for ExamID are fetched on a background thread and turned
 * into one QuestionnaireAnSwerInfo and one inflated page per question, shown in a swipeable pager.
 * A countdown of Time_Limit minutes starts once the questions are shown. When it ends, or the user
 * submits, uploadTest encodes the answers in questionInfos against dataItems and posts them with
 * GetReturnTest. The score or an error code comes back on the main thread through a Handler, and
 * the back key and back icon both go through the same confirm dialog.
 */
package com.calnevio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.adapter.QuestionnaireSubmitAdapter;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.ExamResultBean;
import com.calnevio.bean.ItemString;
import com.calnevio.bean.QuestionnaireAnSwerInfo;
import com.calnevio.bean.SaveQuestionInfo;
import com.calnevio.bean.ThemeString;
import com.calnevio.http.GetReturnTest;
import com.calnevio.http.GetTestItemInfo;
import com.calnevio.utils.ToastUtil;
import com.calnevio.view.ViewPagerScroller;
import com.calnevio.view.VoteSubmitViewPager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 在线考试: the questions of one exam, one page each, answered within Time_Limit minutes (0 = no
 * limit), then submitted and scored by the server.
 */
public class ExamContentActivity extends Activity {

    VoteSubmitViewPager viewPager;
    QuestionnaireSubmitAdapter pagerAdapter;
    /**
     * One inflated page per question, in the same order as dataItems.
     */
    List<View> viewItems = new ArrayList<View>();
    /**
     * Questions in pager order; uploadTest reads option flags from here by index.
     */
    List<QuestionnaireAnSwerInfo> dataItems = new ArrayList<QuestionnaireAnSwerInfo>();
    private ProgressDialog progressDialog;
    private TextView timeTv;
    private CountDownTimer timer;
    /**
     * uploadTest pairs entry i with dataItems entry i, so this list has to hold one answer per
     * question, in page order.
     */
    public List<SaveQuestionInfo> questionInfos = new ArrayList<SaveQuestionInfo>();//答案
    private String ExamID = "";
    /**
     * Minutes; 0 or less means the exam has no time limit.
     */
    private int timeLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_exam_content);
        initView();
        loadData();
    }

    public void initView() {
        progressDialog = ProgressDialog.show(this, "", "Loading...", true, false);
        progressDialog.setCanceledOnTouchOutside(true);
        ImageView leftIv = (ImageView) findViewById(R.id.icon_back);
        leftIv.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.titie)).setText("在线考试");
        timeTv = (TextView) findViewById(R.id.exam_time);
        viewPager = (VoteSubmitViewPager) findViewById(R.id.vote_submit_viewpager);
        leftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon asks to leave ("1"); confirming closes the exam without
                // submitting.
                showTimeOutDialog(true, "1");
            }
        });
        // Swaps ViewPager's private mScroller for a ViewPagerScroller through reflection; if the
        // field is missing or inaccessible, the exceptions are swallowed and the default scroller
        // stays.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(viewPager, new ViewPagerScroller(viewPager.getContext()));
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

    private void loadData() {
        ExamID = getIntent().getStringExtra("ExamID");
        // Defaults to 0, so an intent without Time_Limit gives an untimed exam.
        timeLimit = getIntent().getIntExtra("Time_Limit", 0);
        // The network fetch runs off the main thread; the thread's Handler carries the result
        // back.
        new getTestInfoThread().start();
    }

    public void setCurrentView(int index) {
        viewPager.setCurrentItem(index);
    }

    /**
     * The answers in the questionnaire's format: records "RID△flag△空♂" for each chosen option
     * (A to F), "RID△flagA△text♂" for type 3 and "RID△QuestionId△text♂" for other types.
     */
    public void uploadTest(List<SaveQuestionInfo> questionInfos) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < questionInfos.size(); i++) {
            SaveQuestionInfo saveQuestionInfo = questionInfos.get(i);
            // The option flags come from the question at the same index.
            QuestionnaireAnSwerInfo info = dataItems.get(i);
            String type = saveQuestionInfo.getQuestionType();
            // For choice types each selected letter becomes its own record, with letters mapping
            // A→0 through F→5 in flags. Example: a selection of "CA" sorts to "AC" and gives
            // "RID△flagA△空♂RID△flagC△空♂".
            if (type.equals("0") || type.equals("1") || type.equals("2")) {
                String[] flags = {info.getFlagA(), info.getFlagB(), info.getFlagC(), info.getFlagD(), info.getFlagE(), info.getFlagF()};
                char[] chars = saveQuestionInfo.getQuestionSelect().toCharArray();
                Arrays.sort(chars);
                for (char c : chars) {
                    builder.append(saveQuestionInfo.getRid() + "\u25b3" + flags[c - 'A'] + "\u25b3" + "\u7a7a" + "\u2642");
                }
            } else if (type.equals("3")) {
                // Type 3 sends the answer text, keyed by option A's flag.
                builder.append(saveQuestionInfo.getRid() + "\u25b3" + info.getFlagA() + "\u25b3" + saveQuestionInfo.getQuestionSelect() + "\u2642");
            } else {
                builder.append(saveQuestionInfo.getRid() + "\u25b3" + saveQuestionInfo.getQuestionId() + "\u25b3" + saveQuestionInfo.getQuestionSelect() + "\u2642");
            }
        }
        Log.e("uploadTest", builder.toString());
        // The upload is asynchronous, so this method returns before the server replies.
        new updateTestResultThread(builder.toString()).start();
    }

    /**
     * 提交/退出确认提示: "0" time is up (submit only), "1" leave, "2" submit after the last question.
     */
    public void showTimeOutDialog(boolean canCancel, final String backtype) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示！");
        // The timeout dialog (backtype "0") is built non-cancelable and without a cancel button,
        // so submitting is the only way out.
        builder.setCancelable(canCancel);
        if (backtype.equals("0")) {
            builder.setMessage("您的答题时间结束,是否提交?");
        } else if (backtype.equals("2")) {
            builder.setMessage("确定提交吗?");
        } else {
            builder.setMessage("您要结束本次考试吗？");
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                // "0" and "2" submit; any other value, "1" included, closes the exam unsent.
                if (backtype.equals("0") || backtype.equals("2")) {
                    uploadTest(questionInfos);
                } else {
                    finish();
                }
            }
        });
        if (!backtype.equals("0")) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                }
            });
        }
        builder.show();
    }

    /**
     * 提交成功提示, with the score
     */
    public void showSubmitDialog(final String score) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示！");
        // Not cancelable: the only exit is the confirm button, which also closes the exam.
        builder.setCancelable(false);
        builder.setMessage("提交成功，您的得分为:" + score + "分");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to the same leave confirmation as the back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showTimeOutDialog(true, "1");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that onFinish cannot open a dialog on a destroyed screen.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 提交考试答案
     */
    class updateTestResultThread extends Thread {
        private String answers;
        private String date;
        /**
         * Created together with the thread object on the main thread, so posted runnables run on
         * the main looper; a Handler created inside run() would have no looper to attach to.
         */
        private Handler handler = new Handler();

        public updateTestResultThread(String answers) {
            this.answers = answers;
            // Records when the user submitted, not when the request goes out.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }

        @Override
        public void run() {
            // A blocking network call on this worker thread; null means no usable response.
            final ExamResultBean result = new GetReturnTest(ExamID, date, answers, MyApplication.myUser.getUserID(), "1").connect();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (result == null) {
                        ToastUtil.showToast("提交失败，请检查网络设置");
                    } else if ("1".equals(result.getResult())) {
                        // Only a successful submit stops the clock; after the other outcomes the
                        // countdown keeps running.
                        if (timer != null) {
                            timer.cancel();
                        }
                        showSubmitDialog(result.getScore());
                    } else if ("-1".equals(result.getResult())) {
                        ToastUtil.showToast("考试次数已满");
                    } else if ("-2".equals(result.getResult())) {
                        ToastUtil.showToast("提交失败");
                    } else if ("-3".equals(result.getResult())) {
                        ToastUtil.showToast("提交成功，答案格式有误");
                    } else {
                        ToastUtil.showToast("提交失败，请检查网络设置");
                    }
                }
            });
        }
    }

    /**
     * 获取试题
     */
    class getTestInfoThread extends Thread {
        List<ThemeString> list = null;
        private Handler handler = new Handler();

        @Override
        public void run() {
            // Runs on the worker; the list reaches the main thread through the posted Runnable.
            list = new GetTestItemInfo(ExamID).connect();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // An empty or failed fetch leaves the pager empty and starts no timer, but the
                    // loading dialog is still dismissed below.
                    if (list != null && list.size() > 0) {
                        for (ThemeString data : list) {
                            QuestionnaireAnSwerInfo info = new QuestionnaireAnSwerInfo();
                            info.setRID(data.getRID());
                            info.setQuestionId(data.getThemeID());
                            info.setQuestionName(data.getThemeTitle());
                            info.setQuestionType(data.getThemeType() + "");
                            // Items map by position onto options A to F; missing options are "".
                            String[] titles = {"", "", "", "", "", ""};
                            // Flags that are not filled stay null, while titles default to "".
                            String[] flags = new String[6];
                            // Items past the sixth are dropped, and a null item list leaves every
                            // option empty.
                            for (int k = 0; data.getItemString() != null && k < data.getItemString().size() && k < 6; k++) {
                                ItemString item = data.getItemString().get(k);
                                titles[k] = item.getThemeItemTitle();
                                flags[k] = item.getThemeItemFlag();
                            }
                            info.setOptionA(titles[0]);
                            info.setFlagA(flags[0]);
                            info.setOptionB(titles[1]);
                            info.setFlagB(flags[1]);
                            info.setOptionC(titles[2]);
                            info.setFlagC(flags[2]);
                            info.setOptionD(titles[3]);
                            info.setFlagD(flags[3]);
                            info.setOptionE(titles[4]);
                            info.setFlagE(flags[4]);
                            info.setOptionF(titles[5]);
                            info.setFlagF(flags[5]);
                            dataItems.add(info);
                        }
                        for (int i = 0; i < dataItems.size(); i++) {
                            viewItems.add(getLayoutInflater().inflate(R.layout.vote_submit_viewpager_item, null));
                        }
                        pagerAdapter = new QuestionnaireSubmitAdapter(ExamContentActivity.this, viewItems, dataItems);
                        viewPager.setAdapter(pagerAdapter);
                        // The countdown starts only after the questions are on screen.
                        startTimer();
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Counts Time_Limit minutes down; at zero only submitting is left.
     */
    private void startTimer() {
        // Limits of 0 or less show "不限时" and leave timer null, which onDestroy and the submit
        // handler both check.
        if (timeLimit <= 0) {
            timeTv.setText("不限时");
            return;
        }
        // The 60000L keeps the product a long. Example: 90 minutes gives 5,400,000 ms, and a tick
        // with 5,399,000 left shows 89:59. Limits over 99 minutes show three-digit minutes,
        // because %02d only pads.
        timer = new CountDownTimer(timeLimit * 60000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long s = millisUntilFinished / 1000;
                timeTv.setText(String.format("剩余时间: %02d:%02d", s / 60, s % 60));
            }

            @Override
            public void onFinish() {
                timeTv.setText("剩余时间: 00:00");
                // Opens the non-cancelable, submit-only dialog.
                showTimeOutDialog(false, "0");
            }
        }.start();
    }
}
