/*
 * Hosts the app's main screen. If the launch intent carries a "link" extra, it opens that link in
 * a browser and closes. Otherwise it sets up the toolbar, the navigation drawer, a banner ad and
 * the ListF fragment in content_frame, and starts the Myds service. When a network is available it
 * also shows a non-cancelable progress dialog and requests an interstitial ad. The ad's listener
 * shows the ad as soon as it loads, and dismisses the dialog when the ad closes or two seconds
 * after a failed load. The options menu and the drawer offer the same five actions, and both keep
 * the "mode" preference in step with starting or stopping Myds.
 */
package com.elreno.internet_speedmeter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elreno.internet_speedmeter.myS.Myds;
import com.elreno.internet_speedmeter.myfm.ListF;
import com.elreno.internet_speedmeter.mysp.SharePreferenceUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.messaging.FirebaseMessaging;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Replaced with a fresh instance by loadInterstitial; showAd always reads whichever instance
     * is current.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Created only when Online() reports a connection; the interstitial listener's callbacks
     * dismiss it.
     */
    TransparentProgressDialog transparentProgressDialog;
    /**
     * Set to this activity in onCreate and handed to both dialogs.
     */
    Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A launch carrying a "link" extra opens that address as a browsable VIEW intent and
        // finishes. The return skips all view, ad and service setup, so this activity never shows
        // its own screen in that case.
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                if (key.equals("link")) {
                    Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getExtras().getString(key)));
                    linkIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    startActivity(linkIntent);
                    finish();
                    return;
                }
            }
        }
        // Created before the connectivity check, but loadInterstitial replaces it before any
        // request is made, so the ad listener only fires for ads requested while online.
        mInterstitialAd = newInterstitialAd();
        // Offline launches skip both the progress dialog and the ad request.
        if (Online()) {
            // Initialize the progress dialog
            transparentProgressDialog = new TransparentProgressDialog(this, R.drawable.progess_dialog);
            // Set whether the progress dialog is cancelable or not
            transparentProgressDialog.setCancelable(false);
            // Show the progress dialog
            transparentProgressDialog.show();
            try {

                loadInterstitial();

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        activity = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Fragment firstFragment = new ListF();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_frame, firstFragment);
        transaction.commit();
        // Records that the Myds service should be running; every place that stops Myds writes
        // false to the same key first.
        SharePreferenceUtils.putBoolean(MainActivity.this,"mode",true);
        this.startService(new Intent(MainActivity.this, Myds.class));
        final AdView adView = findViewById(R.id.adView);
        // The banner starts GONE, so it takes no layout space until onAdLoaded reveals it; a
        // failed load leaves it hidden.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                if (View.GONE == adView.getVisibility()) {
                    adView.setVisibility(View.VISIBLE);
                }
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        toggle.syncState();
        NavigationView navigationView = findViewById( R.id.nav_view);
        navigationView.setNavigationItemSelectedListener( this);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only with the drawer already closed does it fall
        // through to the default handling.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the five handled ids and passes any other id to the superclass.
        int id = item.getItemId();
        boolean returnVal = true;
        if (id == R.id.color) {
            new CustomDialog(activity).show();
        }
        else if (id == R.id.stop){
            // Stop and start mirror hideN and showN in the drawer: the "mode" flag is written
            // before the service call so that it matches the requested state.
            SharePreferenceUtils.putBoolean(MainActivity.this,"mode",false);
            stopService(new Intent(MainActivity.this, Myds.class));
        }
        else if (id == R.id.start){
            SharePreferenceUtils.putBoolean(MainActivity.this,"mode",true);
            startService(new Intent(MainActivity.this, Myds.class));
        }
        else if(id == R.id.reset){
            new DataClearDialog(activity).show();
        }
        else if (id == R.id.menu_privacy_policy) {
            startActivity(new Intent(getApplicationContext(), Privacy_policy.class));
        }

        else {
            returnVal = super.onOptionsItemSelected(item);
        }

        return returnVal;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Unlike the options menu, every item, recognised or not, closes the drawer and is
        // reported as handled.
        int id = item.getItemId();

        if (id == R.id.colorChange) {
            new CustomDialog(activity).show();

        } else if (id == R.id.hideN) {
            SharePreferenceUtils.putBoolean(MainActivity.this,"mode",false);
            stopService(new Intent(MainActivity.this, Myds.class));

        } else if (id == R.id.showN) {

            SharePreferenceUtils.putBoolean(MainActivity.this,"mode",true);
            startService(new Intent(MainActivity.this, Myds.class));
        }
        else if (id == R.id.resetData) {
            new DataClearDialog(activity).show();
        }
        else if (id == R.id.nav_privacy_policy){
            startActivity(new Intent(getApplicationContext(), Privacy_policy.class));
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Dialog sized to 80% by 50% of the screen that lets the user pick one of four colors, stored
     * under preference key "0". The TextView for the current choice is disabled and the other
     * three enabled, so exactly one appears selected at a time.
     */
    public class CustomDialog extends Dialog {
        Activity activity;
        ImageView imageView;
        TextView textView1,textView2,textView3,textView4;

        public CustomDialog(Activity activity) {
            super(activity,R.style.custom_dialog_theme);
            this.activity = activity;
            // Each construction also subscribes to the messaging topic and repeats the launch
            // "link" check; if that extra is present, it opens the browser and finishes the
            // hosting activity.
            subscribeToTopic();
            if (getIntent().getExtras() != null) {
                for (String key : getIntent().getExtras().keySet()) {
                    if (key.equals("link")) {
                        Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getExtras().getString(key)));
                        linkIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        startActivity(linkIntent);
                        finish();
                    }
                }
            }
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            d.getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // Example: a 1080 by 1920 pixel display gives an 864 by 960 pixel dialog window.
            getWindow().setLayout(Double.valueOf(width * 0.8).intValue(), Double.valueOf(height * 0.5).intValue());


            setContentView(R.layout.color_change_dialog);

            // The close icon only dismisses the dialog; each color is saved the moment its
            // TextView is tapped.
            imageView = findViewById(R.id.imageView1);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.this.dismiss();
                }
            });
            textView1 = findViewById(R.id.c1);
            textView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The mapping is c1 stores 1, c2 stores 2, c3 stores 3 and c4 stores 0. The
                    // value 0 is also the default read back when nothing is stored.
                    SharePreferenceUtils.putInt(getApplicationContext(),"0",1);
                    textView1.setEnabled(false);
                    textView2.setEnabled(true);
                    textView3.setEnabled(true);
                    textView4.setEnabled(true);
                }
            });

            textView2 = findViewById(R.id.c2);
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharePreferenceUtils.putInt(getApplicationContext(),"0",2);
                    textView2.setEnabled(false);
                    textView1.setEnabled(true);
                    textView3.setEnabled(true);
                    textView4.setEnabled(true);
                }
            });



            textView3 = findViewById(R.id.c3);
            textView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharePreferenceUtils.putInt(getApplicationContext(),"0",3);
                    textView3.setEnabled(false);
                    textView1.setEnabled(true);
                    textView2.setEnabled(true);
                    textView4.setEnabled(true);
                }
            });

            textView4 = findViewById(R.id.c4);
            textView4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharePreferenceUtils.putInt(getApplicationContext(),"0",0);
                    textView4.setEnabled(false);
                    textView1.setEnabled(true);
                    textView2.setEnabled(true);
                    textView3.setEnabled(true);
                }
            });
            // Restores the disabled state from the saved value. Any value other than 1, 2 or 3,
            // including the default 0, marks c4. For example, a stored 2 disables c2 and enables
            // c1, c3 and c4.
            int colorSelact = SharePreferenceUtils.getInt(getApplicationContext(),"0",0);
            if (colorSelact==1){

                textView1.setEnabled(false);
                textView2.setEnabled(true);
                textView3.setEnabled(true);
                textView4.setEnabled(true);

            }
            else if (colorSelact==2){
                textView2.setEnabled(false);
                textView1.setEnabled(true);
                textView3.setEnabled(true);
                textView4.setEnabled(true);
            }
            else if (colorSelact==3){
                textView3.setEnabled(false);
                textView1.setEnabled(true);
                textView2.setEnabled(true);
                textView4.setEnabled(true);
            }
            else {
                textView4.setEnabled(false);
                textView1.setEnabled(true);
                textView2.setEnabled(true);
                textView3.setEnabled(true);


            }

        }
    }
    /**
     * Confirmation dialog sized to 60% by 30% of the screen (648 by 576 pixels on a 1080 by 1920
     * display). Its clear button wipes the todaydata and monthdata preference files, rebuilds the
     * list fragment and restarts Myds; its close button only dismisses it.
     */
    public class DataClearDialog extends Dialog {
        Activity activity;
        ImageView btClose,btClear;
        public DataClearDialog(Activity activity) {
            super(activity,R.style.custom_dialog_theme);
            this.activity = activity;
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            d.getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            getWindow().setLayout(Double.valueOf(width * 0.6).intValue(), Double.valueOf(height * 0.3).intValue());
            setContentView(R.layout.resat_daylog);
            btClose = findViewById(R.id.imageView1);
            btClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataClearDialog.this.dismiss();
                }
            });
            btClear = findViewById(R.id.imageView2);
            btClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sharedPreferences1 = getContext().getSharedPreferences("todaydata", Context.MODE_PRIVATE);
                    SharedPreferences sharedPreferences2 =getContext().getSharedPreferences("monthdata", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                    SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                    // apply updates the in-memory preferences immediately and writes to disk in
                    // the background, so reads through these SharedPreferences see the cleared
                    // state right away.
                    editor1.clear();
                    editor2.clear();
                    editor1.apply();
                    editor2.apply();
                    Toast.makeText(getContext(),"Internet Speed Meter All Data Removed",Toast.LENGTH_LONG).show();
                    DataClearDialog.this.dismiss();
                    // Swaps in a new ListF instance so the list screen is re-created after the
                    // data is wiped.
                    Fragment firstFragment = new ListF();
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.replace(R.id.content_frame, firstFragment);
                    transaction.commit();
                    // Clearing also turns the service back on: "mode" becomes true and Myds is
                    // started even if the user had stopped it.
                    SharePreferenceUtils.putBoolean(MainActivity.this,"mode",true);
                        startService(new Intent(getContext(), Myds.class));

                }
            });
        }
    }
    public void sub() {
        FirebaseMessaging.getInstance().subscribeToTopic("edu_apps_internet_speed_meter_01");
    }
    /**
     * Builds an interstitial whose listener works with transparentProgressDialog. A loaded ad is
     * shown at once, a closed ad dismisses the dialog, and a failed load dismisses it after 2000
     * ms. In onCreate the dialog is created before loadInterstitial runs, which is what these
     * callbacks rely on when they read it.
     */
    private InterstitialAd newInterstitialAd() {

        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                showAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // The isShowing check and the swallowed exception let the delayed
                        // dismissal do nothing when the dialog is already gone.
                        if (transparentProgressDialog.isShowing()) {
                            try {
                                transparentProgressDialog.dismiss();
                            } catch (Exception e) {
                                // if any exception occurs
                            }
                        }
                    }
                }, 2000);
            }

            @Override
            public void onAdClosed() {

                if (transparentProgressDialog.isShowing()) {
                    try {
                        transparentProgressDialog.dismiss();
                    } catch (Exception e) {
                        // if any exception occurs
                    }
                }

            }

        });
        return interstitialAd;

    }

    /**
     * Does nothing unless the current instance has finished loading.
     */
    private void showAd(){

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
    /**
     * Skips the request while one is already in flight. Otherwise it swaps in a fresh instance
     * from newInterstitialAd and requests an ad on that instance.
     */
    private void loadInterstitial() {

        if (!mInterstitialAd.isLoading()) {
            mInterstitialAd = newInterstitialAd();
            AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
            mInterstitialAd.loadAd(adRequest);
        }

    }

    /**
     * Returns true when the active network is connected or connecting. With no active network,
     * getActiveNetworkInfo returns null; the resulting exception is caught, leaving the result
     * false.
     */
    private boolean Online() {
        boolean connected = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            connected = netInfo.isConnectedOrConnecting();
        } catch (Exception e) {

        }

        return connected;
    }

    /**
     * Subscribes this device to the fixed messaging topic; called from CustomDialog's constructor.
     */
    public void subscribeToTopic() {
        FirebaseMessaging.getInstance().subscribeToTopic("edu_apps_internet_speed_meter_01");
    }
}
