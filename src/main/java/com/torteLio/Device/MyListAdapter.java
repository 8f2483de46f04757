/*
 * Flat list adapter that shows each DeviceInfo as a row with its display name, address, a
 * channel-count icon and a selection mark. Rows come straight from the list given to the
 * constructor, by position, with no copy. Each getView call inflates a fresh row and fills it from
 * the record at that position.
 */
package com.torteLio.Device;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torteLio.R;

import java.util.HashMap;
import java.util.List;

public class MyListAdapter extends BaseAdapter {

		private LayoutInflater inflater;	//布局填充器
		private int isEdit;
		HashMap<Integer,View> views;        //存放View和key的hashMap
		
		private int mChannel = 0;
		private final int DEVICELIST = 0x1;
		private final int EDITFAVORITE = 0x2;
		private final int FAVORITE = 0x3;
		/**
		 * Caller-owned list; edits to it appear after the host calls notifyDataSetChanged.
		 */
		private List<DeviceInfo> records;	

		        /***
		         * 此时isEdit是默认值0
		        * **/
		    public MyListAdapter(Activity c,List<DeviceInfo> records) {	
		    	inflater = LayoutInflater.from(c);
		    	// isEdit stays 0 with this constructor.
		    	this.records=records;
		    }

		        /***
		         * 指定isEdit
		        * **/
		    public MyListAdapter(Activity c,List<DeviceInfo> records,int isEdit) {	
		    	inflater = LayoutInflater.from(c);
		    	this.records=records;
		    	this.isEdit=isEdit;
		    }
		  
		    @Override	
		    public int getCount() {	
		        // Row count always equals the current size of the caller's list.
		        return records.size();	
		    }	
		  
		    @Override	
		    public Object getItem(int position) {	
		        return records.get(position);	
		    }	
		  
		    @Override	
		    public long getItemId(int position) {	
		        // The id is the row position.
		        return position;	
		    }	
		  
		    @Override	
		    public View getView(int position, View convertView, ViewGroup parent) {	
		        // Get the data item for this position
		    	convertView = inflater.inflate(R.layout.devicelist_item_new, null);
			    final TextView itemtitle = (TextView) convertView.findViewById(R.id.itemtitle_new);
			    TextView itemaddress = (TextView) convertView.findViewById(R.id.itemAddress_new);
			    RelativeLayout mylistItem = (RelativeLayout) convertView.findViewById(R.id.mylistItem_new);
			    ImageView itemselected =(ImageView) convertView.findViewById(R.id.itemselected_new);
			    // The selection mark is shown on every row regardless of record state.
			    itemselected.setVisibility(View.VISIBLE);
			    ImageView itemImage =(ImageView) convertView.findViewById(R.id.itemicon_new);
			    //取出目前IP的映射关系
			    DeviceInfo record = (DeviceInfo) getItem(position);
			    //显示是名称
			    itemtitle.setText(record.getShowName());
			    // 显示在面板上的名称默认显示IP或域名
			    itemaddress.setText(record.getSeries());
			  
		        // Unlike the expandable adapter there is no "1" case, so a single-channel device
		        // gets the 32-channel icon, as does any unlisted value.
		        if (record.getMaxChannel().equalsIgnoreCase("4")) {
		        	itemImage.setBackgroundResource(R.drawable.dvr_4);
		        }else if (record.getMaxChannel().equalsIgnoreCase("16")) {
		        	itemImage.setBackgroundResource(R.drawable.dvr_16);
		        }else if (record.getMaxChannel().equalsIgnoreCase("32")) {
		        	itemImage.setBackgroundResource(R.drawable.dvr_32);
		        }else if (record.getMaxChannel().equalsIgnoreCase("8")) {
		        	itemImage.setBackgroundResource(R.drawable.dvr_8);
		        }else if (record.getMaxChannel().equalsIgnoreCase("24")) {
		        	itemImage.setBackgroundResource(R.drawable.dvr_24);
		        }else {
					itemImage.setBackgroundResource(R.drawable.dvr_32);
				}
				return convertView;	
		     }
}
