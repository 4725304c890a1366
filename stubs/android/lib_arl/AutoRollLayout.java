// Stand-in for the lib_arl banner library, which is not served: shows one item at a time (image
// through Universal-Image-Loader, title along the bottom) and moves to the next every 3 s while
// auto-roll is on.
package lib_arl;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AutoRollLayout extends FrameLayout implements Runnable {
    private static final int ROLL_MS = 3000;
    private final ImageView image;
    private final TextView title;
    private List<? extends IRollItem> items = new ArrayList<IRollItem>();
    private boolean autoRoll;
    private int index;

    public AutoRollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(0x80000000);
        title.setPadding(16, 8, 16, 8);
        title.setSingleLine(true);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setItems(List<? extends IRollItem> items) {
        this.items = items;
        index = 0;
        show();
    }

    public void setAutoRoll(boolean autoRoll) {
        this.autoRoll = autoRoll;
        removeCallbacks(this);
        if (autoRoll) {
            postDelayed(this, ROLL_MS);
        }
    }

    @Override
    public void run() {
        if (!items.isEmpty()) {
            index = (index + 1) % items.size();
            show();
        }
        postDelayed(this, ROLL_MS);
    }

    private void show() {
        if (items.isEmpty()) {
            return;
        }
        IRollItem item = items.get(index);
        ImageLoader.getInstance().displayImage(item.getImageUrl(), image);
        title.setText(item.getTitle());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAutoRoll(autoRoll);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
