package com.hr;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.hr.activity.LeadActivity;
import com.hr.activity.LogoActivity;
import com.jalmevex.zibo.R;

/**
 * The README's start command: runs the app from its launcher against the server replacement, follows the screens it
 * opens (closing the guide pages as a person would, then each tab), and prints each screen's title and texts and
 * writes a PNG of it under target/screens/. Not part of the test run (no "Test" in its name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartWalk {

	private int shown;

	@Test
	public void walk() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		AppRunner.server();
		Activity a = AppRunner.open(LogoActivity.class);
		show(a);
		Intent next;
		while (shown < 20 && (next = AppRunner.nextStarted(15000)) != null) {
			a = AppRunner.open(next);
			AppRunner.idle(3000);
			show(a);
			if (a instanceof LeadActivity) {
				a.findViewById(R.id.close).performClick();
			} else if (a instanceof TabActivity) {
				TabHost tabs = ((TabActivity) a).getTabHost();
				for (int i = 1; i < tabs.getTabWidget().getTabCount(); i++) {
					tabs.setCurrentTab(i);
					AppRunner.idle(3000);
					show(((TabActivity) a).getCurrentActivity(), a);
				}
				break;
			}
		}
	}

	private void show(Activity a) throws Exception {
		show(a, a);
	}

	/** Prints a's title and texts and draws whole, the tab host for a tab's screen so that the tab bar shows. */
	private void show(Activity a, Activity whole) throws Exception {
		String name = String.format("%02d-%s", shown++, a.getClass().getSimpleName());
		TextView title = (TextView) a.findViewById(R.id.title_name);
		List<String> texts = AppRunner.texts(a);
		System.out.println("== " + name + (title != null ? "  [" + title.getText() + "]" : ""));
		System.out.println("   " + texts);
		System.out.println("   picture: " + AppRunner.picture(whole, name));
	}
}
