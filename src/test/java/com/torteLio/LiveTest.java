/*
 * Robolectric tests that drive AcLive against a TestDevice on the loopback address, asserting on
 * what the device logs and on the PlayLayout's canvases. Each test calls open to add one local
 * device and start the activity with autoplay on entry 0, waits with playing for canvas play state
 * 1, then acts through click, tap or raw MotionEvents built by ev. Options that shape the view,
 * such as split style, audio or alarms, are saved with Option.Save before open. tearDown stops
 * every canvas, runs the activity through pause, stop and destroy, and closes the device last.
 */
package com.torteLio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Player.Core.PlayerCore;
import com.torteLio.Device.DeviceInfo;
import com.torteLio.Device.ReadRecord;
import com.torteLio.Entity.PlayLayout;
import com.torteLio.Entity.ScaleableImageview;
import com.torteLio.Entity.UserInfo;
import com.torteLio.Entity.VideoCanvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/** The live view (jobs 7 to 11): AcLive opened the way AcLogin opens it on a local device. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
	/**
	 * The Robolectric application context, used for intents, options and UserInfo.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private TestDevice device;
	/**
	 * Stays null in tests that never call open, which tearDown checks to skip the activity
	 * shutdown.
	 */
	private ActivityController<AcLive> live;
	private AcLive a;
	private PlayLayout p;

	@Before
	public void setUp() throws Exception {
		// The TestDevice is started for each test, so its port and received log are fresh in every
		// case.
		TestSupport.prepareHost();
		device = TestDevice.start();
		StreamData.InitAppData(app);
		StreamData.CURRENT_USER = new UserInfo(app);
	}

	@After
	public void tearDown() {
		if (live != null) {
			// Canvases are stopped before the activity is paused and destroyed, and the device is
			// only closed after that.
			p.StopAll();
			live.pause().stop().destroy();
		}
		device.close();
	}

	/**
	 * MaxChannel is a string that sets the channel count: the tests use "4" for one group of
	 * channel buttons and "16" for two groups of eight. Port is the TestDevice's live port.
	 */
	private DeviceInfo dev(String max) {
		DeviceInfo d = new DeviceInfo();
		d.Series = "127.0.0.1";
		d.Port = "" + device.port();
		d.ShowName = "Cam";
		d.UserName = "admin";
		d.Password = "1";
		d.MaxChannel = max;
		return d;
	}

	/** As AcLogin does on tapping local device 0. */
	private void open(String max) {
		StreamData.localDevicelist.add(dev(max));
		// Both names point at one list, as the login screen does for a local device; LoginTest
		// checks the same sharing.
		StreamData.serverDevicelist = StreamData.localDevicelist;
		live = Robolectric.buildActivity(AcLive.class, new Intent(app, AcLive.class)
				.putExtra("isAutoPlay", true).putExtra("index", 0)).setup();
		a = live.get();
		p = (PlayLayout) a.findViewById(R.id.playlayout);
		TestSupport.idle(); // lays the canvases out
	}

	private boolean playing(int i) {
		// Polls for up to five seconds because playback does not start synchronously. Every test
		// here treats play state 1 as playing and 2 as stopped.
		return TestSupport.waitUntil(() -> p.canvas[i].getPlayState() == 1, 5000);
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		// Idles after the click so that posted UI work is done before the caller asserts.
		TestSupport.idle();
	}

	private static MotionEvent ev(int action, float... xy) {
		// Pointers are given as flat x, y pairs: ev(ACTION_MOVE, 10, 20, 30, 40) makes two
		// pointers with ids 0 and 1 at (10, 20) and (30, 40).
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same instant. Meta state, buttons, device, edge flags,
		// source and flags are 0, and both precisions are 1.
		return MotionEvent.obtain(t, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** A tap in the middle of canvas i. */
	private void tap(int i) {
		VideoCanvas c = p.canvas[i];
		// The centre of the canvas in PlayLayout coordinates, since a canvas's left and top are
		// offsets within the layout that receives the events.
		float x = c.getLeft() + c.getWidth() / 2f, y = c.getTop() + c.getHeight() / 2f;
		// Events go to the PlayLayout, not the canvas, so its own touch handling decides which
		// canvas was hit.
		p.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, x, y));
		p.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, x, y));
		TestSupport.idle();
	}

	private static void pause() throws InterruptedException {
		// Leaves a 350 ms gap so that two pairs of taps are not read as one run. Used wherever a
		// test needs a fresh double tap, or a single tap after one.
		Thread.sleep(350);
	}

	private String state() {
		return ((TextView) a.findViewById(R.id.statusbar)).getText().toString();
	}

	private boolean shown(int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void playStopAndStateText() {
		open("4");
		assertTrue(playing(0));
		// The status text and the button swap arrive later than the play state, hence a separate
		// wait.
		assertTrue(TestSupport.waitUntil(() -> state().equals("Playing") && shown(R.id.pause), 3000));
		assertFalse(shown(R.id.play));
		// The device's log line is compared whole, so a change in any field sent at login fails
		// here.
		assertTrue(device.waitFor("LOGIN admin 1 0 1", 3000));
		click(R.id.pause);
		// No wait here: pause is expected to set the stopped state at once, while the status text
		// follows later.
		assertEquals(2, p.canvas[0].getPlayState());
		assertTrue(TestSupport.waitUntil(() -> state().equals("Stopped"), 3000));
		assertTrue(shown(R.id.play));
		click(R.id.play);
		assertTrue(playing(0));
		// a device that went away: connect failed
		click(R.id.pause);
		// With the device closed, the next play cannot connect; the longer six-second wait gives
		// the connect attempt time to give up.
		device.close();
		click(R.id.play);
		assertTrue(TestSupport.waitUntil(() -> state().equals("Connect failed") && shown(R.id.play), 6000));
	}

	@Test
	public void splitStylesAndDoubleTap() throws Exception {
		OptionInfo o = new OptionInfo();
		// Style 9 is expected to be a three by three grid: canvas 8, the ninth, gets a third of
		// the width and canvas 9 gets none.
		o.screenStyle = 9;
		Option.Save(o, app);
		open("4");
		assertTrue(playing(0));
		int w = p.getWidth();
		assertTrue(w > 0);
		// w / 3 uses integer division, so a 1000-pixel layout expects 333-pixel cells.
		assertEquals(w / 3, p.canvas[8].getWidth());
		assertEquals(0, p.canvas[9].getWidth());
		tap(0);
		// A double tap on canvas 0 widens it to the full layout and leaves the others with no
		// width.
		tap(0);
		assertEquals(w, p.canvas[0].getWidth());
		assertEquals(0, p.canvas[1].getWidth());
		// After the gap, a second double tap restores the grid.
		pause();
		tap(0);
		tap(0);
		assertEquals(w / 3, p.canvas[0].getWidth());
		assertEquals(w / 3, p.canvas[8].getWidth());
	}

	@Test
	public void pinchZoomsAndDragsInsideCanvas() {
		open("4");
		assertTrue(playing(0));
		VideoCanvas c = p.canvas[0];
		ScaleableImageview img = c.imgVideo;
		float x = c.getLeft() + c.getWidth() / 2f, y = c.getTop() + c.getHeight() / 2f;
		// Action for the second pointer (index 1) going down; the pointer-up action below is built
		// the same way for the same pointer.
		int ptrDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		int ptrUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		p.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, x - 10, y));
		p.dispatchTouchEvent(ev(ptrDown, x - 10, y, x + 10, y));
		// The fingers move from 20 to 40 pixels apart, so the scale doubles: 40 / 20 = 2, the
		// value checked next.
		p.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, x - 20, y, x + 20, y));
		assertTrue(img.getHasChanged());
		assertEquals(2f, img.getScaleX(), 0.01f);
		// Remembered so the one-finger move below can be measured against it.
		float tx = img.getTranslationX();
		p.dispatchTouchEvent(ev(ptrUp, x - 20, y, x + 20, y));
		// After the second finger lifts, the remaining finger moves from x - 20 to x - 10, a
		// 10-pixel drag to the right, so the translation grows by exactly 10.
		p.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, x - 10, y));
		p.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, x - 10, y));
		assertEquals(tx + 10, img.getTranslationX(), 0.01f);
		// a drag cannot pull the picture off the canvas
		p.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, x, y));
		p.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, x + 400, y));
		p.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, x + 400, y));
		assertEquals(0f, img.getTranslationX(), 0.01f);
		// pinching back below the first size returns to it
		p.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, x - 40, y));
		p.dispatchTouchEvent(ev(ptrDown, x - 40, y, x + 40, y));
		p.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, x - 5, y, x + 5, y));
		assertFalse(img.getHasChanged());
		assertEquals(1f, img.getScaleX(), 0.01f);
		// Pinching must not change which canvas is selected.
		assertEquals(0, p.index);
	}

	@Test
	public void channelGroupsOfEightWrap() {
		open("16");
		assertTrue(playing(0));
		// With sixteen channels, the eight buttons cover two groups.
		Button[] ch = new Button[8];
		int[] ids = {R.id.ch1, R.id.ch2, R.id.ch3, R.id.ch4, R.id.ch5, R.id.ch6, R.id.ch7, R.id.ch8};
		for (int i = 0; i < 8; i++) {
			ch[i] = (Button) a.findViewById(ids[i]);
		}
		// Channels are zero based: the third button selects channel 2.
		ch[2].performClick();
		assertEquals(2, p.canvas[0].currentChannel);
		assertTrue(playing(0));
		click(R.id.changeChannelbtn);
		// In the second group the first button reads 9, so the fourth picks channel 8 + 3 = 11,
		// which then appears in the device's login line.
		assertEquals("9", ch[0].getText().toString());
		ch[3].performClick();
		assertEquals(11, p.canvas[0].currentChannel);
		assertTrue(device.waitFor("LOGIN admin 1 11", 3000));
		// The button of the channel being played turns green.
		assertEquals(a.getResources().getColor(R.color.green), ch[3].getCurrentTextColor());
		click(R.id.changeChannelbtn);
		assertEquals("1", ch[0].getText().toString());
		// Back in the first group, the fourth button stands for channel 3, not the playing 11, so
		// it is white again.
		assertEquals(a.getResources().getColor(R.color.white), ch[3].getCurrentTextColor());
	}

	@Test
	public void oneGroupForFewChannels() {
		open("4");
		// With only four channels there is no second group, so switching leaves the labels
		// starting at 1.
		click(R.id.changeChannelbtn);
		assertEquals("1", ((Button) a.findViewById(R.id.ch1)).getText().toString());
	}

	@Test
	public void streamSwitchReconnects() {
		open("4");
		assertTrue(playing(0));
		// ptzbtn is a check box here. Clicking it is expected to set MediaStreamType to 0 and make
		// the device see a new login ending in 0, rather than the 1 seen at first.
		click(R.id.ptzbtn);
		assertEquals(0, p.canvas[0].player.MediaStreamType);
		assertTrue(device.waitFor("LOGIN admin 1 0 0", 3000));
		assertTrue(playing(0));
		// Its checked state is only expected once playback is back, hence the wait.
		assertTrue(TestSupport.waitUntil(() -> ((android.widget.CheckBox) a.findViewById(R.id.ptzbtn)).isChecked(), 3000));
	}

	@Test
	public void ptzFromOverlayAndPanelReachesDevice() throws Exception {
		open("4");
		assertTrue(playing(0));
		// A double tap first enlarges canvas 0; after the gap, a single tap shows the
		// eight-direction overlay.
		tap(0);
		tap(0);
		pause();
		tap(0);
		assertTrue(shown(R.id.eight_Direction));
		View up = a.findViewById(R.id.eight_up);
		// Touches are dispatched straight to the buttons. The test expects one command on press
		// and a different one on release, each within three seconds.
		up.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 1, 1));
		assertTrue(device.waitFor("PTZ 9 5", 3000));
		up.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 1, 1));
		assertTrue(device.waitFor("PTZ 0 5", 3000));
		View zoom = a.findViewById(R.id.zoomin);
		zoom.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 1, 1));
		assertTrue(device.waitFor("PTZ 6 5", 3000));
		zoom.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 1, 1));
		// a quick release and press on another button: no zoom follows the stop
		int stopped = device.received().size();
		up.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 1, 1));
		// The 1.5 s hold and the 1.2 s wait after release give any late or repeated command time
		// to reach the device before the log is read.
		Thread.sleep(1500);
		up.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 1, 1));
		Thread.sleep(1200);
		List<String> after = device.received();
		after = after.subList(stopped, after.size());
		assertTrue(after.contains("PTZ 9 5"));
		assertFalse(after.contains("PTZ 6 5"));
		// The slice from the last stop command to the end must hold no further up command, so
		// nothing restarts the movement after it stops.
		assertFalse(after.subList(after.lastIndexOf("PTZ 0 5"), after.size()).contains("PTZ 9 5"));
	}

	private static int count(String dir, String ext) {
		// File.list returns null when the directory does not exist, which counts as zero files.
		String[] names = new File(dir).list();
		int n = 0;
		for (int i = 0; names != null && i < names.length; i++) {
			n += names[i].endsWith(ext) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void snapshotAndRecordingFiles() {
		open("4");
		assertTrue(playing(0));
		click(R.id.snap);
		// Exactly one photo is expected, which assumes the album starts empty in each test.
		assertEquals(1, count(StreamData.ALBUM_PATH, ".jpg"));
		assertEquals("Photo saved", ShadowToast.getTextOfLatestToast());
		click(R.id.live_record);
		assertEquals(View.VISIBLE, p.canvas[0].tvisRecordingStatus.getVisibility());
		// The recording file exists as soon as recording starts, before it is stopped.
		assertEquals(1, count(Config.ReadyVideo, ".h264"));
		click(R.id.live_record);
		assertEquals(View.GONE, p.canvas[0].tvisRecordingStatus.getVisibility());
		// Stopping the recording must also clear the player's recording flag.
		assertFalse(p.canvas[0].player.GetIsSnapVideo());
		assertEquals("Video saved in " + Config.ReadyVideo, ShadowToast.getTextOfLatestToast());
		// no SD card: told, nothing written
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(R.id.snap);
		assertEquals("SD card not available", ShadowToast.getTextOfLatestToast());
		assertEquals(1, count(StreamData.ALBUM_PATH, ".jpg"));
	}

	@Test
	public void talkAndAudioFollowSelectedCanvas() {
		OptionInfo o = new OptionInfo();
		// Audio is switched on through options before open, so canvas 0 starts with sound.
		o.IsAudio = true;
		Option.Save(o, app);
		open("4");
		assertTrue(playing(0));
		assertTrue(p.canvas[0].isAudio);
		click(R.id.btnaudioppt);
		assertTrue(p.canvas[0].isPPT);
		// The ch3 button changes the channel of the selected canvas, not the selection. Talk and
		// audio therefore stay on canvas 0, and canvas 2 is untouched.
		click(R.id.ch3);
		assertTrue(p.canvas[0].isPPT && p.canvas[0].isAudio);
		assertFalse(p.canvas[2].isPPT || p.canvas[2].isAudio);
		// Selecting canvas 1 with a tap moves both audio and talk to it and turns them off on
		// canvas 0.
		tap(1);
		assertFalse(p.canvas[0].isAudio || p.canvas[0].isPPT);
		assertTrue(p.canvas[1].isAudio && p.canvas[1].isPPT);
		// The talk button toggles, so a second press on canvas 1 turns talk off there.
		click(R.id.btnaudioppt);
		assertFalse(p.canvas[1].isPPT);
	}

	private MediaPlayer alarm(int type, int channel, int alarmType) {
		// ShadowMediaPlayer needs media info registered for the alarm sound's resource URI before
		// it can prepare it; here that is a 1000 ms clip with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.torteLio/" + R.raw.alarm),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		OptionInfo o = new OptionInfo();
		o.IsAlarm = true;
		o.AlarmType = alarmType;
		Option.Save(o, app);
		// Sixteen channels, so both alarm channels the tests use, 2 and 11, exist.
		open("16");
		assertTrue(playing(0));
		device.sendAlarm(type, channel);
		// The alarm player is read from AcLive's private field mediaPlayerAlarm by reflection, and
		// polled until the alarm has been handled.
		assertTrue(TestSupport.waitUntil(() -> ReflectionHelpers.getField(a, "mediaPlayerAlarm") != null, 5000));
		MediaPlayer m = ReflectionHelpers.getField(a, "mediaPlayerAlarm");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(m).getState());
		// The alarm button switches to the highlighted background while an alarm is pending.
		assertEquals(R.drawable.alarm_hight, shadowOf(a.findViewById(R.id.alarm).getBackground()).getCreatedFromResId());
		return m;
	}

	private String alarmText() {
		// The message of the most recent AlertDialog, which the alarm button opens.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void alarmLightsButtonPlaysOnceAndTells() throws Exception {
		// Waits up to about 15 seconds in 350 ms steps, leaving the rest of the minute for setup
		// and both alarms.
		while (Calendar.getInstance().get(Calendar.SECOND) > 45) {
			pause(); // so that both alarms come in one minute
		}
		MediaPlayer m = alarm(2, 2, OptionInfo.ONCE);
		// ONCE plays the sound without looping.
		assertFalse(m.isLooping());
		// a second alarm some seconds later in the same minute sounds again
		m.stop();
		Thread.sleep(1200);
		device.sendAlarm(2, 2);
		assertTrue(TestSupport.waitUntil(() -> shadowOf(m).getState() == ShadowMediaPlayer.State.STARTED, 5000));
		click(R.id.alarm);
		// Channel 2 is shown one based and two digits wide, as CH03; type 2 is expected to read as
		// motion detection.
		assertTrue(alarmText().contains("CH03"));
		assertTrue(alarmText().contains("Motion detected"));
		assertEquals(R.drawable.alarm_normal, shadowOf(a.findViewById(R.id.alarm).getBackground()).getCreatedFromResId());
		// Opening the dialog clears the pending alarms and the button's background, so the next
		// press only shows a toast.
		click(R.id.alarm);
		assertEquals("No alarm", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void alarmLoopsAndShowsTwoDigitChannel() {
		// Channel 11 shows as CH12 and type 20 as an IO alarm; RECYCLE makes the sound loop.
		MediaPlayer m = alarm(20, 11, OptionInfo.RECYCLE);
		assertTrue(m.isLooping());
		click(R.id.alarm);
		assertTrue(alarmText().contains("CH12"));
		assertTrue(alarmText().contains("IO alarm"));
	}

	private void favourite(String name) {
		click(R.id.favorite);
		// The name entry is a PopupWindow, found as the latest one Robolectric tracked for the
		// application.
		PopupWindow pop = shadowOf((android.app.Application) app).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		((EditText) pop.getContentView().findViewById(R.id.inputName)).setText(name);
		pop.getContentView().findViewById(R.id.btnsave).performClick();
		TestSupport.idle();
	}

	@Test
	public void favouriteSavesPlayingCanvasesAndChecksName() {
		open("4");
		assertTrue(playing(0));
		// A name that is only a space counts as empty.
		favourite(" ");
		assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
		favourite("Door");
		// One playing canvas gives one saved entry, named after the favourite and keeping its
		// canvas index 0. The entry is also written to the favourite XML file.
		assertEquals("[Door]", StreamData.FavoriteNameList.toString());
		assertEquals(1, StreamData.FavoriteDeviceList.size());
		DeviceInfo f = StreamData.FavoriteDeviceList.get(0);
		assertEquals("Door", f.favoriteName);
		assertEquals(0, f.showIndex);
		assertEquals(1, ReadRecord.readRecord(StreamData.FavoriteXmlname).size());
		favourite("Door");
		assertEquals("A favourite with this name exists", ShadowToast.getTextOfLatestToast());
		// With canvas 0 stopped, nothing qualifies, so no second name is added.
		click(R.id.pause);
		favourite("Gate");
		assertEquals("Nothing is playing to save", ShadowToast.getTextOfLatestToast());
		assertEquals(1, StreamData.FavoriteNameList.size());
	}

	@Test
	public void deviceListPlaysChannelAndFavourite() throws Exception {
		open("4");
		assertTrue(playing(0));
		// A double tap on the empty canvas 1 opens the device list for a result, with the
		// DEVICELIST request code.
		tap(1);
		tap(1);
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(AcDeviceList.class.getName(), r.intent.getComponent().getClassName());
		assertEquals(AcLive.DEVICELIST, r.requestCode);
		AcDeviceList list = Robolectric.buildActivity(AcDeviceList.class, r.intent).setup().get();
		ExpandableListView devices = (ExpandableListView) list.findViewById(R.id.historylist);
		devices.expandGroup(0);
		// With group 0 expanded, flat position 3 is its third child: the header is 0 and the
		// children follow at 1, 2 and 3, so channel 2 is chosen.
		devices.performItemClick(null, 3, 2);
		assertEquals(AcLive.DEVICELIST_DEVICE, shadowOf(list).getResultCode());
		// The list's result is handed back by hand, as Robolectric does not return it to the
		// caller on its own.
		shadowOf(a).receiveResult(r.intent, AcLive.DEVICELIST_DEVICE, shadowOf(list).getResultIntent());
		assertEquals(2, p.canvas[1].currentChannel);
		assertTrue(playing(1));
		// a saved favourite group plays in its canvas
		DeviceInfo g = dev("4");
		// A favourite entry carries the canvas to use in showIndex and the channel in CurrentC,
		// here 3 and 1.
		g.showIndex = 3;
		g.CurrentC = "1";
		g.favoriteName = "Yard";
		StreamData.FavoriteDeviceList.add(g);
		StreamData.FavoriteNameList.add("Yard");
		// The list is rebuilt so it reads the favourite just added to StreamData.
		list = Robolectric.buildActivity(AcDeviceList.class, r.intent).setup().get();
		ExpandableListView favs = (ExpandableListView) list.findViewById(R.id.favoriteList);
		favs.expandGroup(0);
		// Position 1 is the first child under the single favourites group, the Yard entry.
		favs.performItemClick(null, 1, 0);
		assertEquals(AcLive.DEVICELIST_FAVORITE, shadowOf(list).getResultCode());
		shadowOf(a).receiveResult(r.intent, AcLive.DEVICELIST_FAVORITE, shadowOf(list).getResultIntent());
		assertTrue(playing(3));
		assertEquals(1, p.canvas[3].currentChannel);
		// Playing a favourite leaves canvas 0, which was playing until now, stopped.
		assertEquals(2, p.canvas[0].getPlayState());
	}

	private void form(AcDeviceList list, Intent it, String name) {
		// Fills only the name and address, saves, and reports RESULT_OK to the list whatever the
		// form's own result was.
		AcDeviceInfo form = Robolectric.buildActivity(AcDeviceInfo.class, it).setup().get();
		((EditText) form.findViewById(R.id.etDeviceName)).setText(name);
		((EditText) form.findViewById(R.id.etDeviceAddress)).setText("127.0.0.1");
		form.findViewById(R.id.btnDeviceSave).performClick();
		shadowOf(list).receiveResult(it, android.app.Activity.RESULT_OK, null);
	}

	@Test
	public void deviceListAddEditDelete() {
		StreamData.localDevicelist.add(dev("4"));
		StreamData.localDevicelist.add(dev("8"));
		StreamData.localDevicelist.get(1).ShowName = "Shop";
		StreamData.serverDevicelist = StreamData.localDevicelist;
		AcDeviceList list = Robolectric.buildActivity(AcDeviceList.class).setup().get();
		ExpandableListView devices = (ExpandableListView) list.findViewById(R.id.historylist);
		list.findViewById(R.id.mAdd).performClick();
		Intent add = shadowOf(list).getNextStartedActivity();
		assertEquals(AcDeviceInfo.class.getName(), add.getComponent().getClassName());
		// Adding is marked by Param -1 and isEdit false.
		assertEquals(-1, add.getIntExtra("Param", 0));
		assertFalse(add.getBooleanExtra("isEdit", true));
		form(list, add, "Hall");
		assertEquals(3, devices.getExpandableListAdapter().getGroupCount());
		list.findViewById(R.id.mEdit).performClick();
		// In edit mode a click on group 1 opens the form for that device and leaves its fields in
		// StreamData.
		devices.performItemClick(null, 1, 1);
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(1, edit.getIntExtra("Param", 0));
		assertTrue(edit.getBooleanExtra("isEdit", false));
		assertEquals("Shop", StreamData.SHOWNAME);
		form(list, edit, "Shop2");
		assertEquals("Shop2", ((DeviceInfo) devices.getExpandableListAdapter().getGroup(1)).ShowName);
		list.findViewById(R.id.mDel).performClick();
		// In delete mode a click on group 0 asks for confirmation; only the positive button
		// removes it, so Shop2 moves to the front.
		devices.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals(2, StreamData.localDevicelist.size());
		assertEquals("Shop2", StreamData.localDevicelist.get(0).ShowName);
		assertEquals(2, devices.getExpandableListAdapter().getGroupCount());
		// The XML file is rewritten too: after the delete, Hall is its second entry.
		assertEquals("Hall", ReadRecord.readRecord(StreamData.DeviceXmlname).get(1).ShowName);
	}

	@Test
	public void backKeepsPlayingCanvasesAndStopsThem() {
		open("4");
		assertTrue(playing(0));
		// Canvas 2 is selected with a tap and started with play, so two canvases run before a
		// recording is started.
		tap(2);
		click(R.id.play);
		assertTrue(playing(2));
		click(R.id.live_record);
		// Back is expected to finish the activity asynchronously, hence the wait on isFinishing.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(TestSupport.waitUntil(() -> a.isFinishing(), 5000));
		// The play history lists both canvases in index order, both stopped, and is written to the
		// local history file.
		assertEquals(2, StreamData.PlayHistory.size());
		assertEquals(0, StreamData.PlayHistory.get(0).showIndex);
		assertEquals(2, StreamData.PlayHistory.get(1).showIndex);
		assertEquals(2, p.canvas[0].getPlayState());
		assertEquals(2, p.canvas[2].getPlayState());
		assertEquals(2, ReadRecord.readRecord(StreamData.HistoryXmlname_local).size());
		// Every connection to the device is expected to close, and the open recording to be saved.
		assertTrue(TestSupport.waitUntil(() -> device.connections() == 0, 3000));
		assertEquals("Video saved in " + Config.ReadyVideo, ShadowToast.getTextOfLatestToast());
	}
}
