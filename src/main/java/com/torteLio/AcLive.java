/*
 * Runs a live video screen that shows up to 16 player canvases from a PlayLayout. It lets the user
 * switch channels in groups of eight, drive pan-tilt-zoom by press and hold, snap, record, toggle
 * talk-back and audio, and save the playing canvases as a named favorite. onCreate wires
 * everything in a fixed order: intent parameters, views, the favorite popup, the paged control
 * panel, the player, listeners, and then a background thread that polls play state every 500 ms
 * and posts to StateHandler on the UI thread. Slow work such as stopping all canvases runs on
 * short worker threads that report through progressHandler. The canvas device list is saved
 * through UserInfo on create, on channel or device change and on pause, and play history is
 * written when Back is pressed.
 */
package com.torteLio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Player.Core.PlayerCore;
import com.torteLio.Device.DescriptionUtil;
import com.torteLio.Device.DeviceInfo;
import com.torteLio.Device.SaveRecord;
import com.torteLio.Device.Utils;
import com.torteLio.Entity.OnStateChangeListener;
import com.torteLio.Entity.PlayLayout;
import com.torteLio.Entity.ShowProgress;
import com.torteLio.Entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ActivityLive:播放直播
 * 
 */
public class AcLive extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, View.OnTouchListener, PlayLayout.OnSelectChangeListener,
		OnStateChangeListener {
	/**************************** 属性 ****************************/
	public static final int STATE = 1, SHOW = 3, DISMISS = 4;
	/**
	 * Command codes handed to player.SetPtz. MD_STOP is sent when a press ends; the others are
	 * sent while a direction, zoom, focus or circle button is held.
	 */
	public static final byte MD_STOP = 0, MD_UP = 9, MD_DOWN = 10,
			MD_LEFT = 11, MD_RIGHT = 12, MD_LEFT_UP = 21, MD_LEFT_DOWN = 22,
			MD_RIGHT_UP = 23, MD_RIGHT_DOWN = 24, ACTION_ZOOMADD = 6,
			ACTION_ZOOMReduce = 5, ACTION_FOCUSADD = 7, ACTION_FOCUSReduce = 8;
	public static final byte ACTION_Circle_Add = 13, ACTION_Circle_Reduce = 14;
	/**
	 * Thread of the press in progress, or null once released. It is volatile because press threads
	 * read it off the UI thread, and it is cleared under the activity's lock.
	 */
	private volatile Thread ptzThread;
	/**
	 * ALARM shares the value 2 with DEVICELIST. ALARM is only a StateHandler message code and
	 * DEVICELIST only a request code in onActivityResult, so the two never meet.
	 */
	public static final int RESULT_HISTORY = 1, DEVICELIST = 2, ALARM = 2,
			DEVICELIST_FAVORITE = 3, DEVICELIST_DEVICE = 4;
	public static final int SETTINGS = 5;

	/**
	 * Device picked by the intent's index from StreamData.serverDevicelist, or an empty DeviceInfo
	 * when that list is empty. Its MaxChannel sets the channel group count.
	 */
	private DeviceInfo info;
	private PlayLayout player;
	private OptionInfo optionInfo;
	private Button ptz_up, ptz_down, ptz_left, ptz_right, ptz_leftup,
			ptz_leftdown, ptz_right_up, ptz_rightdown;
	private Button btn_record, btn_snap, btn_audioppt,btn_play,btn_pause;

	private ImageButton ibtn_home;
	private TextView tv_title, tv_state;
	private Button btn_favorite, btn_alarm, btn_up, btn_down, btn_left,
			btn_right, btn_zoomin, btn_zoomout, btn_focusin, btn_focusout,
			btn_pull_in, btn_pull_out;
	private CheckBox btn_stream;

	private int index = 0;
	private boolean IsPlayHistory = false;
	/**
	 * Keeps the state poll loop alive. Back and onDestroy set it false, and the loop ends at its
	 * next check.
	 */
	private boolean isRun = true;
	private Thread StateThread;
	/**
	 * Previous canvas index last stored by onChange; OnChangeChannel and onActivityResult pass it
	 * back into onChange.
	 */
	private int lastIndex = 0;
	/**
	 * Time of the last alarm that played the sound, compared in StateHandler to tell a new alarm
	 * from a repeat.
	 */
	private byte minute, second;
	private MediaPlayer mediaPlayerAlarm = null;
	/**
	 * True once an alarm sound has been started; the Alarm button clears it and stops the sound.
	 */
	private boolean hadShowAlarm = false;
	private FavoriteHandler fHandler;
	private LinearLayout Statulinear;
	private RelativeLayout TitleLinear;
	private LinearLayout bottom;
	private LinearLayout Ptz_layout;
	private RelativeLayout rlPanel;
	/**
	 * Mode flag from the intent, also stored through Utils. When it is 100, initPlayer does not
	 * start playback and Back skips saving history.
	 */
	private int islogin;
	/**************************** panel属性 ****************************/
	private ViewPager pager; // 功能面板翻页
	private List<View> functionPages; // 存放功能面板页面的集合
	private PanelAdapter panelAdapter;
	private ImageView[] imgIndicators; // 声明一个ImageView的数组，用于放置指示器图片
	private LinearLayout llIndicator; // 放置指示器的容器
	/**************************** panel属性 ****************************/
	/*************** 通道切换 ***********************/
	private Button[] btn_channels = new Button[8];
	private int[] channelId = { R.id.ch1, R.id.ch2, R.id.ch3, R.id.ch4,
			R.id.ch5, R.id.ch6, R.id.ch7, R.id.ch8 };
	/**
	 * TotalGroup is how many groups of eight channels the buttons can page through, at least 1.
	 * currentGroup is the group shown, from 0 to TotalGroup - 1.
	 */
	private int TotalGroup, currentGroup = 0;
	private Button btn_changeChannel;
	/*************** 通道切换 ***********************/
	/*************** 收藏获取名字PopupWindow ***********************/
	private PopupWindow favoriteNamePop;
	private View popupWindowView;
	private EditText et_favoritename;
	private Button favorite_ok, favorite_cancel;
	/*************** 收藏获取名字PopupWindow ***********************/
	private ShowProgress progress;
	/**
	 * Whether talk-back is on. ToStop and ToConnect reset it, and onChange carries it to the newly
	 * selected canvas.
	 */
	private boolean isPPT=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_live2);
		System.out.println("AcLive——onCreate:"+System.currentTimeMillis());
		// 根据传感器自动旋转屏幕方向
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		// Order matters. initParameters sets info and optionInfo for initPlayer, and initView,
		// InitPopupWindow and initPager create every view setListeners touches. initPlayer must
		// also run before the state thread starts polling the player.
		initParameters();
		initView();
		InitPopupWindow();
		initPager();// 初始化panel(翻页层)
		initPlayer();
		setListeners();
		InitThread();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records toPlay as true through Utils each time the screen comes to the front.
		Utils.saveBoolean(this, "toPlay", true);
		optionInfo = Option.Read(AcLive.this);// 可能会在其它页面修改设置
		// 设置屏幕
		player.playCanvas(optionInfo.screenStyle);
		// FavoriteHandler is created here rather than in onCreate, so AddToFavorite only works
		// once the activity has resumed; each resume replaces it with a new one.
		fHandler = new FavoriteHandler();
	}

	void initParameters() {
		// Missing extras default to 0, false and index 0.
		islogin = getIntent().getIntExtra("islogin", 0);
		Utils.saveInt(this, "islogin", islogin);
		IsPlayHistory = getIntent().getBooleanExtra("playlasttime", false);
		index = getIntent().getIntExtra("index", 0);
		if (StreamData.serverDevicelist.size() > 0) {
			info = StreamData.serverDevicelist.get(index);
		} else {
			info = new DeviceInfo();
		}
		// Every session starts on channel 0. A Series without a dot selects the HZXMNAT parser
		// type and one with a dot selects HZXM, set globally in StreamData.
		info.CurrentC = "0";// 设置默认当前通道为0通道
		/*********** 设置解码库解码格式 **********/
		if (!info.Series.contains("."))
			StreamData.StreamParserType = StreamData.HZXMNAT;
		else
			StreamData.StreamParserType = StreamData.HZXM;
		/*********** 设置解码库解码格式 **********/
		optionInfo = Option.Read(AcLive.this);
		// Integer division: MaxChannel 16 gives 2 groups, 8 gives 1, and 4 gives 0, which the
		// check raises to 1. A non-numeric MaxChannel throws NumberFormatException here.
		TotalGroup = Integer.parseInt(info.MaxChannel) / 8;
		if (TotalGroup < 1) {
			TotalGroup = 1;
		}
	}

	void initView() {
		ibtn_home = (ImageButton) findViewById(R.id.imgbtnBack);
		tv_title = (TextView) findViewById(R.id.tvwAddressShow);
		tv_state = (TextView) findViewById(R.id.statusbar);
		btn_play = (Button) findViewById(R.id.play);
		btn_pause = (Button) findViewById(R.id.pause);
		btn_favorite = (Button) findViewById(R.id.favorite);
		btn_record = (Button) findViewById(R.id.live_record);
		btn_alarm = (Button) findViewById(R.id.alarm);
		btn_snap = (Button) findViewById(R.id.snap);
		btn_audioppt = (Button) findViewById(R.id.btnaudioppt);
		ptz_up = (Button) findViewById(R.id.eight_up);
		ptz_down = (Button) findViewById(R.id.eight_down);
		ptz_left = (Button) findViewById(R.id.eight_left);
		ptz_right = (Button) findViewById(R.id.eight_right);
		ptz_leftup = (Button) findViewById(R.id.eight_left_up);
		ptz_leftdown = (Button) findViewById(R.id.eight_left_down);
		ptz_right_up = (Button) findViewById(R.id.eight_right_up);
		ptz_rightdown = (Button) findViewById(R.id.eight_right_down);
		Ptz_layout = (LinearLayout) findViewById(R.id.eight_Direction);
		// The progress dialog has an empty message and is set non-cancelable, so it stays up until
		// progressHandler handles DISMISS or message 1.
		progress = new ShowProgress(this);
		progress.setMessageVisible("");
		progress.setCancelable(false);
		TitleLinear = (RelativeLayout) findViewById(R.id.TitleLinear);
		rlPanel = (RelativeLayout) findViewById(R.id.rlPanel);
		Statulinear = (LinearLayout) findViewById(R.id.Statulinear);
		bottom = (LinearLayout) findViewById(R.id.bottom);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape hides the title, panel, status and bottom bars so the video fills the screen;
		// any other orientation shows them again.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			TitleLinear.setVisibility(View.GONE);
			rlPanel.setVisibility(View.GONE);
			Statulinear.setVisibility(View.GONE);
			bottom.setVisibility(View.GONE);
		} else {
			TitleLinear.setVisibility(View.VISIBLE);
			rlPanel.setVisibility(View.VISIBLE);
			Statulinear.setVisibility(View.VISIBLE);
			bottom.setVisibility(View.VISIBLE);
		}
		super.onConfigurationChanged(newConfig);
	}

	void initPager() {
		pager = (ViewPager) findViewById(R.id.vpPannel);
		// 1、加载数据，做成列表集合
		functionPages = new ArrayList<View>();
		// Page v1 holds the panel's direction, zoom, focus and circle buttons. Page v2 holds the
		// eight channel buttons, the stream checkbox and the group switch button.
		View v1 = View.inflate(this, R.layout.function_page3, null);
		btn_up = (Button) v1.findViewById(R.id.up);
		btn_down = (Button) v1.findViewById(R.id.down);
		btn_left = (Button) v1.findViewById(R.id.left);
		btn_right = (Button) v1.findViewById(R.id.right);
		btn_zoomin = (Button) v1.findViewById(R.id.zoomin);
		btn_zoomout = (Button) v1.findViewById(R.id.zoomout);
		btn_focusin = (Button) v1.findViewById(R.id.focusin);
		btn_focusout = (Button) v1.findViewById(R.id.focusout);
		btn_pull_in = (Button) v1.findViewById(R.id.pullin);
		btn_pull_out = (Button) v1.findViewById(R.id.pullout);
		// 处理第二页的内容
		View v2 = View.inflate(this, R.layout.function_page2, null);
		OnChangeChannel changeChannel = new OnChangeChannel();
		for (int i = 0; i < btn_channels.length; i++) {
			btn_channels[i] = (Button) v2.findViewById(channelId[i]);
			// Labels start at 1 for group 0; ChangeChannelBtnText relabels them when the group
			// changes.
			btn_channels[i].setText(i + 1 + "");
			btn_channels[i].setOnClickListener(changeChannel);
		}
		// Channel 0 is highlighted to match the CurrentC set in initParameters.
		btn_channels[0].setBackgroundResource(R.drawable.ch_new1);
		btn_channels[0].setTextColor(getResources().getColor(R.color.green));
		btn_stream = (CheckBox) v2.findViewById(R.id.ptzbtn);
		btn_changeChannel = (Button) v2.findViewById(R.id.changeChannelbtn);

		// The channel page is added first, so it is page 0 and the one shown on open.
		functionPages.add(v2);
		functionPages.add(v1);
		// 2、构建适配器
		panelAdapter = new PanelAdapter(functionPages);

		// 3、设置适配器
		pager.setAdapter(panelAdapter);

		/**************** 页面指示器 ****************/
		imgIndicators = new ImageView[functionPages.size()]; // 页面指示小圆点
		llIndicator = (LinearLayout) findViewById(R.id.llIndictator);
		for (int i = 0; i < imgIndicators.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.page_indicator_1);
			// Each dot is 10 by 10 pixels with a 5 pixel gap to its right. Dot 0 starts lit to
			// match the first page.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(10, 10);
			p.rightMargin = 5;
			imageView.setLayoutParams(p);

			imgIndicators[i] = imageView;
			llIndicator.addView(imageView);
		}
		imgIndicators[0].setImageResource(R.drawable.page_indicator_0);
		/**************** 页面指示器 ****************/
		pager.setOnPageChangeListener(AcLive.this);
	}

	void setListeners() {
		ibtn_home.setOnClickListener(this);
		btn_play.setOnClickListener(this);
		btn_pause.setOnClickListener(this);
		btn_favorite.setOnClickListener(this);
		btn_record.setOnClickListener(this);
		btn_alarm.setOnClickListener(this);
		btn_snap.setOnClickListener(this);
		btn_audioppt.setOnClickListener(this);

		ptz_up.setOnTouchListener(this);
		ptz_down.setOnTouchListener(this);
		ptz_left.setOnTouchListener(this);
		ptz_right.setOnTouchListener(this);
		ptz_leftup.setOnTouchListener(this);
		ptz_leftdown.setOnTouchListener(this);
		ptz_right_up.setOnTouchListener(this);
		ptz_rightdown.setOnTouchListener(this);

		btn_up.setOnTouchListener(this);
		btn_down.setOnTouchListener(this);
		btn_left.setOnTouchListener(this);
		btn_right.setOnTouchListener(this);
		btn_zoomin.setOnTouchListener(this);
		btn_zoomout.setOnTouchListener(this);
		btn_focusin.setOnTouchListener(this);
		btn_focusout.setOnTouchListener(this);
		btn_pull_in.setOnTouchListener(this);
		btn_pull_out.setOnTouchListener(this);
		btn_stream.setOnClickListener(this);
		btn_changeChannel.setOnClickListener(this);

		favorite_ok.setOnClickListener(this);
		favorite_cancel.setOnClickListener(this);
	}

	void initPlayer() {
		player = (PlayLayout) findViewById(R.id.playlayout);
		// The layout is built for 16 canvases, which matches FavoriteHandler's fixed loop of 16.
		player.initView(AcLive.this, 16);
		player.initCanvas(16);
		// 设置屏幕
		player.playCanvas(optionInfo.screenStyle);
		player.setHighLight(0, 1);
		// Every canvas is given a blank DeviceInfo before any real device is assigned.
		for (int i = 0; i < player.canvas.length; i++) {
			player.canvas[i].initInfo(new DeviceInfo());
		}
		// History mode restores each saved device to the canvas given by its showIndex and
		// restarts only those saved with hasPlayed set. Entries with an empty or null Series are
		// skipped.
		if (IsPlayHistory) {
			if (StreamData.PlayHistory != null) {
				int size = StreamData.PlayHistory.size();
				for (int i = 0; i < size; i++) {
					DeviceInfo device = new DeviceInfo(
							StreamData.PlayHistory.get(i));
					if (null != device && null != device.Series
							&& device.Series.length() > 0) {
						player.canvas[device.showIndex].initInfo(device);
						if (device.hasPlayed) {
							player.canvas[device.showIndex].Play();
						}
					}
				}
			}
		} else {
			// Live mode gives canvas i channel i of the chosen device for each i below MaxChannel.
			// With MaxChannel 4, canvases 0 to 3 get channels 0 to 3, the rest keep blank info,
			// and info.CurrentC is left at 3.
			for (int i = 0; i < player.canvas.length; i++) {
				if (i < Integer.parseInt(info.MaxChannel)) {
					info.CurrentC = "" + i;
					player.canvas[i].initInfo(info);
				}
			}
		}
		player.Ptz_layout = Ptz_layout;
		tv_title.setText(info.ShowName);
		player.setOnSelectChangeListener(this);
		player.SetOnStatechangeListener(this);
		if (optionInfo.IsAudio) {
			player.OpenAudio();
		}
		// Playback starts at once only outside history mode and when islogin is not 100.
		if (islogin != 100
			 && !IsPlayHistory) {
			player.Play();
		}

		// Once the monitor starts, the current canvas list is saved.
		player.StartMonitor();
		getCurrentPlayList();
	}

	private void InitThread() {
		// Each pass posts STATE with the play state and its text, then posts ALARM while an alarm
		// frame with an address is pending; the Alarm button clears that address. The loop repeats
		// every 500 ms until isRun is false.
		StateThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (isRun) {
					int state = player.GetPlayState();
					Message msg = Message.obtain();
					msg.what = STATE;
					msg.arg1 = state;
					msg.obj = DescriptionUtil.GetDescription(AcLive.this, state);
					StateHandler.sendMessage(msg);
					try {
						if (PlayerCore.LastAlarmFrame.Address != null) {
							StateHandler.sendEmptyMessage(ALARM);
						}
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		StateThread.start();
	}

	@SuppressLint("InflateParams")
	private void InitPopupWindow() {
		// The favorite name view is inflated once and reused; ShowAddFavoriteView builds the
		// PopupWindow around it on demand.
		popupWindowView = View.inflate(this, R.layout.favorite_name_dialog,null);
		et_favoritename = (EditText) popupWindowView.findViewById(R.id.inputName);
		favorite_ok = (Button) popupWindowView.findViewById(R.id.btnsave);
		favorite_cancel = (Button) popupWindowView.findViewById(R.id.btncancel);
	}

	private void ShowAddFavoriteView() {
		// Built lazily and focusable so the EditText can take input. Save and cancel null it, so
		// the next show makes a new window centered over the window holding btn_favorite.
		if (this.favoriteNamePop == null) {
			this.favoriteNamePop = new PopupWindow(popupWindowView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		}
		this.favoriteNamePop.showAtLocation(this.btn_favorite, Gravity.CENTER,0, 0);
	}

	private void AddToFavorite() {
		// The name is trimmed. Empty input shows the inputnull toast and keeps the popup open.
		String groupname = et_favoritename.getText().toString().trim();
		if (!groupname.isEmpty()) {
			// A name already in FavoriteNameList is rejected and the popup stays open for another
			// try.
			for (int i = 0; i < StreamData.FavoriteNameList.size(); i++) {
				if (groupname.equals(StreamData.FavoriteNameList.get(i))) {
					Toast.makeText(AcLive.this,getString(R.string.existsgroupname), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Saving is handed to fHandler as message 55 with the name as obj. FavoriteHandler
			// then decides whether the name is actually added.
			Message msg = fHandler.obtainMessage(55, groupname);
			fHandler.sendMessage(msg);
			et_favoritename.setText("");
			this.favoriteNamePop.dismiss();
			this.favoriteNamePop = null;
			return;
		}

		Toast.makeText(AcLive.this,
				this.getResources().getString(R.string.inputnull),
				Toast.LENGTH_SHORT).show();

	}

	class OnChangeChannel implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Button i in group g plays channel g * 8 + i on the selected canvas, so in group 1
			// the third button (i = 2) plays channel 10. onChange then refreshes audio, buttons
			// and title, and the list is saved.
			for (int i = 0; i < btn_channels.length; i++) {
				if (v.getId() == btn_channels[i].getId()) {
					player.getCanvas().Play(currentGroup * 8 + i);
					onChange(player.index, lastIndex);
					System.out.println("切换到" + (currentGroup * 8 + i) + "通道");
					getCurrentPlayList();

				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Play and pause share PlayStop, which decides by play state. The back button opens AcMain
		// without finishing this activity.
		switch (v.getId()) {
		case R.id.imgbtnBack:
			intent = new Intent(this, AcMain.class);
			startActivity(intent);
			break;
		case R.id.play:
			PlayStop();
			break;
		case R.id.pause:
			PlayStop();
			break;
		case R.id.snap:
			player.Snap();
			break;
		case R.id.live_record:
			player.Record();
			break;
		case R.id.alarm:
			Alarm();
			break;
		case R.id.favorite:
			ShowAddFavoriteView();
			break;
		case R.id.btnaudioppt:
			// Talk-back toggles the player's PPT on or off, the button icon follows, and isPPT
			// flips after the call.
			if (isPPT) {
				player.StopPPT();
				btn_audioppt.setBackgroundResource(R.drawable.audioppt_0);
			}else {
				player.OpenPPT();
				btn_audioppt.setBackgroundResource(R.drawable.audioppt_1);
			}
			isPPT = !isPPT;
			break;
		case R.id.btnsave:
			AddToFavorite();
			break;
		case R.id.btncancel:
			this.favoriteNamePop.dismiss();
			this.favoriteNamePop = null;
			break;
		case R.id.ptzbtn:
			changeStream();
			break;
		case R.id.changeChannelbtn:
			// Moves to the next channel group; ChangeChannelBtnText wraps it to 0 after the last
			// group.
			currentGroup++;
			ChangeChannelBtnText();
			break;
		}
	}

	void ChangeChannelBtnText() {
		// Wraps the group, relabels all eight buttons to g * 8 + 1 through g * 8 + 8, clears their
		// highlight, and then highlights the current channel if it falls in this group. Example:
		// group 1 with current channel 10 shows labels 9 to 16 and highlights button 10 % 8 = 2,
		// labelled 11.
		if (currentGroup > TotalGroup - 1) {
			currentGroup = 0;
		}
		for (int i = 0; i < btn_channels.length; i++) {
			btn_channels[i].setText(currentGroup * 8 + i + 1 + "");
			btn_channels[i].setBackgroundResource(R.drawable.ch_new2);
			btn_channels[i].setTextColor(getResources().getColor(R.color.white));
		}
		int currentC = player.getCanvas().currentChannel;
		if (currentGroup * 8 <= currentC && (currentGroup + 1) * 8 > currentC) {
			btn_channels[currentC % 8].setBackgroundResource(R.drawable.ch_new1);
			btn_channels[currentC % 8].setTextColor(getResources().getColor(R.color.green));
		}
	}

	private void changeStream() {
		player.ChangeMediaStreamType();
	}

	/**
	 * Resends the command every second while this press's thread is still ptzThread, so a long
	 * press keeps the head moving. Each ACTION_DOWN starts its own thread and makes it ptzThread;
	 * ACTION_UP or ACTION_CANCEL clears ptzThread and sends MD_STOP. The check and the send hold the
	 * same lock as the stop, so no move follows it.
	 */
	private void CommandPtz(final int command) {
		// 起线程解决可以使支持一定长度的长按的云台操作
			ptzThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						synchronized (AcLive.this) {
							// A newer press replaces ptzThread, so an older thread stops at its
							// next wake without sending again.
							if (ptzThread != Thread.currentThread())
								break;
							player.SetPtz(command, 5);
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
			ptzThread.start();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the button handle the touch as well.
		v.performClick();
		int motionEvent = event.getAction();
		/************** 云台操作 ***************/
		if (motionEvent == MotionEvent.ACTION_DOWN) {
			// The eight-way pad and the panel buttons map onto the same command codes; any other
			// view id starts nothing.
			switch (v.getId()) {
			case R.id.eight_left_up:
				CommandPtz(MD_LEFT_UP);
				break;
			case R.id.eight_up:
				CommandPtz(MD_UP);
				break;
			case R.id.eight_right_up:
				CommandPtz(MD_RIGHT_UP);
				break;
			case R.id.eight_left:
				CommandPtz(MD_LEFT);
				break;
			case R.id.eight_right:
				CommandPtz(MD_RIGHT);
				break;
			case R.id.eight_left_down:
				CommandPtz(MD_LEFT_DOWN);
				break;
			case R.id.eight_down:
				CommandPtz(MD_DOWN);
				break;
			case R.id.eight_right_down:
				CommandPtz(MD_RIGHT_DOWN);
				break;
			/*--- panel 云台 ---*/
			case R.id.up:
				CommandPtz(MD_UP);
				break;
			case R.id.left:
				CommandPtz(MD_LEFT);
				break;
			case R.id.zoomin:
				CommandPtz(ACTION_ZOOMADD);
				break;
			case R.id.pullin:
				CommandPtz(ACTION_Circle_Add);
				break;
			case R.id.focusin:
				CommandPtz(ACTION_FOCUSADD);
				break;
			case R.id.down:
				CommandPtz(MD_DOWN);
				break;
			case R.id.right:
				CommandPtz(MD_RIGHT);
				break;
			case R.id.zoomout:
				CommandPtz(ACTION_ZOOMReduce);
				break;
			case R.id.pullout:
				CommandPtz(ACTION_Circle_Reduce);
				break;
			case R.id.focusout:
				CommandPtz(ACTION_FOCUSReduce);
				break;
			}
		} else if (motionEvent == MotionEvent.ACTION_UP
				|| motionEvent == MotionEvent.ACTION_CANCEL) {
			synchronized (this) {
				ptzThread = null;
				player.SetPtz(MD_STOP, 5);
			}
		}
		/************** 云台操作 ***************/
		return false;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// 将所有的图片都设为暗色
		for (int i = 0; i < imgIndicators.length; i++) {
			// Dims every dot, then lights the one at position, so exactly one dot is lit.
			imgIndicators[i].setImageResource(R.drawable.page_indicator_1);
		}
		// 将当前点设置为亮色
		imgIndicators[position].setImageResource(R.drawable.page_indicator_0);
	}

	@Override
	public void ToPlaying() {
		btn_play.setVisibility(View.GONE);
		btn_pause.setVisibility(View.VISIBLE);
		// The stream checkbox is checked when the stream type is 0.
		btn_stream.setChecked(player.getStreamType() == 0);
	}

	@Override
	public void ToStop() {
		btn_play.setVisibility(View.VISIBLE);
		btn_pause.setVisibility(View.GONE);
		// Stopping drops talk-back state, so the next poll shows the talk-back icon as off.
		isPPT=false;
	}

	@Override
	public void ToConnect() {
		btn_play.setVisibility(View.GONE);
		btn_pause.setVisibility(View.VISIBLE);
		isPPT=false;
	}

	@Override
	public void ToConnectFail() {
		btn_play.setVisibility(View.VISIBLE);
		btn_pause.setVisibility(View.GONE);
	}

	@Override
	public void onChange(int currentIndex, int lastindex) {
		// When talk-back or audio is on, it is moved from the previous canvas to the newly
		// selected one.
		if (isPPT) {
			player.canvas[lastindex].StopPPT();
			player.canvas[currentIndex].OpenPPT();
		}
		if (optionInfo.IsAudio) {
			player.canvas[lastindex].CloseAudio();
			player.canvas[currentIndex].OpenAudio();
			Log.e("onChange", "lastindex:"+lastindex+"currentindex:"+currentIndex);
		}
		// Stores the previous index for later onChange calls, then derives the group from the new
		// canvas's channel; channel 13, for example, gives group 1.
		lastIndex = lastindex;
		currentGroup = player.getCanvas().currentChannel / 8;
		ChangeChannelBtnText();
		// The title is the device name followed by the channel number.
		if (player.getCanvas().info != null) {
			tv_title.setText(player.getCanvas().info.getShowName()
					+ player.getCanvas().currentChannel);
		}
		// Play state 1 shows the pause button and the stream setting; any other state shows play
		// and unchecks the stream box.
		if (player.GetPlayState() == 1) {
			btn_play.setVisibility(View.GONE);
			btn_pause.setVisibility(View.VISIBLE);
			btn_stream.setChecked(player.getStreamType() == 0);
		}else {
			btn_play.setVisibility(View.VISIBLE);
			btn_pause.setVisibility(View.GONE);
			btn_stream.setChecked(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back stops the state poll, saves play history when islogin is not 100, then stops all
		// canvases on a worker thread before finishing.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			StreamData.IsRfreshDeviceList = true;
			isRun = false;
			Intent intent = new Intent(AcLive.this, AcLogin.class);
			if (islogin!=100) {
				// 添加播放历史记录
				StreamData.PlayHistory.clear();
				// History keeps those of the first getPlayNumber canvases that are prepared and in
				// state 1, each tagged with its canvas index as showIndex.
				for (int i = 0; i < player.getPlayNumber(); i++) {
					if (player.canvas[i].isPrepared()&& player.canvas[i].getPlayState() == 1) {
						DeviceInfo iDevice = new DeviceInfo(
								player.canvas[i].info);
						iDevice.showIndex = i;
						StreamData.PlayHistory.add(iDevice);
					}
				}

				// Inside this branch islogin is never 100, so the local history file name is used.
				SaveRecord.saveRecordXml(islogin != 100 ? StreamData.HistoryXmlname_local
						: StreamData.HistoryXmlname_server,
						StreamData.PlayHistory);
				intent.putExtra("isshow", true);
			}
			// StopAll runs off the UI thread. The progress dialog is shown and dismissed through
			// progressHandler, because only the UI thread may touch views.
			new Thread(new Runnable() {
				@Override
				public void run() {
					progressHandler.sendEmptyMessage(SHOW);
					player.StopAll();
					progressHandler.sendEmptyMessage(DISMISS);
					finish();
				}
			}).start();
			result = true;
		}else {
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/********************* Alarm ********************/
	private void Alarm() {
		// Pressing the button acknowledges an alarm: any sound is stopped and the next alarm is
		// treated as a first one.
		if (hadShowAlarm) {
			hadShowAlarm = false;
			if (mediaPlayerAlarm != null && mediaPlayerAlarm.isPlaying()) {
				mediaPlayerAlarm.stop();
			}
		}
		// Clearing Address marks the alarm as read, so the poll thread stops posting ALARM while
		// it stays null.
		if (PlayerCore.LastAlarmFrame.Address != null) {
			DeviceInfo info = player.getCanvas().info;
			PlayerCore.LastAlarmFrame.Address = null;
			String RevHint = getResources().getString(
					R.string.haverecivealarm);
			String DescHint = getResources().getString(R.string.descriptions);
			String ChannelHint = getResources().getString(R.string.channel);
			String AlarmHint = getResources().getString(R.string.alarmtype);
			String TempString;
			// Known alarm types map to text; any other type is shown as its number.
			switch (PlayerCore.LastAlarmFrame.nAlarmType) {
			case 2:
				TempString = getResources().getString(
						R.string.alarm_motion_detect);
				break;
			case 3:
				TempString = getResources().getString(
						R.string.alarm_video_loss);
				break;
			case 4:
				TempString = getResources().getString(R.string.alarm_hdd_space);
				break;
			case 5:
				TempString = getResources().getString(
						R.string.alarm_hideAlarm);
				break;
			case 7:
				TempString = getResources().getString(R.string.alarm_hdd_loss);
				break;
			case 20:
				TempString = getResources().getString(R.string.alarm_ioalarm);
				break;
			default:
				TempString = ""
						+ PlayerCore.LastAlarmFrame.nAlarmType;
				break;
			}
			String InfoDesc;
			// Channels are shown counting from 1 with two digits: Channel 4 gives CH05 and Channel
			// 11 gives CH12.
			if (PlayerCore.LastAlarmFrame.Channel + 1 > 9) {
				InfoDesc = DescHint + info.getShowName() + "\n" + ChannelHint
						+ ":CH" + (PlayerCore.LastAlarmFrame.Channel + 1) + "\n"
						+ AlarmHint + ":" + TempString;
			} else {
				InfoDesc = DescHint + info.getShowName() + "\n" + ChannelHint
						+ ":CH0" + (PlayerCore.LastAlarmFrame.Channel + 1) + "\n"
						+ AlarmHint + ":" + TempString;
			}
			openOptionsDialog(RevHint, InfoDesc);
			// The button icon returns to normal after the details are shown. With no pending
			// alarm, a no_alarm toast appears instead.
			btn_alarm.setBackgroundResource(R.drawable.alarm_normal);
		} else {
			Toast.makeText(AcLive.this, R.string.no_alarm, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void openOptionsDialog(String title, String MessageTip) {
		// OK has no listener, so it only closes the dialog.
		new AlertDialog.Builder(AcLive.this).setTitle(title)
				.setMessage(MessageTip)
				.setPositiveButton(getResources().getString(R.string.Okao), null)
				.show();
	}
	/********************* 播放操作 ********************/
	private void PlayStop() {
		int state=player.GetPlayState();
		// States 1 and 4 stop playback and any other state starts it; the buttons are swapped
		// before the call.
		if (state == 1 || state == 4) {
			btn_pause.setVisibility(View.GONE);
			btn_play.setVisibility(View.VISIBLE);
			player.Stop();
		} else {
			btn_pause.setVisibility(View.VISIBLE);
			btn_play.setVisibility(View.GONE);
			player.Play();
		}
	}
	/********************* 播放收藏中的收藏夹 ********************/
	private void playFavorites(final Intent it) {
		// StopAll runs on a worker thread. Message 1 then carries the intent to progressHandler,
		// which starts the favorite on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 停止所有播放画面，显示对话框
				progressHandler.sendEmptyMessage(SHOW);
				player.StopAll();
				// 开始播放指定的收藏夹
				progressHandler.sendMessage(Message.obtain(progressHandler, 1,
						it));
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("Playlayout", "index:" + player.index);
		// Only DEVICELIST and SETTINGS results are handled. After any device list result, the
		// canvas list is saved whatever the result code.
		if (requestCode == DEVICELIST) {
			if (resultCode == DEVICELIST_FAVORITE) {
				playFavorites(data);
			} else if (resultCode == DEVICELIST_DEVICE) {
				// A single device replaces the selected canvas's device and plays it, and the
				// title shows its name followed by CurrentC.
				DeviceInfo info = (DeviceInfo) data
						.getSerializableExtra("data");
				player.getCanvas().initInfo(info);
				player.Play();
				tv_title.setText(info.ShowName + info.CurrentC);
				onChange(player.index, lastIndex);
			}
			getCurrentPlayList();
		} else if (requestCode == SETTINGS && resultCode == RESULT_OK) {
			// 从设置页面返回
			// 重新加载设置
			optionInfo = Option.Read(this);
			// 解决设置里的画面分割
			player.playCanvas(optionInfo.screenStyle);
		}
	}

	/**
	 * Message 1 plays a favorite, while SHOW and DISMISS control the progress dialog. Returning
	 * false lets the Handler's own handleMessage run too.
	 */
	private Handler progressHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progress.dismiss();
				Log.e("playFavorites", "进度条消失");
				Intent it = (Intent) msg.obj;
				int count = 0;
				// Every saved entry whose favorite name matches is loaded into the canvas at its
				// showIndex and played, with the parser type set per entry from its Series.
				String favoriteName = it.getStringExtra("FavoriteName");
				for (int i = 0; i < StreamData.FavoriteDeviceList.size(); i++) {
					Log.e("playFavorites", "播放第：" + i + "个记录");
					String name = StreamData.FavoriteDeviceList.get(i)
							.getFavoriteName();
					if (favoriteName.equals(name)) {
						DeviceInfo deviceInfo = StreamData.FavoriteDeviceList
								.get(i);
						if (!deviceInfo.Series.contains("."))
							StreamData.StreamParserType = StreamData.HZXMNAT;
						else
							StreamData.StreamParserType = StreamData.HZXM;
						player.canvas[deviceInfo.showIndex].initInfo(deviceInfo);
						player.canvas[deviceInfo.showIndex].Play();
						count++;
						System.out.println(deviceInfo.showIndex);
					}
				}
				System.out.println("一共收藏了：" + count + "个画面");
				break;
			case SHOW:
				progress.show();
				break;
			case DISMISS:
				progress.dismiss();
				break;
			}
			return false;
		}
	});

	/**
	 * Handles the poll thread's STATE and ALARM messages on the UI thread.
	 */
	private Handler StateHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case STATE:
				// 显示文字状态
				tv_state.setText((String) msg.obj);
				// 更新码流选项状态
				int stream = player.getStreamType();
				btn_stream.setChecked(stream == 0);
				Log.e("handleMessage", "码流:" + stream);
				// The talk-back icon shows as on only while isPPT is set and the play state is 1.
				if (isPPT&&player.GetPlayState()==1) {
					btn_audioppt.setBackgroundResource(R.drawable.audioppt_1);
				}else {
					btn_audioppt.setBackgroundResource(R.drawable.audioppt_0);
				}
				break;
			case ALARM:
				btn_alarm.setBackgroundResource(R.drawable.alarm_hight);
				Log.e("optioninfo", optionInfo.IsAlarm + "");
				if (optionInfo.IsAlarm) {
					try {
						// The MediaPlayer is made once and reused; onDestroy releases it.
						if (mediaPlayerAlarm == null) {
							mediaPlayerAlarm = MediaPlayer.create(AcLive.this,
									R.raw.alarm);
						}
						// The first alarm records its minute and second and plays the sound. Later
						// alarms replay when either differs from the recorded pair. Example:
						// 12:30 then 12:45 replays; 12:30 then 12:30 does not.
						if (!hadShowAlarm) {
							minute = PlayerCore.LastAlarmFrame.minute;
							second = PlayerCore.LastAlarmFrame.second;
							System.out.println("start alarm!" + minute + "--"
									+ second);
							hadShowAlarm = true;
						} else {
							byte minute1 = PlayerCore.LastAlarmFrame.minute;
							byte second1 = PlayerCore.LastAlarmFrame.second;
							System.out.println("different" + minute1 + "--"
									+ second1);
							if (minute1 != minute || second1 != second) {
								minute = minute1;
								second = second1;
								if (optionInfo.AlarmType == OptionInfo.RECYCLE) {
									mediaPlayerAlarm.setLooping(true);
								} else {
									mediaPlayerAlarm.setLooping(false);
								}
								// After stop, a MediaPlayer must be prepared again before start,
								// so each new alarm restarts the sound from the beginning. Looping
								// follows the RECYCLE setting.
								mediaPlayerAlarm.stop();
								mediaPlayerAlarm.prepare();
								mediaPlayerAlarm.start();
								hadShowAlarm = true;
							}
							System.out.println("mytest end!");
							// This break skips the common playback below, so a repeat alarm with
							// the same time plays nothing new.
							break;
						}
						// Reached only for the first alarm since the last acknowledgement.
						if (optionInfo.AlarmType == OptionInfo.RECYCLE) {
							mediaPlayerAlarm.setLooping(true);
						} else {
							mediaPlayerAlarm.setLooping(false);
						}
						mediaPlayerAlarm.stop();
						mediaPlayerAlarm.prepare();
						mediaPlayerAlarm.start();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
			return false;
		}
	});
	/********************* 收藏界面 ********************/
	@SuppressLint("HandlerLeak") class FavoriteHandler extends Handler {
		/**
		 * Message 55 snapshots every canvas in play state 1 under the given name, keeping its
		 * canvas index and current channel, and writes the whole favorite list to XML.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 55:
				boolean isAdd = false;
				String favoriteName = (String) msg.obj;
				for (int i = 0; i < 16; i++) {
					if (player.canvas[i].getPlayState() == 1) {
						DeviceInfo info = new DeviceInfo(player.canvas[i].info);
						info.showIndex = i;
						info.favoriteName = favoriteName;
						info.CurrentC = player.canvas[i].player.CurrentChanel
								+ "";
						StreamData.FavoriteDeviceList.add(info);
						isAdd = true;
					}
				}
				// The name is recorded only if at least one canvas was playing. Otherwise a
				// play_favorite toast appears and nothing is saved.
				if (isAdd) {
					StreamData.FavoriteNameList.add(favoriteName);
					Log.e("writer", "开始添加");
					SaveRecord.saveRecordXml(StreamData.FavoriteXmlname,
							StreamData.FavoriteDeviceList);
					Log.e("writer", "saveRecordXml---finished()");
				} else {
					Toast.makeText(AcLive.this,
							getString(R.string.play_favorite),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	private void getCurrentPlayList() {
		// Writes each canvas index into its info as showIndex, then saves all canvas infos under
		// StreamData.CURRENT_USER.
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < player.canvas.length; i++) {
			player.canvas[i].info.showIndex = i;
			list.add(player.canvas[i].info);
		}
		UserInfo.saveList(getApplicationContext(), list,
				StreamData.CURRENT_USER);
	}

	@Override
	protected void onPause() {
		Log.e("TEST", "onPause()");
		// The canvas list is saved on every pause, before the superclass call.
		getCurrentPlayList();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.e("TEST", "onDestroy()");
		// Stops the poll loop and frees the alarm player.
		isRun = false;
		if (mediaPlayerAlarm != null) {
			mediaPlayerAlarm.release();
			mediaPlayerAlarm = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		Log.e("TEST", "onStop()");
		super.onStop();
	}

	@Override
	protected void onRestart() {
		Log.e("TEST", "onRestart()");
		super.onRestart();
	}
}
