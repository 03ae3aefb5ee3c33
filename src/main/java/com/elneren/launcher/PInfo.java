/*
 * Loads the launchable activities for the app drawer and, on the first launch, fills the home grid
 * with a starter set. getPackages starts LoadAppsTask. Its background step calls getInstalledApps,
 * which asks the PackageManager for MAIN/LAUNCHER activities, drops hidden packages, and stores
 * the result in the shared apps field. On the main thread, onPostExecute sorts the list by label
 * and copies it into AllAppsFragment.allAppsList, re-sorting by install date if that option is
 * chosen. It may then broadcast a home-load message after a delay and run first-launch setup.
 * addToHomeApp matches the apps against known dialer, camera and messaging components and fixed
 * packages, places them in empty home slots, saves the slots, broadcasts a reload and sets a
 * themed wallpaper.
 */
package com.elneren.launcher;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elneren.MyTheme;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Serves two roles: each instance made by getInstalledApps is one drawer entry, while the instance
 * whose getPackages is called holds the apps list and timing fields that its LoadAppsTask reads
 * and writes.
 */
public class PInfo {

    /**
     * getInstalledApps fills appname, pname, launchName and installDate; versionName, versionCode
     * and icon keep these defaults unless their setters are called.
     */
    private String appname = "";
    private String pname = "";
    private String versionName = "";
    private String launchName = "";
    private int versionCode = 0;
    private Drawable icon;
    /**
     * Comes from the package's firstInstallTime, or is the epoch (new Date(0)) when the package
     * lookup fails, so such entries sort last in the newest-first order.
     */
    private Date installDate;
    /**
     * Assigned in doInBackground and read on the main thread in onPostExecute; onPreExecute clears
     * the old list, but doInBackground then replaces the reference with a new list instead of
     * refilling it.
     */
    ArrayList<PInfo> apps;
    /**
     * Bracket one load: set in onPreExecute and onPostExecute, and logged as whole seconds.
     */
    long startTime,endTime;

    /**
     * Returns at once; the list arrives later in onPostExecute. Every call starts a new task, and
     * all of them write this same instance's apps field.
     */
    public void getPackages(Context context) {

        new LoadAppsTask(context).execute();
    }

    /**
     * The String parameter and result types carry nothing: doInBackground ignores its arguments
     * and returns null, and the real output is the outer apps field.
     */
    public class LoadAppsTask extends AsyncTask<String, Void, String> {
    Context context;

        private LoadAppsTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread because getInstalledApps makes one blocking PackageManager
            // query per launcher activity.
            apps = getInstalledApps(context);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            endTime = System.currentTimeMillis();
            // Integer division truncates, so a 2500 ms load logs as 2 sec and anything under a
            // second logs as 0.
            long diff = (endTime - startTime) / 1000;
            System.out.println(diff);

            Log.e("timetaken", diff+" sec");

            // Case-insensitive label order. This is the drawer's default order, and it is also the
            // order addToHomeApp walks, so when several apps match a category, the one whose label
            // sorts first is picked.
            Collections.sort(apps, new Comparator<PInfo>() {
                @Override
                public int compare(PInfo lhs, PInfo rhs) {
                    return lhs.getAppname().compareToIgnoreCase(rhs.getAppname());
                }
            });

            SharedPreferences pre=context.getSharedPreferences(Constants.MYPREF, Context.MODE_PRIVATE);
            pre.edit();

            // Null means the drawer list does not exist yet; the drawer update is then skipped,
            // but the first-launch setup below still runs.
            if (AllAppsFragment.allAppsList != null) {
                // clear plus addAll replaces the contents in place instead of swapping the
                // reference, so anything holding this list object sees the new entries.
                AllAppsFragment.allAppsList.clear();
                AllAppsFragment.allAppsList.addAll(apps);

                // The drawer's saved sort choice; alphabetical unless "by last installed" was chosen.
                if (!Constants.isAlphaOrDate(context)) {
                    // newest installs first
                    Collections.sort(AllAppsFragment.allAppsList, new Comparator<PInfo>() {
                        public int compare(PInfo p1, PInfo p2) {

                            // Arguments are swapped to sort in descending order. Collections.sort
                            // is stable, so apps installed at the same time keep their
                            // alphabetical order from the earlier sort.
                            return p2.getInstallDate().compareTo(p1.getInstallDate());
                        }
                    });
                }
                // Done here on the main thread, after the list is final, so the adapter redraws
                // the fully sorted contents.
                AllAppsFragment.allAppsAdapter.notifyDataSetChanged();
            }

            // The one-second broadcast is sent only when AppListener.isInstalled is false. The
            // no-argument Handler posts to the looper of the current thread, which here is the
            // main thread.
            if(!AppListener.isInstalled) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendMessageMainHome(context);
                    }
                }, 1000);
            }
            // Gets the label-sorted apps, not the date-sorted drawer copy, so the home-grid picks
            // do not depend on the drawer sort setting.
            firstTimeLaunch(apps);

        }




        /**
         * Acts only while the first-launch flag is set; addToHomeApp clears it, so later loads
         * skip this setup.
         */
        void firstTimeLaunch(ArrayList<PInfo> apps){

            if(Constants.isFirstimeLaunch(context)){
                addToHomeApp(context, apps);
            }
        }



        @Override
        protected void onPreExecute() {
            startTime = System.currentTimeMillis();
            // Null before the first load; clearing empties the previous result before the
            // background step replaces it.
            if (apps != null) {
                apps.clear();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }


    /**
     * A local broadcast reaches only receivers registered with LocalBroadcastManager in this
     * process, for the action "load_main_home".
     */
    private void sendMessageMainHome(Context context) {
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("load_main_home");


        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    /**
     * Sent after addToHomeApp saves the home array, so receivers of "load_home_apps_again" read
     * the updated slots.
     */
    private void homeAppsReload(Context context) {
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("load_home_apps_again");


        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    /**
     * Blocking PackageManager calls. Call this off the main thread, as LoadAppsTask does.
     */
    public ArrayList<PInfo> getInstalledApps(Context context) {

        ArrayList<PInfo> appDrawerList = new ArrayList<PInfo>();
        // MAIN plus LAUNCHER matches every activity shown in app drawers. There is one ResolveInfo
        // per activity, so a package with two launcher activities gives two entries with the same
        // pname.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(mainIntent, 0);
        // Hiding works by package name, so hiding a package removes all of its launcher activities
        // from the result.
        ArrayList<String> hiddenAppsList = Constants.getHiddenAppsList(context);
        for (int i = 0; i < resolveInfoList.size(); i++) {

            ResolveInfo info = resolveInfoList.get(i);

            PInfo newInfo = new PInfo();
            // Uses the activity's label, which is what the sorts in onPostExecute compare.
            newInfo.appname = info.activityInfo.loadLabel(context.getPackageManager()).toString();
            newInfo.pname = info.activityInfo.packageName;
            // Package name plus this activity class name identify the exact component to start;
            // addToHomeApp matches on both.
            newInfo.launchName = info.activityInfo.name;
            try {
                // A second query per entry, used only for firstInstallTime, in milliseconds since
                // the epoch.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(newInfo.pname, 0);
                newInfo.installDate = new Date(packageInfo.firstInstallTime);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Falls back to the epoch so installDate is never null for entries built here,
                // which the date comparator depends on.
                newInfo.installDate = new Date(0);
            }

            // contains uses String.equals, so the hidden entry must match the package name
            // exactly, including case.
            if (!hiddenAppsList.contains(newInfo.getPname())) {
                appDrawerList.add(newInfo);
            }
        }

        return appDrawerList;
    }

    private boolean isSystemPackage(PackageInfo pkgInfo) {
        // True when the FLAG_SYSTEM bit is set in the application's flags, meaning the app is
        // installed in the system image.
        return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? true
                : false;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getLaunchName() {
        return launchName;
    }

    public void setLaunchName(String launchName) {
        this.launchName = launchName;
    }

    /**
     * There is no setter; only getInstalledApps fills this field, so records built with new
     * PInfo() and the setters carry null here.
     */
    public Date getInstallDate() {
        return installDate;
    }

    /**
     * Runs once, on first launch, with the label-sorted apps. It builds candidate entries in the
     * home array's "package//class" format, places them into empty slots and persists the result.
     */
    private void addToHomeApp(Context context, ArrayList<PInfo> apps){



            // Known dialer components written as "package/class". Matching stops at the first
            // installed app in label order that equals an entry.
            ArrayList<String> dialerList = new ArrayList<>();
            dialerList.add("com.android.contacts/com.android.contacts.BbDialtactsMainFrameActivity"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.CallDialtactsActivity"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.CallLog"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.CallLogActivity"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.CallLogShortcut"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.DialerActivity"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.DialtactsActivity"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.DialtactsActivityAlias"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.DialtactsCallListEntryActivity"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.DialtactsCallLogActivity"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.DialtactsCallLogEntryActivity"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.DialtactsCallsEntryActivity"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.DialtactsContactsEntryActivityForDialpad"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.DialtactsContactsEntryActivityForRecentCalls"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.DialtactsDialerEntryActivity"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.DialtactsEntryActivity"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.DialtactsPhoneEntryActivity"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.DialtactsRecentCallEntryActivity"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.DialtactsRecentCallsEntryActivity"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.DialtactsRecentEntryActivity"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.PhoneContactsActivity"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.PhoneDialtactsActivity"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.RecentCallsLauncherActivity"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.SmartDialerActivity"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.TwelveKeyDialer"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.activities.CallLogActivity"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.activities.DialtactsActivity"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.activities.PCUDialtactsActivity"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.activities.PhoneFrontDoor"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.activities.TwelveKeyDialer"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.activities.WtDialerActivity"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.dialer.DialerPhoneActivity"); //dialer
            dialerList.add("com.android.contacts/com.android.dialer.DialtactsActivity"); //dialer
            dialerList.add("com.android.contacts/com.oneplus.contacts.activities.OPDialtactsActivity"); //dialer
            dialerList.add("com.android.contacts/com.oppo.contacts.OppoDialtactsActivity"); //dialer
            dialerList.add("com.android.contacts/com.sec.android.app.contacts.DialerEntryActivity"); //dialer
            dialerList.add("com.android.dialer/com.android.dialer.DialtactsActivity"); //dialer
            dialerList.add("com.android.dialer/com.android.dialer.DialtactsActivityKc"); //dialer
            dialerList.add("com.android.dialer/com.android.dialer.HQDialtactsActivity"); //dialer
            dialerList.add("com.android.dialer/com.android.dialer.TwelveKeyDialer"); //dialer
            dialerList.add("com.android.dialer/com.android.dialer.calllog.CallLogActivity"); //dialer
            dialerList.add("com.android.dialer/com.google.android.dialer.extensions.GoogleDialtactsActivity"); //dialer
            dialerList.add("com.android.dialer/com.oneplus.contacts.activities.OPDialtactsActivity"); //dialer
            dialerList.add("com.android.htccontacts/com.android.htccontacts.ContactsSearch"); //dialer
            dialerList.add("com.android.htccontacts/com.android.htccontacts.ContactsTabActivity"); //dialer
            dialerList.add("com.android.htccontacts/com.android.htccontacts.DialerTabActivity"); //dialer
            dialerList.add("com.android.htccontacts/com.android.htccontacts.HtcDialer"); //dialer
            dialerList.add("com.android.htcdialer/com.android.htcdialer.Dialer"); //dialer
            dialerList.add("com.android.incallui/com.android.incallui.DialerLauncher"); //dialer
            dialerList.add("com.android.phone/com.android.phone.DialerSClass"); //dialer
            dialerList.add("com.android.phone/com.android.phone.DialtactsCallLogActivity"); //dialer
            dialerList.add("com.android.phone/com.android.phone.DialtactsContactsEntryActivity"); //dialer
            dialerList.add("com.android.phone/com.android.phone.LaunchCallInterface"); //dialer
            dialerList.add("com.android.phone/com.android.phone.LaunchRecentCallsActivity"); //dialer
            dialerList.add("com.android.phone/com.android.phone.PhoneApp"); //dialer
            dialerList.add("com.android.phone/com.android.phone.RecentCallsListActivity"); //dialer
            dialerList.add("com.android.phone/com.android.phone.Settings"); //dialer
            dialerList.add("com.android.phone/com.android.phone.TwDialer"); //dialer
            dialerList.add("com.android.phone/com.android.phone.dualsim.SmartCallActivity"); //dialer
            dialerList.add("com.android.phone/com.android.phone.firewall.PhoneFireWall"); //dialer
            dialerList.add("com.android.phone/com.samsung.android.incallui"); //dialer
            dialerList.add("com.asus.contacts/com.android.contacts.activities.DialtactsActivity"); //dialer
            dialerList.add("com.cootek.smartdialer/com.cootek.smartdialer.TDialer"); //dialer
            dialerList.add("com.cyngn.dialer/com.android.dialer.DialtactsActivity"); //dialer
            dialerList.add("com.google.android.dialer/com.google.android.dialer.extensions.GoogleDialtactsActivity"); //dialer
            dialerList.add("com.htc.contacts/com.htc.contacts.DialerTabActivity"); //dialer
            dialerList.add("com.htc.htcdialer/com.htc.htcdialer.HomeDialing Activity"); //dialer
            dialerList.add("com.huawei.android.dialer/com.huawei.android.dialer.TwelveKeyDialer"); //dialer
            dialerList.add("com.huawei.systemmanager/com.huawei.systemmanager.SystemManagerMainActivity"); //dialer
            dialerList.add("com.lenovo.ideafriend/com.lenovo.ideafriend.alias.DialtactsActivity"); //dialer
            dialerList.add("com.motorola.blur/com.motorola.blur.ViewIdentitiesFacetActivity"); //dialer
            dialerList.add("com.motorola.dialer/com.motorola.dialer.CallLogShortcut"); //dialer
            dialerList.add("com.motorola.dialer/com.motorola.dialer.DialtactsContactsEntryActivity"); //dialer
            dialerList.add("com.samsung.android.app.dialertab/com.samsung.android.app.dialertab.DialerTabActivity"); //dialer
            dialerList.add("com.samsung.android.contacts/com.android.dialer.DialtactsActivity"); //dialer
            dialerList.add("com.samsung.dialer/com.samsung.dialer.SplashScreen"); //dialer
            dialerList.add("com.sec.android.app.dialertab/com.sec.android.app.dialertab.DialerTabActivity"); //dialer
            dialerList.add("com.sec.android.app.dialertab/com.sec.android.app.dialertab.DialerTabDialerActivity"); //dialer
            dialerList.add("com.simpler.dialer/com.simpler.ui.activities.DialerActivity"); //dialer
            dialerList.add("com.sonyericsson.android.socialphonebook/com.sonyericsson.android.socialphonebook.DialerEntryActivity"); //dialer
            dialerList.add("com.sonymobile.android.dialer/com.android.dialer.DialtactsActivity"); //dialer
            dialerList.add("com.yulong.android.contacts/com.yulong.android.contacts.dial.DialActivity"); //dialer
            dialerList.add("com.yulong.coolmessage/com.yulong.android.contacts.dial.DialActivity"); //dialer
            dialerList.add("com.zui.contacts/com.android.newcontact.vl.activity.DialpadShutcut"); //dialer
            dialerList.add("com.sonyericsson.android.socialphonebook/com.sonyericsson.android.socialphonebook.DialerEntryActivity"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.TwelveKeyDialer"); //dialer
            dialerList.add("com.android.contacts/com.android.contacts.activities.DialtactsActivity"); //dialer

            // Known camera components, in the same "package/class" form; only the first match is
            // placed.
            ArrayList<String> cameraList = new ArrayList<>();
            cameraList.add("com.android.camera2/com.android.camera.CameraActivity"); //camera
            cameraList.add("com.android.camera2/com.android.camera.CameraActivity"); //camera
            cameraList.add("com.android.camera2/com.android.camera.CameraLauncher"); //camera
            cameraList.add("com.android.camera/com.android.camera.ArcCamera"); //camera
            cameraList.add("com.android.camera/com.android.camera.CamcorderEntry"); //camera
            cameraList.add("com.android.camera/com.android.camera.Camera"); //camera
            cameraList.add("com.android.camera/com.android.camera.CameraEntry"); //camera
            cameraList.add("com.android.camera/com.android.camera.CameraLauncher"); //camera
            cameraList.add("com.android.camera/com.android.camera.IfHdmi"); //camera
            cameraList.add("com.android.gallery3d/com.android.camera.CameraLauncher"); //camera
            cameraList.add("com.android.gallery3d/com.android.hwcamera"); //camera
            cameraList.add("com.android.hwcamera/com.android.hwcamera.Camera"); //camera
            cameraList.add("com.asus.camera/com.asus.camera.CameraApp"); //camera
            cameraList.add("com.bellabytes.xcamlg/com.bellabytes.xcamlg.CameraAppLauncher"); //camera
            cameraList.add("com.cyngn.cameranext/com.android.camera.CameraLauncher"); //camera
            cameraList.add("com.cyngn.cameranextmod2/com.android.camera.CameraLauncher"); //camera
            cameraList.add("com.dama.camera2/com.dama.camera2.MainActivity"); //camera
            cameraList.add("com.google.android.camera/com.android.camera.Camera"); //camera
            cameraList.add("com.google.android.gallery3d/com.android.camera.CameraLauncher"); //camera
            cameraList.add("com.htc.camera2/com.htc.camera2.CameraEntry"); //camera
            cameraList.add("com.htc.camera/com.htc.camera.CameraEntry"); //camera
            cameraList.add("com.huawei.camera/com.huawei.camera"); //camera
            cameraList.add("com.jrdcom.android.gallery3d/com.android.jrdcamera.CameraLauncher"); //camera
            cameraList.add("com.lenovo.scg/com.android.camera.CameraLauncher"); //camera
            cameraList.add("com.lenovo.scg/com.lenovo.minicamera.activity.MiniCameraActivity"); //camera
            cameraList.add("com.lenovo.scg/com.lenovo.scg.camera.CameraLauncher"); //camera
            cameraList.add("com.lge.camera8i8h/com.lge.camera8i8h.CameraAppLauncher"); //camera
            cameraList.add("com.lge.camera/com.lge.camera.CamLoading"); //camera
            cameraList.add("com.lge.camera/com.lge.camera.CamcorderLoading"); //camera
            cameraList.add("com.lge.camera/com.lge.camera.CameraApp"); //camera
            cameraList.add("com.lge.camera/com.lge.camera.CameraAppLauncher"); //camera
            cameraList.add("com.lge.camera/com.lge.camera.CameraLoading"); //camera
            cameraList.add("com.lge.camera/com.lge.camera.CameraMain"); //camera
            cameraList.add("com.mediatek.camera/com.mediatek.camera.Camera"); //camera
            cameraList.add("com.mediatek.camera/com.mediatek.camera.CameraIndex"); //camera
            cameraList.add("com.mediatek.camera/com.mediatek.camera.LaunchCamera"); //camera
            cameraList.add("com.mediatek.camera/com.mediatek.camera.VideoCamera"); //camera
            cameraList.add("com.miui.camera1/com.miui.camera1.Camera"); //camera
            cameraList.add("com.miui.camera/com.miui.camera.Camera"); //camera
            cameraList.add("com.moblynx.cameraicsplus/com.moblynx.cameraics.Camera"); //camera
            cameraList.add("com.modaco.cameralauncher/com.modaco.cameralauncherActivity"); //camera
            cameraList.add("com.motorola.camera/com.motorola.camera.Camera"); //camera
            cameraList.add("com.netco.camera/com.netco.camera.Main"); //camera
            cameraList.add("com.oneplus.camera/com.oneplus.camera.OPCameraActivity"); //camera
            cameraList.add("com.oppo.camera/com.oppo.camera.Camera"); //camera
            cameraList.add("com.oppo.camera/com.oppo.camera.CameraLauncher"); //camera
            cameraList.add("com.oppo.camera/com.oppo.camera.OppoCamera"); //camera
            cameraList.add("com.oppo.camera/com.oppo.camera.activity.CameraActivity"); //camera
            cameraList.add("com.pantech.app.skycamera/com.pantech.app.skycamera.Camera"); //camera
            cameraList.add("com.radcam.camera/com.android.camera.CameraLauncher"); //camera
            cameraList.add("com.samsung.camera/com.samsung.camera.Camera"); //camera
            cameraList.add("com.sec.android.app.camera/com.sec.android.app.camera.Camera"); //camera
            cameraList.add("com.sec.android.app.latin.launcher.camera/com.sec.android.app.latin.launcher.camera.Launcher"); //camera
            cameraList.add("com.sonyericsson.android.camera3d/com.sonyericsson.android.camera3d.CameraActivity"); //camera
            cameraList.add("com.sonyericsson.android.camera3d/com.sonyericsson.android.camera3d.viewer.Browser"); //camera
            cameraList.add("com.sonyericsson.android.camera/com.sonyericsson.android.camera.CameraActivity"); //camera
            cameraList.add("com.sonyericsson.camera/com.sonyericsson.camera.photo.Camera"); //camera
            cameraList.add("com.vertu.camera/com.vertu.camera.CameraLauncher"); //camera
            cameraList.add("net.sourceforge.opencamera/net.sourceforge.opencamera.MainActivity"); //camera
            cameraList.add("zte.com.cn.camera/zte.com.cn.camera.Camera"); //camera
            cameraList.add("com.oneplus.camera/com.oneplus.camera.OPCameraActivity"); //camera

            // Known messaging components, in the same "package/class" form; only the first match
            // is placed.
            ArrayList<String> messageList = new ArrayList<>();
            messageList.add("com.android.messaging/com.android.messaging.ui.conversationlist.ConversationListActivity"); //messaging
            messageList.add("com.android.mms/com.android.mms.mainUISelection"); //messaging
            messageList.add("com.android.mms/com.android.mms.ui.BootActivity"); //messaging
            messageList.add("com.android.mms/com.android.mms.ui.ConversationComposer"); //messaging
            messageList.add("com.android.mms/com.android.mms.ui.ConversationList"); //messaging
            messageList.add("com.android.mms/com.android.mms.ui.EntryActivity"); //messaging
            messageList.add("com.android.mms/com.android.mms.ui.MessageTabActivity"); //messaging
            messageList.add("com.android.mms/com.android.mms.ui.MmsTabActivity"); //messaging
            messageList.add("com.android.mms/com.android.mms.ui.UiController"); //messaging
            messageList.add("com.android.mms/com.android.mms.ui.traditional.MessageLaunchActivity"); //messaging
            messageList.add("com.android.mms/com.yulong.android.mms.ui.MmsMainListFormActivity"); //messaging
            messageList.add("com.asus.message/com.android.mms.ui.ConversationList"); //messaging
            messageList.add("com.htc.sense.mms/com.htc.sense.mms.ui.CmasListActivityShortCut"); //messaging
            messageList.add("com.htc.sense.mms/com.htc.sense.mms.ui.ConversationList"); //messaging
            messageList.add("com.htc.sense.mms/com.htc.sense.mms.ui.MessageTabActivity"); //messaging
            messageList.add("com.lenovo.ideafriend/com.lenovo.ideafriend.alias.MmsActivity"); //messaging
            messageList.add("com.lge.message/com.lge.message.ui.ConversationList"); //messaging
            messageList.add("com.mobile9.messaging/com.mobile9.messaging.MainActivity"); //messaging
            messageList.add("com.motorola.blur.conversations/com.motorola.blur.conversations.ui.ConversationList"); //messaging
            messageList.add("com.motorola.blur.messaging/com.motorola.blur.messaging.MessagingActivity"); //messaging
            messageList.add("com.motorola.messaging/com.android.mms.ui.ConversationList"); //messaging
            messageList.add("com.motorola.messaging/com.motorola.messaging.activity.ConversationListActivity"); //messaging
            messageList.add("com.rim.messaging/com.rim.messaging.NativeSmsMms"); //messaging
            messageList.add("com.samsung.android.messaging/com.android.mms.ui.ConversationComposer"); //messaging
            messageList.add("com.sonyericsson.conversations/com.sonyericsson.conversations.ui.ConversationListActivity"); //messaging
            messageList.add("com.android.contacts/com.android.mms.ui.ConversationList"); //messaging

            ArrayHelper arrayHelper = new ArrayHelper(context);  //create an instance

            // Candidates in the order they are found: by app position in the label-sorted list,
            // and within one app in the order dialer, camera, messaging, fixed package.
            ArrayList<String> newList = new ArrayList<>();
            // Matched by package name alone, with no found-flag. Every launcher activity of a
            // listed package becomes a candidate, unlike the three category lists, which need
            // package and class to match and take only one app each.
            ArrayList<String> customList = new ArrayList<>();
            customList.add("com.android.chrome");
        customList.add("com.facebook.katana");
        customList.add("com.google.android.googlequicksearchbox");
        customList.add("com.whatsapp");
        customList.add("com.snapchat.android");
        customList.add("com.google.android.gm");
        customList.add("com.google.android.music");
        customList.add("com.instagram.android");
        customList.add("com.skype.raider");
        customList.add("com.android.vending");
            // Limit each category to one home entry: the first app to match sets its flag, and
            // later apps can no longer add to that category.
            boolean dialerFound = false;
            boolean cameraFound = false;
            boolean messagingFound = false;

            // Outer loop over apps, inner loops over the category lists. A break leaves only the
            // inner list loop, so the same app can still match the other categories and the fixed
            // list.
            for (int i = 0; i < apps.size(); i++) {
                PInfo info = apps.get(i);
                String className = info.getLaunchName();
                String appPackageName = info.getPname();


                for (int j = 0; j < dialerList.size(); j++) {
                    // For example, "a.b/a.b.Main" splits into ["a.b", "a.b.Main"]. An entry
                    // without a slash gives length 1 and is skipped by the check below.
                    String[] launchList = dialerList.get(j).split("/");

                    if(launchList.length>1) {
                        String listClassName = launchList[1];
                        String listPackageName = launchList[0];

                        // Once set, later apps still walk the list, but the check blocks any
                        // second dialer entry.
                        if (!dialerFound) {
                            // Both package and class must match, ignoring case, so another
                            // activity of a listed package does not count.
                            if (appPackageName.equalsIgnoreCase(listPackageName) && className.equalsIgnoreCase(listClassName)) {

                                // Double slash separates package and class in the stored home
                                // array, unlike the single slash used in the lookup lists.
                                newList.add(info.getPname() + "//" + info.getLaunchName());
                                dialerFound = true;
                                break;


                            }
                        }

                    }

                }

                for (int j = 0; j < cameraList.size(); j++) {
                    String[] launchList = cameraList.get(j).split("/");

                    if(launchList.length>1) {
                        String listClassName = launchList[1];
                        String listPackageName = launchList[0];

                        if (!cameraFound) {
                            if (appPackageName.equalsIgnoreCase(listPackageName) && className.equalsIgnoreCase(listClassName)) {

                                newList.add(info.getPname() + "//" + info.getLaunchName());
                                cameraFound = true;
                                break;


                            }
                        }

                    }

                }

                for (int j = 0; j < messageList.size(); j++) {

                    String[] launchList = messageList.get(j).split("/");


                    if(launchList.length>1){
                    String listClassName = launchList[1];
                    String listPackageName = launchList[0];

                    if(!messagingFound){
                        if(appPackageName.equalsIgnoreCase(listPackageName) && className.equalsIgnoreCase(listClassName)) {

                            newList.add(info.getPname() + "//" + info.getLaunchName());
                            messagingFound = true;
                            break;

                        }
                    }
                    }
                }




                // Exact, case-sensitive match on the package name only.
                if (customList.contains(info.pname)) {

                    newList.add(info.getPname() + "//" + info.getLaunchName());
                }

            }

        // The stored array is copied so the placement below edits the copy; the copy is saved back
        // as a whole at the end.
        ArrayList<String> storedList = arrayHelper.getArray(Constants.HOME_ARRAY);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.addAll(storedList);
        // An empty stored array means no grid exists yet: it is seeded with 15 empty placeholders
        // and saved at once, before any candidates are placed.
        if(arrayList.size()==0){

            // fill the home grid with empty slots
            for(int i=0; i<15;i++){
                arrayList.add("tag_empty//tag_empty");
            }

            arrayHelper.saveArray(Constants.HOME_ARRAY, arrayList);
        }

        // Each candidate takes the lowest-index empty slot. With 15 empty slots and 18 candidates,
        // the first 15 are placed and the last 3 are dropped; if no slot is empty, nothing
        // changes.
        for (int i = 0; i < newList.size(); i++) {
            String packagelaunch = newList.get(i);
            int pos = arrayList.indexOf("tag_empty//tag_empty");
            // indexOf returns -1 when no placeholder is left, and this check keeps set from being
            // called with that index.
            if(arrayList.contains("tag_empty//tag_empty")){
                arrayList.set(pos,packagelaunch);
            }
        }
            // Saved before the reload broadcast, so receivers read the filled slots and not the
            // seeded placeholders.
            arrayHelper.saveArray(Constants.HOME_ARRAY, arrayList);
        homeAppsReload(context);
        // Cleared here, after the grid is saved, so firstTimeLaunch skips this setup on every
        // later load.
        Constants.setFirstimeLaunch(context,false);
        // The wallpaper bitmap is chosen by the saved theme name.
        Bitmap wallpaper = MyTheme.getWallpaper(context,Constants.getThemeName(context));
        WallpaperManager myWallpaperManager
                = WallpaperManager.getInstance(context);
        try {
            // A failure here is only logged; the home grid and the first-launch flag are already
            // saved by this point.
            myWallpaperManager.setBitmap(wallpaper);
        } catch (IOException e) {
            e.printStackTrace();
        }


    }


}
