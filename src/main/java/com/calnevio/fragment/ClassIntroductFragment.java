/*
 * Shows one training class passed in the host activity's intent and lets the user sign up or
 * cancel. onCreateView reads the extras, binds the views and then fills them. The sign-up button's
 * label doubles as its state: the click handler, onActivityResult and the cancel thread all test
 * or set that text. Signing up opens ClassSignupActivity for a result. Cancelling calls the server
 * on a background thread and posts the reply back to the UI thread.
 */
package com.calnevio.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.activity.ClassSignupActivity;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.DtTrainBean;
import com.calnevio.http.CancelSignUp;
import com.calnevio.utils.ToastUtil;

/**
 * 课程详情
 */
public class ClassIntroductFragment extends Fragment {
	private View view;
	private TextView class_name,class_cost,class_companyname,class_sroce,class_resources,class_begin_time,class_end_time,class_days;
	private TextView class_numbers,class_realbegin_time,class_realend_time,class_target,class_real_numbers,class_place,class_state;
	private TextView class_type,class_contacts,class_tel,class_mobile,class_email,class_train_goals,class_train_content;
	private Button btn_signup;
	DtTrainBean dtTrainBean;
	/**
	 * statu 0 selects the sign-up label; any other value selects the cancel label.
	 */
	int statu,tc_id;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (null == view) {
			view = inflater.inflate(R.layout.fragment_class_introduct, null);
		}
		// initdata dereferences this bean, so the intent must carry "classintro_data".
		dtTrainBean = (DtTrainBean) getActivity().getIntent().getSerializableExtra("classintro_data");
		tc_id=getActivity().getIntent().getIntExtra("tc_id",0);
		statu=getActivity().getIntent().getIntExtra("statu",0);
		// initview must run first because initdata writes into the views it finds.
		initview();
		initdata();
		return view;
	}

	private void initdata() {
		class_name.setText(dtTrainBean.getName());
		// Concatenating with "" makes a string; passing a bare int to setText would be taken as a
		// resource ID.
		class_cost.setText(""+dtTrainBean.getCost());
		class_companyname.setText(dtTrainBean.getCompanyname());
		class_sroce.setText(dtTrainBean.getHours()+"分");
		class_resources.setText(dtTrainBean.getResources());
		// Keeps the first ten characters, so the value needs at least ten; a null value leaves the
		// layout's text.
		if (dtTrainBean.getBegin_time()!=null){
			class_begin_time.setText(dtTrainBean.getBegin_time().substring(0,10));
		}
		if (dtTrainBean.getEnd_time()!=null){
			class_end_time.setText(dtTrainBean.getEnd_time().substring(0,10));
		}

		// Converted to strings for the same resource-ID reason as the cost.
		class_days.setText(dtTrainBean.getDays()+"");
		class_numbers.setText(dtTrainBean.getNumbers()+"");
		if (dtTrainBean.getRealbegin_time()!=null){
			class_realbegin_time.setText(dtTrainBean.getRealbegin_time().substring(0,10));
		}
		if (dtTrainBean.getRealend_time()!=null){
			class_realend_time.setText(dtTrainBean.getRealend_time().substring(0,10));
		}
		// Codes outside the listed cases leave this field's text unchanged; the same holds for the
		// switches below.
		switch (dtTrainBean.getTarget()){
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
		switch (dtTrainBean.getPlace()){
			case 1:
				class_place.setText("市内");
				break;
			case 2:
				class_place.setText("省内");
				break;
			case 3:
				class_place.setText("国内");
				break;
			case 4:
				class_place.setText("大陆以外");
				break;
		}
		
		// Known state codes are 1 and 11 through 18.
		switch (dtTrainBean.getState()){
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
		
		switch (dtTrainBean.getType()){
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

	private void initview() {
		class_name = (TextView) view.findViewById(R.id.class_name);
		class_cost = (TextView) view.findViewById(R.id.class_cost);
		class_companyname = (TextView) view.findViewById(R.id.class_companyname);
		class_sroce = (TextView) view.findViewById(R.id.class_sroce);
		class_resources = (TextView) view.findViewById(R.id.class_resources);
		class_begin_time = (TextView) view.findViewById(R.id.class_begin_time);
		class_end_time = (TextView) view.findViewById(R.id.class_end_time);
		class_days = (TextView) view.findViewById(R.id.class_days);
		class_numbers = (TextView) view.findViewById(R.id.class_numbers);
		class_realbegin_time = (TextView) view.findViewById(R.id.class_realbegin_time);
		class_realend_time = (TextView) view.findViewById(R.id.class_realend_time);
		class_target = (TextView) view.findViewById(R.id.class_target);
		class_real_numbers = (TextView) view.findViewById(R.id.class_real_numbers);
		class_place = (TextView) view.findViewById(R.id.class_place);
		class_state = (TextView) view.findViewById(R.id.class_state);
		class_type = (TextView) view.findViewById(R.id.class_type);

		class_contacts = (TextView) view.findViewById(R.id.class_contacts);
		class_tel = (TextView) view.findViewById(R.id.class_tel);
		class_mobile = (TextView) view.findViewById(R.id.class_mobile);
		class_email = (TextView) view.findViewById(R.id.class_email);
		class_train_goals = (TextView) view.findViewById(R.id.class_train_goals);

		class_train_content = (TextView) view.findViewById(R.id.class_train_content);
		btn_signup = (Button) view.findViewById(R.id.btn_signup);

		if(statu==0){
			btn_signup.setText("立即报名");
		}else {
			btn_signup.setText("取消报名");
		}

		btn_signup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click action is chosen by the label text, so changing either label string
				// means changing this comparison too.
				if("立即报名".equals(btn_signup.getText().toString())){
					Intent intent=new Intent(getActivity(), ClassSignupActivity.class);
					intent.putExtra("class_mark",dtTrainBean.getMark());
					// Sends the bean's own ID, not the tc_id extra read in onCreateView.
					intent.putExtra("tc_id",dtTrainBean.getId());
					intent.putExtra("sign_type","signup_info");
					// Request code 2 is the one onActivityResult checks.
					startActivityForResult(intent,2);
				}else{
					new CancelSignUpClass().start();
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2) {
			if (data!=null){
				// A missing "statu" extra keeps the current value. A null intent, for example
				// after pressing back, leaves the button unchanged.
				statu=data.getIntExtra("statu",statu);
				if (1==statu){
					btn_signup.setText("取消报名");
				}else {
					btn_signup.setText("立即报名");
				}
			}
		}

	}

	
	class CancelSignUpClass extends Thread{
		/**
		 * Built in the click handler on the UI thread, so this Handler posts the toast and label
		 * change there.
		 */
		private Handler handler=new Handler();
		public CancelSignUpClass(){
			
		}
		
		@Override
		public void run() {
			
			// Sends the class ID as a string along with the user ID; the server's reply text is
			// shown as a toast.
			final String result=new CancelSignUp(""+dtTrainBean.getId(), MyApplication.myUser.getUserID()).connect();
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					ToastUtil.showToast(result);
					// Sets the sign-up label whatever the reply says; statu is left as it was.
					btn_signup.setText("立即报名");
				}
			});
		}
	}
}
