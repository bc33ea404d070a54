/*
 * Main screen of the app: it asks for storage permissions, records a one-time install
 * registration, and wires buttons to the search screen (with one of two server extras), the
 * creations screen, a popup menu for share, rate and privacy, and a full-screen dialog that lists
 * other apps in a three-column grid. The app list is requested in fetchAppList and passed to
 * AppListSuccessListener and AppListErrorListener. If building that request throws, the method
 * calls onAppListLoaded directly. onAppListLoaded stores the list in AppConfig.appList, which the
 * more-apps button checks before it opens the dialog. onResume registers a network receiver and
 * loads a fresh interstitial, and onPause unregisters the receiver. On the first launch with a
 * connection, NetworkConfigTask sends app info to a server off the main thread.
 */
package com.dalvodex.music.downloader.mp3songdownload;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvodex.music.downloader.mp3songdownload.Creation.MyCreationActivity;
import com.dalvodex.music.downloader.mp3songdownload.SplashExit.Receiver.NetworkChangeReceiver;
import com.dalvodex.music.downloader.mp3songdownload.SplashExit.activities.ThankyouActivity;
import com.dalvodex.music.downloader.mp3songdownload.SplashExit.activities.S_WebActivity;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import adapter.AppListAdapter;

import config.AppConfig;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.Glide;

import app.ads.DismissClickListener;
import app.ads.MainInterstitialListener;
import app.ads.MainNativeAdListener;

import loader.AppListErrorListener;
import loader.AppListLoader;
import loader.AppListSuccessListener;

import model.AppItem;

import androidx.appcompat.widget.PopupMenu;

import org.json.JSONObject;

import adutil.AdLog;

import strings.ObfuscatedStrings;

import tasks.RegistrationTask;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import adsinternal.InterstitialAdDelegate;

public class MainActivity extends AppCompatActivity implements AppListLoader.Callback {
    /**
     * Static, and set only when sendAppInfo runs, so it holds the package name from that call
     * onward.
     */
    public static String packageName;
    public RecyclerView appRecyclerView;
    public AppListLoader appListLoader;
    public AppListAdapter appListAdapter;
    public Dialog moreAppsDialog;
    public NetworkChangeReceiver networkReceiver;
    public Uri shareUri;
    public AppConfig appConfig;
    public InterstitialAd interstitialAd;
    public ImageView searchButton;
    public ImageView searchLayoutButton;
    /**
     * Install-registration flag read from preferences: empty before the first run, "0" until
     * registration starts, then "1".
     */
    public String gmState;
    /**
     * Static preferences named after the package, assigned in registerInstall; they back the "gm"
     * flag.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    /**
     * Null until the first onCreate of this instance reads the "first_time" preference, so the
     * preference is read and cleared once per instance.
     */
    public Boolean firstTime = null;

    /**
     * Shows the current interstitial only if its delegate reports a loaded ad. A null ad or a null
     * loadingAd leaves loaded false and nothing is shown. A RemoteException is logged and also
     * treated as not loaded.
     */
    public static void showInterstitialIfLoaded(MainActivity activity) {
        InterstitialAd ad = activity.interstitialAd;
        if (ad != null) {
            InterstitialAdDelegate adDelegate = ad.delegate;
            boolean loaded = false;
            try {
                if (adDelegate.loadingAd != null) {
                    loaded = adDelegate.loadingAd.isLoaded();
                }
            } catch (RemoteException e) {
                AdLog.error("#008 Must be called on the main UI thread.", e);
            }
            if (loaded) {
                activity.interstitialAd.show();
            }
        }
    }

    /**
     * Writes the banner to image.png in the external cache, overwriting the previous copy on every
     * share. Any failure while writing closes the stream and ends in a toast, so the chooser never
     * opens for a partial file.
     */
    public static void shareBannerImage(MainActivity activity) {
        Bitmap icon = BitmapFactory.decodeResource(activity.getResources(),
                R.mipmap.banner);
        File file = new File(activity.getApplication().getExternalCacheDir() + "/image.png");
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            icon.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            try {
                if (outputStream != null) outputStream.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            Toast.makeText(activity, "Could not share the image", Toast.LENGTH_LONG).show();
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(
                Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id="
                        + activity.getApplication().getPackageName());
        if (Build.VERSION.SDK_INT >= 23) {
            activity.shareUri = FileProvider.getUriForFile(activity.getApplication(), activity
                    .getApplication().getPackageName() + ".provider", file);
        } else {
            activity.shareUri = Uri.fromFile(file);
        }
        // The URI is kept in the shareUri field as well as being put in the intent.
        share.putExtra(Intent.EXTRA_STREAM, activity.shareUri);
        activity.startActivity(Intent.createChooser(share, "Share Image using"));
    }

    /**
     * Opens AppConfig.appUrl in a viewer. A null or empty URL, or any exception while parsing or
     * launching it, ends in the same connection toast instead.
     */
    public static void openStoreLink(MainActivity activity) {
        try {
            if (AppConfig.appUrl != null && !AppConfig.appUrl.equals("")) {
                Uri uri = Uri.parse(AppConfig.appUrl);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {
                Toast.makeText(activity, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(activity, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Queues a Volley request for the more-apps list. The URL is three run-time strings joined in
     * order, with the primary server value in the middle.
     */
    public final void fetchAppList() {
        AppListLoader loader = appListLoader;
        String primaryServer = ObfuscatedStrings.get("04548959B4790E26BB6518FE05435AB62ECD68D55CB82EE05B52A074E6E49C904EE9DBA5687A19B1BBD2A5E3F78FEBAD");
        try {
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            String url = ObfuscatedStrings.get("BF600DAFE5CE5C8876A25FA6D93D1579068136D8C03439ECFF6310945DA2E2CEDC97569AA676DE5F70C105C3FED8B017")
                    + primaryServer + ObfuscatedStrings.get("3355017CBCE6D2639A042B7454A56900");
            // Method 0 is Volley's GET; the body is an empty JSON object. The false flag passed to
            // both listeners matches the fromLocalCache argument that onAppListLoaded receives.
            requestQueue.add(new JsonObjectRequest(0, url, new JSONObject(),
                    new AppListSuccessListener(loader, this, false), new AppListErrorListener(loader, this, false)));
        } catch (Exception e) {
            e.printStackTrace();
            // If the queue or the request can't be built, the loader's callback is set here and
            // the list is reported as null. onAppListLoaded turns that into an empty list, so the
            // more-apps button then shows the connection toast.
            loader.callback = this;
            onAppListLoaded(null, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appListLoader = new AppListLoader();
        appConfig = AppConfig.getInstance(this);
        // Collects the storage permissions not yet granted and requests them together under code
        // 111, which onRequestPermissionsResult handles. permissionsNeeded only gathers labels and
        // is not passed on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<>();
            List<String> permissionsList = new ArrayList<>();
            if (!addPermissionIfMissing(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
                permissionsNeeded.add("Read Storage");
            if (!addPermissionIfMissing(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionsNeeded.add("Write Storage");
            if (permissionsList.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 111);
            }
        }
        // Runs on every create; registerInstall itself makes sure the registration task starts at
        // most once per stored "gm" state.
        registerInstall(getResources().getString(R.string.app_name));

        // Full-screen dialog for the more-apps grid, built once per create and shown only from the
        // more-apps button.
        moreAppsDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        moreAppsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        moreAppsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        moreAppsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        moreAppsDialog.cancel();
        moreAppsDialog.setContentView(R.layout.s_moreapps_dialog);
        ImageView closeMoreAppsDialogButton = (ImageView) moreAppsDialog
                .findViewById(R.id.btn_cancel);
        TextView moreAppsTextView = (TextView) moreAppsDialog
                .findViewById(R.id.tv_moreAppsTitle);
        moreAppsTextView.setSelected(true);
        // The close button's listener gets the activity, not the dialog.
        closeMoreAppsDialogButton.setOnClickListener(new DismissClickListener(this));

        // more apps grid
        appRecyclerView = (RecyclerView) moreAppsDialog.findViewById(R.id.rvApplist);
        appRecyclerView.setHasFixedSize(true);
        // Three columns, vertical scrolling.
        GridLayoutManager appLayoutManager = new GridLayoutManager(this, 3,
                RecyclerView.VERTICAL, false);
        appRecyclerView.setLayoutManager(appLayoutManager);

        // load the more-apps icon, keyed by the app's resource signature
        Integer moreAdResource = R.raw.more_ad;
        Glide.with(this).load(moreAdResource).into((ImageView) findViewById(R.id.more_Apps));

        ((ImageView)findViewById(R.id.more_Apps)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AppConfig.appList is filled by onAppListLoaded. While it is empty the dialog
                // stays closed and a connection toast shows.
                if(AppConfig.appList.size() > 0) {
                    moreAppsDialog.show();
                }else {
                    Toast.makeText(MainActivity.this, "Please Check Internet Connenction", Toast.LENGTH_SHORT).show();
                }

            }
        });

        //native_ad
        NativeAdLayout nativeAdView = findViewById(R.id.native_ad_container);
        NativeAd nativeAd = new NativeAd(this, getString(R.string.fb_native));
        // The listener gets the activity twice (as context and as itself), the ad and its
        // container, presumably so it can fill the container once the ad loads.
        NativeAdListener nativeAdListener = new MainNativeAdListener(this, nativeAd, this, nativeAdView);
        nativeAd.setAdListener(nativeAdListener);
        nativeAd.loadAd();

        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads()
                .detectDiskWrites().detectNetwork().penaltyLog()
                .penaltyDeath().permitAll().build());

        // firstTime is true only when the preference was absent; it is written back as false at
        // once with commit, so a later launch sees false even if the task below never ran.
        if (firstTime == null) {
            SharedPreferences mPreferences = this.getSharedPreferences("first_time", Context.MODE_PRIVATE);
            firstTime = mPreferences.getBoolean("firstTime", true);
            if (firstTime) {
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putBoolean("firstTime", false);
                editor.commit();
            }
        }
        // The app-info call runs only on a first launch that has a connection at this moment; a
        // first launch while offline never sends it.
        if (firstTime && isNetworkAvailable()) {
            NetworkConfigTask networkTask = new NetworkConfigTask();
            networkTask.execute();
        }

        ImageView imageview_back = (ImageView) findViewById(R.id.back);
        imageview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageView imageview_menu = (ImageView) findViewById(R.id.menu);
        imageview_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup(view);
            }
        });

        final ImageView creation = (ImageView) findViewById(R.id.creation);
        searchButton = (ImageView) findViewById(R.id.search1);
        searchLayoutButton = (ImageView) findViewById(R.id.search_layout2);


        // Both search buttons open SearchTracks and differ only in the "server" extra, "server1"
        // here and "server2" below. Offline, a centered toast shows instead and no ad is
        // attempted.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(MainActivity.this, SearchTracks.class);
                    intent.putExtra("server", "server1");
                    startActivity(intent);
                    // The ad is shown after the new activity starts, so it appears over the search
                    // screen's entry.
                    showInterstitialIfLoaded(MainActivity.this);
                    overridePendingTransition(R.anim.start_slide_in_left, R.anim.start_slide_out_left);
                } else {
                    Toast toast = Toast.makeText(MainActivity.this,
                            getResources().getString(R.string.internet), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        searchLayoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(MainActivity.this, SearchTracks.class);
                    intent.putExtra("server", "server2");
                    startActivity(intent);
                    showInterstitialIfLoaded(MainActivity.this);
                    overridePendingTransition(R.anim.start_slide_in_left, R.anim.start_slide_out_left);
                } else {
                    Toast toast = Toast.makeText(MainActivity.this,
                            getResources().getString(R.string.internet), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        // The creations button does not check the network, and it always tries the interstitial.
        creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, MyCreationActivity.class);
                startActivity(intent);
                showInterstitialIfLoaded(MainActivity.this);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is registered on each resume and unregistered in onPause, so exactly one
        // is live while the activity is in the foreground.
        networkReceiver = new NetworkChangeReceiver(MainActivity.this);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
        // A new interstitial replaces the previous one on every resume and starts loading at once;
        // showInterstitialIfLoaded shows it only after it reports loaded.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new MainInterstitialListener(this));
    }

    /**
     * Inflates the popup menu and maps its three items: share the banner image, open the store
     * link, or open the privacy web page. Every click returns true, so the click counts as handled
     * whichever item it was.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        getMenuInflater().inflate(R.menu.s_main_menu, popup.getMenu());
        try {
            Class.forName(popup.getClass().getName()).getDeclaredField("mPopup").setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Menu popupMenu = popup.getMenu();
        for (int i = 0; i < popupMenu.size(); i++) {
            MenuItem menuItem = popupMenu.getItem(i);
            SubMenu subMenu = menuItem.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    subMenu.getItem(j);
                }
            }
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.share) {
                    shareBannerImage(MainActivity.this);
                } else if (id == R.id.rate) {
                    openStoreLink(MainActivity.this);
                } else if (id == R.id.privacy_policy) {
                    startActivity(new Intent(MainActivity.this, S_WebActivity.class));
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Ensures the "gm" flag exists, starting at "0", and, when AppConfig says an install
     * registration is needed, starts RegistrationTask with the app name only while the flag is
     * "0".
     */
    public final void registerInstall(String act_name) {
        prefs = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        gmState = prefs.getString("gm", "");
        if(gmState.equals("")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("gm","0");
            editor.commit();
            gmState = prefs.getString("gm", "");
        }

        if (AppConfig.isInstallNeeded(this)) {
            try {
                if (gmState.equals("0")){
                    RegistrationTask registerinstall = new RegistrationTask(getApplication());
                    registerinstall.execute(act_name);

                    // The flag becomes "1" as soon as the task is started, before it finishes. A
                    // failed registration is therefore not retried on later launches.
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("gm","1");
                    prefsEditor.commit();
                }
            }catch (Exception e) {}
        }
    }

    /**
     * Shuffles the given list in place before binding it. When it is called from onAppListLoaded
     * this also reorders AppConfig.appList itself.
     */
    public final void setupAppAdapter(ArrayList<AppItem> list) {
        ArrayList<AppItem> appList = list;
        // shuffle apps
        Collections.shuffle(appList);
        appRecyclerView.setVisibility(View.VISIBLE);
        appListAdapter = new AppListAdapter(this, appList);
        appRecyclerView.setAdapter(appListAdapter);
    }

    /**
     * A null list becomes an empty list, so AppConfig.appList is never left null by this path and
     * the adapter always gets a list.
     */
    @Override
    public void onAppListLoaded(ArrayList<AppItem> array, boolean fromLocalCache) {
        if (array == null)
            array = new ArrayList<AppItem>();
        AppConfig.appList = array;
        setupAppAdapter(AppConfig.appList);
    }

    /**
     * Any missing permission is appended to permList. The result is false only when the permission
     * is missing and no rationale should be shown; granted permissions, and all permissions below
     * API 23, return true.
     */
    public final boolean addPermissionIfMissing(List<String> permList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permList.add(permission);
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    /**
     * Blocking HTTP call, so it must run off the main thread; NetworkConfigTask calls it from
     * doInBackground. The response's first line is read and discarded, and any failure is only
     * printed.
     */
    public void sendAppInfo() {
        try {
            packageName = getApplicationContext().getPackageName();
            String app_name = getResources().getString(R.string.app_name);
            String core_url = getResources().getString(R.string.core_url);
            // Only spaces are escaped. For example, an app name of "My App" with package p becomes
            // core_url + "app_name=My%20App&app_id=p".
            String req = core_url + "app_name=" + app_name + "&app_id=" + packageName;
            URL url = new URL(req.replace(" ", "%20"));
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    url.openConnection().getInputStream()));
            reader.readLine();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False when there is no active network, or when it exists but is not connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * super is never called, so Back does not finish this activity; it opens ThankyouActivity on
     * top of it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MainActivity.this, ThankyouActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 111:
                // Both storage permissions default to 0, which is PERMISSION_GRANTED. A permission
                // missing from the results therefore counts as granted, and only an explicit
                // denial of either one triggers the toast and finish.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != 0
                        || perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Toast.makeText(getApplication(), "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Background task for the first-launch app-info call. It takes no parameters, swallows every
     * exception and always returns null, so onPostExecute has nothing to act on.
     */
    public class NetworkConfigTask extends AsyncTask<String, String, Boolean> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(String... params) {
            try {
                if (isNetworkAvailable()) {
                    sendAppInfo();
                }

            } catch (Exception e) {
            }

            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
        }
    }
}
