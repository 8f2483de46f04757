/*
 * Draws the list it was given without copying it, so deleting a row changes that same list, which
 * is then saved through SaveRecord under StreamData.DeviceXmlname. ShowEditState and
 * ShowFinishState only flip one flag and redraw, so every row's delete button appears or hides
 * together.
 */
package com.torteLio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.torteLio.Device.DeviceInfo;
import com.torteLio.Device.SaveRecord;

import java.util.ArrayList;

/**
 * Rows of the device tab: name and address of each device, with a delete button shown in edit
 * state.
 */
public class DeviceAdapter extends BaseAdapter {

	private ArrayList<DeviceInfo> list;
	private Context context;
	private LayoutInflater inflater;
	private boolean isShowDelete = false;

	public DeviceAdapter(ArrayList<DeviceInfo> list, Context context) {

		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is not reused; a new row is inflated every time.
		View view = inflater.inflate(R.layout.device_item, null);
		TextView tvName = (TextView) view.findViewById(R.id.tvDeviceName);
		TextView tvAddress = (TextView) view.findViewById(R.id.tvDeviceAddress);
		Button btnDelete = (Button) view.findViewById(R.id.btnDeviceDelete);

		DeviceInfo info = list.get(position);
		tvName.setText(info.getShowName());
		tvAddress.setText(info.getSeries() + ":" + info.getPort());

		// Each row gets its own listener holding its position; redrawing after a delete builds new
		// listeners, so positions stay in step with the list.
		btnDelete.setOnClickListener(new OnClickDelete(position));

		if (isShowDelete) {
			btnDelete.setVisibility(View.VISIBLE);
		} else {
			btnDelete.setVisibility(View.GONE);
		}

		return view;
	}

	public void ShowEditState() {
		SetDeleteVisible(true);
	}

	public void ShowFinishState() {
		SetDeleteVisible(false);
	}

	private void SetDeleteVisible(boolean visible) {
		isShowDelete = visible;
		this.notifyDataSetChanged();
	}

	class OnClickDelete implements View.OnClickListener {

		private int position;

		public OnClickDelete(int position) {

			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// Removes by the position captured when the row was drawn, then redraws before saving,
			// so the screen and the file both show the shorter list.
			list.remove(position);
			DeviceAdapter.this.notifyDataSetChanged();

			// 保存
			SaveRecord.saveRecordXml(StreamData.DeviceXmlname, list);
		}

	}

}
