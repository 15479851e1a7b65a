/*
 * Stand-in for the ad SDK's ad listener (com.dorvalia.one, not available as a library).
 */
package com.dorvalia.one;

import com.dorvalia.one.ads.model.AdBase;

public interface AdListener {
    void onAdLoadSucceeded(AdBase adBase);

    void onAdError(AdBase adBase, String msg, Exception e);

    void onRewarded(AdBase adBase);

    void onAdNoFound(AdBase adBase);

    void onAdClosed(AdBase adBase);
}
