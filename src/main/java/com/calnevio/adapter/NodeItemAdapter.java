/*
 * Adapter for the player's chapter list. setData swaps in a node list and selected marks one
 * position, and both trigger a redraw. getView colors each row by the node's status and by whether
 * its position is the selected one.
 */
package com.calnevio.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.Node;

import java.util.List;

/**
 * Chapter list of the player: each chapter's name and whether it is studied ("C"), with the
 * playing chapter highlighted.
 */
public class NodeItemAdapter extends BaseAdapter {

	private List<Node> nodeList;
	/**
	 * -1 matches no row, so nothing is highlighted until selected is called.
	 */
	private int selectedPosition = -1;

	public void setData(List<Node> list) {
		nodeList = list;
		notifyDataSetChanged();
	}

	public List<Node> getNodeList() {
		return nodeList;
	}

	public void selected(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Until setData is called the list shows zero rows.
		return nodeList == null ? 0 : nodeList.size();
	}

	@Override
	public Node getItem(int position) {
		return nodeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every color below is set on each call; skipping a branch would
		// leave a recycled row showing an earlier row's highlight.
		if (convertView == null) {
			convertView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.item_node_adapter, parent, false);
		}
		Node node = nodeList.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.nodeName);
		TextView status = (TextView) convertView.findViewById(R.id.nodeStatus);
		name.setText(node.getNodename());
		// Only the status "C" counts as studied; any other value, null included, shows 未学完.
		boolean studied = "C".equals(node.getStatus());
		status.setText(studied ? "已学完" : "未学完");
		status.setTextColor(Color.parseColor(studied ? "#386CD7" : "#777777"));
		name.setTextColor(Color.parseColor(position == selectedPosition ? "#386CD7" : "#333333"));
		// Only the row at selectedPosition gets the highlight background; the others are reset to
		// white.
		convertView.setBackgroundColor(Color.parseColor(position == selectedPosition ? "#E3EBFA" : "#FFFFFF"));
		return convertView;
	}
}
