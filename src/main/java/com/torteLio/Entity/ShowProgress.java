/*
 * Shows a title-less dialog built from the show_progress layout. Its single message line is shown
 * or hidden by setMessageVisible, depending on whether the text is empty.
 */
package com.torteLio.Entity;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torteLio.R;

/**
 * 进度对话框：一个转圈的 MyProgressbar，下面可带一行提示文字。
 */
public class ShowProgress extends Dialog {
	private TextView tvMessage;

	public ShowProgress(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_progress);
		// Looked up once here; setMessageVisible relies on the layout containing progressMessage.
		tvMessage = (TextView) findViewById(R.id.progressMessage);
	}

	/**
	 * 设置提示文字；空文字时隐藏提示行，只显示转圈。
	 */
	public void setMessageVisible(String message) {
		tvMessage.setText(message);
		tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}
}
