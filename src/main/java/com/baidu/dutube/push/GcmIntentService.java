/*
 * Turns incoming push-message extras into a custom notification that opens MainActivity, and
 * handles each intent on the IntentService worker thread. A message is shown only if its "la"
 * language matches CategoryUtils.getLanguage() and its type is non-empty. The type then selects
 * one of two branches, video page or topic page. Each branch first drops the message when
 * PushMessageFilter.markSeen returns true for its key text. It then builds a RemoteViews layout,
 * posts it under the static sNotificationId, advances that counter, and logs a "receiveinfo"
 * analytics event.
 */
package com.baidu.dutube.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.util.BitmapUtils;
import com.baidu.dutube.util.CategoryUtils;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.main.MainApplication;
import com.baidu.musicplusvideos.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * IntentService delivers intents one at a time to onHandleIntent on a single worker thread, so
 * within this service the fields below are only touched from that thread.
 */
public class GcmIntentService extends IntentService {
    public GcmIntentService() {
        // The name passed to super is used for the worker thread.
        super("GcmIntentService");
    }

    private NotificationManager notificationManager;
    NotificationCompat.Builder builder;
    private NotificationCompat.Builder notificationBuilder;

    public static final String TAG = "GcmIntentService";

    public static final String VIDEO_PAGE_TYPE = "videopage";

    public static final String TOPIC_PAGE_TYPE = "topicpage";

    public static final String PUSH_VIDEO_KEY = "push_video";

    public static final int DEFAULT_FLAG = 1;

    public static final String PUSH_ID_KEY = "push_id";

    public static final String IMG_KEY = "img";

    public static final String DESC_KEY = "desc";

    public static final String TITLE_KEY = "title";

    public static final String COLLAPSE_KEY = "collapse_key";

    public static final String URL_KEY = "url";

    public static final String URL_ID_KEY = "urlid";

    public static final String DATA_KEY = "data";

    public static final String TYPE_KEY = "type";

    public static String sPushId = null;

    public static String sSourceTag = "yuliu";

    /**
     * Serves as both the notification id and the PendingIntent request code, and grows by one per
     * shown notification. For example, the first push uses 100 and the next uses 101, so a new
     * push adds a notification instead of replacing the last one. Being static, it starts again at
     * 100 when the class is loaded in a new process.
     */
    public static int sNotificationId = 100;

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            handlePushMessage(extras);
        }
    }

    private void handlePushMessage(Bundle bundle) {
        // A null or empty language, or one that differs from the app's current language, ends
        // handling silently with no notification and no analytics.
        String bundleLanguage = bundle.getString("la");
        if (!TextUtils.isEmpty(bundleLanguage) && bundleLanguage.equals(CategoryUtils.getLanguage())) {
            String pushType = bundle.getString(TYPE_KEY);
            if (!TextUtils.isEmpty(pushType)) {
                // Read from the "url" extra and logged as push_id in both branches. In the topic
                // branch the opened intent's url extra is taken from the "push_id" key instead.
                String pushId = bundle.getString(URL_KEY);
                notificationManager = (NotificationManager)
                        this.getSystemService(Context.NOTIFICATION_SERVICE);

                String title = bundle.getString(TITLE_KEY);

                if (pushType.equals(VIDEO_PAGE_TYPE)) {
                    String imgUrl = bundle.getString(IMG_KEY);
                    String desc = bundle.getString(DESC_KEY);
                    // Video pushes are de-duplicated by their description text, so a repeat of the
                    // same description is dropped before any image is fetched.
                    if (PushMessageFilter.INSTANCE.markSeen(desc)) {
                        // all the same, no need to push again
                        return;
                    }
                    String urlId = bundle.getString(URL_ID_KEY);
                    String data = bundle.getString(DATA_KEY);
                    // The fetched bitmap becomes the large custom icon of the video layout, and
                    // the app launcher icon fills the second image slot.
                    Bitmap bitmap = BitmapUtils.fetchBitmap(imgUrl);
                    RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.push_message_layout);
                    contentView.setImageViewBitmap(R.id.custom_icon, bitmap);
                    contentView.setTextViewText(R.id.tv_custom_content, desc);
                    // Time shown in the notification is the local receive time in 24-hour form,
                    // e.g. 14:05, formatted with the default locale and time zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    String nowDate = sdf.format(new Date(System.currentTimeMillis()));
                    contentView.setTextViewText(R.id.tv_custom_time, nowDate);
                    contentView.setImageViewResource(R.id.dutube_icon, R.drawable.ic_launcher);

                    // The tap intent carries every field MainActivity needs to open the pushed
                    // item, including the type so it can tell video pages from topic pages.
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra(TITLE_KEY, title);
                    intent.putExtra(URL_KEY, pushId);
                    intent.putExtra(URL_ID_KEY, urlId);
                    intent.putExtra(DESC_KEY, desc);
                    intent.putExtra(DATA_KEY, data);
                    intent.putExtra(TYPE_KEY, pushType);
                    // Using the current counter as request code gives each notification its own
                    // PendingIntent. If the code were shared, FLAG_UPDATE_CURRENT would overwrite
                    // the extras of an earlier notification's intent with the newest ones.
                    PendingIntent contentIntent = PendingIntent.getActivity(MainApplication.getInstance().getApplicationContext(),
                            sNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder = new NotificationCompat.Builder(this);
                    notificationBuilder.setContent(contentView)
                            .setContentIntent(contentIntent)
                            .setWhen(System.currentTimeMillis())
                            .setTicker(getString(R.string.push_message_title))
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setOngoing(false)
                            .setAutoCancel(true)
                            .setSmallIcon(R.drawable.ic_launcher);
                    Notification notification = notificationBuilder.build();
                    // The custom view is set on the built Notification as well as through the
                    // builder.
                    notification.contentView = contentView;
                    // getSystemService can return null. In that case nothing is posted, the
                    // counter does not move and no analytics event is logged.
                    if (notificationManager != null) {
                        // A failure in notify is only printed. The counter still advances and the
                        // receive event is still logged.
                        try {
                            notificationManager.notify(sNotificationId, notification);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sNotificationId += 1;
                        HashMap<String, String> pushParam = new HashMap<String, String>(3);
                        pushParam.put(PUSH_ID_KEY, pushId);
                        Analytics.logEvent("app", "receiveinfo", pushParam);
                    }
                } else if (pushType.equals(TOPIC_PAGE_TYPE)) {
                    String urlId = bundle.getString(URL_ID_KEY);
                    // Topic pushes are de-duplicated by title rather than description.
                    if (PushMessageFilter.INSTANCE.markSeen(title)) {
                        // all the same, no need to push again
                        return;
                    }
                    String data = bundle.getString(DATA_KEY);
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra(TITLE_KEY, title);
                    // The url extra here is filled from the "push_id" bundle key, not from the
                    // "url" key used in the video branch.
                    intent.putExtra(URL_KEY, bundle.getString(PUSH_ID_KEY));
                    intent.putExtra(DATA_KEY, data);
                    intent.putExtra(TYPE_KEY, pushType);
                    PendingIntent contentIntent = PendingIntent.getActivity(MainApplication.getInstance().getApplicationContext(),
                            sNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.topic_push_message_layout);
                    // Topic notifications use the launcher icon and download no image.
                    contentView.setImageViewResource(R.id.custom_icon, R.drawable.ic_launcher);
                    contentView.setTextViewText(R.id.tv_custom_content, title);
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    String nowDate = sdf.format(new Date(System.currentTimeMillis()));
                    contentView.setTextViewText(R.id.tv_custom_time, nowDate);
                    notificationBuilder = new NotificationCompat.Builder(this);
                    notificationBuilder.setContent(contentView)
                            .setContentIntent(contentIntent)
                            .setWhen(System.currentTimeMillis())
                            .setTicker(getString(R.string.push_message_title))
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setOngoing(false)
                            .setAutoCancel(true)
                            .setSmallIcon(R.drawable.ic_launcher);
                    Notification notification = notificationBuilder.build();
                    notification.contentView = contentView;
                    if (notificationManager != null) {
                        try {
                            notificationManager.notify(sNotificationId, notification);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sNotificationId += 1;
                        // Unlike the video branch, the topic event also records the push type.
                        HashMap<String, String> pushParam = new HashMap<String, String>(4);
                        pushParam.put(PUSH_ID_KEY, pushId);
                        pushParam.put(TYPE_KEY, pushType);
                        Analytics.logEvent("app", "receiveinfo", pushParam);
                    }
                }

            }
        }
    }

}
