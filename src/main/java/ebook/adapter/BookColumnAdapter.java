/*
 * Renders each book column as a row with its title and up to two books shown with a placeholder
 * image. Tapping the title opens the book list screen for the column's type ID, and tapping a book
 * image opens that book's chapter screen. getView inflates a row or reuses a recycled one, with
 * view lookups cached in a ViewHolder stored as the row's tag. It calls setTitleItem to fill text
 * and visibility, then onclick to attach listeners, but only when the column has a book list.
 * setData replaces the contents and refreshes the list.
 */
package ebook.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.application.MyApplication;

import ebook.bean.BookColumnBean;
import ebook.bean.BookInfo;
import ebook.ui.ChapterInfoActivity;
import ebook.ui.EBookListActivity;

import java.util.ArrayList;

public class BookColumnAdapter extends BaseAdapter {
	public Context context;
	/**
	 * setData copies element references into this list, so later changes to the caller's list do
	 * not reach the rows until setData runs again.
	 */
	public ArrayList<BookColumnBean> data = new ArrayList<BookColumnBean>();

	public BookColumnAdapter(Context context) {
		this.context = context;
	}

	/**
	 * items must be non-null, since ArrayList.addAll throws NullPointerException on null.
	 */
	public void setData(ArrayList<BookColumnBean> items) {
		data.clear();
		data.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public BookColumnBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ID is just the position, so IDs are not stable across setData calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// The row is inflated from MyApplication.getContext() rather than the context field,
			// and attachToRoot is false because the ListView attaches rows itself.
			convertView = LayoutInflater.from(MyApplication.getContext()).inflate(
					R.layout.book_column_adapter, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.name1 = (TextView) convertView.findViewById(R.id.name1);
			holder.name2 = (TextView) convertView.findViewById(R.id.name2);
			holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
			holder.image2 = (ImageView) convertView.findViewById(R.id.image2);
			holder.titleLayout = (LinearLayout) convertView
					.findViewById(R.id.titleLayout);
			holder.parent = (LinearLayout) convertView
					.findViewById(R.id.linear_parent);
			holder.linear2 = (LinearLayout) convertView
					.findViewById(R.id.linear2);
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BookColumnBean column = data.get(position);
		setTitleItem(column, position, holder, convertView);
		if (column.getBookInfoList() != null) {
			onclick(holder, column, position);
		} else {
			// Recycled rows would otherwise keep the listeners of an earlier column, so a tap
			// would open that stale column.
			holder.titleLayout.setOnClickListener(null);
			holder.image1.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * 设置课程栏目条目
	 */
	public void setTitleItem(BookColumnBean column, int position,
			final ViewHolder holder, View convertView) {
		holder.title.setText(column.getTitle());
		
		// A column with no book list shows only its title and gets no click listeners; a
		// recycled row's book names are cleared.
		if (column.getBookInfoList() == null) {
			holder.name1.setText("");
			holder.linear2.setVisibility(View.GONE);
			return;
		}
		// A non-null book list must hold at least one book, or get(0) throws.
		holder.name1.setText(column.getBookInfoList().get(0).getBookName());
		// Both images only get the loading placeholder; no cover is loaded here.
		holder.image1.setImageResource(R.drawable.item_loading);

		// Only the first two books are ever shown, so a list of five books displays indexes 0 and
		// 1 only.
		if (column.getBookInfoList().size() == 1) {
			holder.linear2.setVisibility(View.GONE);
		} else {
			holder.linear2.setVisibility(View.VISIBLE);
			holder.name2.setText(column.getBookInfoList().get(1).getBookName());
			holder.image2.setImageResource(R.drawable.item_loading);
		}
	}

	/***
	 * 为栏目标题和书籍图片设置点击监听
	 */
	public void onclick(ViewHolder holder, final BookColumnBean column,
			final int position) {
		// The column must carry Data for a title tap to work, since getData() is dereferenced when
		// the tap happens.
		holder.titleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EBookListActivity.class);
				intent.putExtra("BookColumn_Name", column.getTitle());
				// The int type ID is sent as a String, for example 71 becomes "71".
				intent.putExtra("BookColumn_TypeID",
						"" + column.getData().getBookTypeID());
				context.startActivity(intent);

			}
		});
		holder.image1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ChapterInfoActivity.class );
				intent.putExtra("BookNameId", column.getBookInfoList().get(0).getBookNameID());
				intent.putExtra("BookName", column.getBookInfoList().get(0).getBookName());
				context.startActivity(intent);
			}
		});
		holder.image2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ChapterInfoActivity.class );
				intent.putExtra("BookNameId", column.getBookInfoList().get(1).getBookNameID());
				intent.putExtra("BookName", column.getBookInfoList().get(1).getBookName());
				context.startActivity(intent);
			}
		});
	}



	/**
	 * The title must exactly equal one of five fixed titles to get its code string; any other
	 * title gets "".
	 */
	public String getStr(String title) {
		if (title.equals("两学一做")) {
			return "69";
		} else if (title.equals("供给侧结构性改革专题")) {
			return "71";
		} else if (title.equals("党的建设")) {
			return "74";
		} else if (title.equals("2016年珠海市公务员必修课")) {
			return "68";
		} else if (title.equals("经济新常态专题")) {
			return "70";
		}
		return "";
	}

	private class ViewHolder {
		public TextView title;
		public TextView name1;
		public TextView name2;

		public ImageView image1;
		public ImageView image2;

		public LinearLayout titleLayout;
		public LinearLayout parent;
		public LinearLayout linear2;
	}
}
