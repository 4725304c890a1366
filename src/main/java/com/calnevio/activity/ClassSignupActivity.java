/*
 * Shows a class sign-up form and submits it. The form is blank for a new signup, or prefilled from
 * the server when the intent's sign_type is "change_info". initView reads the intent's
 * comma-separated class_mark flags to show or hide thirteen optional rows. It then starts
 * background threads that fetch the grade list, the nation and education lists when those rows are
 * shown, and the existing record in change mode. Each thread posts its result back to the main
 * thread, where initGradeSp, initNationSp, initEducationSp and initSignDatas fill spinners and
 * fields; because these can finish in any order, both the spinner builders and initSignDatas try
 * to select the stored codes. Pressing sign runs checkInfoComp, which validates the form, copies
 * it into signUpBean and starts SignUpConfirmClass to send it as JSON; a success reply opens a
 * dialog that returns result code 1.
 */
package com.calnevio.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.EducationSpinner;
import com.calnevio.bean.NationSipnner;
import com.calnevio.bean.PostSpinner;
import com.calnevio.bean.SignUpBean;
import com.calnevio.http.GetEducationList;
import com.calnevio.http.GetNationList;
import com.calnevio.http.GetPostList;
import com.calnevio.http.GetSignupInfo;
import com.calnevio.http.SignUpConfirm;
import com.calnevio.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassSignupActivity extends BaseActivity {
    private ImageView icon_back;

    private EditText signup_user_nameEt;
    private EditText signup_company_codeEt;
    private EditText signup_dutyEt;
    private EditText signup_phoneEt;
    private EditText signup_cardEt;
    private EditText signup_telEt;
    private EditText signup_bachelorEt;
    private EditText signup_native_placeEt;
    private EditText signup_birth_placeEt;
    private EditText signup_currentpost_timeEt;
    private EditText signup_currentlevel_timeEt;
    private EditText signup_startwork_timeEt;
    private EditText signup_joinparty_timeEt;
    private EditText signup_partisanEt;
    private EditText signup_emailEt;
    private EditText signup_remarksEt;

    /**
     * Spinner positions map one-to-one to indexes in gradeList, nationList and educationList,
     * because each adapter is built from its list in list order; checkInfoComp relies on this when
     * it turns a selected position back into a code.
     */
    private Spinner signup_gradesSp;
    private Spinner signup_nationSp;
    private Spinner signup_educationSp;
    /**
     * initSignDatas checks boy_usex when the stored usex is "1" and girl_usex for any other
     * non-null value; a null value leaves the layout's default checked state.
     */
    private RadioButton boy_usex;
    private RadioButton girl_usex;
    private Button signup_signBtn;
    private Context mContext;
    /**
     * Wrapper rows whose visibility follows class_mark, so a hidden flag hides the label and input
     * together.
     */
    private LinearLayout signup_nation_ll;
    private LinearLayout signup_card_ll;
    private LinearLayout signup_tel_ll;
    private LinearLayout signup_education_ll;
    private LinearLayout signup_bachelor_ll;
    private LinearLayout signup_native_place_ll;
    private LinearLayout signup_birth_place_ll;
    private LinearLayout signup_currentpost_time_ll;
    private LinearLayout signup_currentlevel_time_ll;
    private LinearLayout signup_startwork_time_ll;
    private LinearLayout signup_joinparty_time_ll;
    private LinearLayout signup_partisan_ll;
    private LinearLayout signup_email_ll;
    // Flags ("1" = shown and required) for the optional fields, in order: nation, card, tel,
    // education, bachelor, native place, birth place, current post time, current level time,
    // start work time, join party time, partisan, email
    String[] class_mark = null;
    /**
     * Each list is assigned on its fetch thread and read on the main thread; it is null until that
     * fetch has finished, and the spinner builders and checkInfoComp all test for null first.
     */
    List<NationSipnner> nationList = null;
    List<PostSpinner> gradeList = null;
    List<EducationSpinner> educationList = null;
    /**
     * Timestamp pattern with milliseconds, used only to stamp ctime at submission; it is created
     * in onCreate before initView and then used from the SignUpConfirmClass thread.
     */
    SimpleDateFormat formatter;
    /**
     * Starts as an empty bean and is replaced by the server record in change mode; checkInfoComp
     * writes the form into this same object, so any field it does not overwrite keeps whatever was
     * loaded.
     */
    SignUpBean signUpBean;
    /**
     * sign_type "change_info" selects edit mode; tc_id is the intent's int extra as text, "0" when
     * the extra is missing.
     */
    String sign_type, tc_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_signup);
        mContext = this;
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        initView();
    }

    public void initView() {

        // Precondition: the intent must carry class_mark with at least 13 comma-separated entries,
        // plus sign_type, because indexes 0 to 12 are read below without bounds checks and
        // sign_type.equals is called directly.
        class_mark = getIntent().getStringExtra("class_mark").split(",");
        tc_id = getIntent().getIntExtra("tc_id", 0) + "";
        sign_type = getIntent().getStringExtra("sign_type");
        signUpBean = new SignUpBean();
        // The record fetch starts before any view is looked up; this works because the thread
        // touches views only through a Runnable posted to the main thread, which cannot run until
        // initView and onCreate have returned and every view field is assigned.
        if (sign_type.equals("change_info")) {
            initDataThreads myThread = new initDataThreads(this);
            myThread.start();
        }
        signup_user_nameEt = (EditText) findViewById(R.id.signup_user_nameEt);
        // Name and company start from the logged-in user; in change mode initSignDatas later
        // overwrites the company with the stored company name.
        signup_user_nameEt.setText(MyApplication.myUser.getUsername());
        signup_company_codeEt = (EditText) findViewById(R.id.signup_company_codeEt);
        signup_company_codeEt.setText(MyApplication.myUser.getUsergroup());
        signup_dutyEt = (EditText) findViewById(R.id.signup_dutyEt);
        signup_phoneEt = (EditText) findViewById(R.id.signup_phoneEt);
        signup_cardEt = (EditText) findViewById(R.id.signup_cardEt);
        signup_telEt = (EditText) findViewById(R.id.signup_telEt);
        signup_bachelorEt = (EditText) findViewById(R.id.signup_bachelorEt);
        signup_native_placeEt = (EditText) findViewById(R.id.signup_native_placeEt);
        signup_birth_placeEt = (EditText) findViewById(R.id.signup_birth_placeEt);
        signup_currentpost_timeEt = (EditText) findViewById(R.id.signup_currentpost_timeEt);
        signup_currentlevel_timeEt = (EditText) findViewById(R.id.signup_currentlevel_timeEt);
        signup_startwork_timeEt = (EditText) findViewById(R.id.signup_startwork_timeEt);
        signup_joinparty_timeEt = (EditText) findViewById(R.id.signup_joinparty_timeEt);
        signup_partisanEt = (EditText) findViewById(R.id.signup_partisanEt);
        signup_emailEt = (EditText) findViewById(R.id.signup_emailEt);
        signup_remarksEt = (EditText) findViewById(R.id.signup_remarksEt);

        signup_gradesSp = (Spinner) findViewById(R.id.signup_gradesSp);
        // The grade list is fetched in every mode, because a grade selection is always required at
        // submission.
        initGradeSpThreads myThread2 = new initGradeSpThreads(this);
        myThread2.start();
        signup_nationSp = (Spinner) findViewById(R.id.signup_nationSp);
        signup_educationSp = (Spinner) findViewById(R.id.signup_educationSp);
        boy_usex = (RadioButton) findViewById(R.id.boy_usex);
        girl_usex = (RadioButton) findViewById(R.id.girl_usex);
        signup_signBtn = (Button) findViewById(R.id.signup_signBtn);

        signup_nation_ll = (LinearLayout) findViewById(R.id.signup_nation_ll);
        signup_card_ll = (LinearLayout) findViewById(R.id.signup_card_ll);
        signup_tel_ll = (LinearLayout) findViewById(R.id.signup_tel_ll);
        signup_nation_ll = (LinearLayout) findViewById(R.id.signup_nation_ll);
        signup_education_ll = (LinearLayout) findViewById(R.id.signup_education_ll);
        signup_bachelor_ll = (LinearLayout) findViewById(R.id.signup_bachelor_ll);
        signup_native_place_ll = (LinearLayout) findViewById(R.id.signup_native_place_ll);
        signup_birth_place_ll = (LinearLayout) findViewById(R.id.signup_birth_place_ll);
        signup_currentpost_time_ll = (LinearLayout) findViewById(R.id.signup_currentpost_time_ll);
        signup_currentlevel_time_ll = (LinearLayout) findViewById(R.id.signup_currentlevel_time_ll);
        signup_startwork_time_ll = (LinearLayout) findViewById(R.id.signup_startwork_time_ll);
        signup_joinparty_time_ll = (LinearLayout) findViewById(R.id.signup_joinparty_time_ll);
        signup_partisan_ll = (LinearLayout) findViewById(R.id.signup_partisan_ll);
        signup_email_ll = (LinearLayout) findViewById(R.id.signup_email_ll);

        // A flag of "1" shows its row, and any other value hides it; nation and education also
        // start their list fetches only when shown, which is why checkInfoComp reads those lists
        // only under the same flags.
        if ("1".equals(class_mark[0])) {
            signup_nation_ll.setVisibility(View.VISIBLE);
            initNationSpThreads myThread3 = new initNationSpThreads(this);
            myThread3.start();
        } else {
            signup_nation_ll.setVisibility(View.GONE);
        }
        if ("1".equals(class_mark[1])) {
            signup_card_ll.setVisibility(View.VISIBLE);
        } else {
            signup_card_ll.setVisibility(View.GONE);
        }
        if ("1".equals(class_mark[2])) {
            signup_tel_ll.setVisibility(View.VISIBLE);
        } else {
            signup_tel_ll.setVisibility(View.GONE);
        }

        if ("1".equals(class_mark[3])) {
            signup_education_ll.setVisibility(View.VISIBLE);
            initEducationSpThreads myThread4 = new initEducationSpThreads(this);
            myThread4.start();
        } else {
            signup_education_ll.setVisibility(View.GONE);
        }
        if ("1".equals(class_mark[4])) {
            signup_bachelor_ll.setVisibility(View.VISIBLE);
        } else {
            signup_bachelor_ll.setVisibility(View.GONE);
        }
        if ("1".equals(class_mark[5])) {
            signup_native_place_ll.setVisibility(View.VISIBLE);
        } else {
            signup_native_place_ll.setVisibility(View.GONE);
        }
        if ("1".equals(class_mark[6])) {
            signup_birth_place_ll.setVisibility(View.VISIBLE);
        } else {
            signup_birth_place_ll.setVisibility(View.GONE);
        }
        if ("1".equals(class_mark[7])) {
            signup_currentpost_time_ll.setVisibility(View.VISIBLE);
        } else {
            signup_currentpost_time_ll.setVisibility(View.GONE);
        }
        if ("1".equals(class_mark[8])) {
            signup_currentlevel_time_ll.setVisibility(View.VISIBLE);
        } else {
            signup_currentlevel_time_ll.setVisibility(View.GONE);
        }
        if ("1".equals(class_mark[9])) {
            signup_startwork_time_ll.setVisibility(View.VISIBLE);
        } else {
            signup_startwork_time_ll.setVisibility(View.GONE);
        }
        if ("1".equals(class_mark[10])) {
            signup_joinparty_time_ll.setVisibility(View.VISIBLE);
        } else {
            signup_joinparty_time_ll.setVisibility(View.GONE);
        }
        if ("1".equals(class_mark[11])) {
            signup_partisan_ll.setVisibility(View.VISIBLE);
        } else {
            signup_partisan_ll.setVisibility(View.GONE);
        }
        if ("1".equals(class_mark[12])) {
            signup_email_ll.setVisibility(View.VISIBLE);
        } else {
            signup_email_ll.setVisibility(View.GONE);
        }

        signup_signBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                checkInfoComp();

            }
        });


        icon_back = (ImageView) findViewById(R.id.icon_back);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassSignupActivity.this.finish();
            }
        });

    }


    /**
     * Fetches the existing signup for tc_id and the current user. The Handler field is created
     * when this thread object is constructed, which happens on the main thread in initView, so the
     * posted Runnable runs on the main thread.
     */
    class initDataThreads extends Thread {
        private Handler handler = new Handler();

        public initDataThreads(ClassSignupActivity activity) {
        }

        @Override
        public void run() {
            // connect() runs on this background thread; a null result leaves the blank bean and
            // the form unchanged.
            final SignUpBean bean = new GetSignupInfo(tc_id, MyApplication.myUser.getUserID()).connect();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (bean != null) {
                        signUpBean = bean;
                        initSignDatas();

                    }
                }
            });
        }
    }

    /**
     * Copies the fetched record into the form on the main thread. Grade, nation and education
     * selections here work only if those lists have already arrived; if not, the matching spinner
     * builder makes the selection when its list comes in, because signUpBean is already the loaded
     * record by then.
     */
    public void initSignDatas() {
        if (signUpBean.getUsex() != null) {
            if (signUpBean.getUsex().equals("1")) {
                boy_usex.setChecked(true);
                girl_usex.setChecked(false);
            } else {
                boy_usex.setChecked(false);
                girl_usex.setChecked(true);
            }
        }
        signup_company_codeEt.setText(signUpBean.getCompanyname());
        signup_dutyEt.setText(signUpBean.getUser_duty());

        // A null gradeList means the grade fetch has not finished; initGradeSp will then select
        // the stored grade itself.
        if (gradeList != null) {
            for (int i = 0; i < gradeList.size(); i++) {
                // getCode() + "" turns the code into text so it can be compared with the stored
                // string; for example, a code of 3 matches a stored "3". The first match wins.
                if (signUpBean.getPost_grades().equals(gradeList.get(i).getCode() + "")) {

                    signup_gradesSp.setSelection(i, true);
                    break;
                }
            }


        }
        // The nation and education lists may also have come before the record: select from them now.
        initNationSp();
        initEducationSp();


        signup_phoneEt.setText(signUpBean.getPhone());
        signup_cardEt.setText(signUpBean.getCard());
        signup_telEt.setText(signUpBean.getTel());
        signup_bachelorEt.setText(signUpBean.getBachelor());
        signup_birth_placeEt.setText(signUpBean.getBirth_place());
        if (signUpBean.getCurrentpost_time() != null) {
            // Ten characters is the length of a yyyy-MM-dd date, the form checkDate requires at
            // submission, so a longer stored value with a time part is cut down to its date;
            // values shorter than ten characters leave the field as it was.
            if (signUpBean.getCurrentpost_time().length() >= 10) {
                signup_currentpost_timeEt.setText(signUpBean.getCurrentpost_time().substring(0, 10));
            }

        }
        if (signUpBean.getCurrentlevel_time() != null) {
            if (signUpBean.getCurrentlevel_time().length() >= 10) {
                signup_currentlevel_timeEt.setText(signUpBean.getCurrentlevel_time().substring(0, 10));
            }
        }
        if (signUpBean.getStartwork_time() != null) {
            if (signUpBean.getStartwork_time().length() >= 10) {
                signup_startwork_timeEt.setText(signUpBean.getStartwork_time().substring(0, 10));
            }

        }
        if (signUpBean.getJoinparty_time() != null) {
            if (signUpBean.getJoinparty_time().length() >= 10) {
                signup_joinparty_timeEt.setText(signUpBean.getJoinparty_time().substring(0, 10));
            }
        }

        if (signUpBean.getPartisan() != null) {
            signup_partisanEt.setText(signUpBean.getPartisan());
        }
        signup_emailEt.setText(signUpBean.getEmail());
        signup_remarksEt.setText(signUpBean.getRemarks());

    }

    /**
     * Started only when flag 0 is "1". It assigns nationList on this thread, then rebuilds the
     * nation spinner on the main thread through the Handler created at construction.
     */
    class initNationSpThreads extends Thread {
        private Handler handler = new Handler();

        public initNationSpThreads(ClassSignupActivity activity) {
        }

        @Override
        public void run() {
            nationList = new GetNationList(MyApplication.myUser.getUserID()).connect();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initNationSp();
                }
            });
        }
    }

    /**
     * Started for every mode; it fills gradeList and then builds the grade spinner on the main
     * thread.
     */
    class initGradeSpThreads extends Thread {
        private Handler handler = new Handler();

        public initGradeSpThreads(ClassSignupActivity activity) {
        }

        @Override
        public void run() {
            gradeList = new GetPostList(MyApplication.myUser.getUserID()).connect();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initGradeSp();
                }
            });
        }
    }

    /**
     * Started only when flag 3 is "1"; it fills educationList and then builds the education
     * spinner on the main thread.
     */
    class initEducationSpThreads extends Thread {
        private Handler handler = new Handler();

        public initEducationSpThreads(ClassSignupActivity activity) {
        }

        @Override
        public void run() {
            educationList = new GetEducationList(MyApplication.myUser.getUserID()).connect();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initEducationSp();
                }
            });
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast, sending nothing.
     * Name, company, duty, phone, remarks and a grade are always required; flagged rows are
     * required only when their flag is "1". The text checks all run before signUpBean is touched,
     * but the grade, nation and education checks come after some bean fields are set, so a failure
     * there leaves those fields written but unsent.
     */
    public void checkInfoComp() {
        if (signup_user_nameEt.getText().toString().equals("")) {
            ToastUtil.showToast("请输入姓名");
            return;
        }
        if (signup_company_codeEt.getText().toString().equals("")) {
            ToastUtil.showToast("请输入单位");
            return;
        }
        if (signup_dutyEt.getText().toString().equals("")) {
            ToastUtil.showToast("请输入职务");
            return;
        }
        if (signup_phoneEt.getText().toString().equals("")) {
            ToastUtil.showToast("请输入手机号");
            return;
        }
        // Only text rows are checked here; the spinner rows, flags 0 and 3, are checked further
        // down while the bean is filled.
        if ("1".equals(class_mark[1])) {
            if (signup_cardEt.getText().toString().equals("")) {
                ToastUtil.showToast("请输入身份证号");
                return;
            }
        }
        if ("1".equals(class_mark[2])) {
            if (signup_telEt.getText().toString().equals("")) {
                ToastUtil.showToast("请输入办公电话");
                return;
            }
        }

        if ("1".equals(class_mark[4])) {
            if (signup_bachelorEt.getText().toString().equals("")) {
                ToastUtil.showToast("请输入学位");
                return;
            }
        }
        if ("1".equals(class_mark[5])) {
            if (signup_native_placeEt.getText().toString().equals("")) {
                ToastUtil.showToast("请输入籍贯");
                return;
            }
        }
        if ("1".equals(class_mark[6])) {
            if (signup_birth_placeEt.getText().toString().equals("")) {
                ToastUtil.showToast("请输入出生地");
                return;
            }
        }
        // A shown date row needs both non-empty text and a value that checkDate accepts; the two
        // failures show different toasts.
        if ("1".equals(class_mark[7])) {
            if (signup_currentpost_timeEt.getText().toString().equals("")) {
                ToastUtil.showToast("请输入任现职时间");
                return;
            } else {
                if (!checkDate(signup_currentpost_timeEt.getText().toString())) {
                    ToastUtil.showToast("请输入正确时间格式");
                    return;
                }
            }
        }

        if ("1".equals(class_mark[8])) {
            if (signup_currentlevel_timeEt.getText().toString().equals("")) {
                ToastUtil.showToast("请输入任现职级时间");
                return;
            } else {
                if (!checkDate(signup_currentlevel_timeEt.getText().toString())) {
                    ToastUtil.showToast("请输入正确时间格式");
                    return;
                }
            }
        }
        if ("1".equals(class_mark[9])) {
            if (signup_startwork_timeEt.getText().toString().equals("")) {
                ToastUtil.showToast("请输入参加工作时间");
                return;
            } else {
                if (!checkDate(signup_startwork_timeEt.getText().toString())) {
                    ToastUtil.showToast("请输入正确时间格式");
                    return;
                }
            }
        }

        if ("1".equals(class_mark[10])) {
            if (signup_joinparty_timeEt.getText().toString().equals("")) {
                ToastUtil.showToast("请输入入党时间");
                return;
            } else {
                if (!checkDate(signup_joinparty_timeEt.getText().toString())) {
                    ToastUtil.showToast("请输入正确时间格式");
                    return;
                }
            }
        }
        if ("1".equals(class_mark[11])) {
            if (signup_partisanEt.getText().toString().equals("")) {
                ToastUtil.showToast("请输入党派");
                return;
            }
        }
        if ("1".equals(class_mark[12])) {
            if (signup_emailEt.getText().toString().equals("")) {
                ToastUtil.showToast("请输入电子邮箱");
                return;
            }
        }

        // Remarks are required whatever the flags say.
        if (signup_remarksEt.getText().toString().equals("")) {
            ToastUtil.showToast("请输入备注");
            return;
        }

        // Account and user name both come from the logged-in username, not from the name field on
        // the form.
        signUpBean.setTc_id(tc_id);
        signUpBean.setAccount(MyApplication.myUser.getUsername());
        signUpBean.setUser_name(MyApplication.myUser.getUsername());

        if (boy_usex.isChecked()) {
            signUpBean.setUsex("1");
        } else {
            signUpBean.setUsex("0");
        }
        // This second test decides the stored value: "0" when girl_usex is checked, "1" otherwise.
        if (girl_usex.isChecked()) {
            signUpBean.setUsex("0");
        } else {
            signUpBean.setUsex("1");
        }
        signUpBean.setCompanyname(signup_company_codeEt.getText().toString());
        signUpBean.setUser_duty(signup_dutyEt.getText().toString());
        // getSelectedItemPosition is negative when nothing is selected, for example when the list
        // arrived empty and the adapter has no items; that case, and a list still null from an
        // unfinished fetch, both stop submission with a toast.
        if (gradeList == null || signup_gradesSp.getSelectedItemPosition() < 0) {
            ToastUtil.showToast("请选择职级");
            return;
        }
        // The selected position is used directly as the list index, following the same order the
        // adapter was built in.
        signUpBean.setPost_grades(gradeList.get(signup_gradesSp.getSelectedItemPosition()).getCode() + "");


        signUpBean.setPhone(signup_phoneEt.getText().toString());
        // Uses the same position-to-index mapping as the grade list. It needs nationList loaded
        // whenever flag 0 is "1".
        if ("1".equals(class_mark[0])) {
            if (nationList == null || signup_nationSp.getSelectedItemPosition() < 0) {
                ToastUtil.showToast("请选择民族");
                return;
            }
            signUpBean.setNation_code(nationList.get(signup_nationSp.getSelectedItemPosition()).getCode() + "");
        }
        // Hidden rows are not copied. In a new signup their bean fields stay unset and putOpt
        // leaves them out of the JSON; in change mode they keep the values loaded from the server
        // and are sent again.
        if ("1".equals(class_mark[1])) {
            signUpBean.setCard(signup_cardEt.getText().toString());
        }
        if ("1".equals(class_mark[2])) {
            signUpBean.setTel(signup_telEt.getText().toString());
        }
        // Needs educationList loaded whenever flag 3 is "1".
        if ("1".equals(class_mark[3])) {
            if (educationList == null || signup_educationSp.getSelectedItemPosition() < 0) {
                ToastUtil.showToast("请选择学历");
                return;
            }
            signUpBean.setEducation(educationList.get(signup_educationSp.getSelectedItemPosition()).getCode() + "");
        }
        if ("1".equals(class_mark[4])) {
            signUpBean.setBachelor(signup_bachelorEt.getText().toString());
        }
        if ("1".equals(class_mark[5])) {
            signUpBean.setNative_place(signup_native_placeEt.getText().toString());
        }
        if ("1".equals(class_mark[6])) {
            signUpBean.setBirth_place(signup_birth_placeEt.getText().toString());
        }
        if ("1".equals(class_mark[7])) {
            signUpBean.setCurrentpost_time(signup_currentpost_timeEt.getText().toString());
        }
        if ("1".equals(class_mark[8])) {
            signUpBean.setCurrentlevel_time(signup_currentlevel_timeEt.getText().toString());
        }
        if ("1".equals(class_mark[9])) {
            signUpBean.setStartwork_time(signup_startwork_timeEt.getText().toString());
        }
        if ("1".equals(class_mark[10])) {
            signUpBean.setJoinparty_time(signup_joinparty_timeEt.getText().toString());
        }
        if ("1".equals(class_mark[11])) {
            signUpBean.setPartisan(signup_partisanEt.getText().toString());
        }
        if ("1".equals(class_mark[12])) {
            signUpBean.setEmail(signup_emailEt.getText().toString());
        }
        signUpBean.setRemarks(signup_remarksEt.getText().toString());
        // The bean is serialised and sent on a background thread after this method returns.
        SignUpConfirmClass myThread = new SignUpConfirmClass(this);
        myThread.start();

    }


    /**
     * Serialises signUpBean to JSON and sends it with the user id and tc_id. Its Handler is
     * created in checkInfoComp on the main thread, so the reply is handled there.
     */
    class SignUpConfirmClass extends Thread {
        private Handler handler = new Handler();

        public SignUpConfirmClass(ClassSignupActivity activity) {
        }

        @Override
        public void run() {
            // ctime is stamped at send time with the millisecond pattern, so each submission
            // carries its own time.
            signUpBean.setCtime(formatter.format(System.currentTimeMillis()));
            // putOpt adds a key only when the value is non-null, so unset bean fields are absent
            // from the JSON rather than sent as null.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.putOpt("id", signUpBean.getId());
                jsonObject.putOpt("user_id", signUpBean.getUser_id());
                jsonObject.putOpt("account", signUpBean.getAccount());
                jsonObject.putOpt("ctime", signUpBean.getCtime());
                jsonObject.putOpt("statu", signUpBean.getStatu());
                jsonObject.putOpt("tc_id", signUpBean.getTc_id());
                jsonObject.putOpt("user_name", signUpBean.getUser_name());
                jsonObject.putOpt("usex", signUpBean.getUsex());
                jsonObject.putOpt("companyname", signUpBean.getCompanyname());
                jsonObject.putOpt("user_duty", signUpBean.getUser_duty());
                jsonObject.putOpt("post_grades", signUpBean.getPost_grades());
                jsonObject.putOpt("phone", signUpBean.getPhone());
                jsonObject.putOpt("nation_code", signUpBean.getNation_code());
                jsonObject.putOpt("card", signUpBean.getCard());
                jsonObject.putOpt("tel", signUpBean.getTel());
                jsonObject.putOpt("education", signUpBean.getEducation());
                jsonObject.putOpt("bachelor", signUpBean.getBachelor());
                jsonObject.putOpt("native_place", signUpBean.getNative_place());
                jsonObject.putOpt("birth_place", signUpBean.getBirth_place());
                jsonObject.putOpt("currentpost_time", signUpBean.getCurrentpost_time());
                jsonObject.putOpt("currentlevel_time", signUpBean.getCurrentlevel_time());
                jsonObject.putOpt("startwork_time", signUpBean.getStartwork_time());
                jsonObject.putOpt("joinparty_time", signUpBean.getJoinparty_time());
                jsonObject.putOpt("partisan", signUpBean.getPartisan());
                jsonObject.putOpt("email", signUpBean.getEmail());
                jsonObject.putOpt("remarks", signUpBean.getRemarks());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String result = new SignUpConfirm(MyApplication.myUser.getUserID(), tc_id, jsonObject.toString()).connect();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the two exact success replies, for an edit and for a new signup, open
                    // the dialog; any other reply is shown as a toast. The empty check comes
                    // first, so equals is never called on a null result.
                    if (!TextUtils.isEmpty(result) && (result.equals("修改信息成功") || result.equals("报名成功"))) {
                       sign_dialog(result);
                    } else {

                        ToastUtil.showToast(result);
                    }
                }
            });
        }

    }

    /**
     * Builds the nation spinner from nationList in list order. In change mode it selects the stored
     * nation code. A null list leaves the spinner without an adapter.
     */
    public void initNationSp() {
        if (nationList != null) {
            String[] names = new String[nationList.size()];

            int n = 0;
            for (NationSipnner nation : nationList) {
                names[n] = nation.getName();
                n++;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            signup_nationSp.setAdapter(adapter);

        }
        if (nationList != null && sign_type.equals("change_info")) {
            for (int i = 0; i < nationList.size(); i++) {
                if (signUpBean.getNation_code().equals(nationList.get(i).getCode() + "")) {
                    signup_nationSp.setSelection(i, true);
                    break;
                }
            }

        }

    }

    /**
     * Builds the grade spinner from gradeList in list order and, in change mode, selects the
     * stored post grade; a null list leaves the spinner without an adapter, so no position is
     * selected.
     */
    public void initGradeSp() {
        if (gradeList != null) {
            String[] names = new String[gradeList.size()];

            int n = 0;
            for (PostSpinner grade : gradeList) {
                names[n] = grade.getName();
                n++;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            signup_gradesSp.setAdapter(adapter);

        }
        if (gradeList != null) {
            if (sign_type.equals("change_info")) {
                for (int i = 0; i < gradeList.size(); i++) {
                    // If the record has not arrived yet, initSignDatas repeats this selection once
                    // it does, so either arrival order ends with the stored grade selected.
                    if (signUpBean.getPost_grades().equals(gradeList.get(i).getCode() + "")) {
                        signup_gradesSp.setSelection(i, true);
                        break;
                    }
                }

            }
        }

    }

    /**
     * Builds the education spinner from educationList in list order and, in change mode, selects
     * the stored education code; it is called both when the list arrives and from initSignDatas.
     */
    public void initEducationSp() {
        if (educationList != null) {
            String[] names = new String[educationList.size()];

            int n = 0;
            for (EducationSpinner education : educationList) {
                names[n] = education.getName();
                n++;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            signup_educationSp.setAdapter(adapter);

        }
        if (educationList != null && sign_type.equals("change_info")) {
            for (int i = 0; i < educationList.size(); i++) {
                if (signUpBean.getEducation().equals(educationList.get(i).getCode() + "")) {
                    signup_educationSp.setSelection(i, true);
                    break;
                }
            }
        }

    }

    /**
     * Shows the server's success message in a custom layout. Touching outside does not dismiss it,
     * so the user must press confirm, which closes the dialog, returns result code 1 with extra
     * statu set to 1, and finishes the activity.
     */
    protected void sign_dialog(String content) {
        final AlertDialog alertDialog = new AlertDialog.Builder(ClassSignupActivity.this).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // The content view is set after show() because AlertDialog installs its own layout when
        // first shown, and that layout would replace a view set any earlier.
        window.setContentView(R.layout.dialog_signok);

        TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
        dialog_content.setText(content);
        Button btn = (Button) window.findViewById(R.id.btn_confirm);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent myIntent = new Intent();
                myIntent.putExtra("statu", 1);
                ClassSignupActivity.this.setResult(1, myIntent);
                ClassSignupActivity.this.finish();
            }
        });

    }

    /**
     * Accepts text only when parsing it with yyyy-MM-dd and formatting the result back reproduces
     * it exactly. The parser is lenient by default, so month 13 or day 32 rolls over into a later
     * date whose formatted text differs. A one-digit month comes back zero-padded and trailing
     * characters are dropped, so both also fail. Unparseable text throws and returns false.
     */
    public static boolean checkDate(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        try {
            date1 = dateFormat.parse(date);

        } catch (Exception e) {
            return false;
        }
        return date.equals(dateFormat.format(date1));

    }
}
