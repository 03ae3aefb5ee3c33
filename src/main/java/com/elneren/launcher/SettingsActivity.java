/*
 * Builds a 16-row settings list from the settings array and routes each tap by its position: rows
 * 0 to 10 open another screen or dialog, and rows 11 to 15 flip a search preference held in
 * Constants. Changes are tracked two ways, by somethingChanged and by a snapshot of the saved page
 * order, and either one leads to ApplyChangesActivity. A changed page order triggers it as soon as
 * the page manager returns; the toggles trigger it when the user goes back. The adapter asks
 * isSettingOn at bind time, so notifyDataSetChanged after a toggle redraws the ticks.
 */
package com.elneren.launcher;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elneren.settings.BillingActivity;
import com.elneren.settings.ChooseAnimation;
import com.elneren.settings.ChooseAnimationAdapter;
import com.elneren.settings.SettingsList;
import com.elneren.settings.customize.CustomizeClass;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings screen the home page opens. Its list uses ChooseAnimation's layouts; the search
 * toggles show the tick while on.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * The tab CustomizeClass opens on: 0 Themes, 1 Wallpaper, 2 Live Wallpaper, 3 Icon Pack,
     * 4 Fonts.
     */
    public static int whichPage = 0;

    Context context;
    RecyclerView recyclerView;
    SettingsAdapter settingsAdapter;
    TextView header_text;
    AppCompatImageView backArrowImage;
    /**
     * Screen width in pixels, read once in onCreate; the back arrow's size, margin and padding are
     * fractions of it.
     */
    int w;

    /**
     * Request code that lets onActivityResult recognise the return from PageManagerActivity;
     * results with other codes are ignored.
     */
    private int PAGE_MANAGER_REQUEST = 123;
    private static final int READ_CONTACTS_REQUEST = 112;
    /**
     * Copy of the saved page order, taken just before the page manager opens and compared with the
     * saved order again once it returns.
     */
    ArrayList<String> pageOrder;
    /**
     * Set by any completed toggle or by a granted contact permission; onBackPressed starts
     * ApplyChangesActivity only when it is true.
     */
    boolean somethingChanged = false;

    // Positions 0 to 4 are CustomizeClass's tabs; from APP_SEARCH on, the rows are the toggles.
    private static final int APP_SEARCH = 11;
    /**
     * Row order is the position used by openSetting, isSettingOn and toggleSetting, so inserting
     * or moving an entry shifts every case after it.
     */
    String[] settings = {"Themes", "Wallpaper", "Live Wallpaper", "Icon Pack", "Fonts",
            "Home Page Animation", "Page Manager", "Hidden Apps", "Locked Apps", "Premium", "Set Default Launcher",
            "App Search", "Recent Apps", "Contact Search", "Recent Contacts", "Search Suggestions"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        context = this;
        getWindow().setStatusBarColor(Color.parseColor("#111111"));
        getWindow().setNavigationBarColor(Color.parseColor("#111111"));
        w = getResources().getDisplayMetrics().widthPixels;
        setContentView(R.layout.effect_settings);

        recyclerView = findViewById(R.id.settings_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        List<SettingsList> settings_list = new ArrayList<>();
        Drawable tick_icon = ResourcesCompat.getDrawable(getResources(), R.drawable.tick_icon, null);
        // Every row gets the tick drawable and an empty description; the adapter decides at bind
        // time whether the tick is shown.
        for (int i = 0; i < settings.length; i++) {
            SettingsList row = new SettingsList();
            row.setWidgetName(settings[i]);
            row.setImage(tick_icon);
            row.setDesc("");
            settings_list.add(row);
        }
        settingsAdapter = new SettingsAdapter(context, settings_list);
        recyclerView.setAdapter(settingsAdapter);

        header_text = findViewById(R.id.header_text);
        header_text.setText("Settings");
        header_text.setTypeface(Constants.getTypeface(this));
        header_text.setTextColor(Color.parseColor("#d4d4d4"));
        header_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        RelativeLayout.LayoutParams textparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        header_text.setLayoutParams(textparams);

        backArrowImage = findViewById(R.id.back_arrow);
        // The back arrow is a square of 10% of the screen width with a 4% left margin and 1%
        // padding, e.g. 108 px, 43 px and 10 px on a screen 1080 px wide.
        RelativeLayout.LayoutParams backparam = new RelativeLayout.LayoutParams(w * 10 / 100, w * 10 / 100);
        backparam.addRule(RelativeLayout.CENTER_VERTICAL);
        backparam.setMargins(w * 4 / 100, 0, 0, 0);
        backArrowImage.setLayoutParams(backparam);
        backArrowImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.back_icon, null));
        backArrowImage.setPadding(w / 100, w / 100, w / 100, w / 100);
        backArrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so that a pending change still opens
                // ApplyChangesActivity.
                onBackPressed();
            }
        });
    }

    /**
     * Dispatches a tapped row by its position; positions 11 to 15 fall to the default branch and
     * are toggled in place rather than opening a screen.
     */
    void openSetting(int position) {
        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                // Set before CustomizeClass starts, so the tab it opens on matches the tapped row.
                whichPage = position;
                startActivity(new Intent(context, CustomizeClass.class));
                break;
            case 5:
                startActivity(new Intent(context, ChooseAnimation.class));
                break;
            case 6:
                pageOrder = new ArrayHelper(context).getArray("PAGE_MANAGER");
                startActivityForResult(new Intent(context, PageManagerActivity.class), PAGE_MANAGER_REQUEST);
                break;
            case 7:
                startActivity(new Intent(context, HiddenAppsActivity.class));
                break;
            case 8:
                startActivity(new Intent(context, LockedAppsActivity.class));
                break;
            case 9:
                startActivity(new Intent(context, BillingActivity.class));
                break;
            case 10:
                new SetDefaultLauncher(context).launchHomeOrClearDefaultsDialog();
                break;
            default:
                toggleSetting(position);
                break;
        }
    }

    /**
     * Reads the stored value behind a toggle row; any position outside 11 to 15 gives false, which
     * keeps the tick hidden on those rows.
     */
    boolean isSettingOn(int position) {
        switch (position) {
            case APP_SEARCH:
                return Constants.isAppSearchEnabled(context);
            case APP_SEARCH + 1:
                return Constants.isRecentAppSearchEnabled(context);
            case APP_SEARCH + 2:
                return Constants.isContactSearchEnabled(context);
            case APP_SEARCH + 3:
                return Constants.isContactRecentSearchEnabled(context);
            case APP_SEARCH + 4:
                return Constants.isSearchSugEnabled(context);
        }
        return false;
    }

    void toggleSetting(int position) {
        // The new value is the opposite of what is stored, e.g. tapping Recent Apps (12) while it
        // is on gives false, stores false, and the rebind clears its tick.
        boolean status = !isSettingOn(position);
        switch (position) {
            case APP_SEARCH:
                Constants.setAppSearchEnabled(context, status);
                break;
            case APP_SEARCH + 1:
                Constants.setAppSearchRecentEnabled(context, status);
                break;
            case APP_SEARCH + 2:
                // Contact search is turned on only once READ_CONTACTS is granted.
                if (status && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS_REQUEST);
                    // Returning early leaves the setting off and somethingChanged untouched;
                    // onRequestPermissionsResult turns it on if the user grants access.
                    return;
                }
                Constants.setContactSearchEnabled(context, status);
                break;
            case APP_SEARCH + 3:
                Constants.setContactRecentSearchEnabled(context, status);
                break;
            case APP_SEARCH + 4:
                Constants.setSearchSugEnabled(context, status);
                break;
        }
        // Reached for every completed toggle, so going back afterwards applies changes even if the
        // same row was toggled twice.
        somethingChanged = true;
        // Rebinding all rows makes the adapter call isSettingOn again, which redraws the tick for
        // the changed row.
        settingsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for the contacts request enables contact search; a denial or an empty
        // result array leaves it off.
        if (requestCode == READ_CONTACTS_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Constants.setContactSearchEnabled(context, true);
            somethingChanged = true;
            settingsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the page manager applies a changed page order.
        if (requestCode == PAGE_MANAGER_REQUEST) {
            // ArrayList equality compares element by element in order, so reordering the pages
            // counts as a change, while leaving the order as it was does not.
            if (!new ArrayHelper(context).getArray("PAGE_MANAGER").equals(pageOrder)) {
                Intent intent = new Intent(context, ApplyChangesActivity.class);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (somethingChanged) {
            Intent intent = new Intent(context, ApplyChangesActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Reuses ChooseAnimationAdapter's rows; only the binding differs.
     */
    class SettingsAdapter extends ChooseAnimationAdapter {
        private List<SettingsList> settingsLists;

        SettingsAdapter(Context context, List<SettingsList> settingsLists) {
            super(context, settingsLists);
            this.settingsLists = settingsLists;
        }

        @Override
        public void onBindViewHolder(ChooseAnimationAdapter.MyViewHolder holder, final int position) {
            final SettingsList settingsList = settingsLists.get(position);
            holder.setting_name.setText(settingsList.getWidgetName());
            holder.settings_icon.setImageDrawable(settingsList.getImage());
            // INVISIBLE rather than GONE, so the row keeps the space of the icon slot.
            holder.settings_icon.setVisibility(View.INVISIBLE);
            holder.settings_desc.setText(settingsList.getDesc());
            // The tick appears in the right-hand arrow slot only on toggle rows that are on; every
            // other row gets no image there.
            if (position >= APP_SEARCH && isSettingOn(position)) {
                holder.arrow_right.setImageDrawable(settingsList.getImage());
            } else {
                holder.arrow_right.setImageDrawable(null);
            }
            holder.singleList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSetting(position);
                }
            });
            holder.lockImage.setVisibility(View.GONE);
        }
    }
}
