/*
 * Drives the home screen's news ticker and news panel. open clicks the ticker and returns the
 * panel view, chooseCountry picks an entry in the latest dialog, and barRow reads a row of the
 * category bar. The tests check panel texts, the ticker text, row background colours and started
 * intents. The chosen country is kept in Constants. Tests that set it there beforehand skip the
 * country picker.
 */
package com.elneren.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** H7: the news ticker and the news panel (NewsFragment, BigNewsFragment) on the stub news server. */
public class NewsTest extends LauncherTestCase {

    /**
     * The panel is looked up inside home, so every open returns the same view; one test keeps
     * using the first result after closing and reopening.
     */
    static View open(View home) {
        home.findViewById(R.id.news_text_click).performClick();
        settle();
        return home.findViewById(R.id.news_fragment);
    }

    static void close(View panel) {
        panel.findViewById(R.id.close_icon).performClick();
        settle();
    }

    /**
     * Whatever dialog was shown last is treated as the picker, and the entry is clicked through
     * its decor view.
     */
    static void chooseCountry(String name) {
        Dialog picker = ShadowDialog.getLatestDialog();
        withText(picker.getWindow().getDecorView(), name).performClick();
        settle();
    }

    static RecyclerView bar(View panel) {
        return panel.findViewById(R.id.left_recyler_view);
    }

    /**
     * findViewHolderForAdapterPosition gives null for rows not laid out, so only visible bar rows
     * can be read.
     */
    static View barRow(View panel, int position) {
        return bar(panel).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Expects the row background to be a ColorDrawable: Color.RED for the selected category and
     * TRANSPARENT for the others.
     */
    static int colour(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /**
     * textView27 holds the ticker: each current headline preceded by five spaces, so two headlines
     * read "     A     B".
     */
    static String ticker(View home) {
        return ((TextView) home.findViewById(R.id.textView27)).getText().toString();
    }

    @Test
    public void h7_newsPanelAsksCountryListsArticlesSwitchesCategoryOpensUrlAndCloses() {
        View home = home(startLauncher().get());

        View panel = open(home);
        // With no country saved, opening the panel toasts this and shows the picker.
        assertEquals("Please Select the Country", ShadowToast.getTextOfLatestToast());
        chooseCountry("United Kingdom");
        // The picker's "United Kingdom" is saved as the code "gb".
        assertEquals("gb", Constants.getNewsCountry(app()));
        assertTrue(texts(panel).contains("Rail strike called off after late-night talks"));
        assertTrue(texts(panel).contains("Wettest spring on record, Met Office says"));
        assertEquals("     Rail strike called off after late-night talks     Wettest spring on record, Met Office says", ticker(home));

        // Row 1 of the bar switches category; the article list and the ticker both follow it.
        barRow(panel, 1).performClick();
        settle();
        assertTrue(texts(panel).contains("Pound edges up as inflation slows"));
        assertTrue(!texts(panel).contains("Rail strike called off after late-night talks"));
        assertEquals("     Pound edges up as inflation slows", ticker(home));

        ((View) withText(panel, "Pound edges up as inflation slows").getParent()).performClick();
        settle();
        Intent article = nextStarted();
        assertEquals(Intent.ACTION_VIEW, article.getAction());
        assertEquals("http://news.example/articles/16", article.getDataString());

        close(panel);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void h7_countryIsAskedUntilOneIsChosenAndTheBarShowsAtOnce() {
        View home = home(startLauncher().get());

        View panel = open(home);
        Dialog firstPicker = ShadowDialog.getLatestDialog();
        // The category bar stays hidden while no country is chosen.
        assertEquals(View.GONE, bar(panel).getVisibility());
        firstPicker.cancel();
        settle();
        // Cancelling the picker toasts a reminder and saves nothing, so the next open asks again.
        assertEquals("To View News. Select Country", ShadowToast.getTextOfLatestToast());
        close(panel);

        open(home);
        Dialog secondPicker = ShadowDialog.getLatestDialog();
        // The reopened panel shows a new picker dialog.
        assertNotSame(firstPicker, secondPicker);
        chooseCountry("India");
        assertEquals(View.VISIBLE, bar(panel).getVisibility());
        assertTrue(texts(panel).contains("Monsoon reaches Kerala two days early"));
        close(panel);

        open(home);
        // After a country is chosen, reopening shows no new dialog; the latest one is still the
        // old picker.
        assertSame(secondPicker, ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, bar(panel).getVisibility());
        assertTrue(texts(panel).contains("Monsoon reaches Kerala two days early"));
    }

    @Test
    public void h7_reopenedPanelHighlightsAndLoadsTopHeadlines() {
        Constants.setNewsCountry(app(), "gb");
        View home = home(startLauncher().get());
        View panel = open(home);
        barRow(panel, 1).performClick();
        settle();
        assertEquals(Color.RED, colour(barRow(panel, 1)));
        close(panel);

        open(home);

        // On reopening, the highlight goes back to row 0 and the first category's articles load
        // again, whatever was chosen before.
        assertEquals(Color.RED, colour(barRow(panel, 0)));
        assertEquals(Color.TRANSPARENT, colour(barRow(panel, 1)));
        assertTrue(texts(panel).contains("Rail strike called off after late-night talks"));
        assertTrue(!texts(panel).contains("Pound edges up as inflation slows"));
    }

    @Test
    public void h7_articleShowsSourceIdOrElseSourceNameAndThePublishedDay() {
        Constants.setNewsCountry(app(), "us");
        View home = home(startLauncher().get());
        View panel = open(home);

        View ap = (View) withText(panel, "Senate passes bipartisan infrastructure repair bill").getParent();
        assertNotNull(withText(ap, "associated-press"));
        // The published day is written as day, two spaces, then month name.
        assertNotNull(withText(ap, "Published : 03  June"));
        View cnn = (View) withText(panel, "Heat wave grips the Southwest as temperatures top 110F").getParent();
        // This article has no source id, so its source name is shown instead.
        assertNotNull(withText(cnn, "CNN"));
    }
}
