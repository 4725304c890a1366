/*
 * Runs a questionnaire screen: it fetches the questions for the exam ID passed in the Intent on a
 * background thread, turns each one into a QuestionnaireAnSwerInfo, and shows one pager page per
 * question through QuestionnaireSubmitAdapter. The user's answers collect in questionInfos. When
 * the user confirms submission, uploadQuestionnaire encodes them into one delimited string against
 * the option flags held in dataItems. A second background thread posts that string and reports the
 * server's result code. Both worker threads hand their results back through a Handler created on
 * the UI thread, so every view and dialog change happens on that thread.
 */
package com.calnevio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.calnevio.bean.QuestionnaireAnSwerInfo;
import com.calnevio.bean.SaveQuestionInfo;
import com.calnevio.bean.ThemeString;
import com.calnevio.http.GetQuestionnaireInfo;
import com.calnevio.http.GetReturnQuestionnaire;
import com.calnevio.utils.ToastUtil;
import com.calnevio.view.ViewPagerScroller;
import com.calnevio.view.VoteSubmitViewPager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Back presses and the toolbar back icon both route to a confirmation dialog, so the screen closes
 * only through a dialog button.
 */
public class QuestionnaireContentActivity extends Activity {

    /**
     * Gets its scroller swapped by initViewPagerScroll and its adapter set only after the
     * questions have loaded.
     */
    VoteSubmitViewPager viewPager;
    QuestionnaireSubmitAdapter pagerAdapter;
    /**
     * Holds one inflated page per question, in the same order as dataItems. The adapter receives
     * both lists together.
     */
    List<View> viewItems = new ArrayList<View>();
    /**
     * Holds one entry per question, in server order. uploadQuestionnaire reads option flags from
     * it by the same index as the answer list, so the two lists must stay aligned.
     */
    List<QuestionnaireAnSwerInfo> dataItems = new ArrayList<QuestionnaireAnSwerInfo>();
    private ImageView leftIv;
    private ProgressDialog progressDialog;
    public List<Map<String, SaveQuestionInfo>> list = new ArrayList<Map<String, SaveQuestionInfo>>();
    /**
     * Passed to uploadQuestionnaire when submission is confirmed. Entry i must describe the same
     * question as dataItems entry i.
     */
    public List<SaveQuestionInfo> questionInfos = new ArrayList<SaveQuestionInfo>();//答案
    /**
     * Replaced in loadData by the Intent extra, which is null if the starter did not supply
     * "ExamID". It is sent unchanged to both network calls.
     */
    private String ExamID = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_questionnaire_content);
        // initView must run before loadData, because the load thread's result dismisses
        // progressDialog and sets the adapter on viewPager, and both are created here.
        initView();
        loadData();
    }

    public void initView() {
        // The dialog is shown before any data is requested and is dismissed when the load result
        // arrives, whether or not any questions came back.
        progressDialog = ProgressDialog.show(this, "", "Loading...", true, false);
        progressDialog.setCanceledOnTouchOutside(true);
        leftIv = (ImageView) findViewById(R.id.icon_back);
        leftIv.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.titie);
        title.setText("问卷调查");
        viewPager = (VoteSubmitViewPager) findViewById(R.id.vote_submit_viewpager);
        leftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeOutDialog(true, "1");
            }
        });
        // Must run after viewPager is looked up, since the replacement scroller is built from the
        // pager's context.
        this.initViewPagerScroll();


    }

    private void loadData() {
        ExamID = getIntent().getStringExtra("ExamID");
        // The network fetch runs off the UI thread. Its Handler is created here, on the UI thread,
        // so the posted result runs there.
        new getTestInfoThread().start();
    }


    /**
     * Uses reflection to replace ViewPager's private scroller with a ViewPagerScroller, which
     * changes how page changes scroll. Any reflection failure is swallowed and the pager keeps its
     * default scroller.
     */
    private void initViewPagerScroll() {
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(
                    viewPager.getContext());
            // The field is set on this particular pager instance, so other ViewPagers are not
            // affected.
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {

        } catch (IllegalArgumentException e) {

        } catch (IllegalAccessException e) {

        }
    }

    /**
     * Lets other code, such as the page adapter, move the pager to a given question index.
     */
    public void setCurrentView(int index) {
        viewPager.setCurrentItem(index);
    }

    /**
     * 测试结果
     *
     * @param questionInfos
     */
    public void uploadQuestionnaire(List<SaveQuestionInfo> questionInfos) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < questionInfos.size(); i++) {
            SaveQuestionInfo saveQuestionInfo = questionInfos.get(i);
            // For types "0" and "1", one letter A to F picks the flag of that option from
            // dataItems at the same index. Any other selection value adds nothing for the
            // question.
            if (saveQuestionInfo.getQuestionType().equals("0") || saveQuestionInfo.getQuestionType().equals("1")) {
                switch (saveQuestionInfo.getQuestionSelect()) {
                    case "A":
                        builder.append(saveQuestionInfo.getRid() + "\u25b3" + dataItems.get(i).getFlagA() + "\u25b3" + "\u7a7a" + "\u2642");
                        break;
                    case "B":
                        builder.append(saveQuestionInfo.getRid() + "\u25b3" + dataItems.get(i).getFlagB() + "\u25b3" + "\u7a7a" + "\u2642");
                        break;
                    case "C":
                        builder.append(saveQuestionInfo.getRid() + "\u25b3" + dataItems.get(i).getFlagC() + "\u25b3" + "\u7a7a" + "\u2642");
                        break;
                    case "D":
                        builder.append(saveQuestionInfo.getRid() + "\u25b3" + dataItems.get(i).getFlagD() + "\u25b3" + "\u7a7a" + "\u2642");
                        break;
                    case "E":
                        builder.append(saveQuestionInfo.getRid() + "\u25b3" + dataItems.get(i).getFlagE() + "\u25b3" + "\u7a7a" + "\u2642");
                        break;
                    case "F":
                        builder.append(saveQuestionInfo.getRid() + "\u25b3" + dataItems.get(i).getFlagF() + "\u25b3" + "\u7a7a" + "\u2642");
                        break;
                }

            } else if (saveQuestionInfo.getQuestionType().equals("2")) {
                String select = saveQuestionInfo.getQuestionSelect();
                char[] chars = select.toCharArray();
                // The selection is sorted so entries go out in option order. For example, "CA"
                // becomes "AC", which appends one entry with flagA and then one with flagC, both
                // with the same rid. Characters outside A to F are skipped.
                Arrays.sort(chars);
                for (int j = 0, len = chars.length; j < len; j++) {
                    char c = chars[j];
                    switch (c) {
                        case 'A':
                            builder.append(saveQuestionInfo.getRid() + "\u25b3" + dataItems.get(i).getFlagA() + "\u25b3" + "\u7a7a" + "\u2642");
                            break;
                        case 'B':
                            builder.append(saveQuestionInfo.getRid() + "\u25b3" + dataItems.get(i).getFlagB() + "\u25b3" + "\u7a7a" + "\u2642");
                            break;
                        case 'C':
                            builder.append(saveQuestionInfo.getRid() + "\u25b3" + dataItems.get(i).getFlagC() + "\u25b3" + "\u7a7a" + "\u2642");
                            break;
                        case 'D':
                            builder.append(saveQuestionInfo.getRid() + "\u25b3" + dataItems.get(i).getFlagD() + "\u25b3" + "\u7a7a" + "\u2642");
                            break;
                        case 'E':
                            builder.append(saveQuestionInfo.getRid() + "\u25b3" + dataItems.get(i).getFlagE() + "\u25b3" + "\u7a7a" + "\u2642");
                            break;
                        case 'F':
                            builder.append(saveQuestionInfo.getRid() + "\u25b3" + dataItems.get(i).getFlagF() + "\u25b3" + "\u7a7a" + "\u2642");
                            break;
                    }
                }
            } else if (saveQuestionInfo.getQuestionType().equals("3")) {
                // Type "3" always sends option A's flag, and the third field carries the user's
                // selection text instead of the fixed placeholder.
                builder.append(saveQuestionInfo.getRid() + "\u25b3" + dataItems.get(i).getFlagA() + "\u25b3" + saveQuestionInfo.getQuestionSelect() + "\u2642");
            } else {
                // Any other type sends the question ID in the second field instead of an option
                // flag.
                builder.append(saveQuestionInfo.getRid() + "\u25b3" + saveQuestionInfo.getQuestionId() + "\u25b3" + saveQuestionInfo.getQuestionSelect() + "\u2642");
            }
        }
        Log.e("uploadQuestionnaire", builder.toString());
        // The encoded string is captured now, and the upload thread's Handler is bound to the
        // calling thread, which is the UI thread when this is reached from a dialog button.
        new updateTestResultThread(builder.toString()).start();
    }


    /**
     * 提交/退出确认提示
     */
    public void showTimeOutDialog(boolean canCancel, final String backtype) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示！");
        builder.setMessage("已经没有下一题了，你确定提交吗？");
        // backtype picks the message: "0" means time ran out, "2" is a normal submit from the last
        // question, and "1" is leaving via back. Any other value keeps the default message set
        // just above.
        if (backtype.equals("0")) {//答题时间结束
            builder.setMessage("您的答题时间结束,是否提交?");
        } else if (backtype.equals("2")) {//最后一题正常提交
            builder.setMessage("确定提交吗?");
        } else if (backtype.equals("1")) {//返回按钮点击 退出
            builder.setMessage("您要结束本次问卷调查吗？");
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                // Only "0" and "2" submit. Every other backtype closes the activity without
                // uploading.
                if (backtype.equals("0") || backtype.equals("2")) {
                    uploadQuestionnaire(questionInfos);
                } else {
                    finish();
                }
            }
        });
        // Both branches only dismiss, so cancelling leaves the user on the current question
        // whatever backtype is.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (backtype.equals("0") || backtype.equals("2")) {
                    arg0.dismiss();
                } else {
                    arg0.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * 提交成功提示
     */
    public void showSubmitDialog(final String score) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示！");
        // The dialog cannot be cancelled, so the only way out is the button, which also closes the
        // activity.
        builder.setCancelable(false);
        builder.setMessage("提交成功，感谢您的参与!");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * 重写返回按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key stops the default handling from closing the activity, and the
        // confirmation dialog decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showTimeOutDialog(true, "1");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 提交问卷答案
     */
    class updateTestResultThread extends Thread {
        /**
         * Holds the encoded answer string built by uploadQuestionnaire.
         */
        private String Data;
        private String date;
        private Handler handler;

        public updateTestResultThread(String result) {
            this.Data = result;
            // The timestamp records when the upload was requested, not when the request is
            // actually sent.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = sdf.format(new Date());
            // The Handler binds to the thread that builds this object, so the result callback runs
            // on the UI thread when this thread is created from a click.
            handler = new Handler();
        }

        @Override
        public void run() {
            // This blocking network call runs on the worker thread. It reads the current user from
            // MyApplication, which must already be set.
            final ExamResultBean examResult = new GetReturnQuestionnaire(ExamID, date, Data, MyApplication.myUser.getUserID(), "1").connect();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // "1" opens the success dialog. "-1", "-2" and "-3" each show their own toast.
                    // A null result or any other code shows the same network-failure toast.
                    if (examResult != null) {
                        if ("1".equals(examResult.getResult())) {
                            showSubmitDialog(examResult.getScore());
                        } else if ("-1".equals(examResult.getResult())) {
                            ToastUtil.showToast("填写次数已满");
                        } else if ("-2".equals(examResult.getResult())) {
                            ToastUtil.showToast("提交失败");
                        } else if ("-3".equals(examResult.getResult())) {
                            ToastUtil.showToast("提交成功，答案格式有误");
                        } else {
                            ToastUtil.showToast("提交失败，请检查网络设置");
                        }
                    } else {
                        ToastUtil.showToast("提交失败，请检查网络设置");
                    }
                }
            });
        }
    }


    /**
     * 获取试题  问卷调查
     */
    class getTestInfoThread extends Thread {
        List<ThemeString> list = null;
        /**
         * Created as a field initializer, so it binds to the thread that constructs this object,
         * which is the UI thread in loadData.
         */
        private Handler handler = new Handler();

        public getTestInfoThread() {

        }

        @Override
        public void run() {
            // A blocking fetch. The list is read later inside the posted Runnable, after this
            // assignment has completed.
            list = new GetQuestionnaireInfo(ExamID).connect();
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // A null or empty list builds no pages, and the pager is left without an
                    // adapter.
                    if (list != null && list.size() > 0) {
                        for (ThemeString data : list) {
                            QuestionnaireAnSwerInfo info = new QuestionnaireAnSwerInfo();
                            info.setRID(data.getRID());
                            info.setQuestionId(data.getThemeID());
                            info.setQuestionName(data.getThemeTitle());
                            info.setQuestionType(data.getThemeType() + "");
                            // Items fill options A onward in order. Slots with no item get an
                            // empty title, and their flags are left unset. For example, 3 items
                            // fill A, B and C and blank D to F. Zero items, or more than six, fall
                            // to the last branch and blank all six options.
                            if (data.getItemString().size() == 6) {
                                info.setOptionA(data.getItemString().get(0).getThemeItemTitle());
                                info.setFlagA(data.getItemString().get(0).getThemeItemFlag());
                                info.setOptionB(data.getItemString().get(1).getThemeItemTitle());
                                info.setFlagB(data.getItemString().get(1).getThemeItemFlag());
                                info.setOptionC(data.getItemString().get(2).getThemeItemTitle());
                                info.setFlagC(data.getItemString().get(2).getThemeItemFlag());
                                info.setOptionD(data.getItemString().get(3).getThemeItemTitle());
                                info.setFlagD(data.getItemString().get(3).getThemeItemFlag());
                                info.setOptionE(data.getItemString().get(4).getThemeItemTitle());
                                info.setFlagE(data.getItemString().get(4).getThemeItemFlag());
                                info.setOptionF(data.getItemString().get(5).getThemeItemTitle());
                                info.setFlagF(data.getItemString().get(5).getThemeItemFlag());
                            } else if (data.getItemString().size() == 5) {
                                info.setOptionA(data.getItemString().get(0).getThemeItemTitle());
                                info.setFlagA(data.getItemString().get(0).getThemeItemFlag());
                                info.setOptionB(data.getItemString().get(1).getThemeItemTitle());
                                info.setFlagB(data.getItemString().get(1).getThemeItemFlag());
                                info.setOptionC(data.getItemString().get(2).getThemeItemTitle());
                                info.setFlagC(data.getItemString().get(2).getThemeItemFlag());
                                info.setOptionD(data.getItemString().get(3).getThemeItemTitle());
                                info.setFlagD(data.getItemString().get(3).getThemeItemFlag());
                                info.setOptionE(data.getItemString().get(4).getThemeItemTitle());
                                info.setFlagE(data.getItemString().get(4).getThemeItemFlag());
                                info.setOptionF("");
                            } else if (data.getItemString().size() == 4) {
                                info.setOptionA(data.getItemString().get(0).getThemeItemTitle());
                                info.setFlagA(data.getItemString().get(0).getThemeItemFlag());
                                info.setOptionB(data.getItemString().get(1).getThemeItemTitle());
                                info.setFlagB(data.getItemString().get(1).getThemeItemFlag());
                                info.setOptionC(data.getItemString().get(2).getThemeItemTitle());
                                info.setFlagC(data.getItemString().get(2).getThemeItemFlag());
                                info.setOptionD(data.getItemString().get(3).getThemeItemTitle());
                                info.setFlagD(data.getItemString().get(3).getThemeItemFlag());
                                info.setOptionE("");
                                info.setOptionF("");
                            } else if (data.getItemString().size() == 3) {
                                info.setOptionA(data.getItemString().get(0).getThemeItemTitle());
                                info.setFlagA(data.getItemString().get(0).getThemeItemFlag());
                                info.setOptionB(data.getItemString().get(1).getThemeItemTitle());
                                info.setFlagB(data.getItemString().get(1).getThemeItemFlag());
                                info.setOptionC(data.getItemString().get(2).getThemeItemTitle());
                                info.setFlagC(data.getItemString().get(2).getThemeItemFlag());
                                info.setOptionD("");
                                info.setOptionE("");
                                info.setOptionF("");
                            } else if (data.getItemString().size() == 2) {
                                info.setOptionA(data.getItemString().get(0).getThemeItemTitle());
                                info.setFlagA(data.getItemString().get(0).getThemeItemFlag());
                                info.setOptionB(data.getItemString().get(1).getThemeItemTitle());
                                info.setFlagB(data.getItemString().get(1).getThemeItemFlag());
                                info.setOptionC("");
                                info.setOptionD("");
                                info.setOptionE("");
                                info.setOptionF("");
                            } else if (data.getItemString().size() == 1) {
                                info.setOptionA(data.getItemString().get(0).getThemeItemTitle());
                                info.setFlagA(data.getItemString().get(0).getThemeItemFlag());
                                info.setOptionB("");
                                info.setOptionC("");
                                info.setOptionD("");
                                info.setOptionE("");
                                info.setOptionF("");
                            } else {
                                info.setOptionA("");
                                info.setOptionB("");
                                info.setOptionC("");
                                info.setOptionD("");
                                info.setOptionE("");
                                info.setOptionF("");
                            }

                            // Appending rather than replacing means dataItems grows on each load.
                            // A single load per activity keeps indexes matching the server order.
                            dataItems.add(info);
                        }

                        // One page view is inflated for each question, so both lists passed to the
                        // adapter have the same size.
                        for (int i = 0; i < dataItems.size(); i++) {
                            View view = getLayoutInflater().inflate(R.layout.vote_submit_viewpager_item, null);
                            viewItems.add(view);
                        }
                        pagerAdapter = new QuestionnaireSubmitAdapter(QuestionnaireContentActivity.this, viewItems, dataItems);
                        viewPager.setAdapter(pagerAdapter);
                        // Allows the pager's parent to intercept touch events again.
                        viewPager.getParent().requestDisallowInterceptTouchEvent(false);//允许父布局拦截触摸事件

                    }
                    // Runs after a successful build and after an empty or failed fetch alike, so
                    // the loading dialog never stays up once the result arrives.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }


}
