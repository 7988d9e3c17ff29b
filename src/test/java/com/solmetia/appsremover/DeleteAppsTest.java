/*
 * Robolectric tests for DeleteApps, which is started with a "package-array" extra holding two
 * package names. The first test checks that the screen asks the system uninstaller for a result
 * once per package and hides the back button until a result arrives. It also checks that only
 * RESULT_OK answers are counted and that back returns to MainActivity. The second test recreates
 * the activity halfway and checks that the count survives, that no second round of prompts starts,
 * and that an answer to an earlier request is still counted.
 */
package com.solmetia.appsremover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DeleteAppsTest {
    @Test
    public void asksOncePerPackageAndCountsOnlyConfirmedUninstalls() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeleteApps.class)
                .putExtra("package-array", new ArrayList<String>(Arrays.asList("com.example.a", "com.example.b")));
        DeleteApps screen = Robolectric.buildActivity(DeleteApps.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        Intent[] requests = new Intent[2];
        // Collected in a set because the test does not fix the order in which the two requests are
        // started.
        Set<Uri> asked = new HashSet<Uri>();
        for (int i = 0; i < 2; i++) {
            requests[i] = shadow.getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, requests[i].getAction());
            // With EXTRA_RETURN_RESULT set, the uninstaller reports back through onActivityResult,
            // which receiveResult below simulates.
            assertTrue(requests[i].getBooleanExtra(Intent.EXTRA_RETURN_RESULT, false));
            asked.add(requests[i].getData());
        }
        assertEquals(new HashSet<Uri>(Arrays.asList(Uri.parse("package:com.example.a"), Uri.parse("package:com.example.b"))), asked);
        assertEquals(View.GONE, screen.backButton.getVisibility());

        // A cancel leaves the count at 0 but still shows the back button and the check circle, so
        // any answer reveals them.
        shadow.receiveResult(requests[0], Activity.RESULT_CANCELED, null);
        assertEquals(screen.getString(R.string.delete_count, 0), screen.deleteCountView.getText().toString());
        assertEquals(View.VISIBLE, screen.backButton.getVisibility());
        assertEquals(View.VISIBLE, screen.checkCircle.getVisibility());
        // Only this OK answer counts: 0 + 1 = 1.
        shadow.receiveResult(requests[1], Activity.RESULT_OK, null);
        assertEquals(screen.getString(R.string.delete_count, 1), screen.deleteCountView.getText().toString());

        screen.backButton.performClick();
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rotationKeepsTheCountAndAsksNoSecondTime() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeleteApps.class)
                .putExtra("package-array", new ArrayList<String>(Arrays.asList("com.example.a", "com.example.b")));
        ActivityController<DeleteApps> controller = Robolectric.buildActivity(DeleteApps.class, intent).setup();
        ShadowActivity shadow = shadowOf(controller.get());
        Intent first = shadow.getNextStartedActivityForResult().intent;
        Intent second = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(first, Activity.RESULT_OK, null);

        // Destroys and rebuilds the activity, as a rotation does.
        DeleteApps screen = controller.recreate().get();
        // Null means the rebuilt screen started no new uninstall prompts.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertEquals(screen.getString(R.string.delete_count, 1), screen.deleteCountView.getText().toString());
        assertEquals(View.VISIBLE, screen.backButton.getVisibility());
        // The answer to a request made before recreation still counts: 1 + 1 = 2.
        shadowOf(screen).receiveResult(second, Activity.RESULT_OK, null);
        assertEquals(screen.getString(R.string.delete_count, 2), screen.deleteCountView.getText().toString());
    }
}
