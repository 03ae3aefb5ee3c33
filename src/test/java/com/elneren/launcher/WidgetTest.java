/*
 * Robolectric tests drive the launcher's widget page through its add button, provider picker, bind
 * request and long-press edit mode. Each test checks both the views on the page and the list
 * stored under WidgetPage.homeName, whose entries hold a tag, "//" and a widget id. setUp
 * registers two fake providers with the shadow AppWidgetManager and grants bind rights. pick tells
 * the shadow host which id to hand out before tapping a row. Edit mode is read through static
 * fields on Constants, so those fields carry over between tests unless reset.
 */
package com.elneren.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.elneren.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.AppWidgetProviderInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** W1, W2: the widget page (WidgetPage, WidgetView, WidgetHost, MyApplication). */
public class WidgetTest extends LauncherTestCase {

    @Before
    public void setUp() {
        // A static edit-mode overlay of an earlier test's page must not leak into this one.
        Constants.WIDGET_LONG_CLICK = false;
        installPhoneApps();
        // The tests expect the picker to show these providers in this order, so picker row 0 is
        // the clock provider and row 1 the notes provider.
        addProvider("com.example.clock", "Clock Widget");
        addProvider("com.example.notes", "Notes Widget");
        // With bind rights granted, a pick binds at once; the third w1 test turns this off to
        // force the system bind request.
        shadowOf(MyApplication.mAppWidgetManager).setAllowedToBindAppWidgets(true);
    }

    @Test
    public void w1_plusListsProvidersAndPickingOneBindsAndShowsIt() {
        WidgetPage page = widgetPage(startLauncher());
        Dialog picker = openPicker(page);
        assertEquals(Arrays.asList("Clock Widget", "Notes Widget"), texts(picker.getWindow().getDecorView()));

        pick(picker, 1);
        assertFalse(picker.isShowing());
        // Picking closes the dialog and stores exactly one entry for the new widget.
        ArrayList<String> saved = stored(WidgetPage.homeName);
        assertEquals(1, saved.size());
        // Index 1 after splitting on "//" is the id, so an entry ending in "//41" gives 41.
        int id = Integer.parseInt(saved.get(0).split("//")[1]);
        // The manager maps the stored id back to the notes provider, the one on row 1.
        assertEquals("com.example.notes", MyApplication.mAppWidgetManager.getAppWidgetInfo(id).provider.getPackageName());
        // Each child of the widget layout is a RelativeLayout container whose first child is the
        // WidgetView.
        WidgetView shown = (WidgetView) container(page, 0).getChildAt(0);
        assertEquals(id, shown.getAppWidgetId());
    }

    @Test
    public void w1_thirdWidgetNeedsPremium() {
        WidgetPage page = widgetPage(startLauncher());
        pick(openPicker(page), 0);
        pick(openPicker(page), 1);
        assertEquals(2, widgets(page).getChildCount());

        // With two widgets placed, the add button shows the premium dialog instead of the picker,
        // and nothing new is stored.
        page.add_image.performClick();
        Dialog premium = ShadowDialog.getLatestDialog();
        assertTrue(premium.isShowing());
        assertTrue(premium.findViewById(R.id.premium_text).isShown());
        assertEquals(2, stored(WidgetPage.homeName).size());

        // Once the item is marked as purchased, the same add button opens the picker again and a
        // third widget is accepted.
        Constants.setItemPurchased(app(), true);
        pick(openPicker(page), 0);
        assertEquals(3, widgets(page).getChildCount());
    }

    @Test
    public void w1_withoutBindRightTheSystemIsAskedAndItsAnswerIsFollowed() {
        shadowOf(MyApplication.mAppWidgetManager).setAllowedToBindAppWidgets(false);
        ActivityController<MainActivity> launcher = startLauncher();
        WidgetPage page = widgetPage(launcher);
        ShadowActivity shadow = shadowOf(launcher.get());

        pick(openPicker(page), 0);
        // Without bind rights the page starts the system bind activity for a result rather than
        // binding itself.
        ShadowActivity.IntentForResult ask = shadow.getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, ask.intent.getAction());
        // A cancelled answer gives the "not given" toast and leaves the page empty.
        shadow.receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertEquals("not given", ShadowToast.getTextOfLatestToast());
        assertEquals(0, widgets(page).getChildCount());

        pick(openPicker(page), 0);
        ask = shadow.getNextStartedActivityForResult();
        // The id the page put in the request is sent back in the result, and the page stores an
        // entry for that same id.
        int id = ask.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        shadow.receiveResult(ask.intent, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertEquals(Arrays.asList(Constants.TAG_WIDGET + "//" + id), stored(WidgetPage.homeName));
        assertEquals(1, widgets(page).getChildCount());
    }

    @Test
    public void w2_longPressEditsMoveAndResizeAreSavedAndComeBackAfterRestart() {
        ActivityController<MainActivity> launcher = startLauncher();
        WidgetPage page = widgetPage(launcher);
        pick(openPicker(page), 0);
        RelativeLayout box = container(page, 0);
        // Start position of the first container, used as the base for the drag deltas below.
        float startX = box.getX();
        float startY = box.getY();

        // A long press enters edit mode and hangs the shared overlay and resize handle on the
        // pressed container.
        assertTrue(box.performLongClick());
        settle();
        assertTrue(Constants.WIDGET_LONG_CLICK);
        View overlay = Constants.TOUCH_OVERLAY;
        View handle = Constants.RESIZE_HANDLE;
        assertEquals(box, overlay.getParent());
        assertEquals(box, handle.getParent());

        // Drag the overlay 100 px left and 50 px down.
        touch(overlay, MotionEvent.ACTION_DOWN, 200, 200);
        touch(overlay, MotionEvent.ACTION_MOVE, 100, 250);
        touch(overlay, MotionEvent.ACTION_UP, 100, 250);
        // The box follows the finger: x goes from 200 to 100 (-100) and y from 200 to 250 (+50).
        assertEquals(startX - 100, box.getX(), 0.5f);
        assertEquals(startY + 50, box.getY(), 0.5f);

        // Pull the handle 40 px right and 30 px down.
        int width = box.getWidth();
        int height = box.getHeight();
        touch(handle, MotionEvent.ACTION_DOWN, 300, 300);
        touch(handle, MotionEvent.ACTION_MOVE, 340, 330);
        settle();
        touch(handle, MotionEvent.ACTION_UP, 340, 330);
        // The size grows by the handle's travel: 300 to 340 is +40 wide and 300 to 330 is +30
        // high.
        assertEquals(width + 40, box.getWidth());
        assertEquals(height + 30, box.getHeight());

        // The activity is destroyed and a new one is started, so position and size can only come
        // back from what was stored.
        launcher.pause().stop().destroy();
        RelativeLayout again = container(widgetPage(startLauncher()), 0);
        assertEquals(startX - 100, again.getX(), 0.5f);
        assertEquals(startY + 50, again.getY(), 0.5f);
        // The restarted container is checked through its layout params; for a width of 300 before
        // the pull they should hold 340.
        assertEquals(width + 40, again.getLayoutParams().width);
        assertEquals(height + 30, again.getLayoutParams().height);
    }

    @Test
    public void w2_crossRemovesTheWidget() {
        WidgetPage page = widgetPage(startLauncher());
        pick(openPicker(page), 0);
        pick(openPicker(page), 1);
        // The id of the first container's widget is taken before the edit, because that container
        // is the one removed.
        int removedId = ((WidgetView) container(page, 0).getChildAt(0)).getAppWidgetId();

        container(page, 0).performLongClick();
        ViewGroup overlay = Constants.TOUCH_OVERLAY;
        // The overlay's first child is the cross that removes the edited widget.
        overlay.getChildAt(0).performClick();
        settle();

        ArrayList<String> saved = stored(WidgetPage.homeName);
        assertEquals(1, saved.size());
        // One entry is left, and it is not the removed widget's.
        assertFalse(saved.get(0).endsWith("//" + removedId));
        assertEquals(1, widgets(page).getChildCount());
    }

    // ---- helpers ----

    private static void addProvider(String pkg, String label) {
        installApp(pkg, pkg + ".Main", label, 1L);
        ActivityInfo receiver = new ActivityInfo();
        receiver.packageName = pkg;
        receiver.name = pkg + ".WidgetProvider";
        receiver.nonLocalizedLabel = label;
        receiver.applicationInfo = new ApplicationInfo();
        receiver.applicationInfo.packageName = pkg;
        // The builder gets only the receiver info, so provider is set by hand; w1 reads its
        // package name back through getAppWidgetInfo.
        AppWidgetProviderInfo info = AppWidgetProviderInfoBuilder.newBuilder().setProviderInfo(receiver).build();
        info.provider = new ComponentName(pkg, receiver.name);
        shadowOf(MyApplication.mAppWidgetManager).addInstalledProvider(info);
    }

    private static WidgetPage widgetPage(ActivityController<MainActivity> launcher) {
        for (Fragment fragment : launcher.get().getSupportFragmentManager().getFragments()) {
            // After a restart this finds the new activity's page; fragments without a view are
            // skipped.
            if (fragment instanceof WidgetPage && fragment.getView() != null) {
                return (WidgetPage) fragment;
            }
        }
        throw new AssertionError("no widget page");
    }

    private static Dialog openPicker(WidgetPage page) {
        // The dialog returned is the latest one shown, which is the premium dialog when the widget
        // limit is reached.
        page.add_image.performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Static and never reset, so ids keep rising across tests in one run; tests read ids back
     * rather than assuming 40.
     */
    private static int nextId = 40;

    /** Taps row i of the picker (the host hands out a new id), then lets the page lay out. */
    private static void pick(Dialog picker, int i) {
        // The id must be set before the click, because tapping a row is what allocates it.
        shadowOf(MyApplication.mAppWidgetHost).setAppWidgetIdToAllocate(nextId++);
        // The rows sit two levels under the dialog's content view, inside its first child's first
        // child.
        ViewGroup rows = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) rows.getChildAt(0)).getChildAt(i).performClick();
        settle();
    }

    private static ViewGroup widgets(WidgetPage page) {
        return page.getView().findViewById(R.id.home_widget_lay);
    }

    private static RelativeLayout container(WidgetPage page, int i) {
        return (RelativeLayout) widgets(page).getChildAt(i);
    }
}
