/*
 * Lists installed non-system apps, leaving out this app itself, with name, icon, size in MB and
 * install time, and sends the package names of the checked entries to DeleteApps. onCreate builds
 * the list from PackageManager, then sortApps orders it and attaches a fresh AppListAdapter, which
 * every later step relies on. The select-all box and onResume change the items' checked flags and
 * the adapter's static counter, and updateDeleteButton shows the resulting count on the button.
 * The options menu offers sorting, search through the adapter's AppFilter, sharing and rating.
 * onResume uses the adapter, so sortApps must already have run in onCreate.
 */
package com.solmetia.appsremover;

import app.ui.list.AppItem;
import app.ui.list.AppListAdapter;
import app.ui.list.SelectionListener;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends AppCompatActivity implements SelectionListener, MaxAdViewAdListener {
    /**
     * Master list of listed apps; sortApps reorders it in place, and the delete button reads the
     * checked flags from it.
     */
    public List<AppItem> apps;
    public ListView appList;
    public Context context;
    public AppListAdapter adapter;
    public ArrayList<String> selectedPackages;
    public int selectedCount = 0;
    public TextView listCountView;
    public SearchView searchView;
    /**
     * Latest search text from either the submit or the change listener.
     */
    public String query;
    public Button deleteButton;
    public CheckBox selectAllBox;

    public MaxAdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView so the inflated layout uses this theme.
        super.setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this, configuration -> {
            // AppLovin SDK is initialized
        });

        context = this;
        appList = findViewById(R.id.installed_app_list);
        listCountView = findViewById(R.id.listCount);
        deleteButton = findViewById(R.id.delete_apps);
        selectAllBox = findViewById(R.id.select_all);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilt on each click, so earlier selections never carry over.
                selectedPackages = new ArrayList<String>();

                for(int i=0; i<apps.size(); i++){
                    AppItem appItem = apps.get(i);
                    if(appItem.checked) {
                        selectedPackages.add(appItem.packageName);
                    }
                }
                if(selectedPackages.size()>0) {
                    Intent intent = new Intent(v.getContext(), DeleteApps.class);
                    intent.putExtra("package-array", selectedPackages);
                    v.getContext().startActivity(intent);
                    // Finishing here means this screen is rebuilt from scratch when DeleteApps's
                    // back button starts it again.
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "No App Selected", Toast.LENGTH_SHORT).show();
                }

            }
        });

        selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View selectAll) {
                if(selectAllBox.isChecked()){
                    // check every listed app and count those not checked before
                    Iterator<AppItem> iterator = adapter.appItems.iterator();
                    while (iterator.hasNext()) {
                        AppItem appItem = iterator.next();
                        // The adapter's static counter is bumped only for items not checked yet.
                        if (!appItem.checked) {
                            appItem.checked = true;
                            AppListAdapter.checkedCount++;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The button counter becomes the number of rows the adapter reports, not the
                    // number newly checked above.
                    selectedCount = adapter.getCount();
                } else {
                    adapter.uncheckAll();
                    selectedCount = 0;
                }
                updateDeleteButton(selectedCount);
            }
        });

        // Local list that shadows the field until it is assigned to this.apps after the loop.
        ArrayList<AppItem> apps = new ArrayList<AppItem>();
        List<PackageInfo> pacs = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < pacs.size(); i++) {
            PackageInfo p = pacs.get(i);
            ApplicationInfo a = p.applicationInfo;
            String packageName = a.packageName;
            boolean isSystemApp = (a.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            // System apps and this app's own package are left out of the list.
            if (!isSystemApp && !context.getPackageName().equals(packageName)){
                String appName = p.applicationInfo.loadLabel(getPackageManager()).toString();
                Drawable icon = p.applicationInfo.loadIcon(getPackageManager());
                PackageManager packageManager = context.getPackageManager();
                Long size = 0L;
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                    // Size is the length of the APK file at publicSourceDir; it stays 0 if the
                    // package lookup fails.
                    size = new File(applicationInfo.publicSourceDir).length();
                } catch (PackageManager.NameNotFoundException e) { }

                double appSize = size.doubleValue();
                // Bytes to megabytes with 1024 × 1024; for example 15,728,640 bytes give 15.00 and
                // 524,288 bytes give 0.50, with the "0.00" pattern keeping the leading zero.
                appSize = appSize/1024/1024;
                DecimalFormat df = new DecimalFormat("0.00");
                String appSizeString = df.format(appSize)+" MB";

                long installTime = 0;
                try {
                    installTime = context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
                } catch (PackageManager.NameNotFoundException e) {
                    // If the lookup fails, the current time is used, so the app sorts as the
                    // newest install.
                    installTime = Calendar.getInstance().getTimeInMillis();
                }

                apps.add(new AppItem(appName, icon, packageName, appSizeString, size, installTime));
            }
        }
        this.apps = apps;
        // sortApps creates the adapter that the count text on the next line reads.
        sortApps("nameAsc");

        listCountView.setText(getString(R.string.total_count,adapter.getCount()));
    }

    @Override
    public void onAdLoaded(final MaxAd ad){}

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {}

    @Override
    public void onAdDisplayed(final MaxAd ad) {}

    @Override
    public void onAdHidden(final MaxAd ad) {}

    @Override
    public void onAdClicked(final MaxAd ad) {}

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {}

    @Override
    public void onAdExpanded(final MaxAd ad) {}

    @Override
    public void onAdCollapsed(final MaxAd ad) {}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each sort item passes a key that sortApps accepts; returning true marks the item as
        // handled.
        switch(item.getItemId()) {
            case R.id.name_asc:
                sortApps("nameAsc");
                return true;
            case R.id.name_desc:
                sortApps("nameDesc");
                return true;
            case R.id.install_asc:
                sortApps("installAsc");
                return true;
            case R.id.install_desc:
                sortApps("installDesc");
                return true;
            case R.id.size_asc:
                sortApps("sizeAsc");
                return true;
            case R.id.size_desc:
                sortApps("sizeDesc");
                return true;
            case R.id.share_app:
                // Any exception while building or starting the share chooser is ignored, and the
                // item still counts as handled.
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "Remove unwanted apps from your device");
                    String sAux = "Let me recommend you this app\n\n";
                    sAux = sAux + "Remove Apps - Delete Apps - Uninstall\n";
                    sAux = sAux + "https://play.google.com/store/apps/details?id=" + "com.solmetia.appsremover" + "\n\n";
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(i, "Choose one"));
                } catch(Exception e) {

                }
                return true;
            case R.id.rate_app:
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store page out of the history, and NEW_DOCUMENT with
                // MULTIPLE_TASK opens it in its own task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // Used when no installed app handles the market: scheme; the same store page
                    // then opens in a browser.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // An unbounded maximum width lets the expanded search field span the whole toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter the app list when query submitted
                adapter.new AppFilter().filter(query);
                MainActivity.this.query = query;
                // Returning false leaves the SearchView's own submit handling in place after the
                // list is filtered.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter the app list when text is changed
                adapter.new AppFilter().filter(query);
                MainActivity.this.query = query;
                return false;
            }
        });
        return true;
    }

    @Override
    public void onResume() {
        // Also runs right after onCreate on first start, when the adapter from sortApps already
        // exists.
        super.onResume();
        // Selections are cleared every time the screen comes back into view, and the select-all
        // box and the button are reset to match.
        adapter.uncheckAll();
        selectAllBox.setChecked(false);
        listCountView.setText(getString(R.string.total_count,adapter.getCount()));
        updateDeleteButton(0);
    }

    /**
     * A count of 0 shows the plain label in black on white; any other count, such as 3, is
     * formatted into uninstall_button_counter and shown in white on the uninstall_button drawable.
     */
    public final void updateDeleteButton(int count) {
        if (count == 0) {
            deleteButton.setText(getString(R.string.uninstall_button));
            deleteButton.setBackgroundColor(Color.WHITE);
            deleteButton.setTextColor(Color.BLACK);
        } else {
            deleteButton.setText(getString(R.string.uninstall_button_counter, count));
            deleteButton.setBackgroundResource(R.drawable.uninstall_button);
            deleteButton.setTextColor(Color.WHITE);
        }
    }

    /**
     * Every comparator sorts ascending, and the Desc keys reverse the result; sizes 5, 2, 9 become
     * 2, 5, 9 and then 9, 5, 2 for "sizeDesc". Names are compared in lower case, so "apple" comes
     * before "Banana". An unknown key leaves the order unchanged but still rebuilds the adapter.
     */
    public void sortApps(String filter) {
        if (filter.equalsIgnoreCase("nameAsc") || filter.equalsIgnoreCase("nameDesc"))
            Collections.sort(apps, new Comparator<AppItem>() {
                public int compare(AppItem first, AppItem second) {
                    return first.name.toLowerCase().compareTo(second.name.toLowerCase());
                }
            });
        else if (filter.equalsIgnoreCase("installAsc") || filter.equalsIgnoreCase("installDesc"))
            Collections.sort(apps, new Comparator<AppItem>() {
                public int compare(AppItem first, AppItem second) {
                    return first.installTime.compareTo(second.installTime);
                }
            });
        else if (filter.equalsIgnoreCase("sizeAsc") || filter.equalsIgnoreCase("sizeDesc"))
            Collections.sort(apps, new Comparator<AppItem>() {
                public int compare(AppItem first, AppItem second) {
                    return first.size.compareTo(second.size);
                }
            });

        if (filter.equalsIgnoreCase("nameDesc") || filter.equalsIgnoreCase("installDesc") || filter.equalsIgnoreCase("sizeDesc")) {
            Collections.reverse(apps);
        }

        // A new adapter over the same apps list replaces the old one on every sort.
        adapter = new AppListAdapter(context, this, apps, this);
        appList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

}
