/*
 * Plain holder for one media row: file name, text, optional thumbnail, and delete and selection
 * flags.
 */
package com.torteLio;

import android.graphics.Bitmap;

public class MediaListItem {
	public String fileName;
	public String description;
	public Bitmap bmp=null;
	public boolean isShowDelete=false;
	public boolean isSelected=false;
}
