/*
 * Registers an app with Robolectric's package manager so that the code under test can list it. A
 * temporary APK file is created whose length equals the requested byte count, so any size read
 * from that file matches the value the caller gave. The label, first install time and system flag
 * are set on the PackageInfo, and both source paths point at the file.
 */
package com.solmetia.appsremover;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** The phone's part: installs an app in Robolectric's package manager. */
final class Phone {
    static void install(String label, String packageName, long bytes, long firstInstallTime, boolean system)
            throws IOException {
        // The package name is used as the file prefix, so each app gets its own file.
        File apk = File.createTempFile(packageName, ".apk");
        apk.deleteOnExit();
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            // Stretches the empty file to exactly this many bytes; for example, 5242880 gives a 5
            // MiB APK.
            file.setLength(bytes);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.firstInstallTime = firstInstallTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        // A system app gets FLAG_SYSTEM and no other flag, and a user app gets no flags at all.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
