package com.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hr.DHotelApplication;
import com.hr.activity.LoginActivity;
import com.hr.activity.MainActivity;
import com.hr.activity.MyActivity;
import com.hr.activity.TabHostActivity;
import com.hr.entity.CommEntity;
import com.hr.entity.LocalEntity;
import com.hr.util.Myshared;
import com.hr.wheelview.WheelView;
import com.hr.widgets.XListView;
import com.jalmevex.zibo.R;

import portalserver.PortalServer;

/**
 * 同城活动: its jobs, each run from the home's local-events entry or the "my" tab, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalTest {

	// ---------------------------------------------------------------- jobs

	/** The home's 同城活动 entry lists the city's events newest first; 附近, 热门 and a category from 全部 list them again. */
	@Test
	public void localEventsHomeTabsAndCategories() throws Exception {
		TabActivity tabs = startTabs();
		Activity local = openLocal(tabs);
		assertEquals("同城活动", title(local));
		ListView list = waitTitles(local, R.id.tv_title, strings("亲子陶艺体验课", "周末齐山徒步", "周村古商城民俗游", "孝妇河净滩公益行", "博山美食品鉴会"));
		View first = row(list, 0);
		assertEquals("即将开始", text(first, R.id.tv_status));
		assertEquals("3人已报名", text(first, R.id.tv_bm));
		assertEquals("2030-06-01 14:00---2030-06-01 16:30", text(first, R.id.tv_time));
		AppRunner.picture(local, "local-list");

		local.findViewById(R.id.rb_fj).performClick();
		list = waitTitles(local, R.id.tv_title, strings("亲子陶艺体验课", "孝妇河净滩公益行", "周村古商城民俗游", "周末齐山徒步", "博山美食品鉴会"));
		local.findViewById(R.id.rb_rm).performClick();
		list = waitTitles(local, R.id.tv_title, strings("周末齐山徒步", "亲子陶艺体验课", "博山美食品鉴会", "周村古商城民俗游", "孝妇河净滩公益行"));

		local.findViewById(R.id.rb_all).performClick();
		AppRunner.idle(200);
		ListView cats = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("美食聚会", ((TextView) ((ViewGroup) cats.getAdapter().getView(3, null, cats)).getChildAt(0)).getText().toString());
		cats.performItemClick(null, 3, 0);
		list = waitTitles(local, R.id.tv_title, strings("博山美食品鉴会"));
	}

	/** A search from the events home lists what matches; the terms are kept newest first, reread on the next visit, and can be cleared. */
	@Test
	public void searchWithHistory() throws Exception {
		TabActivity tabs = startTabs();
		Activity local = openLocal(tabs);
		local.findViewById(R.id.btn_right_search).performClick();
		Activity search = AppRunner.follow(3000);
		assertEquals("搜索", title(search));
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("搜索内容不能为空!", ShadowToast.getTextOfLatestToast());

		type(search, R.id.seach_message, "古商城");
		search.findViewById(R.id.btn_search).performClick();
		Activity result = AppRunner.follow(3000);
		assertEquals("搜索结果", title(result));
		waitTitles(result, R.id.tv_title, strings("周村古商城民俗游"));
		type(search, R.id.seach_message, " 徒步 ");
		search.findViewById(R.id.btn_search).performClick();
		waitTitles(AppRunner.follow(3000), R.id.tv_title, strings("周末齐山徒步"));
		assertEquals(strings("徒步", "古商城"), history(search));

		local.findViewById(R.id.btn_right_search).performClick();
		Activity again = AppRunner.follow(3000);
		assertEquals(strings("徒步", "古商城"), history(again));
		list(again, R.id.listView1).performItemClick(null, 1, 0);
		assertEquals("古商城", text(again, R.id.seach_message));
		waitTitles(AppRunner.follow(3000), R.id.tv_title, strings("周村古商城民俗游"));
		AppRunner.picture(again, "local-search");

		ListView historyList = list(again, R.id.listView1);
		ViewGroup footer = (ViewGroup) historyList.getAdapter().getView(2, null, historyList);
		footer.getChildAt(0).performClick();
		assertEquals(strings(), history(again));
		local.findViewById(R.id.btn_right_search).performClick();
		assertEquals(strings(), history(AppRunner.follow(3000)));
	}

	/**
	 * An event's page shows its information; 感兴趣 marks and unmarks interest, 取消报名 cancels my sign-up, the place opens the
	 * map tab with it, the share button offers the event to other apps, and the report tab shows the organiser's report with the latest
	 * three comments. Closing the page works.
	 */
	@Test
	public void eventDetailInterestCancelSignUpShareReport() throws Exception {
		login();
		TabActivity tabs = startTabs();
		Activity local = openLocal(tabs);
		ActivityController<Activity> ctl = tapEvent(local, "周村古商城民俗游");
		Activity detail = ctl.get();
		assertEquals("活动详情", title(detail));
		List<String> seen = AppRunner.texts(detail);
		assertTrue(seen.toString(), seen.contains("组织者：王芳"));
		assertTrue(seen.toString(), seen.contains("2024-01-01 09:00~2035-12-31 18:00"));
		assertTrue(seen.toString(), seen.contains("免费"));
		assertTrue(seen.toString(), seen.contains("逛古商城，看非遗表演，尝周村烧饼。"));
		AppRunner.picture(detail, "local-detail");

		assertEquals("感兴趣", text(detail, R.id.btn_local_gxq));
		detail.findViewById(R.id.btn_local_gxq).performClick();
		waitText(detail, R.id.btn_local_gxq, "取消兴趣");
		assertEquals("感兴趣", ShadowToast.getTextOfLatestToast());
		assertEquals(1, mark("localInterests", 3, 1).getIntValue("status"));
		detail.findViewById(R.id.btn_local_gxq).performClick();
		waitText(detail, R.id.btn_local_gxq, "感兴趣");
		assertEquals("取消感兴趣", ShadowToast.getTextOfLatestToast());
		assertEquals(0, mark("localInterests", 3, 1).getIntValue("status"));

		assertEquals("取消报名", text(detail, R.id.btn_local_commit));
		detail.findViewById(R.id.btn_local_commit).performClick();
		waitText(detail, R.id.btn_local_commit, "我要报名");
		assertEquals("取消报名", ShadowToast.getTextOfLatestToast());
		assertEquals(0, mark("localRegs", 3, 1).getIntValue("status"));

		ShadowToast.reset();
		detail.findViewById(R.id.tv_message_address).performClick();
		AppRunner.idle(300);
		assertTrue(((RadioButton) detail.findViewById(R.id.rb_rm)).isChecked());
		assertEquals("周村区大街古商城", text(detail, R.id.adr));
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.left_quickmark_btn).performClick();
		Intent share = AppRunner.nextStarted(1000);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("周村古商城民俗游", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
		ctl.pause().stop().destroy();

		ctl = tapEvent(local, "博山美食品鉴会");
		final Activity ended = ctl.get();
		ended.findViewById(R.id.rb_fj).performClick();
		AppRunner.waitFor(() -> ended.findViewById(R.id.tv_cover_name) != null && text(ended, R.id.tv_cover_name).length() > 0
				&& ended.findViewById(R.id.listView1) != null && count(list(ended, R.id.listView1)) > 0, 15000);
		assertEquals("张小明", text(ended, R.id.tv_cover_name));
		assertTrue(text(ended, R.id.tv_cover_message).startsWith("本次品鉴会共有二十位吃货参加"));
		assertEquals(3, ((GridView) ended.findViewById(R.id.gv_cover_photo)).getAdapter().getCount());
		assertEquals(strings("下次什么时候办？", "人有点多，上菜稍慢。", "豆腐箱做得很地道。"), column(list(ended, R.id.listView1), R.id.comment_message));
		AppRunner.picture(ended, "local-report");
		ctl.pause().stop().destroy();
	}

	/** 我要报名 opens the sign-up form; sending it signs me up, the event page then shows me among the registrants, and so does the registrant list. */
	@Test
	public void signUpAndRegistrants() throws Exception {
		login();
		TabActivity tabs = startTabs();
		Activity local = openLocal(tabs);
		ActivityController<Activity> ctl = tapEvent(local, "周末齐山徒步");
		Activity detail = ctl.get();
		assertTrue(AppRunner.texts(detail).contains("(2人)"));
		assertEquals("我要报名", text(detail, R.id.btn_local_commit));
		detail.findViewById(R.id.btn_local_commit).performClick();
		Intent toEnroll = AppRunner.nextStarted(1000);
		Activity enroll = AppRunner.open(toEnroll);
		assertEquals("我要报名", title(enroll));
		assertEquals("费用：￥50", text(enroll, R.id.enroll_expenses));
		assertEquals("13800000001", text(enroll, R.id.enroll_tel));
		type(enroll, R.id.enroll_name, "张小明");
		enroll.findViewById(R.id.enroll_commit).performClick();
		AppRunner.waitFor(() -> enroll.isFinishing(), 15000);
		assertEquals("报名成功！", ShadowToast.getTextOfLatestToast());
		JSONObject reg = mark("localRegs", 1, 1);
		assertEquals(1, reg.getIntValue("status"));
		assertEquals("张小明", reg.getString("regname"));

		shadowOf(detail).receiveResult(toEnroll, shadowOf(enroll).getResultCode(), shadowOf(enroll).getResultIntent());
		waitText(detail, R.id.btn_local_commit, "取消报名");
		AppRunner.waitFor(() -> AppRunner.texts(detail).contains("(3人)"), 15000);
		assertTrue(AppRunner.texts(detail).toString(), AppRunner.texts(detail).contains("(3人)"));
		AppRunner.picture(detail, "local-enrolled");

		((AdapterView<?>) detail.findViewById(R.id.hv_message_bmuser)).performItemClick(null, 0, 0);
		final Activity entrants = AppRunner.follow(3000);
		AppRunner.waitFor(() -> title(entrants).equals("报名者(3人)"), 15000);
		assertEquals("报名者(3人)", title(entrants));
		assertEquals(strings("张小明", "王芳", "小李"), column(list(entrants, R.id.lv_income), R.id.tv_name));
		AppRunner.picture(entrants, "local-entrants");
	}

	/**
	 * "+" on the events home opens the form; with a title, times, a place from my addresses, a limit, a fee, a tag and a poster
	 * from the gallery it publishes the event, and the list shows it first. The organiser's 修改活动信息 then edits it.
	 */
	@Test
	public void publishAndEditEvent() throws Exception {
		login();
		photos();
		TabActivity tabs = startTabs();
		Activity local = openLocal(tabs);
		local.findViewById(R.id.btn_right_add).performClick();
		ActivityController<Activity> postCtl = openCtl(AppRunner.nextStarted(1000));
		Activity post = postCtl.get();
		assertEquals("发布活动", title(post));
		type(post, R.id.event_title, "马踏湖荷花摄影");
		int year = Calendar.getInstance().get(Calendar.YEAR);
		pickTime(post, R.id.choose_start_time, 1, 9);
		pickTime(post, R.id.choose_end_time, 1, 17);
		assertTrue(text(post, R.id.choose_start_time).matches((year + 1) + "-\\d\\d-\\d\\d 09:\\d\\d"));
		pickAddress(post, 0);
		assertEquals("华光路1号院3单元201", text(post, R.id.event_address));
		post.findViewById(R.id.yes).performClick();
		type(post, R.id.person_number, "20");
		type(post, R.id.consumption_per_person, "60");
		tag(post, "文化艺术").performClick();
		type(post, R.id.describe, "清晨的马踏湖，拍荷花与水鸟。");
		type(post, R.id.connection, "13800000001");
		type(post, R.id.reminder, "自备相机。");
		type(post, R.id.journey, "5:30湖边集合。");
		type(post, R.id.wears, "长焦镜头。");
		pickPoster(post, R.id.img1);
		assertEquals(View.VISIBLE, post.findViewById(R.id.img2).getVisibility());
		AppRunner.picture(post, "local-post");
		post.findViewById(R.id.btn_local_commit).performClick();
		AppRunner.waitFor(() -> post.isFinishing(), 10000);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JSONObject ev = find("localEvents", "id", 8);
		assertEquals("马踏湖荷花摄影", ev.getString("title"));
		assertEquals("华光路1号院3单元201", ev.getString("address"));
		assertEquals("118.0532", ev.getString("longitude"));
		assertEquals(3, ev.getIntValue("catid"));
		assertEquals(20, ev.getIntValue("confinenum"));
		assertEquals("60", ev.getString("expenses"));
		assertEquals("自备相机。", ev.getString("prompt"));
		assertEquals(1, ev.getJSONArray("pics").size());
		// The list hears the broadcast and reloads: the new event is the newest.
		AppRunner.waitFor(() -> "马踏湖荷花摄影".equals(first(list(local, R.id.lv_income))), 15000);
		assertEquals("马踏湖荷花摄影", text(row(list(local, R.id.lv_income), 0), R.id.tv_title));
		assertEquals("即将开始", text(row(list(local, R.id.lv_income), 0), R.id.tv_status));

		ActivityController<Activity> ctl = tapEvent(local, "马踏湖荷花摄影");
		Activity detail = ctl.get();
		assertEquals("修改活动信息", text(detail, R.id.btn_local_commit));
		detail.findViewById(R.id.btn_local_commit).performClick();
		Intent toEdit = AppRunner.nextStarted(1000);
		Activity edit = openCtl(toEdit).get();
		assertEquals("修改活动", title(edit));
		assertEquals("马踏湖荷花摄影", text(edit, R.id.event_title));
		assertTrue(((CheckBox) tag(edit, "文化艺术")).isChecked());
		type(edit, R.id.event_title, "马踏湖荷花摄影（第二期）");
		pickPoster(edit, R.id.img1);
		edit.findViewById(R.id.btn_local_commit).performClick();
		AppRunner.waitFor(() -> edit.isFinishing(), 10000);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("马踏湖荷花摄影（第二期）", ev.getString("title"));
		assertEquals(3, ev.getIntValue("catid"));
		assertEquals(text(detail, R.id.tv_message_time), ev.getString("begintime") + "~" + ev.getString("endtime"));
		shadowOf(detail).receiveResult(toEdit, shadowOf(edit).getResultCode(), null);
		assertTrue(detail.isFinishing());
		AppRunner.waitFor(() -> "马踏湖荷花摄影（第二期）".equals(first(list(local, R.id.lv_income))), 15000);
		assertEquals("马踏湖荷花摄影（第二期）", column(list(local, R.id.lv_income), R.id.tv_title).get(0));
	}

	/**
	 * After my event has ended its page offers 发布活动报道; the report takes a text, a video link and photos picked from an album
	 * (one dropped again in the viewer), and is published.
	 */
	@Test
	public void publishReportWithPhotos() throws Exception {
		login();
		photos();
		TabActivity tabs = startTabs();
		Activity local = openLocal(tabs);
		Activity detail = tapEvent(local, "孝妇河净滩公益行").get();
		assertEquals("发布活动报道", text(detail, R.id.btn_local_commit));
		detail.findViewById(R.id.btn_local_commit).performClick();
		Activity report = AppRunner.follow(1000);
		assertEquals("发布活动报道", title(report));
		report.findViewById(R.id.send).performClick();
		assertEquals("请输入发布内容！", ShadowToast.getTextOfLatestToast());
		type(report, R.id.content, "三十位志愿者捡拾垃圾二十余袋，河滩焕然一新。");
		type(report, R.id.urledidt, "http://wap.portal.example/video/xiaofuhe.htm");

		ActivityController<Activity> reportCtl = pickPhotos(report, 0, 0, 1);
		report = reportCtl.get();
		assertEquals("三十位志愿者捡拾垃圾二十余袋，河滩焕然一新。", text(report, R.id.content));
		GridView grid = (GridView) report.findViewById(R.id.gridview);
		assertEquals(3, grid.getAdapter().getCount());
		AppRunner.picture(report, "local-report-form");

		grid.performItemClick(null, 0, 0);
		reportCtl.pause();
		Activity zoom = AppRunner.follow(1000);
		assertEquals("1/2", title(zoom));
		zoom.findViewById(R.id.zoom_delete).performClick();
		assertEquals("1/1", title(zoom));
		zoom.findViewById(R.id.gohome_btn).performClick();
		assertTrue(zoom.isFinishing());
		reportCtl.resume();
		assertEquals(2, grid.getAdapter().getCount());

		final Activity sent = report;
		report.findViewById(R.id.send).performClick();
		AppRunner.waitFor(() -> sent.isFinishing(), 10000);
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
		JSONObject r = find("localReports", "activitiesid", 5);
		assertEquals("三十位志愿者捡拾垃圾二十余袋，河滩焕然一新。", r.getString("content"));
		assertEquals("http://wap.portal.example/video/xiaofuhe.htm", r.getString("videourl"));
		assertEquals(1, r.getJSONArray("pics").size());
	}

	/** A photo taken while the report form was recreated behind the camera is still added on return. */
	@Test
	public void aPhotoTakenWhileTheReportFormWasRecreatedIsAdded() throws Exception {
		login();
		Robolectric.setupContentProvider(TailorOrderTest.Media.class, "media");
		Activity detail = tapEvent(openLocal(startTabs()), "孝妇河净滩公益行").get();
		detail.findViewById(R.id.btn_local_commit).performClick();
		Activity report = AppRunner.follow(1000);
		((GridView) report.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		int camera = shadowOf(report).getNextStartedActivityForResult().requestCode;
		Activity back = AppRunner.recreate(report);
		shadowOf(back).callOnActivityResult(camera, Activity.RESULT_OK, null);
		assertEquals(2, ((GridView) back.findViewById(R.id.gridview)).getAdapter().getCount());
	}

	/**
	 * On the report tab 评论 opens the comment form, which takes a text and a photo from an album; 展开全部评论 lists every comment
	 * with its replies, where I answer a comment and a reply.
	 */
	@Test
	public void commentsWithPhotosAndReplies() throws Exception {
		login();
		photos();
		TabActivity tabs = startTabs();
		Activity local = openLocal(tabs);
		ActivityController<Activity> ctl = tapEvent(local, "周末齐山徒步");
		final Activity detail = ctl.get();
		detail.findViewById(R.id.rb_fj).performClick();
		AppRunner.waitFor(() -> detail.findViewById(R.id.listView1) != null && count(list(detail, R.id.listView1)) == 1, 15000);
		assertEquals(strings("需要自带登山杖吗？"), column(list(detail, R.id.listView1), R.id.comment_message));
		detail.findViewById(R.id.tv_cover_pl).performClick();
		Activity comment = AppRunner.follow(1000);
		assertEquals("发表评论", title(comment));
		type(comment, R.id.content, "带孩子可以参加吗？");
		comment = pickPhotos(comment, 1, 0).get();
		assertEquals("带孩子可以参加吗？", text(comment, R.id.content));
		final Activity sent = comment;
		comment.findViewById(R.id.send).performClick();
		AppRunner.waitFor(() -> sent.isFinishing(), 10000);
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		JSONObject c = find("localComments", "id", 9);
		assertEquals("带孩子可以参加吗？", c.getString("content"));
		assertEquals(1, c.getIntValue("activitiesid"));
		assertEquals(1, c.getJSONArray("pics").size());

		ctl.pause().resume();
		AppRunner.waitFor(() -> count(list(detail, R.id.listView1)) == 2, 15000);
		assertEquals(strings("带孩子可以参加吗？", "需要自带登山杖吗？"), column(list(detail, R.id.listView1), R.id.comment_message));
		ListView tab = list(detail, R.id.listView1);
		tab.getAdapter().getView(tab.getHeaderViewsCount() + 2, null, tab).performClick();
		final Activity all = AppRunner.follow(1000);
		assertEquals("全部评论", title(all));
		waitTitles(all, R.id.comment_message, strings("带孩子可以参加吗？", "需要自带登山杖吗？"));
		View asked = row(list(all, R.id.lv_income), 1);
		assertEquals(strings("淄博户外俱乐部：建议带上，下山省力。"), replies(asked));
		AppRunner.picture(all, "local-comments");

		asked.findViewById(R.id.comment_reply).performClick();
		reply("谢谢，我去买一根。");
		ViewGroup lines = (ViewGroup) asked.findViewById(R.id.comment_comms_ll);
		lines.getChildAt(0).performClick();
		reply("请问集合点有停车场吗？");
		((XListView.IXListViewListener) all).onRefresh();
		AppRunner.waitFor(() -> ((CommEntity) rows(list(all, R.id.lv_income)).getItem(1)).getCommens().size() == 3, 15000);
		assertEquals(strings("淄博户外俱乐部：建议带上，下山省力。", "张小明：谢谢，我去买一根。", "张小明\u00a0回复\u00a0淄博户外俱乐部：请问集合点有停车场吗？"),
				replies(row(list(all, R.id.lv_income), 1)));
	}

	/** The "my" tab's 我的活动 shows my sign-ups, my interests and what I published, each with its badge. */
	@Test
	public void myEvents() throws Exception {
		login();
		TabActivity tabs = startTabs();
		Activity my = tab(tabs, MyActivity.class);
		my.findViewById(R.id.ll_myevent).performClick();
		Activity mine = AppRunner.follow(3000);
		assertEquals("我的活动", title(mine));
		ListView list = waitTitles(mine, R.id.event_tv_title, strings("周村古商城民俗游", "周末齐山徒步"));
		assertEquals("2024-03-08 12:00", text(row(list, 0), R.id.event_tv_canyu_time));
		assertTrue(AppRunner.texts(row(list, 0)).toString(), !AppRunner.texts(row(list, 0)).toString().contains("null"));
		AppRunner.picture(mine, "my-events");

		mine.findViewById(R.id.rb_fj).performClick();
		list = waitTitles(mine, R.id.event_tv_title, strings("亲子陶艺体验课", "周末齐山徒步"));

		mine.findViewById(R.id.rb_rm).performClick();
		list = waitTitles(mine, R.id.event_tv_title, strings("亲子陶艺体验课", "孝妇河净滩公益行", "博山美食品鉴会"));

		list.performItemClick(null, 1, 0);
		Activity detail = openCtl(AppRunner.nextStarted(1000)).get();
		assertEquals("修改活动信息", text(detail, R.id.btn_local_commit));
	}

	// ---------------------------------------------------------------- rules and error paths

	/** The list pages by ten: 查看更多 adds the rest, and once the events run out another tap adds nothing. */
	@Test
	public void eventListPagesByTen() throws Exception {
		TabActivity tabs = startTabs();
		JSONArray events = data().getJSONArray("localEvents");
		for (int i = 0; i < 10; i++) {
			JSONObject copy = find("localEvents", "id", 3).clone();
			copy.put("id", 100 + i);
			copy.put("title", "周村古商城民俗游 第" + (i + 1) + "场");
			copy.put("createtime", "2019-01-" + (10 + i) + " 08:00");
			events.add(copy);
		}
		Activity local = openLocal(tabs);
		ListView list = list(local, R.id.lv_income);
		assertEquals(10, count(list));
		assertEquals("博山美食品鉴会", column(list, R.id.tv_title).get(4));
		footer(list).performClick();
		AppRunner.waitFor(() -> count(list(local, R.id.lv_income)) == 15, 15000);
		assertEquals(15, count(list));
		assertEquals("周村古商城民俗游 第1场", column(list, R.id.tv_title).get(14));
		footer(list).performClick();
		AppRunner.idle(1500);
		assertEquals(15, count(list));
	}

	/** Logged out, publishing, signing up, marking interest and commenting each open the login screen instead. */
	@Test
	public void loggedOutIsSentToLogin() throws Exception {
		TabActivity tabs = startTabs();
		Activity local = openLocal(tabs);
		local.findViewById(R.id.btn_right_add).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Intent login = AppRunner.nextStarted(1000);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("no", login.getStringExtra("type"));

		final Activity detail = tapEvent(local, "周末齐山徒步").get();
		detail.findViewById(R.id.btn_local_commit).performClick();
		assertEquals(LoginActivity.class.getName(), AppRunner.nextStarted(1000).getComponent().getClassName());
		detail.findViewById(R.id.btn_local_gxq).performClick();
		assertEquals(LoginActivity.class.getName(), AppRunner.nextStarted(1000).getComponent().getClassName());
		detail.findViewById(R.id.rb_fj).performClick();
		AppRunner.waitFor(() -> detail.findViewById(R.id.tv_cover_pl) != null, 2000);
		ShadowToast.reset();
		detail.findViewById(R.id.tv_cover_pl).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), AppRunner.nextStarted(1000).getComponent().getClassName());
		assertEquals(10, data().getJSONArray("localRegs").size()); // the seed's ten sign-ups, none added
	}

	/** The event form names the first thing missing, in order, and sends nothing until all is there. */
	@Test
	public void publishFormChecksEachFieldInTurn() throws Exception {
		login();
		TabActivity tabs = startTabs();
		Activity local = openLocal(tabs);
		local.findViewById(R.id.btn_right_add).performClick();
		Activity post = openCtl(AppRunner.nextStarted(1000)).get();
		commitSays(post, "请填写活动名称！");
		type(post, R.id.event_title, "周末读书会");
		commitSays(post, "请选择活动开始时间！");
		pickTime(post, R.id.choose_start_time, 1, 9);
		commitSays(post, "请选择活动结束时间！");
		pickTime(post, R.id.choose_end_time, 1, 8);
		commitSays(post, "结束时间小于开始时间!");
		pickTime(post, R.id.choose_end_time, 1, 11);
		commitSays(post, "请填写活动地点！");
		pickAddress(post, 1);
		post.findViewById(R.id.yes).performClick();
		commitSays(post, "请填写限制人数！");
		type(post, R.id.person_number, "12");
		commitSays(post, "请填写人均费用！");
		type(post, R.id.consumption_per_person, "0");
		tag(post, "户外运动").performClick();
		commitSays(post, "请选择活动标签！");
		tag(post, "文化艺术").performClick();
		commitSays(post, "请上传活动海报，至少一张！");
		assertEquals(7, data().getJSONArray("localEvents").size());
	}

	/** A full event offers no sign-up; the sign-up form wants a name and a mobile number; the server refuses an ended event. */
	@Test
	public void fullAndEndedEventsRefuseSignUp() throws Exception {
		Myshared.saveData("token", "token-user-2");
		Myshared.saveData("userid", "2");
		Myshared.saveData("mobile", "13800000002");
		TabActivity tabs = startTabs();
		Activity local = openLocal(tabs);
		Activity full = tapEvent(local, "亲子陶艺体验课").get();
		assertEquals("已报满", text(full, R.id.btn_local_commit));
		assertTrue(!full.findViewById(R.id.btn_local_commit).isClickable());

		Activity ended = tapEvent(local, "博山美食品鉴会").get();
		ended.findViewById(R.id.btn_local_commit).performClick();
		Activity enroll = AppRunner.follow(1000);
		assertEquals("费用：￥120", text(enroll, R.id.enroll_expenses));
		type(enroll, R.id.enroll_name, " ");
		enroll.findViewById(R.id.enroll_commit).performClick();
		assertEquals("请输入姓名！", ShadowToast.getTextOfLatestToast());
		type(enroll, R.id.enroll_name, "小李");
		type(enroll, R.id.enroll_tel, "1380000");
		enroll.findViewById(R.id.enroll_commit).performClick();
		assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
		type(enroll, R.id.enroll_tel, "13800000002");
		enroll.findViewById(R.id.enroll_commit).performClick();
		AppRunner.waitFor(() -> "报名失败！".equals(ShadowToast.getTextOfLatestToast()), 15000);
		assertEquals("报名失败！", ShadowToast.getTextOfLatestToast());
		assertTrue(!enroll.isFinishing());
		assertEquals(null, mark("localRegs", 4, 2));
	}

	// ---------------------------------------------------------------- helpers

	/** The tab host as LogoActivity leaves it: the city and agent from the manifest and the WeChat id the server hands out. */
	static TabActivity startTabs() throws Exception {
		AppRunner.server();
		Bundle meta = DHotelApplication.getAppInfo().metaData;
		Myshared.saveData("provinceid", meta.getInt("PROVINCEID") + "");
		Myshared.saveData("cityid", meta.getInt("CITYID") + "");
		Myshared.saveData("areaid", meta.getInt("AREAID") + "");
		Myshared.saveData("agentid", meta.getInt("AGENTID") + "");
		Myshared.saveData("newagentid", meta.getInt("AGENTID") + "");
		Myshared.saveData("weixinid", "wx-portal-app");
		// The device's fix, as DHotelApplication's location listener stores it: 张店.
		Myshared.saveData("lon", "118.05");
		Myshared.saveData("lat", "36.81");
		TabActivity tabs = AppRunner.open(TabHostActivity.class);
		AppRunner.idle(300);
		return tabs;
	}

	/** Seed user 1 (张小明) logged in, as LoginActivity leaves the keys. */
	static void login() {
		Myshared.saveData("token", "token-user-1");
		Myshared.saveData("userid", "1");
		Myshared.saveData("mobile", "13800000001");
		Myshared.saveData("username", "周边云用户1");
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(TabActivity tabs, Class<T> cls) throws Exception {
		TabHost host = tabs.getTabHost();
		for (int i = 0; i < host.getTabWidget().getTabCount(); i++) {
			host.setCurrentTab(i);
			AppRunner.idle(100);
			if (cls.isInstance(tabs.getCurrentActivity())) {
				return (T) tabs.getCurrentActivity();
			}
		}
		throw new AssertionError("no tab " + cls);
	}

	/** Taps the home's 同城活动 entry and waits for the first page of events. */
	static Activity openLocal(TabActivity tabs) throws Exception {
		MainActivity home = tab(tabs, MainActivity.class);
		home.findViewById(R.id.main_local).performClick();
		final Activity local = AppRunner.follow(3000);
		AppRunner.waitFor(() -> count(list(local, R.id.lv_income)) > 0, 15000);
		return local;
	}

	/** Taps the form's 发布 and checks the toast. */
	static void commitSays(Activity post, String toast) {
		ShadowToast.reset();
		post.findViewById(R.id.btn_local_commit).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** The list's 查看更多 row. */
	static View footer(ListView list) {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** Picks a time in the form's wheel dialog: the year that many after this one, and the hour. */
	static void pickTime(Activity post, int label, int years, int hour) throws Exception {
		post.findViewById(label).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.year)).setCurrentItem(years);
		((WheelView) d.findViewById(R.id.hour)).setCurrentItem(hour);
		d.findViewById(R.id.sure).performClick();
	}

	/** Taps the place, and in my addresses the one at that row. */
	static void pickAddress(Activity post, int index) throws Exception {
		post.findViewById(R.id.event_address).performClick();
		Intent toAddress = AppRunner.nextStarted(1000);
		final Activity addresses = AppRunner.open(toAddress);
		AppRunner.waitFor(() -> count(list(addresses, R.id.lv_income)) > index, 15000);
		list(addresses, R.id.lv_income).performItemClick(null, index + 1, 0);
		shadowOf(post).receiveResult(toAddress, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
	}

	/** A poster slot: 选择本地图片 in the chooser, the gallery gives a photo, the cropper its 200x200 cut. */
	static void pickPoster(Activity post, int slot) throws Exception {
		post.findViewById(slot).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = AppRunner.nextStarted(1000);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(post).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		Intent crop = AppRunner.nextStarted(1000);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cut = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		cut.eraseColor(0xff3b8fd9);
		shadowOf(post).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cut));
	}

	/** The form's category tag with this name. */
	static View tag(Activity post, String name) {
		ViewGroup tags = (ViewGroup) post.findViewById(R.id.content);
		for (int i = 0; i < tags.getChildCount(); i++) {
			if (((TextView) tags.getChildAt(i)).getText().toString().equals(name)) {
				return tags.getChildAt(i);
			}
		}
		throw new AssertionError("no tag " + name);
	}

	/**
	 * From a photo form (report or comment): the add cell, 相册, the album at that row, the photos at those cells, 完成.
	 * The form closes on the way and the picker opens it again with the photos; returns that new screen.
	 */
	@SuppressWarnings("unchecked")
	static ActivityController<Activity> pickPhotos(Activity form, int album, int... cells) throws Exception {
		GridView grid = (GridView) form.findViewById(R.id.gridview);
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		AppRunner.idle(100);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		assertTrue(form.isFinishing());
		Activity buckets = AppRunner.follow(1000);
		assertEquals("相册", title(buckets));
		ListView list = list(buckets, R.id.bucket_list);
		assertEquals(strings("相机", "截图"), column(list, R.id.bucket_name));
		assertEquals(strings("2张", "1张"), column(list, R.id.bucket_count));
		list.performItemClick(null, album, 0);
		Activity choose = AppRunner.follow(1000);
		assertEquals(album == 0 ? "相机" : "截图", title(choose));
		assertEquals("完成(0/9)", text(choose, R.id.finish_btn));
		for (int cell : cells) {
			((GridView) choose.findViewById(R.id.gridview)).performItemClick(null, cell, 0);
		}
		assertEquals("完成(" + cells.length + "/9)", text(choose, R.id.finish_btn));
		choose.findViewById(R.id.finish_btn).performClick();
		Intent back = AppRunner.nextStarted(1000);
		return Robolectric.buildActivity((Class<Activity>) Class.forName(back.getComponent().getClassName()), back).setup();
	}

	/** Answers in the reply box that just opened, and waits for 回复成功!. */
	static void reply(String words) throws Exception {
		Dialog box = ShadowDialog.getLatestDialog();
		ViewGroup row = (ViewGroup) ((ViewGroup) box.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
		((TextView) row.getChildAt(0)).setText(words);
		row.getChildAt(1).performClick();
		AppRunner.waitFor(() -> "回复成功!".equals(ShadowToast.getTextOfLatestToast()), 15000);
		assertEquals("回复成功!", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
	}

	/** The reply lines under a comment row. */
	static List<String> replies(View commentRow) {
		ViewGroup lines = (ViewGroup) commentRow.findViewById(R.id.comment_comms_ll);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lines.getChildCount(); i++) {
			out.add(((TextView) lines.getChildAt(i)).getText().toString());
		}
		return out;
	}

	/**
	 * The device's photo library as the platform's media provider answers MediaStore queries: two photos in the album 相机 and one
	 * in 截图, real files on the device's storage.
	 */
	static void photos() throws Exception {
		Photos.rows.clear();
		String[][] shots = { { "1", "/DCIM/Camera/IMG_0001.jpg", "11", "相机" }, { "2", "/DCIM/Camera/IMG_0002.jpg", "11", "相机" },
				{ "3", "/Pictures/Screenshots/S_0001.png", "12", "截图" } };
		for (String[] shot : shots) {
			File f = new File(Environment.getExternalStorageDirectory(), shot[1]);
			f.getParentFile().mkdirs();
			Bitmap bm = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			bm.eraseColor(0xff000000 | (Integer.parseInt(shot[0]) * 0x503010));
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			Photos.rows.add(new Object[] { shot[0], f.getPath(), shot[2], shot[3] });
		}
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Photos());
	}

	/** MediaStore images: _id, _data, bucket_id, bucket_display_name (newest first, as ordered); one row by id when the uri names it. */
	public static class Photos extends ContentProvider {
		static final String[] COLUMNS = { "_id", "_data", "bucket_id", "bucket_display_name" };
		static final List<Object[]> rows = new ArrayList<Object[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String[] cols = projection == null ? COLUMNS : projection;
			MatrixCursor c = new MatrixCursor(cols);
			String id = uri.getLastPathSegment();
			for (Object[] r : rows) {
				if (id.matches("\\d+") && !id.equals(r[0])) {
					continue;
				}
				Object[] out = new Object[cols.length];
				for (int i = 0; i < cols.length; i++) {
					out[i] = r[Arrays.asList(COLUMNS).indexOf(cols[i])];
				}
				c.addRow(out);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/*";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Taps the event's row in the list and opens its page, waiting for it to load. */
	static ActivityController<Activity> tapEvent(Activity listScreen, String eventTitle) throws Exception {
		ListView list = list(listScreen, R.id.lv_income);
		int i = column(list, R.id.tv_title).indexOf(eventTitle);
		assertTrue(eventTitle, i >= 0);
		list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
		return openCtl(AppRunner.nextStarted(1000));
	}

	/** Opens an event page or the event form keeping its controller (to close it later), and waits until it has loaded. */
	@SuppressWarnings("unchecked")
	static ActivityController<Activity> openCtl(Intent intent) throws Exception {
		Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		final ActivityController<Activity> ctl = Robolectric.buildActivity(cls, intent).setup();
		AppRunner.waitFor(() -> loaded(ctl.get()), 15000);
		assertTrue(loaded(ctl.get()));
		return ctl;
	}

	/** An event page has its information tab, the event form its category tags. */
	static boolean loaded(Activity a) {
		View tabs = a.findViewById(R.id.fragment);
		View tags = a.findViewById(R.id.content);
		return tabs != null ? ((ViewGroup) tabs).getChildCount() > 0 : ((ViewGroup) tags).getChildCount() > 0;
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static void waitText(final Activity a, final int id, final String s) throws Exception {
		AppRunner.waitFor(() -> text(a, id).equals(s), 15000);
		assertEquals(s, text(a, id));
	}

	/** The search history rows as shown. */
	static List<String> history(Activity search) {
		ListView l = list(search, R.id.listView1);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows(l).getCount(); i++) {
			out.add(((TextView) ((ViewGroup) row(l, i)).getChildAt(0)).getText().toString());
		}
		return out;
	}

	/** A user's sign-up or interest record for an event in the server's state. */
	static JSONObject mark(String key, int event, int userid) throws Exception {
		JSONObject found = null;
		for (Object o : data().getJSONArray(key)) {
			JSONObject m = (JSONObject) o;
			if (m.getIntValue("activitiesid") == event && m.getIntValue("userid") == userid) {
				found = m;
			}
		}
		return found;
	}

	static JSONObject data() throws Exception {
		return PortalServer.start().data;
	}

	static JSONObject find(String key, String idKey, int id) throws Exception {
		for (Object o : data().getJSONArray(key)) {
			if (((JSONObject) o).getIntValue(idKey) == id) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title_name)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static List<String> strings(String... t) {
		List<String> out = new ArrayList<String>();
		for (String s : t) {
			out.add(s);
		}
		return out;
	}

	static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** What each row is about (an event's title, a comment's text), read from the row's data: cheap enough to poll. */
	static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < count(list); i++) {
			Object item = rows(list).getItem(i);
			out.add(item instanceof LocalEntity ? ((LocalEntity) item).getTitle()
					: item instanceof CommEntity ? ((CommEntity) item).getContent() : String.valueOf(item));
		}
		return out;
	}

	static String first(ListView list) {
		List<String> n = names(list);
		return n.isEmpty() ? null : n.get(0);
	}

	/** The rows a list shows (0 before it has an adapter). */
	static int count(ListView list) {
		return rows(list) == null ? 0 : rows(list).getCount();
	}

	/** Row i as the list draws it. */
	static View row(ListView list, int i) {
		return rows(list).getView(i, null, list);
	}

	/** One text of every row, as drawn. */
	static List<String> column(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows(list).getCount(); i++) {
			out.add(text(row(list, i), id));
		}
		return out;
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Waits until the rows of the screen's list (lv_income) show these texts, and checks they do. */
	static ListView waitTitles(final Activity a, final int id, final List<String> expected) throws Exception {
		AppRunner.waitFor(() -> list(a, R.id.lv_income) != null && expected.equals(names(list(a, R.id.lv_income))), 15000);
		ListView l = list(a, R.id.lv_income);
		assertEquals(expected, column(l, id));
		return l;
	}
}
