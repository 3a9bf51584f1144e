package com.hr;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

/**
 * Robolectric's own TabHost, TabSpec, TabActivity and ActivityGroup shadows keep tabs in a list of their own; these
 * empty shadows take their place (robolectric.properties) so the platform's tab code runs, as on a device. The one
 * part the host can't run, LocalActivityManager starting a tab's screen and moving it through its lifecycle through
 * ActivityThread, does it with Robolectric instead.
 */
public final class RealTabHost {

	private RealTabHost() {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	/**
	 * The tab screens' manager. Like the platform's, it hands the tab activity's lifecycle on: the current screen is
	 * paused and resumed with it, every screen stopped (and restarted on the next resume) and destroyed with it, and a
	 * screen left for another tab is paused.
	 */
	@Implements(LocalActivityManager.class)
	public static class Local {
		private static final int STOPPED = 0, PAUSED = 1, RESUMED = 2;
		private final Map<String, ActivityController<? extends Activity>> started = new HashMap<String, ActivityController<? extends Activity>>();
		private final Map<ActivityController<? extends Activity>, Integer> states = new HashMap<ActivityController<? extends Activity>, Integer>();
		private ActivityController<? extends Activity> current;

		/** Like the platform: the same intent under an id resumes its screen; another intent replaces it. */
		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			ActivityController<? extends Activity> c = started.get(id);
			if (c != null && !c.get().getIntent().filterEquals(intent)) {
				moveTo(c, STOPPED);
				c.destroy();
				states.remove(c);
				current = current == c ? null : current;
				c = null;
			}
			if (current != null && current != c) {
				moveTo(current, PAUSED);
			}
			if (c == null) {
				c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create().start().postCreate(null).resume();
				started.put(id, c);
				states.put(c, RESUMED);
			} else {
				moveTo(c, RESUMED);
			}
			current = c;
			// Not made visible on a window of its own: the tab host shows its decor view in the tab content.
			return current.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : current.get();
		}

		@Implementation
		protected void dispatchResume() {
			if (current != null) {
				moveTo(current, RESUMED);
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			if (current != null) {
				moveTo(current, PAUSED);
			}
		}

		@Implementation
		protected void dispatchStop() {
			for (ActivityController<? extends Activity> c : started.values()) {
				moveTo(c, STOPPED);
			}
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (ActivityController<? extends Activity> c : started.values()) {
				moveTo(c, STOPPED);
				c.destroy();
			}
			started.clear();
			states.clear();
		}

		private void moveTo(ActivityController<? extends Activity> c, int state) {
			int now = states.get(c);
			if (now == STOPPED && state > STOPPED) {
				c.restart();
			}
			if (now == RESUMED && state < RESUMED) {
				c.pause();
			}
			if (now > STOPPED && state == STOPPED) {
				c.stop();
			}
			if (now < RESUMED && state == RESUMED) {
				c.resume();
			}
			states.put(c, state);
		}
	}
}
