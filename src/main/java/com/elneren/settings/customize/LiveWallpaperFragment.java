/*
 * Builds its screen in code: one styled text row is added to the scroll view of a reused layout,
 * and a tap on it asks the system for its live wallpaper chooser.
 */
package com.elneren.settings.customize;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elneren.launcher.Constants;
import com.elneren.launcher.R;

/**
 * One entry that opens the system's live wallpaper chooser.
 */
public class LiveWallpaperFragment extends Fragment {

    /**
     * Taken in onAttach, so it is set before onCreateView builds the row.
     */
    Context context;
    ScrollView scroll_view;
    int w, h;

    @Override
    public void onAttach(Context cntxt) {
        super.onAttach(cntxt);
        context = cntxt;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The icon pack layout is inflated only for its scroll_view, which receives the single
        // row.
        View view = inflater.inflate(R.layout.icon_pack_act, container, false);

        scroll_view = view.findViewById(R.id.scroll_view);
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;

        final TextView txt = new TextView(context);
        txt.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        txt.setText("Live Wallpaper");
        txt.setTextColor(Color.parseColor(Constants.WINDOW_DULL_WHITE));
        txt.setTypeface(Constants.getTypeface(context));
        txt.setGravity(Gravity.CENTER_VERTICAL);
        // Padding is 5% of the width on the sides and 2% of the height above and below, e.g. 54 px
        // and 38 px on a 1080 by 1920 screen.
        txt.setPadding(w * 5 / 100, h * 2 / 100, w * 5 / 100, h * 2 / 100);
        // The dimension resource is already resolved to pixels, hence the pixel unit rather than
        // sp.
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.medium_size_text));

        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });

        scroll_view.addView(txt);

        return view;
    }
}
