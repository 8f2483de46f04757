/*
 * Shows StreamData.searchlist through SearchDeviceAdapter without copying it, so a result that
 * AcDeviceInfo marks as added is the same object the adapter draws.
 */
package com.torteLio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

/**
 * Lists the devices of the last LAN search (StreamData.searchlist); each row's add button opens
 * AcDeviceInfo filled from it.
 */
public class AcSearch_new extends Activity {

	private ListView lvSearch;
	private SearchDeviceAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_search_new);

		lvSearch = (ListView) findViewById(R.id.lvSearch);
		adapter = new SearchDeviceAdapter(StreamData.searchlist, this);
		lvSearch.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// AcDeviceInfo's result comes back to this activity, not to the adapter, so it is handed
		// on here.
		super.onActivityResult(requestCode, resultCode, data);
		// The adapter redraws its rows, so a device just added shows as added.
		adapter.onActivityResult(requestCode, resultCode, data);
	}
}
