/*
 * Shows the revive offer after the player loses: the player can revive by paying diamonds or, when
 * a rewarded video can play and this is not the second offer, by watching a video. doCreate
 * removes whichever button group (yesvideo or novideo) does not apply, wires the remaining
 * buttons, and sets up the diamond label, the radial sprite and the countdown digits. Once the
 * pop-in animation ends, a TimerAction counts time down from 5 and shows the matching digit, and
 * when it drops below zero it reveals the close button. Every choice reports back through
 * OnGameListener.onResurrect, and the static timerStop flag freezes the countdown once a revive
 * choice is made.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

import psd.lg0311.actions.TimerAction;
import psd.lg0311.widget.FntWidget;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;
import psd.reflect.PsdImage;

import sdk.gamelg.GameUse;

import lorvinia.configs.AdjustConfig;
import lorvinia.configs.GameConfig;
import lorvinia.game.gt.GT;
import lorvinia.game.gt.SoundString;
import lorvinia.pages.listeners.OnGameListener;
import lorvinia.pages.listeners.OnUserDataChangeListener;
import lorvinia.records.RecordCount;
import lorvinia.records.RecordUtils;
import lorvinia.records.UserData;
import lorvinia.utils.RadialSpriteActor;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/gameresurgence.json")
public class GameResurrectionDialog extends Superm3DialogAdapter implements OnUserDataChangeListener {
    FntWidget diamond;
    public int shownDiamond;
    RadialSpriteActor radialSprite;
    /**
     * Seconds left on the countdown; onTimer decrements it and updateTimer shows the digit child
     * at index (int) time, so the dialog opens on child 5.
     */
    float time = 5;
    PsdGroup timer;
    /**
     * Chooses between the yesvideo and novideo layouts; true only when a video can play,
     * RecordUtils allows it and count is not 2.
     */
    public boolean showVideo = false;
    String tmxPath;
    final OnGameListener gameListener;
    /**
     * Which revive offer this is; 1 and 2 log different AdjustConfig events, and 2 never offers
     * the video.
     */
    int count;

    /**
     * Auto-close is off, so the dialog leaves only through its own handlers; the background dims
     * the screen with 70% black.
     */
    public GameResurrectionDialog(String tmxPath, OnGameListener gameListener, int count) {
        SoundString.stopMusic("sounds/boseyumove.ogg");
        this.tmxPath = tmxPath;
        this.gameListener = gameListener;
        setAutoClose(false);
        this.count = count;
        SoundString.stopMusic("sounds/magnet.ogg");
        setBackground(new Color(0, 0, 0, 0.7f));
        AdjustConfig.AdjustData(count == 1 ? 117 : 122);

    }

    @Override
    public void onGoldChange() {

    }

    @Override
    public void onDiamondChange() {

    }

    @Override
    protected void doCreate(PsdGroup group) {
        GameUse.AdjustData(8);
        initGroupButton("/guanbi/image27", "/guanbi/image28");
        // Loads the record before RecordUtils.canPlay() is queried below.
        RecordUtils.load();
        // The close button stays hidden until the countdown runs out.
        findActor("guanbi").setVisible(false);
        showVideo = GameUse.iscanPlayVideo(null) && RecordUtils.canPlay();
        if (count == 2) {
            showVideo = false;
        }
        if (showVideo) {
            findActor("novideo").remove();
            initGroupButton("yesvideo/diam/image204", "yesvideo/diam/image205");
            initGroupButton("yesvideo/free/image202", "yesvideo/free/image203");
            initGroupButton("yesvideo/diamto/image204", "yesvideo/diamto/image205");
            findActor("yesvideo/diamto").setVisible(false);
            playPopAction("/yesvideo/diam", "/yesvideo/free", "/yesvideo/diamto");
        } else {
            findActor("yesvideo").remove();
            initGroupButton("novideo/diam/image204", "novideo/diam/image205");
            playPopAction("/novideo/diam");
        }

        // shownDiamond caches the displayed balance so the timer action rewrites the label only
        // when the balance changes.
        shownDiamond = UserData.getDiamond();
        diamond = findActor("afntgame");
        diamond.setText(UserData.getDiamond());
        // Puts a RadialSpriteActor in place of image38 so the timer action can drive its angle.
        radialSprite = translateToRadialSpriteActor("image38");
        timer = findActor("shuzi");
        // Shows the starting digit before the countdown begins.
        updateTimer();
    }

    /**
     * Static, so it is shared by every instance; both revive paths set it, and each timer tick
     * checks it first.
     */
    public static boolean timerStop;

    @Override
    public void onPlayVideo() {

    }

    @Override
    protected void onPlayPopComplete() {
        // Runs on the dialog's root group: every frame it refreshes the diamond label and sweeps
        // the radial sprite, and onTimer drives the countdown.
        getSource().addAction(new TimerAction(1) {
            float timeCounter = 0;

            @Override
            public boolean act(float delta) {
                if (timerStop) {
                    return false;
                }
                if (shownDiamond != UserData.getDiamond()) {
                    shownDiamond = UserData.getDiamond();
                    diamond.setText(UserData.getDiamond());
                }
                timeCounter += delta;
                // The sweep grows by 60 degrees per second: after 3 s the angle is 180, after 6 s
                // it is 360, and it keeps growing past that.
                float angle = (timeCounter / 6) * 360;
                radialSprite.setAngle(angle);
                return super.act(delta);
            }

            @Override
            protected boolean onTimer() {
                // Starting from 5, the ticks show digits 4, 3, 2, 1 and 0; the sixth tick makes
                // time -1, reveals the close button and returns true.
                time -= 1;
                if (time >= 0) {
                    updateTimer();
                    return false;
                } else {
                    // The visibility check keeps the close button's pop animation from replaying
                    // if this branch runs again.
                    if (!findActor("guanbi").isVisible()) {
                        findActor("guanbi").setVisible(true);
                        findActor("image38").setVisible(false);
                        playPopAction("/guanbi");
                    }
                }
                return true;
            }
        });
        if (showVideo) {
            // Shakes the free-video button, pauses one second, and repeats for as long as the
            // actor lives.
            findActor("yesvideo/free").addAction(Actions.forever(Actions.sequence(GT.shake(1.5f * 10, 0.05f), Actions.delay(1))));
        }
    }

    /**
     * Makes exactly one child of the shuzi group visible: the one whose index equals the whole
     * seconds left.
     */
    private final void updateTimer() {
        final Array<Actor> children = timer.getChildren();
        for (int i = 0; i < children.size; i++) {
            children.get(i).setVisible(i == (int) time);
        }
    }

    /**
     * For the first offer this logs event 118 on every tap and 119 only once, tracked by
     * RecordCount; the reward is applied inside an Action on the root group, so the revive runs on
     * the next stage update instead of inside the video callback.
     */
    @PsdAn({"/yesvideo/free"})
    private final void onVedio() {
        if (count == 1) {
            AdjustConfig.AdjustData(118);
            if (!RecordCount.isResur1Video()) {
                AdjustConfig.AdjustData(119);
                RecordCount.addResur1Video();
            }
        }

        GameUse.playVideo(new GameUse.VideoListener() {
            @Override
            public void onreward() {
                getSource().addAction(new Action() {
                    @Override
                    public boolean act(float delta) {
                        showVideo = true;
                        timerStop = true;
                        // The video path revives at zero diamond cost.
                        GameUse.revive(0);
                        GameUse.AdjustData(10);
                        gameListener.onResurrect(true, true, GameResurrectionDialog.this);
                        RecordUtils.playOnce();
                        return true;
                    }
                });
            }
        }, null);
    }


    /**
     * Reports a declined revive through the two-argument onResurrect and closes the dialog; guanbi
     * is reachable only once the countdown has revealed it.
     */
    @PsdAn("/guanbi")
    private final void onCancel() {
        gameListener.onResurrect(false, this);
        close();
    }

    @Override
    protected void onClose(PsdGroup group) {
        super.onClose(group);
    }


    /**
     * Shared by all three diamond buttons: it freezes the countdown, logs the per-offer events
     * (the first-time ones only once), and revives for RESURRECTION_DIAMOND only when the balance
     * covers it, while the listener is told either way.
     */
    @PsdAn({"yesvideo/diam", "novideo/diam", "yesvideo/diamto"})
    private final void onYes() {
        timerStop = true;
        AdjustConfig.AdjustData(count == 1 ? 120 : 123);
        if (count == 1) {
            if (!RecordCount.isResur1Gem()) {
                AdjustConfig.AdjustData(121);
                RecordCount.addResur1Gem();
            }
        } else {
            if (!RecordCount.isResur2Gem()) {
                AdjustConfig.AdjustData(124);
                RecordCount.addResur2Gem();
            }
        }
        if (UserData.getDiamond() >= GameConfig.RESURRECTION_DIAMOND) {
            GameUse.AdjustData(9);
            GameUse.revive(GameConfig.RESURRECTION_DIAMOND);
        }
        gameListener.onResurrect(true, this); // opens the gem shop itself when short
    }

    /**
     * Builds a RadialSpriteActor from the PsdImage at path, swaps it into that image's place and
     * returns it.
     */
    protected final RadialSpriteActor translateToRadialSpriteActor(String path) {
        PsdImage psd = findActor(path);
        RadialSpriteActor actor = new RadialSpriteActor(psd);
        replace(psd, actor);
        return actor;
    }
}
