/*
 * Handles Firebase Cloud Messaging callbacks. For each incoming message with a notification part,
 * it posts a local notification with that title and body, and tapping the notification opens
 * status_start_activity. The sender and any data payload are only written to the log. A new
 * registration token goes to sendRegistrationToServer.
 */
package com.alvinex.dp.dpandstatus.status.library;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alvinex.dp.dpandstatus.status.R;
import com.alvinex.dp.dpandstatus.status.status_start_activity;

/**
 * A notification is posted only when message.getNotification() is non-null. message.getData() is only logged.
 */
public class statusframeService extends FirebaseMessagingService {

  @Override
  public void onMessageReceived(RemoteMessage message) {
    Log.e("hello","From: " + message.getFrom());
    if (message.getNotification()!=null) {
      showNotification(message.getNotification().getTitle(), message.getNotification().getBody());
    }
    if (message.getData().size()>0) {
      Log.e("hello","Message data payload: " + message.getData());
    }
    if (message.getNotification()!=null) {
      Log.e("hello","Message Notification Body: " + message.getNotification().getBody());
    }

  }

  @Override
  public void onNewToken(String mToken) {
    Log.e("hello", "Refreshed token received");
    sendRegistrationToServer(mToken);
  }

  private void sendRegistrationToServer(String s) {}

  public void showNotification(String title, String messageBody){

    String channelName = getString(R.string.default_notification_channel_name);

    NotificationManager notificationManager = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

    Intent intent = new Intent(getApplicationContext(), status_start_activity.class);
    // NEW_TASK is needed because the activity is started from outside an activity context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates it for each
    // notification.
    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0/* Request code */, intent,
        PendingIntent.FLAG_UPDATE_CURRENT);

    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this.getApplicationContext());
    notificationBuilder.setSmallIcon(R.drawable.ic_notification_icon);

    // With auto-cancel off, tapping the notification leaves it in the shade.
    notificationBuilder.setContentTitle(title).setContentText(messageBody).setAutoCancel(false);
    notificationBuilder.setSound( Settings.System.DEFAULT_NOTIFICATION_URI);
    notificationBuilder.setContentIntent(pendingIntent);


    // From Android O a notification needs a channel, so a channel is created here and its id is
    // set on the builder.
    if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {

      String channelId = "10001";
      NotificationChannel mChannel = new NotificationChannel(channelId,channelName, NotificationManager.IMPORTANCE_HIGH);
      mChannel.enableLights(true);
      mChannel.setLightColor(Color.RED);
      mChannel.enableVibration(true);
      // The pattern alternates wait and vibrate times in milliseconds: wait 100, vibrate 200, wait
      // 300, and so on.
      mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

      notificationBuilder.setChannelId(channelId);
      // Creating a channel whose id already exists does not add a second channel, so this can run
      // for every message.
      notificationManager.createNotificationChannel(mChannel);
    }
    // The fixed id 0 makes each new message replace the previous notification.
    notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
  }

}
