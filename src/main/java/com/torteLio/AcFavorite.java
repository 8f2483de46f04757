/*
 * Drives two lists: the favourite names from StreamData.FavoriteNameList, and the devices of the
 * tapped name, filtered out of StreamData.FavoriteDeviceList. groupName remembers which name the
 * device panel shows; a DataSetObserver on the name adapter checks it after every change, so the
 * panel is switched away from a removed name. The edit button toggles the adapter between its edit
 * and finish states, and delete all goes through a confirmation dialog before the adapter clears
 * everything.
 */
package com.torteLio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torteLio.Device.DeviceInfo;
import com.torteLio.Device.MyListAdapter;

import java.util.ArrayList;

/**
 * Favourites: the names in StreamData.FavoriteNameList (FavoriteAdapter deletes one or all and
 * saves Favorite.xml); tapping a name lists the devices saved under it.
 */
public class AcFavorite extends Activity implements View.OnClickListener {
	private FavoriteAdapter adapter;
	private ListView lvFavorite;
	private ListView lvDevices;
	private TextView tvGroupName;
	private Button btnEdit;
	private boolean isEdit = false;
	private String groupName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_favorite);
		lvFavorite = (ListView) findViewById(R.id.lvFavorite);
		lvDevices = (ListView) findViewById(R.id.lvDevices);
		tvGroupName = (TextView) findViewById(R.id.tvGroupName);
		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(this);
		findViewById(R.id.btnDeleteAll).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);

		adapter = new FavoriteAdapter(StreamData.FavoriteNameList, this);
		lvFavorite.setAdapter(adapter);
		lvFavorite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same list the adapter was given, so the tapped name is
				// read straight from it.
				ShowDevices(StreamData.FavoriteNameList.get(position));
			}
		});
		// A deleted group's devices must not stay on show.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// Runs on every notify from the adapter; after a single delete or AllDelete the
				// shown name may be gone, and the panel is then switched to the empty name.
				if (!StreamData.FavoriteNameList.contains(groupName)) {
					ShowDevices("");
				}
			}
		});
	}

	private void ShowDevices(String name) {
		// A new list is built on each call by exact name match, so the devices panel is replaced,
		// not updated; name must not be null.
		groupName = name;
		ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
		for (int i = 0; i < StreamData.FavoriteDeviceList.size(); i++) {
			if (name.equals(StreamData.FavoriteDeviceList.get(i).getFavoriteName()))
				devices.add(StreamData.FavoriteDeviceList.get(i));
		}
		tvGroupName.setText(name);
		lvDevices.setAdapter(new MyListAdapter(this, devices));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnEdit:
			// isEdit keeps the button text and the adapter state in step across taps.
			isEdit = !isEdit;
			if (isEdit) {
				adapter.ShowEditState();
				btnEdit.setText(R.string.finish);
			} else {
				adapter.ShowFinishState();
				btnEdit.setText(R.string.edit);
			}
			break;
		case R.id.btnDeleteAll:
			new AlertDialog.Builder(this).setTitle(R.string.Dia_title)
					.setMessage(R.string.main_delete_all_ask)
					.setPositiveButton(R.string.Okao, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Only the positive button clears; the negative button has no listener
							// and just closes the dialog.
							adapter.AllDelete();
						}
					}).setNegativeButton(R.string.Cancel, null).show();
			break;
		case R.id.btnBack:
			finish();
			break;
		}
	}
}
