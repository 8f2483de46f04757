/*
 * Shows devices found by a search, each row with the device series, remote IP and an add button.
 * The button is disabled once the device is marked as added. Otherwise a click opens AcDeviceInfo
 * for that row with request code 124, and a call to this adapter's onActivityResult redraws the
 * list so the updated added state shows.
 */
package com.torteLio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchDeviceAdapter extends BaseAdapter implements
		PreferenceManager.OnActivityResultListener {

	private ArrayList<BeasSearch> list;
	private Context context;
	private LayoutInflater inflater;
	private TextView tvinfo;
	private TextView tvinfoip;
	private ImageButton btnAdd;

	/**
	 * An instance from this constructor has no list or inflater, so getCount and getView need the
	 * other constructor.
	 */
	public SearchDeviceAdapter() {

	}

	public SearchDeviceAdapter(ArrayList<BeasSearch> list, Context context) {

		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// getItem and getItemId carry no data; rows are identified only by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = inflater.inflate(R.layout.ac_search_item, null);
		BeasSearch bean = list.get(position);
		// These fields are overwritten on every getView call and so refer only to the most
		// recently built row.
		tvinfo = (TextView) view.findViewById(R.id.tvinfo);
		tvinfoip = (TextView) view.findViewById(R.id.tvinfoip);
		btnAdd = (ImageButton) view.findViewById(R.id.btnAdd);

		tvinfo.setText(bean.getDeviceSeries());
		tvinfoip.setText(bean.getDeviceRemoteIP());
		
		if(bean.isAdd()){
			btnAdd.setBackgroundResource(R.drawable.searchadd_normal);
			btnAdd.setEnabled(false);
		}else{
			btnAdd.setBackgroundResource(R.drawable.searchadd_selected);
			btnAdd.setEnabled(true);
		}
		btnAdd.setOnClickListener(new OnClick(position));
		return view;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

		notifyDataSetChanged();
		// Returning false reports the result as not consumed, after the redraw has been requested.
		return false;
	}

	private class OnClick implements View.OnClickListener {

		int position;

		public OnClick(int position) {

			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// The position is sent as a string with a trailing hash, so row 3 becomes "3#", with
			// issearch set to true; context must be an Activity for the cast below to succeed.
			String str_postion = String.valueOf(position) + "#";
			Intent intent = new Intent(context, AcDeviceInfo.class);
			intent.putExtra("position", str_postion);
			intent.putExtra("issearch", true);
			((Activity) context).startActivityForResult(intent, 124);
		}

	}

}
