/*
 * Builds the fixed six-entry main menu, pairing each icon in imageList with the label at the same
 * index in stringList; each row is inflated fresh and nothing is recycled.
 */
package com.torteLio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MainCategoryAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
    private Context context;
    
    
	/**
	 * Both arrays must keep the same length and order, because getCount uses imageList.length and
	 * getView indexes stringList with the same position, so a shorter stringList would throw.
	 */
	private int[] imageList = { 
			R.drawable.main_category_video,
			R.drawable.main_category_image, 
			R.drawable.main_category_video, 
			R.drawable.main_category_favorite,
			R.drawable.main_category_option, 
			R.drawable.main_category_about
			};
	
	private int[] stringList = { 
			R.string.mainsearch,R.string.mainSavedphotos,
			R.string.localVideo,R.string.favorite,
			R.string.Option, R.string.mainAbout };
	
	public MainCategoryAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}


	@Override
	public int getCount() {
		return imageList.length;
	}

	@Override
	public Object getItem(int arg0) {
		// getItem and getItemId carry no data, so callers can act only on the clicked position.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = inflater.inflate(R.layout.main_category_list_item, null);
		TextView tv = (TextView)v.findViewById(R.id.tv);
		tv.setText(stringList[position]);
		
		ImageView img = (ImageView) v.findViewById(R.id.img);
		img.setImageResource(imageList[position]);

		return v;
	}

}
