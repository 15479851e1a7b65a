/*
 * Loading screen that drives the asset manager until its queue is finished. It picks the layout
 * with or without the native ad, grows the progress bar each frame from the manager's progress
 * and, 0.5 s after loading ends, hides the native ad, loads RecordCount and opens the tap-to-start
 * page. The work queued in onLoadingResource is user data plus the layouts of the next page and
 * two dialogs.
 */
package lorvinia.pages;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.viewport.Viewport;

import psd.loaders.FileManage;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;
import psd.reflect.PsdImage;

import sdk.gamelg.GameUse;

import lorvinia.actions.OnlineDiamondTimer;
import lorvinia.pages.dialogs.MenuMapVideoDialog;
import lorvinia.pages.dialogs.MenuSettingDialog;
import lorvinia.pages.listeners.OnlineDiamondTimerListener;
import lorvinia.records.RecordCount;
import lorvinia.records.UserData;
import lorvinia.utils.SoundUtil;
import lorvinia.utils.Superm3PsdAdapter;

@PsdAn("scenes/gameloading.json")
public class MenuLoadingPage extends Superm3PsdAdapter {
    /**
     * When false, image1 is hidden in whichever layout is kept. Being static, it must be set
     * before the page is created.
     */
    public static boolean isShow = true;

    @Override
    protected void onCreate(PsdGroup root) {
        // Attaches an OnlineDiamondTimer whose callback touches no widget and answers false.
        initOnlineDiamond();
        // The layout depends on whether a native ad has loaded. The unused layout is removed, and
        // progressBarPath points at its progress bar.
        showAd = GameUse.isNativeLoaded("loading");
        if (showAd) {
            findActor("noad").remove();
            if (!isShow)
                findActor("yesad/image1").setVisible(false);
            progressBarPath = "/yesad/image4";
        } else {
            if (!isShow)
                findActor("noad/image1").setVisible(false);
            findActor("yesad").remove();
            findActor("ad").remove();
            progressBarPath = "/noad/image4";
        }
        // loading() runs after progressBarPath is chosen, because it looks up the bar by that
        // path.
        playMusic();
        loading();
        playSnow();
    }

    public boolean showAd;

    @Override
    public void onViewportChange(Viewport viewport) {
        super.onViewportChange(viewport);
        // Stretches the background to the world width and shifts it left by half the gap. For
        // example, world 1440 on a layout of 1280 moves it 80 left.
        float offset = (viewport.getWorldWidth() - this.getSource().getWidth()) / 2;
        PsdImage window = findActor("image0");
        window.setWidth(viewport.getWorldWidth());
        window.moveBy(-offset, 0);
    }

    private final void initOnlineDiamond() {
        this.getSource().addAction(new OnlineDiamondTimer(new OnlineDiamondTimerListener() {
            @Override
            public boolean onTimer() {
                return false;
            }
        }));
    }

    @Override
    protected void onAddToScreen() {
        if (showAd) {
            Actor ad = findActor("ad");
            GameUse.showNative(ad, "loading");
            ad.remove();
        }
    }

    public String progressBarPath = "";

    protected void loading() {
        // The full bar width is read once, and each frame sets width to full times progress. For
        // example, 400 at 0.25 gives 100. When update() reports done, the bar is set full,
        // completion is scheduled after 0.5 s, and the action ends by returning true.
        final PsdImage loading = findActor(progressBarPath);
        final float width = loading.getWidth();
        getSource().addAction(new Action() {
            @Override
            public boolean act(float delta) {
                float progress = FileManage.getAssetManager().getProgress();
                loading.setWidth(width * progress);
                if (FileManage.getAssetManager().update()) {
                    loading.setWidth(width);
                    getSource().addAction(Actions.delay(0.5f, new Action() {

                        @Override
                        public boolean act(float delta) {
                            onLoadingResourceComplete();
                            return true;
                        }
                    }));
                    return true;
                }
                return false;
            }
        });
        // The queue is filled right after the action is attached. The action first acts on a later
        // frame, so the queue is already full by then.
        onLoadingResource();
    }

    protected void playMusic() {
        SoundUtil.playMusic("sounds/menuBG.ogg");
    }

    protected void onLoadingResource() {

        // UserData loading is queued as a step of its own alongside the layout resources.
        load(new Runnable() {
            @Override
            public void run() {
                UserData.load();
            }
        });
        loadPsdResource(MenuTapToStartPage.class);
        loadPsdResource(MenuSettingDialog.class);
        loadPsdResource(MenuMapVideoDialog.class);
    }

    protected void onLoadingResourceComplete() {
        GameUse.hideNativeAd();
        GameUse.AdjustData(18);
        RecordCount.load();
        show(new MenuTapToStartPage());
    }

}
