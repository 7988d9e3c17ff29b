package com.solmetia.appsremover;

import android.content.Intent;

import app.ui.list.AppItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: installs each app of stubs/installed-apps.txt (or -Dapps=FILE), one a line as
 * label;package;bytes;firstInstallTime, opens MainActivity as the launcher does and prints the screen.
 * Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("apps", "stubs/installed-apps.txt")))) {
            if (!line.isBlank()) {
                // Each line needs four ';'-separated fields, the last two decimal longs; a label
                // holding ';' shifts the fields and parsing fails.
                String[] app = line.split(";");
                Phone.install(app[0], app[1], Long.parseLong(app[2]), Long.parseLong(app[3]), false);
            }
        }
        // Same intent the launcher sends, so MainActivity starts as it would on a phone.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        System.out.println(screen.listCountView.getText());
        for (AppItem app : screen.adapter.appItems) {
            System.out.println(app.name + "  " + app.sizeText);
        }
        System.out.println("[" + screen.deleteButton.getText() + "]");
    }
}
