/*
 * A RelativeLayout that watches fling gestures through two GestureDetector instances. Every event
 * passing down toward its children is fed to interceptDetector, and events that reach the layout
 * itself go to gestureDetector. Only the intercept listener acts: an upward fling closes
 * MainHome.dragTopLayout when it is expanded, and otherwise schedules MainHome.sliding_panel to
 * expand 100 ms later. The three constructors build the same pair of detectors, so every inflation
 * path ends up with both.
 */
package com.elneren.launcher;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import github.chenupt.dragtoplayout.DragTopLayout;

public class SwipeCatcher extends RelativeLayout {


    /**
     * Fed only from onTouchEvent, with GestureSwipeListenerApps; its results are discarded, since
     * onTouchEvent returns true regardless.
     */
    GestureDetector gestureDetector;
    Context context;
    /**
     * Fed from onInterceptTouchEvent with InterceptGestures, so it sees touches even when a child
     * goes on to handle them.
     */
    GestureDetector interceptDetector;


    /**
     * Distances are raw MotionEvent coordinate differences in pixels; the velocity floor is
     * compared to the pixels-per-second values GestureDetector passes to onFling.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    public SwipeCatcher(Context context) {
        super(context);
        this.context = context;
        GestureSwipeListenerApps gestureListener = new GestureSwipeListenerApps(context);
        this.gestureDetector = new GestureDetector(context, gestureListener);


        InterceptGestures interceptGestures = new InterceptGestures(context);
        this.interceptDetector = new GestureDetector(context, interceptGestures);
    }

    public SwipeCatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        GestureSwipeListenerApps gestureListener = new GestureSwipeListenerApps(context);
        this.gestureDetector = new GestureDetector(context, gestureListener);

        InterceptGestures interceptGestures = new InterceptGestures(context);
        this.interceptDetector = new GestureDetector(context, interceptGestures);
    }

    public SwipeCatcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        GestureSwipeListenerApps gestureListener = new GestureSwipeListenerApps(context);
        this.gestureDetector = new GestureDetector(context, gestureListener);

        InterceptGestures interceptGestures = new InterceptGestures(context);
        this.interceptDetector = new GestureDetector(context, interceptGestures);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims the gesture at this level, so the following MOVE and UP events
        // keep arriving here when no child took the DOWN.
        this.gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The detector only observes; whether to intercept is left to RelativeLayout's default, so
        // children keep receiving touches.
        this.interceptDetector.onTouchEvent(event);
        return super.onInterceptTouchEvent(event);
    }

    public class GestureSwipeListenerApps extends GestureDetector.SimpleOnGestureListener {

        final Context myContext;
        public GestureSwipeListenerApps(Context context) {
            super();
            myContext = context;
        }


        @Override
        public boolean onDown(MotionEvent e) {

            return super.onDown(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);


        }
        @Override
        public boolean onFling(MotionEvent fromEvent, MotionEvent toEvent, float velocityX, float velocityY) {


            // Returns true only for an upward fling of more than 120 px at over 200 px/s
            // vertically; horizontal flings are checked first and yield false.
            if (fromEvent.getX() - toEvent.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // right to left swipe
                return false;
            } else if (toEvent.getX() - fromEvent.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                return false;
            }


            // dragup/dragdown
            if (fromEvent.getY() - toEvent.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                // down to up swipe
                return true;
            } else if (toEvent.getY() - fromEvent.getY() > SWIPE_MIN_DISTANCE) {
                // up to down swipe
                return false;
            }


            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            return super.onSingleTapConfirmed(e);
        }
    }


    public class InterceptGestures extends GestureDetector.SimpleOnGestureListener {

        final Context myContext;
        public InterceptGestures(Context context) {
            super();
            myContext = context;
        }


        @Override
        public boolean onFling(MotionEvent fromEvent, MotionEvent toEvent, float velocityX, float velocityY) {


            // Horizontal flings are tested first and end the method with false, so a diagonal
            // fling from (400,800) to (200,500) at velocityX 300 counts as horizontal even though
            // it also rose 300 px.
            if (fromEvent.getX() - toEvent.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                return false;
            } else if (toEvent.getX() - fromEvent.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                return false;
            }


            // dragup/dragdown
            if (fromEvent.getY() - toEvent.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                // An upward fling therefore toggles: it collapses the drag-top panel when it is
                // expanded and otherwise opens the sliding panel.
                if(MainHome.dragTopLayout.getState() == DragTopLayout.PanelState.EXPANDED) {
                    MainHome.dragTopLayout.closeTopView(true);
                } else {
                    showAllApps();
                }
                return true;
            } else if (toEvent.getY() - fromEvent.getY() > SWIPE_MIN_DISTANCE) {
                // Downward flings need no velocity check but, like every other case, return false
                // and change nothing.
                return false;
            }


            return false;
        }
    }

    /**
     * Posts to a Handler bound to the calling thread's Looper, so the sliding panel expands 100 ms
     * after the fling instead of inside gesture handling; the null check covers
     * MainHome.sliding_panel being null when the Runnable runs.
     */
    void showAllApps() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(MainHome.sliding_panel != null){
                        MainHome.sliding_panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    }
                }
            },100);
    }
}
