/*
 * Stand-in for the unserved library chenupt DragTopLayout (github.chenupt.dragtoplayout), written
 * from how MainHome, SwipeCatcher, HomeFragment, AllAppsFragment, GlobalSearchFrag and
 * RecentSearchFragment call it. It holds two children, as main_home nests them: the first is the
 * top view, the second the content. The top view slides down from above the content and pushes
 * the content down; it opens and closes through openTopView/closeTopView and through a vertical
 * drag, and each change of state is reported to the PanelListener.
 */
package github.chenupt.dragtoplayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DragTopLayout extends FrameLayout {

    public enum PanelState {
        EXPANDED,
        COLLAPSED
    }

    public interface PanelListener {
        /** The user pulled the open top view further down and let go. */
        void onRefresh();

        /** ratio is how far the top view is open, from 0 (closed) to 1 (open). */
        void onSliding(float ratio);

        void onPanelStateChanged(PanelState panelState);
    }

    private static final int ANIMATION_MS = 250;

    private PanelListener panelListener;
    private PanelState state = PanelState.COLLAPSED;
    private float ratio = 0f;
    private ValueAnimator animator;

    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX, downY;
    private boolean dragging;
    private float dragStartOffset;
    private boolean pulledPastOpen;

    public DragTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public DragTopLayout listener(PanelListener panelListener) {
        this.panelListener = panelListener;
        return this;
    }

    public PanelState getState() {
        return state;
    }

    public void openTopView(boolean anim) {
        settleTo(1f, anim);
    }

    public void closeTopView(boolean anim) {
        settleTo(0f, anim);
    }

    private View topView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private View contentView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int topHeight() {
        View top = topView();
        return top == null ? 0 : top.getHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyRatio();
    }

    /** Places the top view ratio of its height into view and the content just below it. */
    private void applyRatio() {
        View top = topView();
        View content = contentView();
        if (top == null || content == null) {
            return;
        }
        float offset = ratio * top.getHeight();
        top.setTranslationY(offset - top.getHeight());
        content.setTranslationY(offset);
    }

    private void setRatio(float newRatio) {
        ratio = Math.max(0f, Math.min(1f, newRatio));
        applyRatio();
        if (panelListener != null) {
            panelListener.onSliding(ratio);
        }
    }

    private void settleTo(final float target, boolean anim) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!anim || ratio == target) {
            setRatio(target);
            finishAt(target);
            return;
        }
        animator = ValueAnimator.ofFloat(ratio, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(animation -> setRatio((Float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    animator = null;
                    finishAt(target);
                }
            }
        });
        animator.start();
    }

    private void finishAt(float target) {
        PanelState newState = target >= 1f ? PanelState.EXPANDED : PanelState.COLLAPSED;
        if (newState != state) {
            state = newState;
            if (panelListener != null) {
                panelListener.onPanelStateChanged(state);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    // Down opens a closed pane, up closes an open one, unless the view under the
                    // finger can still scroll that way itself.
                    boolean opening = dy > 0 && ratio < 1f;
                    boolean closing = dy < 0 && ratio > 0f;
                    if ((opening || closing) && !canScrollUnder(this, (int) downX, (int) downY, dy > 0 ? -1 : 1)) {
                        startDrag(ev);
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dy = ev.getY() - downY;
                    if (Math.abs(dy) <= touchSlop) {
                        return true;
                    }
                    startDrag(ev);
                }
                velocityTracker.addMovement(ev);
                float wanted = dragStartOffset + ev.getY() - downY;
                int height = topHeight();
                pulledPastOpen = height > 0 && wanted > height + touchSlop;
                setRatio(height > 0 ? wanted / height : 0f);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    endDrag(ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                return true;
            default:
                return true;
        }
    }

    private void startDrag(MotionEvent ev) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        dragging = true;
        pulledPastOpen = false;
        downY = ev.getY();
        dragStartOffset = ratio * topHeight();
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void endDrag(boolean released) {
        dragging = false;
        velocityTracker.computeCurrentVelocity(1000);
        float velocity = velocityTracker.getYVelocity();
        velocityTracker.recycle();
        velocityTracker = null;
        boolean open;
        if (released && Math.abs(velocity) > minFlingVelocity) {
            open = velocity > 0;
        } else {
            open = ratio > 0.5f;
        }
        if (released && pulledPastOpen && panelListener != null) {
            panelListener.onRefresh();
        }
        settleTo(open ? 1f : 0f, true);
    }

    /** Whether a visible view under (x, y), inside group, can scroll vertically in direction. */
    private static boolean canScrollUnder(ViewGroup group, int x, int y, int direction) {
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            float localX = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
            float localY = y + group.getScrollY() - child.getTop() - child.getTranslationY();
            if (localX < 0 || localY < 0 || localX >= child.getWidth() || localY >= child.getHeight()) {
                continue;
            }
            if (child.canScrollVertically(direction)) {
                return true;
            }
            if (child instanceof ViewGroup
                    && canScrollUnder((ViewGroup) child, (int) localX, (int) localY, direction)) {
                return true;
            }
        }
        return false;
    }
}
