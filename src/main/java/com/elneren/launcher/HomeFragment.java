/*
 * Drives a themed launcher home screen: it inflates the layout, fills fifteen icon slots from the
 * stored home list, and wires taps, double taps, long presses and drags on those slots to launch,
 * pick, pop up or swap apps. The list stored under Constants.HOME_ARRAY holds one
 * "package//launch" string per slot. Picking, swapping, theming and the reload broadcast all end
 * in addViewsToHome, which rereads that list, blanks hidden apps, saves it and redraws. The class
 * also shows clock, date, RAM and storage gauges that refresh in onResume, a weather line fetched
 * through OpenWeatherMapHelper, and a scrolling news line. Many views and the screen size are
 * static, so static methods such as goAway, comeBack and updateTime can move or update them from
 * elsewhere.
 */
package com.elneren.launcher;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.kwabenaberko.openweathermaplib.implementation.OpenWeatherMapHelper;
import com.kwabenaberko.openweathermaplib.implementation.callback.CurrentWeatherCallback;
import com.kwabenaberko.openweathermaplib.model.currentweather.CurrentWeather;
import com.elneren.MyTheme;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * The fragment is also the drag listener for every icon slot and for their container, so all drag
 * events for the home grid arrive in onDrag.
 */
public class HomeFragment extends Fragment implements View.OnDragListener {

    /**
     * These fields are static so static goAway, comeBack and updateTime can reach them; they point
     * at the views of the most recently created view hierarchy.
     */
    public static ConstraintLayout progress_constraints;
    public static ArcProgress batterProgress, storage_progress, ram_progress;
    public static ImageView ironManImageview, bottomDial;
    public static TextView amPmText, minuteText, hourText, dateText, batteryText, newsText, news_text_click;
    public static Calendar calendar;
    /**
     * Read by updateTime to pick the 24-hour format, which also hides the AM/PM text.
     */
    public static boolean time24;
    public static RelativeLayout newsFragment;
    /**
     * Marks an empty slot. It has the same "a//b" shape as a real entry, so splitting it on "//"
     * gives two parts, and empty slots still get a holder, a background and a gesture listener; a
     * tap on one opens the app picker.
     */
    private static final String TAG_EMPTY = "tag_empty" + "//" + "tag_empty";
    /**
     * Screen width and height in pixels, set in onCreateView and used to size dialogs and compute
     * slide distances.
     */
    public static int w, h;
    TextView ram_text, storage_text, searchText, cityNameText, tempText, ram_gb_free_text, storage_gb_free_text, batterytxt, sw_text;
    Typeface typeface;
    ConstraintLayout apps_icon_container;
    boolean showHomeApps;
    Animation translateAnimation;
    /**
     * calltime counts reload broadcasts received; timesCalled counts rebuilds that got past the
     * attach check in addViewsToHome.
     */
    int calltime, timesCalled; //check addviews to home how many times called
    /**
     * Headlines that updateHomeNews joins into the news ticker. The list is static and shared, so
     * other code can fill it before that call.
     */
    public static ArrayList<String> newsArray;

    Context context;
    String iconPackStr;
    Dialog addAppsDialog, weatheDialog;
    public Handler handler;
    /**
     * In-memory copy of the stored home list, where index i is the app for slot i. Drag swaps and
     * taps read it, so it must match what addViewsToHome last drew.
     */
    ArrayList<String> homeList;
    ArrayHelper arrayHelper;
    /**
     * Tags on the slot holders: a still holder can receive a drop, and the dragged holder is the
     * source. onDrag compares them by identity, so the same constants must be used both to set and
     * to test them.
     */
    private final String STILL_VIEW_TAG = "still_view";
    private final String DRAG_VIEW_TAG = "drag_view";
    ImageView setting_image_click, side_line_left, side_line_right, topBox; //left right backgrounds
    RelativeLayout icon1, icon2, icon3, icon4, icon5, icon6, icon7, icon8, icon9, icon10, icon11, icon12, icon13, icon14, icon15;

    /**
     * Slot holders in order icon1 to icon15. A position in this list equals the slot index in
     * homeList and the id given to that slot's ImageView.
     */
    ArrayList<RelativeLayout> appIconsLayout = new ArrayList<>();
    TextView search_click;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the attaching context, which onCreate, the receiver and every helper call use.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for the local "load_home_apps_again" broadcast so other screens can ask for a
        // redraw; onDestroy unregisters the same receiver. This needs the context from onAttach,
        // which runs first.
        LocalBroadcastManager.getInstance(Objects.requireNonNull(context)).registerReceiver(load_home_apps_again, new IntentFilter("load_home_apps_again"));
    }

    /**
     * Each broadcast rebuilds the slots from storage, and addViewsToHome returns early if the
     * fragment is not added.
     */
    private BroadcastReceiver load_home_apps_again = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            calltime++;
            addViewsToHome();
        }
    };

    public HomeFragment() {

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_again_make, container, false);

        // The static w and h are read by static goAway and by the drag threshold, so they must be
        // set before either runs.
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;

        // Created fresh for each view creation, so a recreated view does not keep the previous
        // list.
        homeList = new ArrayList<>();
        arrayHelper = new ArrayHelper(context);
        newsArray = new ArrayList<>();

        sw_text = view.findViewById(R.id.sw_text);

        // Read before the slots are built, because icon loading and the picker rows use them.
        typeface = Constants.getTypeface(context);
        iconPackStr = Constants.getIconPackStr(context);

        apps_icon_container = view.findViewById(R.id.apps_icon_container);
        setting_image_click = view.findViewById(R.id.setting_image_click);
        ram_gb_free_text = view.findViewById(R.id.ram_gb_free_text);
        storage_gb_free_text = view.findViewById(R.id.storage_gb_free_text);
        imageViewSetting = view.findViewById(R.id.imageViewSetting);
        ironManImageview = view.findViewById(R.id.imageView);
        side_line_left = view.findViewById(R.id.side_line_left);
        side_line_right = view.findViewById(R.id.side_line_right);
        search_click = view.findViewById(R.id.search_click);
        bottomDial = view.findViewById(R.id.imageView10);
        topBox = view.findViewById(R.id.imageView11);
        dateText = view.findViewById(R.id.textView26);
        batteryText = view.findViewById(R.id.textView37);
        amPmText = view.findViewById(R.id.textView40);
        minuteText = view.findViewById(R.id.textView39);
        hourText = view.findViewById(R.id.textView38);
        searchText = view.findViewById(R.id.textView29);
        cityNameText = view.findViewById(R.id.textView30);
        newsText = view.findViewById(R.id.textView27);
        news_text_click = view.findViewById(R.id.news_text_click);
        newsFragment = view.findViewById(R.id.news_fragment);
        batterProgress = view.findViewById(R.id.battery_progress);
        storage_progress = view.findViewById(R.id.storage_progress);
        ram_progress = view.findViewById(R.id.ram_progress);
        progress_constraints = view.findViewById(R.id.progress_constraints);
        tempText = view.findViewById(R.id.textView34);
        calendar = Calendar.getInstance();
        batterytxt = view.findViewById(R.id.batterytxt);
        storage_text = view.findViewById(R.id.storage_text);
        ram_text = view.findViewById(R.id.ram_text);

        /** Apps Layout */
        icon1 = view.findViewById(R.id.icon1);
        icon2 = view.findViewById(R.id.icon2);
        icon3 = view.findViewById(R.id.icon3);
        icon4 = view.findViewById(R.id.icon4);
        icon5 = view.findViewById(R.id.icon5);
        icon6 = view.findViewById(R.id.icon6);
        icon7 = view.findViewById(R.id.icon7);
        icon8 = view.findViewById(R.id.icon8);
        icon9 = view.findViewById(R.id.icon9);
        icon10 = view.findViewById(R.id.icon10);
        icon11 = view.findViewById(R.id.icon11);
        icon12 = view.findViewById(R.id.icon12);
        icon13 = view.findViewById(R.id.icon13);
        icon14 = view.findViewById(R.id.icon14);
        icon15 = view.findViewById(R.id.icon15);

        icon1.setOnDragListener(this);
        icon2.setOnDragListener(this);
        icon3.setOnDragListener(this);
        icon4.setOnDragListener(this);
        icon5.setOnDragListener(this);
        icon6.setOnDragListener(this);
        icon7.setOnDragListener(this);
        icon8.setOnDragListener(this);
        icon9.setOnDragListener(this);
        icon10.setOnDragListener(this);
        icon11.setOnDragListener(this);
        icon12.setOnDragListener(this);
        icon13.setOnDragListener(this);
        icon14.setOnDragListener(this);
        icon15.setOnDragListener(this);
        apps_icon_container.setOnDragListener(this);

        // Loads the saved slot list. On a first run it gets fifteen TAG_EMPTY entries, one per
        // holder, which are saved so later rebuilds find a full list.
        ArrayList<String> svModels = arrayHelper.getArray(Constants.HOME_ARRAY);
        homeList.addAll(svModels);

        if (homeList.size() == 0) {
            homeList.add(TAG_EMPTY);
            homeList.add(TAG_EMPTY);
            homeList.add(TAG_EMPTY);
            homeList.add(TAG_EMPTY);
            homeList.add(TAG_EMPTY);
            homeList.add(TAG_EMPTY);
            homeList.add(TAG_EMPTY);
            homeList.add(TAG_EMPTY);
            homeList.add(TAG_EMPTY);
            homeList.add(TAG_EMPTY);
            homeList.add(TAG_EMPTY);
            homeList.add(TAG_EMPTY);
            homeList.add(TAG_EMPTY);
            homeList.add(TAG_EMPTY);
            homeList.add(TAG_EMPTY);

            arrayHelper.saveArray(Constants.HOME_ARRAY, homeList);
        }

        // Draws the slots once here. changeTheme below calls addViewsToHome again after applying
        // the theme, so the grid is built twice on creation.
        addViewsToHome();


        imageViewSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SettingsActivity.class));
            }
        });

        setting_image_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SettingsActivity.class));
            }
        });

        search_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pull-down view lives on MainHome and may not exist yet, in which case the
                // tap does nothing.
                if (MainHome.dragTopLayout != null) {
                    MainHome.dragTopLayout.openTopView(true);
                }
            }
        });

        ironManImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllApps();
            }
        });


        // Selection is what starts a marquee scroll in a TextView, if its layout asks for one.
        newsText.setSelected(true);

        news_text_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slides the home widgets away and shows the news container, then clears it and
                // loads a fresh NewsFragment into it.
                goAway();
                newsFragment.removeAllViews();
                replaceNewsFrag(new NewsFragment());
            }
        });

        cityNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWeatherDialog();
            }
        });

        tempText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWeatherDialog();
            }
        });

        updateHomeNews();

        amPmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openClock();
            }
        });

        minuteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openClock();
            }
        });

        hourText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openClock();
            }
        });

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCalender();
            }
        });

        changeTheme(); //changes theme

        // Fetches weather for the saved city; the labels keep their layout text until the callback
        // arrives.
        loadAndShowWeather(Constants.getCityName(context));
        return view;
    }

    void showAllApps() {
        // Expands the all-apps panel after 100 ms rather than at once; nothing happens if MainHome
        // has no panel.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MainHome.sliding_panel != null) {
                    MainHome.sliding_panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
            }
        }, 100);
    }

    /**
     * Launches the first entry in the shared app list whose label is exactly "Clock", ignoring
     * case, or whose package name contains "clock"; whichever test matches first in list order
     * wins. If the list is still null nothing happens, and any exception during the search or
     * launch is swallowed.
     */
    void openClock() {

        if (AllAppsFragment.allAppsList != null) {

            try {

                for (int i = 0; i < AllAppsFragment.allAppsList.size(); i++) {

                    if (AllAppsFragment.allAppsList.get(i).getAppname().equalsIgnoreCase("Clock")) {

                        ComponentName n = new ComponentName(AllAppsFragment.allAppsList.get(i).getPname(), AllAppsFragment.allAppsList.get(i).getLaunchName());

                        Intent i2 = new Intent(Intent.ACTION_MAIN);
                        i2.addCategory(Intent.CATEGORY_LAUNCHER);
                        // NEW_TASK lets the app open in its own task, and RESET_TASK_IF_NEEDED
                        // resets an existing task when it is brought forward, as a launcher tap
                        // would.
                        i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        i2.setComponent(n);

                        startActivity(i2);

                        break;

                    } else if (AllAppsFragment.allAppsList.get(i).getPname().toLowerCase().contains("clock")) {

                        ComponentName n = new ComponentName(AllAppsFragment.allAppsList.get(i).getPname(), AllAppsFragment.allAppsList.get(i).getLaunchName());

                        Intent i2 = new Intent(Intent.ACTION_MAIN);
                        i2.addCategory(Intent.CATEGORY_LAUNCHER);
                        i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        i2.setComponent(n);

                        startActivity(i2);

                        break;

                    }
                }

            } catch (Exception ignored) {

            }
        }
    }


    /**
     * Same search as openClock, using "calendar": an exact label match or a package name
     * containing the word, first hit in list order, with exceptions swallowed.
     */
    void openCalender() {

        if (AllAppsFragment.allAppsList != null) {

            try {

                for (int i = 0; i < AllAppsFragment.allAppsList.size(); i++) {

                    if (AllAppsFragment.allAppsList.get(i).getAppname().equalsIgnoreCase("calendar")) {

                        ComponentName n = new ComponentName(AllAppsFragment.allAppsList.get(i).getPname(), AllAppsFragment.allAppsList.get(i).getLaunchName());

                        Intent i2 = new Intent(Intent.ACTION_MAIN);
                        i2.addCategory(Intent.CATEGORY_LAUNCHER);
                        i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        i2.setComponent(n);

                        startActivity(i2);

                        break;

                    } else if (AllAppsFragment.allAppsList.get(i).getPname().toLowerCase().contains("calendar")) {

                        ComponentName n = new ComponentName(AllAppsFragment.allAppsList.get(i).getPname(), AllAppsFragment.allAppsList.get(i).getLaunchName());

                        Intent i2 = new Intent(Intent.ACTION_MAIN);
                        i2.addCategory(Intent.CATEGORY_LAUNCHER);
                        i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        i2.setComponent(n);

                        startActivity(i2);

                        break;

                    }
                }

            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Builds a new dialog on each call at 90% of screen width; for w = 1080 that is 972 px. The
     * radio buttons save the unit as soon as they change, and the button fetches weather for the
     * typed city or, if the field is empty, the saved one.
     */
    void showWeatherDialog() {
        weatheDialog = new Dialog(context);
        weatheDialog.setContentView(R.layout.weather_dialog);
        Objects.requireNonNull(weatheDialog.getWindow()).setLayout(w * 90 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(20);
        gd.setColor(Color.parseColor("#222222"));

        EditText editText = weatheDialog.findViewById(R.id.editTextTextPersonName);
        editText.setBackground(gd);

        Button submit = weatheDialog.findViewById(R.id.button2);

        RadioGroup radioGroup = weatheDialog.findViewById(R.id.radioGroup);
        RadioButton celcius = weatheDialog.findViewById(R.id.radioButton);
        RadioButton faranheit = weatheDialog.findViewById(R.id.radioButton2);

        // The button for the saved unit is checked before the listener is attached, so opening the
        // dialog does not write the setting.
        if (Constants.isCelcius(context)) {
            celcius.setChecked(true);
        } else {
            faranheit.setChecked(true);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.radioButton:
                        Constants.setCelcius(context, true);
                        break;
                    case R.id.radioButton2:
                        Constants.setCelcius(context, false);
                        break;
                }
            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field refetches the saved city, which also applies a unit just changed
                // with the radio buttons.
                if (editText.getText().toString().length() == 0) {
                    loadAndShowWeather(Constants.getCityName(context));
                } else {
                    loadAndShowWeather(editText.getText().toString().trim());
                }

                // The progress dialog is dismissed by whichever weather callback runs, success or
                // failure.
                Constants.showProgressDialog(context, context.getResources().getString(R.string.please_wait));
            }
        });

        weatheDialog.show();
    }

    /**
     * Creates a helper on each call and picks metric or imperial from the saved unit at request
     * time.
     */
    void loadAndShowWeather(String cityName) {
        OpenWeatherMapHelper helper = new OpenWeatherMapHelper("YOUR_OPENWEATHERMAP_API_KEY");

        if (Constants.isCelcius(context)) {
            helper.setUnits("metric");
        } else {
            helper.setUnits("imperial");
        }

        // The city is saved only on success, so a failed lookup keeps the previous city for the
        // next load.
        helper.getCurrentWeatherByCityName(cityName, new CurrentWeatherCallback() {
            @Override
            public void onSuccess(CurrentWeather currentWeather) {

                Log.v("WEATHER_HELPER", "Coordinates: " + currentWeather.getCoord().getLat() + ", " + currentWeather.getCoord().getLon() + "\n"
                        + "Weather Description: " + currentWeather.getWeather().get(0).getDescription() + "\n"
                        + "Temperature: " + currentWeather.getMain().getTempMax() + "\n"
                        + "Wind Speed: " + currentWeather.getWind().getSpeed() + "\n"
                        + "City, Country: " + currentWeather.getName() + ", " + currentWeather.getSys().getCountry());

                Constants.dismissProgressDialog(context, false, "");

                Constants.setCityName(context, cityName);

                cityNameText.setText(cityName + ", " + currentWeather.getWeather().get(0).getDescription());
                // The maximum temperature is cast to int, which drops the fraction: 23.7 shows as
                // 23.
                int tmp = (int) currentWeather.getMain().getTempMax();

                if (Constants.isCelcius(context)) {
                    tempText.setText(tmp + "°C");
                } else {
                    tempText.setText(tmp + "°F");
                }

                // Closes the entry dialog if this load came from it; the load started at view
                // creation has no dialog.
                if (weatheDialog != null) {
                    if (weatheDialog.isShowing()) {
                        weatheDialog.dismiss();
                    }
                }

            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.v("WEATHER_HELPER", throwable.getMessage());

                if (weatheDialog != null) {
                    if (weatheDialog.isShowing()) {
                        weatheDialog.dismiss();
                    }
                }

                // Dismisses the progress dialog with an error message; the labels keep their
                // earlier text.
                Constants.dismissProgressDialog(context, true, context.getString(R.string.something_went_wrong));
            }
        });

    }

    /**
     * Opens a full-screen picker listing every app from the shared all-apps list. The adapter's
     * checkbox listener writes the chosen app to slot location. If that list is still null, the
     * dialog opens empty.
     */
    public void selectHomeApp(int location) {
        addAppsDialog = new Dialog(context);
        addAppsDialog.setContentView(R.layout.home_app_select_dialog);

        if (addAppsDialog.getWindow() != null) {
            addAppsDialog.getWindow().setLayout(w, h);
        }

        IndexFastScrollRecyclerView recycler_view = addAppsDialog.findViewById(R.id.recyler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recycler_view.setLayoutManager(layoutManager);
        if (AllAppsFragment.allAppsList != null) {
            AllAppsAdapter allAppsAdapter = new AllAppsAdapter(context, AllAppsFragment.allAppsList, iconPackStr, location);
            recycler_view.setAdapter(allAppsAdapter);
        }

        addAppsDialog.show();
    }

    /**
     * Toggles the home widgets between their resting place and positions slid off screen by a full
     * width or height. Each call first animates the image toward 0.8 scale. When the state turns
     * back to false, the next animate call retargets it to 1, so the image stays small only while
     * showHomeApps is true.
     */
    void ironManClick() {
        ironManImageview.animate().scaleX(0.8f);
        ironManImageview.animate().scaleY(0.8f);

        if (showHomeApps) {
            showHomeApps = false;
            ironManImageview.animate().scaleX(1f);
            ironManImageview.animate().scaleY(1f);
            progress_constraints.animate().translationX(0);
            hourText.animate().translationX(0);
            minuteText.animate().translationX(0);
            amPmText.animate().translationX(0);
            dateText.animate().translationY(0);
            newsText.animate().translationY(0);
            bottomDial.animate().translationY(0);
        } else {
            showHomeApps = true;
            progress_constraints.animate().translationX(w);
            hourText.animate().translationX(-w);
            minuteText.animate().translationX(w);
            amPmText.animate().translationX(-w);
            dateText.animate().translationY(h * 20 / 100);
            newsText.animate().translationY(h * 20 / 100);
            bottomDial.animate().translationY(h);
        }
    }

    /**
     * Static so code outside the fragment can tick the clock; it returns when no view exists yet.
     * Hours and minutes are zero-padded, so 9:05 shows as "09" and "05". The 24-hour branch uses
     * HOUR_OF_DAY, so 21:30 shows "21", and it hides the AM/PM text.
     */
    public static void updateTime(Context context) {

        if (context == null || hourText == null) {
            return;
        }

        calendar = Calendar.getInstance();

        if (time24) {
            if (hourText != null) {
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                int amPm = calendar.get(Calendar.AM_PM);

                if (hour < 10) {
                    hourText.setText("0" + hour);
                } else {
                    hourText.setText("" + hour);
                }
                if (minute < 10) {
                    minuteText.setText("0" + minute);
                } else {
                    minuteText.setText("" + minute);
                }

                if (amPm == Calendar.PM) {
                    amPmText.setText("PM");
                } else {
                    amPmText.setText("AM");
                }
                amPmText.setVisibility(View.GONE);
            }
        } else {

            if (hourText != null) {
                // Calendar.HOUR runs 0–11, so its 0 (twelve o'clock) is shown as 12.
                int hour = calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);
                int minute = calendar.get(Calendar.MINUTE);
                int amPm = calendar.get(Calendar.AM_PM);

                // In 12-hour mode, 13:07 gives HOUR 1, which is shown as "01" with PM.
                if (hour < 10) {
                    hourText.setText("0" + hour);
                } else {
                    hourText.setText("" + hour);
                }
                if (minute < 10) {
                    minuteText.setText("0" + minute);
                } else {
                    minuteText.setText("" + minute);
                }

                if (amPm == Calendar.PM) {
                    amPmText.setText("PM");
                } else {
                    amPmText.setText("AM");
                }
            }
        }
    }

    /**
     * Rebuilds all fifteen slots from storage in three passes: clear every holder and mark it
     * still, rewrite hidden apps as empty and save, then reread and draw. It returns at once when
     * the fragment is not added, because it uses getResources and the layout views.
     */
    void addViewsToHome() {

        if (!isAdded() || context == null) {
            return;
        }

        timesCalled++;
        Log.e("add_view_home", "______ " + timesCalled);
        // Rebuilt on each call from the current icon fields, so the list follows the views of the
        // present layout.
        appIconsLayout.clear();
        appIconsLayout.add(icon1);
        appIconsLayout.add(icon2);
        appIconsLayout.add(icon3);
        appIconsLayout.add(icon4);
        appIconsLayout.add(icon5);
        appIconsLayout.add(icon6);
        appIconsLayout.add(icon7);
        appIconsLayout.add(icon8);
        appIconsLayout.add(icon9);
        appIconsLayout.add(icon10);
        appIconsLayout.add(icon11);
        appIconsLayout.add(icon12);
        appIconsLayout.add(icon13);
        appIconsLayout.add(icon14);
        appIconsLayout.add(icon15);

        for (int j = 0; j < appIconsLayout.size(); j++) {
            RelativeLayout holder = appIconsLayout.get(j);
            // Clearing first means that any slot the loops below do not draw ends up blank and
            // without a background.
            holder.removeAllViews();
            holder.setBackground(null);
            holder.setTag(STILL_VIEW_TAG);
        }

        Drawable bg = MyTheme.getAppBack(context, Constants.getThemeName(context));

        int w = getResources().getDisplayMetrics().widthPixels;
        // Icon padding is 2% of width on each side: 1080 px gives 21 px.
        int padding = w * 2 / 100;

        ArrayList<String> svModels = arrayHelper.getArray(Constants.HOME_ARRAY);
        homeList.clear();
        homeList.addAll(svModels);

        ArrayList<String> listHidden = Constants.getHiddenAppsList(context);

        for (int i = 0; i < homeList.size(); i++) {

            String check = homeList.get(i);
            String[] separated = check.split("//");
            Log.e("max_home", check);

            // An empty slot is kept as it is; only entries of the "package//launch" shape are
            // checked against the hidden apps.
            if (check.equalsIgnoreCase(TAG_EMPTY)) {
                homeList.set(i, TAG_EMPTY);
                continue;
            }

            if (separated.length == 2) {

                // A hidden package loses its slot for good, because the list is saved below.
                if (listHidden.contains(separated[0])) {
                    homeList.set(i, TAG_EMPTY);
                }
            }
        }

        // Saving and then rereading leaves homeList equal to what is stored, which later swaps and
        // taps index into.
        arrayHelper.saveArray(Constants.HOME_ARRAY, homeList);

        homeList.clear();
        homeList = arrayHelper.getArray(Constants.HOME_ARRAY);

        for (int i = 0; i < homeList.size(); i++) {

            String check = homeList.get(i);
            String[] splitString = check.split("//");
            Log.e("splitString", check);

            // Only two-part entries get a view, and an entry of any other shape leaves its holder
            // empty. Slot i uses holder i, so the list must not be longer than the fifteen
            // holders.
            if (splitString.length == 2) {
                String pName = splitString[0];
                String lName = splitString[1];

                ImageView iv = new ImageView(context);

                RelativeLayout holder = appIconsLayout.get(i);
                holder.addView(iv);
                holder.setBackground(bg);

                // Empty slots get an ImageView with no image, but they still take the theme
                // background and the gestures.
                if (!pName.equalsIgnoreCase(TAG_EMPTY)) {
                    Drawable appIcon = Constants.getAppIcon(context, pName, lName, iconPackStr);
                    iv.setImageDrawable(appIcon);
                }

                iv.setPadding(padding, padding, padding, padding);
                // The view id is the slot index; the drop case in onDrag reads it back to know
                // which two entries to swap.
                iv.setId(i);
                GestureSwipeListenerApps gestureListener = new GestureSwipeListenerApps(context, holder, pName, lName, i);
                GestureDetector gestureDetector = new GestureDetector(context, gestureListener);

                // Returning true claims every touch, so the detector sees the whole gesture,
                // including the long press that starts a drag.
                holder.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(final View touchedView, MotionEvent event) {
                        //Calling detector
                        gestureDetector.onTouchEvent(event);
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Turns gestures on one slot holder into actions: a confirmed single tap launches or picks, a
     * double tap shows the app popup, and a long press shows the popup and starts a drag. pName
     * and lName are fixed when the slot is drawn.
     */
    public class GestureSwipeListenerApps extends GestureDetector.SimpleOnGestureListener {
        final Context myContext;
        RelativeLayout view;
        String pName, lName;
        int location;

        public GestureSwipeListenerApps(Context context, RelativeLayout view, String pName, String lName, int location) {
            super();
            this.location = location;
            this.myContext = context;
            this.view = view;
            this.pName = pName;
            this.lName = lName;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent arg0, MotionEvent arg1,
                               float velocityX, float velocityY) {
            // Returning false leaves flings unhandled.
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(final MotionEvent e) {
            // Waits until a double tap is ruled out, then runs a 50 ms press animation and acts
            // when it ends.
            view.animate().scaleX(0.9f).setDuration(50);
            view.animate().scaleY(0.9f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.animate().scaleX(1).setDuration(50);
                    view.animate().scaleY(1).setDuration(50);

                    // Reads the slot's current entry rather than the pName captured when the slot
                    // was drawn.
                    String value = homeList.get(location);

                    // An empty slot opens the picker for this slot; otherwise the
                    // "package//launch" entry is split and launched.
                    if (value.equalsIgnoreCase(TAG_EMPTY)) {
                        selectHomeApp(location);
                    } else {
                        String[] splitName = value.split("//");
                        String pname = splitName[0];
                        String lname = splitName[1];
                        LaunchApp.launcheActivity(context, pname, lname);
                    }
                }
            }).setDuration(50);

            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(final MotionEvent e) {
            // Shrinks over 300 ms, then restores the size and shows the popup at the raw screen
            // tap position. With no activity attached, the popup is skipped.
            view.animate().scaleX(0.9f).setDuration(300);
            view.animate().scaleY(0.9f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.animate().scaleX(1).setDuration(100);
                    view.animate().scaleY(1).setDuration(100);

                    if (getActivity() != null) {
                        MyPopUpWindow.showPopApp(getActivity(), view, location, e.getRawX(), e.getRawY(), pName, lName, true);
                    }
                }
            }).setDuration(100);

            return super.onDoubleTap(e);
        }

        @Override
        public void onLongPress(MotionEvent event) {
            // Shows the options popup, then starts a drag with this holder as the local state. The
            // holder is hidden and tagged as the drag source, which onDrag checks before swapping;
            // the popup is hidden later once the finger moves far enough.
            super.onLongPress(event);

            //shows app options popup
            MyPopUpWindow.showPopApp(getActivity(), view, location, event.getRawX(), event.getRawY(), pName, lName, true);

            MyDragShadowBuilder shadowBuilder = new MyDragShadowBuilder(view);
            view.startDrag(null, shadowBuilder, view, 0);
            view.setVisibility(View.INVISIBLE);
            view.setTag(DRAG_VIEW_TAG);
        }

    }

    float orignalPointX = 0f, orignalPointY = 0f;

    @Override
    public boolean onDrag(View v, DragEvent event) {

        View draggedView = (View) event.getLocalState();

        switch (event.getAction()) {

            case DragEvent.ACTION_DROP:
                orignalPointX = 0f;
                orignalPointY = 0f;
                // Only a holder tagged by addViewsToHome matches, so a drop anywhere else swaps
                // nothing and ACTION_DRAG_ENDED restores the source.
                if (v.getTag() == STILL_VIEW_TAG && draggedView.getTag() == DRAG_VIEW_TAG) {
                    RelativeLayout containerTarget = (RelativeLayout) v;
                    RelativeLayout containerSource = (RelativeLayout) draggedView;
                    View viewTarget = containerTarget.getChildAt(0);
                    View viewSource = containerSource.getChildAt(0);

                    // The child ids are slot indexes, so dropping slot 2 on slot 7 swaps entries 2
                    // and 7, saves the list and redraws every slot.
                    Collections.swap(homeList, viewTarget.getId(), viewSource.getId());
                    arrayHelper.saveArray(Constants.HOME_ARRAY, homeList);

                    // Clears the slide left by ACTION_DRAG_ENTERED so the redrawn target sits in
                    // place.
                    v.clearAnimation();
                    draggedView.setVisibility(View.VISIBLE);
                    draggedView.setTag(STILL_VIEW_TAG);

                    addViewsToHome();
                }

                break;

            case DragEvent.ACTION_DRAG_ENTERED:

                if (v.getTag() == STILL_VIEW_TAG && draggedView.getTag() == DRAG_VIEW_TAG) {

                    // Slides the hovered slot toward the dragged slot's place as a preview of the
                    // swap.
                    gotoDraggedViewLocation(draggedView, draggedView, v);
                }
                break;

            case DragEvent.ACTION_DRAG_ENDED:

                orignalPointX = 0f;
                orignalPointY = 0f;

                // Runs after this event returns. Every listening view gets ENDED, so the restore
                // is posted once per listener.
                draggedView.post(new Runnable() {
                    @Override
                    public void run() {
                        draggedView.setVisibility(View.VISIBLE);
                        draggedView.setTag(STILL_VIEW_TAG);
                    }
                });

                break;

            case DragEvent.ACTION_DRAG_EXITED:

                if (v.getTag() == STILL_VIEW_TAG && draggedView.getTag() == DRAG_VIEW_TAG) {
                    // Undoes the preview slide when the drag leaves the hovered slot.
                    comeBackToStillView(draggedView, draggedView, v);
                }

                break;

            case DragEvent.ACTION_DRAG_LOCATION:

                // Zero means no start point has been recorded yet. The first location event
                // records it, and the drop and end cases reset it.
                if (orignalPointX == 0) {
                    orignalPointX = event.getX();
                }

                if (orignalPointY == 0) {
                    orignalPointY = event.getY();
                }

                // Moving more than 4% of screen width from that point on either axis hides the
                // popup opened by the long press; with w = 1080 the limit is 43 px.
                float detectionValue = w * 4 / 100;

                if (event.getX() > (orignalPointX + detectionValue) || event.getX() < (orignalPointX - detectionValue) || event.getY() > (orignalPointY + detectionValue) || event.getY() < (orignalPointY - detectionValue)) {
                    MyPopUpWindow.hidePopUpView();
                }

                break;


        }
        return true;
    }

    /**
     * Called with the dragged holder as both of the first two arguments, so orignalDx and
     * originalDy are 0, and the target moves by the negative of its offset from the dragged
     * holder. With the dragged holder at x = 100 and the target at x = 300, newDx is 200 and the
     * target slides 200 px left to x = 100. Fill-after keeps it there until the animation is
     * cleared.
     */
    void gotoDraggedViewLocation(View draggedView, View orignalView, View targetView) {

        int[] originalPos = new int[2];

        orignalView.getLocationInWindow(originalPos);

        int[] draggedPos = new int[2];

        draggedView.getLocationInWindow(draggedPos);

        int orignalDx = originalPos[0] - draggedPos[0];
        int originalDy = originalPos[1] - draggedPos[1];

        int[] targetPos = new int[2];

        targetView.getLocationInWindow(targetPos);

        int[] draggedPos2 = new int[2];
        draggedView.getLocationInWindow(draggedPos2);

        int newDx = targetPos[0] - draggedPos[0];
        int newDy = targetPos[1] - draggedPos2[1];

        translateAnimation = new TranslateAnimation(0, orignalDx - newDx, 0, originalDy - newDy);
        translateAnimation.setDuration(200);
        translateAnimation.setFillEnabled(true);
        translateAnimation.setFillAfter(true);

        targetView.startAnimation(translateAnimation);

    }

    /**
     * Runs the same offsets in reverse, starting the target at the dragged holder's place and
     * ending at zero, so it returns to its own slot.
     */
    void comeBackToStillView(View draggedView, View orignalView, View targetView) {

        int[] originalPos = new int[2];

        orignalView.getLocationInWindow(originalPos);

        int[] draggedPos = new int[2];

        draggedView.getLocationInWindow(draggedPos);

        int orignalDx = originalPos[0] - draggedPos[0];
        int originalDy = originalPos[1] - draggedPos[1];

        int[] targetPos = new int[2];

        targetView.getLocationInWindow(targetPos);

        int[] draggedPos2 = new int[2];
        draggedView.getLocationInWindow(draggedPos2);

        int newDx = targetPos[0] - draggedPos[0];
        int newDy = targetPos[1] - draggedPos2[1];

        translateAnimation = new TranslateAnimation(orignalDx - newDx, 0, originalDy - newDy, 0);
        translateAnimation.setDuration(200);
        translateAnimation.setFillAfter(true);

        targetView.startAnimation(translateAnimation);

    }

    // Drag shadow enlarged to 1.5x the dragged view
    private static class MyDragShadowBuilder extends View.DragShadowBuilder {
        /**
         * Set in onProvideShadowMetrics, which the framework calls before onDrawShadow, so the
         * draw step can scale to it.
         */
        private Point mShadowSize;

        public MyDragShadowBuilder(View v) {
            super(v);
        }

        @Override
        public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
            // Width grows by half, and height also grows by half of the view's width: a 100 by 80
            // view gives a 150 by 130 shadow touched at its centre, 75 by 65.
            int width = getView().getWidth() + (getView().getWidth() / 2);
            int height = getView().getHeight() + (getView().getWidth() / 2);

            outShadowSize.set(width, height);

            mShadowSize = outShadowSize;

            outShadowTouchPoint.set(width / 2, height / 2);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            // Scales the canvas by shadow size over view size, 1.5 and 1.625 in that example, so
            // the normal draw fills the shadow.
            canvas.scale((float) mShadowSize.x / getView().getWidth(),
                    (float) mShadowSize.y / getView().getHeight());
            getView().draw(canvas);
        }
    }

    /**
     * Builds the date line from the weekday, the short month and a two-digit day, as in "Monday,
     * Jan 05", in the default locale.
     */
    public void doDate() {

        final Calendar cal = Calendar.getInstance();
        Date c = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        final String day = sdf.format(c.getTime());
        final String date = (String) DateFormat.format("dd", c);
        final String month = (String) DateFormat.format("MMM", c);
        dateText.setText(day + ", " + month + " " + date);
    }

    /**
     * Sets the RAM gauge to used over total memory in MiB and writes the whole GB still free. Free
     * memory of 3500 MB divides to 3, giving "3GB Free", because integer division rounds down.
     */
    public void ramUpdate() {
        if (ram_gb_free_text == null) {
            return;
        }

        long freeRam = 0, totalRam = 0, usedRam = 0;

        freeRam = freeRamMemorySize(context, true);
        totalRam = freeRamMemorySize(context, false);
        ram_progress.setMax((int) totalRam);
        usedRam = totalRam - freeRam;
        ram_progress.setProgress((int) usedRam);
        double gbFree = freeRam / 1024;
        ram_gb_free_text.setText((int) gbFree + "GB\nFree");
    }

    /**
     * Returns available or total RAM in MiB from ActivityManager.MemoryInfo, as chosen by
     * currentfree; 4294967296 bytes become 4096.
     */
    public static long freeRamMemorySize(final Context context, boolean currentfree) {
        ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mInfo);

        long ram = 0;
        if (currentfree) {
            ram = mInfo.availMem / 1048576L;
        } else {
            ram = mInfo.totalMem / 1048576L;
        }

        return ram;
    }

    /**
     * Fills the storage gauge from the second external volume when one is mounted, otherwise from
     * the data partition. Only one pair of values is nonzero, so the sums below take a single
     * source. changeSize brings bytes to MB, and dividing by 1024 gives GB.
     */
    void storageSetup() {
        boolean isExternalAvailable = HomeFragment.externalMemoryAvailable(getActivity());
        long extAvailableFlash = 0, totalFlash = 0, intAvailable = 0, intTotal = 0;

        if (isExternalAvailable) {
            extAvailableFlash = HomeFragment.getAvailableExternalMemorySize(context);
            totalFlash = HomeFragment.getTotalExternalMem(context);
        } else {
            intAvailable = HomeFragment.getAvailableInternalMemorySize();
            intTotal = HomeFragment.getTotalInternalMemorySize();
        }

        // A 64 GiB total is 68719476736 bytes, which changeSize makes 65536; dividing by 1024
        // gives 64 for the gauge maximum.
        long totalStorage = HomeFragment.changeSize(totalFlash) + HomeFragment.changeSize(intTotal);
        long availableStorage = HomeFragment.changeSize(extAvailableFlash) + HomeFragment.changeSize(intAvailable);

        long finishedStrockOriginalStorage = 0, totalOriginalStorage = 0;

        // Integer division, so 15871 MB free shows as "15GB Free".
        double gbFree = availableStorage / 1024;
        totalOriginalStorage = (int) (totalStorage / 1024);
        finishedStrockOriginalStorage = (int) ((totalStorage - availableStorage) / 1024);

        storage_gb_free_text.setText((int) gbFree + "GB\nFree");
        storage_progress.setMax((int) totalOriginalStorage);
        storage_progress.setProgress((int) finishedStrockOriginalStorage);
    }

    public static boolean externalMemoryAvailable(Activity context) {
        // True when ContextCompat reports at least two app-specific external directories and the
        // first two are present, meaning a second external volume is mounted.
        File[] storages = ContextCompat.getExternalFilesDirs(context, null);
        return (storages.length > 1 && storages[0] != null && storages[1] != null);
    }

    /**
     * Divides by 1024 up to twice, so sizes of 1 MiB or more come back in MiB: 5242880 becomes 5.
     * Smaller values stop at KiB, or stay in bytes below 1 KiB, so the unit depends on the size.
     */
    public static long changeSize(long size) {
        if (size >= 1024) {
            size /= 1024;
            if (size >= 1024) {
                size /= 1024;
            }
        }
        return size;
    }

    public static long getAvailableExternalMemorySize(Context context) {
        // the removable card that externalMemoryAvailable found
        File path = ContextCompat.getExternalFilesDirs(context, null)[1];
        StatFs stat = new StatFs(path.getPath());
        // Free bytes are available blocks times block size; getTotalExternalMem below uses the
        // block count instead.
        long blockSize = stat.getBlockSizeLong();
        return stat.getAvailableBlocksLong() * blockSize;
    }

    public static long getTotalExternalMem(Context context) {
        File path = ContextCompat.getExternalFilesDirs(context, null)[1];
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        return stat.getBlockCountLong() * blockSize;
    }

    /**
     * Same block arithmetic for the data partition, here for available space and below for the
     * total.
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        return stat.getAvailableBlocksLong() * blockSize;
    }

    public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        return stat.getBlockCountLong() * blockSize;
    }

    /**
     * Lists apps in the picker dialog. The adapter is inner so it can use the fragment's typeface,
     * arrayHelper, addAppsDialog and addViewsToHome, and location is the slot a checked app fills.
     * As a SectionIndexer it feeds the fast-scroll letter bar.
     */
    public class AllAppsAdapter extends RecyclerView.Adapter<AllAppsAdapter.MyViewHolder> implements SectionIndexer {
        private List<PInfo> appsInfos;
        private Context context;
        private String iconPackStr;
        private ArrayList<Integer> mSectionPositions;
        private int location;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView app_name;
            public ImageView app_icon;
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

        public AllAppsAdapter(Context context, ArrayList<PInfo> appsInfos, String iconPackName, int location) {
            this.appsInfos = appsInfos;
            this.context = context;
            this.iconPackStr = iconPackName;
            this.location = location;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_apps_select_single, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final PInfo apps = appsInfos.get(position);
            final String pname = apps.getPname();
            final String lname = apps.getLaunchName();

            // Loads the icon through Constants.getAppIcon off the main thread on every bind, so
            // scrolling does not wait for it.
            new setImage(context, pname, lname, iconPackStr, holder.app_icon).execute();

            holder.app_name.setText(apps.getAppname());

            // The listener is replaced on every bind, so a recycled checkbox acts for the app in
            // its current row. Only checking acts; unchecking does nothing.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {

                        // Writes the entry to the stored list, not to homeList. addViewsToHome,
                        // run after the delay, rereads it, so the slot and the list agree again.
                        String p = pname + "//" + lname;
                        ArrayList<String> list = arrayHelper.getArray(Constants.HOME_ARRAY);
                        list.set(location, p);
                        arrayHelper.saveArray(Constants.HOME_ARRAY, list);

                        Constants.showProgressDialog(context, "Adding Apps");

                        // Waits one second, with the progress dialog showing, before redrawing and
                        // closing the picker.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                Constants.dismissProgressDialog(context, false, "");

                                addViewsToHome();

                                if (addAppsDialog != null) {
                                    if (addAppsDialog.isShowing()) {
                                        addAppsDialog.dismiss();
                                    }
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
         * Builds one section per distinct first letter, upper-cased, and records the row where
         * each letter first appears. Every empty name adds its own "##" section. For Camera,
         * Chrome and Drive, the sections are C and D at rows 0 and 2.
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
            } else {
                return new String[0];
            }
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Uses the positions from the last getSections call, so that call must run first.
            return mSectionPositions.get(sectionIndex);
        }

        @Override
        public int getSectionForPosition(int position) {
            // Always reports section 0, whatever the row.
            return 0;
        }
    }

    @Override
    public void onResume() {
        // Refreshes RAM, storage, date and clock each time the fragment resumes; this class does
        // not tick the clock between resumes.
        super.onResume();
        ramUpdate();
        storageSetup();
        doDate();
        updateTime(context);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    ImageView imageViewSetting;

    /**
     * Rereads typeface and icon pack from settings, then applies the theme's drawables and three
     * colours: A to battery, date, hours and minutes, B to news, RAM and AM/PM, and C to storage.
     * Unfinished gauge strokes use the same colour at 30% alpha. It ends with addViewsToHome, so
     * slot backgrounds and icons follow the new theme and icon pack.
     */
    void changeTheme() {
        int colora, colorb, colorc;
        String themeName = Constants.getThemeName(context);

        typeface = Constants.getTypeface(context);
        iconPackStr = Constants.getIconPackStr(context);

        colora = MyTheme.getColorA(context);
        colorb = MyTheme.getColorB(context);
        colorc = MyTheme.getColorC(context);

        side_line_left.setBackground(MyTheme.getSideLineLeft(context, themeName));
        side_line_right.setBackground(MyTheme.getSideLineRight(context, themeName));
        bottomDial.setImageDrawable(MyTheme.getBottomDial(context, themeName));
        ironManImageview.setImageDrawable(MyTheme.getMainCharacter(context, themeName));
        topBox.setImageDrawable(MyTheme.getTopBox(context, themeName));

        imageViewSetting.setImageDrawable(MyTheme.getSettingsIcon(context, themeName));

        cityNameText.setTypeface(typeface);
        cityNameText.setTextColor(Color.parseColor(Constants.WINDOW_DULL_WHITE));

        searchText.setTypeface(typeface);
        searchText.setTextColor(Color.parseColor(Constants.WINDOW_DULL_WHITE));

        tempText.setTypeface(typeface);
        tempText.setTextColor(Color.parseColor(Constants.WINDOW_DULL_WHITE));

        batteryText.setTypeface(typeface);
        batteryText.setTextColor(colora);

        batterytxt.setTypeface(typeface);
        batterytxt.setTextColor(colora);

        dateText.setTypeface(typeface);
        dateText.setTextColor(colora);

        newsText.setTypeface(typeface);
        newsText.setTextColor(colorb);

        ram_gb_free_text.setTypeface(typeface);
        ram_gb_free_text.setTextColor(colorb);

        ram_text.setTypeface(typeface);
        ram_text.setTextColor(colorb);

        ram_progress.setFinishedStrokeColor(colorb);
        ram_progress.setUnfinishedStrokeColor(Constants.adjustAlpha(colorb, 0.3f));

        batterProgress.setFinishedStrokeColor(colora);
        batterProgress.setUnfinishedStrokeColor(Constants.adjustAlpha(colora, 0.3f));

        storage_gb_free_text.setTypeface(typeface);
        storage_gb_free_text.setTextColor(colorc);

        storage_text.setTypeface(typeface);
        storage_text.setTextColor(colorc);

        storage_progress.setFinishedStrokeColor(colorc);
        storage_progress.setUnfinishedStrokeColor(Constants.adjustAlpha(colorc, 0.3f));

        amPmText.setTextColor(colorb);
        amPmText.setTypeface(typeface);

        hourText.setTextColor(colora);
        hourText.setTypeface(typeface);

        minuteText.setTextColor(colora);
        minuteText.setTypeface(typeface);

        addViewsToHome();
    }

    /**
     * Swaps whatever is in the news container for the given fragment through the child fragment
     * manager. commitAllowingStateLoss lets the commit go through even after state is saved, at
     * the cost of losing it on restore.
     */
    void replaceNewsFrag(Fragment fragment) {
        if (context == null || !isAdded()) {
            return;
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.news_fragment, fragment, "NEWS_FRAG");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Static slide-out of the home widgets so the news fragment can take the screen: with h = 2000
     * the gauges drop 1000 px and the image rises 1600 px, while clock and date slide 90% of width
     * in opposite directions. It needs a created view and MainActivity.viewPager, because every
     * target is dereferenced without a check.
     */
    public static void goAway() {
        newsFragment.setVisibility(View.VISIBLE);
        progress_constraints.animate().setDuration(500).translationY(h * 50 / 100);
        bottomDial.animate().setDuration(300).translationY(h * 50 / 100);
        ironManImageview.animate().setDuration(500).translationY(h * -80 / 100);
        hourText.animate().setDuration(600).translationX(w * -90 / 100);
        minuteText.animate().setDuration(500).translationX(w * -90 / 100);
        amPmText.animate().setDuration(600).translationX(w * -90 / 100);
        dateText.animate().setDuration(500).translationX(w * 90 / 100);
        newsText.animate().setDuration(500).translationY(h * 50 / 100);

        //set news
        newsFragment.setScaleX(0);
        // The news container starts at zero scale and grows to full size.
        newsFragment.setScaleY(0);
        newsFragment.animate().scaleX(1);
        newsFragment.animate().scaleY(1);

        MainActivity.viewPager.setBackgroundColor(Color.parseColor("#99000000"));
    }

    /**
     * Reverses goAway by animating every translation back to 0. It shrinks the news container,
     * hides it once the animation ends, and lightens the pager tint.
     */
    public static void comeBack() {
        progress_constraints.animate().translationY(0);
        bottomDial.animate().translationY(0);
        ironManImageview.animate().translationY(0);
        hourText.animate().translationX(0);
        minuteText.animate().translationX(0);
        amPmText.animate().translationX(0);
        dateText.animate().translationX(0);
        newsText.animate().translationY(0);

        //remove news fragment
        newsFragment.animate().scaleX(0).withEndAction(new Runnable() {
            @Override
            public void run() {
                newsFragment.setVisibility(View.GONE);
            }
        }).scaleY(0);

        MainActivity.viewPager.setBackgroundColor(Color.parseColor("#30000000"));
    }

    /**
     * Falls back to two default lines when nothing is loaded, adding them to the shared list. Each
     * line is prefixed with five spaces, so ["A", "B"] shows as "     A     B", leaving gaps
     * between headlines in the scroll.
     */
    public static void updateHomeNews() {

        if (newsArray.size() == 0) {
            newsArray.add("Top Headlines");
            newsArray.add("Click here to read all the news from around the world");
        }

        String setNewsString = "";

        for (int i = 0; i < newsArray.size(); i++) {
            setNewsString = setNewsString + "     " + newsArray.get(i);
        }

        newsText.setText(setNewsString);

    }

    /**
     * AsyncTask that fetches one app icon in doInBackground and sets it in onPostExecute on the
     * main thread.
     */
    private class setImage extends AsyncTask<String, Void, String> {

        Context context;
        ImageView imageView;
        Drawable icon;
        String pname, lname, iconPackStr;

        private setImage(Context context, String pname, String lname, String iconPackStr, ImageView imageView) {
            this.context = context;
            this.pname = pname;
            this.lname = lname;
            this.iconPackStr = iconPackStr;
            this.imageView = imageView;
            // a recycled row binds anew, and only its newest task sets the icon
            imageView.setTag(this);
        }

        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            icon = Constants.getAppIcon(context, pname, lname, iconPackStr);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (imageView.getTag() == this) {
                imageView.setImageDrawable(icon);
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in onCreate, using the context kept from onAttach.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(load_home_apps_again);
    }

}
