/*
 * Drives the app's entry screen, which has an account tab that logs in to a server for its device
 * list and a device tab that shows devices stored locally. onCreate loads options, the local and
 * favorite lists and the account fields, and starts the NAT client setup on a background thread.
 * It also scans play history on another thread to decide whether to jump straight to AcLive. Login
 * and device search each run on a worker thread and post result codes to MyHandler or
 * SearchHandler, which update the static StreamData lists and open the next screen. When a start
 * password is set, AcPassword opens first, and onActivityResult then either jumps to live view,
 * restores the saved tab or finishes.
 */
package com.torteLio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Player.Source.TDeviceInfor;
import com.stream.ClientNatParser;
import com.stream.HzxmSearchParser;
import com.stream.XmddnsParser;
import com.torteLio.Device.Cast;
import com.torteLio.Device.DeviceInfo;
import com.torteLio.Device.ReadRecord;
import com.torteLio.Device.SaveRecord;
import com.torteLio.Device.Utils;
import com.torteLio.Entity.UserInfo;

import java.util.ArrayList;
import java.util.Collections;

public class AcLogin extends Activity {

	/**
	 * Result codes that loginRunnable posts to MyHandler: LOAD_OK when the server returns a
	 * positive count, LOAD_USERERROR when it returns -2, and LOAD_FAIL for anything else.
	 */
	private final int LOAD_OK = 0;
	private final int LOAD_FAIL = 1;
	private final int LOAD_USERERROR = 2;

	/**
	 * Set only inside GetDataFromServer and set back to null there after Cleanup.
	 */
	public XmddnsParser mXmddnsParser = null;

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; EDIT_BY_DEVICE is not
	 * used by the code in this class.
	 */
	public static final int ADD_BY_DEVICE = 0;
	public static final int EDIT_BY_DEVICE = 100;
	public static final int PASSWORD = 1024;

	private CheckBox cbRemember;
	private EditText txtUserName;
	private EditText txtPassword;
	private CheckBox cbNAT;
	private ProgressDialog pdLoading;
	private Button btnLogin;

	private RelativeLayout mianbg;
	private TextView tvAccount;
	private TextView tvDevice;
	private LinearLayout llAccount;
	private RelativeLayout rlDevice;

	private ListView lvDevice;
	private Button btnAdd;
	private Button btnEdit;
	private Button btnSearch;

	private Button btnPlaylast;

	private MyHandler handler;
	private DeviceAdapter adapter;

	private String userName;
	private String password;
	private OptionInfo optionInfo;

	/**
	 * Tracks whether the device list is in edit mode, so the edit button and the back key can
	 * switch it back.
	 */
	private boolean isEdit = false;

	private ProgressDialog dialog;

	/**
	 * Codes posted by search() to SearchHandler for a positive and a non-positive device count.
	 */
	private final int SEARCH_SS = 456;
	private final int SEARCH_FF = 789;

	private ClientNatParser ClientNat = null;

	/**
	 * Set by han when play history holds a played device; onActivityResult reads it once the
	 * password screen returns.
	 */
	boolean push = false;
	boolean isDeviceTab = false;
	private String PackageName;
	/**
	 * Read from preferences in isNeedToJump; a value of 100 stops the automatic jump to live view.
	 */
	int islogin=0;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_login);
		optionInfo = Option.Read(this);
		isDeviceTab = Utils.ReadBoolean(AcLogin.this, "isDevice");
		isNeedToJump();

		// localDevicelist must be loaded before InitView, because the adapter is bound to that
		// exact list object.
		StreamData.InitAppData(this);
		StreamData.localDevicelist = (ArrayList<DeviceInfo>) ReadRecord
				.readRecord(StreamData.DeviceXmlname);
		PackageName = AcLogin.this.getPackageName();
		if (ClientNat == null)
			ClientNat = new ClientNatParser();

		// InitThread registers device series from serverDevicelist with the NAT client, so it uses
		// whatever that list holds when the thread runs.
		new InitThread().start();
		getFavoriteName();
		InitView();

		// With password protection on, control waits for the PASSWORD result in onActivityResult
		// before any jump or tab restore happens.
		if (optionInfo.IsPassword) {
			Intent intent = new Intent(AcLogin.this, AcPassword.class);
			intent.putExtra("password", optionInfo.Password);
			startActivityForResult(intent, PASSWORD);
		}
	}
	/**
	 * Runs on the main thread with the verdict from isNeedToJump: 0 means a played history entry
	 * exists, 1 means none. Without a start password it opens AcLive at once with a copy of the
	 * local list; with one, it only records push for onActivityResult.
	 */
	private Handler han = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what==0) {// true
				push = true;
				if (!optionInfo.IsPassword) {
					StreamData.serverDevicelist = new ArrayList<DeviceInfo>(
							StreamData.localDevicelist);
					Intent intent = new Intent(AcLogin.this, AcLive.class);
					intent.putExtra("playlasttime", true);
					startActivity(intent);
				}
				
			}else if(msg.what==1){//error
				push = false;
				
			}
			return false;
		}
	});
	
	private void isNeedToJump() {
		
		// Builds the default UserInfo and scans its history on a worker thread, so the result
		// reaches the UI only through han.
		islogin = Utils.ReadInt(AcLogin.this, "islogin");
		Log.e("isNeedToJump", islogin+"");
		StreamData.CURRENT_USER = new UserInfo(getApplicationContext());
		new Thread(new Runnable() {
			public void run() {
				// When the user has no history list, PlayHistory keeps its earlier contents and
				// the scan runs over those.
				if (StreamData.CURRENT_USER.getHistoryList() != null) {
					StreamData.PlayHistory = new ArrayList<DeviceInfo>(
							StreamData.CURRENT_USER.getHistoryList());
				}
				boolean result = false;
				DeviceInfo info = null;
				for (int i = 0; i < StreamData.PlayHistory.size(); i++) {
					info = StreamData.PlayHistory.get(i);
					if (info != null && info.hasPlayed) {
						// If islogin is 100, result stays false even when entries have been
						// played, so han gets 1 and no jump happens.
						if (islogin!=100) {
							result = true;
							break;
						}
					}
				}
	
				han.sendEmptyMessage(result ? 0 : 1);
			}
		}).start();
	}
	@Override
	protected void onResume() {
		// Clears the "toPlay" preference each time the screen comes back to the front.
		Utils.saveBoolean(AcLogin.this, "toPlay", false);
		super.onResume();
	}
	
	/**
	 * Reads the favorites file and adds each group name only when it differs from the one before
	 * it, so only consecutive repeats collapse: A, A, B, A gives A, B, A, which the reverse leaves
	 * unchanged. Names are appended to FavoriteNameList without clearing it first.
	 */
	private void getFavoriteName() {
		StreamData.FavoriteDeviceList = (ArrayList<DeviceInfo>) ReadRecord
				.readRecord(StreamData.FavoriteXmlname);
		String name, tmpName = "";
		for (int i = 0; i < StreamData.FavoriteDeviceList.size(); i++) {
			name = StreamData.FavoriteDeviceList.get(i).getFavoriteName();
			if (!tmpName.equals(name)) {
				StreamData.FavoriteNameList.add(name);
				tmpName = name;
			}
		}
		Collections.reverse(StreamData.FavoriteNameList);
	}

	public void InitView() {
		OnClick onClick = new OnClick();
		// Both handlers are created here on the main thread, and the worker threads later post to
		// them, so InitView must run before a login or search starts.
		searchHandler = new SearchHandler();

		mianbg = (RelativeLayout) this.findViewById(R.id.mianbg);

		txtUserName = (EditText) this.findViewById(R.id.txtUserName);
		txtPassword = (EditText) this.findViewById(R.id.txtPassword);
		cbRemember = (CheckBox) this.findViewById(R.id.cbRemeber);
		cbNAT = (CheckBox) this.findViewById(R.id.cbCross);

		btnLogin = (Button) this.findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(onClick);

		tvAccount = (TextView) this.findViewById(R.id.tvAccount);
		tvAccount.setOnClickListener(onClick);

		tvDevice = (TextView) this.findViewById(R.id.tvDevice);
		tvDevice.setOnClickListener(onClick);

		llAccount = (LinearLayout) this.findViewById(R.id.llAccount);
		rlDevice = (RelativeLayout) this.findViewById(R.id.rlDevice);

		handler = new MyHandler();

		btnAdd = (Button) this.findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(onClick);

		btnEdit = (Button) this.findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(onClick);

		btnSearch = (Button) this.findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(onClick);

		lvDevice = (ListView) this.findViewById(R.id.lvDevice);

		adapter = new DeviceAdapter(StreamData.localDevicelist, this);
		lvDevice.setAdapter(adapter);
		lvDevice.setOnItemClickListener(new OnItemClick());
		btnPlaylast = (Button) findViewById(R.id.btnplaylast);
		btnPlaylast.setOnClickListener(onClick);

		// Runs last because it fills the text fields and check boxes found above.
		ReadAccount();
	}

	private void startSearch() {
		
		// The dialog is cancelable, but the search thread keeps running and still posts its
		// result, which dismisses the dialog.
		dialog = new ProgressDialog(this);
		dialog.setIcon(R.drawable.ic_action_search);
		dialog.setTitle(getString(R.string.search_Device));
		dialog.setCancelable(true);
		dialog.setMessage(getString(R.string.search_list));
		dialog.show();
		new MyThread().start();
	}

	private class MyThread extends Thread {
		@Override
		public void run() {
			super.run();
			search();
		}
	}

	/**
	 * Runs on MyThread and replaces StreamData.searchlist with one entry per device the parser
	 * reports, each with user name "admin" and not yet marked as added. For example, ret 3 adds
	 * three entries and posts SEARCH_SS, while ret 0 or less leaves the list empty and posts
	 * SEARCH_FF.
	 */
	private void search() {
		BeasSearch beasSearch;
		HzxmSearchParser SearchParser = new HzxmSearchParser();
		int ret = SearchParser.GetDeviceFromServer();
		StreamData.searchlist.clear();
		Log.d("GetDeviceFromServer", "is " + ret);
		if (ret > 0) {
			for (int i = 0; i < ret; i++) {
				TDeviceInfor myTDeviceInfor = SearchParser.GetNextDevice();

				beasSearch = new BeasSearch();

				beasSearch.setDeviceSeries(myTDeviceInfor.DeviceSeries);
				beasSearch.setUserName("admin");
				beasSearch.setDeviceRemoteIP(myTDeviceInfor.DeviceRemoteIP);

				beasSearch.setAdd(false);
				StreamData.searchlist.add(beasSearch);
				Log.d("GetDeviceFromServer",
						"is " + myTDeviceInfor.DeviceSeries + " "
								+ myTDeviceInfor.DeviceRemoteIP + " port:"
								+ myTDeviceInfor.TcpPort
								+ myTDeviceInfor.UserName);
			}
			for (int j = 0; j < StreamData.searchlist.size(); j++) {
				Log.d("SearchList", "is:"
						+ StreamData.searchlist.get(j).getDeviceSeries());
			}
			searchHandler.sendEmptyMessage(SEARCH_SS);
			SearchParser.Cleanup();
		} else {
			SearchParser.Cleanup();
			searchHandler.sendEmptyMessage(SEARCH_FF);
		}
	}

	/**
	 * Saves the chosen tab as "isDevice". onCreate reads it back into isDeviceTab to restore the tab
	 * after the password screen.
	 */
	public void SelectTab(int tab) {
		if (tab == R.id.tvAccount) {
			mianbg.setBackgroundResource(R.drawable.login_background);
			tvAccount.setBackgroundResource(R.drawable.tab_selected);
			tvDevice.setBackgroundDrawable(null);
			llAccount.setVisibility(View.VISIBLE);
			rlDevice.setVisibility(View.GONE);
			Utils.saveBoolean(this, "isDevice", false);
		} else if (tab == R.id.tvDevice) {
			tvAccount.setBackgroundDrawable(null);
			mianbg.setBackgroundResource(R.drawable.bg);
			tvDevice.setBackgroundResource(R.drawable.tab_selected);
			llAccount.setVisibility(View.GONE);
			rlDevice.setVisibility(View.VISIBLE);
			Utils.saveBoolean(this, "isDevice", true);
		}
	}

	/**
	 * 保存登录信息
	 */
	public void SaveAccount() {
		// The user name, NAT flag and remember flag are always stored, but the password only when
		// remember is checked; otherwise any stored password is removed.
		SharedPreferences pref = getSharedPreferences("Account", MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.putString("UserName", txtUserName.getEditableText().toString().trim());
		if (cbRemember.isChecked()) {
			e.putString("Password", txtPassword.getEditableText().toString().trim());
		} else {
			e.remove("Password");
		}
		e.putBoolean("NAT", cbNAT.isChecked());
		e.putBoolean("Remember", cbRemember.isChecked());
		e.commit();
	}

	/**
	 * 读取登录信息
	 */
	public void ReadAccount() {
		SharedPreferences pref = getSharedPreferences("Account", MODE_PRIVATE);
		txtUserName.setText(pref.getString("UserName", ""));
		txtPassword.setText(pref.getString("Password", ""));
		// NAT defaults to on and remember defaults to off when nothing has been saved yet.
		cbNAT.setChecked(pref.getBoolean("NAT", true));
		cbRemember.setChecked(pref.getBoolean("Remember", false));
		// Clears the password field whenever remember is off, even if a password is still stored.
		if (!cbRemember.isChecked()) {
			txtPassword.setText("");
		}
	}

	/**
	 * Runs off the main thread and maps the server count to a message: for example, 5 gives
	 * LOAD_OK, -2 gives LOAD_USERERROR, and 0 or -1 give LOAD_FAIL.
	 */
	private Runnable loginRunnable = new Runnable() {
		@Override
		public void run() {
			userName = txtUserName.getEditableText().toString().trim();
			password = txtPassword.getEditableText().toString().trim();
			boolean isNat = cbNAT.isChecked();// ===是否穿透
			int ret = GetDataFromServer(userName, password, isNat);
			if (ret > 0) {
				handler.sendEmptyMessage(LOAD_OK);
			} else if (ret == -2) {
				handler.sendEmptyMessage(LOAD_USERERROR);
			} else {
				handler.sendEmptyMessage(LOAD_FAIL);
			}
		}
	};

	public void Login() {
		if (CheckInput()) {
			// The progress dialog cannot be cancelled; only MyHandler dismisses it, once a result
			// message arrives.
			pdLoading = new ProgressDialog(this);
			pdLoading.setTitle(R.string.load_title);
			pdLoading.setMessage(getString(R.string.load_message));
			pdLoading.setCancelable(false);
			pdLoading.show();

			new Thread(loginRunnable).start();
			// Saves the account on the main thread while the login request is still running.
			SaveAccount();

		}
	}

	/**
	 * Only requires a non-blank user name; an empty password passes.
	 */
	public boolean CheckInput() {
		if (txtUserName.getEditableText().toString().trim().equals("")) {
			Toast.makeText(this, R.string.input_user, Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		return true;
	}
	

	/**
	 * Fills serverDevicelist with a single fixed 16-channel entry and always returns true, without
	 * contacting a server.
	 */
	public boolean GetDataFromServer1(String userName, String password,
			boolean isNat) {
		StreamData.serverDevicelist.clear();
		DeviceInfo info = new DeviceInfo();

		info.setShowName("abc");
		info.setSeries("2343");
		info.setCustom(false);
		info.setMaxChannel("16");
		StreamData.serverDevicelist.add(info);
		return true;
	}
	
	/**
	 * Clears ServerDeviceList, then asks the parser for devices on port 15010, using the "Server"
	 * preference or a default host. Each of the ret devices is converted with the NAT choice and
	 * given 16 channels. The raw count is returned unchanged, so negative error codes reach
	 * loginRunnable as they are.
	 */
	public int GetDataFromServer(String userName, String password,
			boolean isNat) {
		System.out.println("userName" + userName);
		StreamData.ServerDeviceList.clear();
		mXmddnsParser = new XmddnsParser();
		mXmddnsParser.Prepare(getSharedPreferences("Account", MODE_PRIVATE).getString("Server", "203.0.113.10"), 15010, userName, password);
		int ret = mXmddnsParser.GetDeviceFromServer();
		if (ret > 0) {
			for (int i = 0; i < ret; i++) {
				TDeviceInfor myTDeviceInfor = mXmddnsParser.GetNextDevice();
				DeviceInfo info = DeviceInfo.GetDeviceInfo(myTDeviceInfor,
						isNat);
				info.setMaxChannel("16");
				StreamData.ServerDeviceList.add(info);
				System.out.println("DeviceSeries:"
						+ myTDeviceInfor.DeviceSeries + ",DeviceRemoteIP"
						+ myTDeviceInfor.DeviceRemoteIP + ",UserName:"
						+ myTDeviceInfor.UserName + "MacChannel--->");
			}
		}
		System.out.println("\ufffd\ufffd\ufffd\ufffd\u05b5\ufffd\ufffd" + ret);
		// Cleanup runs on both success and failure, and the field is cleared so each login builds
		// a new parser.
		mXmddnsParser.Cleanup();
		mXmddnsParser = null;
		return ret;
	}

	public class MyHandler extends Handler {
		
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			
			// The loading dialog is dismissed for every result code before the outcome is handled.
			pdLoading.dismiss();
			if (msg.what == LOAD_FAIL) {
				Toast.makeText(AcLogin.this, R.string.loginfail,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == LOAD_USERERROR) {
				Toast.makeText(AcLogin.this, R.string.usererro,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == LOAD_OK) {
				// Builds the user from the entered credentials and replaces PlayHistory only if
				// that user has a history list.
				StreamData.CURRENT_USER = new UserInfo(
						getApplicationContext(), userName, password);
				if (StreamData.CURRENT_USER.getHistoryList() != null) {
					StreamData.PlayHistory = new ArrayList<DeviceInfo>(
							StreamData.CURRENT_USER.getHistoryList());
				}

				// The stream parser type follows the NAT check box at the moment the result
				// arrives.
				if (cbNAT.isChecked()) {
					StreamData.StreamParserType = StreamData.HZXMNAT;
				} else {
					StreamData.StreamParserType = StreamData.HZXM;
				}
				// serverDevicelist is pointed at the same list object the login filled, not at a
				// copy.
				StreamData.serverDevicelist = StreamData.ServerDeviceList;
				Intent intent = new Intent(AcLogin.this, AcLive.class);
				// The extra islogin value 100 is passed to AcLive along with the request to play
				// the last session.
				intent.putExtra("islogin", 100);
				intent.putExtra("playlasttime", true);
				startActivity(intent);
			}
		}
	}

	/**
	 * 控件点击事件
	 */
	public class OnClick implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnLogin:
				Login();
				break;

			case R.id.tvAccount:
				SelectTab(v.getId());
				break;

			case R.id.tvDevice:
				SelectTab(v.getId());
				break;

			case R.id.btnAdd:
				Intent i = new Intent(AcLogin.this, AcDeviceInfo.class);
				startActivityForResult(i, ADD_BY_DEVICE);
				break;

			case R.id.btnEdit:
				// Toggles the adapter between edit and normal display and swaps the button text to
				// match.
				if (isEdit) {
					adapter.ShowFinishState();
					btnEdit.setText(R.string.edit);
					isEdit = false;
				} else {
					adapter.ShowEditState();
					btnEdit.setText(R.string.finish);
					isEdit = true;
				}
				break;

			case R.id.btnSearch:
				startSearch();
				break;
			case R.id.btnplaylast:
				// Plays the last session from a copy of the local list, so AcLive works on a
				// separate list object.
				StreamData.serverDevicelist = new ArrayList<DeviceInfo>(
						StreamData.localDevicelist);
				Intent intent = new Intent(AcLogin.this, AcLive.class);
				intent.putExtra("playlasttime", true);
				startActivity(intent);
				break;
			}
		}
	}

	class OnItemClick implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Picks the parser type from the tapped device's own NAT flag, then shares the local
			// list itself with AcLive and starts playing at the tapped position.
			if (StreamData.localDevicelist.get(position).isNAT()) {
				Log.e("StreamData.StreamParserType", "StreamData.HZXMNAT");
				StreamData.StreamParserType = StreamData.HZXMNAT;
			} else {
				Log.e("StreamData.StreamParserType", "StreamData.HZXM");
				StreamData.StreamParserType = StreamData.HZXM;
			}
			StreamData.serverDevicelist = StreamData.localDevicelist;
			Intent intent = new Intent(AcLogin.this, AcLive.class);
			intent.putExtra("isAutoPlay", true);
			intent.putExtra("index", position);
			// Uses the default UserInfo with no credentials, because this path skips login.
			StreamData.CURRENT_USER = new UserInfo(
					getApplicationContext());
			AcLogin.this.startActivity(intent);
		}

	}

	/**
	 * On confirmation, the local device list is written to its file before the process is killed,
	 * since nothing after killProcess runs.
	 */
	protected void ExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.ExitMessage));
		builder.setTitle(getResources().getString(R.string.message));
		builder.setPositiveButton(getResources().getString(R.string.Okao),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 退出时保存数据

						SaveRecord.saveRecordXml(StreamData.DeviceXmlname,
								StreamData.localDevicelist);

						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				});

		builder.setNegativeButton(getResources().getString(R.string.Cancel),
				null);

		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves edit mode; only when the list is not being edited does it ask to exit,
		// and the key is always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isEdit) {
				adapter.ShowFinishState();
				btnEdit.setText(R.string.edit);
				isEdit = false;
			} else {
				ExitDialog();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is refreshed for every returned result, including the search screen's request
		// code 123.
		adapter.notifyDataSetChanged();
		if (requestCode == ADD_BY_DEVICE && resultCode == RESULT_OK) {
			adapter.notifyDataSetChanged();
		} else if (requestCode == PASSWORD) {
			// Once the password is accepted, push decides the path: jump to live view with
			// per-user history, or load the local history and restore the saved tab.
			if (resultCode == RESULT_OK) {
				if (push) {

					// The history file name joins the credentials, so user "bob" with password "x"
					// gives "bob&&x".
					String path = StreamData.CURRENT_USER.getUserName() + "&&" + StreamData.CURRENT_USER.getPassWord();
					StreamData.PlayHistory = Cast
							.cast(Utils.readList(DeviceInfo.class,
									Utils.getCompletePath(this, path)));
					StreamData.serverDevicelist = new ArrayList<DeviceInfo>(
							StreamData.localDevicelist);
					Intent intent = new Intent(AcLogin.this, AcLive.class);
					intent.putExtra("playlasttime", true);
					startActivity(intent);
				} else {
					StreamData.PlayHistory = ReadRecord
							.readHistoryRecord(StreamData.HistoryXmlname_local);
					if (!isDeviceTab) {
						SelectTab(R.id.tvAccount);
					} else {
						SelectTab(R.id.tvDevice);
					}
				}
			} else if (resultCode == RESULT_CANCELED) {
				System.out.println("\ufffd\u02f3\ufffd\ufffd\ufffd\ufffd");
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Writes the account fields again when the activity is destroyed, so the latest field
		// contents are kept.
		SaveAccount();
	}

	private SearchHandler searchHandler;

	private class SearchHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case SEARCH_SS:
				// Both branches dismiss the search dialog first; an empty result list shows a
				// toast instead of opening the results screen.
				dialog.dismiss();
				if (StreamData.searchlist.size() == 0) {
					Toast.makeText(AcLogin.this, R.string.not_found_record,
							Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(AcLogin.this, AcSearch_new.class);
				startActivityForResult(intent, 123);
				break;
			case SEARCH_FF:
				dialog.dismiss();
				Toast.makeText(AcLogin.this, R.string.not_search,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	private class InitThread extends Thread {

		@Override
		public void run() {
			// Initializes the NAT client with the package name and the value 11, which
			// NatStartCheckUUID receives as well.
			ClientNat.NatClientInit(
					"YOUR_NAT_APP_ID",
					11,
					PackageName);
			int index = 0;

			// register at most 31 device UUIDs for the NAT check
			for (int i = 0; i < StreamData.serverDevicelist.size()
					&& index < 31; i++) {
				DeviceInfo tmpinfo = StreamData.serverDevicelist.get(i);
				Log.e("tmpinfo.Series", "tmpinfo.Series is "
						+ tmpinfo.getSeries());
				// Series containing a dot are skipped and do not count toward the cap, so with 40
				// devices of which 5 contain dots, the first 31 dot-free series are registered.
				if (!tmpinfo.getSeries().contains(".")) {
					ClientNat.NatSetNextCheckUUID(tmpinfo.getSeries());
					index++;
				}

			}
			// The check starts only after every series has been queued.
			ClientNat.NatStartCheckUUID(11);
		}
	}
}
