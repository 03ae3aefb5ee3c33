/*
 * Builds a wrapping list of theme names, one text row each, from themeNames, which first copies
 * bundled asset themes into the cache folder and then lists its directories. The theme name saved
 * in Constants picks the highlighted row. A tap stores the tapped name and starts
 * ApplyChangesActivity. The list is built once per onCreateView and is not rebuilt after a tap.
 */
package com.elneren.settings.customize;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.lankton.flowlayout.FlowLayout;

import com.elneren.launcher.ApplyChangesActivity;
import com.elneren.launcher.Constants;
import com.elneren.launcher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Lists the built-in theme ("") and each theme folder under <cacheDir>/.CompLauncher/, which
 * MyTheme reads; the themes the app holds in its assets are copied there first. A tap saves the
 * theme and applies it.
 */
public class ThemeFragment extends Fragment {

    Context context;
    ScrollView scroll_view;
    FlowLayout flowLayout;
    int w, h;
    Typeface typeface;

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
        typeface = Constants.getTypeface(context);
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;

        flowLayout = new FlowLayout(context);
        flowLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Called on every view creation, so asset copying is attempted each time the view is
        // created, though existing folders are left alone.
        ArrayList<String> themeNames = themeNames(context);

        String selectedTheme = Constants.getThemeName(context);

        for (int i = 0; i < themeNames.size(); i++) {
            final String theme_name = themeNames.get(i);

            final TextView txt = new TextView(context);
            txt.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The built-in theme is the empty name, shown as Default.
            txt.setText(theme_name.equalsIgnoreCase("") ? "Default" : theme_name);
            txt.setTextColor(Color.parseColor(Constants.WINDOW_DULL_WHITE));
            txt.setTypeface(typeface);
            txt.setGravity(Gravity.CENTER_VERTICAL);
            txt.setPadding(w * 5 / 100, h * 2 / 100, w * 5 / 100, h * 2 / 100);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.medium_size_text));
            txt.setMaxLines(1);

            // Case is ignored, so a saved name of aqua highlights a folder named Aqua, and an
            // empty saved name highlights Default.
            if (theme_name.equalsIgnoreCase(selectedTheme)) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(Color.parseColor("#333333"));
                txt.setBackground(drawable);
            }

            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is stored before the new activity starts, so anything reading the
                    // setting there sees the new theme.
                    Constants.setThemeName(context, theme_name);
                    Intent intent = new Intent(context, ApplyChangesActivity.class);
                    startActivity(intent);
                }
            });

            flowLayout.addView(txt);
        }
        scroll_view.addView(flowLayout);

        return view;
    }

    /**
     * The built-in theme "" first, then each theme folder's name in order. An assets folder with a
     * wallpaper.jpg is a theme, copied into its folder when that is missing.
     */
    static ArrayList<String> themeNames(Context context) {
        AssetManager assets = context.getAssets();
        try {
            // Lists the top level of the assets; an IOException anywhere in this loop stops the
            // copying of all later entries, but the folder listing below still runs.
            for (String entry : assets.list("")) {
                // some asset managers list "<folder>/<file>" here rather than the folder alone
                String theme = entry.split("/")[0];
                String[] files = assets.list(theme);
                File themeFolder = new File(context.getCacheDir(), Constants.APP_SD_FOLDER + theme);
                // An existing folder is never overwritten, and an assets folder without
                // wallpaper.jpg is not treated as a theme.
                if (!themeFolder.exists() && Arrays.asList(files).contains("wallpaper.jpg")) {
                    themeFolder.mkdirs();
                    // Each file of the assets folder is copied flat into the theme folder; only
                    // one level is read.
                    for (String file : files) {
                        InputStream input = assets.open(theme + "/" + file);
                        OutputStream output = new FileOutputStream(new File(themeFolder, file));
                        // Copies in 8 KB chunks; count is the number of bytes read, which may be
                        // less than the buffer size, and -1 marks the end of the stream.
                        byte[] data = new byte[8192];
                        int count;
                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                        }
                        output.close();
                        input.close();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        ArrayList<String> themeNames = new ArrayList<>();
        // listFiles gives null when the folder is missing or unreadable, which leaves the list
        // holding only the built-in theme.
        File[] folders = new File(context.getCacheDir(), Constants.APP_SD_FOLDER).listFiles();
        if (folders != null) {
            for (File folder : folders) {
                // Plain files are skipped, so only directories count as themes.
                if (folder.isDirectory()) {
                    themeNames.add(folder.getName());
                }
            }
        }
        // String order is case-sensitive, so upper-case names come first: folders Neon, Aqua and
        // zen end up as "", Aqua, Neon, zen once the built-in entry is put at index 0.
        Collections.sort(themeNames);
        themeNames.add(0, "");
        return themeNames;
    }
}
