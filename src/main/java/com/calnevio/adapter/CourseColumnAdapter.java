/*
 * Shows course columns, each row a heading plus up to two tiles. A bean is either a title row,
 * whose tiles come from the sub-channels in getList with a fixed drawable, or a regular row, whose
 * tiles are the first two entries of getVideoList with images loaded by ImageLoader. Clicks on the
 * heading open a course list or a channel's video list. Tile clicks open a sub-channel's video
 * list or go through IsPlay. IsPlay checks network status and may ask for confirmation before
 * toPlay starts an H5 page or the native player.
 */
package com.calnevio.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnevio.R;
import com.calnevio.activity.CourseListAcitivity;
import com.calnevio.activity.PlayH5Activity;
import com.calnevio.activity.PlayVideoActivity;
import com.calnevio.activity.VideoListActivity;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.CourseColumnBean;
import com.calnevio.bean.CourseListInfo;
import com.calnevio.utils.ImageLoaderOptions;
import com.calnevio.utils.NetworkStatus;
import com.calnevio.utils.ToastUtil;

import java.util.ArrayList;

public class CourseColumnAdapter extends BaseAdapter {

    /**
     * The adapter owns this list. setData copies elements into it, so later changes to the
     * caller's list do not reach the adapter.
     */
    public ArrayList<CourseColumnBean> data = new ArrayList<CourseColumnBean>();
    public Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public CourseColumnAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is cleared before copying, so each call replaces the contents. ArrayList.addAll
     * throws on a null argument, so data must not be null.
     */
    public void setData(ArrayList<CourseColumnBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CourseColumnBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseColumnBean courseColumnBean = getItem(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // The view is inflated against parent without attaching, so the root's XML layout
            // params apply while the ListView still adds the row itself.
            convertView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.course_column_adapter, parent,
                    false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.name1 = (TextView) convertView.findViewById(R.id.name1);
            viewHolder.name2 = (TextView) convertView.findViewById(R.id.name2);
            viewHolder.image1 = (ImageView) convertView.findViewById(R.id.image1);
            viewHolder.image2 = (ImageView) convertView.findViewById(R.id.image2);
            viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
            viewHolder.parent = (LinearLayout) convertView.findViewById(R.id.linear_parent);
            viewHolder.linear2 = (LinearLayout) convertView.findViewById(R.id.linear2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both row kinds share one holder layout. Each branch sets only the views it uses, which
        // is why setItem has to restore linear2's visibility after a title row hid it.
        if (courseColumnBean.isTitle()) {
            setTitleItem(courseColumnBean, position, viewHolder, convertView);
        } else {
            setItem(courseColumnBean, position, viewHolder, convertView);
        }
        // Listeners are rebound on every bind so their closures hold the bean now shown in this
        // recycled view.
        onclick(viewHolder, courseColumnBean);
        return convertView;
    }

    /**
     * Holds the views looked up once per inflated row and reused through the view's tag.
     */
    private class ViewHolder {
        public TextView title;
        public TextView name1;
        public TextView name2;
        public ImageView image1;
        public ImageView image2;
        public LinearLayout linearLayout;
        public LinearLayout linear2;
        public LinearLayout parent;
    }

    /**
     * Fills a title row from getList. The list, when not null, needs at least one element. With
     * one element the second tile is hidden. With two or more, only the first two are shown. With
     * a null list the method returns after the heading, leaving the tiles as the recycled row had
     * them.
     */
    public void setTitleItem(CourseColumnBean item, int position, ViewHolder viewHolder, View convertView) {
        viewHolder.title.setText(item.getChannelInfo().getChannel_name());
        if (item.getList() == null) {
            return;
        }
        viewHolder.name1.setText(item.getList().get(0).getChannel_name());
        viewHolder.image1.setImageResource(R.drawable.image_a);
        if (item.getList().size() == 1) {
            viewHolder.linear2.setVisibility(View.GONE);
            return;
        } else {
            viewHolder.linear2.setVisibility(View.VISIBLE);
            viewHolder.name2.setText(item.getList().get(1).getChannel_name());
            viewHolder.image2.setImageResource(R.drawable.image_a);
        }
    }

    /**
     * Fills a regular row from getVideoList. When that list is not null, index 0 and index 1 are
     * both read, so it is expected to hold at least two entries.
     */
    public void setItem(CourseColumnBean item, int position, ViewHolder viewHolder, View convertView) {
        viewHolder.title.setText(item.getChannelInfo().getChannel_name());
        if (item.getVideoList() == null) {
            return;
        }
        viewHolder.name1.setText(item.getVideoList().get(0).getCourse_Name());
        String image1_url = item.getVideoList().get(0).getCourse_img();
        imageLoader.displayImage(image1_url, viewHolder.image1, ImageLoaderOptions.fade_options, null);
        // A recycled view may come from a title row that set linear2 to GONE, so it is made
        // visible again here.
        viewHolder.linear2.setVisibility(View.VISIBLE);
        viewHolder.name2.setText(item.getVideoList().get(1).getCourse_Name());
        String image2_url = item.getVideoList().get(1).getCourse_img();
        imageLoader.displayImage(image2_url, viewHolder.image2, ImageLoaderOptions.fade_options, null);
    }

    /**
     * Wires three listeners: one on the heading area and one on each tile. Each reads the bean
     * captured at bind time.
     */
    public void onclick(ViewHolder viewHolder, final CourseColumnBean courseColumnBean) {
        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A title row's heading opens CourseListAcitivity with no extras. A regular row
                // opens VideoListActivity for its own channel. The id is turned into a String by
                // appending "".
                if (courseColumnBean.isTitle()) {
                    Intent intent = new Intent(context, CourseListAcitivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, VideoListActivity.class);
                    intent.putExtra("Channel_id", courseColumnBean.getChannelInfo().getChannel_id() + "");
                    intent.putExtra("Channel_Name", courseColumnBean.getChannelInfo().getChannel_name());
                    context.startActivity(intent);
                }
            }
        });
        viewHolder.image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a title row, the first tile opens the first sub-channel's video list. On a
                // regular row, it plays the first video. A null list makes the click do nothing.
                if (courseColumnBean.isTitle()) {
                    if (courseColumnBean.getList() == null) {
                        return;
                    }
                    Intent intent = new Intent(context, VideoListActivity.class);
                    intent.putExtra("Channel_id", courseColumnBean.getList().get(0).getChannel_id() + "");
                    intent.putExtra("Channel_Name", courseColumnBean.getList().get(0).getChannel_name());
                    context.startActivity(intent);
                } else if (courseColumnBean.getVideoList() != null) {
                    IsPlay(courseColumnBean.getVideoList().get(0));
                }
            }
        });
        viewHolder.image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the first tile's handler, using index 1 of the same list.
                if (courseColumnBean.isTitle()) {
                    if (courseColumnBean.getList() == null) {
                        return;
                    }
                    Intent intent = new Intent(context, VideoListActivity.class);
                    intent.putExtra("Channel_id", courseColumnBean.getList().get(1).getChannel_id() + "");
                    intent.putExtra("Channel_Name", courseColumnBean.getList().get(1).getChannel_name());
                    context.startActivity(intent);
                } else if (courseColumnBean.getVideoList() != null) {
                    IsPlay(courseColumnBean.getVideoList().get(1));
                }
            }
        });
    }

    /**
     * getNetWorkStatus is read twice. A value of zero or below shows a toast. A value of 2 plays
     * at once. Any other positive value first shows a confirmation dialog quoting getVideo_size in
     * MB. Only the positive button proceeds to toPlay.
     */
    public void IsPlay(final CourseListInfo info) {

        if (NetworkStatus.getNetWorkStatus(context) > 0) {

            if (NetworkStatus.getNetWorkStatus(context) != 2) {

                // setCancelable(false) keeps back presses and outside taps from closing the
                // dialog, so one of the two buttons must be chosen.
                new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(
                                "当前使用的是移动网络,继续播放或下载课件会消耗流量" + info.getVideo_size() + "MB，是否继续？")
                        .setCancelable(false)
                        .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                Log.e("=================", info.getCourseType());
                                toPlay(info);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();

            } else {
                toPlay(info);
            }
        } else {
            ToastUtil.showToast("当前无网络，请检查网络设置");
        }

    }

    /**
     * Course type "bytime" opens the H5 page with ONLINE_URL. Any other type opens the native
     * player with the whole info serialized. getCourseType() must not be null.
     */
    private void toPlay(CourseListInfo info) {
        Log.e("=================", info.getCourseType() + "  " + info.getONLINE_URL());
        Intent intent;
        if (!info.getCourseType().equals("bytime")) {
            intent = new Intent(context, PlayVideoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", info);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            intent = new Intent(context, PlayH5Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", info.getONLINE_URL());
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

    }
}
