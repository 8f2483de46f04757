/*
 * Fills the device spinner from StreamData.serverDevicelist in list order, so a spinner position
 * is also the list index used on search. Choosing a device rebuilds the channel spinner from its
 * MaxChannel. A search runs FileSearch.Search on a new thread, then posts the result array to
 * searchHandler, which re-enables the button and lists the results on the UI thread.
 */
package com.torteLio;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.SearchSource.FileInfoSearchRet;
import com.SearchSource.FileSearch;
import com.torteLio.Device.DeviceInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Record search: a device of StreamData.serverDevicelist, one of its channels and a day are sent
 * to the device off the UI thread; what it answers is listed with SearchAdapter.
 */
public class AcRecordSearch extends Activity implements View.OnClickListener {
	private Spinner spDevice;
	private Spinner spChannel;
	private DatePicker dpDay;
	private Button btnSearch;
	private ListView lvRecord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_record_search);
		spDevice = (Spinner) findViewById(R.id.spDevice);
		spChannel = (Spinner) findViewById(R.id.spChannel);
		dpDay = (DatePicker) findViewById(R.id.dpDay);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		lvRecord = (ListView) findViewById(R.id.lvRecord);
		btnSearch.setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);

		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < StreamData.serverDevicelist.size(); i++) {
			DeviceInfo info = StreamData.serverDevicelist.get(i);
			// An empty display name falls back to the series, so a row is blank only if both are.
			names.add(info.getShowName().length() > 0 ? info.getShowName() : info.getSeries());
		}
		spDevice.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names));
		spDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				InitChannels(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Fills channels for the first device right away, since the spinner starts on position 0.
		InitChannels(0);
	}

	/**
	 * Fills the channel list with CH01 up to the device's MaxChannel.
	 */
	private void InitChannels(int position) {
		ArrayList<String> channels = new ArrayList<String>();
		// With no devices the check fails and the channel spinner is left empty.
		if (position < StreamData.serverDevicelist.size()) {
			int max = Integer.parseInt(StreamData.serverDevicelist.get(position).getMaxChannel());
			for (int i = 1; i <= max; i++) {
				// For example MaxChannel "4" gives CH01, CH02, CH03, CH04.
				channels.add(String.format(Locale.US, "CH%02d", i));
			}
		}
		spChannel.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, channels));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearch:
			int position = spDevice.getSelectedItemPosition();
			// -1 means nothing is selected, which happens when there are no devices.
			if (position < 0) {
				Toast.makeText(this, R.string.not_search, Toast.LENGTH_SHORT).show();
				return;
			}
			final DeviceInfo info = StreamData.serverDevicelist.get(position);
			// The channel is the 0-based spinner index, so CH01 is sent as 0.
			final int channel = spChannel.getSelectedItemPosition();
			// DatePicker months start at 0, hence the +1; the format zero-pads, so month index 0
			// becomes "01".
			final String day = String.format(Locale.US, "%04d-%02d-%02d", dpDay.getYear(),
					dpDay.getMonth() + 1, dpDay.getDayOfMonth());
			// Disabled until the handler answers, so only one search runs at a time from this
			// screen.
			btnSearch.setEnabled(false);
			new Thread(new Runnable() {
				public void run() {
					FileInfoSearchRet[] found = FileSearch.Search(info.Series,
							Integer.parseInt(info.Port), info.UserName, info.Password, channel, day);
					searchHandler.sendMessage(searchHandler.obtainMessage(0, found));
				}
			}).start();
			break;
		case R.id.btnBack:
			finish();
			break;
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch the
	 * views.
	 */
	private Handler searchHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			FileInfoSearchRet[] found = (FileInfoSearchRet[]) msg.obj;
			btnSearch.setEnabled(true);
			lvRecord.setAdapter(new SearchAdapter(AcRecordSearch.this, found));
			if (found.length == 0) {
				Toast.makeText(AcRecordSearch.this, R.string.not_found_record, Toast.LENGTH_SHORT)
						.show();
			}
			return true;
		}
	});
}
