/*
 * Builds and shows the launcher's long-press pop-up menus and a dialog for picking a home-screen
 * app, with all views made in code and sized as percentages of the screen. showAllAppsPopUp and
 * showPopApp fill a vertical LinearLayout with rows from addItemSettings, set click handlers, then
 * open it as a focusable PopupWindow that grows from the touch point. The static popupWindowApp
 * holds the window opened last, so each handler and hidePopUpView close it through that field.
 * Home-screen changes are written through ArrayHelper under Constants.HOME_ARRAY as
 * "package//launchName" entries and announced with a local broadcast. selectHomeApp lists apps
 * with AllAppsAdapter, whose rows load icons on a worker thread with setImage.
 */
package com.elneren.launcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyPopUpWindow {
    /**
     * Percentages of the screen used by addItemSettings: each row is widht percent of the screen
     * width wide and box_height percent of the screen height tall; box_height also sets the pop-up
     * height per row.
     */
    private static int widht = 45, box_height = 5;
    /**
     * The pop-up opened last; each show call replaces it, and every handler and hidePopUpView
     * dismiss the window it holds.
     */
    private static PopupWindow  popupWindowApp;
    /**
     * Lock state of the package in the menu built last; the lock row's delayed handler reads it to
     * choose between unlocking and locking.
     */
    private static boolean isApplocked;
    /**
     * Set by the add-to-home handler when it finds an empty slot, and put back to false once the
     * success toast is shown.
     */
    private  static boolean spaceAvailable;
    /**
     * Dialog opened by selectHomeApp; AllAppsAdapter closes it after a choice is saved.
     */
    private static Dialog addAppsDialog;


   /**
    * Safe to call before any pop-up was shown, because the field starts out null.
    */
   public static void hidePopUpView() {
        if (popupWindowApp != null)
            popupWindowApp.dismiss();
    }

    /**
     * Shows the menu for the app list: alphabetical sort, sort by install date and hidden apps. x
     * and y are the touch point in screen pixels and view is only used as the anchor window token.
     */
    public static void showAllAppsPopUp(final Activity activity, View view, float x, float y) {

        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        Constants.hideKeyboard(activity);

        LinearLayout layout = new LinearLayout(activity);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#202020"));
        // Integer maths: on a 1080 px wide screen the radius is 1080 * 3 / 100 = 32 px.
        shape.setCornerRadius(width * 3 / 100);
        layout.setBackground(shape);

        LinearLayout sortAlpha = addItemSettings(activity, ResourcesCompat.getDrawable(activity.getResources(), R.drawable.atoz, null), R.string.alphabetic_arrange);
        layout.addView(sortAlpha);

        LinearLayout sortDate = addItemSettings(activity, ResourcesCompat.getDrawable(activity.getResources(), R.drawable.info_icon, null), R.string.by_last_installed);
        layout.addView(sortDate);

        LinearLayout hiddenApps = addItemSettings(activity, ResourcesCompat.getDrawable(activity.getResources(), R.drawable.hide_icon_white, null), R.string.hidden_apps);
        layout.addView(hiddenApps);

        //instantiate popup window

        int w = (width * 40) / 100;
        // One box_height share of the screen height per row, so with three rows on a 2000 px tall
        // screen each row gets 2000 * 5 / 100 = 100 px and h = 300. It must come after all rows
        // are added.
        int h = (layout.getChildCount() * ((height * box_height) / 100));

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(w, h));

        hiddenApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindowApp != null)
                    popupWindowApp.dismiss();

                activity.startActivity(new Intent(activity, HiddenAppsActivity.class));
            }
        });

        sortAlpha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs 100 ms later on this thread's looper, after the click has returned, then
                // closes the menu and applies the sort.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (popupWindowApp != null)
                            popupWindowApp.dismiss();

                        rearrageList(activity, true);
                    }
                }, 100);
            }
        });
        sortDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (popupWindowApp != null)
                            popupWindowApp.dismiss();

                        rearrageList(activity, false);
                    }
                }, 100);
            }
        });


        // A pivot at the top-left corner makes the opening scale grow out of the touch point.
        layout.setPivotX(0);
        layout.setPivotY(0);


        // When the menu would run past the right edge it opens to the left of the touch point and
        // scales from its right edge. Example: x = 900, w = 432, width = 1080 gives 1332 > 1080,
        // so x becomes 468.
        if ((x + w) > width) {
            x = x - w;
            layout.setPivotX(w);
        }

        // Same for the bottom edge: the menu opens above the touch point and scales from its
        // bottom edge.
        if ((y + h) > height) {
            y = y - h;
            layout.setPivotY(h);
        }


        // The true focusable flag lets a touch outside or the back key close the window.
        popupWindowApp = new PopupWindow(layout, w, h, true);
        popupWindowApp.showAtLocation(view, Gravity.TOP | Gravity.START, (int) x, (int) y);
        // Starts at zero scale right after showing, then both axes grow to full size over 300 ms
        // around the pivot set above.
        layout.setScaleY(0.0f);
        layout.setScaleX(0.0f);
        layout.animate().scaleX(1).setDuration(300);
        layout.animate().scaleY(1).setDuration(300);

    }


    /**
     * Shows the menu for one app. pName and lName name the app and its launch target, and id is
     * its slot in the home array, used only when onHomeScreen is true. Rows appear in this order:
     * shortcuts, change app or add to home, lock or unlock, hide, info, remove (home only),
     * uninstall.
     */
    public static void showPopApp(final Activity activity, View view, final int id, float x, float y, final String pName, final String lName, boolean onHomeScreen) {

        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        Constants.hideKeyboard(activity);

        LinearLayout layout = new LinearLayout(activity);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#202020"));
        shape.setCornerRadius(width * 3 / 100);
        layout.setBackground(shape);

        // The lock state is worked out again each time a menu is built, so the row label and the
        // later lock action match the current locked list.
        List<String> lockedApps = Constants.getLockedList(activity);

        if (lockedApps.contains(pName)) {
            isApplocked = true;
        } else {
            isApplocked = false;

        }


        // App shortcuts are listed only for unlocked apps and only when this launcher is the
        // default one; the platform lets only the default launcher query LauncherApps shortcuts.
        if (!isApplocked && LauncherUtil.isLauncherDefault(activity)) {
            LauncherApps launcherApps = (LauncherApps) activity.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            List<ShortcutInfo> shortcutsList = new ArrayList<>();

            try {
                // The shortcut query API exists from API 25 (N_MR1), so older devices show the
                // menu with no shortcut rows.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    LauncherApps.ShortcutQuery shortcutQuery =
                            new LauncherApps.ShortcutQuery()
                                    .setPackage(pName)
                                    .setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC |
                                            LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
                    // Derives the user profile that owns the package from its uid, so shortcuts
                    // are looked up for that profile. getPackageUid throws NameNotFoundException
                    // if the package is gone.
                    UserHandle user = UserHandle.getUserHandleForUid(activity.getPackageManager().getPackageUid(pName, PackageManager.GET_META_DATA));

                    shortcutsList = launcherApps.getShortcuts( shortcutQuery,
                            user);

                    if(shortcutsList!=null) {
                        for (int i = 0; i < shortcutsList.size(); i++) {
                            final ShortcutInfo shortcutInfo = shortcutsList.get(i);
                            // Uses the Constants overload that takes the label as text, since
                            // shortcut labels come from the other app rather than from this app's
                            // string resources; the + "" turns the CharSequence into a String.
                            LinearLayout linearLayout = Constants.addItemSettings(activity, launcherApps.getShortcutIconDrawable(shortcutInfo, activity.getResources().getDisplayMetrics().densityDpi), shortcutInfo.getShortLabel() + "");
                            layout.addView(linearLayout);

                            linearLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Starts the shortcut in its own user profile, then closes the
                                    // menu.
                                    launcherApps.startShortcut(shortcutInfo.getPackage(), shortcutInfo.getId(), null, null, shortcutInfo.getUserHandle());

                                    if (popupWindowApp != null) {
                                        popupWindowApp.dismiss();

                                    }
                                }
                            });

                        }

                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package only drops the shortcut rows; the rest of the menu is still
                // built.
                e.printStackTrace();
            }
        }

        LinearLayout changeApp = addItemSettings(activity, ResourcesCompat.getDrawable(activity.getResources(), R.drawable.change_app, null), R.string.change_app);

        if (onHomeScreen) {
            layout.addView(changeApp);

            changeApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the picker that writes the chosen app into slot id, replacing this
                    // one.
                    selectHomeApp(activity, id);
                    popupWindowApp.dismiss();
                }
            });

        }


        LinearLayout addToHome = addItemSettings(activity, ResourcesCompat.getDrawable(activity.getResources(), R.drawable.home_icon, null), R.string.add_to_home);

        if (!onHomeScreen) {

            layout.addView(addToHome);

            addToHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks for the first free slot, an entry equal to "tag_empty//tag_empty"
                    // ignoring case, writes "pName//lName" there, saves the array and tells the
                    // home screen to reload. Only the first free slot is filled.
                    ArrayHelper arrayHelper = new ArrayHelper(activity);
                    ArrayList<String> arrayList = arrayHelper.getArray(Constants.HOME_ARRAY);
                    for (int i = 0; i < arrayList.size(); i++) {
                        if (arrayList.get(i).equalsIgnoreCase("tag_empty//tag_empty")) {
                            spaceAvailable = true;
                            String homeEntry = pName + "//" + lName;
                            arrayList.set(i, homeEntry);
                            arrayHelper.saveArray(Constants.HOME_ARRAY, arrayList);
                            sendMessageHomeApp(activity);
                            break;
                        }
                    }

                    // The window closes in either case; the toast then reports whether a free slot
                    // was found.
                    popupWindowApp.dismiss();
                    if (!spaceAvailable) {
                        Toast.makeText(activity, "No More Space Available", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.added_to_home), Toast.LENGTH_SHORT).show();
                        // Put back to false so the next add starts without a found slot.
                        spaceAvailable = false;
                    }


                }
            });


        }


        // Final so the delayed handler below can use it; the icon and label follow the lock state
        // found above.
        final LinearLayout lockOrUnlock;
        if (isApplocked) {
            lockOrUnlock = addItemSettings(activity, ResourcesCompat.getDrawable(activity.getResources(), R.drawable.unlock_icon_white, null), R.string.unlock_str);
            layout.addView(lockOrUnlock);


        } else {
            lockOrUnlock = addItemSettings(activity, ResourcesCompat.getDrawable(activity.getResources(), R.drawable.lock_icon_white, null), R.string.lock_str);
            layout.addView(lockOrUnlock);

        }

        LinearLayout hideApp = addItemSettings(activity, ResourcesCompat.getDrawable(activity.getResources(), R.drawable.hide_icon, null), R.string.hide_app_str);
        layout.addView(hideApp);

        final LinearLayout appInfo = addItemSettings(activity, ResourcesCompat.getDrawable(activity.getResources(), R.drawable.info_icon, null), R.string.app_info);
        layout.addView(appInfo);

        LinearLayout removeApp = addItemSettings(activity, ResourcesCompat.getDrawable(activity.getResources(), R.drawable.cross_icon, null), R.string.remove_str);

        if (onHomeScreen) {
            layout.addView(removeApp);

            removeApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Frees this app's slot by writing the empty-slot marker at index id, the same
                    // marker that add to home searches for. id must be a valid index in the saved
                    // array or set throws.
                    ArrayHelper arrayHelper = new ArrayHelper(activity);
                    ArrayList<String> arrayList = arrayHelper.getArray(Constants.HOME_ARRAY);
                    arrayList.set(id, "tag_empty//tag_empty");
                    arrayHelper.saveArray(Constants.HOME_ARRAY, arrayList);
                    sendMessageHomeApp(activity);
                    popupWindowApp.dismiss();

                }
            });

        }

        final LinearLayout uninstallApp = addItemSettings(activity, ResourcesCompat.getDrawable(activity.getResources(), R.drawable.uninstall_icon_white, null), R.string.uninstall_str);
        layout.addView(uninstallApp);


        //instantiate popup window

        int w = (width * 40) / 100;
        // Computed after the last row is added, so its count includes the optional shortcut, home
        // and remove rows.
        int h = (layout.getChildCount() * ((height * box_height) / 100));

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(w, h));


        lockOrUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Waits 200 ms, closes the menu, then flips the lock state using the static flag.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (popupWindowApp != null) {
                            popupWindowApp.dismiss();
                        }

                        if (isApplocked) {
                            Constants.unlockApp(activity, pName);
                        } else {
                            Constants.addApptoLock(activity, pName);
                        }
                    }
                }, 200);

            }
        });

        hideApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindowApp != null)
                    popupWindowApp.dismiss();

                // Hiding is gated on Constants.isItemPurchased; without it only the prompt dialog
                // opens.
                if (!Constants.isItemPurchased(activity)) {
                    Constants.showPrimeDialog(activity);
                } else {
                    Constants.addAppTohiddenList(activity, pName);
                    activity.startActivity(new Intent(activity, ApplyChangesActivity.class));
                }
            }
        });
        appInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Clears any highlight left on the row before the menu closes.
                        appInfo.setBackgroundColor(Color.TRANSPARENT);

                        if (popupWindowApp != null) {
                            popupWindowApp.dismiss();
                        }
                        // Opens the system details screen for the package through a "package:"
                        // URI; if no activity handles that action, the general app list settings
                        // screen opens instead.
                        try {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + pName));
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            activity.startActivity(intent);

                        }
                    }
                }, 200);

            }
        });

        // After 200 ms closes the menu and passes the package to Constants.uninstallApp.
        uninstallApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        uninstallApp.setBackgroundColor(Color.TRANSPARENT);

                        if (popupWindowApp != null) {
                            popupWindowApp.dismiss();
                        }
                        Constants.uninstallApp(activity, pName);
                    }
                }, 200);

            }
        });

        layout.setPivotX(0);
        layout.setPivotY(0);


        if ((x + w) > width) {
            x = x - w;
            layout.setPivotX(w);
        }

        if ((y + h) > height) {
            y = y - h;
            layout.setPivotY(h);
        }


        popupWindowApp = new PopupWindow(layout, w, h, true);
        popupWindowApp.showAtLocation(view, Gravity.TOP | Gravity.START, (int) x, (int) y);
        layout.setScaleY(0.0f);
        layout.setScaleX(0.0f);
        layout.animate().scaleX(1).setDuration(300);
        layout.animate().scaleY(1).setDuration(300);

    }

    /**
     * Builds one menu row: an icon square 5 percent of the screen width and a label 2 percent of
     * the width to its right, centred vertically, with 3 percent side padding. text is a string
     * resource id, unlike the Constants overload used for shortcuts, which takes text.
     */
    private static LinearLayout addItemSettings(Activity activity, Drawable icon, int text) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        Typeface typeface = Constants.getTypeface(activity);

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams((width * widht) / 100, (height * box_height) / 100));

        linearLayout.setPadding((width * 3) / 100, 0, (width * 3) / 100, 0);

        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(width * 5 / 100, width * 5 / 100));
        imageView.setImageDrawable(icon);


        TextView textView = new TextView(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins((width * 2) / 100, 0, 0, 0);
        textView.setLayoutParams(layoutParams);
        textView.setText(text);
        textView.setTypeface(typeface);
        textView.setTextColor(Color.parseColor(Constants.WINDOW_DULL_WHITE));

        linearLayout.addView(imageView);
        linearLayout.addView(textView);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        return linearLayout;
    }

    /**
     * Opens the app picker dialog for home slot id. If AllAppsFragment.allAppsList is null the
     * list gets no adapter and the dialog opens empty.
     */
    private static void selectHomeApp(Context context, int id) {
        String iconPackStr = Constants.getIconPackStr(context);
        addAppsDialog = new Dialog(context);
        addAppsDialog.setContentView(R.layout.home_app_select_dialog);
        IndexFastScrollRecyclerView indexFastScrollRecyclerView = addAppsDialog.findViewById(R.id.recyler_view);
        indexFastScrollRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        if (AllAppsFragment.allAppsList != null) {
            indexFastScrollRecyclerView.setAdapter(new AllAppsAdapter(context, AllAppsFragment.allAppsList, iconPackStr, id));
        }

        addAppsDialog.show();


    }

    /**
     * A local broadcast stays inside this app's process; receivers registered with
     * LocalBroadcastManager for "load_home_apps_again" reload the home slots.
     */
    private static void sendMessageHomeApp(Context context) {

        Intent intent = new Intent("load_home_apps_again");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Stores the chosen order first and then broadcasts "rearrange_list", so receivers read the
     * new setting when they rebuild the list; both branches pass the same value as sortByAlpha.
     */
    private static void rearrageList(Context context, boolean sortByAlpha) {
        if (sortByAlpha) {
            Constants.setAlphaOrDate(context, true);
        } else {
            Constants.setAlphaOrDate(context, false);
        }
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("rearrange_list");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Lists apps in the picker dialog and writes a checked app into one home slot. It also gives
     * first-letter sections to the fast-scroll index bar.
     */
    private static class AllAppsAdapter extends RecyclerView.Adapter<AllAppsAdapter.MyViewHolder> implements SectionIndexer {
        ArrayHelper arrayHelper;
        Typeface typeface;
        private List<PInfo> appsInfos;
        private Context context;
        private String iconPackStr;
        /**
         * Index in the home array that a checked row overwrites.
         */
        private int location;
        /**
         * Adapter position where each section from getSections begins, filled only when
         * getSections runs.
         */
        private ArrayList<Integer> mSectionPositions;


        public AllAppsAdapter(Context ctx, ArrayList<PInfo> appsInfo, String iconPackStr, int location) {
            appsInfos = appsInfo;
            context = ctx;
            this.iconPackStr = iconPackStr;
            this.location = location;
            arrayHelper = new ArrayHelper(context);
            typeface = Constants.getTypeface(context);
        }

        @Override
        public AllAppsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewTyp) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_apps_select_single, parent, false);
            return new AllAppsAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(AllAppsAdapter.MyViewHolder holder, int position) {
            PInfo info = appsInfos.get(position);
            final String pname = info.getPname();
            final String lname = info.getLaunchName();
            // Starts a task per bind; the view tag set in setImage keeps an older task for a
            // recycled row from setting a stale icon.
            new setImage(context, pname, lname, iconPackStr, holder.app_icon).execute();
            holder.app_name.setText(info.getAppname());
            // Each bind sets a new listener, so a holder acts on the app it was bound to last;
            // unchecking does nothing.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        String homeEntry = pname + "//" + lname;
                        ArrayList<String> arrayList = arrayHelper.getArray(Constants.HOME_ARRAY);
                        // Overwrites the slot given to selectHomeApp with "pname//lname" and saves
                        // it right away.
                        arrayList.set(location, homeEntry);
                        arrayHelper.saveArray(Constants.HOME_ARRAY, arrayList);



                        // Shows progress for 1000 ms, then closes it, tells the home screen to
                        // reload and closes the picker through the static dialog field.
                        Constants.showProgressDialog(context, "Adding Apps");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Constants.dismissProgressDialog(context, false, "");
                                sendMessageHomeApp(context);
                                if (addAppsDialog != null && addAppsDialog.isShowing()) {
                                    addAppsDialog.dismiss();
                                }
                            }
                        }, 1000);


                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return appsInfos.size();
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        /**
         * Builds one upper-case section per new first letter, in list order, and records where
         * each starts. Example: "apple", "Avocado", "Bee" give sections A and B at positions 0 and
         * 2. Each app with an empty name adds its own "##" section at its position.
         */
        @Override
        public Object[] getSections() {
            List<String> sections = new ArrayList<>(26);
            mSectionPositions = new ArrayList<>(26);
            if (appsInfos != null) {
                if (appsInfos.size() > 0) {
                    int i = 0;
                    int size = appsInfos.size();
                    while (i < size) {
                        int appNameLength = appsInfos.get(i).getAppname().length();
                        if (appNameLength > 0) {
                            String section = String.valueOf(appsInfos.get(i).getAppname().charAt(0)).toUpperCase();
                            if (!sections.contains(section)) {
                                sections.add(section);
                                mSectionPositions.add(i);
                            }
                        } else {
                            sections.add("##");
                            mSectionPositions.add(i);
                        }
                        i++;
                    }
                    return sections.toArray(new String[0]);
                }

            }
            return new String[]{};
        }

        /**
         * Looks up the list filled by getSections, so getSections must have run before this is
         * called.
         */
        @Override
        public int getPositionForSection(int i) {
            return mSectionPositions.get(i);
        }

        @Override
        public int getSectionForPosition(int i) {
            return 0;
        }

        /**
         * Inner class rather than static so the constructor can use the adapter's typeface.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView app_icon;
            public TextView app_name;
            public CheckBox checkBox;
            public ConstraintLayout single_list;

            public MyViewHolder(View view) {
                super(view);
                app_icon = view.findViewById(R.id.app_icon);
                app_name = view.findViewById(R.id.app_name);
                single_list = view.findViewById(R.id.single_list);
                checkBox = view.findViewById(R.id.checkBox);
                app_name.setTypeface(typeface);


            }
        }

    }


    /**
     * Loads one app icon, which may come from the chosen icon pack, on a worker thread and sets it
     * on the row's ImageView on the UI thread.
     */
    private static class setImage extends AsyncTask<String, Void, String> {
        Context context;
        String iconPackStr, pname, lname;
        ImageView imageView;
        Drawable icon;

        private setImage(Context mContext, String pname, String lname, String iconPackStr, ImageView imageView) {
            context = mContext;
            this.pname = pname;
            this.lname = lname;
            this.iconPackStr = iconPackStr;
            this.imageView = imageView;
            // a recycled row binds anew, and only its newest task sets the icon
            imageView.setTag(this);
        }


        @Override
        protected String doInBackground(String... params) {
            // Runs on the worker thread; the result is kept in the field for onPostExecute, which
            // AsyncTask runs on the UI thread after this returns.
            icon = Constants.getAppIcon(context, pname, lname, iconPackStr);
            return null;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String s) {
            // Skips the icon when the view has been bound again since this task began, since its
            // tag then points to a newer task.
            if (imageView.getTag() == this) {
                imageView.setImageDrawable(icon);
            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }
}
