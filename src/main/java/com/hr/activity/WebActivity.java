package com.hr.activity;

/**
 * A report's video page (extra url) with the report text (extra name) in the title bar.
 */
public class WebActivity extends LoadHtml5Activity {

	@Override
	protected String getTitleText() {
		return getIntent().getStringExtra("name");
	}
}
