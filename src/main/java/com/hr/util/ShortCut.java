/*
 * Sends launcher broadcasts that add or remove a home-screen shortcut opening ShopsActivity for
 * one shop, and queries the launcher's favorites provider to check whether a title exists. The
 * shortcut title is the shop's save name, or the shop name when the save name is empty. The icon
 * is decoded from a file already saved locally, falling back to the app icon. Removal only matches
 * when the title and launch intent equal those used at creation, so the create and delete methods
 * build the same extras.
 */
package com.hr.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import com.hr.activity.ShopsActivity;
import com.hr.entity.ShopEntity;
import com.jalmevex.zibo.R;

import java.io.File;

public class ShortCut {
	/**
	 * Kept across calls. If the icon file is missing or cannot be decoded, the default icon
	 * resource is used instead.
	 */
	private Bitmap bt;

	public void creatShortCut(Activity activity, ShopEntity shop) {

		Intent intentshortcut = new Intent("android.intent.action.CREATE_SHORTCUT");
		// This component is replaced by the setClass below, so the shortcut launches
		// ShopsActivity.
		intentshortcut.setClass(activity, activity.getClass());
		// formtype 0 and shopid are what ShopsActivity receives when the shortcut is tapped.
		intentshortcut.putExtra("formtype", 0);
		intentshortcut.putExtra("shopid", shop.getShopid());
		intentshortcut.setClass(activity, ShopsActivity.class);

		// 准备建立快捷方式
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

		// duplicate=false asks the launcher not to add a second shortcut with the same name.
		shortcut.putExtra("duplicate", false);
		// getSavename() must not be null, since equals is called on it directly.
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				shop.getSavename().equals("") ? shop.getShopname() : shop
						.getSavename());
		if (shop.getSavehttpicon() != null
				&& !shop.getSavehttpicon().equals("")) {
			// Only an icon file already saved under SAVE_ROOT_AD is used, named from the icon URL;
			// nothing is downloaded here.
			File f = new File(Constants.SAVE_ROOT_AD + "/"
					+ Utils.getUrlImageName(shop.getSavehttpicon()));
			// Reset so that a bitmap from an earlier call is never reused for another shop.
			bt = null;
			if (f.exists()) {
				bt = BitmapFactory.decodeFile(f.getAbsolutePath());
			}
			// A missing or undecodable file leaves bt null, which selects the bundled icon.
			if (bt != null) {
				shortcut.putExtra("android.intent.extra.shortcut.ICON", bt);
			} else {
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
						Intent.ShortcutIconResource.fromContext(activity, R.drawable.icon));
			}
		} else {
			Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource
					.fromContext(activity, R.drawable.icon);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		}
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intentshortcut);
		// 发送广播
		activity.sendBroadcast(shortcut);
	}

	/**
	 * Rebuilds the creation intent (action, extras and ShopsActivity) so the launcher can match
	 * and remove the shortcut by title and intent.
	 */
	public void deleteShortCut(Activity activity, ShopEntity shop) {

		Intent shortcut = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");

		String title = shop.getSavename().equals("") ? shop.getShopname()
				: shop.getSavename();
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

		Intent intent = new Intent("android.intent.action.CREATE_SHORTCUT");
		intent.putExtra("formtype", 0);
		intent.putExtra("shopid", shop.getShopid());
		intent.setClass(activity, ShopsActivity.class);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

		// 发送广播
		activity.sendBroadcast(shortcut);

	}

	/**
	 * Same as deleteShortCut, except the launch intent has no action, so it matches shortcuts
	 * whose intent was created without one.
	 */
	public void deleteShortCutelse(Activity activity, ShopEntity shop) {

		Intent shortcut = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");

		String title = shop.getSavename().equals("") ? shop.getShopname()
				: shop.getSavename();
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

		Intent intent = new Intent();
		intent.putExtra("formtype", 0);
		intent.putExtra("shopid", shop.getShopid());
		intent.setClass(activity, ShopsActivity.class);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

		// 发送广播
		activity.sendBroadcast(shortcut);

	}

	/*
	 * 判断shortcut是否已经存在
	 */
	public boolean hasShortcut(Activity activity, String shortcutName) {
		boolean result = false;
		String url = "";
		// Build.VERSION.SDK is a string and is parsed here. Versions before FROYO query the
		// launcher provider; later versions query launcher2.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			url = "content://com.android.launcher.settings/favorites?notify=true";
		} else {
			url = "content://com.android.launcher2.settings/favorites?notify=true";
		}
		ContentResolver resolver = activity.getContentResolver();
		// Matches rows whose title equals shortcutName exactly. The cursor can be null, for
		// example when the provider is absent.
		Cursor cursor = resolver.query(Uri.parse(url), null, "title=?",
				new String[] { shortcutName }, null);

		// True when at least one row matches; the cursor is closed on both paths.
		if (cursor != null && cursor.moveToFirst()) {
			cursor.close();
			result = true;
		} else {
			if (cursor != null) {
				cursor.close();
			}
			result = false;
		}
		return result;
	}
}
