/*
 * Shows groups of installed apps on a launcher pane and lets the user build, reorder and edit
 * them. All state is one flat string list, categoryApps, in which each "CAT_NAME//name" header is
 * followed by its "APP_PACK//package//category" entries. The list is saved through ArrayHelper
 * under MAIN_CAT_LIST and redrawn by loadFragment. Groups come from a server request per category
 * name (HttpGetRequest), from a typed new name, or from apps ticked in the picker, where
 * AllAppsAdapter fills appsToAddList and addAppsToCCategory splices it in after the header. Each
 * drawn app view carries its list index as view id, which the gesture listener and onDrag use to
 * launch, drag, swap or remove entries.
 */
package com.elneren.category;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.Gravity;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lankton.flowlayout.FlowLayout;

import com.jmedeisis.draglinearlayout.DragLinearLayout;
import com.elneren.MyTheme;
import com.elneren.launcher.AllAppsFragment;
import com.elneren.launcher.ArrayHelper;
import com.elneren.launcher.Constants;
import com.elneren.launcher.LaunchApp;
import com.elneren.launcher.MainHome;
import com.elneren.launcher.MyPopUpWindow;
import com.elneren.launcher.PInfo;
import com.elneren.launcher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment implements View.OnDragListener{
    /**
     * Key under which ArrayHelper stores the whole categoryApps list; each load and save in this
     * class uses it.
     */
    String MAIN_CAT_LIST = "MAIN_CAT_LIST";
    /**
     * Header entries are "CAT_NAME//<category>" and app entries are
     * "APP_PACK//<package>//<category>". loadFragment may append "//<launch name>" as a fourth
     * field; all code here reads entries by splitting on "//".
     */
    String TAG_CAT = "CAT_NAME";
    String TAG_PACK = "APP_PACK";
    String TAG_REMOVER = "TAG_REMOVER";
    /**
     * STILL_VIEW marks an app view at rest and DRAG_VIEW the one being dragged. onDrag compares
     * tags with ==, which matches because each tag in this class is set from these same String
     * fields.
     */
    String STILL_VIEW = "CAT_STILL_VIEW";
    String DRAG_VIEW = "CAT_DRAG_VIEW";
    String themeName;
    ImageView edit_cat_button, remove_drop;
    ImageView create_collection;
    ConstraintLayout constraintlayout;
    TextView cat_text;
    Typeface typeface;
    ArrayHelper arrayHelper;
    /**
     * Ordered flat list of entries in which a header is followed by the app entries of that
     * category. Drawn app views use their index here as view id, so an edit must be followed by
     * loadFragment before the next drag reads those ids.
     */
    ArrayList<String> categoryApps;
    Animation translateAnimation;
    /**
     * Entries ticked in the app picker. A new list is created by each AllAppsAdapter, so this
     * stays null until the picker has been built once with an app list.
     */
    ArrayList<String> appsToAddList;
    Context context;
    /**
     * Screen width in pixels, with h below as the height; sizes are integer percentages of them,
     * e.g. with w = 1080, w * 2 / 100 is 21.
     */
    int w;

    ScrollView scrollView;
    FlowLayout flow_lay;
    int h;
    String iconPackStr;
    /**
     * Position where the current drag was first seen over an app view; 0 means not yet set, and
     * both values are reset on drop and on drag end.
     */
    float orignalPointX = 0;
    float orignalPointY = 0;

    String url = "http://categories.example/apps/index.php/app/social_pk";
    public ArrayList<String> collectionNamesArray;
    int cal = 0;

    @Override
    public void onAttach(Context context) {
        // The context is kept for the whole class, including requests that finish after the pane
        // has been left.
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.category_fragment, container, false);
        scrollView = v.findViewById(R.id.scrollView2);
        // Registers this pane's scroll view with the shared sliding panel, when one exists, so the
        // panel knows which child scrolls.
        if (MainHome.sliding_panel != null) {
            MainHome.sliding_panel.setScrollableView(scrollView);
        }
        iconPackStr = Constants.getIconPackStr(context);
        typeface = Constants.getTypeface(context);
        arrayHelper = new ArrayHelper(context);
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;

        categoryApps = new ArrayList<>();

        // Predefined category names offered in the add dialog and sent to the server; a typed new
        // category may not reuse any of them.
        collectionNamesArray = new ArrayList<>();
        collectionNamesArray.add(getString(R.string.category_social));
        collectionNamesArray.add(getString(R.string.category_media));
        collectionNamesArray.add(getString(R.string.category_video));
        collectionNamesArray.add(getString(R.string.category_games));
        collectionNamesArray.add(getString(R.string.category_shopping));
        collectionNamesArray.add(getString(R.string.category_kids));
        collectionNamesArray.add(getString(R.string.category_lifestyle));
        collectionNamesArray.add(getString(R.string.category_music));
        collectionNamesArray.add(getString(R.string.category_photos));
        collectionNamesArray.add(getString(R.string.category_productivity));
        collectionNamesArray.add(getString(R.string.category_tools));
        collectionNamesArray.add(getString(R.string.category_buisness));
        collectionNamesArray.add(getString(R.string.category_communication));
        collectionNamesArray.add(getString(R.string.category_entertainment));
        collectionNamesArray.add(getString(R.string.category_transport));
        collectionNamesArray.add(getString(R.string.category_personalization));

        constraintlayout = v.findViewById(R.id.constraintlayout);
        cat_text = v.findViewById(R.id.categoriesText);
        create_collection = v.findViewById(R.id.add_image);
        edit_cat_button = v.findViewById(R.id.edit_icon_image);
        remove_drop = v.findViewById(R.id.remove_drop);
        // The remover is a drop target tagged TAG_REMOVER; dropping an app view on it deletes that
        // app's entry.
        remove_drop.setOnDragListener(this);
        remove_drop.setTag(TAG_REMOVER);

        ArrayHelper arrayHelper = new ArrayHelper(context);
        categoryApps.clear();
        // Restores the saved list; it must be loaded before applyChanges draws it.
        categoryApps.addAll(arrayHelper.getArray(MAIN_CAT_LIST));


        flow_lay = v.findViewById(R.id.flow_lay);

        create_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCollectionDialog();
            }
        });
        edit_cat_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editCategory();
            }
        });

        remove_drop.setVisibility(View.GONE);
        // applyChanges draws the saved list first; firsTimeAddCat may then add a fetched category,
        // which redraws when its response arrives.
        applyChanges();
        firsTimeAddCat();
        return v;
    }

    /**
     * On the first run only, fetches one predefined category. The flag is written before the
     * request is sent, so a failed fetch is not retried on later runs; commit writes it
     * synchronously.
     */
    void firsTimeAddCat() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.MYPREF, Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("cat_first_launch", true)) {
            sharedPreferences.edit().putBoolean("cat_first_launch", false).commit();
            new HttpGetRequest("Music").execute(url);
        }
    }

    /**
     * Re-reads icon pack, font and theme and restyles the header controls. themeName must be set
     * here before loadFragment, which uses it for the app icon backgrounds.
     */
    void applyChanges() {
        iconPackStr = Constants.getIconPackStr(context);
        typeface = Constants.getTypeface(context);
        themeName = Constants.getThemeName(context);
        int colorA = MyTheme.getColorA(context);
        cat_text.setTypeface(typeface);
        cat_text.setTextColor(colorA);
        edit_cat_button.setImageDrawable(MyTheme.getEditIcon(context, themeName));
        edit_cat_button.setBackground(MyTheme.getBottomShapeCircle(context, themeName));
        create_collection.setBackground(MyTheme.getBottomShapeCircle(context, themeName));
        create_collection.setImageDrawable(MyTheme.getAddIcon(context, themeName));
        constraintlayout.setBackground(MyTheme.getBottomShape(context, themeName));
        loadFragment();
    }

    /**
     * Opens a dialog listing only the category headers as draggable rows. Dragging a row reorders
     * catNames, Apply rebuilds categoryApps in that order, the remove icon deletes a category with
     * its apps, and the edit icon opens the app picker for that category.
     */
    void editCategory() {
        Dialog mDialog = new Dialog(context);

        // An empty list shows a toast instead of an empty dialog.
        if (categoryApps.size() == 0) {
            Toast.makeText(context, "No Categories added", Toast.LENGTH_SHORT).show();
            return;
        }
        DragLinearLayout mainLay = new DragLinearLayout(context);
        mainLay.setOrientation(LinearLayout.VERTICAL);
        mDialog.setContentView(mainLay);
        mainLay.setPadding(w * 2 / 100, w * 2 / 100, w * 2 / 100, w * 2 / 100);
        mainLay.setBackgroundColor(Color.parseColor("#111111"));
        // App entries are set aside here and regrouped under their headers when Apply is pressed.
        ArrayList<String> pack_names = new ArrayList<>();
        ArrayList<String> catNames = new ArrayList<>();
        for (int i = 0; i < categoryApps.size(); i++) {
            final String[] split = categoryApps.get(i).split("//");
            if (split[0].equalsIgnoreCase(TAG_CAT)) {

                //////////////CategoryName/////////////
                LinearLayout singleRowCollection = new LinearLayout(context);
                singleRowCollection.setOrientation(LinearLayout.HORIZONTAL);
                singleRowCollection.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams collectionParams = new LinearLayout.LayoutParams(w * 90 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
                collectionParams.setMargins(0, w / 100, 0, w / 100);
                singleRowCollection.setLayoutParams(collectionParams);
                singleRowCollection.setPadding(w * 3 / 100, w * 3 / 100, w * 3 / 100, w * 3 / 100);
                mainLay.addView(singleRowCollection);

                //DragIcon
                ImageView dragAppIcon = new ImageView(context);
                dragAppIcon.setImageResource(R.drawable.drag_reorder_white);
                LinearLayout.LayoutParams reorderParams = new LinearLayout.LayoutParams(w * 6 / 100, w * 7 / 100);
                reorderParams.setMargins(w * 2 / 100, 0, w * 5 / 100, 0);
                dragAppIcon.setLayoutParams(reorderParams);
                singleRowCollection.addView(dragAppIcon);
                singleRowCollection.setBackgroundResource(R.drawable.custom_input);
                singleRowCollection.setElevation(1);

                TextView catText = new TextView(context);
                catText.setLayoutParams(new LinearLayout.LayoutParams(w * 48 / 100, LinearLayout.LayoutParams.WRAP_CONTENT));
                catText.setText(split[1]);
                catText.setTextColor(Color.parseColor(Constants.WINDOW_DULL_WHITE));
                singleRowCollection.addView(catText);
                final int finalI = i;

                ImageView editCategory = new ImageView(context);
                editCategory.setImageResource(R.drawable.remove_icon_black);
                LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(w * 10 / 100, w * 5 / 100);
                editParam.setMargins(0,0,w*2/100,0);
                editCategory.setLayoutParams(editParam);
                editCategory.setImageResource(R.drawable.edit_icon);
                singleRowCollection.addView(editCategory);


                ImageView catRemover = new ImageView(context);
                catRemover.setImageResource(R.drawable.remove_icon);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w * 10 / 100, w * 5 / 100);
                layoutParams.setMargins(0,0,w*2/100,0);
                catRemover.setLayoutParams(layoutParams);
                catRemover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Drops the header, whose second field is the category name, and each app
                        // entry whose third field names it, comparing without regard to case.
                        Iterator<String> iterator = categoryApps.iterator();
                        while (iterator.hasNext()) {
                            String[] splits = iterator.next().split("//");
                            if (splits[1].equalsIgnoreCase(split[1]))
                                iterator.remove();
                            if (splits.length >= 3 && splits[2].equalsIgnoreCase(split[1]))
                                iterator.remove();
                        }
                        arrayHelper.saveArray(MAIN_CAT_LIST, categoryApps);
                        mDialog.dismiss();
                        // The dialog is rebuilt from the shortened list; if the list is now empty,
                        // the toast shows instead.
                        editCategory();
                        loadFragment();
                        Toast.makeText(context, "Category Removed", Toast.LENGTH_SHORT).show();
                    }
                });

                editCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String category = split[1];
                        // finalI + 1 is the index just after this header, where the picked apps
                        // are inserted.
                        addAppsToCCategory(category, finalI+1);
                        mDialog.dismiss();
                    }
                });
                singleRowCollection.addView(catRemover);
                // Only the drag icon starts dragging a row.
                mainLay.setViewDraggable(singleRowCollection, dragAppIcon);
                catNames.add(TAG_CAT + "//" + split[1]);
            } else {
                pack_names.add(categoryApps.get(i));
            }
        }
        mainLay.setOnViewSwapListener(new DragLinearLayout.OnViewSwapListener() {
            @Override
            public void onSwap(View firstView, int firstPosition, View secondView, int secondPosition) {
                // Row positions match catNames indexes because the rows were added in the same
                // order and the Apply button, added last, is not draggable.
                Collections.swap(catNames, firstPosition, secondPosition);
            }
        });


        Button saveChangeButton = new Button(context);
        saveChangeButton.setText("Apply Changes");
        mainLay.addView(saveChangeButton);
        saveChangeButton.setTextColor(Color.parseColor(Constants.WINDOW_DULL_WHITE));
        saveChangeButton.setBackgroundResource(R.drawable.custom_input);
        saveChangeButton.setPadding(w * 3 / 100, w * 3 / 100, w * 3 / 100, w * 3 / 100);
        saveChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilds the list header by header in the new order, placing after each header
                // every set-aside app entry whose third field names it, keeping their old relative
                // order. E.g. catNames [Games, Music] and apps [a//Music, b//Games] give
                // [CAT_NAME//Games, b//Games, CAT_NAME//Music, a//Music]. Each app entry is
                // expected to carry a third field.
                ArrayList<String> new_arr = new ArrayList<>();
                for (int i = 0; i < catNames.size(); i++) {
                    String catSTr = catNames.get(i);
                    String[] splitCategory = catSTr.split("//");
                    new_arr.add(catSTr);
                    for(int j=0; j<pack_names.size(); j++)
                    {
                        String packSTr = pack_names.get(j);
                        String[] singlePack = packSTr.split("//");
                        Log.e("splits",singlePack[2]+"   "+splitCategory[1]);
                        if(singlePack[2].equalsIgnoreCase(splitCategory[1])){
                            new_arr.add(packSTr);
                        }
                    }
                }
                categoryApps.clear();
                categoryApps.addAll(new_arr);
                arrayHelper.saveArray(MAIN_CAT_LIST,categoryApps);
                loadFragment();
            }
        });

        mDialog.show();
    }

    /**
     * Rebuilds flow_lay from categoryApps: a title per header and an icon with a label per
     * installed, visible app entry. Nothing at all is drawn while AllAppsFragment.allAppsList is
     * null.
     */
    void loadFragment() {
        ArrayList<String> hiddenAppsList = Constants.getHiddenAppsList(context);

        final Drawable appBack = MyTheme.getAppBack(context, themeName);
        // Old views are dropped and new ones built on each call, so no view keeps an animation
        // left from a drag.
        flow_lay.removeAllViews();

        if (AllAppsFragment.allAppsList != null) {

            for (int i = 0; i < AllAppsFragment.allAppsList.size(); i++) {
                PInfo pInfo = AllAppsFragment.allAppsList.get(i);
                String label = pInfo.getLaunchName();
                String pname = pInfo.getPname();
                // Appends the launch name as a fourth field to every entry whose second field
                // matches an installed package and that has none yet. The fourth field is what
                // lets an app entry be drawn below.
                for (int j = 0; j < categoryApps.size(); j++) {
                    String[] name_split = categoryApps.get(j).split("//");
                    if (name_split[1].equalsIgnoreCase(pname) && name_split.length < 4) {
                        // E.g. "APP_PACK//com.x//Music" for an app launched as L becomes
                        // "APP_PACK//com.x//Music//L"; the length check keeps a later pass from
                        // adding it again. The list is changed in memory only here.
                        categoryApps.set(j, categoryApps.get(j) + "//" + label);
                        Log.e("yaha_dek", categoryApps.get(j) + "//" + label);
                    }
                }
            }

            for (int i = 0; i < categoryApps.size(); i++) {
                final String[] split = categoryApps.get(i).split("//");
                if (split[0].equalsIgnoreCase(TAG_CAT)) {
                    RelativeLayout mainRowforDrawing = new RelativeLayout(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mainRowforDrawing.setLayoutParams(layoutParams);
                    String categoryName = split[1];
                    TextView secTitle = new TextView(context);
                    RelativeLayout.LayoutParams layoutPara = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    secTitle.setLayoutParams(layoutPara);
                    // The top padding uses 5% of the screen height, which sets each title apart
                    // from the apps of the category before it.
                    secTitle.setPadding(w * 5 / 100, h * 5 / 100, w * 5 / 100, w * 2 / 100);
                    secTitle.setText(categoryName);
                    secTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.medium_size_text));
                    secTitle.setTextColor(Color.WHITE);
                    secTitle.setTypeface(typeface);


                    Button addButton = new Button(context);
                    addButton.setText("Add");
                    RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    buttonParam.addRule(RelativeLayout.ALIGN_PARENT_END);
                    buttonParam.addRule(RelativeLayout.CENTER_VERTICAL);
                    addButton.setLayoutParams(buttonParam);
                    mainRowforDrawing.addView(secTitle);
                    final int finalI = i;
                    addButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            int finalX = finalI + 1;
                            ArrayList<String> temp = new ArrayList<>();

                            final String oneShop = TAG_PACK + "//" + "com.sbi.lotusintouch";
                            temp.add(oneShop);
                            temp.add(oneShop);
                            temp.add(oneShop);
                            temp.add(oneShop);
                            temp.add(oneShop);

                            for (int k = finalX; k < categoryApps.size(); k++)
                                temp.add(categoryApps.get(k));
                            categoryApps.subList(finalX, categoryApps.size()).clear();
                            categoryApps.addAll(temp);
                            loadFragment();
                        }
                    });
                    flow_lay.addView(mainRowforDrawing);
                } else {
                    Log.e("categoryApps_a", categoryApps.get(i));
                    final String pname = split[1];

                    // Uninstalled or hidden apps are skipped but keep their entries, and so their
                    // indexes, in categoryApps.
                    if (!Constants.isPackageExisted(context, pname) || hiddenAppsList.contains(pname))
                        continue;

                    LinearLayout appsLay = new LinearLayout(context);
                    appsLay.setOrientation(LinearLayout.VERTICAL);
                    appsLay.setGravity(Gravity.CENTER);
                    // Each app cell is a quarter of the screen width; e.g. w = 1080 gives 270 px
                    // cells with 194 px square icons.
                    LinearLayout.LayoutParams appParams = new LinearLayout.LayoutParams(w * 25 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
                    appParams.setMargins(0, h / 100, 0, 0);
                    appsLay.setLayoutParams(appParams);


                    ImageView app_icon = new ImageView(context);
                    LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(w * 18 / 100, w * 18 / 100);
                    app_icon.setLayoutParams(imageParam);
                    app_icon.setBackground(appBack);
                    app_icon.setPadding(w * 4 / 100, w * 4 / 100, w * 4 / 100, w * 4 / 100);


                    // Only entries that gained a launch name above are drawn; an entry whose
                    // package is not in the app list keeps three fields and shows nothing.
                    if (split.length > 3) {
                        String iconLabel = split[3];
                        if (iconLabel != null) {
                            app_icon.setImageDrawable(Constants.getAppIcon(context, pname, iconLabel, iconPackStr));
                        } else
                            app_icon.setImageDrawable(Constants.getAppIcon(context, pname, "", iconPackStr));
                        PackageManager packageManager = context.getApplicationContext().getPackageManager();
                        ApplicationInfo applicationInfo = null;
                        try {
                            applicationInfo = packageManager.getApplicationInfo(pname, 0);
                        } catch (final PackageManager.NameNotFoundException e) {
                        }
                        // The visible name comes from the package manager, with "(unknown)" when
                        // the package can't be found.
                        final String title = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
                        TextView nameOfApp = new TextView(context);
                        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        nameOfApp.setLayoutParams(layoutParams2);
                        nameOfApp.setGravity(Gravity.CENTER);
                        nameOfApp.setPadding(w / 100, w / 100, w / 100, w / 100);
                        nameOfApp.setText(title);
                        nameOfApp.setMaxLines(2);
                        nameOfApp.setTypeface(typeface);
                        nameOfApp.setTextColor(Color.WHITE);
                        appsLay.addView(app_icon);
                        appsLay.addView(nameOfApp);
                        flow_lay.addView(appsLay);
                        // The view id is the entry's index in categoryApps; onDrag reads it back
                        // to find the entry.
                        appsLay.setId(i);
                        appsLay.setTag(STILL_VIEW);
                        final String lName = split.length > 3 ? split[3] : "";
                        // Every drawn app view is a drop target, so dropping one app on another
                        // swaps them.
                        appsLay.setOnDragListener(this);

                        GestureSwipeListenerApps gestureSwipeListenerApps = new GestureSwipeListenerApps(context, appsLay, pname, lName);
                        final GestureDetector gestureDetector = new GestureDetector(context, gestureSwipeListenerApps);
                        // Returning true claims the whole touch sequence, so the detector sees the
                        // taps and the long press that starts a drag.
                        appsLay.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                gestureDetector.onTouchEvent(motionEvent);
                                return true;
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Shows the app picker for categoryName; ticks collect in appsToAddList through
     * AllAppsAdapter. positionAfClick is the index just after the category header.
     */
    void addAppsToCCategory(String categoryName, int positionAfClick) {
        Dialog mDialog = new Dialog(context);
        mDialog.setContentView(R.layout.all_apps_selection);
        // Ticks from an earlier picker are dropped; the adapter below replaces the list when one
        // is built.
        if (appsToAddList != null)
            appsToAddList.clear();
        RecyclerView recyclerView = mDialog.findViewById(R.id.recyler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        if (AllAppsFragment.allAppsList != null) {
            AllAppsAdapter listAppsAdapter = new AllAppsAdapter(context, AllAppsFragment.allAppsList, categoryName, positionAfClick);
            recyclerView.setAdapter(listAppsAdapter);
        }

        Button saveButton = mDialog.findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (appsToAddList != null) {
                    if (appsToAddList.size() > 0) {
                        // Splices the ticked entries in at positionAfClick by moving the tail of
                        // the list behind them. E.g. [CAT_NAME//Music, APP_PACK//a//Music,
                        // CAT_NAME//Games] with position 1 and ticked [APP_PACK//x//Music] becomes
                        // [CAT_NAME//Music, APP_PACK//x//Music, APP_PACK//a//Music,
                        // CAT_NAME//Games].
                        for(int i=positionAfClick; i<categoryApps.size();i++)
                        {
                            appsToAddList.add(categoryApps.get(i));
                        }
                        categoryApps.subList(positionAfClick, categoryApps.size()).clear();
                        categoryApps.addAll(appsToAddList);
                        arrayHelper.saveArray(MAIN_CAT_LIST, categoryApps);
                        loadFragment();
                        // Cleared after the redraw, so a second Save with nothing new ticked shows
                        // the prompt instead of adding again.
                        appsToAddList.clear();
                        Toast.makeText(context, "Apps Added", Toast.LENGTH_SHORT).show();
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    } else
                        Toast.makeText(context, "Please Select Apps to Add", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mDialog.show();
    }

    /**
     * Shared drag listener of every drawn app view and the remover. The dragged view arrives as
     * local state, tagged DRAG_VIEW by the long press, and the receiving view's tag tells another
     * app from the remover. Returning true keeps this view receiving the rest of the drag's
     * events.
     */
    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        View draggedView = (View) dragEvent.getLocalState();
        int action = dragEvent.getAction();
        switch (action) {
            case DragEvent.ACTION_DRAG_LOCATION:
                //If we are dragging in between category apps
                if (draggedView.getTag() == DRAG_VIEW && view.getTag() == STILL_VIEW) {
                    // The first location seen becomes the origin; once the drag moves more than
                    // buffX from it on either axis, the popup opened by the long press is hidden.
                    // buffX is computed in integers first, so w = 1080 gives 21 and moving from x
                    // 100 to x 122 hides it.
                    if (orignalPointX == 0)
                        orignalPointX = dragEvent.getX();
                    if (orignalPointY == 0)
                        orignalPointY = dragEvent.getY();
                    float buffX = w * 2 / 100;
                    float maxX = orignalPointX + buffX;
                    float minX = orignalPointX - buffX;
                    float maxY = orignalPointY + buffX;
                    float minY = orignalPointY - buffX;
                    Log.e("locc", dragEvent.getX() + "  " + dragEvent.getY());
                    if ((dragEvent.getX() > maxX || dragEvent.getX() < minX ||
                            dragEvent.getY() > maxY || dragEvent.getY() < minY)) {
                        MyPopUpWindow.hidePopUpView();
                    }

                }
                break;

            case DragEvent.ACTION_DRAG_ENTERED:
                if (view.getTag() == STILL_VIEW && draggedView.getTag() == DRAG_VIEW) {
                    // Slides the app under the finger toward the dragged app's empty slot as a
                    // preview of the swap.
                    gotoDraggedViewLocation(draggedView, draggedView, view);
                }

                if (draggedView.getTag() == DRAG_VIEW && view.getTag() == TAG_REMOVER)
                    ((ImageView) view).getDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

                break;

            case DragEvent.ACTION_DRAG_EXITED:
                if (view.getTag() == STILL_VIEW && draggedView.getTag() == DRAG_VIEW) {
                    comeBackToStillView(draggedView, draggedView, view);
                }
                if (draggedView.getTag() == DRAG_VIEW && view.getTag() == TAG_REMOVER)
                    ((ImageView) view).getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // Every listening view gets DRAG_ENDED, drop or not, so this reset and the posted
                // restore run once per view. Only the first restore finds the tag still DRAG_VIEW
                // and shows the hidden view again.
                orignalPointX = 0;
                orignalPointY = 0;
                draggedView.post(new Runnable() {
                    @Override
                    public void run() {
                        hideRemover();
                        if (draggedView.getTag() == DRAG_VIEW) {
                            draggedView.setVisibility(View.VISIBLE);
                            draggedView.setTag(STILL_VIEW);
                        }
                    }
                });
                break;

            case DragEvent.ACTION_DROP:
                orignalPointX = 0;
                orignalPointY = 0;
                if (view.getTag() == STILL_VIEW && draggedView.getTag() == DRAG_VIEW) {
                    // Swaps which category the two entries belong to, then swaps their places, so
                    // each app takes the other's slot and that slot's category. E.g. index 3
                    // "APP_PACK//a//Music//A" and index 7 "APP_PACK//b//Games//B" end as 3
                    // "APP_PACK//b//Music" and 7 "APP_PACK//a//Games"; loadFragment appends the
                    // launch names again.
                    String stillViewStr = categoryApps.get(view.getId());
                    String draggedViewStr = categoryApps.get(draggedView.getId());
                    String[] split1 = stillViewStr.split("//");
                    String[] split2 = draggedViewStr.split("//");
                    String str1 = split1[0] + "//" + split1[1] + "//" + split2[2];
                    String str2 = split2[0] + "//" + split2[1] + "//" + split1[2];
                    Log.e("stillViewStr", str1);

                    categoryApps.set(view.getId(), str1);
                    categoryApps.set(draggedView.getId(), str2);
                    //swapping is done here
                    Collections.swap(categoryApps, view.getId(), draggedView.getId());
                    draggedView.setTag(STILL_VIEW);
                    // Saved before redrawing, so the new views take their ids from the swapped
                    // list.
                    arrayHelper.saveArray(MAIN_CAT_LIST, categoryApps);
                    loadFragment();
                    hideRemover();
                }

                if (draggedView.getTag() == DRAG_VIEW && view.getTag() == TAG_REMOVER) {
                    ((ImageView) view).getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    hideRemover();
                    // Removes by the dragged view's id, which is its entry's index.
                    categoryApps.remove(draggedView.getId());
                    arrayHelper.saveArray(MAIN_CAT_LIST, categoryApps);
                    loadFragment();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Animates parentLayout by the window offset from it to v. Callers pass the same view as v and
     * targetView, so xCost and yCost are 0 and the move reduces to v's position minus
     * parentLayout's: v at (100, 500) and parentLayout at (300, 500) give (-200, 0). setFillAfter
     * holds the view there until comeBackToStillView or a redraw.
     */
    void gotoDraggedViewLocation(View v, View targetView, View parentLayout) {
        int[] targetLoc = new int[2];
        targetView.getLocationInWindow(targetLoc);
        int targetViewX = targetLoc[0];
        int targetViewY = targetLoc[1];

        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        int X = loc[0];
        int Y = loc[1];
        int xCost = targetViewX - X;
        int yCost = targetViewY - Y;
        int[] loc2 = new int[2];
        parentLayout.getLocationInWindow(loc2);
        int l2X = loc2[0];
        int l2Y = loc2[1];

        int[] loc3 = new int[2];
        v.getLocationInWindow(loc3);
        int l3Y = loc3[1];
        int l4X = l2X - X;
        int l4Y = l2Y - l3Y;
        int cost_X = xCost - l4X;
        int cost_y = yCost - l4Y;
        translateAnimation = new TranslateAnimation(0, cost_X, 0, cost_y);
        translateAnimation.setDuration(200);
        translateAnimation.setFillEnabled(true);
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);
        parentLayout.startAnimation(translateAnimation);
    }

    /**
     * Uses the same offset calculation but animates from it back to zero, returning a view moved
     * by gotoDraggedViewLocation when the drag leaves it.
     */
    void comeBackToStillView(View v, View targetView, View parentLayout) {
        int[] targetLoc = new int[2];
        targetView.getLocationInWindow(targetLoc);
        int targetViewX = targetLoc[0];
        int targetViewY = targetLoc[1];

        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        int X = loc[0];
        int Y = loc[1];
        int xCost = targetViewX - X;
        int yCost = targetViewY - Y;
        int[] loc2 = new int[2];
        parentLayout.getLocationInWindow(loc2);
        int l2X = loc2[0];
        int l2Y = loc2[1];

        int[] loc3 = new int[2];
        v.getLocationInWindow(loc3);
        int l3Y = loc3[1];
        int l4X = l2X - X;
        int l4Y = l2Y - l3Y;
        int cost_X = xCost - l4X;
        int cost_y = yCost - l4Y;
        translateAnimation = new TranslateAnimation(cost_X, 0, cost_y, 0);
        translateAnimation.setDuration(200);
        translateAnimation.setFillAfter(true);
        parentLayout.startAnimation(translateAnimation);
    }

    /**
     * Lists the predefined categories, each with an add icon that fetches it from the server, plus
     * a last row that opens a second dialog for a typed category with no apps.
     */
    void showCollectionDialog() {
        final Dialog mDialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mDialog.setContentView(layout);
        ScrollView dialogScroll = new ScrollView(context);
        layout.addView(dialogScroll);

        LinearLayout newLayout = new LinearLayout(context);
        newLayout.setOrientation(LinearLayout.VERTICAL);
        newLayout.setBackgroundColor(Color.parseColor("#111111"));
        newLayout.setPadding(w * 2 / 100, w * 2 / 100, w * 2 / 100, w * 2 / 100);
        dialogScroll.addView(newLayout);
        for (int i = 0; i < collectionNamesArray.size(); i++) {
            final String titleString = collectionNamesArray.get(i);
            LinearLayout singleRowCollection = new LinearLayout(context);
            LinearLayout.LayoutParams collectionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            collectionParams.setMargins(0, w / 100, 0, w / 100);
            singleRowCollection.setLayoutParams(collectionParams);
            singleRowCollection.setOrientation(LinearLayout.HORIZONTAL);
            singleRowCollection.setGravity(Gravity.CENTER_VERTICAL);
            TextView titleText = new TextView(context);
            LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(w * 70 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParam.setMargins(0, w / 100, 0, w / 100);
            titleText.setLayoutParams(textParam);
            titleText.setPadding(w * 3 / 100, w * 3 / 100, w * 3 / 100, w * 3 / 100);
            titleText.setText(titleString);
            titleText.setTextColor(Color.parseColor(Constants.WINDOW_DULL_WHITE));
            ImageView addCollection = new ImageView(context);
            addCollection.setImageResource(R.drawable.add_icon);
            addCollection.setPadding(w / 100, w / 100, w / 100, w / 100);
            LinearLayout.LayoutParams addParams = new LinearLayout.LayoutParams(w * 10 / 100, w * 6 / 100);
            addCollection.setLayoutParams(addParams);
            singleRowCollection.addView(titleText);
            singleRowCollection.addView(addCollection);
            singleRowCollection.setBackgroundResource(R.drawable.custom_input);
            singleRowCollection.setElevation(1);
            final int finalI = i;
            addCollection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks for the exact header string, so case matters; a fetched category is
                    // appended at the end of the list when its response arrives.
                    if (!categoryApps.contains(TAG_CAT + "//" + collectionNamesArray.get(finalI))) {
                        // HttpGetRequest closes this progress dialog in onPostExecute with a
                        // success or error message.
                        Constants.showProgressDialog(context, "Fetching Category");
                        new HttpGetRequest(collectionNamesArray.get(finalI)).execute(url);
                    } else {
                        Toast.makeText(context, "Category Already Exist", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            newLayout.addView(singleRowCollection);

        }
        LinearLayout addNewCatagory = new LinearLayout(context);
        addNewCatagory.setOrientation(LinearLayout.HORIZONTAL);
        addNewCatagory.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams collectionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        collectionParams.setMargins(0, w / 100, 0, w / 100);
        addNewCatagory.setLayoutParams(collectionParams);
        TextView addNewCatName = new TextView(context);
        LinearLayout.LayoutParams textParam2 = new LinearLayout.LayoutParams(w * 70 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParam2.setMargins(0, w / 100, 0, w / 100);
        addNewCatName.setLayoutParams(textParam2);
        addNewCatName.setPadding(w * 3 / 100, w * 3 / 100, w * 3 / 100, w * 3 / 100);
        addNewCatName.setText("New Category");
        addNewCatName.setTextColor(Color.parseColor("#111111"));
        addNewCatagory.addView(addNewCatName);
        ImageView addNewCat = new ImageView(context);
        addNewCat.setImageResource(R.drawable.add_icon_black);
        addNewCatagory.setBackgroundResource(R.drawable.custom_input_2);
        addNewCatagory.setElevation(1);
        addNewCat.setPadding(w / 100, w / 100, w / 100, w / 100);
        LinearLayout.LayoutParams addNew = new LinearLayout.LayoutParams(w * 10 / 100, w * 6 / 100);
        addNewCat.setLayoutParams(addNew);
        addNewCatagory.addView(addNewCat);
        newLayout.addView(addNewCatagory);

        addNewCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list dialog is closed before the name dialog opens.
                mDialog.dismiss();
                Dialog mNewCat = new Dialog(context);
                LinearLayout mLayout = new LinearLayout(context);
                mLayout.setOrientation(LinearLayout.VERTICAL);
                mNewCat.setContentView(mLayout);
                mLayout.setPadding(w * 2 / 100, w * 2 / 100, w * 2 / 100, w * 2 / 100);
                final EditText enterCatName = new EditText(context);
                enterCatName.setLayoutParams(new LinearLayout.LayoutParams(w * 60 / 100, LinearLayout.LayoutParams.WRAP_CONTENT));
                Button addCategory = new Button(context);
                LinearLayout.LayoutParams buttParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                buttParams.setMargins(w * 3 / 100, w * 3 / 100, w * 3 / 100, w * 3 / 100);
                addCategory.setLayoutParams(buttParams);
                addCategory.setText("Add Category");
                addCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty name does nothing; a name equal to a predefined one, compared
                        // case-sensitively, is refused, and an accepted name is appended as a
                        // header with no apps.
                        if (enterCatName.length() > 0) {
                            if (!collectionNamesArray.contains(enterCatName.getText().toString())) {
                                categoryApps.add(TAG_CAT + "//" + enterCatName.getText().toString());
                                ArrayHelper arrayHelper = new ArrayHelper(context);
                                arrayHelper.saveArray(MAIN_CAT_LIST, categoryApps);
                                loadFragment();
                                mNewCat.dismiss();
                            } else
                                Toast.makeText(context, "Please choose a different name", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                mLayout.addView(enterCatName);
                mLayout.addView(addCategory);
                mNewCat.show();
            }
        });


        mDialog.show();
    }

    /**
     * Slides the remover up from 20% of the screen height below its place and shrinks the
     * categories title to zero scale while a drag runs.
     */
    void showRemover() {
        remove_drop.setVisibility(View.VISIBLE);
        remove_drop.setTranslationY(h * 20 / 100);
        remove_drop.animate().translationY(0);
        cat_text.animate().scaleX(0);
        cat_text.animate().scaleY(0);
    }

    /**
     * Reverses showRemover; the remover is set GONE only in the end action, so it stays visible
     * while sliding out.
     */
    void hideRemover() {
        remove_drop.animate().withEndAction(new Runnable() {
            @Override
            public void run() {
                remove_drop.setVisibility(View.GONE);
            }
        }).translationY(h * 20 / 100);
        cat_text.animate().scaleX(1);
        cat_text.animate().scaleY(1);
    }

    /**
     * Posts one category name to the server off the main thread and, back on it, appends that
     * category and its installed apps to categoryApps. Fragment fields are touched only from
     * onPostExecute, which runs on the main thread.
     */
    public class HttpGetRequest extends AsyncTask<String, Void, String> {
        OkHttpClient client = new OkHttpClient();
        String category;
        // Each request has its own collections, so two requests in flight at once don't mix.
        HashSet<String> hashSet = new HashSet<>();
        ArrayList<String> tempList = new ArrayList<>();

        public HttpGetRequest(String category) {
            this.category = category;
        }

        @Override
        protected String doInBackground(String... uri) {
            // The category goes as a multipart form field named "category"; only uri[0] is used.
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("category", category)
                    .build();

            Request.Builder builder = new Request.Builder();
            builder.url(uri[0]);
            builder.post(requestBody);
            Request request = builder.build();

            String responseString = null;
            try {
                Response response = client.newCall(request).execute();
                // A failed call or body read leaves responseString null, which onPostExecute
                // reports as an error; a response with an error status still returns its body
                // text.
                responseString = response.body().string();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return responseString;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The set and list are emptied before the request is sent.
            hashSet.clear();
            tempList.clear();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            cal++;
            if (result == null) {
                Constants.dismissProgressDialog(context, true, "Something went wrong");
                return;
            }


            Log.e("server_result", result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // "error", "message" and "social_pakageid" must all be present; a missing key
                // throws JSONException, nothing is added and the progress closes with an error.
                jsonObject.getString("error");
                jsonObject.getString("message");
                JSONArray social_pakageid = jsonObject.getJSONArray("social_pakageid");

                if (social_pakageid != null) {
                    // Only packages installed on this device are kept; the HashSet drops
                    // duplicates but not in the server's order.
                    for (int i = 0; i < social_pakageid.length(); i++) {
                        JSONObject packageObject = social_pakageid.getJSONObject(i);
                        String pakageid = packageObject.getString("packageid");
                        Log.e("category_from_server", pakageid);
                        if (Constants.isPackageExisted(context, pakageid))
                            hashSet.add(pakageid);
                    }
                    ArrayList<String> pakageList = new ArrayList<>();
                    pakageList.addAll(hashSet);
                    // The new block is a header followed by one entry per kept package with the
                    // category as third field, added after all existing entries. E.g. Music with
                    // installed packages p and q adds CAT_NAME//Music, then APP_PACK//p//Music and
                    // APP_PACK//q//Music in set order.
                    tempList.add(TAG_CAT + "//" + category);
                    for (int i = 0; i < pakageList.size(); i++) {
                        String pName = pakageList.get(i);
                        tempList.add(TAG_PACK + "//" + pName + "//" + category);
                    }
                    categoryApps.addAll(tempList);
                    ArrayHelper arrayHelper = new ArrayHelper(context);
                    arrayHelper.saveArray(MAIN_CAT_LIST, categoryApps);
                    Constants.dismissProgressDialog(context, true, "Category Added Successfully");
                    // the category is saved even when the pane has been left meanwhile
                    if (isAdded()) {
                        loadFragment();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Constants.dismissProgressDialog(context, true, "Something went wrong");
            }
        }
    }

    /**
     * Turns gestures on one drawn app view into actions: a single tap launches the app, a double
     * tap or long press opens its popup, and a long press also starts dragging the view.
     */
    public class GestureSwipeListenerApps extends GestureDetector.SimpleOnGestureListener {
        final Context myContext;
        View view;
        String pName, lName;

        public GestureSwipeListenerApps(Context myContext, View view, String pName, String lName) {
            this.myContext = myContext;
            this.view = view;
            this.pName = pName;
            this.lName = lName;
        }


        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return super.onDown(motionEvent);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The app is launched only after the 50 ms fade, and the view is made opaque again
            // first.
            view.animate().alpha(0.7f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.setAlpha(1f);
                    LaunchApp.launcheActivity(context, pName, lName);
                }
            }).setDuration(50);
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(final MotionEvent e) {
            // Shrinks the view to 90% and back before showing the popup; getActivity is null once
            // the fragment is detached, and the popup is skipped then.
            view.animate().scaleX(.9f).setDuration(300);
            view.animate().scaleY(.9f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.animate().scaleX(1).setDuration(100);
                    view.animate().scaleY(1).setDuration(100);
                    if (getActivity() != null)
                        MyPopUpWindow.showPopApp(getActivity(), view, view.getId(), e.getRawX(), e.getRawY(), pName, lName, false);
                }
            }).setDuration(100);
            return super.onDoubleTap(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (getActivity() != null) {
                MyPopUpWindow.showPopApp(getActivity(), view, view.getId(), e.getRawX(), e.getRawY(), pName, lName, false);
            }
            // Passes the view itself as local state so onDrag can read its id and tag; the view is
            // hidden and tagged DRAG_VIEW here and shown again on ACTION_DRAG_ENDED.
            MyDragShadowBuilder shadowBuilder = new MyDragShadowBuilder(view);
            showRemover();
            view.startDrag(null, shadowBuilder, view, 0);
            view.setVisibility(View.INVISIBLE);
            view.setTag(DRAG_VIEW);

        }

        @Override
        public boolean onFling(MotionEvent motionEvent, final MotionEvent motionEvent1, float v, float v1) {
            // Returning false leaves flings unhandled.
            return false;
        }
    }




    /**
     * Lists every app with a checkbox for the picker; ticking adds "APP_PACK//package//category"
     * to the fragment's appsToAddList and unticking removes it. Rows are also indexed by first
     * letter through SectionIndexer.
     */
    public class AllAppsAdapter extends RecyclerView.Adapter<AllAppsAdapter.MyViewHolder> implements SectionIndexer {
        private List<PInfo> appsInfos;
        private Context context;
        private String cat_name;
        private ArrayList<Integer> mSectionPositions;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView app_icon;
            public TextView app_name;
            public ConstraintLayout single_list;
            public CheckBox checkBox;

            public MyViewHolder(View view) {
                super(view);
                app_icon = view.findViewById(R.id.app_icon);
                app_name = view.findViewById(R.id.app_name);
                single_list = view.findViewById(R.id.single_list);
                checkBox = view.findViewById(R.id.checkBox);
                app_name.setTypeface(typeface);
            }
        }

        private int posAfterClick;
        public AllAppsAdapter(Context context, ArrayList<PInfo> appsInfos, String cat_name, int positionAfClick) {
            this.appsInfos = appsInfos;
            this.context = context;
            this.cat_name = cat_name;
            this.posAfterClick = positionAfClick;
            // Replaces the fragment's list, so each new picker starts with nothing ticked and its
            // Save button reads this list.
            appsToAddList = new ArrayList<>();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_single_linear_selection, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final String pname, launchName;
            final PInfo pInfo = appsInfos.get(position);
            pname = pInfo.getPname();
            launchName = pInfo.getLaunchName();
            // Icons load in a background task so binding a row doesn't wait on the icon pack.
            new setImage(context, pname, launchName, iconPackStr, holder.app_icon).execute();
            holder.app_name.setText(pInfo.getAppname());

            // A recycled row shows this app's own tick, not the one of the app it showed before.
            holder.checkBox.setOnCheckedChangeListener(null);
            // The old listener was removed first, or setChecked would fire it and add or drop the
            // entry of the app this row showed before.
            holder.checkBox.setChecked(appsToAddList.contains(TAG_PACK + "//" + pname + "//" + cat_name));
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {

                        String checked_app_name = TAG_PACK + "//" + pname + "//" + cat_name;
                        appsToAddList.add(checked_app_name);

                    } else {

                        String checked_app_name = TAG_PACK + "//" + pname + "//" + cat_name;
                        appsToAddList.remove(checked_app_name);

                    }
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

        @Override
        public Object[] getSections() {
            // One section per new uppercased first letter, with the position of the first app that
            // starts with it; each empty name adds its own "##" section. E.g. names Alpha, apple,
            // Beta give sections A and B at positions 0 and 2.
            List<String> sections = new ArrayList<>(26);
            mSectionPositions = new ArrayList<>(26);
            if (appsInfos != null) {
                if (appsInfos.size() <= 0) {
                    return new String[0];

                } else {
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

                }
            }
            return sections.toArray(new String[0]);
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Valid only after getSections has filled mSectionPositions.
            return mSectionPositions.get(sectionIndex);
        }

        @Override
        public int getSectionForPosition(int position) {
            // Every position maps to section 0.
            return 0;
        }
    }

    /**
     * Loads one app icon in the background and sets it on the row's ImageView.
     */
    private class setImage extends AsyncTask<String, Void, String> {
        Context context;
        String pname, lname, iconPackStr;
        Drawable d;
        ImageView imageView;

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
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            // Loaded off the main thread; the result reaches onPostExecute through field d.
            d = Constants.getAppIcon(context, pname, lname, iconPackStr);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... voids) {
        }

        @Override
        protected void onPostExecute(String result) {
            if (imageView.getTag() == this) {
                imageView.setImageDrawable(d);
            }
        }
    }


    /**
     * Drag shadow drawn half again as large as the dragged view.
     */
    private static class MyDragShadowBuilder extends View.DragShadowBuilder {
        private Point mShadowSize;

        public MyDragShadowBuilder(View v) {
            super(v);
        }

        @Override
        public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
            int width;
            int height;
            // E.g. a 200 x 240 view gives a 300 x 360 shadow; integer division rounds the added
            // half down for odd sizes.
            width = getView().getWidth() + getView().getWidth() / 2;
            height = getView().getHeight() + getView().getHeight() / 2;
            outShadowSize.set(width, height);
            mShadowSize = outShadowSize;

            // Touch point sits at the centre of the enlarged shadow
            outShadowTouchPoint.set(width / 2, height / 2);
        }

        // Defines a callback that draws the drag shadow in a Canvas that the
        // system constructs
        // from the dimensions passed in onProvideShadowMetrics()
        @Override
        public void onDrawShadow(Canvas canvas) {
            // Scales by shadow size over view size, 1.5 for even sizes, so the view fills the
            // enlarged shadow; mShadowSize is set by onProvideShadowMetrics, which the system
            // calls before this.
            canvas.scale((float) mShadowSize.x / getView().getWidth(),
                    (float) mShadowSize.y / getView().getHeight());
            // Draw the View on the canvas
            getView().draw(canvas);
        }

    }
}
