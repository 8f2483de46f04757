/*
 * Maps grid positions to screens and starts them; this switch and the grid's order must change
 * together, or a tap opens the wrong screen. Photos and videos share AcMedia and differ only in
 * the TYPE extra.
 */
package com.torteLio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

/**
 * Main menu, opened by the live view's home button. The entries follow MainCategoryAdapter's
 * order: record search, saved photos, local videos, favourites, settings, about. Back returns to
 * the live view, which reads the settings again in onResume.
 */
public class AcMain extends Activity {
	private GridView gvMain;
	private Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main);
		gvMain = (GridView) findViewById(R.id.gvMain);
		btnBack = (Button) findViewById(R.id.btnBack);
		gvMain.setAdapter(new MainCategoryAdapter(this));
		gvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = null;
				switch (position) {
				case 0:
					intent = new Intent(AcMain.this, AcRecordSearch.class);
					break;
				case 1:
					intent = new Intent(AcMain.this, AcMedia.class);
					intent.putExtra(AcMedia.TYPE, AcMedia.PHOTO);
					break;
				case 2:
					intent = new Intent(AcMain.this, AcMedia.class);
					intent.putExtra(AcMedia.TYPE, AcMedia.VIDEO);
					break;
				case 3:
					intent = new Intent(AcMain.this, AcFavorite.class);
					break;
				case 4:
					// Settings is started for a result with AcLive.SETTINGS as request code, and
					// the listener returns here because the shared startActivity below would start
					// a second screen.
					startActivityForResult(new Intent(AcMain.this, AcOption.class), AcLive.SETTINGS);
					return;
				case 5:
					intent = new Intent(AcMain.this, AcAbout.class);
					break;
				}
				startActivity(intent);
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing uncovers the live view beneath.
				finish();
			}
		});
	}
}
