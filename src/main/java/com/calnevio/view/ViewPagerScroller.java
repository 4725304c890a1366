package com.calnevio.view;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller for the question pager: every page change scrolls for the same fixed time.
 */
public class ViewPagerScroller extends Scroller {
    private int mScrollDuration = 500;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }
}
