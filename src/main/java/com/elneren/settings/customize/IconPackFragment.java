/*
 * Lets the user pick an icon pack. onCreateView builds one entry for the built-in icons, marked by
 * the package name Default_APP, plus one for each package found by getInstalledIconPacks, then
 * turns each entry into a row of icon and label inside a FlowLayout placed in the scroll view. The
 * row whose package matches the stored pack gets a dark background. Tapping a row waits 100 ms,
 * then either stores the package through Constants and opens ApplyChangesActivity, or shows the
 * purchase dialog when Constants reports no purchase.
 */
package com.elneren.settings.customize;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import cn.lankton.flowlayout.FlowLayout;

import com.elneren.launcher.ApplyChangesActivity;
import com.elneren.launcher.ArcIconManager;
import com.elneren.launcher.Constants;
import com.elneren.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class IconPackFragment extends Fragment {

    Context context;

    ScrollView scroll_view;

    LinearLayout mainlay;
    FlowLayout flowLayout;

    /**
     * Package of the current pack as read from Constants; compared case-insensitively with each
     * row's package to choose the highlighted row.
     */
    String selectedPack = "";

    /**
     * Screen size in pixels; every row dimension is a percentage of these, e.g. a 1080 px wide
     * screen gives icons of 1080 * 12 / 100 = 129 px after integer truncation.
     */
    int w, h;
    Typeface typeface;

    ArrayList<IconPackList> iconPackLists;

    @Override
    public void onAttach(Context cntxt) {
        super.onAttach(cntxt);
        context = cntxt;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.icon_pack_act, container, false);

        scroll_view = view.findViewById(R.id.scroll_view);

        selectedPack = Constants.getIconPackStr(context);
        typeface = Constants.getTypeface(context);

        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;

        mainlay = view.findViewById(R.id.mainlay);

        // Built in code; rows are added to it one by one and the whole layout is put into
        // scroll_view after the loop.
        flowLayout = new FlowLayout(context);
        flowLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));


        iconPackLists = new ArrayList<>();
        iconPackLists.clear();


        ArrayList<String> iconPackPakages = new ArrayList<>();
        ArrayList<String> installedPackages;


        installedPackages = new ArrayList<>();

        // Sentinel name for the built-in icons; added first, so the default row leads the list.
        String defApp = "Default_APP";
        iconPackPakages.add(defApp);
        // Packages answering this intent action are treated as icon packs.
        installedPackages.addAll(getInstalledIconPacks("org.adw.launcher.THEMES"));

        iconPackPakages.addAll(installedPackages);

        for (int pack = 0; pack < iconPackPakages.size(); pack++) {
            String packagename = iconPackPakages.get(pack);


            IconPackList iconPackList = new IconPackList();
            Drawable icon = null;
            // The sentinel gets a bundled icon and a fixed label instead of a package lookup.
            if (packagename.equalsIgnoreCase("Default_APP")) {
                icon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.android_icon, null);
                iconPackList.setAppImage(icon);
                iconPackList.setPackName("System Default");
                iconPackList.setPackPakage(packagename);


            } else {
                // If the package cannot be found, icon and label stay null, but the row is still
                // added with its package name.
                try {
                    icon = context.getPackageManager().getApplicationIcon(packagename);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                iconPackList.setAppImage(icon);

                final PackageManager packageManager = context.getApplicationContext().getPackageManager();
                try {
                    ApplicationInfo info = packageManager.getApplicationInfo(packagename, PackageManager.GET_META_DATA);
                    String appname = (String) packageManager.getApplicationLabel(info);
                    iconPackList.setPackName(appname);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                iconPackList.setPackPakage(packagename);
            }
            iconPackLists.add(iconPackList);

        }


        for (int i = 0; i < iconPackLists.size(); i++) {

            final Drawable app_image = iconPackLists.get(i).getAppImage();
            final String pack_pakage = iconPackLists.get(i).getPackPakage();
            String pack_name = iconPackLists.get(i).getPackName();


            final LinearLayout packContainer = new LinearLayout(context);
            packContainer.setOrientation(LinearLayout.HORIZONTAL);
            packContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            packContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Left padding is 5% of width, top and right 2% of height, bottom 1% of width.
            packContainer.setPadding(w * 5 / 100, h * 2 / 100, h * 2 / 100, w / 100);


            final ImageView img = new ImageView(context);
            img.setImageDrawable(app_image);
            // Square icon at 12% of screen width; the label next to it has the same height and
            // fills the rest of the row.
            img.setLayoutParams(new LinearLayout.LayoutParams(w * 12 / 100, w * 12 / 100));
            packContainer.addView(img);

            final TextView txt = new TextView(context);
            txt.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, w * 12 / 100));
            txt.setText(pack_name);
            txt.setTextColor(Color.parseColor(Constants.WINDOW_DULL_WHITE));
            packContainer.addView(txt);
            txt.setTypeface(typeface);
            txt.setGravity(Gravity.CENTER_VERTICAL);
            txt.setPadding(w * 4 / 100, 0, 0, w / 100);
            // Kept to one line, ending in an ellipsis when the pack name is too long.
            txt.setEllipsize(TextUtils.TruncateAt.END);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.medium_size_text));
            txt.setMaxLines(1);


            flowLayout.addView(packContainer);


            packContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice runs 100 ms later on the main thread; the fragment may be
                    // detached by then, hence the check below.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (context == null || !isAdded()) {
                                return;
                            }
                            if (Constants.isItemPurchased(context)) {

                                packContainer.setBackgroundColor(Color.parseColor("#666666"));
                                // Called before the new package name is stored and the apply
                                // screen opens.
                                ArcIconManager.clearIconPackStuff();
                                packContainer.setBackgroundColor(Color.TRANSPARENT);
                                Constants.setIconPackStr(context, pack_pakage);
                                Constants.showAd = true;
                                Intent intent = new Intent(context, ApplyChangesActivity.class);
                                startActivity(intent);
                            } else {
                                Constants.showPrimeDialog(context);
                            }
                        }
                    }, 100);
                }
            });


            // Highlights the stored pack; when no package matches, no row is marked.
            if (pack_pakage.equalsIgnoreCase(selectedPack)) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(Color.parseColor("#333333"));
                packContainer.setBackground(drawable);
            }

        }
        scroll_view.addView(flowLayout);


        return view;
    }

    /**
     * Returns the package of every activity answering the given intent action, in the order the
     * package manager lists them; the list is not deduplicated, so a package with two matching
     * activities yields two rows, and it is empty when nothing matches.
     */
    private ArrayList<String> getInstalledIconPacks(String intent) {

        ArrayList<String> packages = new ArrayList<String>();
        Intent supportedPacks = new Intent(intent);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> availablePacks = packageManager.queryIntentActivities(supportedPacks, PackageManager.GET_META_DATA);

        if (availablePacks != null) {
            for (int i = 0; i < availablePacks.size(); ++i) {
                String packageName = availablePacks.get(i).activityInfo.packageName;
                if (packageName != null) {
                    packages.add(packageName);
                }
            }
        }
        return packages;
    }

}
