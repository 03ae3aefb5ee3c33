/*
 * A Fragment page that places app widgets freely on a RelativeLayout and persists them as a string
 * list stored by ArrayHelper under homeName. Each entry starts with Constants.TAG_WIDGET and the
 * widget id, and position and size tokens are appended to it whenever the user drags or resizes,
 * so loadHome and addWidgetToHome rebuild every container from that list. Long-pressing a widget
 * calls resizerShow, which adds a drag overlay, a delete button and a resize handle, recording
 * them in static fields of Constants so removeResizerVIew can take them off again. New widgets
 * come from showDialog, bound either directly or through the system bind request answered in
 * onActivityResult.
 */
package com.elneren.launcher;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.elneren.MyApplication;
import com.elneren.MyTheme;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WidgetPage extends Fragment {
    Context context;
    // Entries are "//"-delimited strings
    public static final String homeName = "home_one";

    ConstraintLayout constraintlayout;
    ImageView widget_option;
    TextView widgetText;

    /**
     * Pixel sizes read once in onCreateView; widget defaults, button sizes and the dialog width
     * are percentages of these, computed with integer division.
     */
    int screenWidth;
    int screenHeight;
    String iconPackName = "";



    ImageView add_image;

    ArrayHelper arrayHelper;
    /**
     * Cached copy of the stored list; index i here is the pos captured by the listeners of the
     * widget built from entry i, so it must be reloaded whenever entries are removed.
     */
    ArrayList<String> homeListArray = new ArrayList<>();


    /**
     * Does nothing when run; onCreateView posts it 5 s ahead and the overlay's ACTION_DOWN removes
     * it from handler.
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
        }
    };
    Handler handler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for creating views, ArrayHelper and dialogs; every later method uses it, so they
        // assume the fragment is attached.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.widget_page, container, false);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;


        constraintlayout = view.findViewById(R.id.constraintlayout);
        widget_option = view.findViewById(R.id.widget_option);
        widgetText = view.findViewById(R.id.textView29);
        add_image = view.findViewById(R.id.add_image);



        arrayHelper = new ArrayHelper(context);

        iconPackName = Constants.getIconPackStr(context);


        home_widget_lay = view.findViewById(R.id.home_widget_lay);

        // The Handler is created here, before any overlay touch listener can call removeCallbacks
        // on it.
        handler = new Handler();
        handler.postDelayed(runnable, 5000);




        // Tapping the empty area of the widget layer dismisses any open resize overlay.
        home_widget_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeResizerVIew();
            }
        });



        add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the purchase, adding is allowed only while the stored list has zero or
                // one entry; with two or more, Constants.showPrimeDialog is shown instead, so a
                // third widget needs the purchase.
                if(!Constants.isItemPurchased(context)){
                    if(homeListArray.size() > 1) {
                        Constants.showPrimeDialog(context);
                    } else {
                        loadAllWidgets();
                    }
                } else {
                    loadAllWidgets();
                }
            }
        });


        // loadHome must run after home_widget_lay and arrayHelper are set, since it reads both.
        loadHome();
        applyChanges();
        return view;
    }

    Typeface typeface;
    RelativeLayout home_widget_lay;
    /**
     * Rebuilds the whole layer: reloads homeListArray from storage, drops all widget views and
     * re-adds one container per widget entry, passing the entry's index as its pos.
     */
    void loadHome() {

        typeface = Constants.getTypeface(context);

        homeListArray = arrayHelper.getArray(homeName);

        home_widget_lay.removeAllViews();


        for(int i = 0; i < homeListArray.size(); i++) {
            String[] option = homeListArray.get(i).split("//");

            // Entries whose first token is not the widget tag stay in the list but produce no
            // view; the second token must parse as an int id.
            if (option[0].equalsIgnoreCase(Constants.TAG_WIDGET)) {
                addWidgetToHome(Integer.parseInt(option[1]), i);
            }
        }
    }


    /**
     * Builds one positioned container for widget appWidgetId from entry pos; it does nothing when
     * the shared widget manager or host is null.
     */
    private void addWidgetToHome(int appWidgetId, int pos) {
        if(MyApplication.mAppWidgetManager == null || MyApplication.mAppWidgetHost == null)
            return;


        Log.d("appWidgetId", "addWidgetToHome: "+appWidgetId);

        AppWidgetProviderInfo appWidgetInfo = MyApplication.mAppWidgetManager.getAppWidgetInfo(appWidgetId);
        // The cast requires the shared host to produce WidgetView instances.
        final WidgetView hostView = (WidgetView) MyApplication.mAppWidgetHost.createView(context.getApplicationContext(), appWidgetId, appWidgetInfo);
        hostView.setAppWidget(appWidgetId, appWidgetInfo);

        RelativeLayout widgetContainer = new RelativeLayout(context);
        // Provisional size of half the screen width by a fifth of its height; it is replaced below
        // once the entry's tokens are read.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(screenWidth*50/100, screenHeight*20/100); //Width // Height
        widgetContainer.setLayoutParams(containerParams);
        widgetContainer.addView(hostView);
        home_widget_lay.addView(widgetContainer);


        // The host view fills its container, so resizing the container resizes the widget.
        hostView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));


        // Both the widget and its container open the same resize overlay on long press.
        hostView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                resizerShow(widgetContainer,hostView, pos, appWidgetId);
                return true;
            }
        });




        widgetContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                resizerShow(widgetContainer,hostView, pos, appWidgetId);
                return true;
            }
        });



        // Default placement when no tokens are stored: x at half the screen width, y at 0, size
        // half the width by 30% of the width (not the height), e.g. a 540 x 324 box at x 540 on a
        // 1080 px wide screen.
        String[] option = homeListArray.get(pos).split("//");

        float LOC_X = screenWidth*50/100;
        float LOC_Y = 0;


        int SIZE_X = screenWidth*50/100;
        int SIZE_Y = screenWidth*30/100;

        // Load All Things Starts
        for (int j = 0; j < option.length; j++) {
            String opt = option[j];
            if (opt.startsWith("LOC_X_")) {
                LOC_X = Float.parseFloat(opt.replace("LOC_X_", ""));
            } else if (opt.startsWith("LOC_Y_")) {
                LOC_Y = Float.parseFloat(opt.replace("LOC_Y_", ""));
            } else if (opt.startsWith("SIZE_X_")) {
                SIZE_X = Integer.parseInt(opt.replace("SIZE_X_", ""));
            } else if (opt.startsWith("SIZE_Y_")) {
                SIZE_Y = Integer.parseInt(opt.replace("SIZE_Y_", ""));
            }
        }
        // Load All Things ENDS

        containerParams = new RelativeLayout.LayoutParams(SIZE_X, SIZE_Y); //Width // Height
        // The container has no layout rules, so it sits at the layer's top-left and setX/setY
        // translate it to the stored position.
        widgetContainer.setX(LOC_X);
        widgetContainer.setY(LOC_Y);
        widgetContainer.setLayoutParams(containerParams);

    }




    /**
     * Undoes the overlay recorded in the static fields of Constants by resizerShow; the flag makes
     * it a no-op when none is showing, and clearing it first means a second call does nothing.
     */
    public static void removeResizerVIew() {
        if(Constants.WIDGET_LONG_CLICK){
            Constants.WIDGET_LONG_CLICK = false;

            Constants.WIDGET_LONG_CLICK_LAY.setBackgroundColor(Color.TRANSPARENT);
            Constants.WIDGET_LONG_CLICK_LAY.removeView(Constants.RESIZE_HANDLE); // resize image
            Constants.WIDGET_LONG_CLICK_LAY.removeView(Constants.TOUCH_OVERLAY); // touch overlay
        }
    }


    /**
     * Shows the editing overlay on one widget container: a pulse animation, a full-size drag
     * surface with a delete button, and a bottom-end resize handle, with each gesture saving new
     * tokens onto entry pos.
     */
    void resizerShow(RelativeLayout widgetContainer, final WidgetView hostView, final int pos, final int appWidgetId) {
        // These locals shadow the fields of the same name; the touch listeners below use them for
        // their bounds.
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;
        final int screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Only one overlay is kept at a time; any earlier one is taken off before this one is
        // built.
        removeResizerVIew();

            // Shrinks the widget to 90% over 200 ms and, through the end action, scales it back to
            // full size.
            hostView.animate().scaleX(0.9f).setDuration(200);
            hostView.animate().withEndAction(new Runnable() {
                @Override
                public void run() {
                    hostView.animate().scaleX(1f);
                    hostView.animate().scaleY(1f);
                }
            }).scaleY(0.9f).setDuration(200);


            final ImageView resizeHandle;

            resizeHandle = new ImageView(context);
            // The handle is a square one tenth of the screen width, pinned to the container's
            // bottom-end corner.
            RelativeLayout.LayoutParams resizeHandleParams = new RelativeLayout.LayoutParams(this.screenWidth*10/100, this.screenWidth*10/100);
            resizeHandleParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            resizeHandleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            resizeHandle.setLayoutParams(resizeHandleParams);
        resizeHandle.setImageResource(R.drawable.resize_widget);
        resizeHandle.setPadding(this.screenWidth*2/100, this.screenWidth*2/100, this.screenWidth*2/100, this.screenWidth*2/100);


        resizeHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {


                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        MainActivity.viewPager.requestDisallowInterceptTouchEvent(true);
                        // Offset from the finger's raw screen position to the handle's position
                        // inside the container, kept in fields so ACTION_MOVE can keep the handle
                        // under the same point of the finger.
                        dXResize = view.getX() - motionEvent.getRawX();
                        dYResize = view.getY() - motionEvent.getRawY();
                        return true;

                    case MotionEvent.ACTION_MOVE:

                        float newX = motionEvent.getRawX() + dXResize;
                        float newY = motionEvent.getRawY() + dYResize;

                        // Moves are ignored once the handle would come within 12% of the width
                        // from the left or 5% of the height from the top, which sets a minimum
                        // widget size.
                        if (newX > (screenWidth*12/100) && newY > (screenHeight*5/100)) {
                            view.animate()
                                    .x(newX)
                                    .y(newY)
                                    .setDuration(0)
                                    .start();


                            // The container grows so its bottom-right corner sits at the handle's
                            // far edge: handle position plus handle size, e.g. a handle moved to
                            // (400, 300) on a 1080 px wide screen gives 400+108 by 300+108, a 508
                            // x 408 container.
                            int width = (int)(motionEvent.getRawX() + dXResize)  + (screenWidth*10/100);
                            int height = (int)(motionEvent.getRawY() + dYResize)  + (screenWidth*10/100);
                            RelativeLayout.LayoutParams  containerParams = new RelativeLayout.LayoutParams(width, height);
                            widgetContainer.setLayoutParams(containerParams);

                        }



                        return true;
                    case MotionEvent.ACTION_UP:
                        // Releasing hands swipes back to the ViewPager and appends the container's
                        // current width and height to the entry, which is saved at once.
                        MainActivity.viewPager.requestDisallowInterceptTouchEvent(false);

                        int widgetWidth = widgetContainer.getWidth();
                        int widgetHeight = widgetContainer.getHeight();

                        String option = homeListArray.get(pos) + "//SIZE_X_" + widgetWidth + "//SIZE_Y_" + widgetHeight;
                        homeListArray.set(pos, option);
                        arrayHelper.saveArray(homeName, homeListArray);

                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled resize only restores ViewPager interception; no size is
                        // stored.
                        MainActivity.viewPager.requestDisallowInterceptTouchEvent(false);
                        return true;
                }
                return false;
            }

        });




        // Transparent layer covering the whole container that captures drags of the widget while
        // the overlay is shown.
        final RelativeLayout touchLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams touchlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        touchLayout.setLayoutParams(touchlayoutParams);


        touchLayout.setOnTouchListener(new View.OnTouchListener() {
            private float initialX;
            private float initialY;
            private float initialTouchX;
            private float initialTouchY;
            private long startClickTime;
            private final int MAX_CLICK_DURATION = 300;
            private final int MAX_CLICK_DISTANCE = 5;
            private float pressX;
            private float pressY;
            private float releaseX;
            private float releaseY;
            private float dx;
            private float dy;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        MainActivity.viewPager.requestDisallowInterceptTouchEvent(true);


                        // Cancels any running animation and resets alpha so the container is fully
                        // visible while dragged.
                        widgetContainer.clearAnimation();
                        widgetContainer.setAlpha(1.0f);
                        if (handler != null) {
                            handler.removeCallbacks(runnable);
                        }

                        // Starting container position and finger position; ACTION_MOVE shifts the
                        // container by the finger's raw displacement from these.
                        initialX = widgetContainer.getX();
                        initialY = widgetContainer.getY();

                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();

                        startClickTime = Calendar.getInstance().getTimeInMillis();

                        pressX = event.getX();
                        pressY = event.getY();
                        return true;

                    case MotionEvent.ACTION_UP:
                        releaseX = event.getX();
                        releaseY = event.getY();
                        dx = releaseX - pressX;
                        dy = releaseY - pressY;

                        MainActivity.viewPager.requestDisallowInterceptTouchEvent(false);


                        float LOC_X = widgetContainer.getX();
                        float LOC_Y = widgetContainer.getY()  ;


                        // Every drag release appends the final position, so an entry gains two
                        // tokens per drag and addWidgetToHome keeps the last pair.
                        String option = homeListArray.get(pos) + "//LOC_X_" + LOC_X + "//LOC_Y_" + LOC_Y;
                        homeListArray.set(pos, option);
                        arrayHelper.saveArray(homeName, homeListArray);


                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // The raw displacement is truncated to whole pixels, e.g. start x 100 and
                        // a finger moved 37.6 px gives 137.
                        float newX = initialX + (int) (event.getRawX() - initialTouchX);
                        float newY = initialY + (int) (event.getRawY() - initialTouchY);

                        // Each axis is bounded separately to keep the container fully on screen,
                        // e.g. a 540 px wide container on a 1080 px screen accepts x strictly
                        // between 0 and 540, and a rejected axis does not stop the other from
                        // moving.
                        if (newX > 0 && newX < screenWidth - widgetContainer.getWidth()) {
                            widgetContainer.setX(newX); // For left and right.
                        }
                        if (newY > 0 && newY < screenHeight - widgetContainer.getHeight()) {
                            widgetContainer.setY(newY); // For Top and Bottom.
                        }
                        return true;
                    default:
                        break;

                    // Cancel restores ViewPager interception and falls through to return false
                    // without saving.
                    case MotionEvent.ACTION_CANCEL:
                        MainActivity.viewPager.requestDisallowInterceptTouchEvent(false);

                        break;
                }
                return false;
            }
        });


        final ImageView deleteButton;

        deleteButton = new ImageView(context);
        // The delete button, the same size as the resize handle, sits at the overlay's top-end
        // corner.
        RelativeLayout.LayoutParams deleteButtonParams = new RelativeLayout.LayoutParams(this.screenWidth*10/100, this.screenWidth*10/100);
        deleteButtonParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        deleteButton.setLayoutParams(deleteButtonParams);
        deleteButton.setImageResource(R.drawable.remove_icon);
        deleteButton.setPadding(this.screenWidth*2/100, this.screenWidth*2/100, this.screenWidth*2/100, this.screenWidth*2/100);

        touchLayout.addView(deleteButton);


        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal updates the stored list, the widget host and the view tree; loadHome
                // then rebuilds every container because entries after pos shift down one index
                // while their listeners still hold the old indices.
                if (MyApplication.mAppWidgetHost != null) {
                    deleteButton.setVisibility(View.GONE);

                    // deletion starts here
                    homeListArray.remove(pos);
                    arrayHelper.saveArray(homeName, homeListArray);
                    MyApplication.mAppWidgetHost.deleteAppWidgetId(appWidgetId);
                    home_widget_lay.removeView(widgetContainer);

                    loadHome();
                }
            }
        });




        // Add views to host Views
        widgetContainer.addView(touchLayout);
        // The handle is added after the overlay, so it is drawn above it and gets touches in its
        // corner first.
        widgetContainer.addView(resizeHandle); // resize image


        GradientDrawable overlayShape = new GradientDrawable();
        // Translucent dark fill with a border screenWidth/200 px wide, e.g. 5 px on a 1080 px
        // screen.
        overlayShape.setColor(Color.parseColor("#50000000"));
        overlayShape.setStroke(screenWidth/200, Color.parseColor(Constants.WINDOW_DULL_WHITE));// border size
        touchLayout.setBackground(overlayShape);


    // Long Click Resizer Option
        Constants.WIDGET_LONG_CLICK = true;
        // Recorded globally so the static removeResizerVIew can find and remove this overlay
        // later.
        Constants.WIDGET_LONG_CLICK_LAY = widgetContainer;
        Constants.RESIZE_HANDLE = resizeHandle; // Resize image
        Constants.TOUCH_OVERLAY = touchLayout; // Touch overlay


    }




    /**
     * Lists every installed widget provider in a picker; nothing happens when the shared widget
     * manager is null.
     */
    void loadAllWidgets() {
        if (MyApplication.mAppWidgetManager != null)
            showDialog(MyApplication.mAppWidgetManager.getInstalledProviders());
    }

    /**
     * Builds a dialog with one row per provider, each an icon and its label, sorted by label.
     */
    void showDialog(List<AppWidgetProviderInfo> installedProviders) {

        final Dialog dialog = new Dialog(context);

        ScrollView scrollView = new ScrollView(context);
        final LinearLayout linearLayout = new LinearLayout(context);

        scrollView.addView(linearLayout);
        linearLayout.setOrientation(LinearLayout.VERTICAL);


        dialog.setContentView(scrollView);

        // Sort
        try {
            // The comparator orders labels descending, ignoring case; the reverse below turns that
            // into ascending order, e.g. Clock, Weather, alarm becomes alarm, Clock, Weather. If
            // sorting throws, the list is left in its prior order and still reversed.
            Collections.sort(installedProviders, new Comparator<AppWidgetProviderInfo>() {
                @Override
                public int compare(AppWidgetProviderInfo v1, AppWidgetProviderInfo v2) {
                    return v2.loadLabel(context.getPackageManager()).compareToIgnoreCase(v1.loadLabel(context.getPackageManager()));
                }
            });
        } catch (Exception e) {

        }

        Collections.reverse(installedProviders);

        Typeface typeface = Constants.getTypeface(context);

        for (int i = 0; i < installedProviders.size(); i++) {

            LinearLayout providerRow = new LinearLayout(context);
            providerRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            providerRow.setOrientation(LinearLayout.HORIZONTAL);
            providerRow.setGravity(Gravity.CENTER_VERTICAL);


            String labelName = installedProviders.get(i).loadLabel(context.getPackageManager());
            // Icons load at medium density and are shown in a square one tenth of the screen width
            // with 2% margins.
            Drawable icon = installedProviders.get(i).loadIcon(context, DisplayMetrics.DENSITY_MEDIUM);


            TextView text = new TextView(context);
            text.setText(labelName);
            text.setTextColor(Color.parseColor("#333333"));
            text.setTypeface(typeface);


            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(this.screenWidth*10/100, this.screenWidth*10/100);
            imageParams.setMargins(this.screenWidth*2/100, this.screenWidth*2/100, this.screenWidth*2/100, this.screenWidth*2/100);
            imageView.setLayoutParams(imageParams);
            imageView.setImageDrawable(icon);




            providerRow.addView(imageView);
            providerRow.addView(text);
            linearLayout.addView(providerRow);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);


            // Copies the loop index into a final local so the click listener can read the matching
            // provider.
            final int finalI = i;
            providerRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyApplication.mAppWidgetHost == null || MyApplication.mAppWidgetManager == null)
                        return;

                    AppWidgetProviderInfo appWidgetProviderInfo = installedProviders.get(finalI);
                    // A fresh id is allocated on every row tap; binding succeeds at once only when
                    // the app already has permission to bind that provider.
                    int appWidgetId = MyApplication.mAppWidgetHost.allocateAppWidgetId();

                    boolean worked = MyApplication.mAppWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, appWidgetProviderInfo.provider);

                    if (worked) {
                        // The dialog closes only on a direct bind; on the other path it stays open
                        // while the system bind request runs.
                        createWidget(appWidgetId);
                        dialog.dismiss();
                    } else {

                        Toast.makeText(context, "widget configure", Toast.LENGTH_SHORT).show();

                        // Ask the user for permission to bind the widget
                        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, appWidgetProviderInfo.provider);
                        // The outcome arrives in onActivityResult under
                        // WIDGET_SELECTOR_REQUEST_CODE.
                        startActivityForResult(intent, WIDGET_SELECTOR_REQUEST_CODE);
                    }
                }
            });

        }

        scrollView.setBackgroundColor(Color.parseColor(Constants.WINDOW_DULL_WHITE));


        // Showing is skipped when the fragment has no activity or it is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.show();
        }

        if (dialog.getWindow() != null)
            dialog.getWindow().setLayout(this.screenWidth*90/100, LinearLayout.LayoutParams.WRAP_CONTENT);
    }



    /**
     * Appends an entry of the form tag//id, e.g. ending in //42 for id 42, to a freshly read
     * stored list rather than the cached one, saves it, and reloads the page so the new widget
     * appears with default placement.
     */
    void createWidget(int appWidgetId) {

        ArrayList<String> listarray = arrayHelper.getArray(homeName);
        listarray.add(Constants.TAG_WIDGET+"//"+appWidgetId);
        arrayHelper.saveArray(homeName, listarray);
        loadHome();
    }


    /**
     * Request code that ties the bind request started in showDialog to its result.
     */
    int WIDGET_SELECTOR_REQUEST_CODE = 2019;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == WIDGET_SELECTOR_REQUEST_CODE) {
            // On success the id comes from the returned extras, defaulting to -1 when absent.
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                    createWidget(appWidgetId);
                }
            } else {
                // the id taken for the bind request is given back
                if (data != null) {
                    // When the user declines, the id allocated for the request is released from
                    // the host.
                    MyApplication.mAppWidgetHost.deleteAppWidgetId(data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
                }
                Toast.makeText(context, "not given", Toast.LENGTH_LONG).show();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    // Resize
    float dXResize = 0;
    float dYResize = 0;




    /**
     * Applies the current theme: colour and typeface for the label text, theme shapes for the page
     * background and both round buttons, and theme icons for those buttons.
     */
    void applyChanges() {
        String theme = Constants.getThemeName(context);
        Typeface typeface = Constants.getTypeface(context);
        int colorA = MyTheme.getColorA(context);

        widgetText.setTextColor(colorA);
        widgetText.setTypeface(typeface);

        constraintlayout.setBackground(MyTheme.getBottomShape(context, theme));

        widget_option.setBackground(MyTheme.getBottomShapeCircle(context, theme));
        add_image.setBackground(MyTheme.getBottomShapeCircle(context, theme));
        add_image.setImageDrawable(MyTheme.getAddIcon(context, theme));
        widget_option.setImageDrawable(MyTheme.getWidgetOption(context, theme));

    }
}
