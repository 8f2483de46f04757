/*
 * The version text is built once in onCreate with a "v" prefix, so a later change to versionName
 * shows only when the screen is opened again; back just finishes the activity.
 */
package com.torteLio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the app's name and "v" + StreamData.versionName, which InitAppData reads from the package.
 */
public class AcAbout extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_about);
		TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvVersion.setText("v" + StreamData.versionName);
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
