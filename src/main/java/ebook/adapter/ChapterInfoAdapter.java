/*
 * Lists a book's chapter titles from the list passed in, with each row's image always hidden. The
 * list is held by reference, not copied. The constructor also builds a bitmap LruCache sized from
 * the app's memory class.
 */
package ebook.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevio.R;

import ebook.bean.ChapterInfo;

import java.io.Serializable;
import java.util.List;

public class ChapterInfoAdapter extends BaseAdapter {

    private List<ChapterInfo> mChapterInfoList;

    private Context mContext;

    private LruCache<String, Bitmap> mLruCache;

    public ChapterInfoAdapter(List<ChapterInfo> list, Context context) {
        super();
        // A null list makes getCount throw, and changes to the caller's list show after
        // notifyDataSetChanged.
        this.mChapterInfoList = list;
        this.mContext = context;
        int memoryClass = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // The size is memoryClass megabytes divided by 16, worked out in int bytes; a memory class
        // of 64 gives 67,108,864 / 16 = 4,194,304 bytes.
        int size = 1024 * 1024 * memoryClass / 16;
        mLruCache = new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Entries are weighed in bytes, the same unit as the maximum; a 200-pixel-wide
                // ARGB_8888 bitmap 300 rows tall has 800 row bytes, so it weighs 240,000.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    @Override
    public int getCount() {
        return mChapterInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mChapterInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HolderView mHolder;

        ChapterInfo mChapterInfo = mChapterInfoList.get(position);// 获取实体数据

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.bookfragment_listitem, null);
            mHolder = new HolderView();
            mHolder.titleTv = (TextView) convertView
                    .findViewById(R.id.bookInfolistTv);
            mHolder.bookIv = (ImageView) convertView.findViewById(R.id.booklistIv);
            convertView.setTag(mHolder);
        } else {
            mHolder = (HolderView) convertView.getTag();
        }

        if (mChapterInfo != null) {
            mHolder.titleTv.setText(mChapterInfo.getTitle());
        } else {
            // A null entry gets a fixed fallback string instead of a title.
            mHolder.titleTv.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\u9f2e");
        }
        // The image is hidden on every row, recycled or new.
        mHolder.bookIv.setVisibility(View.GONE);
        return convertView;
    }

    class HolderView implements Serializable {
        private static final long serialVersionUID = 8202294968497901240L;
        private TextView titleTv;
        private ImageView bookIv;
    }
}
