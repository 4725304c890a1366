/*
 * Runs a training class screen that switches between an introduction fragment and a schedule
 * fragment, and signs the user in by scanning a QR code. On creation it shows the introduction
 * and, once fine location is granted, starts a single AMap location request whose listener stores
 * latitude and longitude in activity fields. The scan area opens ScsnnerQrActivity for a result.
 * onActivityResult checks that the scanned text belongs to this class and that a fix exists, then
 * SignTask sends the sign-in off the main thread and sign_dialog shows the outcome. If the
 * permission is denied the coordinates stay at 0.0, so every matching scan ends in the
 * location-failure message.
 */
package com.calnevio.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.calnevio.R;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.SignBean;
import com.calnevio.fragment.ClassIntroductFragment;
import com.calnevio.fragment.ClassScheduleFragment;
import com.calnevio.http.UserSign;
import com.calnevio.onPermissionCallbackListener;
import com.calnevio.widget.SegmentControlView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrainClassActivity extends BaseActivity {
	private ProgressDialog progressDialog;
	/* 请求识别码 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private ImageView icon_back;
	private SegmentControlView segmentcontrolview;
	/**
	 * Class id from the launching intent, or 0 when absent; the third comma-separated field of a
	 * scanned code must equal it.
	 */
	private int tc_id;
	private MyAMapLocationListener mAMapLocationListener;
	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;
	/**
	 * A value of 0.0 stands for no fix yet, and onActivityResult refuses to sign in while either
	 * coordinate is still 0.0.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;
	private String address;
	private String time = "";
	RelativeLayout scannerRat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_class);
		initview();
		initFragmentIntroduct();
		// 定位：扫码签到要带上经纬度
		onRequestPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new onPermissionCallbackListener() {
			@Override
			public void onGranted() {
				mLocationClient = new AMapLocationClient(getApplicationContext());
				mLocationClient.setLocationListener(mAMapLocationListener = new MyAMapLocationListener());
				mLocationOption = new AMapLocationClientOption();
				// Asks for a single fix rather than continuous updates, with a street address
				// returned alongside the coordinates.
				mLocationOption.setOnceLocation(true);
				mLocationOption.setNeedAddress(true);
				mLocationClient.setLocationOption(mLocationOption);
				mLocationClient.startLocation();
			}

			@Override
			public void onDenied(List<String> deniedPermission) {
			}
		});
	}

	ClassIntroductFragment IntroductFragment;
	ClassScheduleFragment ScheduleFragment;
	/**
	 * Adds the fragment to the container only the first time, then hides both and shows this one,
	 * so switching segments keeps each fragment instead of recreating it.
	 */
	public void initFragmentIntroduct(){
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if(IntroductFragment == null){
			IntroductFragment = new ClassIntroductFragment();
			transaction.add(R.id.trainclass_fragment_container, IntroductFragment);
		}
		// Hiding comes before show in the same transaction, so a fragment just added is hidden and
		// then shown again, leaving only one visible.
		hideFragment(transaction);
		transaction.show(IntroductFragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);//设置切换动画
		transaction.commit();		
	}
	public void initFragmentSchedule(){
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if(ScheduleFragment == null){
			ScheduleFragment = new ClassScheduleFragment();
			transaction.add(R.id.trainclass_fragment_container, ScheduleFragment);
		}
		hideFragment(transaction);
		transaction.show(ScheduleFragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);//设置切换动画
		transaction.commit();
	}

	/**
	 * The null checks allow this to be called before either fragment has been created.
	 */
	public void hideFragment(FragmentTransaction transaction){
		if (ScheduleFragment != null) {
			transaction.hide(ScheduleFragment);
		}
		if (IntroductFragment != null) {
			transaction.hide(IntroductFragment);
		}
	}
	List<Fragment> fragmentList = new ArrayList<Fragment>();
	private void initview() {
		tc_id = getIntent().getIntExtra("tc_id", 0);
		scannerRat = (RelativeLayout) findViewById(R.id.scannerRat);
		scannerRat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TrainClassActivity.this,ScsnnerQrActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				TrainClassActivity.this.startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			}
		});
		icon_back = (ImageView) findViewById(R.id.icon_back);
		icon_back.setVisibility(View.VISIBLE);
		icon_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		segmentcontrolview = (SegmentControlView) findViewById(R.id.segmentControlView);
		segmentcontrolview.setOnSegmentChangedListener(new SegmentControlView.OnSegmentChangedListener() {  
			@Override  
			public void onSegmentChanged(int segmentIndex) {
				// Segment 0 shows the introduction; any other index shows the schedule.
				if (segmentIndex == 0) {
					initFragmentIntroduct();
				} else {
					initFragmentSchedule();
				}
			}
		});
	}

	/**
	 * 二维码扫描结果获取
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The scanner returns its text under the "result" key.
			String str=data.getExtras().getString("result");
			Log.e("scanResult",str);
			// A text of the form a,b,12 splits into three fields and signs in only when tc_id is
			// 12; fewer than three fields counts as a failed scan.
			String [] arr = str.split(",");
			if(arr.length>2){
				if((tc_id+"").equals(arr[2])){
					if(longitude== 0.0 || latitude==0.0){
						sign_dialog("定位失败，请重新扫描二维码!");
						return;
					}
					// Longitude comes first in the location string sent with the sign-in.
					String location=longitude+","+latitude;//经纬度
					// Sends the full scanned text, not just the class field, along with the user
					// id and the location.
					new SignTask().execute(str,MyApplication.myUser.getUserID(),location);
				}else{
					sign_dialog("请选择对应培训班的二维码!");
				}
			}else{
				sign_dialog("扫描二维码失败，请重新扫描!");
			}
		}
	}

	class MyAMapLocationListener implements AMapLocationListener {
		@Override
		public void onLocationChanged(AMapLocation amapLoc) {
			if (amapLoc != null) {
				// Error code 0 marks a successful fix; on failure the coordinates from any earlier
				// fix are kept.
				if (amapLoc.getErrorCode() == 0) {
					amapLoc.getLocationType();
					latitude = amapLoc.getLatitude();
					longitude = amapLoc.getLongitude();
					amapLoc.getAccuracy();
					address = amapLoc.getAddress();
					// time records when AMap produced the fix, formatted as year-month-day
					// hour:minute:second.
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = new Date(amapLoc.getTime());
					time = df.format(date);
					if(progressDialog!=null)
						progressDialog.dismiss();
					Log.e("高德经纬度信息：", amapLoc.getLatitude()+"-->"+amapLoc.getLongitude());
					Log.e("高德经纬度信息：", "address-->"+address);
				} else {
					Log.e("AmapError", "location Error, ErrCode:"+ amapLoc.getErrorCode() + ", errInfo:"+ amapLoc.getErrorInfo());
				}
			}
		}
	}
	/**
	 * 提示窗
	 */
	protected void sign_dialog(String msg) {
		final AlertDialog signdialog = new AlertDialog.Builder(this).create();
		signdialog.setCanceledOnTouchOutside(true);
		// The custom layout is set on the window after show(), because the AlertDialog installs
		// its own content when shown and would otherwise replace it.
		signdialog.show();
		Window signwindow = signdialog.getWindow();
		signwindow.setContentView(R.layout.dialog_signok);
		TextView dialog_content = (TextView) signwindow.findViewById(R.id.dialog_content);
		dialog_content.setText(msg);
		Button confirmbtn = (Button) signwindow.findViewById(R.id.btn_confirm);
		confirmbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				signdialog.dismiss();  
				}  
	        });
		}
	/**
	 * doInBackground stores the response in signok and returns null. onPostExecute then reads that
	 * field on the main thread to choose the message.
	 */
	private class SignTask extends AsyncTask<String, Void, String> {
		SignBean signok;
		@Override
		protected String doInBackground(String... params) {
			UserSign usersign = new UserSign(params[0],params[1],params[2]); 
			signok = usersign.connect();
			Log.e("SignTask_signok",""+signok);
			return null;
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(signok!=null){
				// Shows the message text carried in the response's data field.
				sign_dialog(signok.getData());
			}else{
				sign_dialog("数据请求失败!");
			}
		}
	}
}
