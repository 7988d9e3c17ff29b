/*
 * Robolectric tests for MainActivity. Each test installs three user apps and one system app, then
 * opens the screen. The tests cover the list's default order, size text and count; sorting from
 * the menu; case-blind search; how the delete button shows the checked count; select-all; handing
 * the checked packages to DeleteApps; the share and rate menu items; and clearing the selection on
 * resume.
 */
package com.solmetia.appsremover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;

import app.ui.list.AppItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String STORE = "play.google.com/store/apps/details?id=com.solmetia.appsremover";
    private ActivityController<MainActivity> controller;
    private MainActivity screen;

    @Before
    public void open() throws Exception {
        // Sizes are 3, 5 and 1 MiB, and install times are 100, 200 and 300. Settings is flagged as
        // a system app, and the list is expected to leave it out, which is why the count is 3.
        Phone.install("Gallery", "com.example.gallery", 3145728, 100, false);
        Phone.install("alpha", "com.example.alpha", 5242880, 200, false);
        Phone.install("Beta", "com.example.beta", 1048576, 300, false);
        Phone.install("Settings", "com.android.settings", 1, 1, true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        screen = controller.get();
        // Runs the work the activity posted to the main looper, so the list is filled before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> names() {
        List<String> names = new ArrayList<String>();
        for (AppItem app : screen.adapter.appItems) {
            names.add(app.name);
        }
        return names;
    }

    /**
     * Builds a fresh row with no recycled view and clicks its checkbox. The click toggles the box
     * and runs the adapter's listener, just as a tap on the screen would.
     */
    private void tick(int row) {
        screen.adapter.getView(row, null, screen.appList).findViewById(R.id.app_checked).performClick();
    }

    /**
     * Filtering runs off the main thread, so every looper is idled first, and then the main
     * looper, to deliver publishResults.
     */
    private void search(String query, boolean submit) {
        screen.searchView.setQuery(query, submit);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertButton(String text, int textColor) {
        assertEquals(text, screen.deleteButton.getText().toString());
        assertEquals(textColor, screen.deleteButton.getCurrentTextColor());
    }

    @Test
    public void listsUserAppsByNameWithSizeAndCount() {
        // Default order is by name with case ignored, so "alpha" comes before "Beta". 5242880
        // bytes is 5 × 1048576, shown as "5.00 MB".
        assertEquals(Arrays.asList("alpha", "Beta", "Gallery"), names());
        assertEquals("5.00 MB", screen.adapter.appItems.get(0).sizeText);
        assertEquals(screen.getString(R.string.total_count, 3), screen.listCountView.getText().toString());
    }

    @Test
    public void menuSortsByEachFieldBothWays() {
        // The choices are applied in turn against a list of fixed expected orders. Install
        // ascending gives Gallery (100), alpha (200), Beta (300); size ascending gives Beta (1
        // MiB), Gallery (3 MiB), alpha (5 MiB).
        int[] choices = {R.id.name_desc, R.id.install_asc, R.id.install_desc, R.id.size_asc, R.id.size_desc, R.id.name_asc};
        String[][] orders = {{"Gallery", "Beta", "alpha"}, {"Gallery", "alpha", "Beta"}, {"Beta", "alpha", "Gallery"},
                {"Beta", "Gallery", "alpha"}, {"alpha", "Gallery", "Beta"}, {"alpha", "Beta", "Gallery"}};
        for (int i = 0; i < choices.length; i++) {
            assertTrue(shadowOf(screen).clickMenuItem(choices[i]));
            assertEquals(Arrays.asList(orders[i]), names());
        }
    }

    @Test
    public void searchFiltersTheFullListByNameIgnoringCase() {
        // "AL" is found in "alpha" and in "Gallery", with case ignored. "bet" matches only Beta,
        // and an empty query restores all three apps.
        search("AL", false);
        assertEquals(Arrays.asList("alpha", "Gallery"), names());
        search("bet", true);
        assertEquals(Arrays.asList("Beta"), names());
        search("", false);
        assertEquals(3, screen.adapter.getCount());
    }

    @Test
    public void tickingRowsCountsOnTheButton() {
        tick(0);
        tick(1);
        assertButton("Uninstall (2)", Color.WHITE);
        assertEquals(R.drawable.uninstall_button, shadowOf(screen.deleteButton.getBackground()).getCreatedFromResId());
        // Ticking the same two rows again unchecks them, so the count drops to 0. The button then
        // goes back to black text on a plain white background.
        tick(0);
        tick(1);
        assertButton("Uninstall", Color.BLACK);
        assertEquals(Color.WHITE, ((ColorDrawable) screen.deleteButton.getBackground()).getColor());
    }

    @Test
    public void selectAllChecksEachRowOnceAndClears() {
        tick(1);
        // Row 1 was already checked, yet the button shows 3 rather than 4, so select-all counts
        // each row once.
        screen.selectAllBox.performClick();
        assertButton("Uninstall (3)", Color.WHITE);
        // Row 2 was checked by select-all, so this tick unchecks it: 3 − 1 = 2.
        tick(2);
        assertButton("Uninstall (2)", Color.WHITE);
        // The box is checked now, so this click clears every row.
        screen.selectAllBox.performClick();
        assertFalse(screen.apps.get(0).checked || screen.apps.get(1).checked);
        assertButton("Uninstall", Color.BLACK);
    }

    @Test
    public void uninstallSendsTheCheckedPackagesOrWarns() {
        // With nothing checked, only a toast appears and no activity starts.
        screen.deleteButton.performClick();
        assertEquals("No App Selected", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        tick(0);
        tick(2);
        screen.deleteButton.performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeleteApps.class.getName(), started.getComponent().getClassName());
        // Rows 0 and 2 in name order are alpha and Gallery, and their packages are passed in list
        // order.
        assertEquals(Arrays.asList("com.example.alpha", "com.example.gallery"), started.getSerializableExtra("package-array"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareOffersTheStoreLink() {
        shadowOf(screen).clickMenuItem(R.id.share_app);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://" + STORE));
    }

    @Test
    public void rateOpensTheMarketOrElseTheWebPage() {
        shadowOf(screen).clickMenuItem(R.id.rate_app);
        Intent market = shadowOf(screen).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.solmetia.appsremover"), market.getData());
        // These are exactly the flags expected on the market intent; no others may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK, market.getFlags());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + STORE));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // nothing resolves. The market link therefore fails, and only the http page, which the
        // fake browser resolves, can start.
        shadowOf(screen.getApplication()).checkActivities(true);
        shadowOf(screen).clickMenuItem(R.id.rate_app);
        assertEquals(web.getData(), shadowOf(screen).getNextStartedActivity().getData());
    }

    @Test
    public void comingBackClearsSelectionAndBackCloses() {
        tick(0);
        // A pause and resume, as when the user comes back to the screen, clears the tick and
        // resets the button.
        controller.pause().resume();
        assertFalse(screen.apps.get(0).checked);
        assertButton("Uninstall", Color.BLACK);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
