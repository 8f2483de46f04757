/*
 * Sets up shared host state for Robolectric tests and drives the main looper while background work
 * finishes. prepareHost resets static paths and state that would otherwise carry over between
 * tests, and points the Account preferences at 127.0.0.1. startAccounts binds one account server
 * on ACCOUNT_PORT for the whole run. waitUntil keeps idling the main looper so that posted work
 * runs, and polls a condition until a deadline.
 */
package com.torteLio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.Player.Core.PlayerCore;
import com.stream.AccountServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Test helper: sets the host up as a phone would be (SD card mounted, media folders, the account
 * server on this machine) and waits on the app's background threads.
 */
public class TestSupport {
	/**
	 * Port on which startAccounts binds the account server on 127.0.0.1.
	 */
	public static final int ACCOUNT_PORT = 15010;
	/**
	 * Shared by all tests so that a later startAccounts call does not try to bind the same port a
	 * second time.
	 */
	private static AccountServer accounts;

	/** Call first in each test: marks the SD card mounted and points the app at this machine. */
	public static void prepareHost() {
		Context app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File media = new File(app.getCacheDir(), "sdcard");
		StreamData.ALBUM_PATH = new File(media, "snapshot").getPath() + "/";
		Config.ReadyVideo = new File(media, "videorecord").getPath() + "/";
		// Static state outlives a single test, so the history is cleared and the alarm Address is
		// set back to null, which means no alarm has come yet.
		StreamData.PlayHistory.clear();
		PlayerCore.LastAlarmFrame.Address = null;
		// commit writes synchronously, so the server address is stored before the test goes on.
		app.getSharedPreferences("Account", 0).edit().putString("Server", "127.0.0.1").commit();
	}

	/** Starts the account server stand-in on this machine once for the whole run. */
	public static synchronized void startAccounts() throws Exception {
		// The check runs under the class lock, so tests that start at the same time still create
		// only one server.
		if (accounts == null) {
			accounts = AccountServer.start(ACCOUNT_PORT, "stubs/accounts.txt");
		}
	}

	/** Runs what the main looper has queued. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds or the time is out. */
	public static boolean waitUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		// The condition is checked after each idle and before the deadline. A condition that
		// already holds returns true even with millis 0, and otherwise the loop polls about every
		// 20 ms.
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a failure instead of continuing to poll.
				return false;
			}
		}
	}
}
