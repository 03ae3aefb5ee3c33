package com.elneren.launcher;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment {
    /**
     * This is static and shared by every instance. onCreateView resets it to "top-headlines" to
     * match the highlighted first row, and the bottom bar's click handler writes it.
     */
    public static String newsCat = "top-headlines";
    boolean closeAllowed = false;
    ImageView close_icon, country_icon, news_fab_settings;
    Context context;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    FragmentTransaction fragmentTransaction2;
    Typeface typeface;
    int selected_position = 0;
    int screenWidth, screenHeight;
    RecyclerView leftRecy;
    RelativeLayout mainlay;
    LinearLayout newsContainer;
    TextView headline;
    ArrayList<SettingsListNews> settingsLists;
    ArrayList<NewsSourceCustomList> newsSourceCustomLists;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_full_frag, container, false);
        newsCat = "top-headlines";

        // closeAllowed becomes true 1.5 s after the view is created, measured from this post.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeAllowed = true;
            }
        }, 1500);

        settingsLists = new ArrayList<>();
        mainlay = (RelativeLayout) view.findViewById(R.id.mainlay);
        country_icon = (ImageView) view.findViewById(R.id.country_icon);
        close_icon = (ImageView) view.findViewById(R.id.close_icon);

        sharedPreferences = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        newsSourceCustomLists = new ArrayList<>();
        typeface = Constants.getTypeface(context);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        newsContainer = (LinearLayout) view.findViewById(R.id.news_container);
        // The top padding (11% of width, e.g. 118 px at 1080) keeps the news content below the row
        // of country and close icons.
        newsContainer.setPadding(0, screenWidth * 11 / 100, 0, 0);

        news_fab_settings = (ImageView) view.findViewById(R.id.news_fab_settings);
        news_fab_settings.setVisibility(View.GONE);
        headline = (TextView) view.findViewById(R.id.headline);
        headline.setPadding(screenWidth * 5 / 100, 0, screenWidth * 5 / 100, screenWidth * 5 / 100);
        headline.setTypeface(Typeface.DEFAULT_BOLD);
        headline.setTextColor(Color.WHITE);
        headline.setVisibility(View.GONE);

        // The settings button is a 14% square (151 px at 1080) pinned bottom-centre with a
        // translucent oval behind it. It is built here even though it starts GONE.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth * 14 / 100, screenWidth * 14 / 100);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(screenWidth * 5 / 100, screenWidth * 5 / 100, screenWidth * 5 / 100, screenWidth * 5 / 100);
        news_fab_settings.setLayoutParams(params);
        news_fab_settings.setPadding(screenWidth / 100, screenWidth / 100, screenWidth / 100, screenWidth / 100);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(Color.parseColor("#50000000"));
        news_fab_settings.setBackground(gradientDrawable);

        news_fab_settings.setImageResource(R.drawable.settings_icon);
        leftRecy = (RecyclerView) view.findViewById(R.id.left_recyler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        leftRecy.setLayoutManager(linearLayoutManager);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        leftRecy.setLayoutParams(params1);
        // The bar is pinned to the bottom across the full width over a 60% black backdrop.
        leftRecy.setBackgroundColor(Color.parseColor("#99000000"));
        leftRecy.setHorizontalScrollBarEnabled(true);
        SettingsListNews settingsListnewsStr11 = new SettingsListNews();
        settingsListnewsStr11.setName("Top Headlines");
        settingsListnewsStr11.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.news_top, null));

        SettingsListNews settingsListnewsStr = new SettingsListNews();
        settingsListnewsStr.setName("Business");
        settingsListnewsStr.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.news_business, null));

        SettingsListNews settingsListnewsStr2 = new SettingsListNews();
        settingsListnewsStr2.setName("Entertainment");
        settingsListnewsStr2.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.news_entertainment, null));

        SettingsListNews settingsListnewsStr3 = new SettingsListNews();
        settingsListnewsStr3.setName("General");
        settingsListnewsStr3.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.news_general, null));

        SettingsListNews settingsListnewsStr4 = new SettingsListNews();
        settingsListnewsStr4.setName("Health");
        settingsListnewsStr4.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.news_health, null));

        SettingsListNews settingsListnewsStr5 = new SettingsListNews();
        settingsListnewsStr5.setName("Science");
        settingsListnewsStr5.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.news_science, null));

        SettingsListNews settingsListnewsStr6 = new SettingsListNews();
        settingsListnewsStr6.setName("Sports");
        settingsListnewsStr6.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.news_sports, null));

        SettingsListNews settingsListnewsStr7 = new SettingsListNews();
        settingsListnewsStr7.setName("Technology");
        settingsListnewsStr7.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.news_science, null));

        Drawable country_icone = ResourcesCompat.getDrawable(getResources(), R.drawable.location, null);
        Drawable close_icone = ResourcesCompat.getDrawable(getResources(), R.drawable.close_icon, null);
        country_icon.setImageDrawable(country_icone);
        close_icon.setImageDrawable(close_icone);
        // Both top icons are 10% of the width, e.g. 108 px at 1080. Close is 2% (21 px) from the
        // end and country is 14% (151 px) from it, leaving a 22 px gap between them.
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(screenWidth * 10 / 100, screenWidth * 10 / 100);
        lp3.addRule(RelativeLayout.ALIGN_PARENT_END);
        lp3.setMargins(0, 0, screenWidth * 14 / 100, 0);
        country_icon.setLayoutParams(lp3);
        country_icon.setPadding(screenWidth / 100, screenWidth / 100, screenWidth / 100, screenWidth / 100);
        RelativeLayout.LayoutParams lp33 = new RelativeLayout.LayoutParams(screenWidth * 10 / 100, screenWidth * 10 / 100);
        lp33.addRule(RelativeLayout.ALIGN_PARENT_END);
        lp33.setMargins(0, 0, screenWidth * 2 / 100, 0);
        close_icon.setLayoutParams(lp33);
        close_icon.setPadding(screenWidth / 100, screenWidth / 100, screenWidth / 100, screenWidth / 100);
        GradientDrawable gd = new GradientDrawable();
        // The stroke is width/300 with integer division, so 1080 gives 3 px, and any width under
        // 300 gives 0, i.e. no visible border.
        gd.setStroke(screenWidth / 300, Color.parseColor("#50fbfbfb"));
        gd.setCornerRadius(screenWidth * 3 / 100);
        country_icon.setBackground(gd);
        country_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountries();
            }
        });
        close_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeFragment.comeBack();
            }
        });

        // The list order defines the adapter positions, and the click handler maps those positions
        // to newsCat values (0 = top-headlines ... 7 = technology). Reordering this list without
        // that mapping shows one label but loads another category.
        settingsLists.add(settingsListnewsStr11);
        settingsLists.add(settingsListnewsStr);
        settingsLists.add(settingsListnewsStr2);
        settingsLists.add(settingsListnewsStr3);
        settingsLists.add(settingsListnewsStr4);
        settingsLists.add(settingsListnewsStr5);
        settingsLists.add(settingsListnewsStr6);
        settingsLists.add(settingsListnewsStr7);

        final QuickSettingsAdapter quickSettingsAdapter = new QuickSettingsAdapter(context, settingsLists);
        leftRecy.setAdapter(quickSettingsAdapter);

        // With no country saved there is nothing to load. The user is prompted, the picker opens 1
        // s later, and the category bar is hidden until a country is chosen.
        if (Constants.getNewsCountry(context).equalsIgnoreCase("")) {
            Toast.makeText(context, "Please Select the Country", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCountries();
                }
            }, 1000);
            leftRecy.setVisibility(View.GONE);
        } else {
            redoNews(new BigNewsFragment(), "news_frag");
            leftRecy.setVisibility(View.VISIBLE);
        }
        return view;
    }


    void redoNews(final Fragment frag, final String tag) {
        // This runs from delayed handlers and dialog clicks that can fire after the fragment is
        // detached. getChildFragmentManager() throws when the fragment is not attached, so the
        // body is skipped instead.
        if (isAdded() && context != null) {
            // The country name is appended directly, and it is empty when none is stored.
            headline.setText("Top Headlines" + sharedPreferences.getString("NEWS_COUNTRY_NAME", ""));
            fragmentTransaction2 = getChildFragmentManager().beginTransaction();
            // Replacing under the fixed tag "news_frag" swaps out whatever is in news_container,
            // so repeated calls never stack fragments.
            fragmentTransaction2.replace(R.id.news_container, frag, tag);
            // This commits even if the host state is already saved, since a delayed or dialog
            // callback can arrive after onSaveInstanceState. The cost is that this swap may be
            // lost on restore.
            fragmentTransaction2.commitAllowingStateLoss();
            mainlay.setVisibility(View.VISIBLE);
        }
    }

    void showCountries() {

        if (isAdded() && context != null) {
            // Each call builds a new dialog. The rows are rebuilt every time and nothing prevents
            // two pickers from being open together.
            final Dialog dialog = new Dialog(context);
            ScrollView scrollView = new ScrollView(context);
            final LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(screenWidth * 5 / 100, screenWidth * 5 / 100, screenWidth * 5 / 100, screenWidth * 5 / 100);
            layout.setBackgroundColor(Color.parseColor("#99000000"));
            dialog.setContentView(scrollView);
            scrollView.addView(layout);
            layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            // Entries are "countryCode//displayName"
            ArrayList<String> countryscust = new ArrayList<>();
            countryscust.add("ae//UAE");
            countryscust.add("ar//Argentina");
            countryscust.add("at//Austria");
            countryscust.add("au//Australia");
            countryscust.add("be//Belgium");
            countryscust.add("bg//Bulgaria");
            countryscust.add("br//Brazil");
            countryscust.add("ca//Canada");
            countryscust.add("ch//Switzerland");
            countryscust.add("cn//China");
            countryscust.add("co//Colombia");
            countryscust.add("cu//Cuba");
            countryscust.add("cz//Czech Republic");
            countryscust.add("de//Germany");
            countryscust.add("eg//Egypt");
            countryscust.add("fr//France");
            countryscust.add("gb//United Kingdom");
            countryscust.add("gr//Greece");
            countryscust.add("hk//HongKong");
            countryscust.add("hu//Hungary");
            countryscust.add("id//Indonesia");
            countryscust.add("ie//Ireland");
            countryscust.add("il//Israel");
            countryscust.add("in//India");
            countryscust.add("it//Italy");
            countryscust.add("jp//Japan");
            countryscust.add("kr//South Korea");
            countryscust.add("lt//Lithuania");
            countryscust.add("lv//Latvia");
            countryscust.add("ma//Morocco");
            countryscust.add("mx//Mexico");
            countryscust.add("my//Malaysia");
            countryscust.add("ng//Nigeria");
            countryscust.add("nl//Netherlands");
            countryscust.add("no//Norway");
            countryscust.add("nz//New Zealand");
            countryscust.add("ph//Philippines");
            countryscust.add("pl//Poland");
            countryscust.add("pt//Portugal");
            countryscust.add("ro//Romania");
            countryscust.add("rs//Serbia");
            countryscust.add("ru//Russia");
            countryscust.add("sa//Saudi Arabia");
            countryscust.add("se//Sweden");
            countryscust.add("sg//Singapore");
            countryscust.add("si//Slovenia");
            countryscust.add("sk//Slovakia");
            countryscust.add("th//Thailand");
            countryscust.add("tr//Turkey");
            countryscust.add("tw//Taiwan");
            countryscust.add("ua//Ukraine");
            countryscust.add("us//United States");
            countryscust.add("ve//Venezuela");
            countryscust.add("za//South Africa");
            for (int i = 0; i < countryscust.size(); i++) {
                final TextView textView = new TextView(context);
                textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                textView.setTypeface(typeface);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.WHITE);
                textView.setPadding(0, 0, 0, screenWidth * 4 / 100);
                // getDimension() returns pixels, so the size is set in px to avoid a second
                // scaling.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.medium_size_text));
                // The format is "code//name". For example, "gb//United Kingdom" gives code "gb"
                // and name "United Kingdom".
                final String[] countryrsplit = countryscust.get(i).split("//");
                // Entries that do not split into exactly code and name still get a row, but it has
                // no text and no click action.
                if (countryrsplit.length == 2) {
                    final String code = countryrsplit[0];
                    final String countyName = countryrsplit[1];
                    textView.setText(countyName);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The country code is saved before dismiss() because the dismiss
                            // listener checks it; in the other order, every pick would also show
                            // the "Select Country" toast.
                            Constants.setNewsSourceOrCountry(context, "COUNTRY");
                            Constants.setNewsCountry(context, code);
                            dialog.dismiss();
                            // The name is stored before redoNews(), which reads NEWS_COUNTRY_NAME
                            // for the headline. apply() updates the in-memory preferences at once,
                            // so the new name is already visible there even though the disk write
                            // happens later.
                            editor.putString("NEWS_COUNTRY_NAME", countyName);
                            editor.apply();
                            redoNews(new BigNewsFragment(), "news_frag");
                            leftRecy.setVisibility(View.VISIBLE);
                        }
                    });
                }

                layout.addView(textView);
            }
            // The window is 80% of the screen in each direction, e.g. 1080x1920 gives a 864x1536
            // dialog. getWindow() can be null, hence the check.
            if (dialog.getWindow() != null)
                dialog.getWindow().setLayout(screenWidth * 80 / 100, screenHeight * 80 / 100);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // This also runs when the dialog is cancelled by back or an outside tap. The
                    // toast appears only if no country has ever been saved.
                    if (Constants.getNewsCountry(context).equalsIgnoreCase(""))
                        Toast.makeText(context, "To View News. Select Country", Toast.LENGTH_SHORT).show();
                }
            });
            dialog.show();
        }
    }


    public class QuickSettingsAdapter extends RecyclerView.Adapter<QuickSettingsAdapter.MyViewHolder> {

        private Context context;
        private List<SettingsListNews> arcDialogLists;

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Only the row at selected_position is red. It starts at 0, which is "Top Headlines",
            // matching newsCat's initial value.
            holder.itemView.setBackgroundColor(selected_position == position ? Color.RED : Color.TRANSPARENT);
            final SettingsListNews settingsListStr = arcDialogLists.get(position);
            holder.widgetName.setText(settingsListStr.getName());
            holder.imageView.setImageDrawable(settingsListStr.getIcon());
            holder.widgetName.setTypeface(typeface);

            holder.singleList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The row shrinks to 90% as press feedback. The category switch runs 100 ms
                    // later, together with restoring the scale.
                    v.setScaleX(0.9f);
                    v.setScaleY(0.9f);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setScaleX(1.0f);
                            v.setScaleY(1.0f);

                            // position is the value captured when this row was bound. It stays
                            // correct only because settingsLists is filled once and never changes
                            // afterwards.
                            if (position == 0) {
                                newsCat = "top-headlines";
                            } else if (position == 1) {
                                newsCat = "business";
                            } else if (position == 2) {
                                newsCat = "entertainment";

                            } else if (position == 3) {
                                newsCat = "general";

                            } else if (position == 4) {
                                newsCat = "health";
                            } else if (position == 5) {
                                newsCat = "science";


                            } else if (position == 6) {
                                newsCat = "sports";

                            } else if (position == 7) {
                                newsCat = "technology";
                            } else if (position == 8) {
                                showCountries();
                            }
                            if (position != 8)
                                redoNews(new BigNewsFragment(), "news_frag");
                            // The old row is refreshed before selected_position moves, and the new
                            // row after, so the red highlight leaves one row and lands on the
                            // other.
                            QuickSettingsAdapter.this.notifyItemChanged(selected_position);
                            selected_position = position;
                            QuickSettingsAdapter.this.notifyItemChanged(selected_position);
                        }
                    }, 100);
                }
            });

        }

        @Override
        public int getItemCount() {
            return arcDialogLists.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView widgetName;
            public ImageView imageView;
            public RelativeLayout singleList;

            public MyViewHolder(View view) {
                super(view);


                widgetName = (TextView) view.findViewById(R.id.text1);
                imageView = (ImageView) view.findViewById(R.id.icon1);
                singleList = (RelativeLayout) view.findViewById(R.id.mainlay);

                // The icon is 8% by 12% of screen width, e.g. 86x129 px at 1080.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth * 8 / 100, screenWidth * 12 / 100);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp.setMargins(0, screenWidth * 1 / 100, 0, 0);
                imageView.setLayoutParams(lp);
                singleList.setPadding(0, screenWidth * 1 / 100, screenWidth * 2 / 100, screenWidth * 1 / 100);
                widgetName.setPadding(0, 0, 0, 0);
                // The label is fixed at 16% of width (172 px at 1080) and cut to one ellipsized
                // line, so long names like "Entertainment" may be truncated.
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(screenWidth * 16 / 100, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params1.setMargins(0, 0, 0, 0);

                // This places the label under the icon, using the id that icon1 gets from the
                // layout.
                params1.addRule(RelativeLayout.BELOW, imageView.getId());
                widgetName.setGravity(Gravity.CENTER);
                widgetName.setMaxLines(1);
                widgetName.setEllipsize(TextUtils.TruncateAt.END);
                widgetName.setLayoutParams(params1);
                widgetName.setSingleLine(true);
                widgetName.setEllipsize(TextUtils.TruncateAt.END);
                widgetName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.small_size_text));
                widgetName.setShadowLayer(1, 1, 1, Color.BLACK);
                widgetName.setTextColor(Color.parseColor("#fbfbfb"));
                widgetName.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }

        public QuickSettingsAdapter(Context applicationContext, List<SettingsListNews> quickSettingsLists) {
            this.arcDialogLists = quickSettingsLists;
            this.context = applicationContext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.news_bottom_single, parent, false);
            return new MyViewHolder(itemView);
        }
    }
}
