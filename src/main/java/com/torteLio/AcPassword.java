/*
 * Compares what is typed with the password passed in by the opener and answers only with a result
 * code; no stored password is read here.
 */
package com.torteLio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Asks for the settings' password (extra "password"). The right one returns RESULT_OK, a wrong
 * one is told and stays; cancel, like back, returns RESULT_CANCELED.
 */
public class AcPassword extends Activity {

	private String password;
	private EditText etPassword;
	private Button btnOk;
	private Button btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_password);
		password = getIntent().getStringExtra("password");
		// A missing extra becomes empty, so equals below never sees null, and an empty entry then
		// matches.
		if (password == null)
			password = "";

		etPassword = (EditText) findViewById(R.id.etPassword);
		btnOk = (Button) findViewById(R.id.btnPasswordOk);
		btnCancel = (Button) findViewById(R.id.btnPasswordCancel);

		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The entry is compared exactly, without trimming, so a trailing space makes it
				// wrong.
				if (password.equals(etPassword.getEditableText().toString())) {
					setResult(RESULT_OK);
					finish();
				} else {
					// Clearing lets the user retype at once; the screen stays open until a match
					// or cancel.
					etPassword.setText("");
					Toast.makeText(AcPassword.this, R.string.passworderro,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

}
