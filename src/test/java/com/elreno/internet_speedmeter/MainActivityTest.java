/*
 * Checks MainActivity's behaviour under Robolectric: each test gets a freshly set-up activity from
 * the @Before method and drives it through toolbar menu clicks, a drawer helper that feeds
 * navigation items to the activity, and the dialogs these open. Effects are read back from shadows
 * and files: started and stopped service intents, started activities, the latest dialog and toast,
 * and the preference files the meter and settings use. The started- and stopped-service lists are
 * queues that each read consumes, so tests drain the launch's start before checking what a click
 * caused.
 */
package com.elreno.internet_speedmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.elreno.internet_speedmeter.myS.Myds;
import com.elreno.internet_speedmeter.myfm.ListF;
import com.elreno.internet_speedmeter.mysp.SharePreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private ShadowActivity shadow;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    /**
     * Passes the navigation menu item straight to the activity's handler, without opening the
     * drawer or tapping it.
     */
    private void drawer(int id) {
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(id));
    }

    /** "mode" is on, and Myds the next service started, or off, and Myds the next one stopped. */
    private void assertMeter(boolean on) {
        // The default is the opposite of the expected value, so a missing "mode" key fails the
        // check instead of passing by default.
        assertEquals(on, activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("mode", !on));
        // Each call takes the oldest entry from its queue, so an undrained earlier start or stop
        // would be read here instead.
        Intent service = on ? shadow.getNextStartedService() : shadow.getNextStoppedService();
        assertEquals(Myds.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void launchShowsTheScreenStartsTheMeterAndClosesTheProgressDialog() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.isShown());
        assertEquals(5, toolbar.getMenu().size());
        assertEquals(5, ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().size());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ListF);
        assertMeter(true);
        assertTrue(activity.transparentProgressDialog.isShowing());
        // 2.1 s of main-looper time; by then the dialog must have been dismissed by work the
        // activity posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(activity.transparentProgressDialog.isShowing());
        // recreate() rebuilds the activity as on a configuration change; exactly one fragment
        // afterwards means the list fragment is not added again on top of the restored one.
        activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void listShowsMonthThenEachDayNewestFirst() {
        String month = new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
        // 5 << 20 is 5,242,880 bytes, which the list shows as 5.0 MB.
        activity.getSharedPreferences("monthdata", Context.MODE_PRIVATE).edit().putLong(month + "w", 5 << 20).apply();
        activity.getSharedPreferences("todaydata", Context.MODE_PRIVATE).edit().putLong("2000-01-01m", 2048)
                .putLong("2000-01-01w", 1024).putLong("2000-01-02m", 0).putLong("2000-01-02w", 5 << 20).apply();
        // A new activity is built because the list reads the files only when its view is created,
        // and the @Before activity did that before these values were written.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        // Three rows: the month row, then the two days, with "2000-01-02" first by reverse key
        // order.
        assertEquals(3, list.getCount());
        assertEquals("This month\nMobile: 0 B   Wi-Fi: 5.0 MB   Total: 5.0 MB", list.getItemAtPosition(0));
        assertEquals("2000-01-02\nMobile: 0 B   Wi-Fi: 5.0 MB   Total: 5.0 MB", list.getItemAtPosition(1));
        assertEquals("2000-01-01\nMobile: 2.0 KB   Wi-Fi: 1.0 KB   Total: 3.0 KB", list.getItemAtPosition(2));
    }

    @Test
    public void linkExtraOpensTheLinkAndFinishes() {
        // A "link" extra makes the activity open that address in a viewer and finish instead of
        // showing its screen.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("link", "https://example.org/news");
        MainActivity linked = Robolectric.buildActivity(MainActivity.class, intent).create().get();
        Intent view = shadowOf(linked).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/news"), view.getData());
        assertTrue(linked.isFinishing());
    }

    @Test
    public void colourChoiceIsStoredAndShownDisabled() {
        shadow.clickMenuItem(R.id.color);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing the second colour stores 2 under key "0", the key Myds reads for the
        // notification colour.
        dialog.findViewById(R.id.c2).performClick();
        assertEquals(2, SharePreferenceUtils.getInt(activity, "0", 0));
        // This button only closes the dialog; the choice was already stored by the click above.
        dialog.findViewById(R.id.imageView1).performClick();
        assertFalse(dialog.isShowing());

        drawer(R.id.colorChange);
        dialog = ShadowDialog.getLatestDialog();
        // When the dialog opens again, the stored choice is disabled while the other colours stay
        // selectable.
        assertFalse(dialog.findViewById(R.id.c2).isEnabled());
        assertTrue(dialog.findViewById(R.id.c1).isEnabled() && dialog.findViewById(R.id.c4).isEnabled());
    }

    @Test
    public void hideAndShowStopAndStartTheMeter() {
        // Drops the start queued at launch so the queue holds only what the clicks below cause.
        shadow.getNextStartedService();
        shadow.clickMenuItem(R.id.stop);
        assertMeter(false);
        shadow.clickMenuItem(R.id.start);
        assertMeter(true);
        // The drawer entries toggle the meter the same way as the toolbar's stop and start items.
        drawer(R.id.hideN);
        assertMeter(false);
        drawer(R.id.showN);
        assertMeter(true);
    }

    @Test
    public void resetClearsTheDataAndShowsAnEmptyList() {
        SharedPreferences today = activity.getSharedPreferences("todaydata", Context.MODE_PRIVATE);
        SharedPreferences month = activity.getSharedPreferences("monthdata", Context.MODE_PRIVATE);
        today.edit().putLong("2000-01-01m", 10).apply();
        month.edit().putLong("2000-01m", 10).apply();
        shadow.getNextStartedService();
        shadow.clickMenuItem(R.id.reset);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first button closes the dialog without deleting anything.
        dialog.findViewById(R.id.imageView1).performClick();
        assertFalse(dialog.isShowing());
        // Only the one day key written above remains, showing nothing was cleared.
        assertEquals(1, today.getAll().size());

        drawer(R.id.resetData);
        ShadowDialog.getLatestDialog().findViewById(R.id.imageView2).performClick();
        // Lets work posted by the confirm click run before the files, toast and list are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(today.getAll().isEmpty() && month.getAll().isEmpty());
        assertEquals("Internet Speed Meter All Data Removed", ShadowToast.getTextOfLatestToast());
        // One row: the month row with zeros, as no day keys remain after the reset.
        assertEquals(1, ((ListView) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()).getCount());
        // The reset also starts the meter again, which the drained queue now shows.
        assertMeter(true);
    }

    @Test
    public void privacyPolicyOpensFromMenuAndDrawer() {
        shadow.clickMenuItem(R.id.menu_privacy_policy);
        assertEquals(Privacy_policy.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        drawer(R.id.nav_privacy_policy);
        assertEquals(Privacy_policy.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesTheOpenDrawerFirst() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open before back is pressed.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Steps the drawer's scroller by hand so its closing animation, driven by the looper time
        // above, reaches its end and the drawer reports itself closed.
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The back press went to the drawer, so the activity itself must still be running.
        assertFalse(activity.isFinishing());
    }
}
