/*
 * A two-segment toggle built in code. It reads the labels from android:entries, adds two equally
 * wide TextViews and selects the first. A tap on the unselected segment restyles both segments and
 * then reports the new index.
 */
package com.calnevio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevio.R;

/**
 * 两段切换按钮，文字取自 android:entries；只在用户点选另一段时回调，初始化时不回调
 */
public class SegmentControlView extends LinearLayout {
	private TextView[] segments = new TextView[2];
	private int selected = 0;
	private OnSegmentChangedListener listener;

	public interface OnSegmentChangedListener {
		void onSegmentChanged(int index);
	}

	public SegmentControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// android:entries must supply at least two items, because entries[0] and entries[1] are
		// read below.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
		CharSequence[] entries = a.getTextArray(0);
		a.recycle();
		for (int i = 0; i < segments.length; i++) {
			final int index = i;
			segments[i] = new TextView(context);
			segments[i].setGravity(Gravity.CENTER);
			segments[i].setText(entries[i]);
			segments[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the segment already selected does nothing.
					if (index != selected) {
						select(index);
						if (listener != null) {
							listener.onSegmentChanged(index);
						}
					}
				}
			});
			// Width 0 with weight 1 splits the width evenly between the two segments.
			addView(segments[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		select(0);
	}

	public void setOnSegmentChangedListener(OnSegmentChangedListener l) {
		this.listener = l;
	}

	/** 选中段白底蓝字，未选中段蓝底白字 */
	private void select(int index) {
		selected = index;
		// Each side has its own left or right drawable pair, so the outer corners match the
		// segment's position.
		segments[0].setBackgroundResource(index == 0 ? R.drawable.left_blue_drawable : R.drawable.left_write_drawable);
		segments[1].setBackgroundResource(index == 1 ? R.drawable.right_blue_drawable : R.drawable.right_write_drawable);
		for (int i = 0; i < segments.length; i++) {
			segments[i].setTextColor(getResources().getColor(i == index ? R.color.blue : R.color.white));
		}
	}
}
