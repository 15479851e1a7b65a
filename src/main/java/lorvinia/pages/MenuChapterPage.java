/*
 * Builds the chapter-selection menu from its layout: top-bar buttons, gold and diamond counters, a
 * paged strip of chapter maps and an online-time chest reward. onCreate runs the init steps in
 * order. It then attaches repeating timers that refresh the video button and the shop badge, and a
 * delayed step that either opens sign-in or replays a pending dialog. Dialogs opened from here
 * call back through the listener interfaces this class implements, and those callbacks refresh the
 * counters and the luck and video buttons. Static fields carry state between page instances: the
 * chapter to open next, the chapter count and the latest instance.
 */
package lorvinia.pages;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.lg0311.game.MyGdxGame;

import psd.lg0311.actions.TimerAction;
import psd.lg0311.widget.FntWidget;
import psd.lg0311.widget.SpineWidget;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;

import lorvinia.actions.OnlineDiamondTimer;
import lorvinia.configs.AdjustConfig;
import lorvinia.configs.Config;
import lorvinia.configs.GameConfig;
import lorvinia.configs.LuckwheelConfig;
import lorvinia.game.gt.GT;
import lorvinia.game.gt.LoguoGT;
import lorvinia.game.gt.SoundString;
import lorvinia.pages.dialogs.GameDiamondsDialog;
import lorvinia.pages.dialogs.GameOnlineDialog;
import lorvinia.pages.dialogs.GamePromptDialog;
import lorvinia.pages.dialogs.MenuSLLuckwheelDialog;
import lorvinia.pages.dialogs.MenuSLShop3x1Dialog;
import lorvinia.pages.dialogs.MenuSLShopGemDialog;
import lorvinia.pages.dialogs.MenuSLShopGoldDialog;
import lorvinia.pages.dialogs.MenuSettingDialog;
import lorvinia.pages.dialogs.MenuSigninDialog;
import lorvinia.pages.dialogs.MenuTimeLimitGiftDialog;
import lorvinia.pages.listeners.OnChapterListener;
import lorvinia.pages.listeners.OnMenuListener;
import lorvinia.pages.listeners.OnUserDataChangeListener;
import lorvinia.pages.listeners.OnViewPagerListener;
import lorvinia.pages.listeners.OnlineDiamondTimerListener;
import lorvinia.pages.widgets.ChapterWidget;
import lorvinia.records.OnlineDiamond;
import lorvinia.records.RecordCount;
import lorvinia.records.ShopMenuRecord;
import lorvinia.records.SigninRecord;
import lorvinia.records.UserData;
import lorvinia.records.VideoPlay;
import lorvinia.utils.DebugUtils;
import lorvinia.utils.Superm3PsdAdapter;
import lorvinia.utils.ViewPager;

@PsdAn("scenes/gamechapter.json")
public class MenuChapterPage extends Superm3PsdAdapter implements OnUserDataChangeListener, OnMenuListener, OnChapterListener {
    /**
     * Resting Y of the "onlinedialog" popup, read once in initOnlineDiamond, so that every text
     * animation starts from the same place after the last one moved it up.
     */
    private float onlinedialogY;

    @Override
    protected void onCreate(PsdGroup root) {
        GameUse.AdjustData(19);
        // Set before anything else, so code that reaches the page through the static field always
        // gets the newest instance.
        instance = this;
        // Both in-game tracks are stopped before the menu track starts, so that arriving from a
        // level leaves only the menu music playing.
        SoundString.stopMusic("sounds/boseyumove.ogg");
        SoundString.stopMusic("sounds/gameBG.ogg");
        SoundString.playMusic("sounds/menuBG.ogg");
        initButtons();
        initNumbers();
        initLevels();
        initActions();
        initOnlineDiamond();
        // Repeating timer built with an argument of 10. Each tick reloads the shop record and
        // rechecks whether the video button should show. onTimer answers false every time.
        root.addAction(new TimerAction(10) {
            @Override
            protected boolean onTimer() {
                checkTimeLimitGiftbag();
                checkVedio();
                return false;
            }
        });
        // Grants any diamonds that MyGdxGame banked while the page was not shown.
        checkDiamonds();
        playSnow();

        // The record is loaded before the badge timer below reads canPlay and count.
        ShopMenuRecord.load();
        // The badge starts hidden, and the first timer tick decides whether it shows.
        findActor("/leftdown/shop/image227").setVisible(false);
        root.addAction(new TimerAction() {
            @Override
            protected boolean onTimer() {
                // When both the shop record and the "main" video slot allow play, adbuton becomes
                // true for counts 0, 1 and 2. A larger count leaves adbuton at its earlier value.
                // For example, count 3 with a video available keeps whatever the last tick set.
                if (ShopMenuRecord.canPlay() && GameUse.iscanPlayVideo("main")) {
                    if (ShopMenuRecord.count == 0) {
                        adbuton = true;
                    } else if (ShopMenuRecord.count <= 1) {
                        adbuton = true;
                    } else if (ShopMenuRecord.count <= 2) {
                        adbuton = true;
                    }
                } else {
                    adbuton = false;
                }
                // Visibility is changed only when it differs from the wanted state.
                if (adbuton) {
                    if (!findActor("/leftdown/shop/image227").isVisible()) {
                        findActor("/leftdown/shop/image227").setVisible(true);
                    }

                } else {
                    if (findActor("/leftdown/shop/image227").isVisible()) {
                        findActor("/leftdown/shop/image227").setVisible(false);
                    }
                }
                return false;
            }
        });
        GameUse.showBanner();
        // Runs 0.1 s after creation. If the page was reached from the menu, it opens sign-in when
        // SigninRecord reports no sign-in, then clears isFromMenu so that later visits go through
        // forceBack instead.
        getSource().addAction(Actions.delay(0.1f, Actions.run(new Runnable() {
            @Override
            public void run() {
                if (LoguoGT.isFromMenu) {
                    if (!SigninRecord.getIsSignin())
                        onClickSignin();
                    LoguoGT.isFromMenu = false;
                } else
                    forceBack();
            }
        })));
    }

    /**
     * Whether the shop badge should show, rewritten on each tick of the badge timer.
     */
    public boolean adbuton;

    @Override
    protected void onShow() {
        super.onShow();

    }

    /**
     * Picks the dialog to replay when coming back to the page. FROM_NONE grants banked diamonds.
     * Source 1 shows the time-limit gift when RecordCount's win count, or else its fail count,
     * equals LoguoGT's. For example, source 1 with winCount 3 and getWinCount() 3 shows the gift.
     * Any other case shows nothing.
     */
    private void forceBack() {// 强制页面返回显示的Dialog
        DebugUtils.print("LoguoGT.showGuideSource: " + LoguoGT.showGuideSource + "  RecordCount.winCount: " + RecordCount.winCount + "/" + LoguoGT.getWinCount() + "  RecordCount.failCount: " + RecordCount.failCount + "/" + LoguoGT.getFailCount());
        if (LoguoGT.showGuideSource == LoguoGT.FROM_NONE) {
            checkDiamonds();
        } else if (LoguoGT.showGuideSource == 1 && RecordCount.winCount == LoguoGT.getWinCount()) {
            showTimeLimitGiftDialog();
        } else if (LoguoGT.showGuideSource == 1 && RecordCount.failCount == LoguoGT.getFailCount()) {
            showTimeLimitGiftDialog();
        }
    }

    public void showTimeLimitGiftDialog() {
        showDialog(new MenuTimeLimitGiftDialog(this));
    }

    /**
     * The dialog gets the banked amount before it is cleared. The amount is credited, the label
     * refreshed, and the bank then cleared. Because of this, the second call that onCreate and
     * forceBack can both make grants nothing more.
     */
    private final void checkDiamonds() {
        if (MyGdxGame.getExtraDiamonds() > 0) {
            showDialog(new GameDiamondsDialog(MyGdxGame.getExtraDiamonds()));
            UserData.diamond(MyGdxGame.getExtraDiamonds());
            onDiamondChange();
            MyGdxGame.clearExtraDiamonds();
            MyGdxGame.onGetDiamond();
        }
    }

    /**
     * Swaps the layout's "leftup/online/ad" placeholder for a chest Spine widget, hides the text
     * popup and records its Y. A tap on the chest leads to one of three cases. With no reward
     * left, it shows the done message. When the wait is over, it grants the reward. Otherwise it
     * shows how much play time remains.
     */
    private final void initOnlineDiamond() {
        Actor online = findActor("leftup/online/ad");
        SpineWidget widget = new SpineWidget("spines/baoxiang.json", "spines/baoxiang.atlas");
        replace(online, widget);
        widget.moveBy(-10, 0);
        widget.play("daiji");

        Actor actor = findActor("onlinedialog");
        actor.setVisible(false);
        onlinedialogY = actor.getY();

        // Runs after the swap, because it reads "leftup/online/ad" as a SpineWidget.
        onUpdateOnlineReward();
        widget.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                OnlineDiamond.Reward reward = OnlineDiamond.getReward();
                if (reward == null) {
                    playOnlineDiamondText("Today’s goal is achieved, come here tomorrow");
                } else if (OnlineDiamond.isTimeUp()) {
                    AdjustConfig.AdjustData(138);


                    // When a "main" video can play, the reward is granted only in onreward, after
                    // the video pays out. Without one, the same steps run at once.
                    if (GameUse.iscanPlayVideo("main")) {
                        GameUse.playVideo(new GameUse.VideoListener() {

                            @Override
                            public void onreward() {
                                // The claim is saved before onUpdateOnlineReward, so that the
                                // refresh already sees the next reward or none.
                                OnlineDiamond.saveReceiveReward();
                                UserData.diamond(reward.diamond);
                                onDiamondChange();
                                onUpdateOnlineReward();
                                showDialog(new GameOnlineDialog(reward));
                            }
                        }, "main");

                    } else {
                        OnlineDiamond.saveReceiveReward();
                        UserData.diamond(reward.diamond);
                        onDiamondChange();
                        onUpdateOnlineReward();
                        showDialog(new GameOnlineDialog(reward));
                    }
                } else
                    playOnlineDiamondText("Spend " + OnlineDiamond.getTimeString() + " in game, get ONE CHEST!");
            }
        });
    }

    /**
     * The origin is centered so the shake pivots on the middle of the video button. The shake then
     * repeats after each 2 s pause, for as long as the actor lives.
     */
    private final void initActions() {
        Actor video = findActor("/leftup/video");
        video.setOrigin(Align.center);
        video.addAction(Actions.forever(Actions.sequence(GT.shake(15, 0.05f), Actions.delay(2f))));

        checkVedio();
    }

    private final void checkTimeLimitGiftbag() {
        ShopMenuRecord.load();
    }

    /**
     * Shows the video button only when VideoPlay and the "main" video slot both allow play.
     * AdjustData(6) fires only on the change from hidden to shown, so repeated timer ticks do not
     * send it again. The "x1" label matches the single diamond that onFree grants.
     */
    private final void checkVedio() {
        if (VideoPlay.canPlay() && GameUse.iscanPlayVideo("main")) {
            if (!findActor("/leftup/video").isVisible()) {
                GameUse.AdjustData(6);
            }
            ((FntWidget) findActor("leftup/video/afntgame")).setText("x1");
            findActor("/leftup/video").setVisible(true);
        } else {
            findActor("/leftup/video").setVisible(false);
        }
    }

    /**
     * Fills both counters from the saved UserData.
     */
    private final void initNumbers() {
        onGoldChange();
        onDiamondChange();
    }

    private final void initButtons() {
        initGroupButton("/leftup/gold/button/image77", "/leftup/gold/button/image76");
        initGroupButton("/leftup/diam/button/image77", "/leftup/diam/button/image76");
        initGroupButton("/leftup/video/image142", "/leftup/video/image143");
        initGroupButton("/rightup/ettings/image25", "/rightup/ettings/image26");
        initGroupButton("/leftdown/shop/image23", "/leftdown/shop/image24");

        initGroupButton("/leftdown/shop/image23", "/leftdown/shop/image24");
        initGroupButton("/mapleft/image78", "/mapleft/image79");
        initGroupButton("/mapright/image80", "/mapright/image81");

        // Hides the luck wheel button at start if every wheel type has been used.
        onUpdateLuckBtn();
    }

    /**
     * Adds the stretched background, then builds one ChapterWidget page per GameConfig.CHAPTER
     * entry into a HorizontalGroup. That group is wrapped in a ViewPager opened on the requested
     * or saved chapter.
     */
    private final void initLevels() {
        try {
            // The background is stretched to page width and shifted left by half the gap. Example:
            // world 1440, page 1280 gives a shift of -80. Index 0 keeps it behind everything.
            Texture texture = get("image156.png", Texture.class);
            Image image = new Image(texture);
            image.moveBy(-(width - getSource().getWidth()) / 2, 0);
            image.setWidth(width);
            getSource().addActorAt(0, image);
        } catch (Exception e) {
            e.printStackTrace();
        }


        Array<ChapterWidget> widgets = new Array<ChapterWidget>();

        HorizontalGroup group = new HorizontalGroup();
        maxChapter = 0;
        for (String chapter : GameConfig.CHAPTER) {
            // The number comes from the entry name, so "chapter3" loads "scenes/chapter3.json" as
            // chapter 3. A remainder that is not numeric throws NumberFormatException, which is
            // not caught here.
            ChapterWidget widget = new ChapterWidget("scenes/" + chapter + ".json", Integer.parseInt(chapter.replace("chapter", "")), this);
            PsdGroup root = reflect(widget);
            group.addActor(root);

            // Center the chapter content within the screen width.
            final float offset = (width - root.getWidth()) / 2;
            SnapshotArray<Actor> actors = root.getChildren();
            for (int i = 0; i < actors.size; i++) {
                Actor actor = actors.get(i);
                actor.moveBy(offset, 0);
            }
            // The width is set after the children move, so every page is exactly one screen wide,
            // the same size as the pager.
            root.setWidth(width);

            widgets.add(widget);
            // Static counter, reset above, so a page made again counts the chapters afresh.
            maxChapter++;
        }
        // Packing sizes the group to the combined width of its pages before the pager wraps it.
        group.pack();
        chapterScrollPane = new ViewPager(group, new OnViewPagerListener() {
            @Override
            public void onPagging(int position) {
                // Page 0 hides only /mapleft and the last page hides only /mapright. Pages in
                // between show both arrows.
                if (position == 0) {
                    hide("/mapleft");
                } else if (position == GameConfig.CHAPTER.length - 1) {
                    hide("/mapright");
                } else {
                    display("/mapleft", "/mapright");
                }
                // A chapter whose first level is open lets its clouds go, so its nodes take taps.
                if (UserData.getStar((position + 1) + "_1") >= 0) widgets.get(position).playCloudEffect();
            }
        });
        chapterScrollPane.setSize(width, height);
        chapterScrollPane.setPosition(getSource().getWidth() / 2, getSource().getHeight() / 2, Align.center);
        // The pager takes no touches itself, so taps pass to the chapter widgets inside it.
        chapterScrollPane.setTouchable(Touchable.childrenOnly);

        // A value of -1 means no chapter was requested, so the saved current chapter is used. A
        // requested chapter is used once and reset to -1. For example, setChapter(3) opens page 2,
        // and the next visit goes back to the saved chapter.
        int chapter = MenuChapterPage.chapter;
        int pagging;
        if (chapter == -1) {
            pagging = UserData.getCurrentChapter() - 1;
        } else {
            pagging = chapter - 1;
            MenuChapterPage.chapter = -1;
        }
        try {
            chapterScrollPane.setPagging(pagging);
            // A negative page index is clamped to 0 only for the cloud lookup. Index 1 puts the
            // pager just above the background at index 0.
            widgets.get(pagging < 0 ? 0 : pagging).playCloudEffect();
            this.getSource().addActorAt(1, chapterScrollPane);
        } catch (Exception e) {
            e.printStackTrace();
            chapterScrollPane.setPagging(0);
            this.getSource().addActorAt(1, chapterScrollPane);
        }
    }

    @Override
    protected void onKeyBack() {
        if (getDialogs().size > 0) {
            hideDialog();
        } else {
            show(new MenuTapToStartPage());
        }
    }

    @Override
    public void onViewportChange(Viewport viewport) {
        // Half the extra world width pins the side groups to the screen edges. For example, world
        // 1440 on a layout of 1280 gives 80, so the left groups move 80 left and the right groups
        // 80 right.
        float offset = (viewport.getWorldWidth() - this.getSource().getWidth()) / 2;
        findActor("/leftup").moveBy(-offset, 0);
        findActor("/leftdown").moveBy(-offset, 0);
        findActor("/mapleft").moveBy(-offset, 0);

        findActor("/rightup").moveBy(offset, 0);
        findActor("/mapright").moveBy(offset, 0);
    }

    @PsdAn("/leftup/gold/button")
    protected final void onClickByGold() {
        showDialog(new MenuSLShopGoldDialog(this, this));
    }

    @PsdAn("/leftup/diam/button")
    protected final void onClickByDiamond() {
        showDialog(new MenuSLShopGemDialog(this));
    }

    /**
     * Dialogs that ask for a shop reopen it through the same click handlers.
     */
    @Override
    public void onOpenByDiamondDialog() {
        onClickByDiamond();
    }

    @Override
    public void onOpenByGoldDialog() {
        onClickByGold();
    }

    @Override
    public void onClickNullLevel() {

    }

    @PsdAn("/leftup/video")
    protected final void onClickVideo() {
        AdjustConfig.AdjustData(137);
        onFree();
    }

    /**
     * Everything here happens only in onreward, after the video pays out. onPlayVideo records the
     * play and refreshes the button, then one diamond is added and the bonus is reported.
     */
    private final void onFree() {
        GameUse.playVideo(new GameUse.VideoListener() {
            @Override
            public void onreward() {

                GameUse.AdjustData(7);
                onPlayVideo();
                addDiamond(1);
                GameUse.bonus(1, 2);
            }
        }, "main");
    }

    private final void addDiamond(int diamond) {
        UserData.diamond(diamond);
        onDiamondChange();
    }

    @Override
    public void onPlayVideo() {
        // The play is recorded before checkVedio, so the button already reflects the used play.
        VideoPlay.playOnce();
        checkVedio();
    }

    @PsdAn("/rightup")
    protected final void onClickSetting() {
        showDialog(new MenuSettingDialog());
    }

    @Override
    public void onOpenItemDialog(String item) {

    }

    @PsdAn("/leftdown")
    protected final void onClickShopping() {
        // Opens the shop with a null map name and false, whereas onChapterSelected passes a level.
        showDialog(new MenuSLShop3x1Dialog(null, false, this, this));
    }

    @PsdAn("image474")
    protected final void onClickLuckwheel() {
        showDialog(new MenuSLLuckwheelDialog(this, this));
    }

    @PsdAn("image547")
    protected final void onClickSignin() {
        showDialog(new MenuSigninDialog(this));

    }

    @PsdAn({"/mapleft", "/mapright"})
    public void onMoveToChapter(Actor receiver) {
        if (receiver.getName().equals("mapleft")) {
            chapterScrollPane.offsetPagging(-1);
        } else if (receiver.getName().equals("mapright")) {
            chapterScrollPane.offsetPagging(1);
        }
    }

    @Override
    public void onChapterSelected(int chapterId, int level, boolean flag) {
        if (file("map/" + chapterId + "_" + level + ".tmx").exists()) {
            String mapname = chapterId + "_" + level;
            if (chapterId == 1 && level <= 4) {
                this.show(new GameLoadingPage(mapname, flag));
            } else {
                this.showDialog(new MenuSLShop3x1Dialog(mapname, flag, this, this));
            }
        } else {
            showDialog(new GamePromptDialog());
        }
    }


    @Override
    public void onOpenItemInfoDialog(Config.Item item) {

    }

    @Override
    public void onUpdateGold() {
        onGoldChange();
    }

    @Override
    public void onUpdateLuckBtn() {
        if (RecordCount.luckCount >= LuckwheelConfig.luckTypes.length) {
            Actor image474 = findActor("leftup/image474");
            image474.setVisible(false);

            Actor actor = findActor("leftup/video");
            actor.setX(image474.getX(Align.center), Align.center);
        }
    }

    @Override
    public void onGoldChange() {
        ((FntWidget) findActor("leftup/gold/afntgame")).setText(UserData.getGold());
    }

    @Override
    public void onDiamondChange() {

        ((FntWidget) findActor("leftup/diam/afntgame")).setText(UserData.getDiamond());
    }

    @Override
    public boolean onUpgradeItem(Config.Item item, int level) {
        int gold = item.gold[level];
        int diamond = item.diamond[level];

        if (UserData.getGold() >= gold && UserData.getDiamond() >= diamond) {
            UserData.gold(-gold);
            UserData.diamond(-diamond);
            UserData.upgradeLevel(item);
            onGoldChange();
            onDiamondChange();
            GameUse.update(item, gold, diamond);
            return true;
        } else if (UserData.getGold() < gold) {
            onClickByGold();
        } else if (UserData.getDiamond() < diamond) {
            onClickByDiamond();
        }
        return false;
    }

    /**
     * Chapter the next created page should open on, or -1 for the saved chapter.
     */
    private static int chapter = -1;
    /**
     * Latest created page, set in onCreate.
     */
    public static MenuChapterPage instance;
    private ViewPager chapterScrollPane;

    /**
     * Refreshes the chest UI and also serves as the OnlineDiamondTimer callback. It returns true
     * when no reward is left, after removing the timer, or when a reward is ready to collect. It
     * returns false while the countdown runs. The chest plays "jieshu" when nothing is left,
     * "dianji" when a reward is ready and "daiji" otherwise.
     */
    public boolean onUpdateOnlineReward() {
        OnlineDiamond.updateStatus();
        OnlineDiamond.Reward reward = OnlineDiamond.getReward();
        FntWidget afntgame = findActor("leftup/online/afntgame");
        SpineWidget ad = findActor("leftup/online/ad");
        if (reward == null) {
            afntgame.setVisible(false);
            findActor("leftup/online/image209").setVisible(false);

            ad.play("jieshu");
            removeAction(OnlineDiamondTimer.class);
            return true;
        } else {

            afntgame.setVisible(true);
            findActor("leftup/online/image209").setVisible(true);
            afntgame.setText(OnlineDiamond.getTimeString());
            // Adds a timer only if none is attached, so repeated refreshes never stack timers.
            if (getAction(getSource(), OnlineDiamondTimer.class) == null)
                addAction(new OnlineDiamondTimer(new OnlineDiamondTimerListener() {
                    @Override
                    public boolean onTimer() {
                        return onUpdateOnlineReward();
                    }
                }));

            // Resets the chest from "dianji" to "daiji". The time-up check below sets "dianji"
            // again if a reward is still ready.
            if (ad.getPlayKey().equals("dianji"))
                ad.play("daiji");
            if (OnlineDiamond.isTimeUp()) {
                // The text and the animation are set only when they change, so that a running
                // "dianji" is not restarted on every tick.
                if (!"GET".equals(afntgame.getText()))
                    afntgame.setText("GET");
                if (!ad.getPlayKey().equals("dianji"))
                    ad.play("dianji");
                return true;
            }
            return false;
        }
    }

    /**
     * Restarts the popup from a known state: pending actions cleared, original Y restored and
     * alpha set to full. Over 0.9 s it rises 75 units and fades out, and it is hidden when the 0.9
     * s delay ends. Because of clearActions, a quick second tap restarts the popup instead of
     * stacking moves.
     */
    private final void playOnlineDiamondText(String string) {
        FntWidget text = ((FntWidget) findActor("onlinedialog/afntgame"));
        text.setText(string);

        final Actor actor = findActor("onlinedialog");

        actor.clearActions();
        actor.setY(onlinedialogY);
        actor.setColor(1f, 1f, 1f, 1f);
        actor.setVisible(true);

        actor.addAction(Actions.moveBy(0, 75, 0.9f, Interpolation.sine));
        actor.addAction(Actions.alpha(0, 0.9f));
        actor.addAction(Actions.delay(0.9f, new Action() {
            @Override
            public boolean act(float delta) {
                actor.setVisible(false);
                return false;
            }
        }));
    }

    /**
     * Requests the chapter that the next created page opens on, once.
     */
    public static void setChapter(int chapter) {
        MenuChapterPage.chapter = chapter;
    }

    /**
     * Number of chapter pages built by the latest initLevels, or 0 before any page is made.
     */
    private static int maxChapter;

    public static int getMaxChapter() {
        return maxChapter;
    }


    /**
     * Calls through the static instance, so it acts on the latest page rather than necessarily on
     * this one.
     */
    public void testonLuckwheel() {
        instance.onClickLuckwheel();
    }

    public void testonSignin() {
        instance.onClickSignin();
    }

    @Override
    public void onDialogChange(int size) {
        super.onDialogChange(size);
        if (size == 0) {
            GameUse.showBanner();
        }
    }
}
