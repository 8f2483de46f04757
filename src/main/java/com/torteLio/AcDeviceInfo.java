/*
 * Reads the launch extras once into fields, prefills the form for an edit or a search hit, and on
 * save writes the form into a DeviceInfo. Where that object goes depends on how the screen was
 * opened: the device list's current list, the local list, or both, with the local list written
 * through SaveRecord. The flags set in onCreate (fromDeviceList, isEdit, param, isSearch,
 * searchIndex) are all that Save relies on to choose its branch.
 */
package com.torteLio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.torteLio.Device.DeviceInfo;
import com.torteLio.Device.SaveRecord;

/**
 * The device form. Opened by AcLogin's add button (a new local device), by AcDeviceList ("isEdit"
 * and "Param": a new device, or editing entry Param of serverDevicelist, prefilled from
 * StreamData) and by SearchDeviceAdapter ("position" as "N#" and "issearch": prefilled from
 * searchlist entry N). Returns RESULT_OK when saved.
 */
public class AcDeviceInfo extends Activity {

	private EditText etName;
	private EditText etAddress;
	private EditText etPort;
	private EditText etUser;
	private EditText etPassword;
	private EditText etChannel;
	private CheckBox cbNat;
	private Button btnSave;
	private Button btnCancel;

	private boolean fromDeviceList;
	private boolean isEdit;
	private int param;
	private boolean isSearch;
	private int searchIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_device_info);

		etName = (EditText) findViewById(R.id.etDeviceName);
		etAddress = (EditText) findViewById(R.id.etDeviceAddress);
		etPort = (EditText) findViewById(R.id.etDevicePort);
		etUser = (EditText) findViewById(R.id.etDeviceUser);
		etPassword = (EditText) findViewById(R.id.etDevicePassword);
		etChannel = (EditText) findViewById(R.id.etDeviceChannel);
		cbNat = (CheckBox) findViewById(R.id.cbDeviceNat);
		btnSave = (Button) findViewById(R.id.btnDeviceSave);
		btnCancel = (Button) findViewById(R.id.btnDeviceCancel);

		// Only the presence of "Param" counts, not its value, so AcLogin's add, which sends no
		// extras, leads to the local-list branch of Save.
		fromDeviceList = getIntent().hasExtra("Param");
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		// -1 when absent; it indexes serverDevicelist only in edit mode.
		param = getIntent().getIntExtra("Param", -1);
		isSearch = getIntent().getBooleanExtra("issearch", false);

		if (isEdit) {
			// AcDeviceList copies the chosen device into StreamData before starting this screen.
			etName.setText(StreamData.SHOWNAME);
			etAddress.setText(StreamData.ADDRESS);
			etPort.setText(StreamData.PORT);
			etUser.setText(StreamData.USERID);
			etPassword.setText(StreamData.PASSWORD);
			etChannel.setText(StreamData.MaxChannel);
			// The NAT flag is read from the list entry itself rather than from StreamData.
			cbNat.setChecked(StreamData.serverDevicelist.get(param).isNAT());
		} else if (isSearch) {
			// "position" is the row index with a trailing "#".
			String position = getIntent().getStringExtra("position");
			// For example "3#" gives index 3; the index is kept so Save can mark the same search
			// result as added.
			searchIndex = Integer.parseInt(position.substring(0, position.indexOf("#")));
			BeasSearch bean = StreamData.searchlist.get(searchIndex);
			etName.setText(bean.getDeviceSeries());
			etAddress.setText(bean.getDeviceRemoteIP());
			etUser.setText(bean.getUserName());
		}

		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Save();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private void Save() {
		String name = etName.getEditableText().toString().trim();
		String address = etAddress.getEditableText().toString().trim();
		// Name is checked before address, so with both empty only the name message shows, and the
		// form stays open.
		if (name.equals("")) {
			Toast.makeText(this, R.string.inputnull, Toast.LENGTH_SHORT).show();
			return;
		}
		if (address.equals("")) {
			Toast.makeText(this, R.string.login_input_address, Toast.LENGTH_SHORT).show();
			return;
		}

		DeviceInfo info;
		// An edit changes the list entry in place, so no add is needed for it.
		if (isEdit) {
			info = StreamData.serverDevicelist.get(param);
		} else {
			info = new DeviceInfo();
			info.setCustom(true);
		}
		info.setShowName(name);
		info.setSeries(address);
		// An empty port or channel count keeps what the device has.
		String port = etPort.getEditableText().toString().trim();
		if (!port.equals(""))
			info.setPort(port);
		String channel = etChannel.getEditableText().toString().trim();
		if (!channel.equals(""))
			info.setMaxChannel(channel);
		info.setUserName(etUser.getEditableText().toString().trim());
		// The password is kept as typed, untrimmed, unlike the other fields.
		info.setPassword(etPassword.getEditableText().toString());
		info.setNAT(cbNat.isChecked());

		if (fromDeviceList) {
			if (!isEdit)
				StreamData.serverDevicelist.add(info);
			// Devices of an account login are not kept in the local list.
			if (StreamData.serverDevicelist != StreamData.ServerDeviceList) {
				// The lists are compared by reference: when serverDevicelist is the local list
				// object itself, the add above already put the device there, and adding again
				// would list it twice.
				if (!isEdit && StreamData.localDevicelist != StreamData.serverDevicelist)
					StreamData.localDevicelist.add(info);
				SaveRecord.saveRecordXml(StreamData.DeviceXmlname, StreamData.localDevicelist);
			}
		} else {
			// Opened from AcLogin or from a search hit: the device goes only to the local list,
			// which is written out at once.
			StreamData.localDevicelist.add(info);
			SaveRecord.saveRecordXml(StreamData.DeviceXmlname, StreamData.localDevicelist);
			// Marking the search result lets the search list show it as added when AcSearch_new
			// redraws.
			if (isSearch)
				StreamData.searchlist.get(searchIndex).setAdd(true);
		}

		// RESULT_OK tells the opener to refresh; cancel returns RESULT_CANCELED with nothing
		// changed.
		setResult(RESULT_OK);
		finish();
	}
}
