/*
 * Drives the meter service and the push-message service under Robolectric and checks the
 * notifications they post. The meter tests set the traffic counters through ShadowTrafficStats,
 * advance the main looper one second per tick so the service's posted tick runs, then check both
 * the notification text and the totals left in the day and month files. The push test builds
 * message intents, waits for the notification posted from the worker thread, and serves an image
 * from a local HTTP server to check that a picture address ends up in the notification.
 */
package com.elreno.internet_speedmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.content.SharedPreferences;
import android.os.Looper;

import com.elreno.internet_speedmeter.myS.Myds;
import com.elreno.internet_speedmeter.mysp.SharePreferenceUtils;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The current month key, as Myds derives it from the day key, used to read back the month
     * totals.
     */
    private final String month = new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());

    /** Sets the counters, received and sent alike. */
    private static void counters(int total, int mobile) {
        ShadowTrafficStats.setTotalRxBytes(total);
        ShadowTrafficStats.setTotalTxBytes(total);
        ShadowTrafficStats.setMobileRxBytes(mobile);
        ShadowTrafficStats.setMobileTxBytes(mobile);
    }

    /** Lets one second pass with the counters at these values; returns the notification's title | text. */
    private String tick(int total, int mobile) {
        counters(total, mobile);
        // One second of looper time runs the tick Myds posted 1000 ms ahead, which reads the
        // counters set just before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Id 1 is the id Myds posts its notification under.
        Notification notification = shadowOf(manager).getNotification(1);
        return notification.extras.getString(Notification.EXTRA_TITLE) + " | " + notification.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void countsEachSecondMobileAndWifiApartAndAddsToWhatIsStored() {
        counters(1000, 100);
        // create() runs the first tick, which only stores the baseline of 2000 total and 200
        // mobile.
        ServiceController<Myds> service = Robolectric.buildService(Myds.class).create();
        // Readings go to 5072 and 712: 3072 bytes moved, 3.0 KB/s, of which 512 mobile and 2560,
        // shown as 2.5 KB, Wi-Fi.
        assertEquals("3.0 KB/s | Mobile: 512 B   Wi-Fi: 2.5 KB", tick(1000 + 1536, 100 + 256));
        assertTrue((shadowOf(manager).getNotification(1).flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Clearing only the day file makes the next text show that second's bytes alone, while the
        // month file keeps both seconds.
        app.getSharedPreferences("todaydata", Context.MODE_PRIVATE).edit().clear().apply();
        // Total rises by 2 × 1,048,576 and mobile by 2 × 1024, so 2.0 MB/s with 2048 mobile and
        // 2,095,104 Wi-Fi bytes, which rounds to 2.0 MB.
        assertEquals("2.0 MB/s | Mobile: 2.0 KB   Wi-Fi: 2.0 MB", tick(2536 + (1 << 20), 356 + 1024));
        SharedPreferences monthdata = app.getSharedPreferences("monthdata", Context.MODE_PRIVATE);
        assertEquals(512 + 2048, monthdata.getLong(month + "m", 0));
        assertEquals(2560 + (2 << 20) - 2048, monthdata.getLong(month + "w", 0));

        // After destroy, two seconds of looper time would run any tick still pending, so the empty
        // list shows none reposted the notification.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void notificationTakesTheChosenColour() {
        // Choice 2 picks R.color.c2 from the service's colour table.
        SharePreferenceUtils.putInt(app, "0", 2);
        Robolectric.buildService(Myds.class).create();
        assertEquals(app.getColor(R.color.c2), shadowOf(manager).getNotification(1).color);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pushMessageBecomesANotificationThatOpensItsLink() throws Exception {
        // The message's fields travel as intent extras; the FirebaseMessagingService base class
        // shown hands them to onMessageReceived on a worker thread.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "New")
                .putExtra("text", "Faster").putExtra("buttontext", "Open").putExtra("link", "https://example.org/a");
        Notification notification = deliver(message);
        assertEquals("New | Faster | Open", notification.extras.getString(Notification.EXTRA_TITLE) + " | "
                + notification.extras.getString(Notification.EXTRA_TEXT) + " | " + notification.actions[0].title);
        Intent link = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://example.org/a"), link.getData());
        // An empty link gives a notification that opens MainActivity instead of a viewer.
        link = shadowOf(deliver(new Intent(message).putExtra("link", "")).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), link.getComponent().getClassName());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port on the loopback address, which is read back for
        // the image address below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            String address = "http://127.0.0.1:" + server.getAddress().getPort() + "/picture.png";
            notification = deliver(message.putExtra("image", address).putExtra("bigimage", address));
            // A picture 30 pixels wide shows the image was downloaded from the local server and
            // placed in the notification.
            assertEquals(30, ((Bitmap) notification.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        } finally {
            server.stop(0);
        }
    }

    /** Delivers a push message as the push host does and waits for its notification. */
    private Notification deliver(Intent message) throws InterruptedException {
        // Clearing first makes the first notification found below the one posted for this message.
        manager.cancelAll();
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        // The message is handled on another thread, so this polls up to 200 times at 50 ms, about
        // ten seconds, until a notification appears; if none does, get(0) throws.
        for (int i = 0; i < 200 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(50);
        }
        return shadowOf(manager).getAllNotifications().get(0);
    }
}
