/*
 * Stand-in for the ad service, which is not part of this project: it shows a plain "Ad" label
 * in the screen's ad layout where the service would place its ad, and fetches nothing.
 */
package com.mivorio.dev759040.app1007704;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivorio.dev759040.app1007704.ads.AdRefreshPolicy;

public final class AdBannerHelper {
    private AdBannerHelper() {
    }

    public static void loadContentAd(Activity activity, LinearLayout adLayout) {
        show(activity, adLayout, "Ad");
    }

    public static void loadBanner(Activity activity, LinearLayout adLayout, AdRefreshPolicy refreshPolicy) {
        show(activity, adLayout, "Ad (" + refreshPolicy + ")");
    }

    private static void show(Activity activity, LinearLayout adLayout, String label) {
        if (adLayout == null) {
            return;
        }
        TextView ad = new TextView(activity);
        ad.setText(label);
        ad.setGravity(Gravity.CENTER);
        adLayout.removeAllViews();
        adLayout.addView(ad);
    }
}
