/*
 * Shows a level-start dialog in one of two layouts. The constructor draws a weighted random reward
 * kind (id) and its amount (shuliang). doCreate parses the level path and checks whether a video
 * or gift ad is available, then picks a layout. The plain layout fills in the level stats and
 * closes itself after 1.5 seconds. The ad layout shows a gift-box spine; a rewarded video hides
 * the ad button, plays a click animation and pops in the reward panel. The flags buttonad1 and
 * buttonad2 record those two steps, and the close and start buttons check them before passing the
 * reward to open.yes.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.Event;

import psd.lg0311.widget.FntWidget;
import psd.lg0311.widget.SpineWidget;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;

import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/PsGameStarUI.json")
public class GameInDialog extends Superm3DialogAdapter {
    /**
     * Level path as "chapter_stage" and the stats that only the plain layout shows; all are read
     * only in doCreate.
     */
    String tmxPath;
    int life;
    int bullet;
    int time;
    /**
     * Reward kind 0, 1 or 2, which selects the icon shown in the reward panel; shuliang is its
     * amount, and both are passed to open.yes.
     */
    public int id;
    public int shuliang;
    /**
     * vido is true when a "main" video can play; isGift is true when the ad layout is used.
     */
    public boolean vido;
    public boolean isGift;
    /**
     * buttonad1 is set once the video reward is granted; after that, further ad requests are
     * ignored and the close button no longer closes on its own. buttonad2 is set when the reward
     * panel has finished popping in, and the reward can be claimed only after that.
     */
    public boolean buttonad1;
    public boolean buttonad2;
    public SpineWidget spineWidget;
    public GameOpenListener open;

    public GameInDialog(String tmxPath, int life, int bullet, int time, GameOpenListener open) {
        this.tmxPath = tmxPath;
        this.life = life;
        this.bullet = bullet;
        this.time = time;

        // Kind 0 has 3 of 6 chances, kind 1 has 2 and kind 2 has 1; MathUtils.random includes both
        // bounds, so index 4 gives id 1.
        int[] weightedIds = {0, 0, 0, 1, 1, 2};
        id = weightedIds[MathUtils.random(0, weightedIds.length - 1)];
        // Amounts include both bounds: kind 0 gets 3 to 5, kind 1 gets 15 to 30 (shown with an "s"
        // suffix), kind 2 gets exactly 1.
        switch (id) {
            case 0:
                shuliang = MathUtils.random(3, 5);
                break;
            case 1:
                shuliang = MathUtils.random(15, 30);
                break;
            case 2:
                shuliang = 1;
                break;
        }

        this.open = open;
        setAutoClose(false);
    }

    @Override
    protected void doCreate(PsdGroup data) {
        // tmxPath must start with two integers joined by "_", or the parse throws. For example,
        // "1_3" gives chapter = 1 and stage = 3.
        String parts[] = tmxPath.split("_");
        int chapter = Integer.parseInt(parts[0]);
        int stage = Integer.parseInt(parts[1]);
        // A playable video enables the ad layout; with no video, an available gift ad enables it
        // instead.
        vido = GameUse.iscanPlayVideo("main");
        isGift = vido;
        if (!isGift)
            isGift = GameUse.isGiftAdAvailable();
        GameUse.addPath(tmxPath);
        // Only stages 1-1 to 1-5 report a stage event, as codes 20 to 24; any other level reports
        // none here.
        if (chapter == 1 && stage == 1) {
            GameUse.AdjustData(20);
        } else if (chapter == 1 && stage == 2) {
            GameUse.AdjustData(21);
        } else if (chapter == 1 && stage == 3) {
            GameUse.AdjustData(22);
        } else if (chapter == 1 && stage == 4) {
            GameUse.AdjustData(23);
        } else if (chapter == 1 && stage == 5) {
            GameUse.AdjustData(24);
        }
        // This must follow the ad checks because it overrides them: chapter 1 with stage below 4 never gets
        // the ad variant.
        if (chapter == 1 && stage < 4)
            isGift = false;

        // Plain layout: the ad group is removed and the stats are filled in. For example, time
        // 3725 shows "TIME:01:02:05".
        if (!isGift) {
            findActor("yesad").remove();
            ((FntWidget) findActor("noad/56")).setText(addZero(chapter) + "-" + addZero(stage));
            ((FntWidget) findActor("noad/ming")).setText(life);
            ((FntWidget) findActor("noad/chuizi")).setText(bullet);
            ((FntWidget) findActor("noad/shijian")).setText("TIME:" + secondsToString(time));
            // act returns true, so the action finishes after one call and close runs once, 1.5
            // seconds after creation.
            data.addAction(Actions.delay(1.5f, new Action() {
                @Override
                public boolean act(float v) {
                    close();
                    return true;
                }
            }));
        } else {
            // Ad layout: reports event 15, removes the plain group and hides the reward panel
            // until the video reward arrives.
            GameUse.AdjustData(15);
            findActor("noad").remove();
            findActor("yesad/ad2").setVisible(false);

            initButtonStyle("yesad/image213", "yesad/ad1/image210", "yesad/ad2/image211");
            FntWidget w56 = findActor("yesad/a56");
            w56.setAlign(Align.center);
            w56.setText(addZero(chapter) + "-" + addZero(stage));
            initOnlineDiamond();
            // Both origins are centred so that the endless 1.5-second rotation and the later
            // scale-in turn around the middle.
            findActor("yesad/ad2/groda/image214").setOrigin(Align.center);
            findActor("yesad/ad2/groda").setOrigin(Align.center);
            findActor("yesad/ad2/groda/image214").addAction(Actions.forever(Actions.rotateBy(-360, 1.5f)));
            // All three reward icons and the start button are hidden first; the switch then shows
            // only the icon that matches id.
            findActor("yesad/ad2/groda/image217").setVisible(false);
            findActor("yesad/ad2/groda/image216").setVisible(false);
            findActor("yesad/ad2/groda/image215").setVisible(false);
            findActor("yesad/ad2/image211").setVisible(false);
            FntWidget fntWidget = findActor("yesad/ad2/groda/57");
            fntWidget.setAlign(Align.center);
            fntWidget.setText("+" + shuliang);
            switch (id) {
                case 0:
                    findActor("yesad/ad2/groda/image217").setVisible(true);
                    break;
                case 1:
                    findActor("yesad/ad2/groda/image216").setVisible(true);
                    fntWidget.setText("+" + shuliang + "s");
                    break;
                case 2:
                    findActor("yesad/ad2/groda/image215").setVisible(true);
                    break;
            }
        }
    }

    /**
     * Close button. Before the reward it closes with no reward. After the reward is granted but
     * before the panel finishes popping in, it does nothing. After that, it grants the reward and
     * closes.
     */
    @PsdAn("yesad/image213")
    private void guanbi() {
        if (!buttonad1)
            close();
        if (buttonad2)
            lingquhou();
    }

    @PsdAn("yesad/ad1/image210")
    private void lingqu() {
        buttonspineWidget();
    }

    /**
     * The start button does nothing until the pop-in has set buttonad2.
     */
    @PsdAn("yesad/ad2/image211")
    private void kaishi() {
        if (buttonad2)
            lingquhou();
    }

    /**
     * Passes the reward kind and amount to the listener, then closes; it is reached only after
     * buttonad2 is set.
     */
    public void lingquhou() {
        open.yes(this.id, shuliang);
        close();
    }

    /**
     * Called from both the ad button and a tap on the gift-box spine, and ignored once buttonad1
     * is set. Without a video, a gift ad is shown, but nothing here sets the flags afterwards.
     */
    public void buttonspineWidget() {
        if (!buttonad1) {
            GameUse.AdjustData(16);
            if (vido) {
                GameUse.playVideo(new GameUse.VideoListener() {
                    @Override
                    public void onreward() {
                        // Setting the flag first blocks repeat taps while the click animation
                        // plays.
                        buttonad1 = true;
                        findActor("yesad/ad1/textad").setVisible(false);
                        findActor("yesad/ad1/image210").setVisible(false);
                        // The reward panel appears only when the one-shot "dianji" animation
                        // completes. It scales from 0 to 1 over 0.8 seconds, and only then is the
                        // start button shown and claiming enabled.
                        spineWidget.playOnce("dianji", new SpineWidget.OnPlayOnceListener() {
                            @Override
                            public void onComplete(SpineWidget spineWidget) {
                                findActor("yesad/ad1").setVisible(false);
                                findActor("yesad/ad2").setVisible(true);
                                findActor("yesad/ad2/groda").addAction(Actions.sequence(Actions.scaleTo(0, 0),
                                        Actions.scaleTo(1, 1, 0.8f, Interpolation.swingOut), Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                findActor("yesad/ad2/image211").setVisible(true);
                                                buttonad2 = true;
                                            }
                                        })));
                            }

                            @Override
                            public void onEvent(SpineWidget spineWidget, Event event) {

                            }
                        });
                    }
                }, "main");
            } else if (isGift)
                GameUse.showGiftAd();
        }
    }


    /**
     * Swaps the "yesad/ad1/ad" placeholder for the gift-box spine, shifted 10 units left and
     * playing "daiji". It must run before any reward callback, because that callback uses
     * spineWidget.
     */
    private final void initOnlineDiamond() {
        final Actor placeholder = findActor("yesad/ad1/ad");
        spineWidget = new SpineWidget("spines/liwuhe.json", "spines/liwuhe.atlas");
        replace(placeholder, spineWidget);
        spineWidget.moveBy(-10, 0);
        spineWidget.play("daiji");
        spineWidget.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                buttonspineWidget();
            }
        });
    }

    /**
     * Pads values below 10 to two characters: 7 gives "07" and 12 gives "12".
     */
    private final String addZero(int i) {
        if (i > 9) {
            return "" + i;
        }
        return "0" + i;
    }

    /**
     * Splits seconds into hours, minutes and seconds, with hours uncapped. For example, 3725 gives
     * 1, 2 and 5, which becomes "01:02:05".
     */
    private final String secondsToString(int pTime) {
        int second = pTime % 60;
        int minute = (pTime / 60) % 60;
        int hour = pTime / 3600;
        StringBuffer sb = new StringBuffer();
        append(sb, hour).append(":");
        append(sb, minute).append(":");
        append(sb, second);
        return sb.toString();
    }

    private final StringBuffer append(StringBuffer sb, int time) {
        if (time < 10) {
            sb.append("0");
        }
        sb.append(time);
        return sb;
    }

    /**
     * yes receives the reward kind and amount; this dialog never calls no.
     */
    public interface GameOpenListener {
        void yes(int id, int shuliang);

        void no();
    }

}
