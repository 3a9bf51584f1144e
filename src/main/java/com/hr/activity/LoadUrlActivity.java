package com.hr.activity;

/**
 * A help page (extras titlename, url) under the title bar; the same screen as LoadHtml5Activity.
 */
public class LoadUrlActivity extends LoadHtml5Activity {
}
