/*
 * Shows three ranking tables (students, courses, departments) in one list, switching header labels
 * and tab styling with the selected tab. In onCreate a presenter is created with this activity as
 * its callback and asked for the data. When it answers through onRankingList, the three lists are
 * stored and the one for the current tab is handed to the shared RankAdapter. Tab clicks only give
 * the adapter a different stored list; they make no new request.
 */
package com.calnevio.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.adapter.RankAdapter;
import com.calnevio.bean.RankInfo;
import com.calnevio.interf.CallBack.RankingCallBack;
import com.calnevio.presenter.RankingPresenter;

import java.util.ArrayList;
import java.util.List;

public class RankingActivity extends BaseActivity implements RankingCallBack{
	private ListView listView;
	private TextView classRanking,departmentRanking,studentRanking;
	private TextView text1,text2,text3;
	private RankAdapter rankAdapter = null;
	/**
	 * These start as empty lists, so a tab clicked before the presenter answers gives the adapter
	 * an empty list rather than null.
	 */
	private List<RankInfo> mClassRankingList = new ArrayList<RankInfo>();
	private List<RankInfo> mDepartmentRankingList = new ArrayList<RankInfo>();
	private List<RankInfo> mStudentRankingList = new ArrayList<RankInfo>();
	private RankingPresenter rankingPresenter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking);
		// onRankingList uses rankAdapter and text2, which initview sets up, so the presenter's
		// callback must not run before initview has finished.
		rankingPresenter = new RankingPresenter(this);
		rankingPresenter.getRankingList();
		initview();
		initdata();
	}
	
	private void initview() {
		((ImageView)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RankingActivity.this.finish();
			}
		});
		classRanking = (TextView)findViewById(R.id.classRanking);
		departmentRanking = (TextView)findViewById(R.id.departmentRanking);
		studentRanking = (TextView)findViewById(R.id.studentRanking);
		
		text1 = (TextView)findViewById(R.id.text1);
		text2 = (TextView)findViewById(R.id.text2);
		text3 = (TextView)findViewById(R.id.text3);
		
		listView = (ListView)findViewById(R.id.ranklist);
		rankAdapter = new RankAdapter();
		listView.setAdapter(rankAdapter);
		// Marks the student tab as selected at start. This matches onRankingList, which shows the
		// student list when text2 holds neither the course nor the department label.
		button1Backgroud();
	}
	
	private void initdata(){
		studentRanking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				text1.setText("序号");
				text2.setText("学员");
				text3.setText("总学时");
				button1Backgroud();
				rankAdapter.setData(mStudentRankingList);
			}
		});
		
		classRanking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				text1.setText("序号");
				text2.setText("课程名称");
				text3.setText("次数");
				button2Backgroud();
				rankAdapter.setData(mClassRankingList);
			}
		});
		
		departmentRanking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				text1.setText("序号");
				text2.setText("部门");
				text3.setText("平均学时");
				button3Backgroud();
				rankAdapter.setData(mDepartmentRankingList);
			}
		});
	}
	
	/**
	 * Selected student (left) tab: blue text on a blue shape, with the other two tabs in white
	 * text on their unselected backgrounds. The other two methods follow the same pattern for the
	 * middle and right tabs.
	 */
	private void button1Backgroud(){
		studentRanking.setTextColor(Color.parseColor("#386CD7"));
		studentRanking.setBackgroundResource(R.drawable.left_blue_drawable);
		departmentRanking.setBackgroundResource(R.drawable.right_write_drawable);
		departmentRanking.setTextColor(Color.parseColor("#ffffff"));
		classRanking.setBackgroundResource(R.drawable.rank_backgroud);
		classRanking.setTextColor(Color.parseColor("#ffffff"));

	}
	
	private void button3Backgroud(){
		departmentRanking.setTextColor(Color.parseColor("#386CD7"));
		departmentRanking.setBackgroundResource(R.drawable.right_blue_drawable);
		studentRanking.setBackgroundResource(R.drawable.left_write_drawable);
		studentRanking.setTextColor(Color.parseColor("#ffffff"));
		classRanking.setBackgroundResource(R.drawable.rank_backgroud);
		classRanking.setTextColor(Color.parseColor("#ffffff"));

	}
	
	private void button2Backgroud(){
		studentRanking.setTextColor(Color.parseColor("#ffffff"));
		studentRanking.setBackgroundResource(R.drawable.left_write_drawable);
		departmentRanking.setBackgroundResource(R.drawable.right_write_drawable);
		departmentRanking.setTextColor(Color.parseColor("#ffffff"));
		// The middle tab's selected background is the plain white color resource instead of a
		// shaped drawable.
		classRanking.setBackgroundResource(R.color.white);
		classRanking.setTextColor(Color.parseColor("#386CD7"));
	}
	
	@Override
	public void onRankingList(List<RankInfo> mClassRankingList,
			List<RankInfo> mDepartmentRankingList,
			List<RankInfo> mStudentRankingList) {
		// Stored so that later tab clicks show the new data. The selected tab's list is displayed.
		this.mClassRankingList = mClassRankingList;
		this.mDepartmentRankingList = mDepartmentRankingList;
		this.mStudentRankingList = mStudentRankingList;
		// text2's label acts as the tab state: "课程名称" picks the course list, "部门" the department
		// list, and any other text the student list.
		rankAdapter.setData("课程名称".equals(text2.getText().toString()) ? mClassRankingList
				: "部门".equals(text2.getText().toString()) ? mDepartmentRankingList : mStudentRankingList);
	}
}
