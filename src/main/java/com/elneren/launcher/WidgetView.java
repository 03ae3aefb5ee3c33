/*
 * Hosts an app widget and watches touches before they reach the widget's own views. On a finger
 * lift it can report a long press to a separately stored listener. A horizontal drag moves the
 * launcher's shared ViewPager one page, and a vertical drag is consumed with no action. A separate
 * static path pulls the first run of digits out of a text and sends it as a local broadcast. A
 * private helper scans child TextViews for text starting with whatsapp and feeds that path.
 */
package com.elneren.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * An AppWidgetHostView that reports long presses and turns horizontal swipes into page changes.
 */
public class WidgetView extends AppWidgetHostView {
    /**
     * Time in milliseconds of the last ACTION_DOWN, compared on ACTION_UP to detect a press held
     * longer than 200 ms.
     */
    private long down;
    /**
     * Only the single-argument constructor stores this; after the three-argument constructor it
     * stays null, and searchTextView passes it on to the broadcast.
     */
    Context context;
    /**
     * Touch-down coordinates in this view's pixels, reset to 0 after a lift that was not a swipe.
     */
    float orignalX = 0, orignalY = 0;
    private OnLongClickListener longClick;

    public WidgetView(final Context context) {
        super(context);
        this.context = context;

    }

    public WidgetView(Context context, int animationIn, int animationOut) {
        super(context, animationIn, animationOut);
    }

    protected View getDefaultView() {
        return super.getDefaultView();
    }

    /**
     * Keeps the listener in this class's own field without calling the superclass, so it is
     * invoked only from onInterceptTouchEvent on finger lift, not by the framework's long-press
     * timer.
     */
    public void setOnLongClickListener(OnLongClickListener longClick) {
        this.longClick = longClick;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean isLongClick = false;
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    down = System.currentTimeMillis();
                    // Stops the parent, such as the ViewPager, from intercepting the rest of this
                    // gesture, so this method still sees ACTION_UP and decides the paging itself.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    orignalX = event.getX();
                    orignalY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    boolean longPressed = false;
                    // Duration is measured only at lift, so the listener fires after release, even
                    // when the lift then turns out to be a swipe. Example: down at 1000, up at
                    // 1250 gives 250 > 200.
                    if (((System.currentTimeMillis() - down) > 200L)) {
                        longClick.onLongClick(WidgetView.this);
                        longPressed = true;
                    }
                    float finalX = event.getX();
                    float finalY = event.getY();
                    // Horizontal checks run before vertical ones, so a diagonal move with more
                    // than 50 px of horizontal travel pages. Example: down at x=300, up at x=220
                    // gives 80 > 50, so the next page.
                    if (orignalX - finalX > 50) {
                        // swipe left: next page
                        if (MainActivity.viewPager != null) {
                            int currentItem = MainActivity.viewPager.getCurrentItem();
                            MainActivity.viewPager.setCurrentItem(currentItem + 1);
                        }
                        // Returning true intercepts the event, so the widget's child views don't
                        // treat the lift as a tap.
                        return true;
                    } else if (finalX - orignalX > 50) {
                        // swipe right: previous page
                        if (MainActivity.viewPager != null) {
                            int currentItem = MainActivity.viewPager.getCurrentItem();
                            MainActivity.viewPager.setCurrentItem(currentItem - 1);
                        }
                        return true;
                    } else if (orignalY - finalY > 50) {
                        // swipe up
                        return true;
                    } else if (finalY - orignalY > 50) {
                        // swipe down
                        return true;
                    }

                    orignalX = 0;
                    orignalY = 0;
                    // Reached only when the finger moved 50 px or less on both axes; the result is
                    // then true just for a long press.
                    isLongClick = longPressed;
                    break;
            }
        } catch (NullPointerException e) {

        }
        // A NullPointerException inside the switch, for example from an unset long-click listener,
        // is caught before isLongClick is set, so the method returns false.
        return isLongClick;
    }

    /**
     * Concatenates the text of this group's direct TextView children; nested groups are searched
     * by recursive calls that each test only their own text. Spaces are removed and the text
     * lowercased before the prefix check, so "WhatsApp 3 new" becomes "whatsapp3new" and
     * broadcasts "3".
     */
    private void searchTextView(ViewGroup group) {
        int childCount = group.getChildCount();

        String notificationsString = "";
        for (int i = 0; i < childCount; i++) {
            View view = group.getChildAt(i);
            if (view instanceof TextView) {
                String title = ((TextView) view).getText().toString();
                notificationsString += title;
            } else if (view instanceof ViewGroup) {
                searchTextView((ViewGroup) view);
            }
        }
        String final_str = notificationsString.replace(" ", "");
        final_str = final_str.toLowerCase();
        if (final_str.startsWith("whatsapp")) {
            final_str = extractNumber(final_str);
            Log.e("final_number", final_str + "---");
            whatsAppNotificationCount(context, final_str);
        }

    }

    /**
     * Returns the first run of consecutive digits, or an empty string when the input is null,
     * empty or has no digits. Example: "whatsapp12of34" yields "12".
     */
    public static String extractNumber(String input) {
        if (input == null || input.isEmpty()) {
            return ""; // Handle null or empty string gracefully
        }

        StringBuilder number = new StringBuilder();

        // Extract the number from the input string
        boolean foundNumber = false;
        for (char c : input.toCharArray()) {
            if (Character.isDigit(c)) {
                number.append(c);
                foundNumber = true;
            } else if (foundNumber) {
                // Stop if we've found at least one digit and encountered a non-digit character
                break;
            }
        }

        return number.toString();
    }

    /**
     * Sends the count as a String extra under the action whatsapp_notification;
     * LocalBroadcastManager delivers it only to receivers registered with it in this process.
     */
    public static void whatsAppNotificationCount(Context context, String final_str) {
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("whatsapp_notification");
        intent.putExtra("count", final_str);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


}
