/*
 * Lets the user reorder five launcher pages by dragging them between five slots laid out as top,
 * left, middle, right and bottom. The order is a list of page keys read through ArrayHelper under
 * "PAGE_MANAGER", seeded with defaults when empty, and loadPage rebuilds the slot views from that
 * list. A long press on a slot starts a drag that carries the slot itself as local state. onDrag
 * animates hovered slots toward the dragged slot, and on drop it swaps the two page indexes, saves
 * the list and calls loadPage again. The view tags STILL_V and DRAG_V mark which slot is being
 * dragged.
 */
package com.elneren.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.Collections;

/**
 * One instance acts as the drag listener for all five slot layouts, so every drag event passes
 * through onDrag.
 */
public class PageManagerActivity extends AppCompatActivity implements View.OnDragListener {

    /**
     * Page keys stored in the persisted list; getPageViewForName matches them ignoring case to
     * pick the label shown in a slot.
     */
    public static final String SEARCH_PAGE = "SEARCH_PAGE";
    public static  String WIDGET_PAGE = "WIDGET_PAGE";
    public static  String HOME_PAGE = "HOME_PAGE";
    public static  String ALL_APPS_PAGE = "ALL_APPS_PAGE";
    public static  String CATEGORY_PAGE = "CATEGORY_PAGE";

    ConstraintLayout mainlay;
    RelativeLayout topLay, bottomLay, middleLay, leftLay, rightLay;
    int screenWidth, screenHeight;
    Context context;
    ArrayHelper arrayHelper;
    /**
     * Current page order; index i is shown in the slot for position i and also becomes the id of
     * that page's view, which the drop handler reads to swap entries.
     */
    ArrayList<String> page_manager_array;

    /**
     * Tag values on the slot layouts: DRAG_V marks the slot whose drag is in progress and STILL_V
     * marks every other slot; onDrag checks both before reacting.
     */
    public static String DRAG_V = "DRAG_V";
    public static String STILL_V = "STILL_V";
    /**
     * Holds the last animation started by either animation helper; each call replaces it.
     */
    Animation translateAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        context = this;
        arrayHelper = new ArrayHelper(context);
        setContentView(R.layout.page_manager_act);

        mainlay = findViewById(R.id.mainlay);
        topLay = findViewById(R.id.top_lay);
        bottomLay = findViewById(R.id.bottom_lay);
        middleLay = findViewById(R.id.middle_lay);
        leftLay = findViewById(R.id.left_lay);
        rightLay = findViewById(R.id.right_lay);

        // Each slot gets its own drawable from getBack rather than sharing one instance.
        topLay.setBackground(getBack());
        bottomLay.setBackground(getBack());
        middleLay.setBackground(getBack());
        leftLay.setBackground(getBack());
        rightLay.setBackground(getBack());


        loadPage();


    }


    /**
     * Clears and refills all five slots from the persisted order, then registers the drag and
     * long-press listeners again and resets every slot tag to STILL_V. It runs on create and after
     * every drop, so drag tags left on a slot are reset here.
     */
    void loadPage() {
        topLay.removeAllViews();
        bottomLay.removeAllViews();
        leftLay.removeAllViews();
        middleLay.removeAllViews();
        rightLay.removeAllViews();


        page_manager_array = arrayHelper.getArray("PAGE_MANAGER");


        // On first run the stored list is empty, so the default order is written back and later
        // reads return the same five keys.
        if (page_manager_array.size() == 0) {

            page_manager_array.add(SEARCH_PAGE);
            page_manager_array.add(WIDGET_PAGE);
            page_manager_array.add(HOME_PAGE);
            page_manager_array.add(ALL_APPS_PAGE);
            page_manager_array.add(CATEGORY_PAGE);

            arrayHelper.saveArray("PAGE_MANAGER", page_manager_array);


        }


        // Positions map to slots as 0 top, 1 left, 2 middle, 3 right and 4 bottom; an entry past
        // index 4 gets a view that is never added to any slot.
        for (int i = 0; i < page_manager_array.size(); i++) {
            LinearLayout v = getPageViewForName(page_manager_array.get(i));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            v.setLayoutParams(params);
            // The id records the list index; for example the page shown on the right gets id 3, so
            // a drop can swap list positions by reading child ids.
            v.setId(i);

            if (i == 0)
                topLay.addView(v);
            if (i == 1)
                leftLay.addView(v);
            if (i == 2)
                middleLay.addView(v);

            if (i == 3)
                rightLay.addView(v);
            if (i == 4)
                bottomLay.addView(v);
        }

        topLay.setOnDragListener(this);
        leftLay.setOnDragListener(this);
        middleLay.setOnDragListener(this);
        bottomLay.setOnDragListener(this);
        rightLay.setOnDragListener(this);

        topLay.setTag(STILL_V);
        leftLay.setTag(STILL_V);
        middleLay.setTag(STILL_V);
        rightLay.setTag(STILL_V);
        bottomLay.setTag(STILL_V);

        // A long press drags the whole slot and passes it as local state so onDrag can find it.
        // The slot is hidden while its shadow moves and tagged DRAG_V so it ignores its own
        // drag-enter events. The other four listeners repeat this.
        topLay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                View.DragShadowBuilder dragShadowBuilder = new MyDragShadowBuilder(view);
                view.startDrag(null, dragShadowBuilder, view, 0);
                view.setVisibility(View.INVISIBLE);
                view.setTag(DRAG_V);

                return true;
            }
        });

        leftLay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                View.DragShadowBuilder dragShadowBuilder = new MyDragShadowBuilder(view);
                view.startDrag(null, dragShadowBuilder, view, 0);
                view.setVisibility(View.INVISIBLE);
                view.setTag(DRAG_V);
                return true;
            }
        });

        middleLay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                View.DragShadowBuilder dragShadowBuilder = new MyDragShadowBuilder(view);
                view.startDrag(null, dragShadowBuilder, view, 0);
                view.setVisibility(View.INVISIBLE);
                view.setTag(DRAG_V);
                return true;
            }
        });

        rightLay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                View.DragShadowBuilder dragShadowBuilder = new MyDragShadowBuilder(view);
                view.startDrag(null, dragShadowBuilder, view, 0);
                view.setVisibility(View.INVISIBLE);
                view.setTag(DRAG_V);

                return true;
            }
        });

        bottomLay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                View.DragShadowBuilder dragShadowBuilder = new MyDragShadowBuilder(view);
                view.startDrag(null, dragShadowBuilder, view, 0);
                view.setVisibility(View.INVISIBLE);
                view.setTag(DRAG_V);

                return true;
            }
        });


    }

    /**
     * Builds a vertical layout holding one TextView labelled for the given key. An unknown key
     * yields an empty layout with no TextView child.
     */
    LinearLayout getPageViewForName(String pageName) {
        LinearLayout pageNameLay = new LinearLayout(context);
        pageNameLay.setOrientation(LinearLayout.VERTICAL);

        TextView nameTv = new TextView(context);
        pageNameLay.addView(nameTv);


        if (pageName.equalsIgnoreCase(SEARCH_PAGE)) {
            nameTv.setText("SEARCH");
            return pageNameLay;
        }

        if (pageName.equalsIgnoreCase(WIDGET_PAGE)) {
            nameTv.setText("WIDGETS");
            return pageNameLay;
        }

        if (pageName.equalsIgnoreCase(HOME_PAGE)) {
            nameTv.setText("HOME");
            return pageNameLay;
        }

        if (pageName.equalsIgnoreCase(ALL_APPS_PAGE)) {
            nameTv.setText("ALL APPS");
            return pageNameLay;
        }

        if (pageName.equalsIgnoreCase(CATEGORY_PAGE)) {
            nameTv.setText("CATEGORY");
            return pageNameLay;
        }

        return new LinearLayout(context);


    }


    /**
     * Returns a new outline drawable with a 1-pixel grey stroke, 10-pixel rounded corners and no
     * fill set.
     */
    GradientDrawable getBack() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(1, Color.parseColor("#a1a1a1"));
        drawable.setCornerRadius(10);

        return drawable;
    }


    /**
     * Receives events for every slot: v is the slot under the drag and draggedView is the slot
     * that started it. Returning true for every action, the start event included, keeps the slots
     * receiving the later events.
     */
    @Override
    public boolean onDrag(View v, final DragEvent dragEvent) {

        final View draggedView = (View) dragEvent.getLocalState();

        // Handle each of the expected events
        switch (dragEvent.getAction()) {

            case DragEvent.ACTION_DRAG_ENTERED:
                // Only a still slot reacts, and only while a slot drag is live, so the dragged
                // slot's own area is ignored.
                if (v.getTag() == STILL_V && draggedView.getTag() == DRAG_V) {
                    // Slides the hovered slot toward the dragged slot's position and leaves it
                    // there until exit or drop.
                    gotoDraggedViewLocation(draggedView,draggedView,v);
                }
                break;

            case DragEvent.ACTION_DRAG_EXITED:
                if (v.getTag() == STILL_V && draggedView.getTag() == DRAG_V) {
                    // Animates the hovered slot from that offset back to its own place when the
                    // shadow leaves it.
                    comeBackToStillView(draggedView,draggedView,v);
                }
                break;



            case DragEvent.ACTION_DROP:
                if (v.getTag() == STILL_V && draggedView.getTag() == DRAG_V) {
                    ViewGroup target = (ViewGroup) v;
                    ViewGroup draggedPageView= (ViewGroup) draggedView;
                    // The child ids are the page indexes in page_manager_array
                    View c1= target.getChildAt(0);
                    View c2= draggedPageView.getChildAt(0);

                    // Swapping list positions swaps the two pages; dragging left (id 1) onto
                    // bottom (id 4) moves the left page to index 4 and the bottom page to index 1.
                    Collections.swap(page_manager_array, c1.getId(), c2.getId());

                    arrayHelper.saveArray("PAGE_MANAGER",page_manager_array);

                    // The hovered slot still holds its fill-after translation, so it is cleared
                    // before the views are rebuilt.
                    v.clearAnimation();
                    draggedView.setTag(STILL_V);
                    // Rebuilding puts each page in its new slot and resets all tags; the dragged
                    // slot's visibility is restored by the ACTION_DRAG_ENDED branch.
                    loadPage();

                }


             break;



            // Fires for each slot when the drag finishes, dropped or not. The restore is posted,
            // so it runs after the current event dispatch, makes the dragged slot visible again
            // and marks it still.
            case DragEvent.ACTION_DRAG_ENDED:

                //Position back
                draggedView.post (new Runnable() {

                    @Override
                    public void run()
                    {
                        draggedView.setVisibility(View.VISIBLE);

                        draggedView.setTag(STILL_V);
                    }

                });
                break;

        }
        return true;
    }

    /**
     * Starts a 200 ms translation of nextView from its own place to the dragged view's place, kept
     * after it ends by fill-after. currentView only supplies the reference point for both offsets.
     */
    void gotoDraggedViewLocation(View currentView, View draged_View, View nextView) {
        int[] draggedLocation = new int[2];
        draged_View.getLocationInWindow(draggedLocation);
        int draggedX = draggedLocation[0];
        int draggedY = draggedLocation[1];


        int[] currentLocation = new int[2];
        currentView.getLocationInWindow(currentLocation);
        int currentX = currentLocation[0];
        int currentY = currentLocation[1];

        int draggedDx = draggedX - currentX;
        int draggedDy = draggedY - currentY;

        int[] nextLocation = new int[2];
        nextView.getLocationInWindow(nextLocation);
        int endX = nextLocation[0];
        int endY = nextLocation[1];


        int[] currentViewLocation = new int[2];
        currentView.getLocationInWindow(currentViewLocation);
        int currentViewY = currentViewLocation[1];

        // currentView and draged_View are the same view here, so draggedDx, draggedDy are 0 and
        // currentViewY equals currentY. The offset is simply dragged minus next. For example,
        // dragged at (100, 200) and next at (300, 500) gives (-200, -300), which slides the
        // hovered slot onto the dragged slot's place.
        int nextDx = endX - currentX;
        int nextDy = endY - currentViewY;

        translateAnimation = new TranslateAnimation(0, draggedDx - nextDx, 0, draggedDy - nextDy);

        translateAnimation.setDuration(200);
        translateAnimation.setFillEnabled(true);

        translateAnimation.setFillAfter(true);

        nextView.startAnimation(translateAnimation);
    }

    /**
     * Reverse of gotoDraggedViewLocation: it starts at the same offset and returns to zero over
     * 200 ms. With the dragged slot at (100, 200) and the hovered slot at (300, 500), it runs from
     * (-200, -300) back to (0, 0). No fill-enabled flag is set here.
     */
    void comeBackToStillView(View currentView, View draged_View, View nextView) {
        int[] draggedLocation = new int[2];
        draged_View.getLocationInWindow(draggedLocation);
        int draggedX = draggedLocation[0];
        int draggedY = draggedLocation[1];


        int[] currentLocation = new int[2];
        currentView.getLocationInWindow(currentLocation);
        int currentX = currentLocation[0];
        int currentY = currentLocation[1];

        int draggedDx = draggedX - currentX;
        int draggedDy = draggedY - currentY;

        int[] nextLocation = new int[2];
        nextView.getLocationInWindow(nextLocation);
        int endX = nextLocation[0];
        int endY = nextLocation[1];


        int[] currentViewLocation = new int[2];
        currentView.getLocationInWindow(currentViewLocation);
        int currentViewY = currentViewLocation[1];

        int nextDx = endX - currentX;
        int nextDy = endY - currentViewY;

        translateAnimation = new TranslateAnimation(draggedDx - nextDx, 0, draggedDy - nextDy, 0);

        translateAnimation.setDuration(200);
        translateAnimation.setFillAfter(true);

        nextView.startAnimation(translateAnimation);
    }





    /**
     * Draws the shadow as the slot itself at full size, with the touch point at its center.
     */
    private static class MyDragShadowBuilder extends View.DragShadowBuilder {

        private Point mShadowSize;

        public MyDragShadowBuilder(View v) {
            super(v);
        }

        @Override
        public void onProvideShadowMetrics(Point size, Point touch) {
            int width = getView().getWidth();

            int height = getView().getHeight();

            size.set(width, height);

            // Kept for onDrawShadow, which the framework calls after this method; since size
            // equals the view's size, the scale there is 1 on both axes.
            mShadowSize = size;

            touch.set(width / 2, height / 2);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            canvas.scale(mShadowSize.x / (float) getView().getWidth(),
                    mShadowSize.y / (float) getView().getHeight());

            getView().draw(canvas);
        }
    }
}
