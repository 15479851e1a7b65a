/*
 * Shows the level-complete screen. It credits the gold and diamonds earned, awards one to three
 * stars from the share of gold collected and animates them, and offers next level, replay, home
 * and a rewarded video that pays the reward a second time. The constructor already counts the win
 * and reports the level as finished, so building the dialog has side effects before it is shown.
 * doCreate picks the yesad or noad layout from ShowSdk.isWinShow and finds the next level from
 * jsons/stars.json. The navigation handlers unlock the next chapter's first level when no next map
 * exists.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.elrotix.util.json.Json;

import java.util.List;

import psd.lg0311.widget.FntWidget;
import psd.loaders.FileManage;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;
import sdk.gamelg.ShowSdk;

import lorvinia.configs.AdjustConfig;
import lorvinia.game.gt.GT;
import lorvinia.game.gt.LoguoGT;
import lorvinia.game.gt.SoundString;
import lorvinia.models.Star;
import lorvinia.pages.GamePage;
import lorvinia.pages.MenuChapterPage;
import lorvinia.pages.listeners.OnPlayPopListener;
import lorvinia.records.OnceTrack;
import lorvinia.records.RecordCount;
import lorvinia.records.UserData;
import lorvinia.utils.LGTexture;
import lorvinia.utils.Superm3DialogAdapter;
import lorvinia.utils.Superm3PsdAdapter;

@PsdAn("scenes/gamevictory.json")
public class GameWinDialog extends Superm3DialogAdapter implements OnPlayPopListener {
    /**
     * Level list read once from jsons/stars.json and shared by all instances; its order decides
     * which level follows which.
     */
    private static List<Star> stars;
    FntWidget goldWidget;
    /**
     * Name of the entry after tmxPath in that list, or null when tmxPath is last or not listed.
     */
    String next;
    boolean showAd = false;
    private boolean videoStarted = false;
    String tmxPath;
    int gold;
    int diamond;
    int maxGold;
    int time;
    protected boolean isBoss;
    int rateDiamond;

    /**
     * Stops two looping sounds, counts the win and reports tmxPath as finished to GameUse and
     * OnceTrack, all at construction; time is truncated to whole units.
     */
    public GameWinDialog(String tmxPath, int gold, final int maxGold, int diamond, float time, boolean isBoss, int rateDiamond) {
        SoundString.stopMusic("sounds/boseyumove.ogg");
        showAd = ShowSdk.isWinShow();
        this.tmxPath = tmxPath;
        this.gold = gold;
        this.diamond = diamond;
        this.maxGold = maxGold;
        this.time = (int) time;
        this.isBoss = isBoss;
        this.rateDiamond = rateDiamond;
        setAutoClose(false);
        // Runs before doCreate, where showBtns reads RecordCount.winCount.
        RecordCount.addWinCount();
        GameUse.finishLevel(tmxPath);
        OnceTrack.finishLevel(tmxPath);
        SoundString.stopMusic("sounds/magnet.ogg");
    }


    /**
     * Ignores the given color and adds a 0.95 mask as the lowest child, stretched to the adapter's
     * full size and shifted left by half the width gap: a 720-wide image on a 1080-wide screen
     * moves by -180.
     */
    @Override
    protected void setBackgroundColor(Color color) {
        Image image = LGTexture.creatLeMask(0.95f, getSource().getWidth(), getSource().getHeight());
        image.moveBy(-((Superm3PsdAdapter.width - image.getWidth()) / 2), 0);
        image.setWidth(Superm3PsdAdapter.width);
        image.setHeight(Superm3PsdAdapter.height);
        getSource().addActorAt(0, image);
    }

    /**
     * Hands the ad placeholder to the native-ad call for the "success" placement, then removes the
     * placeholder from the layout.
     */
    @Override
    public void onShow() {
        if (showAd) {
            Actor adActor = findActor("ad");
            GameUse.showNative(adActor, "success");
            adActor.remove();
        }
    }

    @Override
    protected void doCreate(PsdGroup group) {
        SoundString.stopMusic("sounds/gameBG.ogg");
        SoundString.playSound("sounds/gamewin.ogg");
        // Cancelling each click on the group stops the event from propagating further.
        group.addListener(new ClickListener() {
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
            initGroupButton("/yesad/video/button/image301", "/yesad/video/button/image300");
            showBtns("yesad");
        } else {
            findActor("yesad").remove();
            findActor("ad").remove();
            initGroupButton("/noad/ji/image113", "/noad/ji/image114");
            initGroupButton("/noad/chong/image108", "/noad/chong/image109");
            initGroupButton("/noad/zhu/image106", "/noad/zhu/image107");
            initGroupButton("/noad/video/button/image301", "/noad/video/button/image300");
            showBtns("noad");
        }
        // checkShowDouble parses tmxPath, and initStar must run before the star check so that next
        // is known when unlocking.
        checkShowDouble();
        initStar();
        // The star count comes from the share of maxGold collected: 40 of 50 is 0.8, giving 3
        // stars; 30 of 50 gives 2; 20 of 50 gives 1. A maxGold of 0 counts as full marks.
        float percent = maxGold == 0 ? 1 : (float) gold / maxGold;
        int star = percent >= 0.8F ? 3 : percent >= 0.5F ? 2 : 1;
        // Only an improvement over the saved stars is stored; a new 3-star result adds one
        // diamond, and a locked next level (negative value) is opened with 0.
        if (star > UserData.getStar(tmxPath)) {
            if (star == 3) {
                diamond++;
            }
            UserData.setStar(tmxPath, star);
            if ((next != null) && (UserData.getStar(next) < 0)) {
                UserData.setStar(next, 0);
            }
        }
        if (star > 0) {
            if (showAd) {
                // All three star groups are hidden, and only the one matching the earned count is
                // animated.
                hide("yesad/star1", "yesad/star2", "yesad/star3");
                playStarEffect((PsdGroup) findActor("yesad/star" + star));
            } else {
                hide("noad/star1", "noad/star2", "noad/star3");
                playStarEffect((PsdGroup) findActor("noad/star" + star));
            }
        }
        // In afntgame, index 1 is the gold label and index 0 the diamond label, as the lines below
        // use them.
        goldWidget = (FntWidget) (showAd ? findActor("yesad/afntgame", 1) : findActor("noad/afntgame", 1));
        goldWidget.setText(gold);

        ((FntWidget) (showAd ? findActor("yesad/afntgame", 0) : findActor("noad/afntgame", 0))).setText(diamond + rateDiamond);
        // Only diamond is credited here, while the label also adds rateDiamond.
        UserData.gold(gold);
        UserData.diamond(diamond);
        // On first build the video row shows only if a "success" video can play, which also logs
        // the offer events; the noad layout hides the banner as well.
        if (!videoStarted) {
            if (showAd) {
                if (GameUse.iscanPlayVideo("success")) {
                    findActor("yesad/video").setVisible(true);
                    GameUse.AdjustData(13);
                    AdjustConfig.AdjustData(133);
                } else {
                    findActor("yesad/video").setVisible(false);
                }
            } else {
                if (GameUse.iscanPlayVideo("success")) {
                    GameUse.AdjustData(13);
                    AdjustConfig.AdjustData(133);
                    findActor("noad/video").setVisible(true);
                    GameUse.hideBanner();
                } else {
                    findActor("noad/video").setVisible(false);
                }
            }
        }
    }

    /**
     * On a forced-home win, replay and next are hidden and only home pops in, moved to the replay
     * button's x; otherwise all four buttons pop in.
     */
    private void showBtns(String adPath) {
        if (isForce2Home()) {
            LoguoGT.showGuideSource = LoguoGT.FROM_WIN;
            String[] btns = "yesad".equals(adPath) ? new String[]{"/yesad/chong", "/yesad/ji"} : new String[]{"/noad/chong", "/noad/ji"};
            for (int i = 0; i < btns.length; i++) {
                findActor(btns[i]).setVisible(false);
            }
            findActor("yesad".equals(adPath) ? "/yesad/zhu" : "/noad/zhu").setX(findActor("yesad".equals(adPath) ? "/yesad/chong" : "/noad/chong").getX());
            playPopAction(adPath + "/zhu");
        } else {
            super.playPopAction(adPath + "/zhu", adPath + "/chong", adPath + "/ji", adPath + "/video/button");
        }

    }

    /**
     * True on the win whose count equals LoguoGT.getWinCount() or twice it: with 5, that is the
     * 5th and 10th wins.
     */
    private boolean isForce2Home() {
        return RecordCount.winCount == LoguoGT.getWinCount() || RecordCount.winCount == LoguoGT.getWinCount() * 2;
    }

    /**
     * Parses the list on first use only, then scans for tmxPath and takes the following entry;
     * next is left unset when tmxPath is last or absent.
     */
    private final void initStar() {
        if (stars == null) {
            Json json = new Json(FileManage.file("jsons/stars.json").readString());
            try {
                stars = json.toList(Star.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < stars.size(); i++) {
            if (stars.get(i).name.equals(tmxPath)) {
                if (i + 1 < stars.size()) {
                    next = stars.get(i + 1).name;
                    return;
                }
            }
        }
    }

    @Override
    protected void onClose(PsdGroup group) {
        super.onClose(group);
        ShowSdk.closeButton();
    }

    /**
     * tmxPath must have the form chapter_level (2_4 gives chapter 2, level 4), or parseInt throws.
     * The double button is hidden on levels 1_1 to 1_3 and whenever canDoubleAward() is false;
     * otherwise it shakes, pauses one second, and repeats forever.
     */
    private void checkShowDouble() {
        Actor btn = findActor(showAd ? "/yesad/video/button" : "/noad/video/button");
        boolean show = RecordCount.canDoubleAward();
        String[] arr = tmxPath.split("_");
        int chap = Integer.parseInt(arr[0]);
        int level = Integer.parseInt(arr[1]);
        if ((chap == 1 && level <= 3) || !show) {
            btn.setVisible(false);
        } else {
            btn.setVisible(true);
            btn.setOrigin(Align.center);
            Action a1 = Actions.delay(1);
            a1 = Actions.sequence(GT.shake(1.5f * 10, 0.05f), a1);
            a1 = Actions.forever(a1);
            btn.addAction(a1);
        }

    }

    /**
     * Logs event 134 and starts the double-reward video.
     */
    @PsdAn({"yesad/video/button", "noad/video/button"})
    private final void playVideoYes() {
        AdjustConfig.AdjustData(134);
        playEffect("yes/video/texiao");
    }

    /**
     * Opens the next level when its map file exists. Otherwise it opens the chapter menu on the
     * next chapter and unlocks that chapter's first level, or stays on the current chapter when it
     * is the last. Exceptions are only printed.
     */
    @PsdAn({"yesad/ji", "noad/ji"})
    private final void onNext() {
        GameUse.isAdjust();
        try {
            ShowSdk.closeButton();
        } catch (Exception e) {
            e.printStackTrace();

        }
        try {
            if ((next != null) && file("map/" + next + ".tmx").exists()) {
                show(new GamePage(next));
            } else {
                int chapter = UserData.getCurrentChapter();
                int nextChapter = chapter + 1;
                if (nextChapter <= MenuChapterPage.getMaxChapter()) {
                    String name = nextChapter + "_1";
                    if (UserData.getStar(name) < 0) {
                        UserData.setStar(name, 0);
                    }
                    MenuChapterPage.setChapter(nextChapter);
                    show(new MenuChapterPage());
                } else {
                    MenuChapterPage.setChapter(chapter);
                    show(new MenuChapterPage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs unlockNextLevel before leaving, so the next chapter is unlocked just as in onNext.
     */
    @PsdAn({"yesad/zhu", "noad/zhu"})
    private final void onHome() {
        GameUse.isAdjust();
        ShowSdk.closeButton();
        unlockNextLevel();
        show(new MenuChapterPage());
    }

    /**
     * Unlocks as onHome does, then replays the same level.
     */
    @PsdAn({"yesad/chong", "noad/chong"})
    private final void onRestart() {
        GameUse.isAdjust();
        ShowSdk.closeButton();
        unlockNextLevel();
        show(new GamePage(tmxPath));
    }

    /**
     * Does nothing when the next level's map exists; otherwise it unlocks the next chapter's first
     * level and selects that chapter, and on the last chapter it changes nothing.
     */
    private final void unlockNextLevel() {
        if ((next != null) && file("map/" + next + ".tmx").exists()) {

        } else {
            int nextChapter = UserData.getCurrentChapter() + 1;
            if (nextChapter <= MenuChapterPage.getMaxChapter()) {
                String name = nextChapter + "_1";
                if (UserData.getStar(name) < 0) {
                    UserData.setStar(name, 0);
                }
                MenuChapterPage.setChapter(nextChapter);
            }
        }
    }

    /**
     * Works on a reversed copy of the children, so the last child animates first; each starts
     * transparent at scale 0 and pops after 0.5 s plus 0.5 s per position: 0.5, 1.0 and 1.5 s for
     * three stars.
     */
    private final void playStarEffect(final PsdGroup stars) {
        stars.setVisible(true);
        Array<Actor> array = new Array<Actor>(stars.getChildren());
        array.reverse();
        for (int i = 0; i < array.size; i++) {
            final Actor actor = array.get(i);
            actor.setOrigin(Align.center);
            actor.setScale(0);
            actor.setColor(1, 1, 1, 0);
            Action a1 = Actions.delay(0.5f + i * 0.5f, new Action() {
                @Override
                public boolean act(float delta) {
                    playStarEffectActor(actor);
                    return true;
                }
            });
            actor.addAction(a1);
        }
    }

    /**
     * Plays the hit sound and runs the fade-in and the overshooting scale (to 1.2, then back to 1)
     * in parallel, both over 0.55 s.
     */
    private final void playStarEffectActor(final Actor actor) {
        SoundString.playSound("sounds/starHit.ogg");
        Action a1 = Actions.alpha(1f, 0.55f);
        Action a2 = Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.55f, Interpolation.swingOut), Actions.scaleTo(1, 1, 0.1f));
        actor.addAction(a1);
        actor.addAction(a2);
    }

    private final void playEffect(String yesVideo) {
        // Hides the video offer and sets videoStarted so it cannot be started again.
        if (!videoStarted) {
            if (showAd) {
                findActor("yesad/video").setVisible(false);
            } else {
                findActor("noad/video").setVisible(false);
            }
        }
        videoStarted = true;

        // On reward this credits diamond plus rateDiamond and the gold once more, and shows both
        // labels at twice the base amounts.
        GameUse.playVideo(new GameUse.VideoListener() {
            @Override
            public void onreward() {
                GameUse.AdjustData(14);
                UserData.diamond(diamond + rateDiamond);
                UserData.gold(gold);
                goldWidget.setText(gold * 2);
                ((FntWidget) (showAd ? findActor("yesad/afntgame", 0) : findActor("noad/afntgame", 0))).setText((diamond + rateDiamond) * 2);
                GameUse.bonus(1, 3);
                RecordCount.showDoubleAward();
            }
        }, "success");
    }


    /**
     * Runs after the pop animation, reporting the win to ShowSdk and clearing GameUse.rateFale if
     * it is set.
     */
    @Override
    public void onPlayPopComplete() {
        ShowSdk.GameWin(false);
        if (GameUse.rateFale) {
            GameUse.rateFale = false;
        }
    }


}
