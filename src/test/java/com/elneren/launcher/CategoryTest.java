/*
 * Drives the launcher's category pane through its dialogs and touch gestures, then checks the
 * stored MAIN_CAT_LIST entries, the latest toast and the texts the pane shows. Each entry is
 * either a header, CAT_NAME//name, or an app, APP_PACK//package//category. saved() trims every
 * entry to those fields, so comparisons ignore the launch name that rebuilds append. Tests that
 * need existing categories seed the list and set cat_first_launch to false before starting. The C1
 * tests leave both alone and wait with settleUntil for the Music preset fetched on first start.
 * Buttons are found by a row's label and then its nth child, so the helpers depend on each row's
 * child order.
 */
package com.elneren.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The category pane below the pager (CategoryFragment): jobs C1 to C4 and their rules. */
public class CategoryTest extends LauncherTestCase {

    // ---- C1 ----

    @Test
    public void c1_firstStartFetchesMusicAndPlusAddsAPresetWithItsInstalledApps() {
        installPhoneApps();
        // A preset keeps only packages that are installed, so this package must be present for its
        // APP_PACK entry to follow the Music header.
        installApp("com.spotify.music", "com.spotify.music.Main", "Spotify", 7000L);
        installApp("com.facebook.katana", "com.facebook.katana.Login", "Facebook", 8000L);
        View pane = startCategories();
        // The fetch runs in the background, so the test settles until both entries, the header and
        // its one installed app, are stored.
        settleUntil(() -> saved().size() == 2);
        assertEquals(Arrays.asList("CAT_NAME//Music", "APP_PACK//com.spotify.music//Music"), saved());
        assertTrue(texts(pane).containsAll(Arrays.asList("Music", "Spotify")));

        // The plus image opens the preset dialog, and addButtonOf clicks the last child of the row
        // labelled Social.
        pane.findViewById(R.id.add_image).performClick();
        addButtonOf(latestDialog(), "Social").performClick();
        // Two more entries are expected: the Social header and the single installed package from
        // that preset.
        settleUntil(() -> saved().size() == 4);
        assertEquals("Category Added Successfully", ShadowToast.getTextOfLatestToast());
        // Only the installed one of the server's Social packages is kept.
        assertEquals(Arrays.asList("CAT_NAME//Music", "APP_PACK//com.spotify.music//Music",
                "CAT_NAME//Social", "APP_PACK//com.facebook.katana//Social"), saved());
        assertTrue(texts(pane).containsAll(Arrays.asList("Social", "Facebook")));
    }

    @Test
    public void c1_presetRules_anExistingOneGivesAToastAndAFailedFetchAddsNothing() throws Exception {
        installPhoneApps();
        View pane = startCategories();
        // This is an exact comparison: with no matching app installed, the Music preset brings
        // only its header.
        settleUntil(() -> saved().equals(Arrays.asList("CAT_NAME//Music"))); // fetched on first start
        pane.findViewById(R.id.add_image).performClick();
        ViewGroup presets = latestDialog();
        // Music already exists from the first-start fetch, so adding it again must leave the list
        // as it was.
        addButtonOf(presets, "Music").performClick();
        settle();
        assertEquals("Category Already Exist", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("CAT_NAME//Music"), saved());

        // The categories server cannot be reached: the progress closes with an error toast.
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 picks a free port, and closing the socket at once leaves nothing
        // listening on it. Requests that use the http.proxyPort property then fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            addButtonOf(presets, "Games").performClick();
            settleUntil(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The old port is restored in finally, so a failing wait does not leave later requests
            // aimed at the closed port.
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("CAT_NAME//Music"), saved());

        // The server answers with an error page: the progress closes with the error toast too.
        ShadowToast.reset();
        // This rewrites the pane fragment's url field to a path with no page, so the request now
        // gets an error reply instead of a refused connection.
        ReflectionHelpers.setField(FragmentManager.findFragment(pane), "url", "http://categories.example/no-such-page");
        addButtonOf(presets, "Games").performClick();
        settleUntil(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("CAT_NAME//Music"), saved());
    }

    @Test
    public void c1_aPresetFetchedAfterThePaneIsGoneIsStillSaved() {
        installPhoneApps();
        installApp("com.facebook.katana", "com.facebook.katana.Login", "Facebook", 8000L);
        ActivityController<MainActivity> launcher = startLauncher();
        View pane = pane(launcher.get(), "bottom_view");
        settleUntil(() -> saved().size() == 1);
        pane.findViewById(R.id.add_image).performClick();
        addButtonOf(latestDialog(), "Social").performClick();
        // The activity is destroyed right after the tap and before the fetch settles. The test
        // checks that the reply is saved even though the pane that asked for it is gone.
        launcher.pause().stop().destroy();
        settleUntil(() -> saved().size() == 3);
        // With no music app installed, Music keeps only its header. Social brings its header and
        // the one installed package.
        assertEquals(Arrays.asList("CAT_NAME//Music", "CAT_NAME//Social", "APP_PACK//com.facebook.katana//Social"), saved());
    }

    // ---- C2 ----

    @Test
    public void c2_newCustomCategoryByName() {
        View pane = startWithMusicAndWork();
        ViewGroup nameDialog = openNewCategoryDialog(pane);
        find(nameDialog, EditText.class).setText("Travel");
        withText(nameDialog, "Add Category").performClick();
        settle();
        // Index 4 is just past the four seeded entries, so a new category is appended at the end
        // of the list.
        assertEquals("CAT_NAME//Travel", saved().get(4));
        assertTrue(texts(pane).contains("Travel"));
        // On success the name dialog closes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void c2_emptyNameAddsNothingAndAPresetNameGivesAToast() {
        View pane = startWithMusicAndWork();
        ViewGroup nameDialog = openNewCategoryDialog(pane);
        // With the name field empty, nothing is saved and the dialog stays open.
        withText(nameDialog, "Add Category").performClick();
        assertEquals(4, saved().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Shopping is a preset title in this pane, so the name is refused even though no Shopping
        // category is stored.
        find(nameDialog, EditText.class).setText("Shopping");
        withText(nameDialog, "Add Category").performClick();
        assertEquals("Please choose a different name", ShadowToast.getTextOfLatestToast());
        assertEquals(4, saved().size());
    }

    // ---- C3 ----

    @Test
    public void c3_editDialogReordersAddsAppsAndRemovesACategoryWithItsApps() {
        View pane = startWithMusicAndWork();

        // Drag "Work" above "Music" by its handle, then Apply Changes.
        pane.findViewById(R.id.edit_icon_image).performClick();
        ViewGroup edit = latestDialog();
        ViewGroup music = rowOf(edit, "Music");
        ViewGroup work = rowOf(edit, "Work");
        // The drag distance is the gap between the two row tops plus 5 px, so the handle crosses
        // into Music's row. For example, rows 100 px apart give a 105 px upward move.
        float way = work.getTop() - music.getTop() + 5;
        // Work must lie below Music for an upward drag to mean moving it above.
        assertTrue(way > 5);
        // The first child of an edit-dialog row is its drag handle.
        View handle = work.getChildAt(0);
        // Only the difference between the y values matters: the move and up events sit way pixels
        // above the down event.
        touch(handle, MotionEvent.ACTION_DOWN, 10, 500);
        touch(handle, MotionEvent.ACTION_MOVE, 10, 500 - way);
        touch(handle, MotionEvent.ACTION_UP, 10, 500 - way);
        withText(edit, "Apply Changes").performClick();
        // Apply Changes writes the new order, and each header carries its apps along with it.
        assertEquals(Arrays.asList("CAT_NAME//Work", "APP_PACK//com.android.chrome//Work",
                "CAT_NAME//Music", "APP_PACK//com.spotify.music//Music"), saved());
        List<String> shown = texts(pane);
        assertTrue(shown.indexOf("Work") < shown.indexOf("Music"));

        // Tick Camera in Music's checkbox list and save: it goes right after the header.
        pane.findViewById(R.id.edit_icon_image).performClick();
        // The third child of a category row opens the app picker for that category.
        rowOf(latestDialog(), "Music").getChildAt(2).performClick();
        ViewGroup picker = latestDialog();
        tick(picker, "Camera");
        // A recycled row shows the tick of the app it is bound to now.
        RecyclerView list = picker.findViewById(R.id.recyler_view);
        RecyclerView.ViewHolder row = list.findContainingViewHolder(withText(list, "Camera"));
        CheckBox box = row.itemView.findViewById(R.id.checkBox);
        // Rebinding the holder to another position and then back checks that the checkbox follows
        // the app now bound to the row, not the state left on the recycled view. Position 1 is
        // used when Camera is at 0, so the other position always differs.
        int camera = row.getAdapterPosition();
        list.getAdapter().bindViewHolder(row, camera == 0 ? 1 : 0);
        assertFalse(box.isChecked());
        list.getAdapter().bindViewHolder(row, camera);
        assertTrue(box.isChecked());
        picker.findViewById(R.id.save_button).performClick();
        assertEquals("Apps Added", ShadowToast.getTextOfLatestToast());
        // A newly ticked app is inserted right after its header, ahead of the category's existing
        // apps.
        assertEquals(Arrays.asList("CAT_NAME//Work", "APP_PACK//com.android.chrome//Work",
                "CAT_NAME//Music", "APP_PACK//com.android.camera2//Music",
                "APP_PACK//com.spotify.music//Music"), saved());
        // Each redraw leaves an entry as it was: at most the launch name is added, once.
        for (String entry : stored("MAIN_CAT_LIST")) {
            assertTrue(entry, entry.split("//").length <= 4);
        }

        // Remove "Music": its apps go with it.
        pane.findViewById(R.id.edit_icon_image).performClick();
        // The fourth child of a category row removes that category along with every APP_PACK entry
        // that names it.
        rowOf(latestDialog(), "Music").getChildAt(3).performClick();
        settle();
        assertEquals("Category Removed", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("CAT_NAME//Work", "APP_PACK//com.android.chrome//Work"), saved());
        assertFalse(texts(pane).contains("Spotify"));
    }

    @Test
    public void c3_editRules_noCategoriesOrNoTickedAppGiveToasts() {
        installPhoneApps();
        // An empty stored list plus the cleared first-launch flag starts the pane with no
        // categories, so the edit icon only shows a toast.
        new ArrayHelper(app()).saveArray("MAIN_CAT_LIST", new ArrayList<>());
        app().getSharedPreferences("mypref", 0).edit().putBoolean("cat_first_launch", false).commit();
        View pane = startCategories();
        pane.findViewById(R.id.edit_icon_image).performClick();
        assertEquals("No Categories added", ShadowToast.getTextOfLatestToast());

        ViewGroup nameDialog = openNewCategoryDialog(pane);
        find(nameDialog, EditText.class).setText("Work");
        withText(nameDialog, "Add Category").performClick();
        pane.findViewById(R.id.edit_icon_image).performClick();
        rowOf(latestDialog(), "Work").getChildAt(2).performClick();
        ViewGroup picker = latestDialog();
        // Saving the picker with nothing ticked gives a toast and leaves Work with just its
        // header.
        picker.findViewById(R.id.save_button).performClick();
        assertEquals("Please Select Apps to Add", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("CAT_NAME//Work"), saved());
    }

    // ---- C4 ----

    @Test
    public void c4_tapLaunchesDragOntoAnAppSwapsAndDragOntoTheRemoverRemoves() {
        View pane = startWithMusicAndWork();
        // Earlier starts are drained so that nextStarted returns the intent fired by the tap.
        drainStarted();
        tap(tile(pane, "Spotify"));
        Intent launched = nextStarted();
        assertEquals("com.spotify.music", launched.getComponent().getPackageName());

        // Long press Chrome (Work) and drop it on Spotify (Music): they swap places and categories.
        View chrome = tile(pane, "Chrome");
        View remover = pane.findViewById(R.id.remove_drop);
        longPress(chrome);
        // A long press on a tile makes the remove target visible.
        assertEquals(View.VISIBLE, remover.getVisibility());
        // Dropping one tile on another swaps both their list positions and their category fields.
        drop(tile(pane, "Spotify"), chrome);
        assertEquals(Arrays.asList("CAT_NAME//Music", "APP_PACK//com.android.chrome//Music",
                "CAT_NAME//Work", "APP_PACK//com.spotify.music//Work"), saved());

        // Long press Spotify and drop it on the remove target: only that app goes.
        View spotify = tile(pane, "Spotify");
        longPress(spotify);
        drop(remover, spotify);
        assertEquals(Arrays.asList("CAT_NAME//Music", "APP_PACK//com.android.chrome//Music",
                "CAT_NAME//Work"), saved());
        assertFalse(texts(pane).contains("Spotify"));
        // The remove target hides again once the drop is handled.
        assertEquals(View.GONE, remover.getVisibility());
    }

    // ---- helpers ----

    /** Starts the launcher and returns the category pane's view. */
    private static View startCategories() {
        return pane(startLauncher().get(), "bottom_view");
    }

    /** Settles until done holds (background work such as the categories server's reply), at most 20 times. */
    private static void settleUntil(BooleanSupplier done) {
        // The loop stops as soon as done holds, so a condition that is already true costs no
        // settle. After 20 rounds it gives up without error, and the assertions that follow report
        // the failure.
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            settle();
        }
    }

    /** Music (Spotify) and Work (Chrome), saved before the start. */
    private static View startWithMusicAndWork() {
        installPhoneApps();
        installApp("com.spotify.music", "com.spotify.music.Main", "Spotify", 7000L);
        new ArrayHelper(app()).saveArray("MAIN_CAT_LIST", new ArrayList<>(Arrays.asList(
                "CAT_NAME//Music", "APP_PACK//com.spotify.music//Music",
                "CAT_NAME//Work", "APP_PACK//com.android.chrome//Work")));
        app().getSharedPreferences("mypref", 0).edit().putBoolean("cat_first_launch", false).commit();
        return startCategories();
    }

    /** The saved list, each entry cut to its first three fields (the launch name is appended on rebuilds). */
    private static List<String> saved() {
        List<String> out = new ArrayList<>();
        for (String entry : stored("MAIN_CAT_LIST")) {
            // Entries with more than three fields are joined back from their first three. For
            // example, APP_PACK//p//Music//p.Main becomes APP_PACK//p//Music, while
            // CAT_NAME//Music passes unchanged.
            String[] f = entry.split("//");
            out.add(f.length > 3 ? f[0] + "//" + f[1] + "//" + f[2] : entry);
        }
        return out;
    }

    private static ViewGroup latestDialog() {
        // Settling first makes the dialog opened by the preceding click the latest one.
        settle();
        // The decor view holds every view of the dialog, so text searches cover the whole window.
        return (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static ViewGroup openNewCategoryDialog(View pane) {
        pane.findViewById(R.id.add_image).performClick();
        // The preset dialog also has a New Category row, whose last child opens the name dialog.
        addButtonOf(latestDialog(), "New Category").performClick();
        return latestDialog();
    }

    private static View addButtonOf(ViewGroup dialog, String title) {
        ViewGroup row = rowOf(dialog, title);
        // The last child of a preset row is its add button.
        return row.getChildAt(row.getChildCount() - 1);
    }

    private static ViewGroup rowOf(View root, String text) {
        // A row is taken to be the direct parent of its label.
        return (ViewGroup) withText(root, text).getParent();
    }

    private static View tile(View pane, String label) {
        // The search stays inside flow_lay, so labels elsewhere in the pane, such as category
        // names, are not matched.
        return (View) withText(pane.findViewById(R.id.flow_lay), label).getParent();
    }

    private static void tick(ViewGroup picker, String label) {
        RecyclerView list = picker.findViewById(R.id.recyler_view);
        ((CheckBox) ((View) withText(list, label).getParent()).findViewById(R.id.checkBox)).setChecked(true);
    }

    /**
     * This is a depth-first search in child order that checks the root itself first. It returns
     * the first view of the type, or null if there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
