/*
 * Builds a two-button prompt whose texts and button visibilities live in fields, so they can be
 * set before the first show or changed while it is up. Each setter stores its value and calls
 * apply, which copies every field to the views but does nothing until onCreate has looked the
 * views up. onCreate then attaches the builder's listeners and runs apply once. Instances come
 * only from Builder, which configures the dialog in place and hands back that same object.
 */
package com.calnevio.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calnevio.R;

/**
 * A dialog with a title, a text and two buttons ("no", "yes"). Texts and visibilities may be set
 * before or between shows; they are kept and applied to the views.
 */
public class TipDialog extends Dialog {
    private TextView tvTitle, tvContent;
    private Button btnNo, btnYes;
    /**
     * Title and content have no default, so a dialog shown without setting them shows those text
     * views empty; the two button labels start with fixed defaults.
     */
    private String strTitle, strContent, strNo = "取消", strYes = "确定";
    private int noVisible = View.VISIBLE, yesVisible = View.VISIBLE;
    /**
     * Read only in onCreate, so a listener set after the first show is never attached to its
     * button.
     */
    private View.OnClickListener noClickListener, yesClickListener;

    private TipDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the framework refuses a window feature requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip);
        tvTitle = (TextView) findViewById(R.id.tip_title);
        tvContent = (TextView) findViewById(R.id.tip_content);
        btnNo = (Button) findViewById(R.id.tip_no);
        btnYes = (Button) findViewById(R.id.tip_yes);
        btnNo.setOnClickListener(noClickListener);
        btnYes.setOnClickListener(yesClickListener);
        apply();
    }

    private void apply() {
        // Views are null before onCreate; the values stay in the fields and onCreate applies them
        // later.
        if (tvTitle == null) {
            return;
        }
        tvTitle.setText(strTitle);
        tvContent.setText(strContent);
        btnNo.setText(strNo);
        btnNo.setVisibility(noVisible);
        btnYes.setText(strYes);
        btnYes.setVisibility(yesVisible);
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
        apply();
    }

    public void setStrContent(String strContent) {
        this.strContent = strContent;
        apply();
    }

    public void setStrNo(String strNo) {
        this.strNo = strNo;
        apply();
    }

    public void setStrYes(String strYes) {
        this.strYes = strYes;
        apply();
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE; GONE hides the button without keeping its space.
     */
    public void setNO_STR_VISIBLE(int visibility) {
        noVisible = visibility;
        apply();
    }

    public void setYES_STR_VISIBLE(int visibility) {
        yesVisible = visibility;
        apply();
    }

    public static class Builder {
        private final TipDialog dialog;

        public Builder(Context context) {
            dialog = new TipDialog(context);
        }

        public Builder setNoClickListener(View.OnClickListener listener) {
            dialog.noClickListener = listener;
            return this;
        }

        public Builder setYesClickListener(View.OnClickListener listener) {
            dialog.yesClickListener = listener;
            return this;
        }

        /**
         * Applied to the dialog at once rather than stored, so the order of builder calls does not
         * matter.
         */
        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setCancelOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        /**
         * Returns the same instance on every call; a second create gives no new dialog.
         */
        public TipDialog create() {
            return dialog;
        }
    }
}
