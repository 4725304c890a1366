/*
 * Wraps a focusable PopupWindow that shows the given view full-width at the bottom of the parent,
 * and toggles it open or closed.
 */
package ebook.kaixinbook.mydialog;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class BottomDialog {
	PopupWindow pop;
	private View view;
	private View parent;

	public BottomDialog(int style, View view, View parent) {
		this.parent = parent;
		this.view = view;
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		pop.setAnimationStyle(style);
		// A non-null background lets the popup close on touches outside it.
		pop.setBackgroundDrawable(new BitmapDrawable());
	}

	public void changePopupWindowState() {
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
	}
}
