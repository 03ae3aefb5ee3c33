/*
 * Hosts the customization screen: a ViewPager2 of five pages (themes, wallpaper, live wallpaper,
 * icon pack, fonts) with an icon-only TabLayout and one shared text label that shows the current
 * page's title. The adapter's switch, the titles array and the icons array are all indexed by the
 * same page position, so the three must stay in the same order. At start the screen opens the page
 * stored in SettingsActivity.whichPage, shows a no-internet overlay when offline, and asks
 * Constants to load an interstitial.
 */
package com.elneren.settings.customize;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.elneren.launcher.Constants;
import com.elneren.launcher.R;
import com.elneren.launcher.SettingsActivity;

public class CustomizeClass extends AppCompatActivity {


    Context context;
    View no_internet_lay;

    /**
     * Page titles indexed by position; this array's length sets the page count, so icons needs at
     * least as many entries or onConfigureTab throws for the missing index.
     */
    private String[] titles = new String[]{"Themes", "Wallpaper","Live Wallpaper","Icon Pack","Fonts"};
    private int[] icons = new int[]{R.drawable.appearance_icon, R.drawable.wallpaper_icon,R.drawable.live_wallpaper_icon,R.drawable.app_icon_white,R.drawable.font_icon_white};



    ViewPager2 viewPager2;
    TabLayout tab_layout;
    TextView tab_text;


    ViewPagerFragmentAdapter viewPagerFragmentAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // The action bar can be null when the theme provides none, hence the check before hiding
        // it.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        getWindow().setNavigationBarColor(Color.parseColor("#111111"));
        getWindow().setStatusBarColor(Color.parseColor("#111111"));
        setContentView(R.layout.customize_class);
        no_internet_lay = findViewById(R.id.no_internet_id);
        // Hidden by default; it is shown again below only when there is no network connection.
        no_internet_lay.setVisibility(View.GONE);
        viewPager2 = findViewById(R.id.view_pager);
        tab_layout = findViewById(R.id.tab_layout);
        tab_text = findViewById(R.id.tab_text);

        viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(CustomizeClass.this);
        viewPager2.setAdapter(viewPagerFragmentAdapter);

        tab_layout.setTabMode(TabLayout.MODE_FIXED);

        // Tabs get only icons; the page title is shown in tab_text by the page callback instead.
        TabLayoutMediator TabMediater = new TabLayoutMediator(tab_layout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setIcon(icons[position]);
            }
        });
        //Must attach mediator inn order for it to apply the configuration changes
        TabMediater.attach();

        // On every page change the label is made transparent, faded back to opaque, and given
        // titles[position].
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tab_text.setAlpha(0f);
                tab_text.animate().alpha(1f);
                tab_text.setText(titles[position]);
            }
        });

        if (!Constants.haveNetworkConnection(context)) {
            no_internet_lay.setVisibility(View.VISIBLE);
        }
        // Jumps without animation to the page chosen elsewhere; the callback is registered first
        // so that a jump to another page also updates the label.
        viewPager2.setCurrentItem(SettingsActivity.whichPage, false);

        Constants.loadInterstial(CustomizeClass.this);


    }

    private class ViewPagerFragmentAdapter extends FragmentStateAdapter {

        public ViewPagerFragmentAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Cases 0 to 4 follow the same order as titles and icons.
            switch (position) {
                case 0:
                    return new ThemeFragment();
                case 1:
                    return new WallpaperFragment();
                case 2:
                    return new LiveWallpaperFragment();
                case 3:
                    return new IconPackFragment();
                case 4:
                    return new FontFragment();
            }
            // Fallback for positions outside 0 to 4; getItemCount keeps it from being reached
            // while titles has five entries.
            return new Fragment();
        }

        @Override
        public int getItemCount() {
            return titles.length;
        }
    }
}
