/*
 * Drives the learner's home screen: the learner's name and credit-hour progress, a rolling article
 * banner, and a grid of icons that open other screens. onCreateView builds the widgets and starts
 * GetDataTask to fill the banner, and onResume refreshes credit hours on a worker thread that
 * posts the results back through a Handler. Check-in is a chain of steps: LoadData asks
 * MainActivity for fine-location permission, initLocation requests one location fix, and the
 * listener stores the coordinates and opens the QR scanner. onActivityResult then sends the scan
 * text and coordinates through SignTask. The login callbacks either fill the same credit labels or
 * send the user to LoginActivity.
 */
package com.calnevio.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.calnevio.R;
import com.calnevio.activity.ArticleListActivity;
import com.calnevio.activity.CourseListAcitivity;
import com.calnevio.activity.LoginActivity;
import com.calnevio.activity.MainActivity;
import com.calnevio.activity.MyCourseActivity;
import com.calnevio.activity.OnlineRegisterActivity;
import com.calnevio.activity.QuestionnaireListAcitivity;
import com.calnevio.activity.RankingActivity;
import com.calnevio.activity.ScsnnerQrActivity;
import com.calnevio.activity.SearchActivity;
import com.calnevio.activity.TestListAcitivity;
import com.calnevio.activity.VideoListActivity;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.ArticleInfo;
import com.calnevio.bean.ProfileInfo;
import com.calnevio.bean.SignBean;
import com.calnevio.bean.UserInfo;
import com.calnevio.http.GetArticleInfoList;
import com.calnevio.http.GetProfileInfo;
import com.calnevio.http.GetToken;
import com.calnevio.http.UpdateLoginStatus;
import com.calnevio.http.UserSign;
import com.calnevio.interf.CallBack;
import com.calnevio.onPermissionCallbackListener;
import com.calnevio.utils.DeviceIdUtils;
import com.calnevio.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lib_arl.AutoRollLayout;
import lib_arl.IRollItem;
import lib_arl.RollItem;

/**
 * Acts as the shared click listener for the icon grid and as the login callback; onSucLogin writes
 * the same labels that GetProfileInfoThread writes.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, CallBack.LogincallBack {
    private View view;
    private ImageView notice;
    private ImageView coursecenter,studyguide,bookstore,mycourse,olinetest,questionnaire,news,new_train,new_sign_in,ranking,icon_search;
    private TextView username=null;
    /**
     * Credit-hour labels showing required and earned offline and online hours, plus two pass/fail
     * labels; both the profile thread and onSucLogin write them.
     */
    TextView NeedOfflineCreditTv,NeedNetworkCreditTv,OfflineCreditTv,UserBatch_offlinecheckTv
            ,NetworkCreditTv,UserBatch_networkcheckTv;
    private AutoRollLayout mAutoRollLayout;
    /**
     * Banner items. The list is re-created in initview each time the view is built, so every
     * GetDataTask run starts appending to an empty list.
     */
    private  List<IRollItem> mItems;
    /**
     * Shown while a location fix is pending; the location listener dismisses it on every outcome,
     * and so does onDestroy.
     */
    private ProgressDialog progressDialog;
	/**
	 * 定义高德地图类
	 */
	public AMapLocationClient mLocationClient = null;
	/**
	 * 配置AMapLocationClientOption对象
	 */
	public AMapLocationClientOption mLocationOption = null;
	private MyAMapLocationListener mAMapLocationListener;
	/**
	 * Both stay 0 until a fix succeeds. onActivityResult treats 0 in either one as "no location"
	 * and refuses to submit the check-in.
	 */
	private double latitude = 0;
	private double longitude = 0;
	/**
	 * Filled from the fix's timestamp; only the location listener writes time and address.
	 */
	private String time = "";
	private String address;
	/**
	 * Passed to startActivityForResult for the scanner and matched again in onActivityResult.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 101;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and then reused on later calls, but initview and intiData
        // still run every time, so listeners are re-attached and the banner is reloaded.
        if(view==null){
            view = inflater.inflate(R.layout.fragment_home,null);
        }

        initview();
        intiData();
		Log.e("homeFragment","onCreateView");
        return view;
    }
    /**
     * Looks up every widget on the reused view. The grid icons all share this fragment as their
     * listener and are told apart by id in onClick; the search icon has its own listener.
     */
    private void initview(){
        NeedOfflineCreditTv = (TextView) view.findViewById(R.id.NeedOfflineCreditTv);
        NeedNetworkCreditTv = (TextView) view.findViewById(R.id.NeedNetworkCreditTv);
        OfflineCreditTv = (TextView) view.findViewById(R.id.OfflineCreditTv);
        UserBatch_offlinecheckTv = (TextView) view.findViewById(R.id.UserBatch_offlinecheckTv);
        NetworkCreditTv = (TextView) view.findViewById(R.id.NetworkCreditTv);
        UserBatch_networkcheckTv = (TextView) view.findViewById(R.id.UserBatch_networkcheckTv);
        TextView titie = (TextView) view.findViewById(R.id.titie);
        titie.setText("首页");
		icon_search = (ImageView) view.findViewById(R.id.icon_search);
		icon_search.setVisibility(View.VISIBLE);
		icon_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyApplication.getContext(), SearchActivity.class);
				// The "search" extra set to "course" tells SearchActivity what kind of search to
				// open.
				intent.putExtra("search", "course");
				getActivity().startActivity(intent);
			}
		});

		//轮播
        mAutoRollLayout = (AutoRollLayout) view.findViewById(R.id.home_arl);
		mItems=new ArrayList<>();
		mAutoRollLayout.setAutoRoll(true);//自动轮播
        username = (TextView) view.findViewById(R.id.username);
        notice = (ImageView) view.findViewById(R.id.home_notice);
        coursecenter = (ImageView) view.findViewById(R.id.coursecenter);
        studyguide = (ImageView) view.findViewById(R.id.studyguide);
        bookstore = (ImageView) view.findViewById(R.id.bookstore);
		mycourse = (ImageView) view.findViewById(R.id.mycourse);
		olinetest = (ImageView) view.findViewById(R.id.olinetest);
		questionnaire = (ImageView) view.findViewById(R.id.questionnaire);
		news = (ImageView) view.findViewById(R.id.news);
		new_train = (ImageView) view.findViewById(R.id.new_train);
		new_sign_in = (ImageView) view.findViewById(R.id.new_sign_in);
		ranking = (ImageView) view.findViewById(R.id.ranking);
		notice.setOnClickListener(this);
        coursecenter.setOnClickListener(this);
        studyguide.setOnClickListener(this);
        bookstore.setOnClickListener(this);
		mycourse.setOnClickListener(this);
		olinetest.setOnClickListener(this);
		questionnaire.setOnClickListener(this);
		news.setOnClickListener(this);
		new_train.setOnClickListener(this);
		new_sign_in.setOnClickListener(this);
		ranking.setOnClickListener(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        // MyApplication.myUser being null is treated as "not logged in"; in that case no profile
        // fetch is started.
        if(MyApplication.myUser!=null){
            username.setText("学员:"+MyApplication.myUser.getUsername());

			new GetProfileInfoThread().start();
        }else{
            username.setText("学员:未登录");
        }
    }
    /**
     * Fetches the profile with the stored user id and password on a worker thread. The Handler is
     * created when the object is constructed in onResume on the main thread, so the posted label
     * updates run on the UI thread.
     */
    class GetProfileInfoThread extends Thread{
        private ProfileInfo profile=new ProfileInfo();
        private Handler handler=new Handler();
        public GetProfileInfoThread() {
        }

        public void run() {

            profile=new GetProfileInfo(MyApplication.myUser.getUserID(),
                    MyApplication.myUser.getPassword()).connect();
            handler.post(new Runnable() {
				@Override
				public void run() {
					// A null profile leaves the labels as they were. For each check flag, "0"
					// shows not met and any other value shows met.
					if(profile!=null){
						NeedOfflineCreditTv.setText("规定脱产学时:" + profile.getNeedOfflineCredit());
						NeedNetworkCreditTv.setText("规定网络学时:"+ profile.getNeedNetworkCredit());
						OfflineCreditTv.setText("已获脱产学时:" + profile.getOfflineCredit());
						NetworkCreditTv.setText("已获网络学时:" + profile.getNetworkCredit());

						if (profile.getUserBatch_offlinecheck().equals("0")) {
							UserBatch_offlinecheckTv.setText("未达标");
						} else {
							UserBatch_offlinecheckTv.setText("达标");
						}
						if (profile.getUserBatch_networkcheck().equals("0")) {
							UserBatch_networkcheckTv.setText("未达标");
						} else {
							UserBatch_networkcheckTv.setText("达标");
						}
					}

				}
			});

        }
    }

    @Override
    public void onClick(View v) {
        // While logged out, every icon tap opens LoginActivity with a slide-up animation instead
        // of its target screen.
        if(MyApplication.myUser == null) {
              getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
              getActivity().overridePendingTransition(R.anim.push_up_in_login,R.anim.push_up_out_login);
              return;
        }
        switch (v.getId()) {
            case R.id.home_notice:
                Intent intent3 = new Intent(getActivity(), ArticleListActivity.class);
                intent3.putExtra("Channel_id", "19");
                intent3.putExtra("title","干教动态");
                getActivity().startActivity(intent3);
                break;
            case R.id.coursecenter:
                Intent intent = new Intent(getActivity(), CourseListAcitivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.studyguide:
                Intent intent2 = new Intent(getActivity(), VideoListActivity.class);
                intent2.putExtra("Channel_id", "82");
                intent2.putExtra("Channel_Name", "精品微课");
                getActivity().startActivity(intent2);
                break;
            case R.id.bookstore:
                getActivity().startActivity(new Intent(getActivity(), TestListAcitivity.class));
                break;
			case R.id.mycourse:
				Intent intent4 = new Intent(getActivity(), MyCourseActivity.class);
				getActivity().startActivity(intent4);
				break;
			case R.id.olinetest:
				ToastUtil.showToast("功能正在建设中...");
				break;
			case R.id.questionnaire:
				getActivity().startActivity(new Intent(getActivity(), QuestionnaireListAcitivity.class));
				break;
			case R.id.news:
				Intent intent5 = new Intent(getActivity(), ArticleListActivity.class);
				intent5.putExtra("Channel_id", "20");
				intent5.putExtra("title","干教资讯");
				getActivity().startActivity(intent5);
				break;
			case R.id.new_train:
				// Fetches a training token first; TrainingPeriodActivity is opened only if the
				// token comes back non-empty.
				new GetTokenTask().execute();
				break;
			case R.id.new_sign_in:
			    // Starts the check-in chain: permission, then location fix, then QR scan, then
			    // SignTask.
			    new LoadData().start();
				break;
			case R.id.ranking:
				Intent intent6 = new Intent(getActivity(), RankingActivity.class);
				getActivity().startActivity(intent6);
				break;
            default:
                break;
        }
    }
	private AlertDialog dialog;

	/**
	 * 定位权限被拒绝后的提示弹框
	 */
	private void showTipsDialog() {
		// The dialog cannot be dismissed by back or by tapping outside. "立即开启" opens this app's
		// system details screen so the permission can be granted; "取消" finishes the host activity.
		dialog = new AlertDialog.Builder(getActivity())
				.setTitle("权限不可用")
				.setMessage("请在-应用设置-权限-中，打开定位允许使用权限")
				.setPositiveButton( "立即开启", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						Log.e("BaseActivity","要开启进行权限设置");
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
						startActivity(intent);
					}
				})
				.setNegativeButton( "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						getActivity().finish();
					}
				}).setCancelable(false).show();
	}



    @Override
    public void onSucLogin(final UserInfo info, int loginType) {

        if (info != null) {
            username.setText("学员:" + info.getUsername());
            NeedOfflineCreditTv.setText("规定脱产学时:" + info.getNeedOfflineCredit());
            NeedNetworkCreditTv.setText("规定网络学时:" + info.getNeedNetworkCredit());
            OfflineCreditTv.setText("已获脱产学时:" + info.getOfflineCredit());
            NetworkCreditTv.setText("已获网络学时" + info.getNetworkCredit());
            if (info.getUserBatch_offlinecheck().equals("0")) {
                UserBatch_offlinecheckTv.setText("未达标");
            } else {
                UserBatch_offlinecheckTv.setText("达标");
            }
            if (info.getUserBatch_networkcheck().equals("0")) {
                UserBatch_networkcheckTv.setText("未达标");
            } else {
                UserBatch_networkcheckTv.setText("达标");
            }
        } else {
            username.setText("学员:未登录");
        }

        // Only loginType 6 reports the login status to the server, using the id in
        // MyApplication.myUser rather than one from info.
        if (loginType == 6) {
            new updateLoginThread(MyApplication.myUser.getUserID(), info).start();
        }
    }

    @Override
    public void onErrorLogin(String errorMessage) {
        // On any login error message the host activity is replaced by LoginActivity.
        startActivity(new Intent(getActivity(), LoginActivity.class));
		getActivity().finish();
    }

    @Override
    public void onSetErrorInfo(String errorMessage, int errorCode, String boday) {
        // Handled the same way as onErrorLogin; the error code and body are not inspected.
        startActivity(new Intent(getActivity(), LoginActivity.class));
		getActivity().finish();
    }

	/**
	 * Loads the banner articles in the background with fixed request arguments. The list travels
	 * through a field rather than the return value; AsyncTask makes the write in doInBackground
	 * visible to onPostExecute.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		List<ArticleInfo> articleInfoList=null;

		@Override
		protected String[] doInBackground(Void... params) {
			articleInfoList=new GetArticleInfoList(10,1,"24").connect();
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// A null list leaves the banner empty. Otherwise each article becomes a RollItem built
			// from its image and title, in list order.
			if (articleInfoList != null) {
				for (int i=0;i<articleInfoList.size();i++){
					ArticleInfo articleInfo = articleInfoList.get(i);
					mItems.add(new RollItem(articleInfo.getArticleimg(),articleInfo.getArticletitle()));
				}
				mAutoRollLayout.setItems(mItems);
			}
			super.onPostExecute(result);
		}
	}

    private void intiData() {
		new GetDataTask().execute();
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the scanner's request code is handled, and only when the result is RESULT_OK.
		switch (requestCode) {
			case SCANNIN_GREQUEST_CODE:
				if (resultCode == Activity.RESULT_OK) {
					Bundle bundle = data.getExtras();
					// 扫描到的内容
					String scanResult = bundle.getString("result");
					Log.e("scanResult",scanResult);
					// The scan text counts as valid only if splitting it on commas gives more than
					// two parts: "a,b,c" gives 3 and passes, while "a,b" gives 2 and fails.
					if(scanResult.split(",").length>2){
						if(longitude == 0 || latitude == 0){
							sign_dialog("定位失败，请重新扫描二维码!");
						}else {
							// Longitude comes first in the string; for example, longitude 116.4
							// and latitude 39.9 give "116.4,39.9".
							String lonLat = longitude+","+ latitude;
							new SignTask().execute(scanResult, MyApplication.myUser.getUserID(), lonLat);
						}

					}else {
						sign_dialog("扫描二维码失败，请重新扫描!");
					}
				}
				break;
		}
	}
	/**
	 * Requires MyApplication.myUser to be set, which onClick checks before it starts this task.
	 * Only the token's emptiness decides whether the next screen opens.
	 */
	private class GetTokenTask extends AsyncTask<Void, Void, String[]> {
		String token;

		@Override
		protected String[] doInBackground(Void... params) {
			token=new GetToken(MyApplication.myUser.getUserID()).connect();
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (TextUtils.isEmpty(token)) {
				ToastUtil.showToast("获取培训班令牌信息失败，请稍后再试");
			} else {
				Intent intent = new Intent(MyApplication.getContext(), com.calnevio.activity.TrainingPeriodActivity.class);
				getActivity().startActivity(intent);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Takes three parameters in this order: scan text, user id, "lon,lat". A null SignBean is
	 * reported as a network or location failure; otherwise the server's data text is shown.
	 */
	private class SignTask extends AsyncTask<String,Void,String> {
		SignBean signok;

		@Override
		protected String doInBackground(String... params) {
			signok =new UserSign(params[0],params[1],params[2]).connect();
			Log.e("SignTask_signok",""+signok);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (signok != null) {
				sign_dialog(signok.getData());
			} else {
				sign_dialog("签到失败!请检查网络或定位是否正常开启");
			}
		}
	}

	AlertDialog alertDialog;
	/**
	 * Shows a one-button message dialog. The custom layout is set on the window after show(), and
	 * each call replaces alertDialog, so onDestroy dismisses only the most recent dialog.
	 */
	protected void sign_dialog(String message) {
		alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_signok);
		TextView textView = (TextView) window.findViewById(R.id.dialog_content);
		textView.setText(message);
		Button confirm = (Button) window.findViewById(R.id.btn_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				alertDialog.dismiss();

			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses any dialog still open so it does not outlive the fragment.
		if (alertDialog != null ) {
			alertDialog.dismiss();
		}
		if (progressDialog != null ) {
			progressDialog.dismiss();
		}
	}
	//初始化定位
	private void initLocation() {
		//初始化定位
		mLocationClient = new AMapLocationClient(getActivity());
		//回调监听
		mAMapLocationListener = new MyAMapLocationListener();

		// The listener is registered before the options are applied and the fix is started, so the
		// single result is delivered to MyAMapLocationListener.
		mLocationClient.setLocationListener(mAMapLocationListener);

		mLocationOption = new AMapLocationClientOption();
		// High-accuracy mode may combine GPS and network sources.
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);  //Hight_Accuracy高精度

		// Only one result is delivered, so each tap on new_sign_in starts one fix and at most one
		// scanner launch.
		mLocationOption.setOnceLocation(true); //获取一次定位结果
		mLocationOption.setOnceLocationLatest(true);
		// Address data is required, because the listener opens the scanner only when the address
		// is non-empty.
		mLocationOption.setNeedAddress(true); // 设置返回地址信息

		mLocationClient.setLocationOption(mLocationOption);
		//启动定位
		mLocationClient.startLocation();

	}

	/**
	 * 继承AMapLocationListener接口，重写onLocationChanged方法，得到定位结果,
	 * 记录经纬度、地址和时间，成功后开启二维码扫描
	 */
	class MyAMapLocationListener implements AMapLocationListener {

		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			// The progress dialog is closed first, so the spinner goes away on success, on an
			// error code and on a null result alike.
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			if (null != aMapLocation) {
				// Error code 0 means success; any other code is shown to the user along with its
				// error info.
				if(aMapLocation.getErrorCode() == 0) {
					int locationType = aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果、GPS定位结果
					latitude = aMapLocation.getLatitude();//获取纬度
					longitude = aMapLocation.getLongitude();//获取经度
					float accuracy = aMapLocation.getAccuracy();
					address = aMapLocation.getAddress();//详细地址
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = new Date(aMapLocation.getTime());
					time = df.format(date);
					// With an empty address the coordinates are still stored, but no scanner
					// opens, so the user has to tap again.
					if(!TextUtils.isEmpty(address)){
						//成功获取定位消息，开启二维码识别
						ToastUtil.showToast("成功获取定位！");
						Intent intent = new Intent();
						intent.setClass(getActivity(), ScsnnerQrActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Started from the fragment, so the result comes back to this fragment's
						// onActivityResult with SCANNIN_GREQUEST_CODE.
						startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
					}
					Log.e("高德经纬度信息：",aMapLocation.getLatitude() + "-->" + aMapLocation.getLongitude());
					Log.e("高德经纬度信息：", "address-->" + address);
				}else {
					//定位失败
					ToastUtil.showToast("获取定位失败！" + "errInfo:" +
							aMapLocation.getErrorInfo());
					Log.e("AmapError","location Error, ErrCode:"
							+ aMapLocation.getErrorCode() + ", errInfo:"
							+ aMapLocation.getErrorInfo());
				}
			}else {
				ToastUtil.showToast("获取定位失败！");
			}
		}
	}

	/**
	 * The worker thread only posts to a Handler created on the main thread in onClick, so the
	 * permission request runs on the UI thread. The host activity has to be a MainActivity for the
	 * cast.
	 */
	class LoadData extends Thread {
		private Handler handler = new Handler();

		public LoadData() {

		}

		public void run() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					((MainActivity) getActivity()).onRequestPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new onPermissionCallbackListener() {
						@Override
						public void onGranted() {
							//权限通过，做相应的事情
							progressDialog = ProgressDialog.show(getActivity(), "", "正在获取定位，请稍候...", true, false);
							progressDialog.setCanceledOnTouchOutside(false);

							initLocation();

						}

						@Override
						public void onDenied(List<String> deniedPermission) {
							//权限被拒绝的通知，提示用户权限不可用
							showTipsDialog();

						}
					});
				}
			});

		}
	}

    /**
     * Reports the login status to the server with status "1", the user id and the device MAC from
     * DeviceIdUtils, all on a worker thread.
     */
    class updateLoginThread extends Thread {
        private Handler handler = new Handler();
        String userId;
        UserInfo info;


        public updateLoginThread(String userId, UserInfo info) {
            this.userId = userId;
            this.info = info;
        }

        public void run() {

            String result = new UpdateLoginStatus(userId, "1", DeviceIdUtils.getAdresseMAC()).connect();
            // A result other than "1" posts a Runnable to the main-thread Handler.
            if(!result.equals("1")){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            super.run();
        }

    }



}
