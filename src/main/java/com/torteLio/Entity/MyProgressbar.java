/*
 * An Android ProgressBar subclass that adds no behaviour; its three constructors pass context,
 * attributes and default style straight to ProgressBar.
 */
package com.torteLio.Entity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgressbar extends ProgressBar {

	public MyProgressbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyProgressbar(Context context) {
		super(context);
	}

}
