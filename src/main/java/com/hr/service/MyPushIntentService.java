/*
 * Handles push messages from the Umeng service. onMessage parses the "body" extra into a UMessage,
 * posts a notification through showNotification and, when the message's custom field holds an
 * order id, opens the order details screen at once. Both methods first use AppManager to remove an
 * order details screen that is currently on top, so the new one replaces it instead of stacking.
 * Tapping the notification opens order details for a non-empty id and the logo screen otherwise.
 */
package com.hr.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.hr.activity.LogoActivity;
import com.hr.activity.MyOrderDetailsAcitivity;
import com.hr.util.AppManager;
import com.umeng.common.message.Log;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;
import com.jalmevex.zibo.R;

import org.json.JSONObject;

/**
 * 自定义推送消息处理服务。
 */
public class MyPushIntentService extends UmengBaseIntentService {

    private final static String TAG = MyPushIntentService.class.getName();

    @Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
        try {
            //获取消息主体
            String message = intent.getStringExtra("body");

            //将消息主体变成json对象
            UMessage msg = new UMessage(new JSONObject(message));
            Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>message=" + message);
            Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>custom=" + msg.custom);
            showNotification(R.drawable.icon, msg.title, msg.title, msg.text, msg.custom);

            // A null or empty custom value opens no screen here; only the notification is posted.
            if (msg.custom == null || msg.custom.equals("")) {
            } else {
                if (AppManager.getAppManager().currentActivity().getClass().equals(MyOrderDetailsAcitivity.class)) {
                    AppManager.getAppManager().removeLastActivity();
                }
                Intent statusactivity = new Intent(getApplicationContext(), MyOrderDetailsAcitivity.class);// 自定义打开的界面
                statusactivity.putExtra("orderid", msg.custom);
                // A service has no activity task of its own, so the new-task flag is needed to
                // start a screen from it.
                statusactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(statusactivity);
            }
        } catch (Exception e) {
            // A body that is not valid JSON throws before showNotification runs, so such a message
            // is only logged.
            Log.e(TAG, e.getMessage());
        }
    }

    // 通知栏显示消息
    @SuppressWarnings("deprecation")
	public void showNotification(int icon, String tickertext, String title, String content, String orderid) {
        // 获取NotificationManager实例
        NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // 实例化Notification
        Notification notification = new Notification(icon, tickertext, System.currentTimeMillis());
        // Tapping clears the notification, and DEFAULT_ALL adds sound, vibration and lights.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_ALL;
        // 用户点击消息后启动的界面
        Intent appIntent = null;
        if (orderid == null || orderid.equals("")) {
            appIntent = new Intent(this, LogoActivity.class);
            appIntent.putExtra("orderid", orderid);
            appIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            if (AppManager.getAppManager().currentActivity().getClass().equals(MyOrderDetailsAcitivity.class)) {
                AppManager.getAppManager().removeLastActivity();
            }
            appIntent = new Intent(getApplicationContext(), MyOrderDetailsAcitivity.class);// 自定义打开的界面
            appIntent.putExtra("orderid", orderid);
            appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The current time cast to int serves as both the request code and the notification id, so
        // each message gets its own notification and PendingIntent instead of replacing the
        // previous one.
        int notifyId = (int) System.currentTimeMillis();
        PendingIntent contentIntent = PendingIntent.getActivity(this, notifyId, appIntent, 0);
        notification.setLatestEventInfo(this, title, content, contentIntent);
        // 发出通知
        notificationManager.notify(notifyId, notification);
    }

}
