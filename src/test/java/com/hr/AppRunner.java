package com.hr;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hr.activity.LeadActivity;
import com.hr.activity.LogoActivity;
import com.hr.util.AppManager;
import com.jalmevex.zibo.R;

import portalserver.PortalServer;

/** Drives the app as a person would in Robolectric: the server replacement, screens, waiting for replies, texts, pictures. */
public final class AppRunner {

	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

	private AppRunner() {
	}

	/**
	 * Starts the server replacement once per JVM, puts its state back to the seed, gives the device a Wi-Fi scan with
	 * no hotspots and its (external) storage mounted as a phone has, and empties the app's in-memory screen stack,
	 * cart and dish list as a new process would have them (and forgets the screens opened before).
	 */
	public static PortalServer server() throws Exception {
		PortalServer s = PortalServer.start();
		s.reset();
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		AppManager.activityStack.clear();
		controllers.clear();
		DHotelApplication.shopCardEntities.clear();
		com.hr.activity.ShopsActivity.orderEntityList.clear();
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(new ArrayList<ScanResult>());
		return s;
	}

	/** Runs the main looper until the condition holds (network replies land on it), at most ms. */
	public static boolean waitFor(Callable<Boolean> cond, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
	}

	/** Runs the main looper for ms. */
	public static void idle(long ms) throws Exception {
		waitFor(() -> false, ms);
	}

	/** The next screen some code started, or null after ms. */
	public static Intent nextStarted(long ms) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, ms);
		return found[0];
	}

	/** Opens the screen an intent names, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.put(c.get(), c);
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}

	/** Brings a screen opened here back to the front, as closing the screen above it does: stopped, then restarted. */
	public static void back(Activity a) throws Exception {
		controllers.get(a).pause().stop().restart().resume();
		idle(100);
	}

	/** Makes a screen opened here anew, as turning the phone does: the new one gets the old one's saved state. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T recreate(T a) throws Exception {
		ActivityController<T> c = (ActivityController<T>) controllers.remove(a).recreate();
		controllers.put(c.get(), c);
		idle(100);
		return c.get();
	}

	public static <T extends Activity> T open(Class<T> cls) throws Exception {
		return open(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Follows the next screen the app starts. */
	public static <T extends Activity> T follow(long ms) throws Exception {
		Intent next = nextStarted(ms);
		return next == null ? null : AppRunner.<T>open(next);
	}

	/** Runs the start as a person would: the launcher, the guide pages closed, then the tab screen. */
	public static TabActivity startFromLauncher() throws Exception {
		Activity a = open(LogoActivity.class);
		Intent next;
		while ((next = nextStarted(15000)) != null) {
			a = open(next);
			if (a instanceof LeadActivity) {
				a.findViewById(R.id.close).performClick();
			} else if (a instanceof TabActivity) {
				return (TabActivity) a;
			}
		}
		throw new AssertionError("the start did not reach the tabs");
	}

	/** The visible view showing exactly this text, or null. */
	public static View byText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = byText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The texts a person sees on the screen, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	public static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** Draws the screen into target/screens/name.png. */
	public static File picture(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		int w = 480, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		File f = new File("target/screens/" + name + ".png");
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}
}
