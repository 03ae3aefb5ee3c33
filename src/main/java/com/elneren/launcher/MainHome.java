/*
 * Builds the home screen from child fragments: a fixed home fragment in the centre, plus top and
 * bottom fragments taken from Constants for positions 0 and 4. The top and bottom containers are
 * filled only when a local "load_main_home" broadcast arrives. The receiver for it is registered
 * in onCreate and unregistered in onDestroy. The drag-top panel starts closed. Expanding it
 * focuses the global search field, sends the recent-search reload and search messages, and fakes a
 * tap. Collapsing it clears the text and hides the recent-search layout.
 */
package com.elneren.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import github.chenupt.dragtoplayout.DragTopLayout;

import java.util.Objects;

public class MainHome extends Fragment {
    private BroadcastReceiver updateUiBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (context != null) {
                // getChildFragmentManager throws once the fragment is detached, so broadcasts that
                // arrive outside the attached window are ignored.
                if (isAdded()) {
                    loadBottomContainer();
                    loadTopContainer();
                }
            }
        }
    };
    RelativeLayout center_view, bottom_view;
    /**
     * Static and reassigned in every onCreateView, so other classes reach the panels of the most
     * recently created view.
     */
    public static SlidingUpPanelLayout sliding_panel;
    public static DragTopLayout dragTopLayout;
    Context context;
    RelativeLayout top_drag_view, bottom_main_view;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on onAttach having stored the context, which the fragment lifecycle guarantees
        // happens before onCreate.
        LocalBroadcastManager.getInstance(Objects.requireNonNull(context))
                .registerReceiver(updateUiBroadcast,
                        new IntentFilter("load_main_home"));

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateUiBroadcast);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.main_home, container, false);
        sliding_panel = view.findViewById(R.id.sliding_panel);
        top_drag_view = view.findViewById(R.id.top_drag_view);
        center_view = view.findViewById(R.id.center_view);
        bottom_view = view.findViewById(R.id.bottom_view);
        dragTopLayout = view.findViewById(R.id.dragtoplay);
        bottom_main_view = view.findViewById(R.id.bottom_main_view);
        // Ensures the search panel starts hidden whenever the view is (re)created.
        dragTopLayout.closeTopView(true);

        loadCentreView();
        dragTopLayout.listener(new DragTopLayout.PanelListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onSliding(float ratio) {

            }

            @Override
            public void onPanelStateChanged(DragTopLayout.PanelState panelState) {

                if (panelState == DragTopLayout.PanelState.EXPANDED) {
                    // search_edit is a static field owned by GlobalSearchFrag and may still be
                    // null. Without this check, expanding before that fragment sets it would
                    // throw.
                    if (GlobalSearchFrag.search_edit != null) {
                        GlobalSearchFrag.search_edit.requestFocus();
                        MyLocalBroad.reloadRecentFrag(context);
                        Constants.sendMessageGlobalSearch(context);

                        // Simulate a tap on the search field so the keyboard opens
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Sends a synthetic ACTION_DOWN then ACTION_UP at (0,0) in the
                                // view's coordinates, 200 ms after expansion, both stamped with
                                // the current uptime.
                                GlobalSearchFrag.search_edit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                                GlobalSearchFrag.search_edit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                            }
                        }, 200);

                    }
                } else if (panelState == DragTopLayout.PanelState.COLLAPSED) {
                    if (GlobalSearchFrag.search_edit != null) {
                        // Empties the query on collapse so the next expansion starts with a blank
                        // field.
                        GlobalSearchFrag.search_edit.setText("");
                    }
                    // Alpha 0 hides the recent-search layout visually while leaving it in the
                    // layout.
                    if (RecentSearchFragment.mainlay != null) {
                        RecentSearchFragment.mainlay.setAlpha(0);
                    }

                }
            }
        });


        return view;

    }


    void loadCentreView() {
        // Clears the container's current views; the new fragment replaces one restored there.
        center_view.removeAllViews();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        HomeFragment homeFragment = new HomeFragment();
        // The "centre_view" tag lets the child manager find this fragment later.
        // commitAllowingStateLoss allows the commit even after state is saved, at the cost of
        // losing it on restore.
        fragmentTransaction.replace(R.id.center_view, homeFragment, "centre_view");
        fragmentTransaction.commitAllowingStateLoss();

    }

    void loadBottomContainer() {
        bottom_main_view.removeAllViews();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Whatever Constants maps to position 4 becomes the bottom content, replacing any fragment
        // already in that container.
        Fragment bottomFragment = Constants.getFragmentForPosition(context, 4);
        fragmentTransaction.replace(R.id.bottom_main_view, bottomFragment, "bottom_view");
        fragmentTransaction.commitAllowingStateLoss();
    }

    void loadTopContainer() {
        top_drag_view.removeAllViews();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Position 0 supplies the fragment shown inside the drag-down top panel, which hosts the
        // search UI opened on expansion.
        Fragment topFragment = Constants.getFragmentForPosition(context, 0);
        fragmentTransaction.replace(R.id.top_drag_view, topFragment, "top_view");
        fragmentTransaction.commitAllowingStateLoss();
    }
}
