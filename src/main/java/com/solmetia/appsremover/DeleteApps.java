/*
 * Starts one system uninstall confirmation for each package name passed in the "package-array"
 * extra, then counts how many of them the user confirms. onCreate launches every request on first
 * creation only; each answer arrives separately in onActivityResult, which raises deletedCount on
 * success and reveals the back button and check mark. onSaveInstanceState stores the count and
 * control visibility so a recreated screen restores them instead of asking again. The back button
 * opens a new MainActivity and closes this screen.
 */
package com.solmetia.appsremover;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;

import java.util.ArrayList;

public class DeleteApps extends AppCompatActivity implements MaxAdViewAdListener{

    public TextView deleteCountView;
    public ImageButton backButton;
    /**
     * Number of uninstall results reported as RESULT_OK so far; saved and restored across
     * recreation.
     */
    public Integer deletedCount = 0;
    public ImageView checkCircle;
    public MaxAdView adView;
    public MaxAdView backupAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_apps);

        // The mediation provider is set before the SDK is initialized.
        AppLovinSdk.getInstance(this).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk(this, configuration -> {
            // AppLovin SDK is initialized
        } );


        deleteCountView = findViewById(R.id.deleteCount);
        backButton = findViewById(R.id.back);
        checkCircle = findViewById(R.id.checkCircle);

        Intent intent = getIntent();
        // MainActivity only starts this screen after checking that the list it builds is not
        // empty.
        ArrayList<String> selectedPackages = (ArrayList) intent.getSerializableExtra("package-array");

        // Every uninstall request is started at once with the same request code 111, so the system
        // stacks one confirmation per package and each result arrives separately in
        // onActivityResult. A recreated screen (after rotation) keeps its count and controls and asks
        // no second time, as the pending answers still reach it.
        if (savedInstanceState != null) {
            deletedCount = savedInstanceState.getInt("deleted-count");
            // Both controls share the one saved visibility, read from backButton, because they are
            // only ever shown together.
            backButton.setVisibility(savedInstanceState.getInt("controls-visibility"));
            checkCircle.setVisibility(savedInstanceState.getInt("controls-visibility"));
        } else {
            for(int i=0; i<selectedPackages.size(); i++) {
                // The "package:" scheme URI names the app the system uninstaller should remove.
                Uri packageUri = Uri.parse("package:"+selectedPackages.get(i));
                Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
                // Asks the uninstaller to report its outcome, so resultCode tells a completed
                // removal from a cancelled one.
                uninstallIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                startActivityForResult(uninstallIntent, 111);
            }
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new MainActivity reads the installed packages again, so removed apps no longer
                // appear in its list.
                Intent secondActivity  = new Intent(DeleteApps.this, MainActivity.class);
                DeleteApps.this.startActivity(secondActivity);
                DeleteApps.this.finish();
            }
        });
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("deleted-count", deletedCount);
        outState.putInt("controls-visibility", backButton.getVisibility());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111) {
            // A cancelled or failed uninstall leaves the count unchanged
            // but still shows the controls below.
            if(resultCode == RESULT_OK) {
                deletedCount += 1;
            }

            // Updated after every answer; for three packages where the first two are confirmed and
            // the third cancelled, the text shows 1, then 2, then 2.
            deleteCountView.setText(getString(R.string.delete_count,deletedCount));

            backButton.setVisibility(View.VISIBLE);
            checkCircle.setVisibility(View.VISIBLE);

        }
    }

}
