/*
 * Backs an ExpandableListView with a single fixed group whose children are the attachment list,
 * one child per element in list order. The header shows the group label with the current count,
 * and each child row is a plain text view with the file-type icon on its left. getData returns the
 * stored list itself.
 */
package com.welvatra.hx.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.welvatra.hx.attachment.bean.AttachmentBean;

import java.util.List;

/**
 * A notice's attachments: one group, 附件, whose children are the files, each shown with its
 * file-type icon and name.
 */
public class AttrDetailExpandableListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<AttachmentBean> data;

	public AttrDetailExpandableListAdapter(Context context, List<AttachmentBean> data) {
		this.context = context;
		this.data = data;
	}

	public List<AttachmentBean> getData() {
		return data;
	}

	@Override
	public int getGroupCount() {
		// Always one group, so the child methods ignore groupPosition and index data directly.
		return 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An empty list still gives the group, with no children.
		return data.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return "附件";
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which is why hasStableIds answers false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The cast relies on the root of the platform's simple list layouts being a TextView; a
		// recycled convertView is reused as is.
		TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
				.inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
		// With three attachments the header reads "附件(3)"; it is rebuilt on each call, so the
		// count follows the list.
		view.setText(getGroup(groupPosition) + "(" + data.size() + ")");
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
				.inflate(android.R.layout.simple_list_item_1, parent, false));
		AttachmentBean bean = data.get(childPosition);
		view.setText(bean.getFileName());
		// An unknown file type has no icon (-1).
		view.setCompoundDrawablesWithIntrinsicBounds(bean.getFileIcon() == -1 ? 0 : bean.getFileIcon(), 0, 0, 0);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
