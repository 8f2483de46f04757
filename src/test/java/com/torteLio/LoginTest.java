/*
 * Robolectric tests of AcLogin and the screens it starts: AcPassword, AcDeviceInfo, AcSearch_new
 * and the first step of AcLive. Each test builds its activities through setup, drives the child
 * screen by hand from the intent the caller started, and passes the result back with
 * receiveResult, since Robolectric does not deliver it. Shared state is read and written directly
 * through StreamData, SharedPreferences, Option and the device XML files, and slow work such as
 * account login or LAN search is awaited with TestSupport.waitUntil. Account tests need
 * TestSupport.startAccounts; device tests use a TestDevice that is closed in finally.
 */
package com.torteLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torteLio.Device.DeviceInfo;
import com.torteLio.Device.ReadRecord;
import com.torteLio.Device.Utils;
import com.torteLio.Entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The login screen: jobs 1 to 6 of PROJECT.md and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private Context app;

	@Before
	public void setUp() {
		// Runs before each test, so every activity starts from the state prepareHost sets up.
		TestSupport.prepareHost();
		app = RuntimeEnvironment.getApplication();
	}

	private static AcLogin start() {
		// setup takes AcLogin through create, start, resume and visible, so start-up jumps such as
		// the password screen have already been started when it returns.
		return Robolectric.buildActivity(AcLogin.class).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private boolean toastIs(int id) {
		// Compares against the latest toast only; an older matching toast does not count.
		return app.getString(id).equals(ShadowToast.getTextOfLatestToast());
	}

	private static Intent waitStarted(Activity a) {
		final ShadowActivity s = shadowOf(a);
		// Started activities can appear after the click returns, so the test polls for up to ten
		// seconds before taking one.
		assertTrue(TestSupport.waitUntil(() -> s.peekNextStartedActivity() != null, 10000));
		return s.getNextStartedActivity();
	}

	/** Opens the form the caller asked for, fills the fields given, saves, hands the result back. */
	private static AcDeviceInfo addDevice(Activity caller, String name, String address, String port) {
		ShadowActivity.IntentForResult r = shadowOf(caller).getNextStartedActivityForResult();
		AcDeviceInfo form = Robolectric.buildActivity(AcDeviceInfo.class, r.intent).setup().get();
		// A null name leaves the name and address as the caller prefilled them, as after a LAN
		// search; the port is always typed.
		if (name != null) {
			type(form, R.id.etDeviceName, name);
			type(form, R.id.etDeviceAddress, address);
		}
		type(form, R.id.etDevicePort, port);
		click(form, R.id.btnDeviceSave);
		// The form's own result code goes back to the caller, with no intent data.
		shadowOf(caller).receiveResult(r.intent, shadowOf(form).getResultCode(), null);
		return form;
	}

	private static ListView devices(AcLogin login) {
		return (ListView) login.findViewById(R.id.lvDevice);
	}

	private static View row(ListView lv, int i) {
		// Builds a fresh row with no recycled view, so it shows the adapter's current state, such
		// as edit mode.
		return lv.getAdapter().getView(i, null, lv);
	}

	@Test
	public void startShowsSavedAccountAndTabsSwitch() {
		// Saved account values: with Remember on, the fields are expected to be filled from them,
		// and NAT false leaves cbCross unchecked.
		app.getSharedPreferences("Account", 0).edit().putString("UserName", "demo")
				.putString("Password", "demo123").putBoolean("Remember", true)
				.putBoolean("NAT", false).commit();
		AcLogin login = start();
		assertEquals("demo", text(login, R.id.txtUserName));
		assertEquals("demo123", text(login, R.id.txtPassword));
		assertFalse(((CheckBox) login.findViewById(R.id.cbCross)).isChecked());
		View account = login.findViewById(R.id.llAccount), device = login.findViewById(R.id.rlDevice);
		assertEquals(View.VISIBLE, account.getVisibility());
		assertEquals(View.GONE, device.getVisibility());
		click(login, R.id.tvDevice);
		assertEquals(View.GONE, account.getVisibility());
		assertEquals(View.VISIBLE, device.getVisibility());
		click(login, R.id.tvAccount);
		assertEquals(View.VISIBLE, account.getVisibility());
		assertEquals(View.GONE, device.getVisibility());
	}

	private void passwordOn() {
		OptionInfo o = new OptionInfo();
		o.IsPassword = true;
		o.Password = "1234";
		Option.Save(o, app);
	}

	@Test
	public void passwordGuardsTheStart() {
		passwordOn();
		// Remembers the device tab as the last one shown; this is checked after the password is
		// accepted.
		Utils.saveBoolean(app, "isDevice", true);
		AcLogin login = start();
		ShadowActivity.IntentForResult r = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(AcPassword.class.getName(), r.intent.getComponent().getClassName());
		AcPassword pw = Robolectric.buildActivity(AcPassword.class, r.intent).setup().get();
		type(pw, R.id.etPassword, "4321");
		// A wrong code only shows a toast, and the screen stays open for another try.
		click(pw, R.id.btnPasswordOk);
		assertTrue(toastIs(R.string.passworderro));
		assertFalse(pw.isFinishing());
		type(pw, R.id.etPassword, "1234");
		click(pw, R.id.btnPasswordOk);
		assertTrue(pw.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pw).getResultCode());
		// The caller gets RESULT_OK by hand and must keep running.
		shadowOf(login).receiveResult(r.intent, Activity.RESULT_OK, null);
		assertFalse(login.isFinishing());
		// the tab saved last is shown again
		assertEquals(View.VISIBLE, login.findViewById(R.id.rlDevice).getVisibility());
	}

	@Test
	public void cancellingThePasswordClosesTheApp() {
		passwordOn();
		AcLogin login = start();
		ShadowActivity.IntentForResult r = shadowOf(login).getNextStartedActivityForResult();
		AcPassword pw = Robolectric.buildActivity(AcPassword.class, r.intent).setup().get();
		// Cancel returns RESULT_CANCELED, and AcLogin finishes when it receives that.
		click(pw, R.id.btnPasswordCancel);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pw).getResultCode());
		shadowOf(login).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
		assertTrue(login.isFinishing());
	}

	@Test
	public void accountLoginOpensLiveViewOnTheAccountsDevices() throws Exception {
		// Starts the account service that the login talks to.
		TestSupport.startAccounts();
		AcLogin login = start();
		type(login, R.id.txtUserName, "demo");
		type(login, R.id.txtPassword, "demo123");
		click(login, R.id.btnLogin);
		Intent live = waitStarted(login);
		assertEquals(AcLive.class.getName(), live.getComponent().getClassName());
		assertEquals(100, live.getIntExtra("islogin", 0));
		// After an account login, the active list is the very ServerDeviceList object filled from
		// the service, not a copy.
		assertSame(StreamData.ServerDeviceList, StreamData.serverDevicelist);
		assertEquals(2, StreamData.serverDevicelist.size());
		assertEquals("P2P100002", StreamData.serverDevicelist.get(1).getSeries());
		// The live view opened on this intent is expected to show Office.
		AcLive acLive = Robolectric.buildActivity(AcLive.class, live).setup().get();
		assertEquals("Office", text(acLive, R.id.tvwAddressShow));
		// The user name is saved back to the Account preferences.
		assertEquals("demo", app.getSharedPreferences("Account", 0).getString("UserName", ""));
	}

	@Test
	public void loginErrorsGiveTheirToasts() throws Exception {
		TestSupport.startAccounts();
		AcLogin login = start();
		// A name of only whitespace is treated as missing.
		type(login, R.id.txtUserName, "  ");
		click(login, R.id.btnLogin);
		assertTrue(toastIs(R.string.input_user));
		type(login, R.id.txtUserName, "nobody");
		type(login, R.id.txtPassword, "secret");
		// The service refuses an unknown user with the usererro toast.
		click(login, R.id.btnLogin);
		assertTrue(TestSupport.waitUntil(() -> toastIs(R.string.usererro), 10000));
		// nothing listens for the account service on this machine's IPv6 loopback
		app.getSharedPreferences("Account", 0).edit().putString("Server", "::1").commit();
		// The Server preference is read again at this login, so the change above takes effect on
		// this click.
		type(login, R.id.txtUserName, "demo");
		click(login, R.id.btnLogin);
		assertTrue(TestSupport.waitUntil(() -> toastIs(R.string.loginfail), 10000));
		// No failed login may start another activity.
		assertEquals(null, shadowOf(login).peekNextStartedActivity());
	}

	@Test
	public void deviceTabAddsDeletesAndKeepsDevices() {
		AcLogin login = start();
		click(login, R.id.tvDevice);
		click(login, R.id.btnAdd);
		// Two devices on different ports; the form adds each to the list shown on the device tab.
		addDevice(login, "Office", "127.0.0.1", "34567");
		click(login, R.id.btnAdd);
		addDevice(login, "Gate", "127.0.0.1", "34568");
		ListView lv = devices(login);
		assertEquals(2, lv.getAdapter().getCount());
		click(login, R.id.btnEdit);
		// Entering edit mode relabels the button with the finish string and shows a delete button
		// on each row.
		assertEquals(app.getString(R.string.finish), text(login, R.id.btnEdit));
		View delete = row(lv, 0).findViewById(R.id.btnDeviceDelete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		assertEquals(1, lv.getAdapter().getCount());
		// back leaves edit mode first, then asks to exit
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.btnDeviceDelete).getVisibility());
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		// The device file is removed before exit is confirmed, so finding Gate in it afterwards
		// proves that exiting writes the list.
		new File(StreamData.DeviceXmlname).delete();
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		List<DeviceInfo> saved = ReadRecord.readRecord(StreamData.DeviceXmlname);
		assertEquals(1, saved.size());
		assertEquals("Gate", saved.get(0).getShowName());

		// A fresh AcLogin reads the saved list back.
		AcLogin again = start();
		lv = devices(again);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("Gate", ((TextView) row(lv, 0).findViewById(R.id.tvDeviceName)).getText().toString());
	}

	@Test
	public void deviceFormRefusesEmptyNameOrAddress() {
		start();
		// The form is opened with no intent extras.
		AcDeviceInfo form = Robolectric.buildActivity(AcDeviceInfo.class).setup().get();
		type(form, R.id.etDeviceAddress, "127.0.0.1");
		click(form, R.id.btnDeviceSave);
		// The name is checked first: an empty name gives inputnull even with an address filled in.
		assertTrue(toastIs(R.string.inputnull));
		type(form, R.id.etDeviceName, "Office");
		type(form, R.id.etDeviceAddress, " ");
		click(form, R.id.btnDeviceSave);
		// An address of only a space is refused with its own toast.
		assertTrue(toastIs(R.string.login_input_address));
		assertFalse(form.isFinishing());
		// Neither attempt closes the form or adds a device.
		assertEquals(0, StreamData.localDevicelist.size());
	}

	@Test
	public void deviceListAddsAndEditsLocalDevicesButKeepsAccountDevicesApart() {
		AcLogin login = start();
		click(login, R.id.tvDevice);
		click(login, R.id.btnAdd);
		addDevice(login, "Office", "127.0.0.1", "34567");
		// the live view of local devices works on a copy (play last)
		StreamData.serverDevicelist = new ArrayList<DeviceInfo>(StreamData.localDevicelist);
		AcDeviceInfo form = Robolectric.buildActivity(AcDeviceInfo.class, new Intent(app, AcDeviceInfo.class)
				.putExtra("isEdit", false).putExtra("Param", -1)).setup().get();
		type(form, R.id.etDeviceName, "Gate");
		type(form, R.id.etDeviceAddress, "P2P100002");
		click(form, R.id.btnDeviceSave);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// While the live view works on a copy, a new device goes into both the copy and the local
		// list, and into the XML file.
		assertEquals(2, StreamData.serverDevicelist.size());
		assertEquals(2, StreamData.localDevicelist.size());
		assertEquals(2, ReadRecord.readRecord(StreamData.DeviceXmlname).size());

		// edit, prefilled as AcDeviceList leaves StreamData
		DeviceInfo office = StreamData.serverDevicelist.get(0);
		// The edit form reads its prefilled values from these StreamData fields, not from the
		// intent.
		StreamData.SHOWNAME = office.getShowName();
		StreamData.ADDRESS = office.getSeries();
		StreamData.PORT = office.getPort();
		StreamData.USERID = office.getUserName();
		StreamData.PASSWORD = office.Password;
		StreamData.MaxChannel = office.getMaxChannel();
		form = Robolectric.buildActivity(AcDeviceInfo.class, new Intent(app, AcDeviceInfo.class)
				.putExtra("Param", 0).putExtra("isEdit", true)).setup().get();
		// The port comes from StreamData.PORT; only the name is changed.
		assertEquals("34567", text(form, R.id.etDevicePort));
		type(form, R.id.etDeviceName, "Hall");
		click(form, R.id.btnDeviceSave);
		// Editing adds no entry: the copy keeps two, while the local list and the file show the
		// new name.
		assertEquals(2, StreamData.serverDevicelist.size());
		assertEquals("Hall", StreamData.localDevicelist.get(0).getShowName());
		assertEquals("Hall", ReadRecord.readRecord(StreamData.DeviceXmlname).get(0).getShowName());

		// after an account login a new device stays out of the local list
		StreamData.serverDevicelist = StreamData.ServerDeviceList;
		form = Robolectric.buildActivity(AcDeviceInfo.class, new Intent(app, AcDeviceInfo.class)
				.putExtra("isEdit", false).putExtra("Param", -1)).setup().get();
		type(form, R.id.etDeviceName, "Yard");
		type(form, R.id.etDeviceAddress, "P2P100003");
		click(form, R.id.btnDeviceSave);
		// Yard goes only into the account list, which this test assumes starts empty; the local
		// list and the file keep two devices.
		assertEquals(1, StreamData.ServerDeviceList.size());
		assertEquals(2, StreamData.localDevicelist.size());
		assertEquals(2, ReadRecord.readRecord(StreamData.DeviceXmlname).size());
	}

	@Test
	public void lanSearchListsAndAddsAnAnsweringDevice() throws Exception {
		TestDevice device = TestDevice.start();
		try {
			// The test device answers LAN search with serial SN0001.
			device.answerSearch("SN0001");
			AcLogin login = start();
			click(login, R.id.tvDevice);
			click(login, R.id.btnSearch);
			// Search results open AcSearch_new for a result once a device answers.
			assertTrue(TestSupport.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 10000));
			ShadowActivity.IntentForResult r = shadowOf(login).getNextStartedActivityForResult();
			AcSearch_new found = Robolectric.buildActivity(AcSearch_new.class, r.intent).setup().get();
			ListView lv = (ListView) found.findViewById(R.id.lvSearch);
			assertEquals(1, lv.getAdapter().getCount());
			View item = row(lv, 0);
			assertEquals("SN0001", ((TextView) item.findViewById(R.id.tvinfo)).getText().toString());
			item.findViewById(R.id.btnAdd).performClick();
			// The search prefills name, address and user; only the port is typed, pointing at the
			// test device's port.
			AcDeviceInfo form = addDevice(found, null, null, "" + device.port());
			assertEquals("SN0001", text(form, R.id.etDeviceName));
			assertEquals("127.0.0.1", text(form, R.id.etDeviceAddress));
			assertEquals("admin", text(form, R.id.etDeviceUser));
			// The found entry is marked added, and a freshly built row shows its add button
			// disabled.
			assertTrue(StreamData.searchlist.get(0).isAdd());
			assertFalse(row(lv, 0).findViewById(R.id.btnAdd).isEnabled());
			// Even a cancelled result refreshes the login's list, which now holds the device found
			// by the search.
			shadowOf(login).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
			assertEquals(1, devices(login).getAdapter().getCount());
			assertEquals("SN0001", StreamData.localDevicelist.get(0).getShowName());
		} finally {
			device.close();
		}
	}

	@Test
	public void lanSearchWithNoAnswerSaysSo() {
		AcLogin login = start();
		click(login, R.id.tvDevice);
		click(login, R.id.btnSearch);
		// With no device answering, only a toast is shown and no activity starts.
		assertTrue(TestSupport.waitUntil(() -> toastIs(R.string.not_search), 10000));
		assertEquals(null, shadowOf(login).peekNextStartedActivity());
	}

	@Test
	public void tappingALocalDeviceOpensTheLiveViewOnIt() throws Exception {
		TestDevice device = TestDevice.start();
		try {
			AcLogin login = start();
			click(login, R.id.tvDevice);
			click(login, R.id.btnAdd);
			addDevice(login, "Cam", "127.0.0.1", "" + device.port());
			ListView lv = devices(login);
			// A tap on row 0 starts the live view with autoplay and index 0, and the active list
			// becomes the local list itself.
			lv.performItemClick(row(lv, 0), 0, 0);
			Intent live = shadowOf(login).getNextStartedActivity();
			assertTrue(live.getBooleanExtra("isAutoPlay", false));
			assertEquals(0, live.getIntExtra("index", -1));
			assertSame(StreamData.localDevicelist, StreamData.serverDevicelist);
			AcLive acLive = Robolectric.buildActivity(AcLive.class, live).setup().get();
			assertEquals("Cam", text(acLive, R.id.tvwAddressShow));
			// The device's log shows a login attempt once the live view starts.
			assertTrue(device.waitFor("LOGIN", 10000));
		} finally {
			device.close();
		}
	}

	/** A played device in the local user's history, on canvas 2. */
	private void playedBefore(TestDevice device) {
		DeviceInfo info = new DeviceInfo(0, "127.0.0.1", "" + device.port(), "Cam", "admin", "", "4", "1");
		// showIndex and hasPlayed mark the device as played on canvas 2, and saveList stores it
		// under the current user.
		info.showIndex = 2;
		info.hasPlayed = true;
		List<Object> list = new ArrayList<Object>();
		list.add(info);
		UserInfo.saveList(app, list, new UserInfo(app));
	}

	@Test
	public void startJumpsToTheCanvasesPlayedLast() throws Exception {
		TestDevice device = TestDevice.start();
		try {
			playedBefore(device);
			AcLogin login = start();
			// With a history present, AcLogin starts the live view by itself, flagged
			// playlasttime.
			Intent live = waitStarted(login);
			assertTrue(live.getBooleanExtra("playlasttime", false));
			Robolectric.buildActivity(AcLive.class, live).setup();
			// That live view is expected to log in to the device from the history.
			assertTrue(device.waitFor("LOGIN admin  1", 10000));

			// The play-last button also sets playlasttime, and gives the live view a list other
			// than the local one.
			click(login, R.id.btnplaylast);
			live = shadowOf(login).getNextStartedActivity();
			assertTrue(live.getBooleanExtra("playlasttime", false));
			assertNotSame(StreamData.localDevicelist, StreamData.serverDevicelist);
		} finally {
			device.close();
		}
	}

	@Test
	public void withPasswordTheJumpWaitsAndReadsTheHistory() throws Exception {
		TestDevice device = TestDevice.start();
		try {
			playedBefore(device);
			passwordOn();
			AcLogin login = start();
			// A condition that is never true makes this a plain 300 ms wait, giving any immediate
			// start time to happen.
			TestSupport.waitUntil(() -> false, 300);
			ShadowActivity.IntentForResult r = shadowOf(login).getNextStartedActivityForResult();
			// The password screen is the only activity started so far: the history jump waits for
			// the password.
			assertEquals(r.intent, shadowOf(login).getNextStartedActivity());
			assertEquals(null, shadowOf(login).peekNextStartedActivity());
			// Cleared so that the size check below proves the history is read again after the
			// password.
			StreamData.PlayHistory.clear();
			shadowOf(login).receiveResult(r.intent, Activity.RESULT_OK, null);
			Intent live = shadowOf(login).getNextStartedActivity();
			assertTrue(live.getBooleanExtra("playlasttime", false));
			assertEquals(1, StreamData.PlayHistory.size());
			// The reloaded entry keeps its canvas index 2.
			assertEquals(2, StreamData.PlayHistory.get(0).showIndex);
		} finally {
			device.close();
		}
	}
}
