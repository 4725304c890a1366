/*
 * Shows books as rows holding a name and a cover that the shared Universal Image Loader instance
 * loads asynchronously. The cover address is a fixed base string followed by the book's image
 * path. setData swaps the list and refreshes.
 */
package ebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnevio.R;
import com.calnevio.utils.ImageLoaderOptions;

import ebook.bean.BookInfo;

import java.util.ArrayList;
import java.util.List;

public class BookInfoAdapter extends BaseAdapter {
    private List<BookInfo> mDatas = new ArrayList<BookInfo>();;//数据集合
    private Context context;
    private LayoutInflater mInflater;
    /**
     * One ImageLoader singleton is shared by every adapter instance.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    public BookInfoAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Always empties the current list first; a non-null list is then copied in. The view is
     * refreshed either way.
     */
    public void setData(List<BookInfo> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // A freshly built BookInfo is the fallback, so a position beyond the list draws a
        // blank-looking row instead of throwing IndexOutOfBoundsException.
        BookInfo book = new BookInfo();

        if (mDatas.size() > position) {
            book = mDatas.get(position);
        }
        if (convertView == null) {
            mHolder = new ViewHolder();
            // The parent is passed only for layout parameters; attachToRoot is false because the
            // list attaches the row itself.
            convertView = mInflater.inflate(R.layout.bookitemadapter_layout, parent, false);
            mHolder.mImg = (ImageView) convertView.findViewById(R.id.horizontal_adapter_iv);
            mHolder.mText = (TextView) convertView.findViewById(R.id.horizontal_adapter_tv);
            mHolder.ll_layout = (LinearLayout) convertView.findViewById(R.id.horizontal_adapter_layout_ll);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.mText.setText(book.getBookName());
        // The book's image path is appended directly to the fixed base string, and
        // ImageLoaderOptions.fade_options sets how the loaded cover is displayed.
        imageLoader.displayImage("http://www.books.example//ipad/default.aspx"+book.getBookimg(), mHolder.mImg, ImageLoaderOptions.fade_options);



        return convertView;
    }


    /**
     * Holds the looked-up row views so a recycled row reuses them; ll_layout is looked up but not
     * read in getView.
     */
    private class ViewHolder {
        LinearLayout ll_layout;
        ImageView mImg;
        TextView mText;

    }

}
