/*
 * Shows favorite group names in a list, each row with a delete button that ShowEditState and
 * ShowFinishState reveal or hide by setting a flag and redrawing. Deleting one name drops every
 * DeviceInfo in StreamData.FavoriteDeviceList whose favorite name matches and removes the name
 * from StreamData.FavoriteNameList. It then redraws and writes the remaining devices to
 * StreamData.FavoriteXmlname. AllDelete does the same for every entry at once. getCount and
 * getView read the list passed to the constructor, so removals show only if that list is
 * StreamData.FavoriteNameList itself.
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
import java.util.List;

public class FavoriteAdapter extends BaseAdapter {

	private List<String> list;
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<DeviceInfo> templist;
	private boolean isShowDelete = false;

	public FavoriteAdapter(List<String> list, Context context) {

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

		// A new row is inflated on each call and convertView is not reused, so each row gets its
		// own delete listener bound to its own position.
		View view = inflater.inflate(R.layout.favorite_item, null);
		Button btnDelete = (Button) view.findViewById(R.id.btndelete);
		TextView tvFavoriteName = (TextView) view.findViewById(R.id.tvFavoriteName);

		tvFavoriteName.setText(list.get(position));

		btnDelete.setOnClickListener(new OnClickDelete(position));

		if(isShowDelete){
			btnDelete.setVisibility(View.VISIBLE);
		}else{
			btnDelete.setVisibility(View.GONE);
		}

		return view;
	}

	public void ShowEditState(){
		SetDeleteVisible(true);
	}

	public void ShowFinishState(){
		SetDeleteVisible(false);
	}

	private void SetDeleteVisible(boolean visible){
		isShowDelete = visible;
		this.notifyDataSetChanged();
	}

	public void AllDelete(){
		StreamData.FavoriteNameList.clear();
		StreamData.FavoriteDeviceList.clear();
		this.notifyDataSetChanged();
		// Saving after clearing writes an empty device list to the favorites file.
		SaveRecord.saveRecordXml(StreamData.FavoriteXmlname, StreamData.FavoriteDeviceList);
	}

	class OnClickDelete implements View.OnClickListener {

		private int position;
		private String name;

		public OnClickDelete(int position) {

			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// The name is looked up at click time from the position captured when the row was
			// built; with names [A, B], a click on row 1 deletes B.
			name = list.get(position);
			templist = new ArrayList<DeviceInfo>();

			// 保留名称不同的
			for (int i = 0; i < StreamData.FavoriteDeviceList.size(); i++) {
				if (!name.equals(StreamData.FavoriteDeviceList.get(i).getFavoriteName()))
					templist.add(StreamData.FavoriteDeviceList.get(i));
			}

			// The list is replaced rather than edited in place, so any code still holding the old
			// FavoriteDeviceList reference keeps the removed devices.
			StreamData.FavoriteDeviceList = templist;
			// List.remove(Object) takes out only the first equal name.
			StreamData.FavoriteNameList.remove(name);

			FavoriteAdapter.this.notifyDataSetChanged();

			// 保存
			SaveRecord.saveRecordXml(StreamData.FavoriteXmlname, StreamData.FavoriteDeviceList);

		}

	}

}
