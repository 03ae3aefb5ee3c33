/*
 * Hosts the launcher's home pager and keeps it current. onCreate registers a local all_apps_load
 * receiver and a package change receiver, stores a default page order on first start, and applies
 * the saved page transition. It then calls reloadApp, which builds three fragments from
 * Constants.getFragmentForPosition, puts a fresh adapter on the static viewPager, opens the middle
 * page and ties the background shade to scrolling. The battery receiver lives from onStart to
 * onStop, the other two until onDestroy. As a drag listener it slides still views toward a dragged
 * view and back.
 */
package com.elneren.launcher;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.ToxicBakery.viewpager.transforms.AccordionTransformer;
import com.ToxicBakery.viewpager.transforms.BackgroundToForegroundTransformer;
import com.ToxicBakery.viewpager.transforms.CubeInTransformer;
import com.ToxicBakery.viewpager.transforms.CubeOutTransformer;
import com.ToxicBakery.viewpager.transforms.DefaultTransformer;
import com.ToxicBakery.viewpager.transforms.DepthPageTransformer;
import com.ToxicBakery.viewpager.transforms.FlipHorizontalTransformer;
import com.ToxicBakery.viewpager.transforms.FlipVerticalTransformer;
import com.ToxicBakery.viewpager.transforms.ForegroundToBackgroundTransformer;
import com.ToxicBakery.viewpager.transforms.RotateDownTransformer;
import com.ToxicBakery.viewpager.transforms.RotateUpTransformer;
import com.ToxicBakery.viewpager.transforms.ScaleInOutTransformer;
import com.ToxicBakery.viewpager.transforms.StackTransformer;
import com.ToxicBakery.viewpager.transforms.TabletTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomInTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomOutSlideTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomOutTransformer;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Objects;

public class MainActivity extends FragmentActivity implements View.OnDragListener {
    MyAdapter myAdapter;
    Context context;
    ArrayList<Fragment> fragmentsList;
    AppListener AppListener;
    ConstraintLayout mainlay;
    BatteryBroadcastReciever mReceiver;
    /**
     * Static so that the static checkViewPagerTransform can reach the pager; each onCreate
     * overwrites it with the new activity's pager.
     */
    public static ViewPager viewPager;
    Animation translateAnimation;
    /**
     * Index i here must name the class at index i of TRANSFORM_CLASSES, as CubeInTransformer is
     * entry 3 in both. DrawerTransformer, at index 17, lies past the 17 classes (0 to 16), so it
     * can be saved but is never applied.
     */
    public static String[] homeSlidingEffectsName = {
            "DefaultTransformer",
            "AccordionTransformer",
            "BackgroundToForegroundTransformer",
            "CubeInTransformer",
            "CubeOutTransformer",
            "DepthPageTransformer",
            "FlipHorizontalTransformer",
            "FlipVerticalTransformer",
            "ForegroundToBackgroundTransformer",
            "RotateDownTransformer",
            "RotateUpTransformer",
            "ScaleInOutTransformer",
            "StackTransformer",
            "TabletTransformer",
            "ZoomInTransformer",
            "ZoomOutSlideTransformer",
            "ZoomOutTransformer",
            "DrawerTransformer"
    };

    /**
     * Built in the same order as homeSlidingEffectsName; reordering one list without the other
     * applies the wrong transition.
     */
    public static final ArrayList<TransformerItem> TRANSFORM_CLASSES;

    static {
        TRANSFORM_CLASSES = new ArrayList<>();
        TRANSFORM_CLASSES.add(new TransformerItem(DefaultTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(AccordionTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(BackgroundToForegroundTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(CubeInTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(CubeOutTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(DepthPageTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(FlipHorizontalTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(FlipVerticalTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(ForegroundToBackgroundTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(RotateDownTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(RotateUpTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(ScaleInOutTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(StackTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(TabletTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(ZoomInTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(ZoomOutSlideTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(ZoomOutTransformer.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // setSoftInputMode replaces the whole mode, so this second call is the one in effect: the
        // keyboard is hidden on entry and the window is never resized or panned for it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setContentView(R.layout.activity_main);

        // Paired with the unregister in onDestroy; a local all_apps_load broadcast rebuilds the
        // pages through reloadApp.
        LocalBroadcastManager.getInstance(Objects.requireNonNull(context)).registerReceiver(updateUiBroadcast, new IntentFilter("all_apps_load"));


        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        getWindow().setStatusBarColor(Color.BLACK);
        getWindow().setNavigationBarColor(Color.BLACK);

        mainlay = findViewById(R.id.mainlay);


        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        AppListener = new AppListener();
        registerReceiver(AppListener, filter);

        // Only created here; it is registered in onStart and unregistered in onStop, so battery
        // updates arrive while the activity is visible.
        mReceiver = new BatteryBroadcastReciever();

        fragmentsList = new ArrayList<>();
        ArrayHelper arrayHelper = new ArrayHelper(context);
        final ArrayList<String> pageManager = arrayHelper.getArray("PAGE_MANAGER");
        // Default page order on first start
        if (pageManager.size() == 0) {
            pageManager.add(PageManagerActivity.SEARCH_PAGE);
            pageManager.add(PageManagerActivity.WIDGET_PAGE);
            pageManager.add(PageManagerActivity.HOME_PAGE);
            pageManager.add(PageManagerActivity.ALL_APPS_PAGE);
            pageManager.add(PageManagerActivity.CATEGORY_PAGE);
            // Saving here means the next start reads these five back and skips this branch.
            arrayHelper.saveArray("PAGE_MANAGER", pageManager);
        }

        viewPager = findViewById(R.id.view_pager);
        // Must follow the viewPager assignment above, since the static method works on that field.
        checkViewPagerTransform(context);

        reloadApp();

    }

    /**
     * Reads HOME_SLIDING from the MYPREF preferences and compares it with each name, ignoring
     * case. On a match, the class at the same index is instantiated and set on the pager. With
     * nothing saved, no name matches and the pager keeps its current transformer. Instantiation
     * failures are only logged.
     */
    public static void checkViewPagerTransform(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.MYPREF, Context.MODE_PRIVATE);

        for (int i = 0; i < homeSlidingEffectsName.length; i++) {
            // Names without a matching transformer class are ignored
            if (i < TRANSFORM_CLASSES.size()
                    && sharedPreferences.getString(Constants.HOME_SLIDING, "").equalsIgnoreCase(homeSlidingEffectsName[i])) {

                try {
                    Class<? extends ViewPager.PageTransformer> clazz = TRANSFORM_CLASSES.get(i).clazz;
                    // newInstance needs an accessible no-argument constructor; otherwise one of
                    // the two exceptions below is thrown and logged.
                    ViewPager.PageTransformer instance = clazz.newInstance();
                    viewPager.setPageTransformer(false, instance);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    private BroadcastReceiver updateUiBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            reloadApp();
        }
    };

    /**
     * Rebuilds the pages by refilling the list with fragments for positions 1, 2 and 3, detaching
     * the old adapter and setting a new one, and showing page index 1. With an offscreen limit of
     * 3, all three pages stay alive. backGroundDullNess then swaps in a new animator and page
     * listener.
     */
    void reloadApp() {

        fragmentsList.clear();
        fragmentsList.add(Constants.getFragmentForPosition(context, 1));
        fragmentsList.add(Constants.getFragmentForPosition(context, 2));
        fragmentsList.add(Constants.getFragmentForPosition(context, 3));


        viewPager.removeAllViews();
        // Dropping the old adapter before setting the new one makes the pager discard its current
        // pages.
        viewPager.setAdapter(null);
        myAdapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myAdapter);
        viewPager.setCurrentItem(1);
        viewPager.setOffscreenPageLimit(3);
        changeTheme();
        backGroundDullNess();


    }

    /**
     * Used only as a color lookup: it is never started, and the page listener seeks it with
     * setCurrentPlayTime.
     */
    ValueAnimator backColorAnimation;

    // The pager background darkness follows the scroll position between pages
    void backGroundDullNess() {
        // Three keyframes run dark, then light, then dark again (alpha 0x90, 0x30, 0x90). They are
        // spread over a very long duration so that play time can stand in for scroll position.
        backColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
                Color.parseColor("#90000000"),
                Color.parseColor("#30000000"),
                Color.parseColor("#90000000")
        );
        backColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                viewPager.setBackgroundColor((int) animator.getAnimatedValue());
            }

        });
        backColorAnimation.setDuration(20000000000L);

        // Each reload sets the listener anew instead of adding one more.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Play time is (position + offset) × 1e10 ms against a 2e10 ms duration. Page 0
                // gives 0, the dark start; page 1 gives 1e10, exactly half, the light middle
                // keyframe; page 2 gives 2e10, dark again. In between, the color follows the
                // animator's interpolation.
                backColorAnimation.setCurrentPlayTime((long) ((position + positionOffset) * 10000000000f));
            }

            @Override
            public void onPageSelected(int position) {
                // Every page selection calls HomeFragment.updateTime.
                HomeFragment.updateTime(context);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    void changeTheme() {
    }


    /**
     * Reads fragmentsList directly, so its count and pages follow whatever reloadApp last put
     * there.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager treat every page as gone on each data change and
            // create it again from getItem.
            return POSITION_NONE;
        }
    }

    /**
     * Tags are matched with ==, which works when they were set from these same string literals,
     * because Java interns them. Entering a still_view while a drag_view is dragged slides the
     * still view onto the dragged view's spot, and leaving slides it back. When the drag ends, the
     * dragged view is shown again and retagged still_view. Returning true keeps this listener
     * receiving the rest of the drag.
     */
    @Override
    public boolean onDrag(View receivingView, DragEvent dragEvent) {
        // The local state is the view being dragged; receivingView is the view receiving this
        // event.
        View draggedView = (View) dragEvent.getLocalState();

        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:

                break;

            case DragEvent.ACTION_DRAG_ENTERED:
                if (receivingView.getTag() == "still_view" && draggedView.getTag() == "drag_view") {
                    gotoDraggedViewLocation(draggedView, draggedView, receivingView);
                }
                break;

            case DragEvent.ACTION_DRAG_EXITED:
                if (receivingView.getTag() == "still_view" && draggedView.getTag() == "drag_view") {
                    comeBackToStillView(draggedView, draggedView, receivingView);
                }
                break;

            case DragEvent.ACTION_DROP:
                Toast.makeText(this, "action drop", Toast.LENGTH_SHORT).show();
                break;
            case DragEvent.ACTION_DRAG_ENDED:


                // Posted so the change runs on the view's thread after the current drag event has
                // been handled.
                draggedView.post(new Runnable() {
                    @Override
                    public void run() {
                        draggedView.setVisibility(View.VISIBLE);
                        draggedView.setTag("still_view");
                    }
                });


            default:
                break;
        }
        return true;
    }

    /**
     * Both call sites pass the dragged view as source and original, but for any arguments
     * sourceView's position cancels out. The end offset is (oldX - sourceX) - (newX - sourceX) =
     * oldX - newX, and likewise for Y, so targetView moves from its place onto originalView's
     * place. With the dragged view at (100, 400) and the target at (300, 400), it slides by (-200,
     * 0) in 200 ms and stays there through fill-after.
     */
    void gotoDraggedViewLocation(View sourceView, View originalView, View targetView) {

        int[] originalViewlocation_1 = new int[2];
        originalView.getLocationInWindow(originalViewlocation_1);
        int oldX = originalViewlocation_1[0];
        int oldY = originalViewlocation_1[1];

        int[] sourceViewlocation_1 = new int[2];
        sourceView.getLocationInWindow(sourceViewlocation_1);
        int sourceViewX_1 = sourceViewlocation_1[0];
        int sourceViewY_1 = sourceViewlocation_1[1];


        int[] targetViewlocation = new int[2];
        targetView.getLocationInWindow(targetViewlocation);
        int newX = targetViewlocation[0];
        int newY = targetViewlocation[1];

        int[] sourceViewlocation_21 = new int[2];
        sourceView.getLocationInWindow(sourceViewlocation_21);
        int sourceViewX = sourceViewlocation_21[0];

        int targetViewX = newX - sourceViewX;
        int targetViewY = newY - sourceViewY_1;

        int oldViewXPos = oldX - sourceViewX_1;
        int oldViewYPos = oldY - sourceViewY_1;

        translateAnimation = new TranslateAnimation(0, oldViewXPos - targetViewX, 0, oldViewYPos - targetViewY);
        translateAnimation.setDuration(200L);
        translateAnimation.setFillEnabled(true);
        translateAnimation.setFillAfter(true);
        targetView.startAnimation(translateAnimation);
    }

    /**
     * Uses the same offset as gotoDraggedViewLocation but animates from that offset back to zero,
     * so a target moved there returns to its own place in 200 ms.
     */
    void comeBackToStillView(View sourceView, View originalView, View targetView) {
        int[] originalViewlocation_1 = new int[2];
        originalView.getLocationInWindow(originalViewlocation_1);
        int oldX = originalViewlocation_1[0];
        int oldY = originalViewlocation_1[1];

        int[] sourceViewlocation_1 = new int[2];
        sourceView.getLocationInWindow(sourceViewlocation_1);
        int sourceViewX_1 = sourceViewlocation_1[0];
        int sourceViewY_1 = sourceViewlocation_1[1];


        int[] targetViewlocation = new int[2];
        targetView.getLocationInWindow(targetViewlocation);
        int newX = targetViewlocation[0];
        int newY = targetViewlocation[1];

        int[] sourceViewlocation_21 = new int[2];
        sourceView.getLocationInWindow(sourceViewlocation_21);
        int sourceViewX = sourceViewlocation_21[0];

        int targetViewX = newX - sourceViewX;
        int targetViewY = newY - sourceViewY_1;

        int oldViewXPos = oldX - sourceViewX_1;
        int oldViewYPos = oldY - sourceViewY_1;

        translateAnimation = new TranslateAnimation(oldViewXPos - targetViewX, 0, oldViewYPos - targetViewY, 0);
        translateAnimation.setDuration(200L);
        translateAnimation.setFillAfter(true);
        targetView.startAnimation(translateAnimation);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the two registrations in onCreate; the battery receiver is handled by onStop.
        unregisterReceiver(AppListener);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateUiBroadcast);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Constants.showRateMeDialog is called on every resume.
        Constants.showRateMeDialog(context);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state as soon as it
        // registers.
        this.registerReceiver(this.mReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onStop() {
        super.onStop();

        this.unregisterReceiver(this.mReceiver);
    }

    @Override
    public void onBackPressed() {
        // Back never calls super, so the launcher never closes on it. Instead it calls
        // WidgetPage.removeResizerVIew and HomeFragment.comeBack, returns to page 1 and collapses
        // the sliding panel.
        WidgetPage.removeResizerVIew();
        HomeFragment.comeBack();
        viewPager.setCurrentItem(1);
        MainHome.sliding_panel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    /**
     * Pairs a transformer class with its simple name, which toString returns.
     */
    private static final class TransformerItem {

        final String title;
        final Class<? extends ViewPager.PageTransformer> clazz;

        public TransformerItem(Class<? extends ViewPager.PageTransformer> clazz) {
            this.clazz = clazz;
            title = clazz.getSimpleName();
        }

        @Override
        public String toString() {
            return title;
        }
    }


}
