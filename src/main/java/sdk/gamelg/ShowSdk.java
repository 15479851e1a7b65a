/*
 * Decides when interstitial and native ads appear in the win, failure and pause dialogs. Each
 * is*Show call resets GameUse.showGameAd and GameUse.showNative and counts one more dialog. It
 * allows an interstitial on every second dialog and returns whether the native ad should be shown.
 * The matching Game* call then shows the interstitial only when that flag is set and one is
 * loaded, so is*Show has to run first for the same dialog.
 */
package sdk.gamelg;

import psd.utils.Storage;

import lorvinia.utils.DebugUtils;

public  class ShowSdk {
    public static final int endWin=2;
    public static final int endFailure=2;
    public static final int endPause=2;
    public static void closeButton(){
        //关闭按钮时用
    GameUse.hideNativeAd();
    }

    public static  boolean Winkai=false;
    public static  int Wintongji=0;

    /**
     * Besides the flag set by isWinShow, a win interstitial also needs Winkai, which takes at
     * least three wins, and the rateFale flag to be unset.
     */
    public static void GameWin(boolean isShow){
        //游戏成功时调用插屏
       if(Winkai&&GameUse.hasInterstitial("success")&&GameUse.showGameAd&&!GameUse.rateFale) {
           GameUse.showGameAd(0, "success");
       }

    }
    public static void GameFailure(boolean isShow){
        //游戏失败时弹出插屏
      if(GameUse.hasInterstitial("failed")&&GameUse.showGameAd) {
          GameUse.showGameAd(0, "failed");
      }
    }
    public static void GamePause(boolean isShow){
        //游戏暂停时弹出插屏
       if(GameUse.hasInterstitial("pause")&&GameUse.showGameAd) {
           GameUse.showGameAd(0, "pause");
       }
    }


    /**
     * Example: on the first pause the count is 1, so no interstitial is allowed and the native ad
     * is shown if one is loaded. On the second pause the count is 2; when an interstitial is
     * loaded, showNative stays false because isNativeWithNgs returns false.
     */
    public static boolean isPauseShow(){
        //游戏弹出暂停框时，外部调用这句来判断能否显示原生广告，返回 true 时显示广告
        GameUse.showGameAd= false;
        GameUse.showNative= false;
        if (GameUse.isNoAD()){
            return false;
        }

        GameUse.timePause=GameUse.timePause+1;

        if(GameUse.timePause%2==0){
            GameUse.showGameAd=true;
        }


        // A loaded and allowed interstitial takes priority; otherwise the answer is whether a
        // native ad is loaded.
        if(GameUse.hasInterstitial("pause")&&GameUse.showGameAd){//先调插屏
            //插屏填充优先
            if(GameUse.isNativeWithNgs()){
                GameUse.showNative =GameUse.isNativeLoaded("pause");
            }
        } else{
            //插屏无填充  检测原生  有则显示
            GameUse.showNative=GameUse.isNativeLoaded("pause");

        }
        return GameUse.showNative;
    }
    public static boolean isFailureShow(){
        //游戏弹出游戏失败框时，外部调用这句来判断能否显示原生广告，返回 true 时显示广告

        GameUse.showGameAd= false;
        GameUse.showNative= false;
        if (GameUse.isNoAD()){
            return false;
        }

        GameUse.timeFailure =GameUse.timeFailure+1;
        if(GameUse.timeFailure%2==0){
            GameUse.showGameAd=true;
        }

        // Uses the same every-second-time rule and interstitial-first choice as the pause dialog,
        // with its own counter and the "failed" placement.
        if(GameUse.hasInterstitial("failed")&&GameUse.showGameAd){//先调插屏
            //插屏填充优先
            if(GameUse.isNativeWithNgs()){
                   GameUse.showNative =GameUse.isNativeLoaded("failed");
            }
        } else{
            //插屏无填充  检测原生  有则显示
            GameUse.showNative=GameUse.isNativeLoaded("failed");

        }
        return GameUse.showNative;

    }
    public static boolean isWinShow(){
        //游戏弹出成功窗口时，外部调用这句来判断能否显示原生广告，返回 true 时显示广告
        GameUse.showGameAd= false;
        GameUse.showNative= false;



        if (GameUse.isNoAD()){
            return false;
        }
        // The win count is capped at 4 and saved, so Winkai becomes true from the third win and
        // stays true across restarts once the count is reloaded.
        if (Wintongji<4){
            Wintongji=Wintongji+1;
            Storage.save("Wintongji", Wintongji);
        }
        if (Wintongji>=3){
            Winkai=true;
        }

        GameUse.timeWin=GameUse.timeWin+1;
        if(GameUse.timeWin%2==0){
            GameUse.showGameAd=true;
        }
        if(GameUse.hasInterstitial("success")&&GameUse.showGameAd){
            if(Winkai&&GameUse.showGameAd&&!GameUse.rateFale){
            }
             if(GameUse.isNativeWithNgs()){
                    GameUse.showNative =GameUse.isNativeLoaded("success");
             }
        } else{
            DebugUtils.print("没有插屏，直接检测是否有原生----"+(GameUse.showGameAd?"让显示插屏":" 不让显示插屏"));
            GameUse.showNative=GameUse.isNativeLoaded("success");
        }
        System.out.println((GameUse.showNative?"":"不")+"显示原生广告");
        return GameUse.showNative;
    }
}
