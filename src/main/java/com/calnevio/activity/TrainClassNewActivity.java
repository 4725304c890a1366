/*
 * Shows the details of one training class from a DtTrainBean passed in the launching Intent, and
 * lets the user sign up for it or cancel. onCreate runs initview, which reads the extras and binds
 * the views and the button, then initdata, which fills the text views and turns numeric codes into
 * labels. The button's own label serves as the sign-up state: "立即报名" opens ClassSignupActivity
 * with request code 2, and any other label starts a background cancel request. onActivityResult
 * and the cancel thread rewrite that label, so the next tap follows the latest outcome.
 */
package com.calnevio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.DtTrainBean;
import com.calnevio.http.CancelSignUp;
import com.calnevio.utils.ToastUtil;

/*
*
* 培训班-新版培训班详情页面
*
* */
public class TrainClassNewActivity extends BaseActivity {

    private TextView class_name,class_cost,class_companyname,class_sroce,class_resources;
    private TextView class_begin_time,class_end_time,class_days,class_numbers;
    private TextView class_realbegin_time,class_realend_time,class_target;
    private TextView class_real_numbers,class_place,class_state;
    private TextView class_type,class_contacts,class_tel,class_mobile,class_email;
    private TextView class_train_goals,class_train_content;

    private Button btn_signup;

    private ImageView icon_back;

    private double latitude=0.0;
    private double longitude=0.0;
    private String time ="";

    private String address;

    private int tc_id;
    /**
     * Sign-up status from the "statu" extra; 0 (also the default) shows the sign-up label, and any
     * other value shows the cancel label.
     */
    private int statu;

    /**
     * Comes from the "classintro_data" extra; initdata and the button handler call it directly, so
     * the caller must supply it.
     */
    private DtTrainBean dtTrainBean;

    private final static int SCANNIN_GREQUEST_CODE = 1;//扫码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_class_new);

        // initview must come first, because it sets dtTrainBean and the view fields that initdata
        // reads.
        initview();
        initdata();
    }

    private void initview() {

        tc_id = getIntent().getIntExtra("tc_id", 0);//班级ID
        statu = getIntent().getIntExtra("statu", 0);//报名状态
        dtTrainBean = (DtTrainBean) getIntent().getSerializableExtra("classintro_data");

        icon_back = (ImageView) findViewById(R.id.icon_back);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrainClassNewActivity.this.finish();
            }
        });

        class_name = (TextView) findViewById(R.id.class_name);
        class_cost = (TextView) findViewById(R.id.class_cost);
        class_companyname = (TextView) findViewById(R.id.class_companyname);
        class_sroce = (TextView) findViewById(R.id.class_sroce);
        class_resources = (TextView) findViewById(R.id.class_resources);
        class_begin_time = (TextView) findViewById(R.id.class_begin_time);
        class_end_time = (TextView) findViewById(R.id.class_end_time);
        class_days = (TextView) findViewById(R.id.class_days);
        class_numbers = (TextView) findViewById(R.id.class_numbers);
        class_realbegin_time = (TextView) findViewById(R.id.class_realbegin_time);
        class_realend_time = (TextView) findViewById(R.id.class_realend_time);
        class_target = (TextView) findViewById(R.id.class_target);
        class_real_numbers = (TextView) findViewById(R.id.class_real_numbers);
        class_place = (TextView) findViewById(R.id.class_place);
        class_state = (TextView) findViewById(R.id.class_state);
        class_type = (TextView) findViewById(R.id.class_type);
        class_contacts = (TextView) findViewById(R.id.class_contacts);
        class_tel = (TextView) findViewById(R.id.class_tel);
        class_mobile = (TextView) findViewById(R.id.class_mobile);
        class_email = (TextView) findViewById(R.id.class_email);
        class_train_goals = (TextView) findViewById(R.id.class_train_goals);
        class_train_content = (TextView) findViewById(R.id.class_train_content);

        btn_signup = (Button) findViewById(R.id.btn_signup);

        // Here any nonzero statu counts as signed up, while onActivityResult treats only 1 as
        // signed up.
        if(statu==0){
            btn_signup.setText("立即报名");
        }else{
            btn_signup.setText("取消报名");
        }

        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The branch follows the label currently shown, not statu, so a label changed by
                // onActivityResult or the cancel thread decides the next action.
                if("立即报名".equals(btn_signup.getText().toString())){
                    Intent intent = new Intent(TrainClassNewActivity.this,ClassSignupActivity.class);
                    intent.putExtra("class_mark", dtTrainBean.getMark());
                    intent.putExtra("tc_id", dtTrainBean.getId());
                    intent.putExtra("sign_type", "signup_info");
                    // Request code 2 is the only code that onActivityResult handles.
                    TrainClassNewActivity.this.startActivityForResult(intent, 2);
                }else{
                    // Each tap starts a new thread, so the network call stays off the main thread.
                    new CancelSignUpClass().start();
                }

            }
        });

    }

    private void initdata() {
        class_name.setText(dtTrainBean.getName());
        // Appending "" makes a String, so setText takes text rather than the int overload that
        // expects a resource id.
        class_cost.setText(dtTrainBean.getCost()+"");
        class_companyname.setText(dtTrainBean.getCompanyname());
        class_sroce.setText(dtTrainBean.getHours()+"分");
        class_resources.setText(dtTrainBean.getResources());
        // A null begin or end time leaves the view showing whatever the layout set.
        if(dtTrainBean.getBegin_time()!=null){
            class_begin_time.setText(dtTrainBean.getBegin_time());
        }
        if(dtTrainBean.getEnd_time()!=null){
            class_end_time.setText(dtTrainBean.getEnd_time());
        }
        class_days.setText(dtTrainBean.getDays()+"");
        class_numbers.setText(dtTrainBean.getNumbers()+"");

        if(dtTrainBean.getRealbegin_time()!=null){
            // Keeps the first ten characters, e.g. "YYYY-MM-DD hh:mm" becomes "YYYY-MM-DD"; a
            // non-null string shorter than ten characters throws StringIndexOutOfBoundsException.
            class_realbegin_time.setText(dtTrainBean.getRealbegin_time().substring(0,10));
        }
        if(dtTrainBean.getRealend_time()!=null){
            class_realend_time.setText(dtTrainBean.getRealend_time().substring(0,10));
        }

        // Only codes 1 to 3 have labels; any other target leaves the view unchanged.
        switch(dtTrainBean.getTarget()){
            case 1:
                class_target.setText("本单位级");
                break;
            case 2:
                class_target.setText("全市级");
                break;
            case 3:
                class_target.setText("未申报计划的全市级");
                break;
        }

        class_real_numbers.setText(dtTrainBean.getReal_numbers());
        class_place.setText(dtTrainBean.getTrain_specific_place());


        // State codes 1 and 11 to 18 are mapped; any other code leaves the view as the layout set
        // it.
        switch(dtTrainBean.getState()){
            case 1:
                class_state.setText("不需要审核");
                break;
            case 11:
                class_state.setText("待审批");
                break;
            case 12:
                class_state.setText("取消开班");
                break;
            case 13:
                class_state.setText("未通过");
                break;
            case 14:
                class_state.setText("同意开班");
                break;
            case 15:
                class_state.setText("报名中");
                break;
            case 16:
                class_state.setText("报名截止");
                break;
            case 17:
                class_state.setText("培训中");
                break;
            case 18:
                class_state.setText("已结班");
                break;
        }

        // Type codes 2 to 6 are mapped; any other code, 1 included, sets no text.
        switch(dtTrainBean.getType()){
            case 2:
                class_type.setText("组织调训");
                break;
            case 3:
                class_type.setText("选学培训");
                break;
            case 4:
                class_type.setText("单位培训");
                break;
            case 5:
                class_type.setText("全市性培训");
                break;
            case 6:
                class_type.setText("其他");
                break;
        }

        class_contacts.setText(dtTrainBean.getContacts());
        class_tel.setText(dtTrainBean.getTel());
        class_mobile.setText(dtTrainBean.getMobile());
        class_email.setText(dtTrainBean.getEmail());
        class_train_goals.setText(dtTrainBean.getTrain_goals());
        class_train_content.setText(dtTrainBean.getTrain_content());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only the return from ClassSignupActivity; a null data Intent, as when nothing
        // was set as the result, leaves the label as it was.
        if(requestCode == 2){
            //报名页面返回后刷新按钮
            if(data!=null){
                // The current statu is the default, so a result without the extra keeps the
                // existing status.
                statu = data.getIntExtra("statu",statu);
                if(1==statu){
                    btn_signup.setText("取消报名");
                }else{
                    btn_signup.setText("立即报名");
                }
            }
        }

    }


    /**
     * Runs the cancel request on a worker thread and posts the UI update back through its Handler.
     */
    class CancelSignUpClass extends Thread {
        /**
         * The no-argument Handler binds to the looper of the thread that builds this object; the
         * object is built in the button's onClick on the main thread, so posted runnables can
         * touch views.
         */
        private Handler handler = new Handler();

        public CancelSignUpClass(){}
        @Override
        public void run() {
            // Sends the class id from the bean, as a string, with the current user's id from
            // MyApplication.myUser.
            CancelSignUp cancelSignUp = new CancelSignUp(dtTrainBean.getId()+"",MyApplication.myUser.getUserID());
            final String result = cancelSignUp.connect();

            // Views may only be changed on the main thread, so the result is handed back through
            // the handler instead of being applied here.
            handler.post(new Runnable(){

                @Override
                public void run() {
                    ToastUtil.showToast(result);
                    // The label is reset to sign-up whatever text the server returned, so the next
                    // tap opens the sign-up page.
                    btn_signup.setText("立即报名");
                }
            });
        }
    }

}
