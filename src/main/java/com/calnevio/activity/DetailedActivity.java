/*
 * Shows a training class's name, start and end times and signup state, taken from the
 * TrainClassInfo passed as the "info" extra. It only reads that object; nothing is fetched or
 * written back, and the back icon just closes the screen.
 */
package com.calnevio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.bean.TrainClassInfo;

/**
 * 培训班详情：班级园地、专项培训列表传入的 info
 */
public class DetailedActivity extends BaseActivity {
	private ImageView icon_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailed);
		// The caller has to put a TrainClassInfo under "info"; every setText below reads from it.
		TrainClassInfo info = (TrainClassInfo) getIntent().getSerializableExtra("info");
		((TextView) findViewById(R.id.titie)).setText("培训班详情");
		icon_back = (ImageView) findViewById(R.id.icon_back);
		icon_back.setVisibility(View.VISIBLE);
		icon_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.detail_name)).setText(info.getName());
		((TextView) findViewById(R.id.detail_begin_time)).setText(info.getBegin_time());
		((TextView) findViewById(R.id.detail_end_time)).setText(info.getEnd_time());
		// 班级园地以 state、专项培训以 traintype 为 60 表示已报名
		boolean signed = info.getState() == 60 || info.getTraintype() == 60;
		((TextView) findViewById(R.id.detail_state)).setText(signed ? "已报名" : "未报名");
	}
}
