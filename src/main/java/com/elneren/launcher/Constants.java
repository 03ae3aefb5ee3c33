/*
 * Shared static helpers for the launcher, with no instances and no per-object state. Most methods
 * read or write one key in the "mypref" SharedPreferences file, or read, change and re-save a
 * string list through ArrayHelper. The rest build small views and dialogs, load an interstitial
 * ad, or start activities and store pages. The only mutable state they share is the single
 * progress-dialog slot, the rate-button flag and the public static view fields. Recent-item lists
 * are stored oldest first and reversed on read, so callers get the newest entry first.
 * dismissProgressDialog acts only on the dialog created by the latest showProgressDialog call.
 */
package com.elneren.launcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.elneren.category.CategoryFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class Constants {
    public static ImageView RESIZE_HANDLE;
    public static RelativeLayout TOUCH_OVERLAY, WIDGET_LONG_CLICK_LAY;
    public static boolean WIDGET_LONG_CLICK;
    /**
     * These keys are private, so news settings can only be written through setNewsSourceOrCountry
     * and setNewsCountry and read through getNewsCountry.
     */
    private static final String NEWS_SOURCE_OR_COUNTRY = "NEWS_SOURCE_OR_COUNTRY";
    private static final String NEWS_COUNTRY = "NEWS_COUNTRY";
    /**
     * These fields are public but not final, so any code can reassign them; CUSTOM_ICONS_LIST is
     * also the ArrayHelper key under which getCustomList and addToCustomList keep package names.
     */
    public static String TAG_WIDGET = "TAG_WIDGET", CUSTOM_ICONS_LIST = "CUSTOM_ICONS_LIST";
    public static final String HOME_ARRAY = "home_array";
    /**
     * This path is relative and has a separator at both ends, so the derived constants below
     * contain "//", which java.io.File collapses; getTypeface and createAppFolder resolve it under
     * the app cache directory.
     */
    public static final String APP_SD_FOLDER = "/.CompLauncher/";
    /**
     * Every preference accessor in this class uses this file name, so renaming it would make all
     * saved settings fall back to their defaults.
     */
    public static final String MYPREF = "mypref";
    public static final String MY_FONT = APP_SD_FOLDER + "/my_font.ttf";
    public static final String MY_GIF = APP_SD_FOLDER + "/compactgif";
    public static final String PAID_PACKAGE = "apptech.ironprime";
    public static final String HOME_SLIDING = "homesliding";
    public static final String SKU_INAPP = "max_premium_upgrade";
    public static final String RELOAD_RECENT_FRAGMENT = "RELOAD_RECENT_FRAGMENT";
    public static final String NEWS_COUNTRY_NAME = "NEWS_COUNTRY_NAME";
    public static final String WINDOW_DULL_WHITE = "#fbfbfb";
    public static final String EXTENTION_WALL = APP_SD_FOLDER + "/a1wallpaper.jpeg";
    public static final String ALL_APPS_ORDER = "ALL_APPS_ORDER";
    /**
     * There is a single static slot: a second showProgressDialog overwrites the reference, and
     * only the newest dialog can then be dismissed through this class.
     */
    private static ACProgressFlower progressDialog;
    /**
     * This flag is set by the rate dialog's button and read by its dismiss listener, which tells a
     * dismissal after rating apart from a plain cancel.
     */
    private static boolean rateButtonClicked;
    //ads
    public static boolean showAd = false;


    /**
     * The key "hidden_apps_list" must match the literal used in addAppTohiddenList, or the two
     * would read and write different lists.
     */
    public static ArrayList<String> getHiddenAppsList(Context context) {
        ArrayHelper arrayHelper = new ArrayHelper(context);
        return arrayHelper.getArray("hidden_apps_list");

    }

    public static void addAppTohiddenList(Context activity, String pkgName) {
        ArrayHelper arrayHelper = new ArrayHelper(activity);
        ArrayList<String> hiddenList = arrayHelper.getArray("hidden_apps_list");
        // The package is appended without a contains check, so hiding the same package twice
        // stores it twice, unlike the recent lists, which move an existing entry to the end.
        hiddenList.add(pkgName);
        arrayHelper.saveArray("hidden_apps_list", hiddenList);
    }

    public static String getThemeName(Context c) {
        SharedPreferences mypref = c.getSharedPreferences(MYPREF, Context.MODE_PRIVATE);
        return mypref.getString("main_theme_name", "");
    }

    public static void setThemeName(Context c, String str) {
        SharedPreferences mypref = c.getSharedPreferences(MYPREF, Context.MODE_PRIVATE);
        // commit writes synchronously and blocks the calling thread until the file is written; the
        // gesture and news setters use apply, which writes in the background. Both update the
        // in-memory value at once.
        mypref.edit().putString("main_theme_name", str).commit();
    }

    public static String getIconPackStr(Context c) {
        SharedPreferences mypref = c.getSharedPreferences(MYPREF, Context.MODE_PRIVATE);

        // When nothing is saved, the launcher's own package string is returned as the icon-pack
        // identifier.
        return mypref.getString("icon_pack_str", "com.elneren.launcher");
    }

    public static boolean isFirstimeLaunch(Context c) {
        SharedPreferences mypref = c.getSharedPreferences(MYPREF, Context.MODE_PRIVATE);
        // The key is spelled "isFirsTime" and both getter and setter must keep that spelling; the
        // value stays true until setFirstimeLaunch(context, false) is called.
        return mypref.getBoolean("isFirsTime", true);
    }

    public static void setFirstimeLaunch(Context c, boolean isFirst) {
        SharedPreferences mypref = c.getSharedPreferences(MYPREF, Context.MODE_PRIVATE);
        mypref.edit().putBoolean("isFirsTime", isFirst).commit();
    }

    public static void setIconPackStr(Context c, String str) {
        SharedPreferences mypref = c.getSharedPreferences(MYPREF, Context.MODE_PRIVATE);
        mypref.edit().putString("icon_pack_str", str).commit();
    }

    public static int adjustAlpha(int color, float factor) {
        // Only the alpha channel is scaled and rounded, and RGB is kept. For example, color
        // 0xFF336699 with factor 0.5 gives round(255 × 0.5) = 128, so the result is 0x80336699.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    public static Typeface getTypeface(Context context) {
        Typeface typeface;

        // The font is looked up at <cacheDir>/.CompLauncher//my_font.ttf; if no file is there, the
        // system default typeface is used.
        if (new File(context.getCacheDir(), Constants.MY_FONT).exists()) {
            typeface = Typeface.createFromFile(new File(context.getCacheDir(), Constants.MY_FONT));
        } else {
            typeface = Typeface.DEFAULT;
        }
        return typeface;
    }

    public static Drawable getAppIcon(Context context, String pkg, String launchName, String iconPack) {
        ApplicationInfo info = null;
        Drawable d = null;
        try {
            info = context.getPackageManager().getApplicationInfo(pkg, 0);
            // The icon-pack lookup receives the system icon as its fallback argument; if it still
            // returns null, the plain application icon is used.
            d = ArcIconManager.getDrawableIconForPackage(context, iconPack, pkg, launchName, context.getPackageManager().getApplicationIcon(info));
            if (d == null) {
                d = context.getPackageManager().getApplicationIcon(info);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return d;
    }

    public static Drawable resize(Context c, Drawable image, int size) {
        try {
            // Only BitmapDrawable can be cast here. Any other drawable type throws, and the catch
            // below returns it unscaled.
            Bitmap b = ((BitmapDrawable) image).getBitmap();
            // The bitmap is forced to a size × size square whatever its aspect ratio, and
            // filtering is off, so scaling uses nearest-neighbour sampling.
            Bitmap bitmapResized = Bitmap.createScaledBitmap(b, size, size, false);
            return new BitmapDrawable(c.getResources(), bitmapResized);

        } catch (Exception e) {
            // Any failure, including the cast and a size of zero or less, returns the original
            // drawable instead of propagating.
            return image;
        }
    }

    public static ArrayList<String> getCustomList(Context context) {
        ArrayHelper arrayHelper = new ArrayHelper(context);
        // The result is a new ArrayList filled from the stored one, so adding to or removing from
        // the returned list does not touch the list object ArrayHelper returned.
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<String> array = arrayHelper.getArray(CUSTOM_ICONS_LIST);
        list.addAll(array);

        return list;
    }

    public static void addToCustomList(String pkg, Context context) {
        ArrayHelper arrayHelper = new ArrayHelper(context);
        ArrayList<String> list = new ArrayList<>();
        ArrayList<String> array = arrayHelper.getArray(CUSTOM_ICONS_LIST);
        list.addAll(array);
        // Duplicates are not filtered, and the whole list is saved again after each append.
        list.add(pkg);
        arrayHelper.saveArray(CUSTOM_ICONS_LIST, list);
    }

    public static boolean isAppSearchEnabled(Context context) {

        // Flags are stored as the strings "yes"/"no"; only a case-insensitive "yes" counts as
        // enabled. App search defaults to enabled when the key is absent.
        if (context.getSharedPreferences(MYPREF, Context.MODE_PRIVATE).getString("isAppSearchEnabled", "yes").equalsIgnoreCase("yes")) {
            return true;
        }
        return false;
    }

    public static boolean isRecentAppSearchEnabled(Context context) {

        if (context.getSharedPreferences(MYPREF, Context.MODE_PRIVATE).getString("isRecentAppSearchEnabled", "yes").equalsIgnoreCase("yes")) {
            return true;
        }
        return false;
    }

    public static boolean isContactSearchEnabled(Context context) {

        // Contact search and recent-contact search default to "no", so they stay off until a
        // setter stores "yes".
        if (context.getSharedPreferences(MYPREF, Context.MODE_PRIVATE).getString("isContactSearchEnabled", "no").equalsIgnoreCase("yes")) {
            return true;
        }
        return false;
    }

    public static boolean isContactRecentSearchEnabled(Context context) {

        if (context.getSharedPreferences(MYPREF, Context.MODE_PRIVATE).getString("isContactRecentSearchEnabled", "no").equalsIgnoreCase("yes")) {
            return true;
        }
        return false;
    }


    public static void setAppSearchEnabled(Context context, boolean status) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MYPREF, Context.MODE_PRIVATE);
        if (status) {
            sharedPreferences.edit().putString("isAppSearchEnabled", "yes").commit();
            // Of the search setters, only this one shows a toast confirming the new state.
            Toast.makeText(context, "App Search Enabled", Toast.LENGTH_SHORT).show();
        } else {
            sharedPreferences.edit().putString("isAppSearchEnabled", "no").commit();
            Toast.makeText(context, "App Search Disabled", Toast.LENGTH_SHORT).show();
        }

    }

    public static void setAppSearchRecentEnabled(Context context, boolean status) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MYPREF, Context.MODE_PRIVATE);
        if (status) {
            sharedPreferences.edit().putString("isRecentAppSearchEnabled", "yes").commit();
        } else {
            sharedPreferences.edit().putString("isRecentAppSearchEnabled", "no").commit();
        }

    }

    public static void setContactSearchEnabled(Context context, boolean status) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MYPREF, Context.MODE_PRIVATE);
        if (status) {
            sharedPreferences.edit().putString("isContactSearchEnabled", "yes").commit();
        } else {
            sharedPreferences.edit().putString("isContactSearchEnabled", "no").commit();
        }

    }

    public static void setContactRecentSearchEnabled(Context context, boolean status) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MYPREF, Context.MODE_PRIVATE);
        if (status) {
            sharedPreferences.edit().putString("isContactRecentSearchEnabled", "yes").commit();
        } else {
            sharedPreferences.edit().putString("isContactRecentSearchEnabled", "no").commit();
        }

    }


    public static void setSearchSugEnabled(Context context, boolean status) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MYPREF, Context.MODE_PRIVATE);
        if (status) {
            sharedPreferences.edit().putString("isSearchSugEnabled", "yes").commit();
        } else {
            sharedPreferences.edit().putString("isSearchSugEnabled", "no").commit();
        }

    }

    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            try {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(
                        Objects.requireNonNull(activity.getCurrentFocus()).getWindowToken(), 0);
            } catch (Exception e) {
            }
        }
    }


    public static void addToStringSearchedList(Context context, String str) {
        ArrayHelper arrayHelper = new ArrayHelper(context);
        ArrayList<String> array = arrayHelper.getArray("SEARCHES_STRING");
        // Every search string is appended, repeats included, so this list grows with each call.
        array.add(str);
        arrayHelper.saveArray("SEARCHES_STRING", array);

    }


    public static void addToRecentContactList(Context context, String number) {
        ArrayHelper arrayHelper = new ArrayHelper(context);
        ArrayList<String> array = arrayHelper.getArray("RECENT_CONTACTS");
        // Removing an existing number before appending moves it to the end. For example, [a, b, c]
        // plus b becomes [a, c, b], which getRecentContactList returns as [b, c, a].
        if (array.contains(number)) {
            array.remove(number);
        }
        array.add(number);
        arrayHelper.saveArray("RECENT_CONTACTS", array);

    }


    public static boolean isSearchSugEnabled(Context context) {

        // Search suggestions default to enabled, like app search.
        if (context.getSharedPreferences(MYPREF, Context.MODE_PRIVATE).getString("isSearchSugEnabled", "yes").equalsIgnoreCase("yes")) {
            return true;
        }
        return false;
    }


    public static void addToRecentAppsList(Context context, String pkg) {
        ArrayHelper arrayHelper = new ArrayHelper(context);
        ArrayList<String> array = arrayHelper.getArray("RECENT_APPS");
        // This follows the same move-to-end rule as recent contacts, so each package appears at
        // most once and the newest launch is last in storage.
        if (array.contains(pkg)) {
            array.remove(pkg);
        }
        array.add(pkg);
        arrayHelper.saveArray("RECENT_APPS", array);

    }

    public static void addApptoLock(Context context, String pkg) {
        ArrayHelper arrayHelper = new ArrayHelper(context);
        ArrayList<String> array = arrayHelper.getArray("APP_LOCKER");
        // A package locked twice is stored twice; the toast is shown after the save call.
        array.add(pkg);
        arrayHelper.saveArray("APP_LOCKER", array);
        Toast.makeText(context, "App Locked", Toast.LENGTH_SHORT).show();

    }


    public static void unlockApp(Context context, String pkg) {
        // The package to unlock is passed to UnLockAppActivity in the "package_name" extra;
        // uninstallApp uses the same extra name.
        Intent intent = new Intent(context, UnLockAppActivity.class);
        intent.putExtra("package_name", pkg);
        context.startActivity(intent);
    }


    public static ArrayList<String> getLockedList(Context context) {
        ArrayHelper arrayHelper = new ArrayHelper(context);
        return arrayHelper.getArray("APP_LOCKER");

    }

    public static boolean isPackageExisted(Context c, String targetPackage) {
        PackageManager pm = c.getPackageManager();
        try {
            // Only whether the lookup throws matters; the returned PackageInfo is discarded.
            pm.getPackageInfo(targetPackage,
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public static LinearLayout addItemSettings(Context context, Drawable d, String str) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        Typeface typeFace = Constants.getTypeface(context);

        LinearLayout lay = new LinearLayout(context);
        // All sizes come from screen pixels. On a 1080 × 1920 display the row is 486 × 96, the
        // side padding is 32, the icon is 54 × 54 and the text margin is 21, with each step using
        // integer division.
        lay.setLayoutParams(new LinearLayout.LayoutParams(width * 45 / 100, height * 5 / 100));
        lay.setPadding(width * 3 / 100, 0, width * 3 / 100, 0);
        ImageView imgView = new ImageView(context);

        imgView.setLayoutParams(new LinearLayout.LayoutParams(width * 5 / 100, width * 5 / 100));
        imgView.setImageDrawable(d);
        TextView tv = new TextView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(width * 2 / 100, 0, 0, 0);
        tv.setLayoutParams(lp);
        tv.setText(str);
        tv.setTypeface(typeFace);
        tv.setTextColor(Color.parseColor(WINDOW_DULL_WHITE));
        lay.addView(imgView);
        lay.addView(tv);
        lay.setOrientation(LinearLayout.HORIZONTAL);
        lay.setGravity(Gravity.CENTER_VERTICAL);
        return lay;
    }

    public static void uninstallApp(Context context, String pkg) {
        Intent intent = new Intent(context, UninstallActivity.class);
        intent.putExtra("package_name", pkg);
        context.startActivity(intent);

    }


    public static void setGestureDoubleTap(Context context, String gesture) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.MYPREF, Context.MODE_PRIVATE);
        // Gesture choices are stored as strings with apply, so the write completes in the
        // background.
        sharedPreferences.edit().putString("ges_double_tap", gesture).apply();
    }

    public static String getGestureDoubleTap(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.MYPREF, Context.MODE_PRIVATE);
        // The stored string is returned unchanged; each gesture has its own default ("0", "5" and
        // "4" for double tap, swipe up and swipe down).
        return sharedPreferences.getString("ges_double_tap", "0");
    }


    public static void setGestureSwipeUp(Context context, String gesture) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.MYPREF, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("ges_swipe_up", gesture).apply();
    }

    public static String getGestureSwipeUp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.MYPREF, Context.MODE_PRIVATE);
        return sharedPreferences.getString("ges_swipe_up", "5");
    }


    public static void setGestureSwipeDown(Context context, String gesture) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.MYPREF, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("ges_swipe_down", gesture).apply();
    }

    public static String getGestureSwipeDown(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.MYPREF, Context.MODE_PRIVATE);
        return sharedPreferences.getString("ges_swipe_down", "4");
    }


    public static void setAllAppsMode(Context context, boolean isGrid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.MYPREF, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("isGridMode", isGrid).apply();

    }

    public static boolean isGridMode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.MYPREF, Context.MODE_PRIVATE);
        // List mode defaults to grid when the key is absent.
        return sharedPreferences.getBoolean("isGridMode", true);

    }

    public static String getNewsCountry(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.MYPREF, Context.MODE_PRIVATE);
        // An empty string is returned when no country has been saved.
        return sharedPreferences.getString(NEWS_COUNTRY, "");
    }

    public static void setNewsSourceOrCountry(Context context, String str) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.MYPREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(NEWS_SOURCE_OR_COUNTRY, str);
        edit.apply();

    }

    public static void setNewsCountry(Context context, String str) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.MYPREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(NEWS_COUNTRY, str);
        edit.apply();

    }


    public static void showProgressDialog(Context context, String message) {
        // The new dialog is built on the given context, stored in the static slot and shown right
        // away.
        progressDialog = new ACProgressFlower.Builder(context)
                .direction(100)
                .themeColor(Color.WHITE)
                .text(message)
                .fadeColor(Color.DKGRAY).build();
        progressDialog.show();

    }

    public static void dismissProgressDialog(Context context, boolean showToast, String str) {
        // A dialog that was never created, or is already hidden, is ignored, and then no toast is
        // shown either, even when showToast is true.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            if (showToast) {
                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
            }

        }

    }


    public static boolean haveNetworkConnection(Context context) {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;


        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network the manager reports is scanned, and any network whose type name is "WIFI"
        // or "MOBILE" and is connected counts.
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                if (ni.isConnected()) {
                    haveConnectedWifi = true;
                }
            }

            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected()) {
                    haveConnectedMobile = true;
                }
        }

        // The result is true if at least one Wi-Fi or mobile network is connected; other types,
        // such as Ethernet, are not checked.
        return haveConnectedWifi || haveConnectedMobile;
    }


    public static void makeText(Context context, String s) {
        // A null context makes this a no-op instead of failing in Toast.makeText.
        if (context != null) {
            Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates <cacheDir>/.CompLauncher/ when it is missing. The app's own cache folder needs no
     * storage permission.
     */
    public static void createAppFolder(Activity activity) {
        // The folder is built by string concatenation because APP_SD_FOLDER already starts with a
        // separator.
        File dir = new File(activity.getCacheDir().getPath() + Constants.APP_SD_FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }


    }


    public static ArrayList<String> getRecentContactList(Context context) {
        ArrayHelper arrayHelper = new ArrayHelper(context);
        ArrayList<String> list = arrayHelper.getArray("RECENT_CONTACTS");
        // Storage keeps the oldest entry first, and the list is reversed in place before it is
        // returned, so index 0 is the most recent contact.
        Collections.reverse(list);
        return list;

    }


    public static ArrayList<String> getRecentAppsList(Context context) {
        ArrayHelper arrayHelper = new ArrayHelper(context);
        ArrayList<String> list = arrayHelper.getArray("RECENT_APPS");
        // The same reversal as for contacts gives the most recently launched package first.
        Collections.reverse(list);
        return list;

    }

    public static void sendMessageGlobalSearch(Context context) {
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("contacts_broadcast");
        // The intent carries only the action "contacts_broadcast" and no extras; it goes through
        // LocalBroadcastManager, so it reaches only receivers registered there in this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    public static Fragment getFragmentForPosition(Context context, int currrentPos) {
        ArrayHelper arrayHelper = new ArrayHelper(context);
        ArrayList<String> page_manager = arrayHelper.getArray("PAGE_MANAGER");
        // currrentPos must be a valid index into the saved "PAGE_MANAGER" list, or get throws
        // IndexOutOfBoundsException.
        String s = page_manager.get(currrentPos);
        // Page identifiers are matched case-insensitively against the PageManagerActivity
        // constants, and each call returns a new fragment instance.
        if (s.equalsIgnoreCase(PageManagerActivity.SEARCH_PAGE)) {
            return new GlobalSearchFrag();
        } else if (s.equalsIgnoreCase(PageManagerActivity.WIDGET_PAGE)) {
            return new WidgetPage();
        } else if (s.equalsIgnoreCase(PageManagerActivity.HOME_PAGE)) {
            return new MainHome();
        } else if (s.equalsIgnoreCase(PageManagerActivity.ALL_APPS_PAGE)) {
            return new AllAppsFragment();
        } else if (s.equalsIgnoreCase(PageManagerActivity.CATEGORY_PAGE)) {
            return new CategoryFragment();
        } else {
            // An unrecognised identifier gives an empty Fragment instead of an error.
            return new Fragment();
        }


    }

    public static void setAlphaOrDate(Context context, boolean isAlpha) {

        SharedPreferences mypref = context.getSharedPreferences(MYPREF, Context.MODE_PRIVATE);
        mypref.edit().putBoolean("alpha_date_list", isAlpha).commit();

    }

    public static boolean isAlphaOrDate(Context context) {

        SharedPreferences mypref = context.getSharedPreferences(MYPREF, Context.MODE_PRIVATE);
        // Alphabetical ordering (true) is the default when nothing is saved.
        return mypref.getBoolean("alpha_date_list", true);

    }


    public static void setCelcius(Context context, boolean isCelcius) {

        SharedPreferences mypref = context.getSharedPreferences(MYPREF, Context.MODE_PRIVATE);
        mypref.edit().putBoolean("celcius_far", isCelcius).commit();

    }

    public static boolean isCelcius(Context context) {

        SharedPreferences mypref = context.getSharedPreferences(MYPREF, Context.MODE_PRIVATE);
        // Celsius (true) is the default when nothing is saved.
        return mypref.getBoolean("celcius_far", true);

    }


    public static void setCityName(Context context, String city) {

        SharedPreferences mypref = context.getSharedPreferences(MYPREF, Context.MODE_PRIVATE);
        mypref.edit().putString("weather_city", city).commit();

    }

    public static String getCityName(Context context) {

        SharedPreferences mypref = context.getSharedPreferences(MYPREF, Context.MODE_PRIVATE);
        // A fixed default city is returned until setCityName stores one.
        return mypref.getString("weather_city", "New York");

    }

    public static boolean isItemPurchased(Context context) {
        // Either of the two listed package names counts as purchased without looking at
        // preferences.
        if (context.getPackageName().equalsIgnoreCase("com.elneren.launcher.prime")) {
            return true;
        } else if (context.getPackageName().equalsIgnoreCase(Constants.PAID_PACKAGE)) {
            return true;
        } else {
            // Mode 0 is Context.MODE_PRIVATE, so this reads the same file as the other accessors;
            // the flag defaults to false.
            return context.getSharedPreferences(MYPREF, 0).getBoolean("max_prime", false);
        }
    }

    public static void setItemPurchased(Context context, boolean isPurch) {
        context.getSharedPreferences(MYPREF, 0).edit().putBoolean("max_prime", isPurch).apply();
    }


    private static int loadAdInt(Context context) {

        SharedPreferences mypref = context.getSharedPreferences(MYPREF, Context.MODE_PRIVATE);
        // This reads an integer counter from preferences, defaulting to 0 when unset.
        return mypref.getInt("load_ad_int", 0);

    }

    public static void loadInterstial(Activity context) {
        // Purchased users never trigger an ad request.
        if (!Constants.isItemPurchased(context)) {
            InterstitialAd.load(context, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    // The ad is shown as soon as it loads, on the activity that was passed in.
                    interstitialAd.show(context);

                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // A failed load is ignored: nothing is retried or shown.
                    super.onAdFailedToLoad(loadAdError);
                }
            });


        }
    }

    public static void showPrimeDialog(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        Dialog dialog = new Dialog(context);
        // The view lookups below depend on the ids in premium_dialog; any that are missing return
        // null and fail on their first use.
        dialog.setContentView(R.layout.premium_dialog);
        LinearLayout container = dialog.findViewById(R.id.mainlay);
        LinearLayout upperLay = dialog.findViewById(R.id.container_lay);

        container.setBackgroundColor(Color.BLACK);
        upperLay.setBackgroundColor(Color.parseColor("#222222"));

        ImageView premiumIcon = dialog.findViewById(R.id.premium_icon);
        // The icon is a square 12% of screen width with 1% margins; on a 1080-pixel screen that is
        // 129 × 129 with 10-pixel margins.
        LinearLayout.LayoutParams paramsPremiumIcon = new LinearLayout.LayoutParams(width * 12 / 100, width * 12 / 100);
        paramsPremiumIcon.setMargins(width / 100, width / 100, width / 100, width / 100);
        premiumIcon.setLayoutParams(paramsPremiumIcon);


        TextView premiumText = dialog.findViewById(R.id.premium_text);
        premiumText.setPadding(width / 100, width * 3 / 100, width / 100, width / 100);
        premiumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);


        LinearLayout btnLay = dialog.findViewById(R.id.button_lay);
        LinearLayout.LayoutParams paramsbtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsbtn.setMargins(0, width * 3 / 100, 0, 0);
        btnLay.setLayoutParams(paramsbtn);
        TextView okayBtn = dialog.findViewById(R.id.okay_text);
        TextView cancelBtn = dialog.findViewById(R.id.cancel_text);


        okayBtn.setTextColor(Color.WHITE);
        cancelBtn.setTextColor(Color.WHITE);
        okayBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        okayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog is dismissed before the store page for the prime package opens, so it
                // does not stay behind the store screen.
                goToMyApp(context, true, "com.elneren.launcher.prime");

            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        okayBtn.setPadding(0, 0, width * 3 / 100, 0);
        cancelBtn.setPadding(0, 0, width * 3 / 100, 0);
        // The button labels come from the layout and are upper-cased at runtime.
        okayBtn.setText(okayBtn.getText().toString().toUpperCase());
        cancelBtn.setText(cancelBtn.getText().toString().toUpperCase());
        upperLay.setPadding(width * 3 / 100, 0, width * 3 / 100, width * 3 / 100);

        dialog.show();

    }


    public static void showRateMeDialog(Context context) {
        // The flag is cleared at the start of each call so that a rating from an earlier dialog
        // cannot mark this one as rated.
        rateButtonClicked = false;
        final SharedPreferences sharedPreferences = context.getSharedPreferences(MYPREF, Context.MODE_PRIVATE);
        boolean rate_me_shown = sharedPreferences.getBoolean("rate_me_shown", false);
        int rate_int = sharedPreferences.getInt("rate_ask_int", 0);
        if (!rate_me_shown) {
            rate_int++;
            sharedPreferences.edit().putInt("rate_ask_int", rate_int).apply();
            // The counter goes up once for each call until rating is done, and the dialog appears
            // when it passes 30. The first time is on the 31st call, after which the counter
            // resets to 0 and the cycle repeats.
            if (rate_int > 30) {
                sharedPreferences.edit().putInt("rate_ask_int", 0).apply();
                Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.show_rate_dialog);
                dialog.show();
                Button ok = dialog.findViewById(R.id.button3);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToMyApp(context, true, context.getPackageName());
                        // The flag is set before dismiss because dismissing triggers the listener
                        // below, which reads it.
                        rateButtonClicked = true;
                        dialog.dismiss();
                    }
                });

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (rateButtonClicked) {
                            // Only a dismissal after the rate button sets "rate_me_shown"; after
                            // that the counter stops and the dialog never appears again.
                            sharedPreferences.edit().putBoolean("rate_me_shown", true).apply();

                        }
                    }
                });

            }


        }


    }

    public static void goToMyApp(Context context, boolean google_play, String app_package) {
        try {
            // google_play selects which store's app URI scheme is opened with the package name
            // appended.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse((google_play ? "market://details?id=" : "amzn://apps/android?p=") + app_package)));
        } catch (ActivityNotFoundException anfe) {
            // If no app handles the store URI, the same package is opened as a web page of the
            // chosen store.
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse((google_play ? "http://play.google.com/store/apps/details?id=" : "http://www.amazon.com/gp/mas/dl/android?p=") + app_package)));
            } catch (ActivityNotFoundException anfe2) {
                // If neither intent can be handled, a generic error toast is shown instead of
                // throwing.
                Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }

    }

}
