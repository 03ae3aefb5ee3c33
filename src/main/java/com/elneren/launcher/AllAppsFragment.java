/*
 * Shows installed apps in a fast-scroll recycler view that switches between a four-column grid and
 * a one-column list, and stores the chosen mode through Constants. onCreateView builds the views,
 * calls PInfo().getPackages, applies theme colours and icons, then schedules a sort one second
 * later; a "rearrange_list" local broadcast runs the same sort again. The app list and its adapter
 * are held in static fields, and a new adapter over the same list is built whenever the mode or
 * theme changes. Each row loads its icon on a background task and sends taps, double taps and long
 * presses to a gesture listener that launches the app or opens a popup.
 */
package com.elneren.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elneren.MyTheme;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class AllAppsFragment extends Fragment {
    IndexFastScrollRecyclerView recyler_view;
    Typeface typeface;
    /**
     * Replaced by onCreateView, applyChanges and the grid/list toggle; reArrangeList notifies
     * whichever instance is current when its delayed task runs.
     */
    public static AllAppsAdapter allAppsAdapter;
    ImageView list_grid_img, options_image;
    TextView searchAppText;
    int screenWidth;
    Context context;

    /**
     * Every adapter is built over this same reference, so sorting it in place reorders the rows of
     * the current adapter.
     */
    public static ArrayList<PInfo> allAppsList;

    String iconPackStr;
    ConstraintLayout constraintlayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onCreate and onDestroy, so receivers are registered and unregistered on the
        // same LocalBroadcastManager instance.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireNonNull throws if onAttach has not yet stored the context; both receivers stay
        // registered until onDestroy.
        LocalBroadcastManager.getInstance(Objects.requireNonNull(context)).registerReceiver(updateUiBroadcast,
                new IntentFilter("all_apps_load"));
        LocalBroadcastManager.getInstance(Objects.requireNonNull(context)).registerReceiver(reArrangeListReceiver,
                new IntentFilter("rearrange_list"));
    }

    private BroadcastReceiver updateUiBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private BroadcastReceiver reArrangeListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reArrangeList();
        }
    };

    /**
     * Waits 1000 ms and then sorts allAppsList in place, either by name or by install date. The
     * index bar is shown only for the name order, because getSections builds its letters from the
     * first character of each name.
     */
    void reArrangeList() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // With the name order, for example "camera", "Books", "app" sort to "app",
                // "Books", "camera", since case is ignored.
                if (Constants.isAlphaOrDate(context)) {
                    Collections.sort(allAppsList,
                            (o1, o2) -> o1.getAppname().compareToIgnoreCase(o2.getAppname()));
                    recyler_view.setIndexBarVisibility(true);
                } else {
                    // newest installs first
                    Collections.sort(allAppsList,
                            (o1, o2) -> o2.getInstallDate().compareTo(o1.getInstallDate()));
                    recyler_view.setIndexBarVisibility(false);
                }
                allAppsAdapter.notifyDataSetChanged();
            }
        }, 1000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateUiBroadcast);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(reArrangeListReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.all_apps_frag, container, false);

        screenWidth = getResources().getDisplayMetrics().widthPixels;

        // Read once here and passed to every setImage task that onBindViewHolder starts.
        iconPackStr = Constants.getIconPackStr(context);

        // Must be set before any MyViewHolder is created, because the holder constructor applies
        // this field to each name.
        typeface = Constants.getTypeface(context);

        recyler_view = rootView.findViewById(R.id.recyler_view);

        list_grid_img = rootView.findViewById(R.id.list_grid_img);
        options_image = rootView.findViewById(R.id.options_image);

        searchAppText = rootView.findViewById(R.id.textView29);

        // A fresh list for each new view hierarchy replaces the static reference that
        // reArrangeList sorts.
        allAppsList = new ArrayList<>();

        allAppsAdapter = new AllAppsAdapter(context, allAppsList, MyTheme.getAppBack(context, Constants.getThemeName(context)));
        recyler_view.setAdapter(allAppsAdapter);

        recyler_view.setIndexBarTransparentValue(0.1f);
        recyler_view.setIndexBarStrokeVisibility(false);

        constraintlayout = rootView.findViewById(R.id.constraintlayout);

        // Padding is a percentage of screen width in integer pixels, 4% on three sides and 6% on
        // top; for example, 1080 px gives 43, 64, 43 and 43.
        searchAppText.setPadding(screenWidth * 4 / 100, screenWidth * 6 / 100, screenWidth * 4 / 100, screenWidth * 4 / 100);
        searchAppText.setGravity(Gravity.CENTER);

        searchAppText.setOnClickListener(view1 -> {
            // The jump to page 1 and opening the top view happen only when both static references
            // exist.
            if (MainHome.dragTopLayout != null && MainActivity.viewPager != null) {
                MainActivity.viewPager.setCurrentItem(1);
                MainHome.dragTopLayout.openTopView(true);
            }
        });

        optionItemGesture optionItemGesture = new optionItemGesture(context, options_image);
        final GestureDetector gestureDetector = new GestureDetector(context, optionItemGesture);
        // Returning true consumes every event, so the detector sees the whole touch sequence and
        // taps reach the popup only through onSingleTapConfirmed.
        options_image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // The starting layout manager follows the stored mode, and onCreateViewHolder reads the
        // same setting, so the row layout matches the grid or list.
        if (Constants.isGridMode(context)) {
            list_grid_img.setImageResource(R.drawable.grid_icon);
            GridLayoutManager mGridLayoutManager = new GridLayoutManager(context, 4);
            recyler_view.setLayoutManager(mGridLayoutManager);
        } else {
            list_grid_img.setImageResource(R.drawable.list_icon);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            recyler_view.setLayoutManager(linearLayoutManager);
        }

        // The stored mode is flipped before the new adapter is built, so that onCreateViewHolder
        // inflates the row layout for the new mode. The adapter is rebuilt rather than reused, so
        // that no holder keeps the old layout.
        list_grid_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isGridMode(context)) {
                    Constants.setAllAppsMode(context, false);
                    list_grid_img.setImageResource(R.drawable.list_icon);
                    recyler_view.removeAllViews();
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                    recyler_view.setLayoutManager(linearLayoutManager);
                    allAppsAdapter = new AllAppsAdapter(context, allAppsList, MyTheme.getAppBack(context, Constants.getThemeName(context)));
                    recyler_view.setAdapter(allAppsAdapter);
                } else {
                    Constants.setAllAppsMode(context, true);
                    list_grid_img.setImageResource(R.drawable.grid_icon);
                    recyler_view.removeAllViews();
                    GridLayoutManager mGridLayoutManager = new GridLayoutManager(context, 4);
                    recyler_view.setLayoutManager(mGridLayoutManager);
                    allAppsAdapter = new AllAppsAdapter(context, allAppsList, MyTheme.getAppBack(context, Constants.getThemeName(context)));
                    recyler_view.setAdapter(allAppsAdapter);
                }
            }
        });

        // Order: ask for packages, theme the header and rebuild the adapter, then schedule the
        // delayed sort over the list that adapter shows.
        loadPackages();

        applyChanges();

        reArrangeList();

        return rootView;
    }

    void loadPackages() {
        new PInfo().getPackages(context);
    }

    /**
     * Applies the current theme to the header text, its backgrounds and its icons. It then
     * rebuilds the adapter so every row picks up the theme's icon background drawable.
     */
    void applyChanges() {

        String themeName = Constants.getThemeName(context);
        Typeface typeface = Constants.getTypeface(context);
        int color = MyTheme.getColorA(context);

        searchAppText.setTextColor(color);
        searchAppText.setTypeface(typeface);

        constraintlayout.setBackground(MyTheme.getBottomShape(context, themeName));
        list_grid_img.setBackground(MyTheme.getBottomShapeCircle(context, themeName));
        options_image.setBackground(MyTheme.getBottomShapeCircle(context, themeName));

        // Replaces the plain resource icon set in onCreateView with the theme's version for the
        // current mode.
        if (Constants.isGridMode(context)) {
            list_grid_img.setImageDrawable(MyTheme.getGridIcon(context, themeName));
        } else {
            list_grid_img.setImageDrawable(MyTheme.getListIcon(context, themeName));
        }

        options_image.setImageDrawable(MyTheme.getDotsIcon(context, themeName));

        recyler_view.removeAllViews();
        allAppsAdapter = new AllAppsAdapter(context, allAppsList, MyTheme.getAppBack(context, themeName));
        recyler_view.setAdapter(allAppsAdapter);
    }

    /**
     * Binds the shared app list to rows, and as a SectionIndexer gives the fast-scroll bar its
     * letters and their positions.
     */
    public class AllAppsAdapter extends RecyclerView.Adapter<AllAppsAdapter.MyViewHolder> implements SectionIndexer  {
        private List<PInfo> appsInfos;
        private Context context;
        private Drawable appBack;

        public AllAppsAdapter(Context context, ArrayList<PInfo> listApps, Drawable appBack) {
            // Stores the reference, not a copy, so in-place sorts of allAppsList are seen here
            // after notifyDataSetChanged.
            this.appsInfos = listApps;
            this.context = context;

            this.appBack = appBack;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // create a new view
            View v;
            // Reads the stored mode each time a holder is created, so holders made after a toggle
            // use the matching layout.
            if (Constants.isGridMode(context)) {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.all_apps_single, parent, false);
            } else {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.app_single_linear, parent, false);
            }

            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull AllAppsAdapter.MyViewHolder holder, final int position) {

            PInfo temp = appsInfos.get(position);
            String pnameStr = temp.getPname();
            String lnameStr = temp.getLaunchName();


            // Starts a new icon task on every bind; its constructor tags the ImageView so that a
            // stale task for a recycled row cannot overwrite the icon.
            new setImage(context, pnameStr, lnameStr, iconPackStr, holder.app_icon).execute();

            holder.app_name.setText(temp.getAppname());
            holder.app_icon.setBackground(appBack);

            // Each bind gets its own listener, which holds this row's package and launch names.
            GestureSwipeListenerApps gestureSwipeListener = new GestureSwipeListenerApps(context, holder.single_list, pnameStr, lnameStr);
            final GestureDetector gestureDetector = new GestureDetector(context, gestureSwipeListener);
            // Consuming every event sends taps, double taps and long presses on the row to the
            // gesture listener.
            holder.single_list.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View view, final MotionEvent event) {
                    gestureDetector.onTouchEvent(event);

                    return true;
                }
            });

            holder.single_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    v.setScaleX(1.05f);
                    v.setScaleY(1.05f);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            v.setScaleX(1);
                            v.setScaleY(1);

                            LaunchApp.launcheActivity(context, temp.getPname(), temp.getLaunchName());
                        }

                    }, 200);

                }
            });
        }

        @Override
        public int getItemCount() {
            return appsInfos.size();
        }

        @Override
        public long getItemId(int i) {
            return super.getItemId(i);
        }

        /**
         * Filled by getSections and read by getPositionForSection, so getSections must run before
         * any position lookup.
         */
        private ArrayList<Integer> mSectionPositions;

        /**
         * Walks the list in its current order and records the upper-cased first letter the first
         * time it appears, with its index. For example, "apps", "Alarm", "Books" give sections A
         * and B at positions 0 and 2. Each empty name adds its own "##" entry, because that branch
         * is not de-duplicated.
         */
        @Override
        public Object[] getSections() {
            List<String> sections = new ArrayList<>(26);
            mSectionPositions = new ArrayList<>(26);
            if (appsInfos != null && appsInfos.size() > 0) {
                for (int i = 0, size = appsInfos.size(); i < size; i++) {
                    if (appsInfos.get(i).getAppname().length() > 0) {
                        String section = String.valueOf(appsInfos.get(i).getAppname().charAt(0)).toUpperCase();
                        if (!sections.contains(section)) {
                            sections.add(section);
                            mSectionPositions.add(i);
                        }
                    } else {
                        sections.add("##");
                        mSectionPositions.add(i);
                    }
                }
                return sections.toArray(new String[0]);
            }
            return new String[0];

        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // sectionIndex must be below the section count from the latest getSections call.
            return mSectionPositions.get(sectionIndex);
        }

        @Override
        public int getSectionForPosition(int i) {
            // Always maps a position to section 0.
            return 0;
        }


        /**
         * Typeface and white text colour are set once per holder, not on each bind.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public ImageView app_icon;
            public TextView app_name;
            public ConstraintLayout single_list;

            public MyViewHolder(View view) {
                super(view);
                app_icon = view.findViewById(R.id.app_icon);
                app_name = view.findViewById(R.id.app_name);
                single_list = view.findViewById(R.id.single_list);

                app_name.setTypeface(typeface);
                app_name.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * On the options button, a confirmed single tap opens the all-apps popup at the raw screen
     * coordinates of the touch; flings are not consumed.
     */
    public class optionItemGesture extends GestureDetector.SimpleOnGestureListener {
        final Context myContext;
        ImageView view;

        public optionItemGesture(Context context, ImageView view) {
            myContext = context;
            this.view = view;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            return super.onDown(event);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // getActivity is null while the fragment is detached, and then no popup is shown.
            if (getActivity() != null) {
                MyPopUpWindow.showAllAppsPopUp(getActivity(), view, e.getRawX(), e.getRawY());
            }

            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public void onLongPress(MotionEvent event) {
            super.onLongPress(event);

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    public class GestureSwipeListenerApps extends GestureDetector.SimpleOnGestureListener {
        final Context myContext;
        ConstraintLayout view;
        String pName, lName;

        public GestureSwipeListenerApps(Context context, ConstraintLayout view, String pName, String lName) {
            myContext = context;
            this.view = view;
            this.pName = pName;
            this.lName = lName;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            return super.onDown(event);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            // Fades the row to 0.7 alpha over 50 ms, then restores it and launches the app with
            // the fragment's context field.
            view.animate().alpha(0.7f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.setAlpha(1);
                    LaunchApp.launcheActivity(context, pName, lName);
                }
            }).setDuration(50);



            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            // Shrinks the row to 0.9 scale; the end action restores the scale and opens the app
            // popup at the double-tap point.
            view.animate().scaleX(0.9f).setDuration(300);
            view.animate().scaleY(0.9f).withEndAction(new Runnable() {
                @Override
                public void run() {

                    view.animate().scaleX(1).setDuration(100);
                    view.animate().scaleY(1).setDuration(100);

                    if (getActivity() != null) {
                        MyPopUpWindow.showPopApp(getActivity(), view, view.getId(), e.getRawX(), e.getRawY(), pName, lName, false);
                    }

                }
            }).setDuration(100);


            return super.onDoubleTap(e);
        }

        @Override
        public void onLongPress(MotionEvent event) {
            super.onLongPress(event);
            // Opens the same app popup as a double tap, at the press coordinates, without the
            // scale animation.
            MyPopUpWindow.showPopApp(getActivity(), view, view.getId(), event.getRawX(), event.getRawY(), pName, lName, false);

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    /**
     * Resolves an app icon through Constants.getAppIcon off the main thread, then sets it on the
     * ImageView in onPostExecute.
     */
    private class setImage extends AsyncTask<String, Void, String> {
        String pname, lname, iconPackStr;
        ImageView imageView;
        Context context;
        Drawable icon;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        private setImage(Context context, String pname, String lname, String iconPackStr, ImageView imageView) {
            this.context = context;
            this.pname = pname;
            this.lname = lname;
            this.iconPackStr = iconPackStr;
            this.imageView = imageView;
            // a recycled row binds anew, and only its newest task sets the icon
            imageView.setTag(this);
        }

        @Override
        protected String doInBackground(String... params) {
            icon = Constants.getAppIcon(context, pname, lname, iconPackStr);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // If a row is bound to app A and then rebound to B, A's later-finishing task sees B's
            // task as the tag and drops its icon.
            if (imageView.getTag() == this) {
                imageView.setImageDrawable(icon);
            }
        }
    }
}
