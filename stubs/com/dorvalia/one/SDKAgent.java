/*
 * Stand-in for the ad SDK's facade (com.dorvalia.one, not available as a library). It serves no
 * ads: a rewarded video is always available and, when shown, reports onRewarded then onAdClosed
 * at once; banners, interstitials and native ads show nothing; showExit asks with an AlertDialog.
 * Safe to call from any thread.
 */
package com.dorvalia.one;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dorvalia.one.ads.model.AdBase;

public class SDKAgent {
    private static volatile AdListener adListener;
    private static volatile boolean bannerVisible, homeShowInterstitial;

    public static void setAdListener(AdListener listener) {
        adListener = listener;
    }

    // No ad is ever loaded or on screen, so the life-cycle calls have nothing to load, pause or free.
    public static void onCreate(Activity a) {
    }

    public static void onLoadAds(Activity a) {
    }

    public static void onResume(Activity a) {
    }

    public static void onPause(Activity a) {
    }

    public static void onDestroy(Activity a) {
        bannerVisible = false;
    }

    public static boolean hasVideo(String page) {
        return true;
    }

    /** Plays no video: the reward and the close come at once. */
    public static void showVideo(String page) {
        AdListener l = adListener;
        if (l != null) {
            AdBase ad = new AdBase("video", page);
            l.onRewarded(ad);
            l.onAdClosed(ad);
        }
    }

    public static boolean hasInterstitial(String page) {
        return false;
    }

    /** No interstitial is ever loaded, so nothing shows. */
    public static void showInterstitial(String page) {
        AdListener l = adListener;
        if (l != null) l.onAdNoFound(new AdBase("interstitial", page));
    }

    public static void setHomeShowInterstitial(boolean show) {
        homeShowInterstitial = show;
    }

    public static boolean isHomeShowInterstitial() {
        return homeShowInterstitial;
    }

    /** Records that the game wants a banner; none is drawn. */
    public static void showBanner(Activity a, int gravity) {
        bannerVisible = true;
    }

    public static void hideBanner(Activity a) {
        bannerVisible = false;
    }

    public static boolean isBannerVisible() {
        return bannerVisible;
    }

    public static boolean hasNative(String page) {
        return false;
    }

    /** No native ad is ever loaded, so nothing shows. */
    public static void showNative(Activity a, int w, int h, int x, int y, String page) {
        AdListener l = adListener;
        if (l != null) l.onAdNoFound(new AdBase("native", page));
    }

    public static void hideNative(Activity a) {
        // nothing is shown (see showNative)
    }

    public static boolean hasIcon() {
        return false;
    }

    /** There is no cross-promotion icon; a click has nothing to open. */
    public static void iconClick() {
        AdListener l = adListener;
        if (l != null) l.onAdNoFound(new AdBase("icon", null));
    }

    /** Asks whether to leave, on the UI thread: Yes calls onExit, No calls onNo. */
    public static void showExit(final Activity a, final ExitListener listener) {
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(a)
                        .setMessage("Exit the game?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onExit();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onNo();
                            }
                        })
                        .show();
            }
        });
    }

    /** Closes the activity (after the game has asked libGDX to exit). */
    public static void exit(final Activity a) {
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                a.finish();
            }
        });
    }
}
