/*
 * Takes the same theme list that ThemeFragment builds, asks MyTheme for each theme's wallpaper
 * bitmap, and adds a row with a thumbnail and the name for every theme that has one. Each row's
 * click handler holds its already decoded bitmap and passes it to the system WallpaperManager.
 * Nothing is reloaded on a tap, and no theme setting is changed.
 */
package com.elneren.settings.customize;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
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
import androidx.fragment.app.Fragment;

import cn.lankton.flowlayout.FlowLayout;

import com.elneren.MyTheme;
import com.elneren.launcher.Constants;
import com.elneren.launcher.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists the wallpapers the app holds: the bundled one and each theme folder's wallpaper.jpg. A
 * tap sets it as the system wallpaper.
 */
public class WallpaperFragment extends Fragment {

    /**
     * Taken in onAttach, so it is ready before onCreateView and the click handlers use it.
     */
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

        // This call also copies any bundled asset themes into the cache folder before listing, so
        // a first visit here finds them too.
        ArrayList<String> themeNames = ThemeFragment.themeNames(context);

        for (int i = 0; i < themeNames.size(); i++) {
            final String theme_name = themeNames.get(i);
            // null when the theme folder has no readable wallpaper.jpg
            final Bitmap wallpaper = MyTheme.getWallpaper(context, theme_name);
            if (wallpaper == null) {
                // Themes without a wallpaper get no row at all, so there can be fewer rows than
                // themes.
                continue;
            }

            final LinearLayout wallContainer = new LinearLayout(context);
            wallContainer.setOrientation(LinearLayout.HORIZONTAL);
            wallContainer.setGravity(Gravity.CENTER_VERTICAL);
            wallContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The sides get 5% of the width, the top 2% of the height and the bottom 1% of the
            // width, e.g. 54, 38 and 10 px on a 1080 by 1920 screen.
            wallContainer.setPadding(w * 5 / 100, h * 2 / 100, w * 5 / 100, w / 100);

            final ImageView img = new ImageView(context);
            // A square thumbnail of 20% of the screen width; CENTER_CROP fills it and cuts the
            // wallpaper's longer side.
            img.setLayoutParams(new LinearLayout.LayoutParams(w * 20 / 100, w * 20 / 100));
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setImageBitmap(wallpaper);
            wallContainer.addView(img);

            final TextView txt = new TextView(context);
            txt.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The empty name of the built-in theme shows as Default, as in ThemeFragment.
            txt.setText(theme_name.equalsIgnoreCase("") ? "Default" : theme_name);
            txt.setTextColor(Color.parseColor(Constants.WINDOW_DULL_WHITE));
            txt.setTypeface(typeface);
            // A left padding of 4% of the width spaces the name from the thumbnail.
            txt.setPadding(w * 4 / 100, 0, 0, 0);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.medium_size_text));
            txt.setMaxLines(1);
            wallContainer.addView(txt);

            wallContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WallpaperManager myWallpaperManager = WallpaperManager.getInstance(context);
                    try {
                        // Sets the full bitmap decoded above, not the thumbnail; an IOException is
                        // only printed, and nothing is shown to the user.
                        myWallpaperManager.setBitmap(wallpaper);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

            flowLayout.addView(wallContainer);
        }
        scroll_view.addView(flowLayout);

        return view;
    }
}
