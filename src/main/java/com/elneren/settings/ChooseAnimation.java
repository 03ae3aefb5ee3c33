/*
 * Shows a settings screen listing thirteen page-transition names so the user can pick how home
 * pages slide. It builds one SettingsList row per name from parallel arrays and hands them to
 * ChooseAnimationAdapter, which stores the choice and marks the selected row. It also sizes the
 * header and back button from the screen width. The adapter and some views are kept in static
 * fields, and onResume asks the adapter to rebind so the mark matches the saved preference.
 */
package com.elneren.settings;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elneren.launcher.Constants;
import com.elneren.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseAnimation extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Static so other classes can reach the adapter; it refers to the most recently created
     * instance of this screen, and onResume relies on onCreate having set it.
     */
    public static ChooseAnimationAdapter settingsAdapter;
    /**
     * Screen size in pixels, used to size header controls as percentages of the width.
     */
    int w, h;
    public static RelativeLayout settingsMainLay;
    AppCompatImageView backArrowImage;
    public static TextView header_text;
    AppCompatTextView headerText;

    SharedPreferences sharedPreferences;
    RelativeLayout headerlay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        sharedPreferences = getSharedPreferences(Constants.MYPREF, MODE_PRIVATE);

        this.getWindow().setStatusBarColor(Color.parseColor("#111111"));
        this.getWindow().setNavigationBarColor(Color.parseColor("#111111"));
        w = this.getResources().getDisplayMetrics().widthPixels;
        h = this.getResources().getDisplayMetrics().heightPixels;
        setContentView(R.layout.effect_settings);

        settingsMainLay = findViewById(R.id.settingsMainLay);
        recyclerView = findViewById(R.id.settings_recycler);
        // Same view as headerText below, since both are found by R.id.header_text; this one is
        // exposed statically.
        header_text = findViewById(R.id.header_text);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);


        List<SettingsList> settings_list = new ArrayList<>();
        Drawable arrowIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.back_icon, null);

        // These names are saved verbatim as the chosen preference value and compared by the
        // adapter ignoring case, so renaming one changes which saved choice it matches.
        String[] settings = {"DefaultTransformer", "AccordionTransformer", "BackgroundToForegroundTransformer", "CubeInTransformer", "CubeOutTransformer", "ForegroundToBackgroundTransformer"
        , "RotateDownTransformer", "RotateUpTransformer", "ScaleInOutTransformer", "TabletTransformer", "ZoomInTransformer", "ZoomOutSlideTransformer", "ZoomOutTransformer" };
        String[] settings_description = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};


        Drawable tick_icon = ResourcesCompat.getDrawable(getResources(), R.drawable.tick_icon, null);
        // Every row gets the same tick drawable; the adapter shows it only on the currently
        // selected row.
        Drawable[] settings_icon = {tick_icon, tick_icon, tick_icon, tick_icon, tick_icon, tick_icon, tick_icon, tick_icon, tick_icon, tick_icon,tick_icon, tick_icon, tick_icon};
        // Stored as each row's hideUnhide drawable, a field the adapter does not read.
        Drawable[] settings_arrow_right = {  arrowIcon      ,     arrowIcon    ,     arrowIcon   ,    arrowIcon    ,    arrowIcon   ,   arrowIcon      ,     arrowIcon   ,     arrowIcon  ,      arrowIcon    ,     arrowIcon   ,       arrowIcon,   arrowIcon,        arrowIcon    };

        // The loop indexes the parallel arrays with i up to settings.length - 1, so each array
        // needs at least as many entries as settings, or an ArrayIndexOutOfBoundsException is
        // thrown.
        for (int i = 0; i < settings.length; i++) {
            SettingsList row = new SettingsList();
            row.setWidgetName(settings[i]);
            row.setImage(settings_icon[i]);
            row.setHideUnhide(settings_arrow_right[i]);
            row.setDesc(settings_description[i]);
            settings_list.add(row);
        }

        settingsAdapter = new ChooseAnimationAdapter(ChooseAnimation.this, settings_list);
        recyclerView.setAdapter(settingsAdapter);

        headerText = findViewById(R.id.header_text);
        backArrowImage = findViewById(R.id.back_arrow);
        headerlay = findViewById(R.id.headerlay);

        headerText.setTypeface(Constants.getTypeface(this));
        headerText.setTextColor(Color.parseColor("#d4d4d4"));
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f); // 18f is the desired text size in SP

        RelativeLayout.LayoutParams textparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        headerText.setLayoutParams(textparams);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerlay.setLayoutParams(lp);

        // Multiplying before dividing keeps integer precision; on a 1080 px wide screen this gives
        // a 108 px square button with a 43 px left margin and 10 px padding.
        RelativeLayout.LayoutParams backparam = new RelativeLayout.LayoutParams(w * 10 / 100, w * 10 / 100);
        backparam.addRule(RelativeLayout.CENTER_VERTICAL);
        backparam.setMargins(w * 4 / 100, 0, 0, 0);
        backArrowImage.setLayoutParams(backparam);

        Drawable back_arrow_icon = ResourcesCompat.getDrawable(getResources(), R.drawable.back_icon, null);

        backArrowImage.setImageDrawable(back_arrow_icon);
        backArrowImage.setPadding(w/100, w/100, w/100, w/100);
        backArrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  finish();
            }
        });





    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds all rows on return so the tick follows the saved HOME_SLIDING value, even if it
        // changed while this screen was hidden.
        settingsAdapter.notifyDataSetChanged();
    }
}
