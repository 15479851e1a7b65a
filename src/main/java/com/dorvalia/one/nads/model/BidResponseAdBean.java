/*
 * Holds one bid response with its ad source and, once the ad loads, the ad and its load time, so
 * callers can tell when either has gone stale. The bid goes stale 30 minutes after
 * bidResponseTime. Loaded-ad expiry is delegated to AdTimeOutHelper, keyed by the source's name.
 */
package com.dorvalia.one.nads.model;

import com.facebook.ads.Ad;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.dorvalia.one.ads.model.AdBase;
import com.dorvalia.one.nads.service.AdTimeOutHelper;

public class BidResponseAdBean {

    public long bidResponseTime;
    public AdBase adBase;
    public BidWithNotification bidResponse;

    public Ad ad;
    public long adLoadedTime;

    public BidResponseAdBean(AdBase adBase, long bidResponseTime, BidWithNotification bidResponse) {
        if (adBase == null || bidResponse == null) {
            throw new NullPointerException("AdBase or FBAdBidResponse is null");
        }

        this.adBase = adBase;
        this.bidResponseTime = bidResponseTime;
        this.bidResponse = bidResponse;
    }

    public boolean isResponseTimeOut() {
        // 30 * 60 * 1000 is 1,800,000 ms. A bidResponseTime of zero or less never times out.
        if (bidResponseTime > 0 && System.currentTimeMillis() - bidResponseTime > 30 * 60 * 1000) {
            return true;
        }
        return false;
    }

    public boolean isAdLoadedTimeOut() {
        return AdTimeOutHelper.getInstance().isAdLoadedTimeOut(adBase.name, adLoadedTime);
    }

}
