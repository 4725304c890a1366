/*
 * Connects DownNodeActivity's annotated fields to the views of its layout and routes clicks on the
 * back and clear buttons to the activity's onClick through a debouncing listener. unbind undoes
 * both, and may be called only once per binding.
 */
package com.calnevio.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnevio.R;

public class DownNodeActivity_ViewBinding implements Unbinder {
  private DownNodeActivity target;

  /**
   * Kept so unbind can detach the click listener from the back view; the next field does the same
   * for the clear button.
   */
  private View view2131230798;

  private View view2131230874;

  @UiThread
  public DownNodeActivity_ViewBinding(DownNodeActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set, as
    // DownNodeActivity does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownNodeActivity_ViewBinding(final DownNodeActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id, so every bound id must exist in the bound
    // layout.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    view2131230798 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleDown = Utils.findRequiredViewAsType(source, R.id.title_down, "field 'titleDown'", TextView.class);
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.clear_file, "field 'clearFile' and method 'onClick'");
    target.clearFile = Utils.castView(view, R.id.clear_file, "field 'clearFile'", Button.class);
    view2131230874 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.downNodeListview = Utils.findRequiredViewAsType(source, R.id.downNode_listview, "field 'downNodeListview'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownNodeActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.titleDown = null;
    target.parent = null;
    target.clearFile = null;
    target.downNodeListview = null;

    view2131230798.setOnClickListener(null);
    view2131230798 = null;
    view2131230874.setOnClickListener(null);
    view2131230874 = null;
  }
}
