/*
 * Turns each incoming push message into a system notification built from its data payload. The
 * payload supplies a title, text, button label, an optional link, and optional small and large
 * images that are downloaded synchronously over HTTP. Tapping the notification or its single
 * action opens the link in a browser, or MainActivity when no link is given. The millisecond time
 * taken per message serves as both the notification id and the PendingIntent request code, so each
 * message gets its own notification instead of replacing the last one.
 */
package com.elreno.internet_speedmeter;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    private static final String TAG = "FirebaseMessageService";
    Intent intent;
    /**
     * Looked up once per service instance and shared by every notification it posts.
     */
    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    /**
     * Read only in the bigimage branch, which assigns it earlier for the same message.
     */
    Bitmap bigbitmap;
    Date now = new Date();
    long uniqueId = now.getTime();
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Refreshed for each message. The (int) cast keeps the low 32 bits of the millisecond
        // time; the result may be negative and still works as an id.
        uniqueId = new Date().getTime();


        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }


        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

        }

        // Only data-payload keys drive the notification; the notification payload is logged above
        // but not used. A missing key yields null.
        String title = remoteMessage.getData().get("title");
        String bigimageUri = remoteMessage.getData().get("bigimage");
        String text = remoteMessage.getData().get("text");


        String link = remoteMessage.getData().get("link");
        String buttontext = remoteMessage.getData().get("buttontext");
        String imageUri = remoteMessage.getData().get("image");

        // Called even when "image" is absent. A null or unreachable URL makes getBitmapfromUrl
        // return null, and the notification then has no large icon.
        Bitmap bitmap = getBitmapfromUrl(imageUri);
       if (bigimageUri != null) {
            bigbitmap = getBigBitmapfromUrl(bigimageUri);
        }


        // Exactly one of these two blocks runs, so intent is always assigned before the
        // PendingIntent is built.
        if (link==null || link.isEmpty()){

            intent=new Intent(this,MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        if (link!=null && !link.isEmpty()){

            intent=new Intent( Intent.ACTION_VIEW, Uri.parse(link));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }



        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with the same request code before
        // creating this one.
        PendingIntent pendingIntent=PendingIntent.getActivity(this,(int) uniqueId, intent,PendingIntent.FLAG_CANCEL_CURRENT);

        if (bigimageUri!=null){
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // setStyle is called twice in this chain. The later BigPictureStyle replaces the
            // BigTextStyle, so the expanded view shows the downloaded picture instead of the long
            // text.
            notificationManager.notify((int) uniqueId , new NotificationCompat.Builder(this).addAction(R.drawable.down,buttontext,pendingIntent)
                    .setLargeIcon(bitmap)
                    // Set Icon
                    .setSmallIcon(R.drawable.down).setContentTitle(title).setContentText(text)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                    // Dismiss Notification
                    .setAutoCancel(true)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000, 1000})
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigbitmap))
                    .setSound(defaultSoundUri)
                    .setShowWhen(true)
                    .setOngoing(true)
                    // Set PendingIntent into Notification
                    .setContentIntent(pendingIntent)
                    .build());

        }else {


            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // setOngoing keeps the notification from being swiped away, while setAutoCancel
            // removes it when tapped. The vibration pattern alternates 1000 ms pauses and 1000 ms
            // vibrations.
            notificationManager.notify((int) uniqueId , new NotificationCompat.Builder(this).addAction(R.drawable.down,buttontext,pendingIntent)
                    .setLargeIcon(bitmap)
                    // Set Icon
                    .setSmallIcon(R.drawable.down).setContentTitle(title).setContentText(text)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                    // Dismiss Notification
                    .setAutoCancel(true)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000, 1000})
                    .setSound(defaultSoundUri)
                    .setShowWhen(true)
                    .setOngoing(true)
                    // Set PendingIntent into Notification
                    .setContentIntent(pendingIntent)
                    .build());
        }

    }

    /**
     * Fetches and decodes an image on the calling thread, blocking until the download ends. A null
     * or malformed URL, an HTTP or I/O error, or undecodable data makes it return null.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }

    /**
     * Same download and failure handling as getBitmapfromUrl, used for the expanded picture.
     */
    public Bitmap getBigBitmapfromUrl(String bigimageUrl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(bigimageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }


}
