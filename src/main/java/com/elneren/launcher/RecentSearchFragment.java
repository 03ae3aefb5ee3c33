/*
 * Builds the launcher panel that shows recently used apps and recently searched contacts as
 * tappable tiles. onCreateView binds the views into static fields, and init() rebuilds both
 * sections from lists held by Constants. The static fields let the static builders, and the public
 * showHideRecentContacts, work without a fragment instance, but only after a view has been bound.
 * A local broadcast re-runs init() so the tiles can refresh while the fragment lives. Each tile
 * gets its own GestureDetector: apps launch on tap and open a popup on double tap or long press,
 * and contacts open their contact card on tap.
 */
package com.elneren.launcher;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.lankton.flowlayout.FlowLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public class RecentSearchFragment extends Fragment
{
    /**
     * Root of the inflated layout. init() keeps it at alpha 0 and brings it back to full opacity
     * after a delayed animation, so each rebuild appears at once rather than tile by tile.
     */
    public static LinearLayout mainlay;
    /**
     * Set in onCreateView. The gesture listeners need an Activity to launch apps and show popups,
     * so tiles built while this is null get no touch handling.
     */
    private static Activity activity;

    private static Typeface typeface;
    /**
     * Pixel size read in onCreateView. Every padding, margin, radius and tile size in this class
     * is a percentage of screenWidth using integer division; for example, 1080 px wide gives
     * screenWidth * 2 / 100 = 21.
     */
    private static int screenWidth, screenHeight;

    /**
     * Section views bound in onCreateView and shared with the static builders, which empty and
     * refill them on every init().
     */
    private static LinearLayout recent_apps_container;
    private static FlowLayout recent_apps_lay;
    private static FlowLayout recent_contacts_lay;
    public static LinearLayout recent_contact_container;
    /**
     * Captured in onAttach; onCreate, onDestroy and init() all use it, so those calls depend on
     * the fragment being attached first.
     */
    Context context;
    TextView recent_contacts_text, recent_apps_text, recent_searched_text;
    /**
     * Rebuilds both sections whenever a RELOAD_RECENT_FRAGMENT broadcast arrives. init() uses the
     * views bound in onCreateView.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            init();
        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the reload hook lasts for the whole
        // fragment life rather than only while the view exists. requireNonNull throws at once if
        // onAttach did not supply a context.
        LocalBroadcastManager.getInstance(Objects.requireNonNull(context)).registerReceiver(reloadReceiver,
                new IntentFilter(Constants.RELOAD_RECENT_FRAGMENT));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver never outlives the fragment.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(reloadReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recent_search_fragment, container, false);
        // Stored statically for the gesture listeners; it may be null if the fragment is not
        // attached to an activity.
        activity = getActivity();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        recent_searched_text = view.findViewById(R.id.recent_searched_text);

        recent_contact_container = view.findViewById(R.id.recent_contact_container);
        recent_contacts_text = view.findViewById(R.id.recent_contacts_text);
        recent_contacts_lay = view.findViewById(R.id.recent_contacts_lay);

        recent_apps_container = view.findViewById(R.id.recent_apps_container);
        recent_apps_text = view.findViewById(R.id.recent_apps_text);
        // init() below assigns typeface too, but the headers take it here first.
        typeface = Constants.getTypeface(context);
        recent_apps_text.setTypeface(typeface);
        recent_contacts_text.setTypeface(typeface);
        recent_apps_lay = view.findViewById(R.id.recent_apps_lay);
        mainlay = view.findViewById(R.id.mainlay);
        // Runs last because it reads every view bound above.
        init();
        return view;
    }

    /**
     * Rebuilds the panel: it hides the root, sets section padding, fills the apps section if
     * enabled, then delegates the contacts section to showHideRecentContacts. Each call first
     * removes the old tiles, so repeated calls do not stack duplicates.
     */
    void init() {
        // Stays invisible until the delayed end action below sets alpha back to 1, roughly 300 ms
        // plus 200 ms after this call.
        mainlay.setAlpha(0f);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Guards the delayed run: if the fragment was detached within the 300 ms, nothing
                // runs and the root stays at alpha 0 until the next init().
                if (mainlay!=null) {
                    if (isAdded() && context!=null) {
                        // Animates toward 0, where the root already is, for 200 ms. The visible
                        // effect is the end action switching alpha to 1 when that animation
                        // finishes.
                        mainlay.animate().withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                mainlay.setAlpha(1f);
                            }
                        }).alpha(0f).setDuration(200);
                    }
                }
            }
        },300);

        typeface = Constants.getTypeface(context);
        // Vertical padding of 2% of the width, e.g. 21 px on a 1080 px screen, applied above and
        // below both tile grids.
        recent_contacts_lay.setPadding(0, screenWidth * 2 / 100, 0, screenWidth * 2 / 100);
        recent_apps_lay.setPadding(0, screenWidth * 2 / 100, 0, screenWidth * 2 / 100);
        recent_contact_container.setPadding(screenWidth / 100, screenWidth * 3 / 100, screenWidth / 100, 0);
        recent_apps_container.setPadding(screenWidth / 100, 0, screenWidth / 100, screenWidth * 3 / 100);
        recent_searched_text.setPadding(screenWidth / 100, screenWidth * 2 / 100, 0, 0);
        // The searched-items header is always hidden here; nothing in this class makes it visible.
        recent_searched_text.setVisibility(View.GONE);

        // The setting only decides whether to try; showRecentAppsItems may still hide the section
        // if no tile ends up built.
        if (Constants.isRecentAppSearchEnabled(context)) {
            recent_apps_container.setVisibility(View.VISIBLE);
            showRecentAppsItems(context);
        } else {
            recent_apps_container.setVisibility(View.GONE);

        }
        // Hidden first so that it only reappears if the setting is on, the permission is held and
        // the list is non-empty.
        recent_contact_container.setVisibility(View.GONE);
        showHideRecentContacts(context);
    }

    /**
     * Shows contact tiles only when the contact-search setting is on and READ_CONTACTS is granted;
     * otherwise it hides the section. The null check makes a call before any view is bound do
     * nothing.
     */
    public static void showHideRecentContacts(Context context) {
        if (recent_contact_container != null) {
            if (Constants.isContactRecentSearchEnabled(context)) {

                // Checked on every call, because the permission can be revoked between rebuilds,
                // and the contacts query below needs it.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    recent_contact_container.setVisibility(View.VISIBLE);
                    showRecentContactsItems(context);
                } else {
                    recent_contact_container.setVisibility(View.GONE);
                }
            } else {
                recent_contact_container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills recent_apps_lay with up to eight tiles from the stored recent list, after dropping
     * hidden apps. Each tile has an icon, a one-line label and its own gesture detector.
     */
    private static void showRecentAppsItems(final Context ctx) {
        ArrayList<String> recentAppsList;
        ArrayList<String> hiddenAppsList = new ArrayList<>();
        // Copies the hidden list into a new ArrayList.
        hiddenAppsList.addAll(Constants.getHiddenAppsList(ctx));
        recentAppsList = Constants.getRecentAppsList(ctx);
        // The emptiness test runs before hidden apps are removed; a list made up only of hidden
        // apps is caught by the child-count check at the end.
        if (recentAppsList.size() == 0) {
            recent_apps_container.setVisibility(View.GONE);
        } else {
            recent_apps_container.setVisibility(View.VISIBLE);
            recent_apps_lay.removeAllViews();

            // drop hidden apps from the recent list
            for (int i = 0; i < hiddenAppsList.size(); i++) {
                // Removes every recent entry whose package part matches a hidden package, ignoring
                // case; for example, a hidden entry equal to the text before "//" in a recent
                // entry removes that recent entry.
                for (Iterator<String> iterator = recentAppsList.iterator(); iterator.hasNext(); ) {
                    String data = iterator.next();
                    if (data.split("//")[0].equalsIgnoreCase(hiddenAppsList.get(i))) {
                        iterator.remove();
                    }
                }
            }
            // i <= 7 caps the loop at eight list positions. Malformed entries skipped below still
            // use up a position, so fewer than eight tiles can appear.
            for (int i = 0; i < recentAppsList.size() && i<=7; i++) {

                // entries are stored as "package//launcher activity"
                String[] values = recentAppsList.get(i).split("//");

                // Entries that do not split into exactly two parts are skipped without a tile.
                if (values.length == 2) {

                    final String packageName = values[0];
                    final String launcharName = values[1];
                    LinearLayout linearLayout = new LinearLayout(ctx);
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams
                            (screenWidth * 22 / 100, screenWidth * 20 / 100);
                    linearLayoutParams.setMargins(screenWidth / 100, screenWidth / 100, screenWidth / 100
                            , screenWidth / 100);
                    linearLayout.setLayoutParams(linearLayoutParams);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setGravity(Gravity.CENTER);
                    recent_apps_lay.addView(linearLayout);

                    GradientDrawable gradientDrawable = new GradientDrawable();
                    // Semi-transparent black background with rounded corners at 2% of the width
                    // (21 px on 1080).
                    gradientDrawable.setColor(Color.parseColor("#90000000"));
                    gradientDrawable.setCornerRadius(screenWidth * 2 / 100);
                    linearLayout.setBackground(gradientDrawable);

                    ImageView appIcon = new ImageView(ctx);
                    // Icon square at 11% of the width, e.g. 118 px on 1080, pushed down by a 2%
                    // top margin.
                    LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(screenWidth * 11 / 100
                            , screenWidth * 11 / 100);
                    imageViewParams.setMargins(0, screenWidth * 2 / 100, 0, 0);
                    appIcon.setLayoutParams(imageViewParams);
                    linearLayout.addView(appIcon);
                    // The icon comes from Constants using the package, the launcher activity and
                    // the chosen icon pack.
                    appIcon.setImageDrawable(Constants.getAppIcon(ctx, packageName, launcharName,
                            Constants.getIconPackStr(ctx)));

                    TextView textView = new TextView(ctx);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    textView.setPadding(screenWidth / 100, screenWidth / 100, screenWidth / 100, screenWidth / 100);
                    textView.setGravity(Gravity.CENTER);
                    linearLayout.addView(textView);
                    PackageManager packageManager = ctx.getPackageManager();
                    ApplicationInfo applicationInfo = null;
                    try {
                        applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                    } catch (final PackageManager.NameNotFoundException e) {
                    }
                    // If the package is no longer installed, getApplicationInfo throws, the catch
                    // leaves applicationInfo null, and the tile shows "???" as its label.
                    final String title = (String) ((applicationInfo != null) ? packageManager.getApplicationLabel(applicationInfo) : "???");
                    textView.setText(title);
                    textView.setMaxLines(1);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setTypeface(typeface);

                    // Without an Activity, the tile is still drawn but has no touch listener.
                    if (activity != null) {
                        final GestureSwipeListenerApps gestureSwipeListener = new GestureSwipeListenerApps(
                                activity, linearLayout, packageName, launcharName);
                        final GestureDetector gestureDetector = new GestureDetector(ctx, gestureSwipeListener);
                        linearLayout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                gestureDetector.onTouchEvent(event);
                                // Returning true claims the whole touch sequence, so the detector
                                // receives the down, move and up events it needs to tell taps,
                                // double taps and long presses apart.
                                return true;
                            }
                        });
                    }
                }
            }

            // Hides the section when every entry was hidden or malformed, so an empty header is
            // never shown.
            if (recent_apps_lay.getChildCount() == 0)
                recent_apps_container.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up each stored contact ID in the contacts provider, collects the matches, then builds
     * at most four tiles. The provider needs READ_CONTACTS, which showHideRecentContacts checks
     * before calling this.
     */
    private static void showRecentContactsItems(final Context ctx) {
        ArrayList<String> recentIds;
        ArrayList<ContactsSingle> contactsSingles = new ArrayList<>();
        recentIds = Constants.getRecentContactList(ctx);
        if (recentIds.size() == 0) {
            recent_contact_container.setVisibility(View.GONE);
        } else {
            recent_contact_container.setVisibility(View.VISIBLE);
            recent_contacts_lay.removeAllViews();
            for (int i = 0; i < recentIds.size(); i++) {
                String recentId = recentIds.get(i);
                Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
                // One query per stored ID, filtered by _ID with a bound argument. IDs that no
                // longer exist return no rows and are skipped.
                Cursor cursor = Objects.requireNonNull(ctx).getContentResolver().
                        query(contactUri, null, ContactsContract.Contacts._ID + " = ? ",
                                new String[]{String.valueOf(recentId)}, null);
                // The loop walks every returned row, though the _ID filter normally yields at most
                // one.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (cursor != null && !cursor.isAfterLast()) {
                        // getColumnIndex returns -1 for a missing column, so rows without _ID are
                        // skipped instead of failing in getString.
                        if (cursor.getColumnIndex(ContactsContract.Contacts._ID) >= 0) {
                            if (recentId.equals(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID)))) {

                                String contactName = cursor.getString(cursor
                                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                                int column = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI);
                                int id = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                                final String lookupKey = cursor.getString(cursor.getColumnIndex
                                        (ContactsContract.Contacts.LOOKUP_KEY));
                                ContactsSingle contactsSingle = new ContactsSingle();
                                contactsSingle.setCONTACT_NAME(contactName);
                                contactsSingle.setCONTACT_IMAGE(cursor.getString(column));
                                contactsSingle.setCONTACT_ID(cursor.getLong(id));
                                contactsSingle.setLOOK_UP_KEY(lookupKey);
                                contactsSingle.setCONTACT_IMAGE(cursor.getString(column));
                                contactsSingles.add(contactsSingle);
                            }
                        }
                        cursor.moveToNext();
                    }
                }
                // Closes each per-ID cursor before the next query, whether or not it had rows.
                if (cursor != null) cursor.close();
            }

            // i <= 3 limits the section to the first four matched contacts, in stored list order.
            for (int i = 0; i < contactsSingles.size() && i<=3; i++) {
                final ContactsSingle contactsSingle = contactsSingles.get(i);
                String image = contactsSingle.getCONTACT_IMAGE();
                String contactName = contactsSingle.getCONTACT_NAME();
                LinearLayout linearLayout = new LinearLayout(ctx);
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams
                        (screenWidth * 22 / 100, screenWidth * 20 / 100);
                linearLayoutParams.setMargins(screenWidth / 100, screenWidth / 100, screenWidth / 100
                        , screenWidth / 100);
                linearLayout.setLayoutParams(linearLayoutParams);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setGravity(Gravity.CENTER);
                recent_contacts_lay.addView(linearLayout);

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.parseColor("#90000000"));
                gradientDrawable.setCornerRadius(screenWidth * 2 / 100);
                linearLayout.setBackground(gradientDrawable);

                final ImageView contactIcon = new ImageView(ctx);
                LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(screenWidth * 11 / 100
                        , screenWidth * 11 / 100);
                imageViewParams.setMargins(0, screenWidth * 2 / 100, 0, 0);
                contactIcon.setLayoutParams(imageViewParams);
                linearLayout.addView(contactIcon);

                // Contacts without a thumbnail URI get the bundled anonymous image; the others are
                // loaded on a background thread by Glide.
                if (image == null) {
                    contactIcon.setImageResource(R.drawable.contact_anonymous);
                } else {
                    // setResource is overridden so the decoded bitmap is shown as a circle instead
                    // of the square image.
                    Glide.with(ctx).load(image).asBitmap()
                            .into(new BitmapImageViewTarget(contactIcon) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(ctx.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    contactIcon.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                }

                TextView textView = new TextView(ctx);
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setPadding(screenWidth / 100, screenWidth / 100, screenWidth / 100, screenWidth / 100);
                textView.setText(contactName);
                textView.setGravity(Gravity.CENTER);
                linearLayout.addView(textView);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTypeface(typeface);


                // The tile index is stored as the view ID.
                linearLayout.setId(i);
                if (activity != null) {

                    // The listener carries the contact ID and lookup key, which it combines into a
                    // lookup URI when the tile is tapped.
                    final GestureSwipeListenerContact gestureSwipeListener = new GestureSwipeListenerContact(
                            activity, linearLayout, contactsSingle.getCONTACT_ID(),
                            contactsSingle.getLOOK_UP_KEY());
                    final GestureDetector gestureDetector = new GestureDetector(ctx, gestureSwipeListener);

                    linearLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            gestureDetector.onTouchEvent(event);
                            return true;
                        }
                    });
                }

            }
        }
    }

    /**
     * Gesture handler for one app tile. It holds the tile view and the package and activity names
     * needed to launch or describe that app.
     */
    private static class GestureSwipeListenerApps extends GestureDetector.SimpleOnGestureListener {

        final Activity myContext;
        View view;
        String pName, lName;

        public GestureSwipeListenerApps(Activity context, View view, String pName, String lName) {
            this.myContext = context;
            this.view = view;
            this.pName = pName;
            this.lName = lName;

        }

        @Override
        public boolean onDown(MotionEvent arg0) {
            return super.onDown(arg0);
        }

        /**
         * Only fires once the double-tap timeout has ruled out a second tap, so a tap is not also
         * treated as a double tap.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Constants.hideKeyboard(myContext);

            // Dims the tile to 0.7 for 50 ms, then restores it and launches the app, so the press
            // feedback is visible before the launch.
            view.animate()
                    .alpha(0.7F)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            view.setAlpha(1f);
                            LaunchApp.launcheActivity(myContext, pName, lName);
                            // Closes the top drag panel if it exists, so the launcher returns to
                            // its normal state after the launch.
                            if (MainHome.dragTopLayout != null)
                                MainHome.dragTopLayout.closeTopView(true);
                        }
                    })
                    .setDuration(50);
            return super.onSingleTapConfirmed(e);
        }


        @Override
        public boolean onDoubleTap(final MotionEvent e) {

            // Both calls configure the same ViewPropertyAnimator, so scaleX and scaleY shrink
            // together, and the later setDuration(100) applies to both.
            view.animate()
                    .scaleX(0.9f)
                    .setDuration(300);
            view.animate()
                    .scaleY(0.9f)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            view.animate()
                                    .scaleX(1f)
                                    .setDuration(100);
                            view.animate()
                                    .scaleY(1f)
                                    .setDuration(100);
                            // The popup opens only after the shrink and restore, at the raw screen
                            // coordinates of the double tap.
                            if (myContext != null) {
                                MyPopUpWindow.showPopApp(myContext, view, view.getId(), e.getRawX(), e.getRawY(), pName, lName, false);
                            }
                        }
                    })
                    .setDuration(100);
            return super.onDoubleTap(e);
        }


        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // Uses the static activity rather than myContext; both hold the fragment's activity
            // when the tile was built.
            if (activity != null) {
                MyPopUpWindow.showPopApp(activity, view, view.getId(), e.getRawX(), e.getRawY(), pName, lName, false);
            }
        }

        /**
         * Returning false leaves flings unhandled, so swipes on a tile do nothing.
         */
        @Override
        public boolean onFling(MotionEvent start, MotionEvent finish, float xVelocity, float yVelocity) {
            return false;
        }
    }

    /**
     * Gesture handler for one contact tile: a tap opens the contact, and a double tap or long
     * press only plays the shrink-and-restore animation.
     */
    private static class GestureSwipeListenerContact extends GestureDetector.SimpleOnGestureListener {

        final Activity myContext;
        View view;
        long id;
        String lookUpkey;

        public GestureSwipeListenerContact(Activity context, View view, long id, String lookUpkey) {
            this.myContext = context;
            this.view = view;
            this.id = id;
            this.lookUpkey = lookUpkey;
        }

        @Override
        public boolean onDown(MotionEvent arg0) {
            return super.onDown(arg0);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Constants.hideKeyboard(myContext);
            view.animate()
                    .alpha(0.7f)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            view.setAlpha(1f);
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // getLookupUri combines the row ID and lookup key into a contact
                                // URI, which ACTION_VIEW passes to the system contacts viewer.
                                Uri uri = ContactsContract.Contacts.getLookupUri(id, lookUpkey);
                                intent.setData(uri);
                                try {
                                    myContext.startActivity(intent);
                                } catch (Exception es) {
                                    // If no activity can handle the intent, the error is only
                                    // printed and the top panel still closes.
                                    es.printStackTrace();
                                }
                                if (MainHome.dragTopLayout != null)
                                    MainHome.dragTopLayout.closeTopView(true);
                            } catch (Exception ignored) {
                            }
                        }
                    })
                    .setDuration(50);
            return super.onSingleTapConfirmed(e);
        }


        /**
         * Only animates; unlike the app tiles, a double tap opens no popup for a contact.
         */
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            view.animate()
                    .scaleX(0.9f)
                    .setDuration(300);
            view.animate()
                    .scaleY(0.9f)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            view.animate()
                                    .scaleX(1f)
                                    .setDuration(100);
                            view.animate()
                                    .scaleY(1f)
                                    .setDuration(100);
                        }
                    })
                    .setDuration(100);
            return super.onDoubleTap(event);
        }


        /**
         * Same 0.9 shrink and restore as the double tap; a long press has no other effect on a
         * contact tile.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            view.animate()
                    .scaleX(0.9f)
                    .setDuration(300);
            view.animate()
                    .scaleY(0.9f)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            view.animate()
                                    .scaleX(1f)
                                    .setDuration(100);
                            view.animate()
                                    .scaleY(1f)
                                    .setDuration(100);
                        }
                    })
                    .setDuration(100);
        }

        /**
         * Flings are left unhandled, the same as on app tiles.
         */
        @Override
        public boolean onFling(MotionEvent start, MotionEvent finish, float xVelocity, float yVelocity) {
            return false;
        }
    }

}
