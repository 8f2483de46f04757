/*
 * Feeds an ExpandableListView with one group per saved device and one child per channel. The
 * constructor precomputes child labels and counts from the global StreamData.serverDevicelist,
 * while getGroupCount and getGroup use the list passed in, and getGroupView reads serverDevicelist
 * again by position. Both lists therefore must have the same length and order, or groups show the
 * wrong device or indexing throws. Child data is a snapshot: changes to serverDevicelist after
 * construction are not seen until a new adapter is built.
 */
package com.torteLio.Device;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torteLio.R;
import com.torteLio.StreamData;

import java.util.List;

public class MyExpandableAdapter extends BaseExpandableListAdapter {

		private String[] groups;
		/**
		 * Per-device child count, the parsed MaxChannel.
		 */
		private int[] childrenCount;	
		/**
		 * Rows are fixed at 64 columns, so a device with MaxChannel above 64 throws
		 * ArrayIndexOutOfBoundsException during construction.
		 */
		private String[][] children;	
	    private LayoutInflater inflater;	
	    private Activity activity;	
	    /**
	     * Caller's list; only its size and elements by position are used.
	     */
	    private List<DeviceInfo> records;	
	  
	    public MyExpandableAdapter(Activity activity,List<DeviceInfo> list) {	
	        // Notice that we must call in the constructor of the custom adapter	
	        // class, to get the LayoutInflater of current context;	
	        System.out.println("list:"+list.size());
	    	inflater = LayoutInflater.from(activity);
	        this.records=list;
	        // All three tables are sized by the global list, not by records.
	        groups = new String[StreamData.serverDevicelist.size()];
	        childrenCount = new int[StreamData.serverDevicelist.size()];
	        children = new String [StreamData.serverDevicelist.size()][64];
	        //创建出组和播放名字，创建以组显示为标题，以播放名字为子的列表
	        for (int i = 0; i < StreamData.serverDevicelist.size(); i++) {
	        	//提取出组名称，没有显示名时用IP或域名
	        	String Sn =StreamData.serverDevicelist.get(i).getShowName();	
	        	// Only null falls back to the address; an empty show name stays as the group
	        	// label.
	        	if(Sn!=null){
	        		groups[i] =StreamData.serverDevicelist.get(i).getShowName();
	        	}else{
	        		groups[i] =StreamData.serverDevicelist.get(i).getSeries();
	        	}
	        	
	        	// A non-numeric MaxChannel such as "" throws NumberFormatException here and aborts
	        	// construction.
	        	childrenCount[i]=Integer.parseInt(StreamData.serverDevicelist.get(i).getMaxChannel());
	        	for (int j = 0; j < Integer.parseInt(StreamData.serverDevicelist.get(i).getMaxChannel()); j++) {
	        		// Default label is "Channel j+1"; a saved name replaces it when the channels
	        		// list reaches index j. Example: MaxChannel "4" with two saved names gives
	        		// name0, name1, "Channel 3", "Channel 4".
	        		children[i][j]="Channel "+(j+1);
	        		//如果发现保存的有播放名字，则提取出替换显示名字
		        	if (StreamData.serverDevicelist.get(i).getChannels()!=null&&StreamData.serverDevicelist.get(i).getChannels().size()>j) {
		        		children[i][j]=StreamData.serverDevicelist.get(i).getChannels().get(j);
					}
	        	}

		      }
	    }
	  
	    @Override	
	    public Object getChild(int groupPosition, int childPosition) {	
	        // Reads the snapshot built in the constructor.
	        return children[groupPosition][childPosition];	
	    }	
	  
	    @Override	
	    public long getChildId(int groupPosition, int childPosition) {	
	        // The id is the child's position, unique only within its group.
	        return childPosition;	
	    }	
	  
	    @Override	
	    public int getChildrenCount(int groupPosition) {	
	        // Sizes the group's children from the parsed MaxChannel, so getChild stays inside the
	        // row as long as it is at most 64.
	        return childrenCount[groupPosition];	
	    }	
	  
	    @Override	
	    public View getChildView(int groupPosition, int childPosition,	
	            boolean isLastChild, View convertView, ViewGroup parent) {	
	        // Return a child view. You can load your custom layout here.	
	        convertView = inflater.inflate(R.layout.childlistitem, null);	
	        TextView mTextView = (TextView) convertView.findViewById(R.id.cTextView);	
	        mTextView.setText(getChild(groupPosition, childPosition).toString());	
	        return convertView;	
	    }	
	  
	    @Override	
	    public Object getGroup(int groupPosition) {	
	    	//返回组对应的设备记录
	        return records.get(groupPosition);	
	    }	
	  
	    @Override	
	    public int getGroupCount() {	
	        // Group count comes from records, while every other group lookup uses
	        // serverDevicelist.
	        return records.size();	
	    }	
	  
	    @Override	
	    public long getGroupId(int groupPosition) {	
	        return groupPosition;	
	    }	
	  
	    @Override	
	    public View getGroupView(int groupPosition, boolean isExpanded,	
	            View convertView, ViewGroup parent) {	
	        // Return a group view. You can load your custom layout here.	
	        //用来显示组IP的地址和图片
	        convertView = inflater.inflate(R.layout.devicelist_item, null);	
	        TextView itemtitle = (TextView) convertView.findViewById(R.id.itemtitle);
	        TextView itemaddress = (TextView) convertView.findViewById(R.id.itemAddress);
	        ImageView  itemImage =(ImageView) convertView.findViewById(R.id.itemicon);
	        //取出目前IP的映射关系
	        DeviceInfo record =StreamData.serverDevicelist.get(groupPosition);
	        //显示是名称
	        itemtitle.setText(record.getShowName());
	        // 显示在面板上的名称默认显示IP或域名
	        itemaddress.setText(record.getSeries());
	        //根据配置的数量显示图片

	        if (record.getMaxChannel().equalsIgnoreCase("1")) {
	        	itemImage.setBackgroundResource(R.drawable.dvr_1);
	        }else if (record.getMaxChannel().equalsIgnoreCase("4")) {
	        	itemImage.setBackgroundResource(R.drawable.dvr_4);
	        }else if (record.getMaxChannel().equalsIgnoreCase("16")) {
	        	itemImage.setBackgroundResource(R.drawable.dvr_16);
	        }else if (record.getMaxChannel().equalsIgnoreCase("32")) {
	        	itemImage.setBackgroundResource(R.drawable.dvr_32);
	        }else if (record.getMaxChannel().equalsIgnoreCase("8")) {
	        	itemImage.setBackgroundResource(R.drawable.dvr_8);
	        }else if (record.getMaxChannel().equalsIgnoreCase("24")) {
	        	itemImage.setBackgroundResource(R.drawable.dvr_24);
	        }  else {
				itemImage.setBackgroundResource(R.drawable.dvr_32);
			}
	        
	        return convertView;	
	    }	
	  
	    @Override	
	    public boolean isChildSelectable(int groupPosition, int childPosition) {	
	        // To make a child item clickable, we must return true here	
	        return true;	
	    }	
	  
	    @Override	
	    public boolean hasStableIds() {	
	        // Ids are the positions themselves, as returned by getGroupId and getChildId.
	        return true;	
	    }	
	}
