/*
 * Shows the pause menu in one of two layouts, chosen by ShowSdk.isPauseShow when the dialog is
 * built. The ad layout shows a native ad and three buttons; the plain layout adds a close button
 * and two volume sliders. Continue, restart and home each close the dialog, and restart and home
 * then tell OnGameListener. Every close reports to ShowSdk.closeButton, and the completed pop
 * animation calls ShowSdk.GamePause(false).
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import psd.lg0311.widget.ProgressBarWidget;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;
import sdk.gamelg.ShowSdk;

import lorvinia.game.gt.SoundString;
import lorvinia.pages.listeners.OnGameListener;
import lorvinia.pages.listeners.OnPlayPopListener;
import lorvinia.utils.SoundUtil;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/gamepause.json")
public class GamePauseDialog extends Superm3DialogAdapter implements OnPlayPopListener {

    /**
     * Read once in the constructor; it drives the layout in doCreate and the native ad in onShow.
     */
    boolean showAd;
    OnGameListener listener;

    public GamePauseDialog(OnGameListener listener) {
        SoundString.stopMusic("sounds/boseyumove.ogg");
        showAd = ShowSdk.isPauseShow();
        this.listener = listener;
        setAutoClose(false);
        SoundString.stopMusic("sounds/magnet.ogg");
        setBackground(new Color(0, 0, 0, 0.7f));
    }

    @Override
    public void onShow() {
        // The native ad is placed using the "ad" actor, which is then removed. In the plain layout
        // doCreate has already removed "ad", so this branch is skipped.
        if (showAd) {
            Actor actor = findActor("ad");
            GameUse.showNative(actor, "pause");
            actor.remove();
        }
    }


    @Override
    protected void doCreate(PsdGroup data) {
        // Cancels each click that reaches the dialog's root group so it goes no further.
        data.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.cancel();
            }
        });
        if (showAd) {
            findActor("noad").remove();
            initGroupButton("/yesad/ji/image113", "/yesad/ji/image114");
            initGroupButton("/yesad/chong/image108", "/yesad/chong/image109");
            initGroupButton("/yesad/zhu/image106", "/yesad/zhu/image107");
            playPopAction("/yesad/zhu", "/yesad/chong", "/yesad/ji");
        } else {
            findActor("yesad").remove();
            findActor("ad").remove();
            initGroupButton("/noad/guanbi/image27", "/noad/guanbi/image28");
            initGroupButton("/noad/ji/image113", "/noad/ji/image114");
            initGroupButton("/noad/chong/image108", "/noad/chong/image109");
            initGroupButton("/noad/zhu/image106", "/noad/zhu/image107");
            playPopAction("/noad/zhu", "/noad/chong", "/noad/ji");
            // Volume is saved when the finger lifts; the sound slider also plays a button sound at
            // the new level as feedback.
            initProgressBar("noad/yinyue/tiaozheng/image104", "noad/yinyue/tiaozheng/image105", SoundUtil.getVolumeMusic(), new OnPercentChange() {
                @Override
                public void onPercent(float percent) {
                    SoundUtil.setVolumeMusic(percent);
                }
            });
            initProgressBar("noad/yinxiao/tiaozheng/image104", "noad/yinxiao/tiaozheng/image105", SoundUtil.getVolumeSound(), new OnPercentChange() {
                @Override
                public void onPercent(float percent) {
                    SoundUtil.setVolumeSound(percent);
                    SoundUtil.playSound("sounds/btn.ogg");
                }
            });
        }
    }

    @PsdAn("/noad/guanbi")
    private final void onClickClose() {
        close();
    }

    /**
     * Every close path, including continue, restart and home, reaches this method.
     */
    @Override
    protected void onClose(PsdGroup pag) {
        super.onClose(pag);
        ShowSdk.closeButton();
    }

    @PsdAn({"/yesad/ji", "/noad/ji"})
    private final void onClickContinue() {
        close();
    }

    @PsdAn({"/yesad/chong", "/noad/chong"})
    private final void onClickRestart() {
        // The dialog closes before the listener is told, for both restart and home.
        GameUse.isAdjust();
        close();
        listener.onRestart();
    }

    @PsdAn({"/yesad/zhu", "/noad/zhu"})
    private final void onClickHome() {
        GameUse.isAdjust();
        close();
        listener.onBack();
    }

    @Override
    public void onPlayPopComplete() {
        ShowSdk.GamePause(false);
    }


    /**
     * The knob slides between pmin and pmax, which reach 4 units past each end of the bar less the
     * knob width. For example, a bar at x 100 with width 200 and a knob of width 20 gives pmin 96,
     * pmax 284 and pper 188. Volume 0.5 then puts the knob at x 190.
     */
    private final void initProgressBar(String path, String path_name, float volume, OnPercentChange change) {
        final Actor actor = findActor(path_name);
        final ProgressBarWidget progressBarWidget = translateToProgressBarWidget(path);
        final float pmin = progressBarWidget.getX() - 4;
        final float pmax = progressBarWidget.getX() + progressBarWidget.getWidth() - actor.getWidth() + 4;
        final float pper = pmax - pmin;
        progressBarWidget.setPercent(volume);
        // touchDown returns true so that drag and up events follow. The percent is reported to
        // change only on touchUp.
        progressBarWidget.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                setX(x);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                setX(x);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                float per = setX(x);
                change.onPercent(per);

            }

            // Moves the knob to the touched position, clamped to the bar, and returns the new percent
            private final float setX(float x) {
                // The touch x is local to the bar, so the bar's own X is added. With the numbers
                // above, a touch at 50 gives px 150 and a percent of (150 - 96) / 188, about 0.29.
                float px = progressBarWidget.getX() + x;
                if (px < pmin) px = pmin;
                if (px > pmax) px = pmax;
                actor.setX(px);
                float per = (px - pmin) / pper;
                progressBarWidget.setPercent(per);
                return per;
            }
        });
        actor.setPosition(pper * volume + pmin, actor.getY());
        // Dragging the knob moves it by deltaX. On release, setX(0) re-clamps the knob at its
        // current place and reports that percent.
        actor.addListener(new ActorGestureListener() {
            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                setX(deltaX);
            }

            // Shifts the knob by the given offset, clamped to the bar, and returns the new percent
            private final float setX(float x) {
                float px = actor.getX() + x;
                if (px < pmin) px = pmin;
                if (px > pmax) px = pmax;
                actor.setX(px);
                float per = (px - pmin) / pper;
                progressBarWidget.setPercent(per);
                return per;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                float per = setX(0);
                change.onPercent(per);
            }
        });
    }

    /**
     * Receives the new slider percent, from 0 to 1, when the finger lifts.
     */
    protected interface OnPercentChange {
        void onPercent(float percent);
    }
}
