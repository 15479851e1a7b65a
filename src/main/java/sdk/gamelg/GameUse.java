/*
 * Acts as the static bridge between the game and the advertising and analytics SDKs. onCreate
 * records the screen size, installs ad callbacks and loads the persisted no-ads, spending and
 * rating state from Storage. It then shows the banner and home interstitial only when ads are
 * still enabled. The flags here are shared with ShowSdk, which sets showGameAd and showNative
 * before its Game* methods read them. Rewarded video, native ads placed in screen pixels, the
 * rate-app prompt counters and Adjust event tracking all run through the same static activity
 * reference. onCreate therefore has to run before any other method.
 */
package sdk.gamelg;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.dorvalia.one.AdListener;
import com.dorvalia.one.ExitListener;
import com.dorvalia.one.SDKAgent;
import com.dorvalia.one.ads.model.AdBase;
import com.dorvalia.superadventuresofjabber.free.AndroidLauncher;

import java.math.BigDecimal;

import psd.lg0311.PsdApplicationAdapter;
import psd.loaders.FileManage;
import psd.utils.Storage;

import sdk.gplus.push.PushService;

import lorvinia.configs.AdjustConfig;
import lorvinia.configs.Config;
import lorvinia.utils.SoundUtil;

public class  GameUse {

    /**
     * Per-session counters that are not persisted. ShowSdk increments them on each dialog and
     * allows an interstitial on every second one.
     */
    public static int timePause = 0;
    public static int timeWin = 0;
    public static int timeFailure = 0;
    /**
     * Design width; with SCREEN_H it is the coordinate space that showNative(float...) converts
     * into real pixels.
     */
    public static float SCREEN_W = 1280f;

    public static boolean rateFale = false;
    /**
     * Persisted once the player has gone to rate the app; after that showActivity returns at once
     * and no more prompts are raised.
     */
    public static boolean Vok = false;
    /**
     * Persisted counter of rate-prompt checks made after openPing is set; every fifth one raises a
     * prompt.
     */
    public static int pinglun = 0;
    /**
     * Persisted counter of early rate-prompt checks; it moves 0, 1, 2, 3 and is then set to 4 to
     * mark the first prompt as given.
     */
    public static int pingl = 0;
    public static float SCREEN_H = 720f;
    public static String gameLeve = "level_";
    /**
     * Real display size in pixels, set from the display metrics in onCreate.
     */
    public static float Width;
    public static float Height;
    /**
     * Persisted running total passed to addMoney; once it exceeds 3, ads are switched off.
     */
    public static float money = 0;
    public static boolean NoAD = false;
    /**
     * Written by ShowSdk.is*Show on each dialog and read by the matching ShowSdk.Game* call, so
     * the is*Show call must come first.
     */
    public static boolean showGameAd;
    public static boolean showNative;


    public static Activity activity;

    public static String TotmxPath = "";

    public static AndroidLauncher gdx;

    public static VideoListener videolistener;


    public static void onCreate(Activity mActivity, AndroidLauncher gdx) {
        //初始化分辨率
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Fills Width and Height, which showNative(float...) needs before it can map any
        // coordinates.
        setScreenSize(dm.widthPixels, dm.heightPixels);


        activity = mActivity;
        GameUse.gdx = gdx;

        // Callbacks can arrive off the game thread, so state used by the game is changed inside
        // Gdx.app.postRunnable.
        SDKAgent.setAdListener(new AdListener() {
            @Override
            public void onAdLoadSucceeded(AdBase adBase) {

            }

            @Override
            public void onAdError(AdBase adBase, String s, Exception e) {

            }

            @Override
            public void onRewarded(AdBase adBase) {
                if ("video".equals(adBase.type)) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // The busy flag is cleared before the reward so the listener can start
                            // another video from onreward.
                            isPlayingVideo = false;
                            if (videolistener != null) {
                                videolistener.onreward();
                                System.out.println("mg onreward");

                            }


                        }
                    });
                }
            }

            @Override
            public void onAdNoFound(AdBase adBase) {

            }

            @Override
            public void onAdClosed(AdBase adBase) {
                // A video closed without a reward also clears the busy flag; otherwise playVideo
                // would refuse every later request.
                if ("video".equals(adBase.type)) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            isPlayingVideo = false;
                        }
                    });
                }
            }
        });

        SDKAgent.onCreate(activity);
        // Persisted state is read after SDKAgent.onCreate and before the ad decisions below, so a
        // player who has removed ads gets no banner or home interstitial.
        NoAD = Storage.getBoolean("gameADn");
        money = Storage.getFloat("gameADmoney");
        Vok = Storage.getBoolean("gameADVok");
        ShowSdk.Wintongji = Storage.getInt("Wintongji");
        pinglun = Storage.getInt("gameADpinglun");
        pingl = Storage.getInt("gameADpingl");
        // Restores ShowSdk's win counter, but not Winkai; isWinShow sets Winkai again on its first
        // call once the counter is 3 or more.
        GameUse.openPing = Storage.getBoolean("openPing");
        if (!isNoAD()) {
            SDKAgent.showBanner(activity, Gravity.BOTTOM);
        }
        if (!isNoAD()) {
            SDKAgent.showInterstitial("home");
            SDKAgent.setHomeShowInterstitial(true);
        }

        // Ads are loaded on the UI thread; any exception is printed and does not stop start-up.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //加载广告
                    SDKAgent.onLoadAds(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }


    public static void revive(int id) {

    }


    public static void startLevel(String leve) {

    }

    public static void failLevel(String id) {
    }

    public static void finishLevel(String id) {
    }

    public static void buyPay(int price, int prodcutid) {

    }


    /**
     * Example: a stored total of 2.5 plus 1 gives 3.5, which is above 3, so ads are switched off
     * and the no-ads flag is saved. A total of exactly 3 does not switch them off.
     */
    public static void addMoney(float mom) {
        money += mom;
        Storage.save("gameADmoney", money);
        if (money > 3) {
            NoAD = true;
            SetNoAD(true);
            Storage.save("gameADn", true);
            Storage.save("gameADmoney", money);
        }
    }

    public static void update(Config.Item item, int money, int shard) {
    }

    public static void bonus(int id, int count) {
    }

    public static void pay(float money, int id) {
    }


    public static void onStart() {

    }

    public static void setScreenSize(float w, float h) {

        Width = w;
        Height = h;
    }

    public static void onPause() {
        SDKAgent.onPause(activity);
    }

    public static void onDestroy() {
        SDKAgent.onDestroy(activity);
    }

    public static void onStop() {

    }

    public static void onResume() {
        SDKAgent.onResume(activity);
    }

    public static void onBackPressed() {

    }

    public static void exit() {

        // On confirm, the caches and sounds are cleared and PushService is started from the
        // application context before the game and the SDK exit. Declining does nothing.
        SDKAgent.showExit(activity, new ExitListener() {
            @Override
            public void onExit() {
                FileManage.clear();
                SoundUtil.clear();
                activity.getApplicationContext().startService(new Intent(activity, PushService.class));

                Gdx.app.exit();
                SDKAgent.exit(activity);

            }

            @Override
            public void onNo() {

            }
        });

    }

    public static boolean iscanPlayVideo(String pos) {
        return SDKAgent.hasVideo(pos);
    }

    public static boolean isPlayingVideo;

    /**
     * At most one video plays at a time. The busy flag and the listener are set on the UI thread
     * just before the video is shown, and are cleared by the onRewarded or onAdClosed callbacks.
     */
    public static void playVideo(VideoListener videolistener, String pos) {
        // Runs on every request, before the busy and availability checks, so it also runs when no
        // video is shown.
        AdjustConfig.AdjustData(104);
        // A request made while a video is running is dropped, and its listener is never called.
        if (isPlayingVideo) return;

        if (iscanPlayVideo(pos)) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the most recent listener is kept; a reward always goes to whichever
                    // listener started the current video.
                    GameUse.videolistener = videolistener;

                    isPlayingVideo = true;
                    SDKAgent.showVideo(pos);
                }
            });
        }
    }

    /**
     * Rounds half to even, so 2.5 becomes 2 and 3.5 becomes 4.
     */
    private static int getRound(float num) {
        BigDecimal b = new BigDecimal(num);
        return b.setScale(0, BigDecimal.ROUND_HALF_EVEN).intValue();
    }


    /**
     * Turning the flag off does not show the banner again or re-enable the home interstitial;
     * callers must do that themselves.
     */
    public static void SetNoAD(boolean flag) {
        NoAD = flag;
        if (NoAD) {
            SDKAgent.setHomeShowInterstitial(false);
            hideBanner();
        }
    }

    public static boolean isNoAD() {
        return NoAD;
    }

    public abstract static class VideoListener {
        public abstract void onreward();
    }

    public static void showNative(Actor actor, String pos) {

        // The viewport of the first stage in the stage group is used, so the actor is assumed to
        // be on that stage.
        Viewport vip = PsdApplicationAdapter.getStageGroup().getStageArray().get(0).getViewport();

        final float width = actor.getWidth();
        final float height = actor.getHeight();
        final String lgpos = pos;
        // The ratio of screen pixels to world units turns the actor's size into a pixel size for
        // the native view.
        float scaleX = vip.getScreenWidth()
                / vip.getWorldWidth();
        float scaleY = vip.getScreenHeight()
                / vip.getWorldHeight();
        Vector2 vector = new Vector2();
        // Adds up the positions of the actor and all its parents to get its stage position. Scale
        // and rotation of the parents are not applied.
        while (actor != null) {
            vector.add(actor.getX(), actor.getY());
            actor = actor.getParent();
        }
        // Projects the summed stage position through the viewport into screen coordinates; the
        // result is the native ad's position.
        final Vector2 scPoint = vip.project(vector);


        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKAgent.showNative(activity, (int) (width * scaleX),
                        (int) (height * scaleY),
                        (int) scPoint.x,
                        (int) scPoint.y, lgpos);
            }
        });

        // The banner is hidden whenever a native ad is requested, and is not shown again here.
        hideBanner();


        System.out.println("Screen : " + vip.getScreenWidth() + " , " + vip.getScreenHeight());
        System.out.println("World : " + vip.getWorldWidth() + " , " + vip.getWorldHeight());
        System.out.println("scale : " + scaleX + " , " + scaleY);
        System.out.println("坐标  : " + scPoint.x + " , " + scPoint.y + " , " + (int) (width * scaleX) + " , " + (int) (height * scaleY));
    }

    //定位原生
    public static void showNative(final float x, final float y, final float w, final float h, final String pos) {
        // Converts a rectangle given in the 1280x720 design space, y-up and anchored at its
        // bottom-left, into pixels with a y-down top edge. Example on a 1920x1080 screen, x=640
        // y=360 w=320 h=180: width 480, height 270, x 960, y 540-270=270.
        final int nati_w = getRound(w / SCREEN_W * Width);
        final int nati_h = getRound(h / SCREEN_H * Height);

        final int nati_x = getRound(Width * x / SCREEN_W);
        final int nati_y = getRound((SCREEN_H - y) / SCREEN_H * Height - nati_h);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKAgent.showNative(activity, nati_w, nati_h, nati_x, nati_y, pos);
            }
        });
        hideBanner();
    }

    public static void showGameAd(int index, String pos) {
        if (!isNoAD()) {
            SDKAgent.showInterstitial(pos);
        }
    }

    public static boolean hasInterstitial(String pos) {
        return SDKAgent.hasInterstitial(pos);
    }

    /**
     * Returns false whenever ads are removed, even if a native ad is loaded.
     */
    public static boolean isNativeLoaded(String pos) {
        if (!isNoAD()) {
            return SDKAgent.hasNative(pos);
        } else {
            return false;
        }
    }

    public static void hideNativeAd() {
        SDKAgent.hideNative(activity);
    }

    public static void showBanner() {
        if (isNoAD()) {
            return;
        }
        SDKAgent.showBanner(activity, Gravity.BOTTOM);
    }

    public static void hideBanner() {
        SDKAgent.hideBanner(activity);
    }

    public static boolean getDevAdSwitch() {
        return SDKAgent.hasIcon();
    }

    public static void devAdClick() {
        SDKAgent.iconClick();
    }

    public static boolean isNativeWithNgs() {
        return false;
    }

    public static void setResumeAdOffNextTime() {
    }

    public static boolean openPing;


    public static void rateApp() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "market://details?id=" + activity.getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                }
            }
        });
    }

    public static boolean VokPl;

    /**
     * Decides whether to raise the rate prompt, setting VokPl. Starting from pingl 0, the first
     * two calls only count. The third call sets the prompt and stores pingl as 4. The fourth call
     * only sets openPing. Each later call adds to pinglun, and the prompt is raised when pinglun
     * reaches a multiple of 5. An open prompt (VokPl) or a finished rating (Vok) stops all
     * counting.
     */
    public static void showActivity() {
        if (Vok || VokPl) {
            return;
        }

        if (pingl < 3) {
            pingl++;
            Storage.save("gameADpingl", pingl);
            if (pingl == 3) {
                VokPl = true;
                pingl = 4;
                Storage.save("gameADpingl", pingl);
                return;
            }
        }
        if (pingl > 3) {
            if (!openPing) {
                openPing = true;
                Storage.save("openPing", openPing);
                return;
            } else if (openPing) {
                pinglun++;
                Storage.save("gameADpinglun", pinglun);
                if (pinglun % 5 == 0) {
                    VokPl = true;
                }
            }
        }
    }

    /**
     * Counts one check and reports whether a prompt is now due.
     */
    public static boolean israteApp() {
        showActivity();
        return VokPl;
    }

    /**
     * Closes the prompt for good by saving Vok, then opens the store page for this package.
     */
    public static void Cevaluate(int i) {
        Vok = true;
        VokPl = false;
        Storage.save("gameADVok", Vok);
        rateApp();
    }

    /**
     * Only closes the current prompt; counting goes on and later checks can raise it again.
     */
    public static void Cclose() {
        VokPl = false;
    }

    /**
     * Does the same as Cclose and only closes the current prompt.
     */
    public static void Cmail() {
        VokPl = false;
    }


    public static void onEvent(String str) {
    }

    public static boolean isGiftAdAvailable() {
        return SDKAgent.hasInterstitial("gift");
    }

    public static void showGiftAd() {
        SDKAgent.showInterstitial("gift");
    }


    /**
     * The token is a position in the event-token array; a value below 0 or past its end throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void AdjustData(int token) {
        String[] alladType = {
                "o2m8ai",
                "qqwku7",
                "loy1jx",
                "pjxg01",
                "qh0sm5",
                "x3qn2w",
                "lgo7ex",
                "tvvqw0",
                "qea7ec",
                "11m75h",
                "w99a0j",

                "t0hody",

                "9sz6s4",
                "my64ul",
                "plleyo",
                "zcy9qx",
                "d11bo2",
                "tjyd9t",
                "agkqbd",
                "g3dj05",
                "9pz4br",
                "e6g2e6",
                "hp7c7c",
                "ldmvfr",
                "ntapv4",
                "1j1djv",
                "jxpwe9",
                "20ss6h",
                "e3khch",
                "ej3295"
        };
        Adjust.trackEvent(new AdjustEvent(alladType[token]));
    }

    public static void AdjustData(String token) {

        Adjust.trackEvent(new AdjustEvent(token));
    }

    public static void addPath(String Path) {
        TotmxPath = Path;
    }

    /**
     * Expects the stored path in "group_map" form. Example: "1_3" parses to group 1, map 3 and
     * tracks token 27. A path without an underscore or with non-numeric parts throws, and only
     * maps 1 to 5 of group 1 send an event.
     */
    public static void isAdjust() {
        if (TotmxPath != "") {
            String[] reTotmxPath = TotmxPath.split("_");
            int GroupId = Integer.parseInt(reTotmxPath[0]);
            int MapId = Integer.parseInt(reTotmxPath[1]);
            if (GroupId == 1 && MapId == 1) AdjustData(25);
            else if (GroupId == 1 && MapId == 2) AdjustData(26);
            else if (GroupId == 1 && MapId == 3) AdjustData(27);
            else if (GroupId == 1 && MapId == 4) AdjustData(28);
            else if (GroupId == 1 && MapId == 5) AdjustData(29);
        }
    }


}
