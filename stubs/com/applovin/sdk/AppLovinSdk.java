// Stand-in for the AppLovin MAX ad SDK: it shows no ads and contacts nothing.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public void setMediationProvider(String provider) {
    }

    /** Reports at once that the SDK is ready; nothing is loaded. */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        // Calls back at once, unlike the SDK, which initializes asynchronously.
        listener.onSdkInitialized(new AppLovinSdkConfiguration());
    }
}
