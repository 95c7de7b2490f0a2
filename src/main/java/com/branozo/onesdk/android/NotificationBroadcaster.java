/*
 * Turns a broadcast Intent into a posted system notification and, when a report URL is present,
 * sends a status report for it. onReceive copies the extras into instance fields and builds a
 * launch intent for the host app that carries the same identifiers. It resolves icons and an
 * optional custom expanded layout by resource name. It then uses either a notification channel
 * (Android 8+ with both channel id and name) or per-notification priority and sound.
 * postStatusReport runs last and reads notifyUrl, notifyType and generateParams from those fields,
 * so they must be filled before it is called.
 */
package com.branozo.onesdk.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branozo.onesdk.utils.NetworkVolleyManager;
import com.branozo.onesdk.utils.Utils;

import java.util.Calendar;

import org.json.JSONObject;

// Android 本地消息接收器 (Broadcaster: 广播者)
public class NotificationBroadcaster extends BroadcastReceiver {
    /**
     * Overwritten by onReceive on each broadcast and read later by the request body built in
     * postStatusReport.
     */
    private String notifyUid = null, notifyType = null,
            notifyKey = null, notifyUrl = null,
            bigContentTitle = "", generateParams = "",
            channelId = "", channelName = "", description = "";

    /**
     * Fire-and-forget POST to notifyUrl: both listeners ignore the outcome, so a failed report is
     * neither retried nor surfaced.
     */
    private void postStatusReport(final Context context) {
        StringRequest req = new StringRequest(Request.Method.POST, notifyUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        /* Do nothing */
                    }
                }) {
            @Override
            public byte[] getBody() {
                // The body is the generateParams JSON object with a data member added; for
                // example, notifyType "7" gives data {"sceneId":7,"statusId":0}. A missing or
                // non-numeric notifyType, or generateParams that is not a JSON object, makes the
                // catch below return null.
                JSONObject dataJson = new JSONObject();
                String requestJson = "";
                byte[] requestBytes = null;

                try {
                    dataJson.put("sceneId", Integer.valueOf(notifyType));
                    dataJson.put("statusId", 0);

                    JSONObject requestObject = new JSONObject(generateParams);
                    requestObject.put("data", dataJson);
                    requestJson = requestObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

                try {
                    // The JSON bytes go through Utils.compress and then Utils.reverseBytes, in
                    // that order; if either throws, requestBytes keeps whatever value was last
                    // assigned to it.
                    requestBytes = Utils.compress(requestJson.getBytes());
                    requestBytes = Utils.reverseBytes(requestBytes);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return requestBytes;
            }
        };

        // Queued on the shared Volley queue held by NetworkVolleyManager for this context.
        NetworkVolleyManager.getInstance(context).addToRequestQueue(req);
    }

    private boolean isQuietHours() {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);

        // Quiet from 23:00 through 08:59 local time: hour 22 is not quiet, while hours 23 and 8
        // are.
        return hour < 9 || hour > 22 ? true : false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = context.getPackageName();

        // Every shared field is reassigned on each broadcast, and an extra that is absent becomes
        // null.
        channelId = intent.getStringExtra("channelID");
        channelName = intent.getStringExtra("channelName");
        description = intent.getStringExtra("description");

        notifyUid = intent.getStringExtra("notifyUID");
        notifyType = intent.getStringExtra("notifyType");
        notifyKey = intent.getStringExtra("notifyKey");
        notifyUrl = intent.getStringExtra("notifyURL");
        bigContentTitle = intent.getStringExtra("bigContentTitle");
        generateParams = intent.getStringExtra("generateParams");

        int priority = intent.getIntExtra("notifyPriority", 0);
        int importance = intent.getIntExtra("notifyImport", NotificationManager.IMPORTANCE_DEFAULT);
        String largeIcon = intent.getStringExtra("notifyLargeIcon");
        // The extra key is read exactly as spelled here, so senders must use the same key.
        String smallIcon = intent.getStringExtra("norifySmallIcon");
        // Auto-cancel defaults to on (a missing extra reads as 1), while show-time defaults to off
        // (a missing extra reads as 0).
        boolean isAutoCancel = intent.getIntExtra("notifyAutoCancel", 1) > 0 ? true : false;
        boolean isShowTime = intent.getIntExtra("notifyShowWhen", 0) > 0 ? true : false;

        // Tapping the notification starts the app's launch activity in a new task, with the
        // notification identifiers attached as extras.
        Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        notificationIntent.putExtra("notifyUID", notifyUid);
        notificationIntent.putExtra("notifyType", notifyType);
        notificationIntent.putExtra("notifyKey", notifyKey);
        notificationIntent.putExtra("notifyURL", notifyUrl);
        notificationIntent.putExtra("generateParams", generateParams);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A random request code in 0..1000000 makes it unlikely that this PendingIntent matches an
        // earlier one with other extras; FLAG_CANCEL_CURRENT cancels any match it does hit before
        // creating the new one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int)(Math.round(Math.random() * 1000000)),
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Resources resources = context.getResources();
        // getIdentifier returns 0 when no resource has that name, which drives the fallback chain:
        // the named mipmap, then mf_ic_notification, then ic_launcher.
        int icon = smallIcon == null ? 0 : resources.getIdentifier(smallIcon, "mipmap", packageName);
        if (icon == 0) {
            icon = resources.getIdentifier("mf_ic_notification", "mipmap", packageName);
        }
        if (icon == 0) {
            icon = resources.getIdentifier("ic_launcher", "mipmap", packageName);
        }
        // These ids all resolve by name and are 0 when the app ships no such resource; the custom
        // layout below is used only if every one of them is non-zero.
        int recall_icon = resources.getIdentifier("mf_recall_notification", "drawable", packageName);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int recall_layout = resources.getIdentifier("recall_notification_layout", "layout", packageName);
        int recall_background = resources.getIdentifier("recall_free_stype_img", "id", packageName);
        int tv_title = resources.getIdentifier("recall_custom_content1", "id", packageName);
        int tv_msg = resources.getIdentifier("recall_custom_content2", "id", packageName);
        // bigContentTitle, when non-empty, replaces notifyTitle as the content title.
        String bigTitle = intent.getStringExtra("notifyTitle");
        if (!TextUtils.isEmpty(bigContentTitle)) {
            bigTitle = bigContentTitle;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(icon)
                    .setContentIntent(contentIntent)
                    .setContentTitle(bigTitle)
                    .setContentText(intent.getStringExtra("notifyContent"))
                    .setAutoCancel(isAutoCancel);

            if (!TextUtils.isEmpty(largeIcon)) {
                int drawableId = resources.getIdentifier(largeIcon, "mipmap", packageName);
                // A large icon is set only when its name resolves and its id differs from the
                // small icon's.
                if (drawableId != 0 && drawableId != icon) {
                    builder.setLargeIcon(BitmapFactory.decodeResource(resources, drawableId));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        builder.setLargeIcon(Icon.createWithResource(context, drawableId));
                    } else {
                        builder.setLargeIcon(BitmapFactory.decodeResource(resources, drawableId));
                    }
                }
            }

            if (isShowTime) {
                builder.setWhen(System.currentTimeMillis());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    builder.setShowWhen(true);
                }
            }

            // On Android 8+ with both a channel id and a name present, sound, vibration, lights
            // and DND bypass come from the channel; otherwise the notification's own priority and
            // sound are used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !TextUtils.isEmpty(channelId)
                    && !TextUtils.isEmpty(channelName)) {
                builder.setChannelId(channelId);

                // Importance outside 1..IMPORTANCE_MAX becomes IMPORTANCE_HIGH: 0 or 9 gives 4,
                // while the default of 3 is kept.
                importance = importance > NotificationManager.IMPORTANCE_MAX || importance <= 0 ?
                        NotificationManager.IMPORTANCE_HIGH : importance;

                NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
                channel.setDescription(description);
                channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                        Notification.AUDIO_ATTRIBUTES_DEFAULT);
                channel.setBypassDnd(true);
                channel.canBypassDnd();
                channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                channel.shouldShowLights();
                channel.enableLights(true);
                channel.canShowBadge();
                channel.enableVibration(true);
                channel.getAudioAttributes();
                channel.getGroup();
                notificationManager.createNotificationChannel(channel);
            } else {
                // Priority outside PRIORITY_MIN..PRIORITY_MAX (-2..2) becomes PRIORITY_MAX: 5 or
                // -3 gives 2, while the default of 0 is kept.
                priority = priority > Notification.PRIORITY_MAX || priority < Notification.PRIORITY_MIN ?
                        Notification.PRIORITY_MAX : priority;

                builder.setPriority(priority);
                // Without a channel, sound is chosen per notification by the local hour.
                if (isQuietHours()) {
                    // 静音
                    builder.setSound(null);
                } else {
                    // 有声
                    builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                }
            }

            // The custom expanded view is built only when every recall resource id resolved and
            // bigContentTitle is non-empty; otherwise remoteViews stays null.
            RemoteViews remoteViews = null;
            if (recall_icon != 0 && recall_layout != 0 && recall_background != 0 &&
                    tv_title != 0 && tv_msg != 0 && !TextUtils.isEmpty(bigContentTitle)) {
                remoteViews = new RemoteViews(packageName, recall_layout);
                remoteViews.setImageViewResource(recall_background, recall_icon);
                remoteViews.setTextViewText(tv_title, bigContentTitle);
                remoteViews.setTextViewText(tv_msg, intent.getStringExtra("notifyContent"));
            }

            // Android 7+ takes the custom view through the builder; older versions get it by
            // assigning bigContentView after build, which assigns null when no view was built.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && remoteViews != null) {
                builder.setCustomBigContentView(remoteViews);
            }

            Notification notification = builder.build();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                notification.bigContentView = remoteViews;
            }
            // The notification id is notifyType parsed as an int, or 0 when it is absent, so a
            // later broadcast with the same type replaces this notification.
            notificationManager.notify(notifyType != null ?
                    Integer.parseInt(notifyType) : 0, notification);
        }

        // The report is sent for any broadcast that has a URL, including below Jelly Bean, where
        // no notification was posted.
        if (!TextUtils.isEmpty(notifyUrl)) {
            postStatusReport(context);
        }
    }
}
