/*
 * Fragment listing the current user's training classes. On each view creation, and whenever the
 * adapter calls trainingClassCallBack, a worker thread fetches the list and posts it to the UI
 * thread to refill the adapter. The back icon switches the main activity to its home fragment.
 */
package com.calnevio.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.activity.MainActivity;
import com.calnevio.adapter.TrainingCourseAdapter;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.TrainClassInfo;
import com.calnevio.http.GetTrainningClass;
import com.calnevio.interf.CallBack;

import java.util.List;

/**
 * 班级园地
 */
public class ClassFragment extends Fragment implements CallBack.TrainingClassCallBack{
	private View view;
	private ListView listView;
	private List<TrainClassInfo> classEnrollList;
	TrainingCourseAdapter adapter;
	private ImageView icon_back;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused, but initview still runs each time and installs a
		// new adapter.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_class, null);
		}
		initview();
		new getCourseInfoThreads(MyApplication.myUser.getUserID()).start();
		return view;
	}

	private void initview() {
		TextView tvTitle = (TextView) view.findViewById(R.id.titie);
		tvTitle.setText("班级园地");
		icon_back = (ImageView) view.findViewById(R.id.icon_back);
		icon_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).addShowHideFragment(((MainActivity)getActivity()).GetHomeFragment());
			}
		});
		view.findViewById(R.id.icon_back).setVisibility(View.VISIBLE);

		listView=(ListView)view.findViewById(R.id.listview);
		// Passing this lets the adapter ask for a reload through trainingClassCallBack.
		adapter=new TrainingCourseAdapter(getActivity(),this);
		listView.setAdapter(adapter);
	}


	@Override
	public void trainingClassCallBack() {
		new getCourseInfoThreads(MyApplication.myUser.getUserID()).start();
	}

	class getCourseInfoThreads extends Thread{
		/**
		 * The Handler binds to the thread that constructs the thread object, here the UI thread,
		 * so posted work runs there.
		 */
		private Handler handler=new Handler();
		public getCourseInfoThreads(String userID){

		}

		@Override
		public void run() {

			// Reads the user ID at run time from MyApplication rather than from the constructor
			// argument.
			classEnrollList = new GetTrainningClass(MyApplication.myUser.getUserID()).connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// A null result leaves the current rows as they are.
					if (classEnrollList != null) {
						adapter.setData(classEnrollList);
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
}
