/*
 * Lists the devices in StreamData.serverDevicelist and the names in StreamData.FavoriteNameList,
 * and hands the user's pick back to the activity that started this one for a result. The edit and
 * delete buttons set two mode flags that change what a click on a device group does. In delete
 * mode the click asks for confirmation and then removes the device. In edit mode it copies the
 * device's fields into StreamData and opens AcDeviceInfo, and the add button opens AcDeviceInfo
 * with no device. Each time AcDeviceInfo returns, a new adapter is built from the shared list.
 */
package com.torteLio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.torteLio.Device.DeviceInfo;
import com.torteLio.Device.MyExpandableAdapter;
import com.torteLio.Device.SaveRecord;

/**
 * Shows the saved devices and the favorites list and reports the choice through its result:
 * RESULT_CANCELED on back, AcLive.DEVICELIST_FAVORITE with "FavoriteName", or RESULT_SETTINGS
 * with the chosen DeviceInfo under "data".
 */
public class AcDeviceList extends Activity implements View.OnClickListener, ExpandableListView.OnGroupClickListener{
	private ExpandableListView mExpListview;
	private ExpandableListView favoriteList;
	private ImageButton mAddDevice;
	private ImageButton mDeleteDevice;
	private ImageButton mEditDevice;
	public static final int RESULT_SETTINGS = 4;
	private MyExpandableAdapter mAdapter;
	private FavoriteListAdapter fAdapter;
	/**
	 * isDelete and isEdit are never both true after a button press: turning one on in onClick
	 * turns the other off and resets that button's image. A finished delete or edit, and the add
	 * button, clear them.
	 */
	private boolean isDelete;
	private boolean isEdit;
	/**
	 * Group index saved by onGroupClick in delete mode, and read by deleteDialog only if the user
	 * confirms.
	 */
	private int delPosition;
	private Button mBack;
	private int param;
	private int clickedItem =0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devicelist); 
		
		param = getIntent().getIntExtra("param", 0);
		mBack = (Button)this.findViewById(R.id.back_devicelist);
		mBack.setText(R.string.BackBtnText);
		mAddDevice = (ImageButton)findViewById(R.id.mAdd);
		mDeleteDevice = (ImageButton)findViewById(R.id.mDel);
		mEditDevice = (ImageButton)findViewById(R.id.mEdit);
		mAddDevice.setOnClickListener(this);
		mDeleteDevice.setOnClickListener(this);
		mEditDevice.setOnClickListener(this);
		favoriteList = (ExpandableListView)findViewById(R.id.favoriteList);
		favoriteList.setGroupIndicator(getResources().getDrawable(R.drawable.expandlist_bg));
		mExpListview = (ExpandableListView)findViewById(R.id.historylist);
		mExpListview.setGroupIndicator(getResources().getDrawable(R.drawable.expandlist_bg));
		mExpListview.setOnGroupClickListener(this);
		// The on-screen back button resets the shared connection fields in StreamData before
		// cancelling, so the caller gets RESULT_CANCELED and no chosen device.
		mBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				StreamData.SHOWNAME = "";
				StreamData.ADDRESS = "";
				StreamData.PORT = "0";
				StreamData.MaxChannel = "16";
				StreamData.CurrentChannel = 0;
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		Log.e("size", "AcDeviceList is " + StreamData.serverDevicelist.size());
		
		// The adapter is given the shared list itself. After each delete, and after each return
		// from AcDeviceInfo, a new adapter is built from that list and set on the view.
		mAdapter = new MyExpandableAdapter(AcDeviceList.this, StreamData.serverDevicelist);
		mExpListview.setAdapter(mAdapter);//load device list
		fAdapter = new FavoriteListAdapter(AcDeviceList.this, StreamData.FavoriteNameList);
		favoriteList.setAdapter(fAdapter);//load Favorites list
		favoriteList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				
				// Only the child position picks the favorite; the group position is ignored. The
				// name goes back to the caller under "FavoriteName".
				String name = StreamData.FavoriteNameList.get(childPosition);
				Log.d("Favorite", "favorite name: "+name);
				
				Intent intent = new Intent();
				intent.putExtra("FavoriteName", name);
				setResult(AcLive.DEVICELIST_FAVORITE, intent);
				AcDeviceList.this.finish();
				return true;
			}
		});
		mExpListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){

			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				clickedItem = groupPosition;
				// This bounds check guards get(). When it fails, setResult is not called, so the
				// default RESULT_CANCELED reaches the caller.
				if(groupPosition < StreamData.serverDevicelist.size()){
					DeviceInfo info = StreamData.serverDevicelist.get(groupPosition);						
					// The child index becomes the channel as a string, so child 2 gives CurrentC
					// "2". This changes the DeviceInfo stored in the shared list as well as the
					// one sent back.
					info.CurrentC = "" + childPosition;
					Intent intent = new Intent();
					intent.setClass(AcDeviceList.this, AcLive.class);
					intent.putExtra("data", info);
					System.out.println("setOnChildClickListener:" + info.isNAT);
					if(info.Series.contains(".")){
						StreamData.StreamParserType = StreamData.HZXM;
					}
					else{
						StreamData.StreamParserType = StreamData.HZXMNAT;
					}
					setResult(RESULT_SETTINGS, intent);//set back intent's value
					
					AcDeviceList.this.finish();
				}
				// Set on every child click, whether or not the group index was in range, after any
				// result has already been set.
				StreamData.getChannel = -3;
				AcDeviceList.this.finish();
				return true;
			}
			
		});
	}
	@Override
	public boolean onKeyDown(int KeyCode,KeyEvent event){
		boolean Result = false;
		 
		// Back clears the shared selection in StreamData, returns RESULT_CANCELED and consumes the key.
		if(KeyEvent.KEYCODE_BACK == KeyCode){
			StreamData.SHOWNAME = "";
			StreamData.ADDRESS = "";
			StreamData.PORT = "";
			StreamData.MaxChannel = "16";
			StreamData.CurrentChannel = 0;
			setResult(RESULT_CANCELED);
			finish();
			Result = true;
        }
		else{
			Result = super.onKeyDown(KeyCode, event);
		}
		return Result;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){

		// Both branches do the same work, so for any request code and result code the list is
		// reloaded and edit mode is switched off with its button image reset.
		if(RESULT_SETTINGS==requestCode){
			mAdapter = new MyExpandableAdapter(AcDeviceList.this, StreamData.serverDevicelist);
			mExpListview.setAdapter(mAdapter);
			mEditDevice.setBackgroundResource(R.drawable.viscoo_bt_edit);
			isEdit=false;
		}
		else if(RESULT_SETTINGS!=requestCode){
			mAdapter = new MyExpandableAdapter(AcDeviceList.this, StreamData.serverDevicelist);
			mExpListview.setAdapter(mAdapter);
			mEditDevice.setBackgroundResource(R.drawable.viscoo_bt_edit);
			isEdit=false;
		}
	}
	@Override
	public void onClick(View v) {
		if (v == mEditDevice) {
			if(isEdit){
				mEditDevice.setBackgroundResource(R.drawable.viscoo_bt_edit);
				
			}else{
				mEditDevice.setBackgroundResource(R.drawable.viscoo_bt_edit_h);
				mDeleteDevice.setBackgroundResource(R.drawable.viscoo_bt_del);
				isDelete=false;
			}
			// Edit works as a toggle: a press while off highlights it and clears delete mode, and
			// a second press turns it off again.
			isEdit=!isEdit;
			
		} else if (v == mDeleteDevice) {
			if(isDelete){
				mDeleteDevice.setBackgroundResource(R.drawable.viscoo_bt_del);
				
			}else{
				mDeleteDevice.setBackgroundResource(R.drawable.viscoo_bt_del_h);
				mEditDevice.setBackgroundResource(R.drawable.viscoo_bt_edit);
				isEdit=false;
			}
			isDelete=!isDelete;
			
		} else if (v == mAddDevice) {
			isEdit=false;
			isDelete=false;
			mEditDevice.setBackgroundResource(R.drawable.viscoo_bt_edit);
			mDeleteDevice.setBackgroundResource(R.drawable.viscoo_bt_del);

			// Add starts AcDeviceInfo with isEdit false and Param -1 in place of a list index,
			// using RESULT_SETTINGS as the request code. That code brings control back to
			// onActivityResult.
			Intent settings = new Intent(this,AcDeviceInfo.class);
			settings.putExtra("isEdit", false);
			settings.putExtra("Param", -1);
			startActivityForResult(settings, RESULT_SETTINGS);
			
		}
	}
	/**
	 * Confirms, then deletes the device at delPosition, so delPosition must be set before this is
	 * called, as onGroupClick does.
	 */
	protected void deleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(AcDeviceList.this);
		builder.setMessage(this.getResources().getString(R.string.delete_device));
		builder.setTitle(this.getResources().getString(R.string.Dia_title));
		builder.setPositiveButton(this.getResources().getString(R.string.Okao), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				DeviceInfo oldrecord = StreamData.serverDevicelist.get(delPosition);	
				// Each play-history entry that matches the deleted device on both ShowName and
				// Series is blanked in place rather than removed, so the history keeps its size. A
				// blanked entry is left with Port "80", CurrentC "0" and MaxChannel "4".
				for(int k=0; k<StreamData.PlayHistory.size(); k++){
					DeviceInfo tmpPlayrecord = StreamData.PlayHistory.get(k);
					if(tmpPlayrecord.ShowName.equals(oldrecord.ShowName)  && tmpPlayrecord.Series.equals(oldrecord.Series)){
						tmpPlayrecord.ShowName = "";
						tmpPlayrecord.Series = "";
						tmpPlayrecord.Port="80";
						tmpPlayrecord.UserName="";
						tmpPlayrecord.Password="";
						tmpPlayrecord.CurrentC = "0";
						tmpPlayrecord.MaxChannel="4";
					}
				}
				// The device leaves the shown list and, when that is the local list, the saved file.
				StreamData.serverDevicelist.remove(oldrecord);
				// These are reference comparisons between list objects. The XML is saved only when
				// the shown list is not StreamData.ServerDeviceList. The second remove is skipped
				// when the shown list is the local list itself, because the line above already
				// removed the device from it.
				if (StreamData.serverDevicelist != StreamData.ServerDeviceList) {
					if (StreamData.localDevicelist != StreamData.serverDevicelist)
						StreamData.localDevicelist.remove(oldrecord);
					SaveRecord.saveRecordXml(StreamData.DeviceXmlname, StreamData.localDevicelist);
				}
				mAdapter = new MyExpandableAdapter(AcDeviceList.this, StreamData.serverDevicelist);
				mExpListview.setAdapter(mAdapter);
				mDeleteDevice.setBackgroundResource(R.drawable.viscoo_bt_del);
				isDelete=false;
			}
		});
		// Cancel leaves the list unchanged and only ends delete mode.
		builder.setNegativeButton(this.getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mDeleteDevice.setBackgroundResource(R.drawable.viscoo_bt_del);
				isDelete=false;
			}
		});

		builder.create().show();
	}
	/**
	 * Returns true in delete or edit mode, which consumes the click so the group does not expand.
	 * It returns false in normal mode, so the list expands the group to show its channel children.
	 */
	public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
		boolean result = false;
		if (isDelete) {
			delPosition = groupPosition;
			deleteDialog();
			result = true;
		}else if(isEdit){
			// AcDeviceInfo gets only the index and the isEdit flag in the intent, so the device's
			// fields are passed to it through StreamData before it starts.
			StreamData.ADDRESS = StreamData.serverDevicelist.get(groupPosition).getSeries();
			StreamData.PORT = StreamData.serverDevicelist.get(groupPosition).getPort();
			StreamData.USERID = StreamData.serverDevicelist.get(groupPosition).getUserName();
			StreamData.PASSWORD = StreamData.serverDevicelist.get(groupPosition).Password;
			StreamData.SHOWNAME = StreamData.serverDevicelist.get(groupPosition).getShowName();
			StreamData.MaxChannel = StreamData.serverDevicelist.get(groupPosition).getMaxChannel();
			Intent settingsedit = new Intent(this,AcDeviceInfo.class);
			settingsedit.putExtra("Param", groupPosition);
			settingsedit.putExtra("isEdit", true);
			startActivityForResult(settingsedit, RESULT_SETTINGS);
			// Edit mode ends as soon as the editor opens, so each press of the edit button allows
			// one edit.
			mEditDevice.setBackgroundResource(R.drawable.viscoo_bt_edit);
			isEdit=false;
			result = true;
		}
		return result;
	}

}
