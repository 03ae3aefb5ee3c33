/*
 * Shows the stored list of hidden app packages, but first asks for the device credential when a
 * secure lock screen is set. Each package becomes a row with its icon, its label and a cross
 * button. Tapping the cross removes the package, saves the list through ArrayHelper, slides the
 * row away and rebuilds all rows. If any package was removed, pressing back also starts
 * ApplyChangesActivity. A failed or cancelled credential check closes the activity without showing
 * the list.
 */
package com.elneren.launcher;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.lankton.flowlayout.FlowLayout;

import java.util.ArrayList;

public class HiddenAppsActivity extends AppCompatActivity {

    FlowLayout flow_lay;
    Context context;
    int w,h;
    TextView textView2;

    /**
     * Request code that onActivityResult matches to recognise the credential result.
     */
    private int INTENT_AUTHENTICATE = 122;
    /**
     * Set on any removal; onBackPressed reads it.
     */
    boolean somethingChanged =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getSupportActionBar()!=null){
            getSupportActionBar().hide();
        }
        getWindow().setStatusBarColor(Color.BLACK);
        getWindow().setNavigationBarColor(Color.BLACK);
        context=HiddenAppsActivity.this;
        w=getResources().getDisplayMetrics().widthPixels;
        h= getResources().getDisplayMetrics().heightPixels;
        setContentView(R.layout.hidden_apps_list);
        flow_lay=findViewById(R.id.flow_lay);
        textView2=findViewById(R.id.textView2);
        textView2.setVisibility(View.GONE);

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        if(keyguardManager.isKeyguardSecure()){
            // The confirmation screen gets an empty title and an empty description.
            Intent authIntent = keyguardManager.createConfirmDeviceCredentialIntent("", "");
            startActivityForResult(authIntent, INTENT_AUTHENTICATE);
        }else{
            // no screen lock to confirm, show the list directly
            loadHiddenAppsList();
        }

    }

    /**
     * Rebuilds every row from the stored list. removeAllViews runs first so repeated calls do not
     * stack duplicate rows.
     */
    void loadHiddenAppsList(){

        textView2.setVisibility(View.GONE);

        ArrayList<String> hiddenAppsList=Constants.getHiddenAppsList(context);
        flow_lay.removeAllViews();

        // An empty list shows textView2 in place of rows.
        if(hiddenAppsList.size()==0){
            textView2.setVisibility(View.VISIBLE);
        }

        for(int i=0;i<hiddenAppsList.size();i++){

            String package_name=hiddenAppsList.get(i);

            RelativeLayout single_frame=new RelativeLayout(context);
            // Each row is 99% of the width, e.g. 1069 px when w=1080.
            ViewGroup.LayoutParams lparams_frame=new ViewGroup.LayoutParams(w*99/100, ViewGroup.LayoutParams.WRAP_CONTENT);
            single_frame.setLayoutParams(lparams_frame);
            single_frame.setGravity(Gravity.CENTER_VERTICAL);

            ImageView app_image=new ImageView(context);
            RelativeLayout.LayoutParams layoutParams_image=new RelativeLayout.LayoutParams(w*15/100, w*15/100);
            app_image.setLayoutParams(layoutParams_image);
            // A package that is no longer installed keeps a blank icon and gets the label
            // "(unknown)".
            try {
                final Drawable icon = context.getPackageManager().getApplicationIcon(package_name);
                app_image.setImageDrawable(icon);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            TextView appName=new TextView(context);
            appName.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams layoutParams_appname=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams_appname.addRule(RelativeLayout.CENTER_VERTICAL);
            // The label starts at 20% of the width, past the icon, which is 15% wide.
            layoutParams_appname.setMargins(w*20/100,0,0,0);
            appName.setLayoutParams(layoutParams_appname);

            final PackageManager pm = getApplicationContext().getPackageManager();
            ApplicationInfo ai;
            try {
                ai = pm.getApplicationInfo( package_name, 0);
            } catch (final PackageManager.NameNotFoundException e) {
                ai = null;
            }
            final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
            appName.setText(applicationName);


            ImageView undoImage=new ImageView(context);
            RelativeLayout.LayoutParams layoutParams_undo=new RelativeLayout.LayoutParams(w*10/100,w*10/100);
            // The cross is a square at 10% of the width, with 2% padding, held at the row's end.
            layoutParams_undo.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams_undo.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams_undo.setMargins(0,0,w*3/100,0);
            undoImage.setLayoutParams(layoutParams_undo);
            undoImage.setPadding(w*2/100,w*2/100,w*2/100,w*2/100);
            undoImage.setImageResource(R.drawable.cross_icon);

            // Every listener in one build shares the same hiddenAppsList object and keeps its own
            // row.
            undoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // by name: a second tap before the list is rebuilt removes nothing more
                    hiddenAppsList.remove(package_name);
                    ArrayHelper arrayHelper=new ArrayHelper(context);
                    // The whole remaining list is written back under "hidden_apps_list".
                    arrayHelper.saveArray("hidden_apps_list",hiddenAppsList);
                    // The row slides left by the full screen width over 500 ms, and the list is
                    // rebuilt only after the slide ends.
                    single_frame.animate().withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            loadHiddenAppsList();
                        }
                    }).translationX(-w).setDuration(500);

                    somethingChanged =true;
                }
            });

            single_frame.addView(app_image);
            single_frame.addView(appName);
            single_frame.addView(undoImage);
            single_frame.setPadding(w*2/100,w*2/100,w*2/100,w*2/100);
            flow_lay.addView(single_frame);

        }

    }

    @Override
    public void onBackPressed() {
        // The activity is finished first, and only then is ApplyChangesActivity started when
        // something was removed.
        super.onBackPressed();
        if(somethingChanged){
            Intent intent=new Intent(context,ApplyChangesActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTENT_AUTHENTICATE) {
            // Only a confirmed credential loads the list; any other result closes the screen.
            if (resultCode == RESULT_OK) {
                loadHiddenAppsList();
            }
            else{
                finish();
            }
        }
    }
}
