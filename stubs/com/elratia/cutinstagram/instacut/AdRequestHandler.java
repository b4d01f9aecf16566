/*
 * Stand-in for the ad service, which is not rebuilt here: it has the constructors and methods
 * that the screens call, and shows no ads.
 */
package com.elratia.cutinstagram.instacut;

import android.app.Activity;
import android.content.Context;

public class AdRequestHandler {

    public AdRequestHandler(Activity activity) {
    }

    public AdRequestHandler(String interstitialId, Activity activity, Context context) {
    }

    public void requestIntrestial_handler(Activity activity) {
    }

    public void showInterstitial() {
    }

    public void show_banner() {
    }
}
