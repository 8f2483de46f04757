/*
 * Copies Option.Read's values into the controls, and on save builds a fresh OptionInfo from the
 * controls alone and hands it to Option.Save. Screen layouts map both ways through the PlayLayout
 * constants, with the four-way layout as the fallback in each direction, so an unknown stored
 * value is shown as four and saved back as ROW_TOTAL_4.
 */
package com.torteLio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.torteLio.Entity.PlayLayout;

/**
 * Settings: shows what Option.Read gives and, on save, writes it with Option.Save and returns
 * RESULT_OK. Back leaves the saved settings as they were.
 */
public class AcOption extends Activity implements View.OnClickListener {
	private CheckBox cbPassword;
	private EditText etPassword;
	private CheckBox cbAuto;
	private CheckBox cbAlarm;
	private RadioGroup rgAlarmType;
	private CheckBox cbAudio;
	private RadioGroup rgScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_option);
		cbPassword = (CheckBox) findViewById(R.id.cbPassword);
		etPassword = (EditText) findViewById(R.id.etPassword);
		cbAuto = (CheckBox) findViewById(R.id.cbAuto);
		cbAlarm = (CheckBox) findViewById(R.id.cbAlarm);
		rgAlarmType = (RadioGroup) findViewById(R.id.rgAlarmType);
		cbAudio = (CheckBox) findViewById(R.id.cbAudio);
		rgScreen = (RadioGroup) findViewById(R.id.rgScreen);
		findViewById(R.id.btnSave).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);

		OptionInfo option = Option.Read(this);
		cbPassword.setChecked(option.IsPassword);
		etPassword.setText(option.Password);
		cbAuto.setChecked(option.IsAuto);
		cbAlarm.setChecked(option.IsAlarm);
		// Any alarm type other than RECYCLE shows as once, and saving then writes ONCE.
		rgAlarmType.check(option.AlarmType == OptionInfo.RECYCLE ? R.id.rbLoop : R.id.rbOnce);
		cbAudio.setChecked(option.IsAudio);
		// Each ROW_TOTAL constant maps to one radio button; the save switch below must mirror this
		// one.
		switch (option.screenStyle) {
		case PlayLayout.ROW_TOTAL_1:
			rgScreen.check(R.id.rbScreen1);
			break;
		case PlayLayout.ROW_TOTAL_9:
			rgScreen.check(R.id.rbScreen9);
			break;
		case PlayLayout.ROW_TOTAL_16:
			rgScreen.check(R.id.rbScreen16);
			break;
		default:
			rgScreen.check(R.id.rbScreen4);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSave:
			// Nothing of the read option is reused; every saved field comes from a control here.
			OptionInfo option = new OptionInfo();
			option.IsPassword = cbPassword.isChecked();
			option.Password = etPassword.getText().toString();
			option.IsAuto = cbAuto.isChecked();
			option.IsAlarm = cbAlarm.isChecked();
			option.AlarmType = rgAlarmType.getCheckedRadioButtonId() == R.id.rbLoop ? OptionInfo.RECYCLE
					: OptionInfo.ONCE;
			option.IsAudio = cbAudio.isChecked();
			switch (rgScreen.getCheckedRadioButtonId()) {
			case R.id.rbScreen1:
				option.screenStyle = PlayLayout.ROW_TOTAL_1;
				break;
			case R.id.rbScreen9:
				option.screenStyle = PlayLayout.ROW_TOTAL_9;
				break;
			case R.id.rbScreen16:
				option.screenStyle = PlayLayout.ROW_TOTAL_16;
				break;
			default:
				option.screenStyle = PlayLayout.ROW_TOTAL_4;
				break;
			}
			Option.Save(option, this);
			// RESULT_OK tells the opener the stored settings changed.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.btnBack:
			// Back ends without saving, so changes made on screen are dropped.
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}
}
