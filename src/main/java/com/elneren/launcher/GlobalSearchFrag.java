/*
 * Provides the launcher's search panel: a text box whose input filters installed apps and phone
 * contacts, plus three buttons that hand the typed text to external map, store and web searches.
 * Each edit cancels a pending Timer and schedules a new one; after 150 ms of quiet it runs
 * showResult on the UI thread, which clears both result lists and calls searchitem to refill them
 * from allAppsList and the static allContactList. Contacts are read off the UI thread by
 * GetAllContactsSync through Contactlist into loadedContacts, then copied into allContactList in
 * onPostExecute. A local "contacts_broadcast" either reloads contacts or clears them, depending on
 * the contact-search setting and the READ_CONTACTS permission. While the box is empty, a
 * RecentSearchFragment is shown in place of the results.
 */
package com.elneren.launcher;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.elneren.MyTheme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class GlobalSearchFrag extends Fragment implements View.OnDragListener {

    /**
     * Set in onAttach and read by onCreate, both adapters, the receiver and the contacts task;
     * onCreate wraps it in requireNonNull, so it throws if onAttach has not run first.
     */
    Context context;
    /**
     * Pixel size of the display, read in onCreateView; nearly every size below is a percentage of
     * these, e.g. on a 1080 px wide screen 33% gives 356 px.
     */
    int screenWidth, screenHeight;
    ImageView button_1_img, button_2_img, button_3_img, search_icon;
    LinearLayout mainlay, search_container, search_buttons_lay, search_string_container,
            button_1, button_2, button_3, contacts_search_container,
            apps_search_container;
    TextView button_1_txt, button_2_txt, button_3_txt, search_string_text,
            apps_text, contacts_text;
    /**
     * Static, so it points at the edit box of the most recently created view; onCreateView
     * reassigns it each time.
     */
    public static CustomEditText search_edit;
    Typeface typeface;
    RelativeLayout search_lay;
    private static final int READ_CONTACTS_REQUEST = 112;
    HomeSearchAdapter homeSearchAdapter;
    /**
     * allAppsList is this view's searchable copy of the launcher app list with hidden packages
     * removed; applistitem is the current result list, held by HomeSearchAdapter by reference, so
     * clearing or adding to it and then notifying the adapter updates the rows.
     */
    ArrayList<PInfo> allAppsList, applistitem;
    RecyclerView apps_search_recylerview;
    /**
     * Debounce timer for typing; onTextChanged cancels it and afterTextChanged replaces it with a
     * fresh one.
     */
    private Timer timer;
    boolean isAppSearchEnabled = true;
    /**
     * Set true when contacts are loaded in onCreateView or by the broadcast receiver; searchitem
     * skips contacts while it is false.
     */
    public boolean isContactSearchEnabled = false;
    RecyclerView contacts_search_recylerview;
    ContactsAdapter contactsAdapter;
    /**
     * Static, so loaded contacts outlive a single fragment instance; it is filled only on the UI
     * thread in onPostExecute and emptied when contact search is found disabled.
     */
    public static ArrayList<ContactsSingle> allContactList = new ArrayList<ContactsSingle>();

    FragmentTransaction fragmentTransactionSearch;
    RelativeLayout recent_search_container;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // fragment, not just its view.
        LocalBroadcastManager.getInstance(Objects.requireNonNull(context)).registerReceiver(
                updateUiBroadcast, new IntentFilter("contacts_broadcast"));
    }

    /**
     * Reacts to "contacts_broadcast" by reloading contacts when the setting is on and permission
     * is granted, otherwise by emptying both contact lists and the visible row.
     */
    private BroadcastReceiver updateUiBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // When the setting is on but READ_CONTACTS has been revoked, both contact settings are
            // switched off so later checks see contact search as disabled.
            if (Constants.isContactSearchEnabled(context)) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    Constants.setContactSearchEnabled(context, false);
                    Constants.setContactRecentSearchEnabled(context, false);
                } else {
                    if (Constants.isContactSearchEnabled(context)) {
                        isContactSearchEnabled = true;
                        // Starts a new background load each time; the task publishes into
                        // allContactList when it finishes.
                        new GetAllContactsSync().execute();
                    }
                }
            } else {
                // Clearing the shared source and the displayed list together keeps an old contact
                // from reappearing at the next search.
                allContactListForRecyler.clear();
                allContactList.clear();
                if (contactsAdapter != null) {
                    contactsAdapter.notifyDataSetChanged();
                }
                Constants.setContactSearchEnabled(context, false);
                Constants.setContactRecentSearchEnabled(context, false);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.search_activity, container, false);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        typeface = Constants.getTypeface(context);

        allAppsList = new ArrayList<>();
        applistitem = new ArrayList<>();

        // The launcher's list may still be null if it has not loaded yet; then no apps are
        // searchable in this view.
        if (AllAppsFragment.allAppsList != null) {
            allAppsList.addAll(AllAppsFragment.allAppsList);
        }

        // Removes hidden packages, compared ignoring case, so "COM.X" in the app list is dropped
        // for a hidden entry "com.x"; the cost is hidden count times app count.
        ArrayList<String> hiddenList = new ArrayList<>();
        hiddenList.addAll(Constants.getHiddenAppsList(context));
        for (int i = 0; i < hiddenList.size(); i++) {
            // Iterator.remove is used so entries can be dropped while walking the list without a
            // ConcurrentModificationException.
            for (Iterator<PInfo> iterator = allAppsList.iterator(); iterator.hasNext(); ) {
                PInfo value = iterator.next();
                if (value.getPname().equalsIgnoreCase(hiddenList.get(i))) {
                    iterator.remove();
                }
            }
        }

        // Read once per view creation; a settings change takes effect the next time the view is
        // built.
        if (Constants.isAppSearchEnabled(context)) {
            isAppSearchEnabled = true;
        } else {
            isAppSearchEnabled = false;
        }

        search_icon = view.findViewById(R.id.search_icon);

        mainlay = view.findViewById(R.id.mainlay);
        // Tapping the background hides the keyboard at once and closes the top panel 200 ms later,
        // only if MainHome.dragTopLayout exists.
        mainlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(getActivity());
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MainHome.dragTopLayout != null) {
                            MainHome.dragTopLayout.closeTopView(true);
                        }
                    }
                }, 200);
            }
        });

        recent_search_container = view.findViewById(R.id.recent_search_container);
        search_container = view.findViewById(R.id.search_container);

        search_lay = view.findViewById(R.id.search_lay);
        search_edit = view.findViewById(R.id.search_edit);

        search_string_container = view.findViewById(R.id.search_string_container);
        search_string_text = view.findViewById(R.id.search_string_text);
        search_buttons_lay = view.findViewById(R.id.search_buttons_lay);

        search_string_container.setPadding(0, 0, 0, 0);
        // Top padding is 2% of the height, e.g. 38 px on a 1920 px screen.
        search_buttons_lay.setPadding(0, (2 * screenHeight) / 100, 0, 0);

        button_1 = view.findViewById(R.id.button_1);
        button_2 = view.findViewById(R.id.button_2);
        button_3 = view.findViewById(R.id.button_3);

        button_1_img = view.findViewById(R.id.button_1_img);
        button_2_img = view.findViewById(R.id.button_2_img);
        button_3_img = view.findViewById(R.id.button_3_img);

        button_1_txt = view.findViewById(R.id.button_1_txt);
        button_2_txt = view.findViewById(R.id.button_2_txt);
        button_3_txt = view.findViewById(R.id.button_3_txt);

        // Each button takes 33% of the width, so the three together use 99%: on a 1080 px screen
        // 356 px each, 1068 px in total.
        button_1.setLayoutParams(new LinearLayout.LayoutParams((33 *
                screenWidth) / 100, LinearLayout.LayoutParams.WRAP_CONTENT));
        button_2.setLayoutParams(new LinearLayout.LayoutParams((33 *
                screenWidth) / 100, LinearLayout.LayoutParams.WRAP_CONTENT));
        button_3.setLayoutParams(new LinearLayout.LayoutParams((33 *
                screenWidth) / 100, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Square icons at 8% of the width, e.g. 86 px on a 1080 px screen.
        button_1_img.setLayoutParams(new LinearLayout.LayoutParams
                ((8 * screenWidth) / 100, (8 * screenWidth) / 100));
        button_2_img.setLayoutParams(new LinearLayout.LayoutParams
                ((8 * screenWidth) / 100, (8 * screenWidth) / 100));
        button_3_img.setLayoutParams(new LinearLayout.LayoutParams
                ((8 * screenWidth) / 100, (8 * screenWidth) / 100));

        button_1_txt.setText(R.string.maps_str);
        button_2_txt.setText(R.string.play_store_str);
        button_3_txt.setText(R.string.google_str);

        button_1_txt.setTypeface(typeface);
        button_2_txt.setTypeface(typeface);
        button_3_txt.setTypeface(typeface);

        button_1_img.setImageResource(R.drawable.ic_map);
        button_2_img.setImageResource(R.drawable.ic_play_store);
        button_3_img.setImageResource(R.drawable.ic_google);

        contacts_search_container = view.findViewById(R.id.contact_search_container);
        contacts_text = view.findViewById(R.id.contacts_text);
        contacts_text.setTypeface(typeface);
        contacts_search_recylerview = view.findViewById(R.id.contacts_recyler_view);

        apps_search_container = view.findViewById(R.id.apps_search_container);
        apps_text = view.findViewById(R.id.apps_text);

        // The search bar is 9% of the screen height, e.g. 172 px on a 1920 px screen.
        LinearLayout.LayoutParams searchLayLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (9 * screenHeight / 100));
        search_lay.setLayoutParams(searchLayLp);

        // Search icon is a 6%-of-width square, centred vertically and inset 5% of the width from
        // the left.
        RelativeLayout.LayoutParams searchIconLp = new RelativeLayout.LayoutParams((6 * screenWidth / 100),
                6 * screenWidth / 100);
        searchIconLp.addRule(RelativeLayout.CENTER_VERTICAL);
        searchIconLp.setMargins(5 * screenWidth / 100, 0, 0, 0);
        search_icon.setLayoutParams(searchIconLp);

        search_edit.setHint(R.string.type_here_to_search);
        // These dark colours are overwritten by changeTheme at the end of onCreateView, which sets
        // both text and hint to WINDOW_DULL_WHITE.
        search_edit.setHintTextColor(Color.parseColor("#333333"));
        search_edit.setTextColor(Color.parseColor("#333333"));
        search_edit.setTypeface(typeface);
        search_edit.setGravity(Gravity.CENTER);
        search_edit.setCursorVisible(false);
        // Grows the bar vertically from zero to full height over 200 ms about its centre, with the
        // width left unchanged.
        scaleAnimate(search_lay, 1f, 1f, 0, 1f, 200);

        apps_search_recylerview = view.findViewById(R.id.apps_recyler_view);
        // The adapter keeps applistitem itself, not a copy, which is what lets showResult and
        // searchitem drive the rows.
        homeSearchAdapter = new HomeSearchAdapter(context, applistitem);
        RecyclerView.LayoutManager appsLayoutManager;
        apps_search_recylerview.setAdapter(homeSearchAdapter);
        appsLayoutManager = new LinearLayoutManager(context);
        apps_search_recylerview.setLayoutManager(appsLayoutManager);

        search_edit.addTextChangedListener(textWatcher);
        search_container.setPadding(2 * screenWidth / 100, 0, 2 * screenWidth / 100, screenHeight / 100);
        apps_text.setPadding(0, 2 * screenWidth / 100, 0, 2 * screenWidth / 100);
        contacts_text.setPadding(0, screenWidth / 100, 0, screenWidth / 100);
        apps_text.setTypeface(typeface);

        // Both result sections start hidden; searchitem shows them only when it finds matches.
        apps_search_container.setVisibility(View.GONE);
        contacts_search_container.setVisibility(View.GONE);
        contacts_text.setVisibility(View.GONE);

        // Same decision as the broadcast receiver: a revoked permission turns both contact
        // settings off and empties the lists, a granted one starts a background load.
        if (Constants.isContactSearchEnabled(context)) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                Constants.setContactSearchEnabled(context, false);
                Constants.setContactRecentSearchEnabled(context, false);
                allContactListForRecyler.clear();
                allContactList.clear();
            } else {
                if (Constants.isContactSearchEnabled(context)) {
                    isContactSearchEnabled = true;
                    // The task's onPostExecute notifies contactsAdapter, which is only assigned
                    // below; this works because onPostExecute is posted to the main thread and
                    // cannot run before onCreateView returns.
                    new GetAllContactsSync().execute();
                }
            }
        } else {
            allContactListForRecyler.clear();
            allContactList.clear();
            Constants.setContactSearchEnabled(context, false);
            Constants.setContactRecentSearchEnabled(context, false);
        }

        // Shows allContactListForRecyler, the filtered contacts, not the full allContactList.
        contactsAdapter = new ContactsAdapter(allContactListForRecyler);
        RecyclerView.LayoutManager mLayoutManager;
        contacts_search_recylerview.setAdapter(contactsAdapter);
        // Contacts appear as a single horizontal row of tiles.
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        contacts_search_recylerview.setLayoutManager(mLayoutManager);

        // Each button shrinks to 95% on tap, hides the keyboard, and 100 ms later restores its
        // size and starts the search; the text is read when the delay ends, not when tapped.
        button_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.setScaleX(0.95f);
                view.setScaleY(0.95f);

                Constants.hideKeyboard(getActivity());
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                        // Uri.encode escapes the query, so "pizza & pasta" becomes
                        // "pizza%20%26%20pasta" and cannot break the query string.
                        String uri = "http://maps.google.co.in/maps?q="
                                + Uri.encode(search_edit.getText().toString());
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        startActivity(intent);
                        // The raw, unencoded text is stored with a "//TAG_MAP" suffix marking
                        // which button made the search.
                        Constants.addToStringSearchedList(context, search_edit.getText().toString()
                                + "//TAG_MAP");
                    }
                }, 100);
            }
        });

        button_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.setScaleX(0.95f);
                view.setScaleY(0.95f);

                Constants.hideKeyboard(getActivity());
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                        // Unlike the map and web buttons, the store query is trimmed before
                        // encoding.
                        String query = Uri.encode(search_edit.getText().toString().trim());
                        // The market scheme is tried first; when no installed app handles it,
                        // ActivityNotFoundException sends the same query to the store's web search
                        // instead.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://search?q=" + query));
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/search?q=" + query));
                            startActivity(intent);
                        }
                        // The stored entry uses the untrimmed text even though the query sent was
                        // trimmed.
                        Constants.addToStringSearchedList(context, search_edit.getText().toString()
                                + "//TAG_PLAY");
                    }
                }, 100);
            }
        });

        button_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.setScaleX(0.95f);
                view.setScaleY(0.95f);

                Constants.hideKeyboard(getActivity());
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                        // Same encoding as the map button; the intent gets its data through
                        // setData rather than the constructor.
                        String query = "http://www.google.com/search?q="
                                + Uri.encode(search_edit.getText().toString());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(query));
                        startActivity(intent);

                        Constants.addToStringSearchedList(context, search_edit.getText().toString()
                                + "//TAG_GOOGLE");
                    }
                }, 100);
            }
        });
        // The "search for" row appears only when Constants.isSearchSugEnabled returns true;
        // afterTextChanged repeats this check on each non-empty edit.
        if (Constants.isSearchSugEnabled(context)) {
            search_string_container.setVisibility(View.VISIBLE);
        } else {
            search_string_container.setVisibility(View.GONE);
        }

        // Runs after the colours set above, so the theme's colours and search background win.
        changeTheme();

        // The box starts empty, so the recent-search child fragment is what fills the panel at
        // first.
        replaceRecentFragment(new RecentSearchFragment(), "RECENT_FRAG");

        return view;
    }

    /**
     * Applies the theme name from Constants to the search icon and box background, and uses the
     * fixed WINDOW_DULL_WHITE for text and hint.
     */
    void changeTheme() {
        String theme = Constants.getThemeName(context);
        search_edit.setTextColor(Color.parseColor(Constants.WINDOW_DULL_WHITE));
        search_edit.setHintTextColor(Color.parseColor(Constants.WINDOW_DULL_WHITE));
        search_icon.setImageDrawable(MyTheme.getSearchIcon(context, theme));
        search_edit.setBackground(MyTheme.getSearchBack(context, theme));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateUiBroadcast);
    }

    /**
     * Debounces typing: onTextChanged cancels any pending search and afterTextChanged schedules
     * one 150 ms ahead. Typing "m" at 0 ms and "a" at 80 ms cancels the first run and leaves one
     * search for "ma" at about 230 ms.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (timer != null) {
                // A cancelled Timer cannot take new tasks, which is why afterTextChanged creates a
                // new Timer every time.
                timer.cancel();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(final Editable s) {

            // Uses the untrimmed length, so a box of spaces still schedules a search; showResult
            // then hides the result sections.
            if (s.length() > 0) {
                if (Constants.isSearchSugEnabled(context)) {
                    search_string_container.setVisibility(View.VISIBLE);
                } else {
                    search_string_container.setVisibility(View.GONE);
                }
                // Shows the typed text in quotes after the search label.
                search_string_text.setText(getString(R.string.search_str) + "  \"" + s.toString() + "\"");
                // Recent searches are hidden while there is text and shown again when the box is
                // emptied.
                recent_search_container.setVisibility(View.GONE);

                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The timer fires on its own thread, but showResult changes views and
                        // adapters, so the work is posted to the UI thread; a fragment detached
                        // meanwhile has no activity and shows nothing.
                        Activity activity = getActivity();
                        if (activity != null) activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showResult();
                            }
                        });
                    }

                }, 150);

            } else if (s.length() == 0) {

                // An empty box restores the recent list and hides every result section.
                recent_search_container.setVisibility(View.VISIBLE);
                contacts_search_container.setVisibility(View.GONE);
                apps_search_container.setVisibility(View.GONE);
                search_string_container.setVisibility(View.GONE);
            }
        }
    };

    void showResult() {
        // Only the trimmed length decides whether to search; searchitem receives the untrimmed
        // text, so leading spaces become part of the match.
        int stringLen = search_edit.getText().toString().trim().length();
        // Both result lists are emptied before each search because searchitem only adds to them. A
        // query of only spaces leaves them empty and hides both sections.
        applistitem.clear();
        allContactListForRecyler.clear();
        homeSearchAdapter.notifyDataSetChanged();
        contactsAdapter.notifyDataSetChanged();
        if (stringLen > 0) {
            searchitem(search_edit.getText().toString());
        } else {
            apps_search_container.setVisibility(View.GONE);
            contacts_search_container.setVisibility(View.GONE);
        }
    }

    /**
     * Contacts matching the current query, in display order; ContactsAdapter renders this list
     * directly.
     */
    ArrayList<ContactsSingle> allContactListForRecyler = new ArrayList<ContactsSingle>();

    /**
     * Filters contacts first, then apps, into the two lists cleared by showResult, and shows each
     * section only when it has rows.
     */
    private void searchitem(String s) {
        if (isContactSearchEnabled) {
            for (ContactsSingle listitm : GlobalSearchFrag.allContactList) {
                contacts_search_container.setVisibility(View.VISIBLE);
                contacts_text.setVisibility(View.VISIBLE);
                // containsIgnoreCaseApp decides the match; ArrayList.remove drops an equal entry
                // if one is already in the list.
                if (containsIgnoreCaseApp(listitm.getCONTACT_NAME(), s)) {
                    allContactListForRecyler.add(listitm);
                } else {
                    allContactListForRecyler.remove(listitm);
                }
                if (this.allContactListForRecyler.isEmpty()) {
                    contacts_search_container.setVisibility(View.GONE);
                    contacts_text.setVisibility(View.GONE);
                } else {
                    // Collections.sort is stable, so three passes give a combined order in which
                    // the last key counts most: starred first, then most contacted, then name
                    // ignoring case. Zed(starred 1, 0 times), Amy(0, 5), Ben(0, 5), Cat(0, 9) end
                    // as Zed, Cat, Amy, Ben.
                    Collections.sort(allContactListForRecyler, new Comparator<ContactsSingle>() {
                        @Override
                        public int compare(ContactsSingle left, ContactsSingle right) {
                            return left.getCONTACT_NAME().compareToIgnoreCase(right.getCONTACT_NAME());
                        }
                    });
                    Collections.sort(allContactListForRecyler, new Comparator<ContactsSingle>() {
                        @Override
                        public int compare(ContactsSingle left, ContactsSingle right) {
                            // Comparing right against left gives descending order, so higher
                            // counts come first.
                            Long leftFrequency = (long) left.getTIMES_CONTACTED();
                            return Long.valueOf(right.getTIMES_CONTACTED()).compareTo(leftFrequency);
                        }
                    });
                    Collections.sort(allContactListForRecyler, new Comparator<ContactsSingle>() {
                        @Override
                        public int compare(ContactsSingle left, ContactsSingle right) {
                            Long leftStarred = (long) left.getSTARRED();
                            return Long.valueOf(right.getSTARRED()).compareTo(leftStarred);
                        }
                    });

                    // Queries of at most 3 characters, counted untrimmed, keep at most 5 contacts;
                    // subList(5, size).clear() removes the tail in place, so 8 matches for "jo"
                    // leave the first 5.
                    if (s.length() <= 3) {
                        if (allContactListForRecyler.size() > 5) {
                            allContactListForRecyler.subList(5, allContactListForRecyler.size()).clear();
                        }
                    }

                    contactsAdapter.notifyDataSetChanged();
                }
            }
        }

        // Apps whose name starts with the query come first; only when fewer than 4 are found does
        // a second pass add names that contain it anywhere, so for "ma" "Maps" precedes a name
        // that merely contains "ma".
        if (isAppSearchEnabled) {
            for (PInfo listitm : allAppsList) {
                if (applistitem.size() == 0) {
                    apps_search_container.setVisibility(View.GONE);
                }
                // Matching is on the whole display name ignoring case, unlike contacts, which
                // match word by word.
                if (listitm.getAppname().toLowerCase().startsWith(s.toLowerCase())) {
                    applistitem.add(listitm);
                }
                homeSearchAdapter.notifyDataSetChanged();
            }

            if (applistitem.size() < 4) {
                for (PInfo listitm : allAppsList) {
                    if (listitm.getAppname().toLowerCase().contains(s.toLowerCase())) {
                        // The entries are the same PInfo objects from allAppsList, so this finds
                        // first-pass matches and prevents a name that both starts with and
                        // contains the query from appearing twice.
                        if (!applistitem.contains(listitm)) {
                            applistitem.add(listitm);
                        }
                    }
                    homeSearchAdapter.notifyDataSetChanged();
                }
            }

            // The section is shown only after both passes, so a query with no app matches leaves
            // it hidden.
            if (applistitem.size() > 0) {
                apps_search_container.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Case-insensitive match of a search against a name split on single spaces; null on either
     * side gives false. Under 3 characters only the first word's prefix counts; from 3 on, any
     * word's prefix or any substring of the name does. For "John Smith": "sm" fails, "smi" and
     * "ohn" succeed.
     */
    public static boolean containsIgnoreCaseApp(String appNameOld, String strSearchOld) {
        if (appNameOld == null || strSearchOld == null) {
            return false;
        }
        String appName = appNameOld.toLowerCase();
        String strSearch = strSearchOld.toLowerCase();
        String[] appArray = appName.split(" ");
        // An empty search passes here, since every first word starts with ""; showResult never
        // calls the search with a blank query.
        if (strSearch.length() < 3) {
            if (appArray.length > 0) {
                if (appArray[0].startsWith(strSearch)) {
                    return true;
                }
            }
        } else {
            for (String aAppArray : appArray) {
                if (aAppArray.startsWith(strSearch)) {
                    return true;
                }
                if (strSearch.length() > 2) {
                    if (appName.contains(strSearch)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Builds one row per entry of the list it was given; sizes come from the outer screenWidth and
     * the font from the outer typeface.
     */
    public class HomeSearchAdapter extends RecyclerView.Adapter<HomeSearchAdapter.MyViewHolder> {
        private List<PInfo> appList;
        private Context context;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView appName;
            public ImageView imageView, arrowIcon;
            public LinearLayout singleList;

            public MyViewHolder(View view) {
                super(view);
                appName = view.findViewById(R.id.text1);
                imageView = view.findViewById(R.id.icon1);
                singleList = view.findViewById(R.id.mainlay);
                arrowIcon = view.findViewById(R.id.arrow_icon);

                // Icon is an 11%-of-width square, e.g. 118 px on a 1080 px screen, with 2% side
                // and 1% vertical margins.
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams
                        ((11 * screenWidth) / 100, (11 * screenWidth) / 100);
                iconParams.setMargins((2 * screenWidth) / 100, screenWidth / 100,
                        (2 * screenWidth) / 100, screenWidth / 100);
                imageView.setLayoutParams(iconParams);

                LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                appName.setLayoutParams(nameParams);
                appName.setEllipsize(TextUtils.TruncateAt.END);
                appName.setGravity(Gravity.CENTER);
                // Long names wrap to at most two lines and end with an ellipsis.
                appName.setMaxLines(2);
                appName.setPadding((3 * screenWidth) / 100, 0, screenWidth / 100, 0);

                // Each row is 90% by 14% of the width, e.g. 972 by 151 px on a 1080 px screen.
                LinearLayout.LayoutParams singleListParams = new LinearLayout.LayoutParams
                        ((90 * screenWidth) / 100, (14 * screenWidth) / 100);
                singleListParams.setMargins(screenWidth / 100, screenWidth / 100
                        , screenWidth / 100, screenWidth / 100);
                singleList.setLayoutParams(singleListParams);

                GradientDrawable gradientDrawable = new GradientDrawable();
                // A translucent black rounded rectangle, corner radius 2% of the width, behind
                // each row.
                gradientDrawable.setColor(Color.parseColor("#90000000"));
                gradientDrawable.setCornerRadius((2 * screenWidth) / 100);
                singleList.setBackground(gradientDrawable);

                RelativeLayout.LayoutParams iconAngleParams =
                        new RelativeLayout.LayoutParams((5 * screenWidth) / 100,
                                (5 * screenWidth) / 100);
                // The arrow sits at the end edge of its RelativeLayout, inset 3% of the width.
                iconAngleParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                iconAngleParams.setMargins(0, 0, (3 * screenWidth) / 100, 0);
                arrowIcon.setLayoutParams(iconAngleParams);
                arrowIcon.setAlpha(0.7f);

                appName.setTypeface(typeface);
            }
        }


        @Override
        public HomeSearchAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_search_single, parent, false);
            return new MyViewHolder(view);
        }

        public HomeSearchAdapter(Context context, List<PInfo> appList) {
            this.appList = appList;
            this.context = context;
        }

        @Override
        public void onBindViewHolder(HomeSearchAdapter.MyViewHolder holder, int position) {
            PInfo app = appList.get(position);
            holder.appName.setText(app.getAppname());
            // The icon is resolved from the package and launch name through the icon pack string
            // Constants.getIconPackStr returns at bind time.
            Drawable appIconDrawable = Constants.getAppIcon(context, app.getPname(),
                    app.getLaunchName(), Constants.getIconPackStr(context));
            holder.imageView.setImageDrawable(appIconDrawable);

            // A new listener and GestureDetector are built on each bind, so a recycled row always
            // acts on the app it currently shows.
            GestureSwipeListenerApps gestureSwipeListenerApps = new GestureSwipeListenerApps(
                    context, holder.singleList, app.getPname(), app.getLaunchName());
            final GestureDetector gestureDetector = new GestureDetector(context, gestureSwipeListenerApps);
            holder.singleList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View view, MotionEvent motionEvent) {
                    gestureDetector.onTouchEvent(motionEvent);
                    // Returning true claims every touch for the row; taps, double-taps and long
                    // presses come only from the detector.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return appList.size();
        }
    }

    /**
     * Scales a view about its centre (pivot 0.5 of its own size on both axes) for the given
     * milliseconds; fillAfter with fillEnabled keeps the end scale once the animation finishes.
     */
    public static void scaleAnimate(View targetView, float startX, float endX,
                                    float startY, float endY, int time) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(startX,
                endX, startY, endY, ScaleAnimation.RELATIVE_TO_SELF,
                0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(time);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setFillEnabled(true);
        targetView.startAnimation(scaleAnimation);
    }

    /**
     * Renders contacts as fixed-size tiles from the list passed in, here allContactListForRecyler.
     */
    public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.MyViewHolder> {

        private List<ContactsSingle> contactsSingles;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public ImageView contactIcon;
            public LinearLayout singleList;
            public RelativeLayout containerLay;

            public MyViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.app_name);
                contactIcon = view.findViewById(R.id.app_icon);
                singleList = view.findViewById(R.id.singlelist);
                containerLay = view.findViewById(R.id.containerlay);

                // Photo is an 11%-of-width square with a 2% top margin.
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams
                        ((11 * screenWidth) / 100, (11 * screenWidth) / 100);
                iconParams.setMargins(0, (2 * screenWidth) / 100,
                        0, 0);
                contactIcon.setLayoutParams(iconParams);

                // Name is 17% of the width inside a 22% by 20% tile, e.g. 183 px in a 237 by 216
                // px tile on a 1080 px screen.
                LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams
                        ((17 * screenWidth) / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
                name.setLayoutParams(nameParams);
                name.setPadding(screenWidth / 100, screenWidth / 100, screenWidth / 100, screenWidth / 100);

                LinearLayout.LayoutParams singleListParams = new LinearLayout.LayoutParams
                        ((22 * screenWidth) / 100, (20 * screenWidth) / 100);
                singleListParams.setMargins(screenWidth / 100, screenWidth / 100,
                        screenWidth / 100, screenWidth / 100);
                singleList.setLayoutParams(singleListParams);

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.parseColor("#90000000"));
                gradientDrawable.setCornerRadius((2 * screenWidth) / 100);
                singleList.setBackground(gradientDrawable);
                singleList.setGravity(Gravity.CENTER);

                name.setTypeface(typeface);
            }
        }


        @Override
        public ContactsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.contacts_single, parent, false);
            return new MyViewHolder(view);
        }

        public ContactsAdapter(List<ContactsSingle> contactsSingles) {
            this.contactsSingles = contactsSingles;
        }

        @Override
        public void onBindViewHolder(final ContactsAdapter.MyViewHolder holder, int position) {
            final ContactsSingle contactsSingle = contactsSingles.get(position);
            holder.name.setText(contactsSingle.getCONTACT_NAME());
            String uri = contactsSingle.getCONTACT_IMAGE();

            // A null thumbnail URI shows the anonymous placeholder; otherwise Glide loads the URI
            // as a bitmap and setResource wraps it in a circular RoundedBitmapDrawable.
            if (uri == null) {
                holder.contactIcon.setImageResource(R.drawable.contact_anonymous);
            } else {
                // The adapter has no context field of its own, so this is the fragment's context
                // from onAttach.
                Glide.with(context)
                        .load(uri).asBitmap()
                        .into(new BitmapImageViewTarget(holder.contactIcon) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                holder.contactIcon.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }

            holder.name.setTextColor(Color.parseColor(Constants.WINDOW_DULL_WHITE));
            // A tap shrinks the tile to 90%, hides the keyboard, and after 100 ms opens the
            // contact and records its ID in the recent contacts list.
            holder.singleList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    view.setScaleX(0.9f);
                    view.setScaleY(0.9f);

                    Constants.hideKeyboard(getActivity());
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            view.setScaleX(1f);
                            view.setScaleY(1f);
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                long contactId = contactsSingle.getCONTACT_ID();
                                // The contact ID is appended as the last path segment of the
                                // contacts content URI, e.g. ID 42 becomes ".../contacts/42".
                                Uri selectedContactUri = Uri.withAppendedPath(
                                        ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId));
                                intent.setData(selectedContactUri);
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                            // Runs after the try block, so the ID is recorded even if no activity
                            // could be started.
                            Constants.addToRecentContactList(context,contactsSingle.getCONTACT_ID() + "");
                        }
                    }, 100);
                }
            });
        }

        @Override
        public int getItemCount() {
            return contactsSingles.size();
        }
    }

    /**
     * Per-row gesture handler that keeps the row's view, package name and launch name for
     * launching the app or showing its popup.
     */
    public class GestureSwipeListenerApps
            extends GestureDetector.SimpleOnGestureListener {
        final Context myContext;
        View view;
        String pName, lName;

        public GestureSwipeListenerApps(Context context, View view, String pname, String lname) {
            this.myContext = context;
            this.view = view;
            this.pName = pname;
            this.lName = lname;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onFling(final MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            // Returning false leaves flings unhandled.
            return false;
        }

        /**
         * Fires only once a double-tap has been ruled out; fades the row to 0.7 over 50 ms, then
         * restores it, stores "package//launch name" in recent apps, launches the app and closes
         * the top panel if it exists.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {

            view.animate().alpha(0.7f).withEndAction(new Runnable() {
                public void run() {
                    view.setAlpha(1f);
                    Constants.hideKeyboard(getActivity());

                    Constants.addToRecentAppsList(context, pName + "//" + lName);
                    LaunchApp.launcheActivity(context, pName, lName);
                    if (MainHome.dragTopLayout != null) {
                        MainHome.dragTopLayout.closeTopView(true);
                    }
                }
            }).setDuration(50);
            return super.onSingleTapConfirmed(motionEvent);
        }

        /**
         * Shrinks the row to 90% and back, then opens the app popup at the raw screen coordinates
         * of the tap; the popup is skipped when the fragment has no activity.
         */
        @Override
        public boolean onDoubleTap(final MotionEvent e) {

            view.animate().scaleX(.9f).setDuration(300);
            view.animate().scaleY(.9f).withEndAction(new Runnable() {
                public void run() {
                    view.animate().scaleX(1).setDuration(100);
                    view.animate().scaleY(1).setDuration(100);

                    if (getActivity() != null) {
                        MyPopUpWindow.showPopApp(getActivity(), view, view.getId(),
                                e.getRawX(), e.getRawY(), pName, lName, false);
                    }
                }
            }).setDuration(100);
            return super.onDoubleTap(e);
        }

        /**
         * Same popup as a double-tap, shown at once without the shrink animation.
         */
        @Override
        public void onLongPress(final MotionEvent e) {
            super.onLongPress(e);
            if (getActivity() != null) {
                MyPopUpWindow.showPopApp(getActivity(), view, view.getId(),
                        e.getRawX(), e.getRawY(), pName, lName, false);
            }
        }
    }

    /**
     * Runs on the AsyncTask worker thread. It reads the contacts provider into loadedContacts, with
     * the user profile first and then contacts that have a phone number; GetAllContactsSync puts
     * them into the shared static allContactList on the UI thread, where searches read it.
     */
    public void Contactlist(Context context) {
        // The list is static and created non-null, so this check passes unless something sets it
        // to null.
        if (allContactList != null) {
            ArrayList<ContactsSingle> contacts = new ArrayList<ContactsSingle>();
            Log.e("contanct method called", "=======================");

            try {
                Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
                        null, null, "IS_USER_PROFILE DESC,HAS_PHONE_NUMBER DESC");

                // Column indexes are looked up once, before the loop, instead of per row.
                int DISPLAY_NAMEIndex = cursor
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                int PHOTO_THUMB_URIIndex = cursor
                        .getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI);
                int _IDIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                int STARREDIndex = cursor.getColumnIndex(ContactsContract.Contacts.STARRED);
                int TIMES_CONTACTEDIndex = cursor.getColumnIndex(ContactsContract.Contacts.TIMES_CONTACTED);

                while (cursor.moveToNext()) {
                    ContactsSingle contactsSingle = new ContactsSingle();

                    // Each cursor row becomes one ContactsSingle with its ID, name, thumbnail URI,
                    // starred flag and contact count.
                    contactsSingle.setCONTACT_ID(cursor.getLong(_IDIndex));
                    contactsSingle.setCONTACT_NAME(cursor.getString(DISPLAY_NAMEIndex));
                    contactsSingle.setCONTACT_IMAGE(cursor.getString(PHOTO_THUMB_URIIndex));
                    contactsSingle.setSTARRED(cursor.getInt(STARREDIndex));
                    contactsSingle.setTIMES_CONTACTED(cursor.getInt(TIMES_CONTACTEDIndex));

                    contacts.add(contactsSingle);
                }

                cursor.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // A fresh list is handed over by reference; AsyncTask makes it visible to
            // onPostExecute, which runs after doInBackground returns.
            loadedContacts = contacts;
        }
    }

    /**
     * Hand-off slot between the background load and onPostExecute; only the background thread
     * writes it and only the UI thread reads it.
     */
    ArrayList<ContactsSingle> loadedContacts = new ArrayList<ContactsSingle>();


    /**
     * Hides the soft keyboard for the focused view; with nothing focused, a new unattached View is
     * used so getWindowToken still has an object to call.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            currentFocus = new View(activity);
        }
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    currentFocus.getWindowToken(), 0);
        }
    }

    //===========calling contact thread==============//
    public class GetAllContactsSync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Does the provider read off the UI thread; the String result is always null.
            Contactlist(context);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            // Replaces the shared list's contents in place, so every holder of allContactList sees
            // the new data; the displayed results change only at the next search, since
            // contactsAdapter shows the filtered list.
            allContactList.clear();
            allContactList.addAll(loadedContacts);
            contactsAdapter.notifyDataSetChanged();

        }
    }
    //===========calling contact thread end==============//

    void replaceRecentFragment(Fragment fragment, String tag) {
        // Child views are removed before the transaction; commitAllowingStateLoss lets the replace
        // run even after state is saved, at the cost of the change not being restored.
        recent_search_container.removeAllViews();
        fragmentTransactionSearch = getChildFragmentManager().beginTransaction();
        fragmentTransactionSearch.replace(R.id.recent_search_container, fragment, tag);
        fragmentTransactionSearch.commitAllowingStateLoss();
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        return false;
    }

    /**
     * Drag shadow drawn as an enlarged copy of the dragged view, centred on the touch point.
     */
    private static class MyDragShadowBuilder extends View.DragShadowBuilder {
        private Point mShadowSize;

        public MyDragShadowBuilder(View v) {
            super(v);
        }

        // Defines a callback that sends the drag shadow dimensions and touch point back to the
        // system.
        @Override
        public void onProvideShadowMetrics(Point size, Point touch) {
            int width, height;

            // The shadow is larger than the view by a third of the view's width on each axis
            width = getView().getWidth() + getView().getWidth() / 3;
            // A 90 by 120 px view gives a 120 by 150 px shadow, both sides growing by 90 / 3 = 30
            // px, with the touch point at (60, 75).
            height = getView().getHeight() + getView().getWidth() / 3;

            size.set(width, height);
            // Kept so onDrawShadow can scale to the same size; the system calls
            // onProvideShadowMetrics before onDrawShadow.
            mShadowSize = size;

            // Set the shadow image's touch point to be at the center of the image.
            touch.set(width / 2, height / 2);
        }

        // Defines a callback that draws the drag shadow in a Canvas that the system constructs
        // from the dimensions passed in onProvideShadowMetrics.
        @Override
        public void onDrawShadow(Canvas canvas) {

            // Scales the view up to the shadow size set in onProvideShadowMetrics().
            canvas.scale(
                    (float) mShadowSize.x / getView().getWidth(),
                    (float) mShadowSize.y / getView().getHeight());
            // For the 90 by 120 px example the canvas scales by 120 / 90 ≈ 1.33 and 150 / 120 =
            // 1.25 before the view draws itself.
            getView().draw(canvas);
        }
    }
}
