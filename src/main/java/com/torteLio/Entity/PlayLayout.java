/*
 * Lays out an array of VideoCanvas views as a grid of 1, 4, 8, 9, 12 or 16 cells, and keeps a
 * selected canvas index that most playback methods act on. initView must run first to create the
 * canvases and their CanvasInfo hit rectangles. playCanvas sets the grid, and a pre-draw listener
 * runs it again when the measured size changes. dispatchTouchEvent picks the canvas under the
 * finger, then onTouchEvent highlights it, toggles Ptz_layout and feeds DoubleClick, which
 * switches between the grid and one full-size canvas. A monitor thread polls the selected canvas's
 * play state and posts changes to a Handler that calls the OnStateChangeListener.
 */
package com.torteLio.Entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torteLio.AcDeviceList;
import com.torteLio.AcLive;
import com.torteLio.Device.DeviceInfo;
import com.torteLio.R;

public class PlayLayout extends RelativeLayout {
	/**
	 * Current layout style (window count); initView first sets it to the canvas count, then
	 * initCanvas and DoubleClick change it.
	 */
	private int PlayNumber = 9;// 播放的窗口
	public int currentChIndex;
	public VideoCanvas canvas[];// 画布
	/**
	 * Hit rectangles parallel to canvas, filled by canvas() and DrawSingleView and read by
	 * getCanvasIndex.
	 */
	private CanvasInfo ci[];
	/**
	 * Selected canvas used by getCanvas, Play, Stop and the other per-canvas methods; set on each
	 * ACTION_DOWN that hits a canvas.
	 */
	public int index;// 画布下标
	public int lastChIndex = 0;
	private int lastindex;// 上一次高亮的画布
	private int playWidth;// 播放页面的宽度
	private int playHight = 0;
	private int clickCount; // 判断双击时的点击作用范围
	private int clickIndex = 0; // 双击时的点击位于第几个画布
	private long time1;
	private long time2;
	/**
	 * In portrait the number of canvases per row; in landscape the number of rows.
	 */
	private int row = 0;// 行数
	public int total = 0;// 窗口总数
	private boolean isLand = false;
	private ViewTreeObserver.OnPreDrawListener preDrawListener;
	private boolean isSinglePlayView = false;
	private int childwidth;
	private int childheight;
	private int currentwidth;
	private int currentheight;
	/**
	 * Style restored when a double tap leaves single view.
	 */
	public int lastStyle = 1; // 上一次窗口的显示状态
	private Context con;
	public LinearLayout Ptz_layout;
	public static final int TOPLAYING = 1;// 正在播放中
	public static final int TOSTOP = 2;// 停止播放中
	public static final int TOCONNECTFAIL = 3;// 连接失败
	public static final int TOCONNECTING = 4;// 正在下拉
	/**
	 * Starts at 0, so the first non-zero state the monitor sees is reported.
	 */
	private int lastState = 0;
	/**
	 * Loop flag for every monitor thread; StopAll clears it, and each thread ends within about one
	 * 500 ms sleep.
	 */
	private boolean isRun = true;
	private OnStateChangeListener mStateChange;
	public static final int ROW_TOTAL_1 = 1;
	public static final int ROW_TOTAL_4 = 4;
	public static final int ROW_TOTAL_8 = 8;
	public static final int ROW_TOTAL_9 = 9;
	public static final int ROW_TOTAL_12 = 12;
	public static final int ROW_TOTAL_16 = 16;
	public static final int ROW_TOTAL_25 = 25;

	public PlayLayout(Context context) {
		super(context);

	}

	public PlayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public PlayLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	/**
	 * Records the selected canvas's image size and this layout's size; DoubleClick compares them
	 * to tell whether that canvas is already full screen.
	 */
	private void initPosition() {
		childwidth = canvas[index].imgVideo.getWidth();
		childheight = canvas[index].imgVideo.getHeight();
		currentwidth = this.getWidth();
		currentheight = this.getHeight();
	}

	/**
	 * Must be called before any other method, because they all index canvas; views are added in
	 * array order, so child order matches canvas index.
	 */
	public void initView(Context con, int channel) {
		this.con = con;
		PlayNumber = channel;
		canvas = new VideoCanvas[PlayNumber];
		ci = new CanvasInfo[PlayNumber];
		for (int i = 0; i < canvas.length; i++) {
			canvas[i] = new VideoCanvas(0, 0, con);
			ci[i] = new CanvasInfo();
			this.addView(canvas[i].getView());
		}
	}

	// 画布选择改变监听
	private OnSelectChangeListener selectChange;

	public void setOnSelectChangeListener(OnSelectChangeListener selectChange) {
		this.selectChange = selectChange;
	}

	// 设置初始化信息
	public void initData(DeviceInfo info) {
		// Stops the selected canvas first if it is prepared and in state 1, so the new device info
		// is not applied to a running stream; an exception from Stop is printed and ignored.
		if (canvas[index] == null)
			return;
		if (canvas[index].isPrepared()
				&& canvas[index].getPlayState() == 1) {
			try {
				canvas[index].Stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		canvas[index].initInfo(info);
	}

	// 设置全部播放并且只限于解码完成时候
	public void PlayAll() {
		// Skips canvases that have already played, so calling this again does not restart running
		// streams.
		for (int i = 0; i < canvas.length; i++) {

			if (canvas[i].isPrepared() && !canvas[i].isPlayed()) {
				canvas[i].Play();
			}
		}
	}

	// 设置接口
	public void SetOnStatechangeListener(
			OnStateChangeListener stateChangeListener) {
		this.mStateChange = stateChangeListener;
	}

	public void StartMonitor() {
		// Each call starts another thread; all of them share lastState and stop together when
		// isRun turns false.
		monitorThread thread = new monitorThread();
		thread.start();
	}

	/* 播放状态获取 */
	class monitorThread extends Thread {
		@Override
		public void run() {
			while (isRun) {
				// getCanvas reads index on every pass, so the thread follows the selection as it
				// changes; each changed state in 1 to 4 posts one matching message.
				int state = getCanvas().getPlayState();
				if (state != lastState) {
					switch (state) {
					case 1:// 正在播放中
						han.sendEmptyMessage(TOPLAYING);
						break;
					case 2:// 停止播放中
						han.sendEmptyMessage(TOSTOP);
						break;
					case 3:// 连接失败
						han.sendEmptyMessage(TOCONNECTFAIL);
						break;
					case 4: // 正在下拉
						han.sendEmptyMessage(TOCONNECTING);
						break;
					}
				}
				// Also updated for states outside 1 to 4, so a later return to one of them is
				// reported again.
				lastState = state;
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Runs on the thread whose Looper this Handler was bound to when the view was built;
	 * mStateChange must be set through SetOnStatechangeListener before a state change arrives,
	 * because it is called directly.
	 */
	private Handler han = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case TOPLAYING:
				mStateChange.ToPlaying();
				break;
			case TOSTOP:
				mStateChange.ToStop();
				break;
			case TOCONNECTFAIL:
				mStateChange.ToConnectFail();
				break;
			case TOCONNECTING:
				mStateChange.ToConnect();
				break;
			default:
				break;
			}
			return false;
		}
	});

	// 初始化画布大小
	public void initCanvas(int style) {
		// Maps a style to rows and total; for example, 8 gives row 2 and total 8, so canvas() puts
		// 2 in each of 4 rows in portrait. Any other style leaves row and total unchanged.
		PlayNumber = style;
		switch (PlayNumber) {
		case ROW_TOTAL_1:
			row = 1;
			total = 1;
			break;
		case ROW_TOTAL_4:
			row = 2;
			total = 4;
			break;
		case ROW_TOTAL_8:
			row = 2;
			total = 8;
			break;
		case ROW_TOTAL_9:
			row = 3;
			total = 9;
			break;
		case ROW_TOTAL_12:
			row = 3;
			total = 12;

			break;
		case ROW_TOTAL_16:
			row = 4;
			total = 16;
		default:
			break;
		}
		// Resets to portrait and makes sure the pre-draw listener is registered.
		setLand(false);
	}

	// 根据列数，行数设置画布大小
	public void canvas() {
		if (canvas[0] == null)
			return;
		int width = playWidth;
		int height = playHight;
		int w, h;
		int k = 0;
		int j = 0;
		int row;

		// row 为每行的画布数
		if (isLand) {
			// Landscape: this.row counts rows; with total 8 and row 2, h is height/2, 4 canvases
			// fit each row and w is width/4.
			h = height / this.row;
			row = total / this.row;
			w = width / row;
		} else {
			// Portrait: for 9 windows on 900x600, w = 300 and h = 600 / 3 = 200.
			row = this.row;
			w = width / row;
			h = height / (total / row);
		}
		// Centres the grid vertically; with height 601 and 3 rows, h = 200 and start = 300 - 300 =
		// 0.
		int start = (playHight / 2 - ((total / row) * h) / 2);
		for (int i = 0; i < canvas.length; i++) {
			if (i < total) {
				canvas[i].setPosition(k * w, j * h + start);// 初始化窗口
				canvas[i].setSize(w, h);
				ci[i].left = k * w;
				ci[i].right = k * w + w;
				ci[i].top = j * h + start;// 初始化窗口
				ci[i].bottom = j * h + h + start;
				k++;
				// After every row-th canvas, wrap to the start of the next row.
				if ((i + 1) % row == 0) {
					j++;
					k = 0;
				}
			} else {
				// Canvases beyond total shrink to zero size.
				canvas[i].setPosition(0, 0);
				canvas[i].setSize(0, 0);
			}
		}
	}

	// 双击时获得单个画布的大小
	private void DrawSingleView(int index) {
		// Gives the canvas at index the whole layout from the origin and shrinks every other one
		// to zero at its current position, zeroing its hit rectangle.
		initPosition();
		for (int i = 0; i < canvas.length; i++) {
			if (i != index) {
				canvas[i].setPosition(canvas[i].getLeft(), canvas[i].getTop());
				canvas[i].setSize(0, 0);
				ci[i].left = 0;
				ci[i].right = 0;
				ci[i].top = 0;
				ci[i].bottom = 0;
			} else {
				canvas[i].setPosition(0, 0);
				canvas[i].setSize(currentwidth, currentheight);
				ci[i].left = 0;
				ci[i].right = currentwidth;
				ci[i].top = 0;
				ci[i].bottom = currentheight;
				System.out.println("\ufffd\ufffd\ufffd\ufffd" + i + "\ufffd\ufffd\ufffd\ufffd\u022b\ufffd\ufffd");
			}
		}
	}

	public void setLand(boolean isLand) {
		this.isLand = isLand;
		// The listener reads only fields, so the first one serves every later call.
		if (preDrawListener != null)
			return;
		ViewTreeObserver vto = getViewTreeObserver();
		vto.addOnPreDrawListener(preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				int hight = getMeasuredHeight();
				int width = getMeasuredWidth();
				// The layout runs again only when both measured width and height differ from the
				// stored ones; returning true lets drawing go ahead.
				if (width != playWidth && playHight != hight) {
					playHight = hight;
					playWidth = width;
					playCanvas(PlayNumber);
				}
				return true;
			}
		});
	}

	public void playCanvas(int style) {
		initCanvas(style);
		// Style 1 shows the selected canvas at full size; every other style lays out the grid.
		if (PlayNumber == ROW_TOTAL_1) {
			DrawSingleView(index);
		} else {
			canvas();
		}

	}

	public int getPlayNumber() {
		return PlayNumber;
	}

	public void setPlayNumber(int playNumber) {
		PlayNumber = playNumber;
	}

	// 获得窗口的坐标
	public int getCanvasIndex(float x, float y) {
		if (!isSinglePlayView) {
			// Returns the first canvas whose rectangle holds the point, with edges inclusive, so a
			// shared border goes to the lower index; it records that canvas's channel in
			// currentChIndex and returns -1 on a miss.
			for (int i = 0; i < canvas.length; i++) {
				if (x >= ci[i].left && x <= ci[i].right && y >= ci[i].top
						&& y <= ci[i].bottom) {
					currentChIndex = canvas[i].currentChannel;
					return i;
				}
			}
		} else {
			return index;
		}
		return -1;
	}

	// 画布选择
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking drops the pointer index bits, so the pointer-down and pointer-up cases match for
		// any finger.
		int key = event.getAction() & MotionEvent.ACTION_MASK;
		switch (key) {
		case MotionEvent.ACTION_DOWN:
			final int i = getCanvasIndex(event.getX(), event.getY());
			if (i == -1) {
				return true;
			}
			index = i;
			// With one finger, highlight the canvas and report new and previous indices;
			// lastChIndex holds a canvas index, not a channel.
			if (event.getPointerCount() == 1) {
				setHighLight(index, lastindex);
				if (selectChange != null) {
					selectChange.onChange(index, lastChIndex);
				}
				lastChIndex = index;
			}
			// In states 1 or 4, when no pinch is under way and the image has not changed, each
			// press toggles Ptz_layout in single view and hides it in a grid.
			if (GetPlayState() == 1 || GetPlayState() == 4) {
				// 显示移动云台布局
				if (!isChangeWindowState && Ptz_layout != null) {
					if (!canvas[index].imgVideo.getHasChanged()) {
						if (PlayNumber == ROW_TOTAL_1) {
							if (Ptz_layout.getVisibility() == View.VISIBLE) {
								Ptz_layout.setVisibility(View.GONE);

							} else {
								Ptz_layout.setVisibility(View.VISIBLE);

							}
						} else {
							Ptz_layout.setVisibility(View.GONE);
						}
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Each lift feeds the double-tap check and ends the pinch flag.
			DoubleClick(index);
			isChangeWindowState = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Records the finger gap when the second finger lands.
			disDown = getDistance(event);
			isChangeWindowState = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			disUp = getDistance(event);
			break;
		case MotionEvent.ACTION_MOVE:

			break;
		}
		this.performClick();
		// dispatchTouchEvent ignores this result and always returns true itself.
		return false;
	}

	boolean isChangeWindowState = false; // 双指捏合屏幕数量改变
	private int disDown, disUp; // 双手滑动起点终点距离

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	// 获得两指之间的距离
	int getDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (int) Math.sqrt(x * x + y * y);
	}

	// 判断双指移动方向
	private void changeViewState(int disdown, int disup) {

		// Pinching in steps 1 to 4 to 9 to 16 windows, and spreading steps back; styles 8 and 12,
		// pinching at 16 and spreading at 1 change nothing.
		if (disdown > disup) {// 双指捏合，增加窗口数
			switch (PlayNumber) {
			case ROW_TOTAL_1:
				playCanvas(ROW_TOTAL_4);
				break;
			case ROW_TOTAL_4:
				playCanvas(ROW_TOTAL_9);
				break;
			case ROW_TOTAL_9:
				playCanvas(ROW_TOTAL_16);
				break;
			}
		} else { // 双指张开，减少窗口数
			switch (PlayNumber) {
			case ROW_TOTAL_4:
				playCanvas(ROW_TOTAL_1);
				break;
			case ROW_TOTAL_9:
				playCanvas(ROW_TOTAL_4);
				break;
			case ROW_TOTAL_16:
				playCanvas(ROW_TOTAL_9);
				break;
			}
		}
	}

	// 把事件分发到画布上
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN chooses the canvas; the rest of the gesture goes to the same one.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			final int i = getCanvasIndex(ev.getX(), ev.getY());
			if (i == -1) {
				return true;
			}
			index = i;
		}
		// Multi-finger events, or any event once the image has changed, go to the image's own
		// handler; otherwise the image gets onTouchDown and this layout handles selection and
		// double taps.
		if (canvas[index].imgVideo.getHasChanged()
				|| ev.getPointerCount() != 1) {
			canvas[index].imgVideo.onTouchEvent(ev);
		} else {
			canvas[index].imgVideo.onTouchDown(ev);
			this.onTouchEvent(ev);

		}
		return true;
	}

	// 双击时进入全屏
	private void DoubleClick(int i) {
		// clickCount stays 1 after the first tap, so each later tap is compared with the one
		// before it. Taps at 1000 and 1250 ms on the same canvas (250 < 300) toggle single view
		// while the state is 1 or 4. In any other state a second tap on the same canvas opens the
		// device list whatever the timing, which needs con to be an Activity.
		switch (clickCount) {
		case 0:
			time1 = System.currentTimeMillis();
			clickIndex = i;
			clickCount = 1;
			break;
		case 1:
			time2 = System.currentTimeMillis();
			if (clickIndex == i) {
				if (GetPlayState() == 1 || GetPlayState() == 4) {
					if ((time2 - time1) < 300) {
						initPosition();// 获得画布的大小
						// A full-screen canvas's image measures 2 px less than this layout on each
						// axis, so a match means the view is already single and the saved grid
						// comes back.
						if (currentwidth - 2 == childwidth
								&& currentheight - 2 == childheight) {// 把单个画布的大小与进入全屏界面获得的大小相比较
							playCanvas(lastStyle);
							if (Ptz_layout != null)
								Ptz_layout.setVisibility(View.GONE);
						} else {
							lastStyle = PlayNumber;
							DrawSingleView(clickIndex);// 进入单个画布
							// Set after drawing, so the next double tap finds style 1 and restores
							// lastStyle.
							PlayNumber = ROW_TOTAL_1;
						}

					}
				} else {
					// 进入设备列表
					Intent DeviceListview = new Intent(con, AcDeviceList.class);
					((Activity) con).startActivityForResult(DeviceListview, AcLive.DEVICELIST);
				}
				clickIndex = i;
				time1 = time2;
			} else {
				clickIndex = i;
				time1 = time2;
			}
			break;
		}
	}

	// 设置高亮显示
	public void setHighLight(int index, int lastindex) {
		// At startup both indices are 0, so canvas 0 gets the highlight; lastindex changes only
		// when the selection moves.
		if (index == lastindex) {
			if (index == 0) {
				canvas[lastindex].SetBackground(R.drawable.fourview_0);
				canvas[index].SetBackground(R.drawable.fourview_1);
			}
		} else {
			canvas[lastindex].SetBackground(R.drawable.fourview_0);
			canvas[index].SetBackground(R.drawable.fourview_1);
			this.lastindex = index;
		}
	}

	// 获得单个画布
	public VideoCanvas getCanvas() {
		return canvas[index];
	}

	// 播放单个画布
	public void Play() {
		if (canvas[index].isPrepared()) {
			canvas[index].Play();
		}
	}

	// 停止单个画布
	public void Stop() {
		canvas[index].Stop();
	}

	// 停止全部画布
	public void StopAll() {
		for (int i = 0; i < canvas.length; i++) {
			int state = canvas[i].getPlayState();
			// Stops only canvases whose state is neither 0 nor 2, then ends the monitor loop.
			if (state != 0 && state != 2)
				canvas[i].Stop();
		}
		isRun = false;
	}

	// 打开单个音频
	public void OpenAudio() {
		canvas[index].OpenAudio();
	}

	// 关闭单个音频
	public void CloseAudio() {
		canvas[index].CloseAudio();
	}

	// 快照
	public void Snap() {
		canvas[index].Snap();
	}

	// 开始录像
	public void Record() {
		canvas[index].Record();
	}

	// 停止录像
	public void StopRecord() {
		canvas[index].StopRecord();
	}

	// 获得状态
	public int GetPlayState() {
		return canvas[index].getPlayState();
	}

	// 开始2路图片模式
	public void OpenPPT() {
		canvas[index].OpenPPT();
	}

	// 停止2路图片模式
	public void StopPPT() {
		canvas[index].StopPPT();
	}

	// 返回是否为图片模式
	public boolean IsPPT() {
		return canvas[index].isPPT;
	}

	// 切换码流
	public void ChangeMediaStreamType() {
		canvas[index].ChangeMediaStreamType();
	}

	public void SetPtz(int command, int length) {
		canvas[index].SetPtz(command, length);
	}

	// 设置播放模式
	public void SetPlayMode(int mode) {
		canvas[index].SetPlayMode(mode);
	}

	// 设置码流
	public void SetMediaStreamType(int type) {
		canvas[index].SetMediaStreamType(type);
	}

	// 获取码流数值
	public int getStreamType() {
		return canvas[index].player.MediaStreamType;
	}

	/**
	 * Grows the given canvas toward the target in up to 30 steps, 5 ms apart. For widths
	 * 300→900, each step adds 20.
	 */
	public class Anim extends AsyncTask<Void, Void, Void> {
		private int current_W, current_H;// 当前窗口的大小
		private int total_W, total_H;// 目标大小
		private int Wstep, Hstep;
		private int canvasIndex;

		/**
		 * The step is a thirtieth of the gap, at least 1; when the target is smaller, the loop
		 * below never runs.
		 */
		public Anim(int index, int width, int height) {
			canvasIndex = index;
			int Wlen = width - canvas[index].getWidth();
			int Hlen = height - canvas[index].getHeight();
			// At least 1 px a step, so a gap under 30 px still closes.
			Wstep = Math.max(Wlen / 30, 1);
			Hstep = Math.max(Hlen / 30, 1);
			total_W = width;
			total_H = height;
			current_W = canvas[index].getWidth();
			current_H = canvas[index].getHeight();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Stops once either side comes within 2 px of its target; onProgressUpdate then
			// applies each size on the UI thread.
			while (total_W - 2 > current_W && total_H - 2 > current_H) {
				current_W += Wstep;
				current_H += Hstep;
				System.out.println("\ufffd\ufffd\ufffd\ufffd" + current_W + "  \ufffd\u07e3\ufffd" + current_H
						+ "  \ufffd\u0733\ufffd:" + total_W + "  \ufffd\u0738\ufffd:" + total_H);
				this.publishProgress();
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			canvas[canvasIndex].setSize(current_W, current_H);
		}
	}

	/**
	 * Gets the newly selected canvas index and the previous one.
	 */
	public interface OnSelectChangeListener {
		void onChange(int index, int lastIndex);
	}

	/**
	 * Pixel rectangle of one canvas in this layout's coordinates.
	 */
	public class CanvasInfo {
		public int left, top, right, bottom;
	}

}
