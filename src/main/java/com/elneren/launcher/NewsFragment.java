/*
 * Shows a full-screen news panel whose content is a child BigNewsFragment, with a horizontal
 * bottom bar of eight news categories and a country picker dialog. onCreateView sizes its views
 * from the screen width and fills the bar. It then either loads news at once or, when no country
 * is saved, opens the picker after a delay. Picking a country stores it through Constants and the
 * shared preferences, then calls redoNews, which swaps a fresh BigNewsFragment into the container.
 * Tapping a category sets the static newsCat before the same reload, and the adapter shares
 * selected_position with the fragment to draw the red highlight.
 */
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
    /**
     * Starts false and is set true by a Handler callback posted in onCreateView, 1500 ms after the
     * view is built.
     */
    boolean closeAllowed = false;
    ImageView close_icon, country_icon, news_fab_settings;
    /**
     * Set in onAttach, which runs before onCreateView. redoNews and showCountries check it is
     * non-null before touching views or building a dialog.
     */
    Context context;
    SharedPreferences sharedPreferences;
    /**
     * Only the country click handler writes through this editor, storing the chosen display name
     * under NEWS_COUNTRY_NAME.
     */
    SharedPreferences.Editor editor;
    FragmentTransaction fragmentTransaction;
    Typeface typeface;
    /**
     * Adapter index of the highlighted category. Each bind compares its position with it, and each
     * tap rewrites it. It starts at 0, the Top Headlines row, which matches the value newsCat is
     * reset to.
     */
    int selected_position = 0;
    /**
     * Pixel size of the display. Most sizes below are percentages of screenWidth; screenHeight is
     * used only for the dialog height.
     */
    int screenWidth, screenHeight;
    RecyclerView leftRecy;
    RelativeLayout mainlay;
    LinearLayout newsContainer;
    TextView headline;
    /**
     * Category rows in bar order. The adapter's click handler maps indices 0 to 7 onto category
     * strings in this same order, so reordering one requires reordering the other.
     */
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

        // The callback runs on the main thread after 1500 ms. It is not cancelled if the view is
        // destroyed first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeAllowed = true;
            }
        }, 1500);

        settingsLists = new ArrayList<>();
        mainlay = view.findViewById(R.id.mainlay);
        country_icon = view.findViewById(R.id.country_icon);
        close_icon = view.findViewById(R.id.close_icon);

        sharedPreferences = context.getSharedPreferences(Constants.MYPREF, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        newsSourceCustomLists = new ArrayList<>();
        typeface = Constants.getTypeface(context);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        newsContainer = view.findViewById(R.id.news_container);
        // Top padding of 11% of the width leaves room above the news for the icons. On a 1080 px
        // wide screen this is 1080 * 11 / 100 = 118 px. Multiplying before dividing keeps integer
        // division from truncating the fraction to 0, as 11 / 100 alone would.
        newsContainer.setPadding(0, screenWidth * 11 / 100, 0, 0);

        news_fab_settings = view.findViewById(R.id.news_fab_settings);
        // The settings button is hidden here, though it is still sized and styled below.
        news_fab_settings.setVisibility(View.GONE);
        headline = view.findViewById(R.id.headline);
        headline.setPadding(screenWidth * 5 / 100, 0, screenWidth * 5 / 100, screenWidth * 5 / 100);
        headline.setTypeface(Typeface.DEFAULT_BOLD);
        headline.setTextColor(Color.WHITE);
        headline.setVisibility(View.GONE);

        // A square 14% of the width, pinned to the bottom centre with a 5% margin on every side;
        // 151 px square on a 1080 px screen.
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
        leftRecy = view.findViewById(R.id.left_recyler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        leftRecy.setLayoutManager(linearLayoutManager);

        // Full-width bar pinned to the parent bottom, so the horizontal category list sits over
        // the lower edge of the layout.
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        leftRecy.setLayoutParams(barParams);
        leftRecy.setBackgroundColor(Color.parseColor("#99000000"));
        leftRecy.setHorizontalScrollBarEnabled(true);
        SettingsListNews topHeadlinesItem = new SettingsListNews();
        topHeadlinesItem.setName("Top Headlines");
        topHeadlinesItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.news_top, null));

        SettingsListNews businessItem = new SettingsListNews();
        businessItem.setName("Business");
        businessItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.news_business, null));

        SettingsListNews entertainmentItem = new SettingsListNews();
        entertainmentItem.setName("Entertainment");
        entertainmentItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.news_entertainment, null));

        SettingsListNews generalItem = new SettingsListNews();
        generalItem.setName("General");
        generalItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.news_general, null));

        SettingsListNews healthItem = new SettingsListNews();
        healthItem.setName("Health");
        healthItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.news_health, null));

        SettingsListNews scienceItem = new SettingsListNews();
        scienceItem.setName("Science");
        scienceItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.news_science, null));

        SettingsListNews sportsItem = new SettingsListNews();
        sportsItem.setName("Sports");
        sportsItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.news_sports, null));

        SettingsListNews technologyItem = new SettingsListNews();
        technologyItem.setName("Technology");
        technologyItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.news_science, null));

        Drawable country_icone = ResourcesCompat.getDrawable(getResources(), R.drawable.location, null);
        Drawable close_icone = ResourcesCompat.getDrawable(getResources(), R.drawable.close_icon, null);
        country_icon.setImageDrawable(country_icone);
        close_icon.setImageDrawable(close_icone);
        // Both icons align to the parent end and are 10% wide. The close icon has a 2% end margin
        // and the country icon 14%, so on a 1080 px screen they occupy 21 to 129 px and 151 to 259
        // px from the right edge, leaving a 22 px gap.
        RelativeLayout.LayoutParams countryIconParams = new RelativeLayout.LayoutParams(screenWidth * 10 / 100, screenWidth * 10 / 100);
        countryIconParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        countryIconParams.setMargins(0, 0, screenWidth * 14 / 100, 0);
        country_icon.setLayoutParams(countryIconParams);
        country_icon.setPadding(screenWidth / 100, screenWidth / 100, screenWidth / 100, screenWidth / 100);
        RelativeLayout.LayoutParams closeIconParams = new RelativeLayout.LayoutParams(screenWidth * 10 / 100, screenWidth * 10 / 100);
        closeIconParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        closeIconParams.setMargins(0, 0, screenWidth * 2 / 100, 0);
        close_icon.setLayoutParams(closeIconParams);
        close_icon.setPadding(screenWidth / 100, screenWidth / 100, screenWidth / 100, screenWidth / 100);
        GradientDrawable gd = new GradientDrawable();
        // Stroke width is 1/300 of the width, 3 px at 1080 px. The corner radius is 1080 * 3 / 100
        // = 32 px.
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
                // Closing is delegated to HomeFragment's static comeBack rather than done by this
                // fragment.
                HomeFragment.comeBack();
            }
        });

        settingsLists.add(topHeadlinesItem);
        settingsLists.add(businessItem);
        settingsLists.add(entertainmentItem);
        settingsLists.add(generalItem);
        settingsLists.add(healthItem);
        settingsLists.add(scienceItem);
        settingsLists.add(sportsItem);
        settingsLists.add(technologyItem);

        // The adapter keeps a reference to this same list rather than a copy of it.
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
            // A country is already saved, so news is loaded at once and the category bar is shown.
            redoNews(new BigNewsFragment(), "news_frag");
            leftRecy.setVisibility(View.VISIBLE);
        }
        return view;
    }


    /**
     * Replaces whatever fragment is in news_container with frag under the given tag. It does
     * nothing if the fragment is detached or has no context, because getChildFragmentManager and
     * the views need an attached fragment. Callers always pass a new BigNewsFragment, so each
     * category or country change builds the content from scratch.
     */
    void redoNews(final Fragment frag, final String tag) {
        if (isAdded() && context != null) {
            // The country name is appended directly after the words; with no name saved, the
            // default empty string leaves just "Top Headlines".
            headline.setText("Top Headlines" + sharedPreferences.getString(Constants.NEWS_COUNTRY_NAME, ""));
            fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.news_container, frag, tag);
            // commitAllowingStateLoss lets the swap go through even after the host's state has
            // been saved, for example when a delayed tap lands late. Such a change may then be
            // lost on restore instead of throwing.
            fragmentTransaction.commitAllowingStateLoss();
            mainlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a fresh dialog on each call, listing one tappable row per country. A tap saves the
     * choice, dismisses the dialog and reloads news. It also does nothing when the fragment is
     * detached.
     */
    void showCountries() {

        if (isAdded() && context != null) {
            final Dialog dialog = new Dialog(context);
            ScrollView scrollView = new ScrollView(context);
            final LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(screenWidth * 5 / 100, screenWidth * 5 / 100, screenWidth * 5 / 100, screenWidth * 5 / 100);
            layout.setBackgroundColor(Color.parseColor("#99000000"));
            // A ScrollView takes a single child, so every row goes into the vertical LinearLayout,
            // and that layout scrolls as one.
            dialog.setContentView(scrollView);
            scrollView.addView(layout);
            layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            // Entries are "countryCode//displayName"
            ArrayList<String> countries = new ArrayList<>();
            countries.add("ae//UAE");
            countries.add("ar//Argentina");
            countries.add("at//Austria");
            countries.add("au//Australia");
            countries.add("be//Belgium");
            countries.add("bg//Bulgaria");
            countries.add("br//Brazil");
            countries.add("ca//Canada");
            countries.add("ch//Switzerland");
            countries.add("cn//China");
            countries.add("co//Colombia");
            countries.add("cu//Cuba");
            countries.add("cz//Czech Republic");
            countries.add("de//Germany");
            countries.add("eg//Egypt");
            countries.add("fr//France");
            countries.add("gb//United Kingdom");
            countries.add("gr//Greece");
            countries.add("hk//HongKong");
            countries.add("hu//Hungary");
            countries.add("id//Indonesia");
            countries.add("ie//Ireland");
            countries.add("il//Israel");
            countries.add("in//India");
            countries.add("it//Italy");
            countries.add("jp//Japan");
            countries.add("kr//South Korea");
            countries.add("lt//Lithuania");
            countries.add("lv//Latvia");
            countries.add("ma//Morocco");
            countries.add("mx//Mexico");
            countries.add("my//Malaysia");
            countries.add("ng//Nigeria");
            countries.add("nl//Netherlands");
            countries.add("no//Norway");
            countries.add("nz//New Zealand");
            countries.add("ph//Philippines");
            countries.add("pl//Poland");
            countries.add("pt//Portugal");
            countries.add("ro//Romania");
            countries.add("rs//Serbia");
            countries.add("ru//Russia");
            countries.add("sa//Saudi Arabia");
            countries.add("se//Sweden");
            countries.add("sg//Singapore");
            countries.add("si//Slovenia");
            countries.add("sk//Slovakia");
            countries.add("th//Thailand");
            countries.add("tr//Turkey");
            countries.add("tw//Taiwan");
            countries.add("ua//Ukraine");
            countries.add("us//United States");
            countries.add("ve//Venezuela");
            countries.add("za//South Africa");
            // One TextView is made per entry, and each is added to the layout even if the entry
            // failed to parse.
            for (int i = 0; i < countries.size(); i++) {
                final TextView textView = new TextView(context);
                textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                textView.setTypeface(typeface);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.WHITE);
                textView.setPadding(0, 0, 0, screenWidth * 4 / 100);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.medium_size_text));
                // Splitting "gb//United Kingdom" on "//" gives code "gb" and name "United
                // Kingdom". An entry without exactly one separator gives a row with no text and no
                // click listener.
                final String[] countryParts = countries.get(i).split("//");
                if (countryParts.length == 2) {
                    final String code = countryParts[0];
                    final String countyName = countryParts[1];
                    textView.setText(countyName);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The source mode and country code are handed to Constants before
                            // dismiss is called, so the dismiss listener's empty-country check
                            // runs after the new code has been set. The display name goes to this
                            // fragment's own preferences editor.
                            Constants.setNewsSourceOrCountry(context, "COUNTRY");
                            Constants.setNewsCountry(context, code);
                            dialog.dismiss();
                            editor.putString(Constants.NEWS_COUNTRY_NAME, countyName);
                            editor.apply();
                            // Reloads with the new country and reveals the category bar that
                            // onCreateView hid when no country was saved.
                            redoNews(new BigNewsFragment(), "news_frag");
                            leftRecy.setVisibility(View.VISIBLE);
                        }
                    });
                }

                layout.addView(textView);
            }
            // The window is sized to 80% of each screen dimension, for example 864 x 1728 px on a
            // 1080 x 2160 display. Because the rows scroll, the list can be longer than that.
            if (dialog.getWindow() != null)
                dialog.getWindow().setLayout(screenWidth * 80 / 100, screenHeight * 80 / 100);
            // Runs on every dismissal, including back press or an outside tap. The reminder toast
            // appears only if a country has still not been set.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (Constants.getNewsCountry(context).equalsIgnoreCase(""))
                        Toast.makeText(context, "To View News. Select Country", Toast.LENGTH_SHORT).show();
                }
            });
            dialog.show();
        }
    }


    /**
     * Inner (non-static) adapter, so it reads and writes the fragment's selected_position,
     * typeface, screenWidth and newsCat directly and calls redoNews and showCountries.
     */
    public class QuickSettingsAdapter extends RecyclerView.Adapter<QuickSettingsAdapter.MyViewHolder> {

        private Context context;
        private List<SettingsListNews> categoryItems;

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Exactly one row is red at a time: the one whose position equals selected_position.
            // Every other row is reset to transparent, because recycled holders keep the
            // background they were last given.
            holder.itemView.setBackgroundColor(selected_position == position ? Color.RED : Color.TRANSPARENT);
            final SettingsListNews item = categoryItems.get(position);
            holder.categoryName.setText(item.getName());
            holder.imageView.setImageDrawable(item.getIcon());
            holder.categoryName.setTypeface(typeface);

            holder.singleList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Shrinks the tapped row to 90% as press feedback. The category change runs
                    // only after the 100 ms delay, once the row is restored to full size.
                    v.setScaleX(0.9f);
                    v.setScaleY(0.9f);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setScaleX(1.0f);
                            v.setScaleY(1.0f);

                            // Positions 0 to 7 follow the order of settingsLists. The list holds
                            // eight rows, so getItemCount is 8, and these are the indices a bound
                            // row can carry.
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
                            // Every category tap reloads news with a fresh BigNewsFragment, even
                            // when the same category is tapped again.
                            if (position != 8)
                                redoNews(new BigNewsFragment(), "news_frag");
                            // Redraws the previously selected row before updating the index, then
                            // the newly selected one. Both rows rebind, so the old highlight
                            // clears and the new one appears; tapping the selected row rebinds it
                            // twice.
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
            return categoryItems.size();
        }

        /**
         * Caches the row's views and sets their size and text style once per created holder, so
         * binding only has to set content.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView categoryName;
            public ImageView imageView;
            public RelativeLayout singleList;

            public MyViewHolder(View view) {
                super(view);


                categoryName = view.findViewById(R.id.text1);
                imageView = view.findViewById(R.id.icon1);
                // This looks up the item layout's own view with id mainlay, not the fragment's
                // mainlay field. It is the row's root container and takes the click listener.
                singleList = view.findViewById(R.id.mainlay);

                // The icon is 8% by 12% of the width, 86 x 129 px on a 1080 px screen, centred
                // with a 1% top margin.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth * 8 / 100, screenWidth * 12 / 100);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp.setMargins(0, screenWidth * 1 / 100, 0, 0);
                imageView.setLayoutParams(lp);
                singleList.setPadding(0, screenWidth * 1 / 100, screenWidth * 2 / 100, screenWidth * 1 / 100);
                categoryName.setPadding(0, 0, 0, 0);
                // The label is 16% of the width, 172 px at 1080 px. Longer names are cut to one
                // line ending in an ellipsis.
                RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(screenWidth * 16 / 100, RelativeLayout.LayoutParams.WRAP_CONTENT);
                labelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                labelParams.setMargins(0, 0, 0, 0);

                // Places the label below the icon. This depends on the icon having an id in the
                // item layout; getId returns View.NO_ID otherwise, and the rule has no effect.
                labelParams.addRule(RelativeLayout.BELOW, imageView.getId());
                categoryName.setGravity(Gravity.CENTER);
                categoryName.setMaxLines(1);
                categoryName.setEllipsize(TextUtils.TruncateAt.END);
                categoryName.setLayoutParams(labelParams);
                categoryName.setSingleLine(true);
                categoryName.setEllipsize(TextUtils.TruncateAt.END);
                categoryName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.small_size_text));
                categoryName.setShadowLayer(1, 1, 1, Color.BLACK);
                categoryName.setTextColor(Color.parseColor(Constants.WINDOW_DULL_WHITE));
                categoryName.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }

        public QuickSettingsAdapter(Context context, List<SettingsListNews> quickSettingsLists) {
            this.categoryItems = quickSettingsLists;
            this.context = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view to itself; the parent
            // is still passed so the layout's params are resolved against it.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.news_bottom_single, parent, false);
            return new MyViewHolder(itemView);
        }
    }
}
