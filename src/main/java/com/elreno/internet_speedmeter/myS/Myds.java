/*
 * Meters traffic once a second and keeps running totals: each tick reads the device-wide
 * TrafficStats counters, takes the change since the previous tick, splits it into mobile and Wi-Fi
 * bytes, adds both to the day's and the month's keys in two preference files, and posts an ongoing
 * notification with the speed and today's totals. The tick runs on a Handler, starts in onCreate
 * and reposts itself; onDestroy stops it and removes the notification. ListF reads the same two
 * files and keys, and uses size() to format them.
 */
package com.elreno.internet_speedmeter.myS;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.elreno.internet_speedmeter.R;
import com.elreno.internet_speedmeter.mysp.SharePreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Myds extends Service {
    private static final int NOTIFICATION_ID = 1;
    /**
     * Indexed by the colour choice stored in settings; the color > 0 check in the tick means index
     * 0 is never resolved as a colour.
     */
    private static final int[] COLORS = {0, R.color.c1, R.color.c2, R.color.c3};
    private final Handler handler = new Handler();
    /**
     * Counter readings from the previous tick; subtracting them from the current readings gives
     * the bytes moved in the last second.
     */
    private long lastTotal, lastMobile;
    /**
     * False until the first tick has stored a baseline, so that tick counts nothing and shows 0
     * B/s rather than the whole counter total since boot.
     */
    private boolean counting;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Received plus sent bytes over all interfaces; the mobile sum on the next line covers
            // mobile interfaces only.
            long total = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
            long mobile = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
            long speed = 0;
            // Day key in yyyy-MM-dd form; its first seven characters, yyyy-MM, are the month key
            // used for the month file.
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            SharedPreferences today = getSharedPreferences("todaydata", Context.MODE_PRIVATE);
            if (counting) {
                speed = total - lastTotal;
                // Wi-Fi bytes are everything that is not mobile: a total change of 3072 with a
                // mobile change of 512 records 512 mobile and 2560 Wi-Fi bytes.
                long mobileBytes = mobile - lastMobile, wifiBytes = speed - mobileBytes;
                add(today, day, mobileBytes, wifiBytes);
                add(getSharedPreferences("monthdata", Context.MODE_PRIVATE), day.substring(0, 7), mobileBytes, wifiBytes);
            }
            // Set only after the counting step, so the next tick has a baseline to subtract from.
            counting = true;
            lastTotal = total;
            lastMobile = mobile;
            // The text reads today's totals back from preferences; apply() in add() has already
            // updated the in-memory values, so they include this tick's bytes.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(Myds.this)
                    .setSmallIcon(R.drawable.down)
                    .setOngoing(true)
                    .setContentTitle(size(speed) + "/s")
                    .setContentText("Mobile: " + size(today.getLong(day + "m", 0)) + "   Wi-Fi: " + size(today.getLong(day + "w", 0)));
            // The colour choice is stored under key "0"; an absent key or 0 leaves the
            // notification's default colour.
            int color = SharePreferenceUtils.getInt(Myds.this, "0", 0);
            if (color > 0) {
                builder.setColor(ContextCompat.getColor(Myds.this, COLORS[color]));
            }
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
            // Reposting makes the tick run about once a second on the handler's thread until
            // onDestroy removes it.
            handler.postDelayed(this, 1000);
        }
    };

    /** Adds a period's Mobile and Wi-Fi bytes to what the preferences hold under key + "m" and key + "w". */
    private static void add(SharedPreferences preferences, String key, long mobile, long wifi) {
        preferences.edit()
                .putLong(key + "m", preferences.getLong(key + "m", 0) + mobile)
                .putLong(key + "w", preferences.getLong(key + "w", 0) + wifi)
                .apply();
    }

    /**
     * Uses 1024-based units with one decimal: 1023 gives "1023 B", 1536 gives "1.5 KB" and 5 << 20
     * gives "5.0 MB"; MB is the largest unit, and any negative value falls into the bytes branch.
     */
    public static String size(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", bytes / 1024f);
        }
        return String.format(Locale.US, "%.1f MB", bytes / (1024f * 1024f));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs the first tick at once, which sets the baseline and posts the notification; every
        // later tick comes from the tick's own repost.
        tick.run();
    }

    @Override
    public void onDestroy() {
        // Removing the pending tick before cancelling keeps it from posting the notification again
        // afterwards.
        handler.removeCallbacks(tick);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only by being started.
        return null;
    }
}
