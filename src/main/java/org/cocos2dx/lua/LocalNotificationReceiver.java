/*
 * Posts a local notification for each broadcast this receiver gets, reading the id and text from
 * intent extras. The one message fills the ticker, title, text and info lines, and the launcher
 * icon serves as both large and small icon. A tap opens AppActivity, moving a running instance to
 * the front, and dismisses the notification.
 */
package org.cocos2dx.lua;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;

import com.rekoo.senkistrike.android.R;

/**
 * 通知接收
 */

public class LocalNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id falls back to 0, and notify replaces any shown notification with the same
        // id, so such broadcasts show only the latest message.
        int id = intent.getIntExtra("notification_id", 0);
        String message = intent.getStringExtra("message");
        Intent bootIntent = new Intent(context, AppActivity.class);
        bootIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent with fresh extras, and
        // FLAG_IMMUTABLE keeps others from changing its intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, bootIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Bitmap sLargeBmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        Bitmap sSmallBmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentIntent(contentIntent);
        builder.setLargeIcon(sLargeBmp);//下拉下拉列表里面的图标（大图标）
        builder.setSmallIcon(Icon.createWithBitmap(sSmallBmp));//设置小图标
        builder.setTicker(message);//在顶部状态栏中的提示信息
        builder.setContentInfo(message);
        builder.setContentTitle(message);
        builder.setContentText(message);
        builder.setPriority(Notification.PRIORITY_MAX);//设置该通知优先级
        builder.setVisibility(Notification.VISIBILITY_PRIVATE);
        builder.setAutoCancel(true);//设置这个标志当用户单击面板就可以让通知将自动取消
        Notification notify = builder.build();

        NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mManager.notify(id, notify);
    }
}
