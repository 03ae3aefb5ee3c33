/*
 * Binds transition names to list rows and saves the one the user taps. Each bind reads the stored
 * HOME_SLIDING string and puts the row's tick drawable on the matching row only. A tap dims the
 * row, and 300 ms later it restores the row and commits the name to shared preferences. It then
 * rebinds every row to move the tick and calls MainActivity.checkViewPagerTransform so the
 * launcher applies the new transition. Sizes come from the screen width, read once in the
 * constructor.
 */
package com.elneren.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elneren.launcher.Constants;
import com.elneren.launcher.MainActivity;
import com.elneren.launcher.R;

import java.util.List;

public class ChooseAnimationAdapter extends RecyclerView.Adapter<ChooseAnimationAdapter.MyViewHolder> {
    private List<SettingsList> settingsLists;
    private Context context;
    int w, h;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * A non-static inner class because its layout code reads the adapter's w and context, which
     * the constructor sets before any holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView setting_name, settings_desc;
        public ImageView lockImage, arrow_right, line, settings_icon;
        public RelativeLayout singleList;

        public MyViewHolder(View view) {
            super(view);
            setting_name = view.findViewById(R.id.setting_name);
            arrow_right = view.findViewById(R.id.arrow_image);
            settings_icon = view.findViewById(R.id.settings_icon);
            singleList = view.findViewById(R.id.singleList);
            settings_desc = view.findViewById(R.id.setting_desc);
            lockImage = view.findViewById(R.id.lockImage);
            line = view.findViewById(R.id.line);

            // The lock icon is sized here but hidden again on every bind.
            RelativeLayout.LayoutParams lockParam = new RelativeLayout.LayoutParams(w * 5 / 100, w * 5 / 100);
            lockParam.addRule(RelativeLayout.CENTER_VERTICAL);
            lockParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lockParam.setMargins(0, 0, w * 2 / 100, 0);
            lockImage.setLayoutParams(lockParam);

            // One pixel wide, so the icon column takes almost no space; bind also makes the icon
            // invisible.
            RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(1, w * 5 / 100);
            iconParam.setMargins(1, w * 3 / 100, w * 7 / 100, w * 3 / 100);
            iconParam.addRule(RelativeLayout.CENTER_VERTICAL);
            settings_icon.setLayoutParams(iconParam);

            setting_name.setTypeface(Constants.getTypeface(context));
            settings_desc.setTypeface(Constants.getTypeface(context));
            settings_desc.setTextColor(Color.parseColor("#a5a5a5"));

            // Integer arithmetic runs left to right: a 1080 px width gives 10, then 2 px for the
            // divider height.
            RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, w * 1 / 100 / 5);
            lineParams.setMargins(w * 13 / 100, w * 3 / 100, w * 5 / 100, w * 1 / 100);
            lineParams.addRule(RelativeLayout.BELOW, settings_icon.getId());
            line.setLayoutParams(lineParams);
            // Tints the divider with a semi-transparent near-white, and setAlpha dims it further.
            line.getDrawable().setColorFilter(Color.parseColor("#50fbfbfb"), PorterDuff.Mode.MULTIPLY);
            line.setAlpha(0.8f);

            RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(w * 5 / 100, w * 5 / 100);
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
            arrowParams.setMargins(0, 0, w * 3 / 100, 0);
            arrow_right.setLayoutParams(arrowParams);
        }
    }
    public ChooseAnimationAdapter(Context context, List<SettingsList> settingsLists) {
        this.settingsLists = settingsLists;
        this.context = context;
        w = context.getResources().getDisplayMetrics().widthPixels;
        h = context.getResources().getDisplayMetrics().heightPixels;
        // One editor is created here and reused by every click; commit writes synchronously each
        // time.
        sharedPreferences = context.getSharedPreferences(Constants.MYPREF, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_animation_single, parent, false);
        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final SettingsList settingsList = settingsLists.get(position);
        holder.setting_name.setText(settingsList.getWidgetName());
        holder.settings_icon.setImageDrawable(settingsList.getImage());
        holder.settings_icon.setVisibility(View.INVISIBLE);
        holder.settings_desc.setText(settingsList.getDesc());
        // Defaults to an empty string, which matches no name, so no row is ticked until a choice
        // is saved.
        String homeSliding = sharedPreferences.getString(Constants.HOME_SLIDING, "");
        if(settingsList.getWidgetName().equalsIgnoreCase(homeSliding)){
            // The arrow slot shows the tick drawable for the selected row; setting null on the
            // others clears a tick left over from a recycled holder.
            holder.arrow_right.setImageDrawable(settingsList.getImage());
        } else {
            holder.arrow_right.setImageDrawable(null);
        }
        holder.singleList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.setAlpha(0.5f);
                // Created on the click's thread, which is the main thread, so the delayed runnable
                // also runs there and may touch views.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Delayed code goes here
                        view.setAlpha(1f);
                        editor.putString(Constants.HOME_SLIDING, settingsList.getWidgetName());
                        editor.commit();
                        // Rebinds every row because both the old and new selected rows change;
                        // afterwards the launcher is told to apply the stored transition.
                        notifyDataSetChanged();
                        MainActivity.checkViewPagerTransform(context);
                    }
                }, 300);

            }
        });
        // The lock icon stays hidden for every row.
        holder.lockImage.setVisibility(View.GONE);
    }
    @Override
    public int getItemCount() {
        return settingsLists.size();
    }
}
