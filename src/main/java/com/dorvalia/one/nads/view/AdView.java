/*
 * A RelativeLayout that hosts a banner ad and keeps refreshing it on a Handler loop while it is
 * attached and visible. startCheck creates the handler and posts checkRunnable, which calls
 * checkBanner1. Each run reschedules itself: after 5 s when no banner is ready or the view is
 * null, otherwise after refreshInterval. The handler field is both the scheduler and the flag that
 * the loop is running, and stopCheck clears it. The constructor fixes bannerHeight once, before
 * any banner is added.
 */
package com.dorvalia.one.nads.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.fineboost.utils.ViewUtils;
import com.dorvalia.one.ads.common.AdSize;
import com.dorvalia.one.ads.common.AdType;
import com.dorvalia.one.ads.model.AdBase;
import com.dorvalia.one.nads.AdManager;
import com.dorvalia.one.nads.ad.BannerAdAdapter;
import com.dorvalia.one.nads.model.AdsData;
import com.dorvalia.one.nads.service.AdCacheManager;
import com.dorvalia.one.nads.service.AdConfigService;
import com.dorvalia.one.nads.service.AdCtrlManager;

import java.util.ArrayList;

public class AdView extends RelativeLayout {
    private int bannerGravity;
    private BannerAdAdapter bannerAdapter;
    private View bannerView;
    private int bannerHeight;
    private Handler handler;
    /**
     * Delay in milliseconds between checks once a banner has been handled: 60000 is one minute.
     */
    private int refreshInterval = 60000;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);

        int widthMeasureSpec;
        int heightMeasureSpec;
        bannerHeight = 0;
        // Measuring with two zero UNSPECIFIED specs asks the layout for its natural height. If
        // that yields 0, the fallback below applies; for example, a density of 2.0 gives 100 px.
        if (AdConfigService.banner_style != 0) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            heightMeasureSpec = widthMeasureSpec;
            this.measure(widthMeasureSpec, heightMeasureSpec);

            bannerHeight = this.getMeasuredHeight();
        }
        if (bannerHeight <= 0) {
            bannerHeight = (int) (AdSize.density * 50);
        }
    }

    /**
     * Check banner existence
     */
    public void checkBanner1() {
        // if banner in view exists, show next banner if has banner
        if (!hasBanner1()) {
            // No ready adapter: clear the old banner, possibly request a cache, and retry sooner
            // than the normal interval.
            removeAllViews();
            chooseAds2();

            handler.postDelayed(checkRunnable, 5000);
            return;
        }

        try {
            bannerAdapter = (BannerAdAdapter) AdCtrlManager.getInstance().getAdAdapter("banner", "");
            if (bannerAdapter != null && bannerAdapter.isReady()) {
                View bannerView = bannerAdapter.getBannerView();
                if (bannerView == null) {
                    if (DLog.isDebug()) {
                        DLog.d("NGAds_banner view is null");
                    }
                    cacheNextBanner();
                    handler.postDelayed(checkRunnable, 5000);
                    return;
                }

                // The swap happens only when the first child is not already this view, so an
                // unchanged banner is not removed and re-added each cycle. The swap itself is
                // posted to BaseAgent.HANDLER rather than done inline.
                if ((getChildCount() == 0 || getChildAt(0) != bannerView)) {
                    this.bannerView = bannerView;
                    BaseAgent.HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            removeAllViews();
                            try {
                                addView(AdView.this.bannerView);
                            } catch (Exception e) {
                                DLog.e(e);
                            }
                        }
                    });
                }
                // Reported on every check that finds a ready adapter with a view, including when
                // the displayed view did not change.
                bannerAdapter.adsListener.onAdShow(bannerAdapter.getAdData());
            }
            if (DLog.isDebug()) {
                DLog.d("NGAds_checkBanner1_start cache ad");
            }
            // Requests the next banner right after showing one, so it can be ready by the next
            // refresh.
            cacheNextBanner();

        } catch (Exception e) {
            DLog.e("AdView loadNextAd e", e);
        }

        // Also reached when the adapter was not ready at the second lookup or an exception was
        // logged; both wait the full interval.
        handler.postDelayed(checkRunnable, refreshInterval);
    }


    /**
     * AdCacheManager.chooseAds fills the three lists from the banner configuration. If banners are
     * configured but recentUsedIndices comes back empty, a cache is requested. With no configured
     * banners, nothing is requested.
     */
    private void chooseAds2() {
        ArrayList<AdsData> adsDataList = AdConfigService.getInstance().allAdDatas.get(AdType.TYPE_BANNER_HASH);
        ArrayList<AdBase> recentUsedIndices = new ArrayList<>(4);
        ArrayList<AdBase> bidCaches = new ArrayList<>(4);
        ArrayList<AdBase> noBidCaches = new ArrayList<>(4);
        AdCacheManager.getInstance().chooseAds("banner", adsDataList, recentUsedIndices, bidCaches, noBidCaches);

        if (adsDataList != null && adsDataList.size() > 0 && recentUsedIndices.isEmpty()) {
            cacheNextBanner();
        }
    }
    /**
     * Clears the banner failure state before asking AdManager to cache under the "banner"
     * placement.
     */
    public void cacheNextBanner() {
        AdManager.getInstance().resetFail("banner");
        AdManager.getInstance().cache("banner", "banner");
    }

    public boolean hasBanner1() {
        bannerAdapter = (BannerAdAdapter) AdCtrlManager.getInstance().getAdAdapter("banner", "");
        return bannerAdapter != null && bannerAdapter.isReady();
    }

    public void setBannerGravity(int gravity) {
        bannerGravity = gravity;
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    /**
     * Scales the view to fit inside w by h while keeping its aspect ratio, and shifts it by half
     * the size difference. For a 100x100 view and a 200x100 target, 1 < 2 picks scale = 100/100 =
     * 1. The layout params must hold explicit positive sizes.
     */
    public void reSize(int w, int h) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        float viewH = layoutParams.height;
        float viewW = layoutParams.width;
        float scale;
        float targetW = w * 1.0F;
        float targetH = h * 1.0F;
        if (viewW / viewH < targetW / targetH) {
            scale = targetH / viewH;
        } else {
            scale = targetW / viewW;
        }
        float y = (viewH - h) / 2;
        float x = (viewW - w) / 2;
        ViewUtils.setTranslationX(this, -x);
        ViewUtils.setTranslationY(this, -y);
        ViewUtils.setScaleX(this, scale);
        ViewUtils.setScaleY(this, scale);
        ViewUtils.setRotation(this, 0);
    }

    /**
     * A single shared instance, so removeCallbacks in stopCheck can cancel the pending run.
     */
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkBanner1();
        }
    };

    public BannerAdAdapter getBanner() {
        return bannerAdapter;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCheck();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCheck();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only VISIBLE and INVISIBLE are handled; GONE matches neither branch.
        if (visibility == VISIBLE) {
            startCheck();
        } else if (visibility == INVISIBLE) {
            stopCheck();
        }
    }

    private void stopCheck() {
        if (handler != null) {
            handler.removeCallbacks(checkRunnable);
            handler = null;
        }
    }

    /**
     * The null guard means attach plus visibility changes start at most one loop. Each restart
     * creates a fresh Handler.
     */
    private void startCheck() {
        if (handler == null) {
            handler = new Handler();
            handler.post(checkRunnable);
        }
    }
}
