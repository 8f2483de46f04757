/*
 * Drives the main menu under Robolectric against a local TestDevice. Each test starts a live view,
 * presses its home button to reach AcMain, taps a grid entry, and builds the activity named by the
 * resulting intent to check what it shows and stores. setUp must run first because it initialises
 * StreamData and registers the test device. tearDown stops the live activity, if one was started,
 * and then closes the device. StreamData's static lists and files are shared by the app and the
 * test, so the order in which devices are added decides their spinner positions and indices.
 */
package com.torteLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.torteLio.Device.DeviceInfo;
import com.torteLio.Device.ReadRecord;
import com.torteLio.Entity.PlayLayout;
import com.torteLio.Entity.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;

/** Job 12: the main menu (live view's home button) and the screens its six entries open. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	private Application app;
	private TestDevice device;
	/**
	 * Stays null until startLive runs, so tearDown skips the lifecycle calls when a test fails
	 * before a live view exists.
	 */
	private ActivityController<AcLive> live;

	@Before
	public void setUp() throws Exception {
		TestSupport.prepareHost();
		app = RuntimeEnvironment.getApplication();
		// StreamData is initialised before the device is appended, so the test device sits at
		// index 0, which startLive's index extra selects.
		StreamData.InitAppData(app);
		device = TestDevice.start();
		// The port is passed as a string, built from the int that TestDevice bound.
		StreamData.localDevicelist.add(new DeviceInfo(0, "127.0.0.1", "" + device.port(), "Gate",
				"admin", "", "4", "0"));
	}

	@After
	public void tearDown() {
		if (live != null) {
			// Brings the live view through pause, stop and destroy in Android's order before the
			// device sockets close.
			live.pause().stop().destroy();
		}
		device.close();
	}

	/** The live view on the local device, as a tap in AcLogin's device list opens it; canvas 0 playing. */
	private AcLive startLive() {
		// Both names now refer to one list object, so devices a test appends to localDevicelist
		// later also appear where serverDevicelist is read.
		StreamData.serverDevicelist = StreamData.localDevicelist;
		StreamData.CURRENT_USER = new UserInfo(app);
		Intent intent = new Intent(app, AcLive.class).putExtra("isAutoPlay", true).putExtra("index", 0);
		live = Robolectric.buildActivity(AcLive.class, intent).setup();
		final PlayLayout player = (PlayLayout) live.get().findViewById(R.id.playlayout);
		// Fails the test unless canvas 0 reaches play state 1 within 5 seconds.
		assertTrue(TestSupport.waitUntil(() -> player.canvas[0].getPlayState() == 1, 5000));
		return live.get();
	}

	private static <T extends Activity> T build(Class<T> type, Intent intent) {
		// Checks the intent's target before building it, so an entry opening the wrong screen
		// fails as a clear assertion instead of a cast error.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the menu as the live view's home button does, taps an entry; the intent it started. */
	private Intent menu(Activity from, int entry) {
		// A null start means no live view exists yet, so one is opened first.
		if (from == null) {
			from = startLive();
		}
		from.findViewById(R.id.imgbtnBack).performClick();
		// The home button only records a started intent; the menu activity is built from it here.
		AcMain main = build(AcMain.class, shadowOf(from).getNextStartedActivity());
		GridView grid = (GridView) main.findViewById(R.id.gvMain);
		// Clicks the grid position with a null view and id 0; positions 0 to 5 are the six entries
		// checked in the first test.
		grid.performItemClick(null, entry, 0);
		// The entry's target is returned unbuilt, so each caller decides whether to build it.
		return shadowOf(main).getNextStartedActivity();
	}

	private static List<DeviceInfo> savedFavorites() {
		// Reads favourites with the same reader the app uses, from its favourite file name.
		return ReadRecord.readRecord(StreamData.FavoriteXmlname);
	}

	@Test
	public void everyEntryOpensItsScreenAndAboutShowsTheVersion() {
		AcLive liveView = startLive();
		// Expected screen per entry position; entries 1 and 2 both open AcMedia and differ only by
		// the TYPE extra.
		Class<?>[] screens = { AcRecordSearch.class, AcMedia.class, AcMedia.class, AcFavorite.class,
				AcOption.class, AcAbout.class };
		for (int i = 0; i < screens.length; i++) {
			// Each iteration opens the menu again from the same live view.
			assertEquals(screens[i].getName(), menu(liveView, i).getComponent().getClassName());
		}
		// The -1 default makes a missing TYPE extra fail rather than match.
		assertEquals(AcMedia.VIDEO, menu(liveView, 2).getIntExtra(AcMedia.TYPE, -1));
		AcAbout about = build(AcAbout.class, menu(liveView, 5));
		assertEquals("v1.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
	}

	@Test
	public void recordSearchListsWhatTheDeviceAnswersAndToastsWhenNothing() throws Exception {
		// The first recording is 2 × 1024 × 1024 bytes with record type 2; the second is 1024 ×
		// 1024 bytes with type 1.
		device.addRecording("a.h264", "08:00:00", "09:00:00", 2 * 1024 * 1024, 2);
		device.addRecording("b.h264", "10:00:00", "10:30:00", 1024 * 1024, 1);
		// Binding to a free port and closing it leaves a port nobody listens on, so the "Silent"
		// device at index 1 cannot answer.
		ServerSocket gone = new ServerSocket(0);
		StreamData.localDevicelist.add(new DeviceInfo(1, "127.0.0.1", "" + gone.getLocalPort(),
				"Silent", "admin", "", "4", "0"));
		gone.close();
		final AcRecordSearch search = build(AcRecordSearch.class, menu(null, 0));
		((Spinner) search.findViewById(R.id.spChannel)).setSelection(1);
		((DatePicker) search.findViewById(R.id.dpDay)).updateDate(2024, 0, 5);
		search.findViewById(R.id.btnSearch).performClick();
		final ListView list = (ListView) search.findViewById(R.id.lvRecord);
		assertTrue(TestSupport.waitUntil(() -> list.getAdapter() != null, 5000));
		// Spinner position 1 is sent as channel 1, and DatePicker's zero-based month 0 is sent as
		// month 01.
		assertTrue(device.received().contains("SEARCH 1 2024-01-05"));
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("08:00:00-09:00:00", ((TextView) row.findViewById(R.id.tvRange)).getText().toString());
		// Channel position 1 is displayed one-based, with two digits, as CH02.
		assertEquals("CH02", ((TextView) row.findViewById(R.id.tvCount)).getText().toString());
		// 2097152 bytes divided by 1024 × 1024 gives 2, shown with two decimals as 2.00M.
		assertEquals("2.00M", ((TextView) row.findViewById(R.id.tvSize)).getText().toString());
		ImageView icon = (ImageView) row.findViewById(R.id.imgClock);
		// Record type 2 shows the alarm icon, and type 1 on the next row shows the channel icon.
		assertEquals(R.drawable.alarm_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
		icon = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.imgClock);
		assertEquals(R.drawable.channel, shadowOf(icon.getDrawable()).getCreatedFromResId());

		((Spinner) search.findViewById(R.id.spDevice)).setSelection(1);
		// Lets the device spinner's selection handling run before the second search starts.
		TestSupport.idle();
		search.findViewById(R.id.btnSearch).performClick();
		// The second search targets the closed port, so the list empties and the not-found toast
		// appears; the longer 8-second wait leaves room for the failed connection.
		assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getCount() == 0, 8000));
		assertEquals(search.getString(R.string.not_found_record), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void snapshotFromTheLiveViewIsListedUnderSavedPhotosAndDeleted() throws Exception {
		AcLive liveView = startLive();
		// The snapshot button writes exactly one file into the album directory.
		liveView.findViewById(R.id.snap).performClick();
		File album = new File(StreamData.ALBUM_PATH);
		String[] shots = album.list();
		assertEquals(1, shots.length);
		// Puts a video file where videos are kept, to show that the photo list ignores it and that
		// photo deletion leaves it alone.
		new File(Config.ReadyVideo).mkdirs();
		new File(Config.ReadyVideo, "clip.h264").createNewFile();

		AcMedia photos = build(AcMedia.class, menu(liveView, 1));
		ListView list = (ListView) photos.findViewById(R.id.lvMedia);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(shots[0], ((TextView) row.findViewById(R.id.tvName)).getText().toString());
		// The delete button stays hidden until edit mode is switched on.
		assertEquals(View.GONE, row.findViewById(R.id.btnDelete).getVisibility());
		photos.findViewById(R.id.btnEdit).performClick();
		// The row is fetched again because its visibility is set when the adapter builds it.
		row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.btnDelete).getVisibility());
		row.findViewById(R.id.btnDelete).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, album.list().length);
		// Deleting the photo removed only the album file.
		assertTrue(new File(Config.ReadyVideo, "clip.h264").exists());
	}

	private void saveFavorite(AcLive liveView, String name) {
		// The favourite button opens a popup; the name typed into it is stored by its save button.
		liveView.findViewById(R.id.favorite).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		((EditText) pop.getContentView().findViewById(R.id.inputName)).setText(name);
		pop.getContentView().findViewById(R.id.btnsave).performClick();
		// Lets the save finish before the next favourite or the menu reads the file.
		TestSupport.idle();
	}

	@Test
	public void favouritesFromTheLiveViewAreListedWithTheirDevicesAndDeleted() {
		AcLive liveView = startLive();
		saveFavorite(liveView, "Front");
		saveFavorite(liveView, "Yard");
		AcFavorite favorites = build(AcFavorite.class, menu(liveView, 3));
		ListView names = (ListView) favorites.findViewById(R.id.lvFavorite);
		assertEquals(2, names.getAdapter().getCount());
		// Position 1 is "Yard", the second save; each group holds the single device the live view
		// shows.
		names.performItemClick(null, 1, 1);
		ListView devices = (ListView) favorites.findViewById(R.id.lvDevices);
		assertEquals(1, devices.getAdapter().getCount());
		View row = devices.getAdapter().getView(0, null, devices);
		assertEquals("Gate", ((TextView) row.findViewById(R.id.itemtitle_new)).getText().toString());

		// delete one: the other group stays in Favorite.xml
		favorites.findViewById(R.id.btnEdit).performClick();
		row = names.getAdapter().getView(1, null, names);
		assertEquals(View.VISIBLE, row.findViewById(R.id.btndelete).getVisibility());
		row.findViewById(R.id.btndelete).performClick();
		assertEquals(1, names.getAdapter().getCount());
		// The device list empties because the group it was showing was deleted.
		assertEquals(0, devices.getAdapter().getCount());
		List<DeviceInfo> saved = savedFavorites();
		assertEquals(1, saved.size());
		assertEquals("Front", saved.get(0).getFavoriteName());

		// delete all asks first
		favorites.findViewById(R.id.btnDeleteAll).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Cancelling leaves the stored favourites unchanged.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.idle();
		assertEquals(1, savedFavorites().size());
		favorites.findViewById(R.id.btnDeleteAll).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals(0, names.getAdapter().getCount());
		assertTrue(savedFavorites().isEmpty());
	}

	@Test
	public void settingsSavedChangeTheLiveSplitAndLockTheNextStart() {
		// Passing null starts a live view, so live is set for the resume step below.
		AcOption option = build(AcOption.class, menu(null, 4));
		((CheckBox) option.findViewById(R.id.cbPassword)).setChecked(true);
		((EditText) option.findViewById(R.id.etPassword)).setText("1234");
		((CheckBox) option.findViewById(R.id.cbAlarm)).setChecked(true);
		((RadioGroup) option.findViewById(R.id.rgAlarmType)).check(R.id.rbLoop);
		((RadioGroup) option.findViewById(R.id.rgScreen)).check(R.id.rbScreen9);
		option.findViewById(R.id.btnSave).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(option).getResultCode());
		assertTrue(option.isFinishing());
		OptionInfo read = Option.Read(app);
		// IsAuto and IsAudio are never touched by this test; the read-back carries true and false
		// for them.
		assertTrue(read.IsPassword && read.IsAlarm && read.IsAuto);
		assertFalse(read.IsAudio);
		assertEquals("1234", read.Password);
		// The loop radio button is stored as OptionInfo.RECYCLE.
		assertEquals(OptionInfo.RECYCLE, read.AlarmType);

		// the live view, back from the menu, splits as saved
		live.pause().resume();
		assertEquals(9, ((PlayLayout) live.get().findViewById(R.id.playlayout)).getPlayNumber());

		// the next start asks for the password
		Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		AcLogin login = Robolectric.buildActivity(AcLogin.class, start).setup().get();
		Intent next = shadowOf(login).getNextStartedActivity();
		// With a password set, the launcher starts AcPassword instead of the usual screen and
		// hands it the saved password.
		assertEquals(AcPassword.class.getName(), next.getComponent().getClassName());
		assertEquals("1234", next.getStringExtra("password"));
	}
}
