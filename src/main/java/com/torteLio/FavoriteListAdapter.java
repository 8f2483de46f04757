/*
 * Feeds an ExpandableListView with one fixed group, labelled with the favorite string, whose
 * children are the strings in the given list, read each time a row is drawn. Group and child ids
 * are their positions. Both kinds of row are inflated fresh on every call, so the list's current
 * contents show at the next refresh.
 */
package com.torteLio;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 收藏夹列表：只有一个组（收藏夹），组下的子项是各收藏夹的名字。
 */
public class FavoriteListAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private Activity activity;
	private List<String> names;

	public FavoriteListAdapter(Activity activity, List<String> names) {
		this.activity = activity;
		// The list is kept by reference, so later changes to it appear when the view redraws.
		this.names = names;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getGroupCount() {
		return 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// With an empty list the single group still shows but expands to nothing.
		return names.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return activity.getString(R.string.favorite);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// groupPosition is ignored because there is only ever one group.
		return names.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// The device row layout is reused for the group header, with the address line hidden and
		// the favourite icon set as background.
		convertView = inflater.inflate(R.layout.devicelist_item, null);
		TextView itemtitle = (TextView) convertView.findViewById(R.id.itemtitle);
		TextView itemaddress = (TextView) convertView.findViewById(R.id.itemAddress);
		ImageView itemImage = (ImageView) convertView.findViewById(R.id.itemicon);
		itemtitle.setText(getGroup(groupPosition).toString());
		itemaddress.setVisibility(View.GONE);
		itemImage.setBackgroundResource(R.drawable.main_category_favorite);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.childlistitem, null);
		TextView mTextView = (TextView) convertView.findViewById(R.id.cTextView);
		mTextView.setText(getChild(groupPosition, childPosition).toString());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
