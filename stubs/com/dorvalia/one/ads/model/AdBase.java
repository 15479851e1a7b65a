/*
 * Stand-in for the ad SDK's ad model (com.dorvalia.one, not available as a library): only the ad
 * type the game reads.
 */
package com.dorvalia.one.ads.model;

public class AdBase {
    /** "video", "interstitial", "banner" or "native" */
    public String type;
    /** placement the game asked for */
    public String page;

    public AdBase(String type, String page) {
        this.type = type;
        this.page = page;
    }
}
