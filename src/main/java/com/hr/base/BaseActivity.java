package com.hr.base;

import android.app.Activity;

/**
 * Base of the app's screens. initView and setValue are empty hooks: each screen calls them itself
 * after setContentView, so onCreate here sets nothing up.
 */
public class BaseActivity extends Activity {
	/** Page size sent with list requests. */
	protected int default_page_size = 10;

	public void initView() {
	}

	public void setValue() {
	}
}
