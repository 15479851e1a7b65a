/*
 * Runs the loading screen before a level: it switches from menu to game music, queues the game
 * page, its dialogs and every GameSounds effect, drives a progress bar each frame, and then opens
 * a GamePage for the stored map path and boss flag. loading() installs the bar action before
 * onLoadingResource queues work, and that action also pumps the asset manager. The screen stays up
 * for at least 5.5 seconds however fast loading finishes.
 */
package lorvinia.pages;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Field;

import psd.loaders.FileManage;
import psd.reflect.PsdAn;
import psd.reflect.PsdImage;

import sdk.gamelg.GameUse;

import lorvinia.game.gt.SoundString;
import lorvinia.pages.dialogs.GameFailureDialog;
import lorvinia.pages.dialogs.GameGuideDialog;
import lorvinia.pages.dialogs.GamePauseDialog;
import lorvinia.pages.dialogs.GameRate;
import lorvinia.pages.dialogs.GameResurrectionDialog;
import lorvinia.pages.dialogs.GameWinDialog;
import lorvinia.utils.SoundUtil;

@PsdAn("scenes/gameloading.json")
public class GameLoadingPage extends MenuLoadingPage {

    /**
     * Passed unchanged to the GamePage once loading completes.
     */
    String tmxPath;
    boolean isBoss;

    public GameLoadingPage(String tmxPath, boolean isBoss) {
        this.tmxPath = tmxPath;
        this.isBoss = isBoss;
    }

    @Override
    protected void playMusic() {
        SoundString.stopMusic(SoundString.sounds.menuBG);
        SoundString.playMusic(SoundString.sounds.gameBG);
    }

    @Override
    protected void loading() {
        final PsdImage loading = findActor(progressBarPath);
        final float width = loading.getWidth();
        getSource().addAction(new Action() {
            float time;
            boolean delay;
            @Override
            public boolean act(float delta) {
                time += delta;
                // Progress is read before update() runs, so the bar shows the previous frame's
                // state.
                float progress = FileManage.getAssetManager().getProgress();
                loading.setWidth(width * progress);
                boolean finish = FileManage.getAssetManager().update();

                // 加载过快时，进度条按时间走满 5 秒
                if (finish && time <= 0.5f) {
                    delay = true;
                    loading.setWidth(width * ((time) / 5f));
                    return false;
                }

                // Completion never fires before 5 s: if loading ends after 0.5 s, the bar shows
                // full asset progress and waits, then after 5 s an extra 0.5 s delay runs before
                // the next page opens.
                if (finish && time >= 5f) {
                    loading.setWidth(width);
                    getSource().addAction(Actions.delay(0.5f, new Action() {
                        @Override
                        public boolean act(float delta) {
                            onLoadingResourceComplete();
                            return true;
                        }
                    }));
                    // Returning true removes this polling action, so the completion step is queued
                    // only once.
                    return true;
                }
                if (delay) {
                    loading.setWidth(width * ((time) / 5f));
                }
                return false;
            }
        });
        // Called after the action is installed; the action first runs on a later frame and only
        // then pumps the queued loads.
        onLoadingResource();
    }

    @Override
    protected void onLoadingResource() {
        loadPsdResource(GamePage.class);
        loadPsdResource(GamePauseDialog.class);
        loadPsdResource(GameGuideDialog.class);
        loadPsdResource(GameResurrectionDialog.class);
        loadPsdResource(GameFailureDialog.class);
        loadPsdResource(GameWinDialog.class);
        loadPsdResource(GameRate.class);
        // The runnable gathers the path in each public field of GameSounds and hands the list to
        // SoundUtil.initSound.
        load(new Runnable() {
            @Override
            public void run() {
                try {
                    Field[] fields = SoundString.GameSounds.class.getFields();
                    Array<String> strings = new Array<String>(fields.length);
                    for (Field field : fields) {
                        field.setAccessible(true);
                        // get(null) needs static fields; any throw is caught below and leaves
                        // initSound uncalled, so no game sound from this list is set up.
                        strings.add((String) field.get(null));
                    }
                    SoundUtil.initSound(strings);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }




    @Override
    protected void onLoadingResourceComplete() {
        // The native ad is hidden before the game page is shown.
        GameUse.hideNativeAd();
        show(new GamePage(tmxPath).setBoss(isBoss));
    }
}
