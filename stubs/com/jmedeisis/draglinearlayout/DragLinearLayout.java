/*
 * Stand-in for the unserved library jmedeisis DragLinearLayout
 * (com.jmedeisis.draglinearlayout), written from how CategoryFragment.editCategory uses it: a
 * vertical LinearLayout in which a child registered with setViewDraggable(child, handle) follows
 * the finger while its handle is dragged. Whenever the dragged child passes the middle of a
 * neighbouring draggable child the two change places, and the OnViewSwapListener hears of it.
 */
package com.jmedeisis.draglinearlayout;

import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashSet;
import java.util.Set;

public class DragLinearLayout extends LinearLayout {

    public interface OnViewSwapListener {
        void onSwap(View firstView, int firstPosition, View secondView, int secondPosition);
    }

    private final Set<View> draggableChildren = new HashSet<>();
    private OnViewSwapListener swapListener;
    private View draggedView;
    private float dragStartRawY;
    private float lastRawY;
    private int dragStartTop;
    private final float dragElevation;

    public DragLinearLayout(Context context) {
        super(context);
        dragElevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    public void setOnViewSwapListener(OnViewSwapListener swapListener) {
        this.swapListener = swapListener;
    }

    /** child must already be a child of this layout; handle is a view inside it. */
    public void setViewDraggable(final View child, View handle) {
        draggableChildren.add(child);
        handle.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startDrag(child, event.getRawY());
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (draggedView == child) {
                        dragTo(event.getRawY());
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (draggedView == child) {
                        endDrag();
                    }
                    return true;
                default:
                    return true;
            }
        });
    }

    private void startDrag(View child, float rawY) {
        draggedView = child;
        dragStartRawY = rawY;
        lastRawY = rawY;
        dragStartTop = child.getTop();
        child.setTranslationZ(dragElevation);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /** Where the dragged child's top should be drawn: where the drag began plus the finger's way. */
    private float wantedTop(float rawY) {
        return dragStartTop + rawY - dragStartRawY;
    }

    private void dragTo(float rawY) {
        lastRawY = rawY;
        draggedView.setTranslationY(wantedTop(rawY) - draggedView.getTop());
        if (isLayoutRequested()) {
            // The last swap is not laid out yet, so the children's positions are stale.
            return;
        }
        int index = indexOfChild(draggedView);
        float centre = wantedTop(rawY) + draggedView.getHeight() / 2f;
        View below = index + 1 < getChildCount() ? getChildAt(index + 1) : null;
        View above = index > 0 ? getChildAt(index - 1) : null;
        if (below != null && draggableChildren.contains(below)
                && centre > below.getTop() + below.getHeight() / 2f) {
            swap(index, below, index + 1);
        } else if (above != null && draggableChildren.contains(above)
                && centre < above.getTop() + above.getHeight() / 2f) {
            swap(index, above, index - 1);
        }
    }

    /**
     * Moves the neighbour to the other side of the dragged child. The dragged child itself stays
     * attached, so the touch on its handle goes on.
     */
    private void swap(int draggedIndex, View neighbour, int neighbourIndex) {
        removeViewAt(neighbourIndex);
        addView(neighbour, draggedIndex);
        if (swapListener != null) {
            swapListener.onSwap(draggedView, draggedIndex, neighbour, neighbourIndex);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (draggedView != null) {
            draggedView.setTranslationY(wantedTop(lastRawY) - draggedView.getTop());
        }
    }

    private void endDrag() {
        View view = draggedView;
        draggedView = null;
        view.animate().translationY(0).translationZ(0).setDuration(150).start();
    }
}
