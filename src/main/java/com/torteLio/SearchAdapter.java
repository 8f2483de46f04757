/*
 * Lists recorded-video search results from a copy of a FileInfoSearchRet array, one row per file
 * showing time, channel and size. Rows are recycled through convertView, with a ViewCache stored
 * as the view's tag so child views are looked up once per inflated row. Each bind resets the icon
 * and all text colors, because a recycled row keeps whatever the previous item set.
 */
package com.torteLio;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.SearchSource.FileInfoSearchRet;

public class SearchAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private FileInfoSearchRet[] recordVideoArray;
	private final int ALARMVOD = 2;
	private final int MOTIONVOD = 6;
	private final int IOALARMVOD = 7;
	
	/**
	 * Looks each child view up on first request and keeps it, so later binds of the same row skip
	 * findViewById.
	 */
	class ViewCache {
		private View baseView;
		private ImageView img;
		private TextView range;
		private TextView count;
		private TextView size;
		
		ViewCache(View baseView) {
			this.baseView = baseView;
		}

		public ImageView getImg() {
			if (img == null) {
				img = (ImageView) baseView.findViewById(R.id.imgClock);
			}
			return img;
		}

		public TextView getRange() {
			if (range == null) {
				range = (TextView) baseView.findViewById(R.id.tvRange);
			}
			return range;
		}

		public TextView getCount() {
			if (count == null) {
				count = (TextView) baseView.findViewById(R.id.tvCount);
			}
			return count;
		}
		
		public TextView getSize() {
			if (size == null) {
				size = (TextView) baseView.findViewById(R.id.tvSize);
			}
			return size;
		}
	}
	
	public SearchAdapter(Activity activity, FileInfoSearchRet[] recordVideoArray) {
		// clone copies the array but not its elements, so later changes to the caller's array
		// leave the rows alone, while changes to a shared FileInfoSearchRet still show; a null
		// array throws here.
		this.recordVideoArray = recordVideoArray.clone();
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return recordVideoArray.length;
	}

	@Override
	public Object getItem(int position) {
		return recordVideoArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mView = convertView;
		ViewCache viewCache;
		if (mView == null) {
			mView = inflater.inflate(R.layout.search_item, null);
			viewCache = new ViewCache(mView);
			mView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) mView.getTag();
		}
		ImageView img = viewCache.getImg();
		TextView range = viewCache.getRange();
		TextView count = viewCache.getCount();
		TextView size = viewCache.getSize();

		FileInfoSearchRet recordVideo =(FileInfoSearchRet) this.getItem(position);
		// The channel icon is set first and is replaced by the alarm icon for record types 2, 6
		// and 7, so a recycled alarm row gets the plain icon back.
		img.setImageResource(R.drawable.channel);
		if (recordVideo.getRecType() == ALARMVOD  || recordVideo.getRecType() == MOTIONVOD  || recordVideo.getRecType() == IOALARMVOD)
			img.setImageResource(R.drawable.alarm_icon);
		range.setText(recordVideo.getTime());
		// Channels are zero-based in the data and shown one-based with at least two digits:
		// channel 0 shows CH01 and channel 9 shows CH10.
		int ChanelID = recordVideo.getChannel()+1;
		if(ChanelID < 10)
			count.setText("CH0"+ChanelID);
		else
			count.setText("CH"+ChanelID);
		size.setText(recordVideo.getFileMSize());
		// A selected value of 1 greys all three texts; any other value restores black.
		if(recordVideo.getSelected()==1){
			range.setTextColor(Color.rgb(0x59,0x50,0x50));
			count.setTextColor(Color.rgb(0x59,0x50,0x50));
			size.setTextColor(Color.rgb(0x59,0x50,0x50));
		}
		else{
			range.setTextColor(Color.BLACK);
			count.setTextColor(Color.BLACK);
			size.setTextColor(Color.BLACK);
			
		}
		return mView;
	}

}
