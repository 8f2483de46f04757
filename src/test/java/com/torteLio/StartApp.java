/*
 * Launches the activity the manifest marks as launcher, renders its window at 480 × 800 into
 * target/start.png, and prints every visible non-empty text. NATIVE graphics mode is what makes
 * drawing produce real pixels. The accounts server and host preparation start before the activity
 * so its startup finds them.
 */
package com.torteLio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app under Robolectric as Android would (mvn -B test -Dtest=StartApp).
 * Starts the account server stand-in, marks the SD card mounted, launches the manifest's launcher
 * activity, writes target/start.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.prepareHost();
		TestSupport.startAccounts();
		Context app = RuntimeEnvironment.getApplication();
		// The launcher class is taken from the manifest's launch intent and loaded reflectively,
		// so the test follows whatever the manifest names.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// visible() attaches the window, so the decor view can be measured and drawn.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
		// Runs posted work so the capture shows the settled screen.
		TestSupport.idle();
		View root = activity.getWindow().getDecorView();
		// EXACTLY specs force 480 × 800 regardless of the emulated display.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, which is the project root under Maven.
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Started " + launcher.getName() + ", screenshot " + png.getAbsolutePath());
		printTexts(root);
	}

	/**
	 * Walks depth-first and returns at any non-visible view, so children of hidden groups are
	 * never printed.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
