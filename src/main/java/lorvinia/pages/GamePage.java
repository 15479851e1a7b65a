/*
 * Runs the in-level HUD for one map. The page is laid out from scenes/gameui.json, builds the
 * playable map in onAddToScreen, and turns the game's callbacks into HUD text, short animations
 * and dialogs. These callbacks cover life, bullets, gold, time, boss life, item pickups, rolling
 * stones and victory. The number of open dialogs decides most behaviour: onDialogChange pauses the
 * map and stops the role while any dialog is open, and most click handlers do nothing until the
 * dialogs close. tmxWidget stays null until onAddToScreen, so code that can run earlier checks it
 * first. On a first run, a guide takes the player through the move, fire and jump buttons in
 * order, unlocking only the button for the current step.
 */
package lorvinia.pages;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.esotericsoftware.spine.Event;

import psd.framework.PsdReflectStageGroup;
import psd.lg0311.DialogAdapter;
import psd.lg0311.PsdApplicationAdapter;
import psd.lg0311.widget.ColorWidget;
import psd.lg0311.widget.FntWidget;
import psd.lg0311.widget.ProgressBarWidget;
import psd.lg0311.widget.SpineWidget;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;
import psd.reflect.PsdImage;

import sdk.gamelg.GameUse;

import lorvinia.actions.OnlineDiamondTimer;
import lorvinia.configs.Config;
import lorvinia.configs.GameConfig;
import lorvinia.game.gt.LoguoGT;
import lorvinia.game.gt.SoundString;
import lorvinia.pages.dialogs.GameFailureDialog;
import lorvinia.pages.dialogs.GameGuideDialog;
import lorvinia.pages.dialogs.GameInDialog;
import lorvinia.pages.dialogs.GameInDropDialog;
import lorvinia.pages.dialogs.GameOnlineDialog;
import lorvinia.pages.dialogs.GamePauseDialog;
import lorvinia.pages.dialogs.GamePropInstructDialog;
import lorvinia.pages.dialogs.GameRate;
import lorvinia.pages.dialogs.GameResurrectionDialog;
import lorvinia.pages.dialogs.GameSLTimeoutDialog;
import lorvinia.pages.dialogs.GameWinDialog;
import lorvinia.pages.dialogs.MenuSLShopGemDialog;
import lorvinia.pages.dialogs.MenuSLShopGoldDialog;
import lorvinia.pages.dialogs.WaringDialog;
import lorvinia.pages.listeners.OnDialogListener;
import lorvinia.pages.listeners.OnGameListener;
import lorvinia.pages.listeners.OnGameTimeoutListener;
import lorvinia.pages.listeners.OnMenuListener;
import lorvinia.pages.listeners.OnShowDialogListener;
import lorvinia.pages.listeners.OnUserDataChangeListener;
import lorvinia.pages.listeners.OnlineDiamondTimerListener;
import lorvinia.pages.widgets.BackgroundWidget;
import lorvinia.pages.widgets.GameTmxWidget;
import lorvinia.pages.widgets.ItemBySlot;
import lorvinia.pages.widgets.tiles.AnimationTileWidget;
import lorvinia.pages.widgets.tiles.ItemWidget;
import lorvinia.pages.widgets.tiles.ObstacleWidget;
import lorvinia.pages.widgets.tiles.RoleWidget;
import lorvinia.records.OnceTrack;
import lorvinia.records.OnlineDiamond;
import lorvinia.records.UserData;
import lorvinia.utils.DebugUtils;
import lorvinia.utils.RadialSpriteActor;
import lorvinia.utils.SoundUtil;
import lorvinia.utils.Superm3PsdAdapter;

/**
 * 游戏页面
 */
@PsdAn("scenes/gameui.json")
public class GamePage extends Superm3PsdAdapter implements OnGameListener, OnUserDataChangeListener, OnMenuListener, OnShowDialogListener {

    /**
     * Static handle to the page; each constructor overwrites it, so it points at the most recently
     * built GamePage.
     */
    public static GamePage instance;
    /**
     * Bar built in onCreate from the "boos/image163" node; its percent is boss life divided by max
     * life, animated over 0.5 s.
     */
    private ProgressBarWidget bossLife; // boss血条
    /**
     * Radial covers over the magnet and shield icons. Percent 1 is the resting state; a pickup
     * sets 0 and animates back to 1 over the item's duration.
     */
    private RadialSpriteActor itemCoverMagnet;
    private RadialSpriteActor itemCoverShield;
    private SpineWidget leftWaring; // 左侧警告
    private SpineWidget rightWaring; // 右侧警告
    private FntWidget gameTime; // 游戏时间
    private FntWidget roleLife; // 角色生命
    private FntWidget roleBullets; // 角色子弹
    private FntWidget roleGold; // 金币
    private GameTmxWidget tmxWidget; // 游戏地图
    /**
     * Marker centred on the bar's fill edge; the per-frame action in onCreate moves it.
     */
    private Actor mapProgressSliding; // 地图进度滑块
    /**
     * Bar image used as the geometry reference for the progress fill; it is made fully transparent
     * after being wrapped.
     */
    private Actor mapProgress; // 地图进度
    /**
     * Created in onAddToScreen and placed above everything else; picked-up items are moved into it
     * so they can fly to their HUD icon.
     */
    private Group effectGroup; // 特效组(主要是拾取道具后的道具飞行效果)
    /**
     * Set in initButtons to the "leftui/zuo" and "leftui/you" move buttons.
     */
    private Actor leftButton;
    private Actor rightButton;

    private boolean isResurrection; // 是否可以复活
    /**
     * Counts resurrection offers: the first two deaths open GameResurrectionDialog with 1 and then
     * 2; a third death goes straight to failure.
     */
    private int resurrectionCount = 0; // 复活次数
    /**
     * Counts time-out offers in onTime in the same way: two add-time dialogs, then failure.
     */
    private int timeoutCount = 0; // 增加时间的次数
    /**
     * Set by the item slots' onPlayVideo callback; the next onPause call clears it and returns
     * without opening the pause dialog.
     */
    private boolean doUsePropShowVideo = false; // 使用道具导致视频
    private String tmxPath; // 当前地图路径
    private BackgroundWidget backgroundWidget;
    /**
     * Written only in onStageGroupEvent, as GameUse.timePause plus one.
     */
    public int pauseCount;
    /**
     * True only when the no-argument constructor is used; it stops onHide from opening the pause
     * dialog.
     */
    private boolean isTest;

    /**
     * Stores the map path, records it as the current level, points the static instance here and
     * reports the level start to GameUse and OnceTrack before the level music starts.
     */
    public GamePage(String tmx) {
        tmxPath = tmx;
        UserData.setCurrentLevel(tmxPath);
        instance = this;
        GameUse.startLevel(tmxPath);
        OnceTrack.startLevel(tmxPath);
        initBtnSound = false; // 禁用按钮声音
        SoundString.playMusic("sounds/gameBG.ogg");
        LoguoGT.showGuideSource = LoguoGT.FROM_NONE;
    }

    /**
     * Test entry that loads map "2_1" and marks the page as a test run.
     */
    public GamePage() {
        this("2_1");
        isTest = true;
    }

    @Override
    protected void onCreate(PsdGroup root) {
        // Order matters: initNumbers finds the text widgets used by the game callbacks, and
        // initCovers must run before any resetItemCover or updateItemCover call. initGuide may
        // lock the control buttons.
        initNumbers();
        initCovers();
        initBackground();
        initGuide();
        findActor("online").setVisible(false);
        findActor("onlinedialog").setVisible(false);
        // Only starts the online-reward timer here; the online panels were just hidden, and this
        // variant changes no widgets.
        lgonUpdateOnlineReward();
        // The boss panel stays hidden until the warning dialog closes in onShowWarning.
        hide("boos");

        bossLife = translateToProgressBarWidget("boos/image163");
        bossLife.setDuration(0.5f);

        // Two separate Spine instances so that the left and right warnings can play independently;
        // onRollingStone shows them.
        leftWaring = new SpineWidget("spines/gth.json", "spines/gth.atlas");
        rightWaring = new SpineWidget("spines/gth.json", "spines/gth.atlas");
        replace("leftui/afntgame", leftWaring);
        replace("rightui/afntgame", rightWaring);
        leftWaring.setVisible(false);
        rightWaring.setVisible(false);
        PsdGroup progressGroup = findActor("Progress");
        mapProgress = findActor("Progress/tc 45");
        mapProgressSliding = findActor("Progress/slider");
        // The bar's left edge and vertical centre are read before wrapping, so the new bar can be
        // placed over the same spot.
        float startX = mapProgress.getX(Align.left);
        float startY = mapProgress.getY(Align.center);

        // positionChanged is overridden to do nothing, so the setX/setY calls below skip whatever
        // ProgressBarWidget does when it moves.
        ProgressBarWidget progressBarWidget = new ProgressBarWidget((PsdImage) mapProgress) {
            @Override
            protected void positionChanged() {
            }
        };
        progressBarWidget.setY(startY, Align.center);
        progressBarWidget.setX(startX, Align.left);
        progressGroup.addActor(progressBarWidget);
        progressBarWidget.setClip(true);
        // The source image is made transparent so only the clipped bar is drawn; its position and
        // width still drive the slider maths.
        mapProgress.setColor(1, 1, 1, 0);
        float px = mapProgress.getX(Align.left);
        // Starts the slider centred on the bar's left edge, which is progress 0.
        mapProgressSliding.setPosition(px - mapProgressSliding.getWidth() / 2, mapProgressSliding.getY());
        mapProgressSliding.toFront();
        // Runs every frame and never finishes because it returns false. Example: bar left at 100,
        // width 400, map percent 0.25 gives x = 200, so the slider is centred at 200 and the fill
        // is a quarter long.
        addAction(new Action() { // 更新进度
            @Override
            public boolean act(float delta) {
                // Until onAddToScreen sets tmxWidget and the collision layer exists, the action
                // waits and tries again next frame.
                if (tmxWidget == null) return false;
                if (tmxWidget.getCollisionLayer() == null) return false;
                float progress = tmxWidget.getCollisionLayer().getMapPercent();
                float x = mapProgress.getX(Align.left) + mapProgress.getWidth() * progress;

                mapProgressSliding.setPosition(x - mapProgressSliding.getWidth() / 2, mapProgressSliding.getY());
                progressBarWidget.setPercent(progress);
                return false;
            }
        });
        GameUse.hideBanner();
    }

    ////////// start //////////
    /**
     * 获取在线奖励
     **/
    private final boolean lgonUpdateOnlineReward() {
        // Refreshes reward status. When there is no reward left, it removes the timer and returns
        // true. Otherwise it makes sure exactly one OnlineDiamondTimer runs on the page; that
        // timer calls back into this method. It returns true when the current reward's time is up.
        OnlineDiamond.updateStatus();
        if (OnlineDiamond.getReward() == null) {
            removeAction(OnlineDiamondTimer.class);
            return true;
        }

        // Checking for an existing timer keeps repeated calls, including those from the timer
        // itself, from stacking timers.
        if (getAction(getSource(), OnlineDiamondTimer.class) == null) {
            addAction(new OnlineDiamondTimer(new OnlineDiamondTimerListener() {
                @Override
                public boolean onTimer() {
                    return lgonUpdateOnlineReward();
                }
            }));
        }
        if (OnlineDiamond.isTimeUp()) return true;
        return false;
    }

    private final void initOnlineDiamond() {
        // Replaces the "online/ad" node with a chest Spine animation in idle "daiji".
        // onUpdateOnlineReward looks that node up as a SpineWidget, which only works after this
        // replacement.
        Actor actor = findActor("online/ad");
        SpineWidget spineWidget = new SpineWidget("spines/baoxiang.json", "spines/baoxiang.atlas");
        replace(actor, spineWidget);
        spineWidget.moveBy(-10, 0);
        spineWidget.play("daiji");
        Actor folderActor = findActor("onlinedialog");
        folderActor.setVisible(false);
        // Saves the popup's start height so that playOnlineDiamondText can reset every popup to
        // the same place.
        onlinedialogY = folderActor.getY();
        onUpdateOnlineReward();
        spineWidget.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                OnlineDiamond.Reward reward = OnlineDiamond.getReward();
                // Taps are ignored while any guide step runs or any dialog is open.
                if (doGuide || doGuide1 || doGuide2 || doGuide3) return;
                if (getDialogs().size > 0) return;
                if (reward == null) {
                    playOnlineDiamondText("Today’s goal is achieved, come here tomorrow");
                    return;
                }
                // The receipt is saved and diamonds are added before the widgets are refreshed, so
                // the refresh already sees the next reward, or none.
                if (OnlineDiamond.isTimeUp()) {
                    OnlineDiamond.saveReceiveReward();
                    UserData.diamond(reward.diamond);
                    onUpdateOnlineReward();
                    showDialog(new GameOnlineDialog(reward));
                } else {
                    playOnlineDiamondText("Spend " + OnlineDiamond.getTimeString() + " in game, get ONE CHEST!");
                }
            }
        });
    }

    /**
     * Set through setBoss and passed to the win dialog.
     */
    private boolean isBoss;

    // 游戏中途引导
    private boolean doGuide1, doGuide2, doGuide3; // 是否进入指导模式
    /**
     * True from initGuide until the first time the dialog count drops to zero; onDialogChange then
     * starts the guide.
     */
    private boolean doGuide;

    private final void initGuide() {
        PsdGroup guide = findActor("guide");
        // Adds a half-transparent black layer at index 0, behind the guide's step nodes. With
        // childrenOnly, the guide group itself takes no touches. prepareGuide locks the four
        // controls, then the group is hidden until step 1 shows it.
        if (!UserData.isShowGuide()) {
            guide.addActorAt(0, new ColorWidget(new Color(0, 0, 0, 0.5f), true));
            guide.setTouchable(Touchable.childrenOnly);
            doGuide = true;
            prepareGuide();
            guide.setVisible(false);
        } else {
            // Once the guide has been completed, its nodes are removed entirely.
            guide.remove();
        }
    }

    private final void prepareGuide() {
        // Shows the guide, locks all four controls at alpha 0.2, hides every step node except the
        // dark layer and clears the step flags, so each step starts from the same state.
        findActor("guide").setVisible(true);
        lock(findActor("leftui/zuo"));
        lock(findActor("leftui/you"));
        lock(findActor("rightui/fashe"));
        lock(findActor("rightui/tiaoyue"));
        for (Actor guide : ((PsdGroup) findActor("guide")).getChildren()) {
            if (guide instanceof ColorWidget) continue;
            guide.setVisible(false);
        }
        doGuide1 = doGuide2 = doGuide3 = false;
    }

    /**
     * Step 1 unlocks only the two move buttons; releasing either one in touchUp moves on to step
     * 2.
     */
    private final void doGuide1() {
        DebugUtils.print();
        prepareGuide();
        doGuide1 = true;
        unlock(findActor("leftui/zuo"));
        unlock(findActor("leftui/you"));
        display("guide/g1");
    }

    /**
     * Step 2 unlocks only fire; pressing it moves on to step 3.
     */
    private final void doGuide2() {
        DebugUtils.print();
        prepareGuide();
        doGuide2 = true;
        unlock(findActor("rightui/fashe"));
        display("guide/g2");
    }

    /**
     * Step 3 unlocks only jump; pressing it finishes the guide through doGuide4.
     */
    private final void doGuide3() {
        DebugUtils.print();
        prepareGuide();
        doGuide3 = true;
        unlock(findActor("rightui/tiaoyue"));
        display("guide/g3");
    }

    private final void doGuide4() {
        DebugUtils.print();
        // Ends the guide: clears every flag, removes the guide group, unlocks all controls and
        // saves the flag so that initGuide removes the guide on later runs.
        doGuide1 = doGuide2 = doGuide3 = doGuide = false;
        findActor("guide").remove();
        unlock(findActor("leftui/zuo"));
        unlock(findActor("leftui/you"));
        unlock(findActor("rightui/fashe"));
        unlock(findActor("rightui/tiaoyue"));
        UserData.setShowGuide(true);
    }

    private final void showGamePropInstruct() {
        // Entry point of the guide, called from onDialogChange; closing the instruction dialog
        // starts step 1.
        showDialog(new GamePropInstructDialog(new OnDialogListener() {
            @Override
            public void onClose(DialogAdapter dialogAdapter) {
                doGuide1();
            }
        }));
    }

    /**
     * 显示游戏提示
     */
    @Override
    public void onAddToScreen() {
        // Builds the map page and adds it at index 0 of the stage group, so the map is drawn
        // beneath this HUD.
        GameTmxPage gameTmxPage = new GameTmxPage(tmxPath, this);
        tmxWidget = gameTmxPage.getTmxWidget();
        backgroundWidget = gameTmxPage.getBackground();
        PsdApplicationAdapter.getStageGroup().add(gameTmxPage, 0); // 将地图物体添加到地图
        // The map starts paused; onDialogChange resumes it once the opening dialog and any others
        // are closed.
        tmxWidget.setPause(true);
        // 初始化角色生命，子弹，时间
        RoleWidget role = tmxWidget.getRole();
        // The opening dialog receives the role's starting values. On confirm, choice 0 adds
        // bullets, 1 adds time and 2 adds life, each by count; other values do nothing.
        showDialog(new GameInDialog(tmxPath, role.getLife(), role.getBulletCount() , (int) role.getGameTime(), new GameInDialog.GameOpenListener() {
            @Override
            public void yes(int select,int count) {
                switch (select){
                    case 0:getRole().addBullet(count);break;
                    case 1:getRole().addGameTime(count);break;
                    case 2:getRole().addLife(count);break;
                }
            }

            @Override
            public void no() {

                System.out.println("无");
            }
        }));
        // Created last so it sits on top of the HUD; it is not touchable, so flying items never
        // block the buttons.
        effectGroup = new Group();
        effectGroup.setTouchable(Touchable.disabled);
        effectGroup.setSize(getSource().getWidth(), getSource().getHeight());
        getSource().addActor(effectGroup);
    }

    @Override
    public void onViewportChange(Viewport vp) {
        super.onViewportChange(vp);
        // Half the difference between the 1280 design width and the visible width. Example: a
        // world width of 1120 gives f = 80, so the left panels move 80 right and the right panel
        // moves 80 left. A width above 1280 gives a negative f and moves them outward.
        float f = (1280 - vp.getWorldWidth()) / 2;
        findActor("leftui").moveBy(f, 0);
        findActor("online").moveBy(f, 0);
        findActor("rightui").moveBy(-f, 0);
        initButtons();
    }

    /**
     * 角色生命更新
     */
    @Override
    public void onLife(int count, boolean animal) {
        // Every life change also resets the shield and magnet covers, stopping their countdowns
        // and blinking.
        roleLife.setText(count);
        resetItemCover();
        // At zero life, the first two deaths offer resurrection with counter 1 and then 2; after
        // that the failure dialog opens with the collected and maximum gold.
        if (count < 1) {
            if (resurrectionCount < 2) {
                resurrectionCount += 1;
                showDialog(new GameResurrectionDialog(tmxPath, this, resurrectionCount));
            } else {
                showDialog(new GameFailureDialog(tmxPath, tmxWidget.getRole().getGold(), tmxWidget.getCollisionLayer().getMaxGold(), tmxWidget.getRole().getDiamond(), tmxWidget.getRole().getGameTime()));
            }
        } else if (animal && count >= 1) {
            // On a hit that leaves life, after 0.05 s the map is paused and the drop dialog opens.
            // The action returns true, so it runs once.
            getSource().addAction(Actions.delay(0.05f, new Action() {
                @Override
                public boolean act(float delta) {
                    tmxWidget.setPause(true);
                    RoleWidget role = tmxWidget.getRole();
                    showDialog(new GameInDropDialog(tmxPath, role.getLife(), role.getGold()));
                    return true;
                }
            }));
        }
    }

    @Override
    public void onBullet(int count, int max) {
        // Shows the count as "count/max", for example "3/10". At zero, the fire button is hidden
        // and "image198" is shown in its place; hidden actors take no touches.
        roleBullets.setText(count + "/" + max);
        if (count == 0) {
            findActor("rightui/image198").setVisible(true);
            findActor("rightui/fashe").setVisible(false);

        } else {
            findActor("rightui/image198").setVisible(false);
            findActor("rightui/fashe").setVisible(true);

        }

    }

    @Override
    public void onGold(int count, int max) {
        roleGold.setText(count + "/" + max);
    }

    /**
     * BOSS的生命改变
     *
     * @param life 新生命
     * @param max  最大生命
     */
    @Override
    public void onBossLife(int life, final int max) {
        // Float division, so for example life 30 of max 120 gives 0.25. When life reaches 0, the
        // boss panel fades out over 1 s and is then removed from the stage.
        bossLife.setPercent((float) life / max);
        if (life == 0) {
            final Actor bossActor = findActor("boos");
            bossActor.addAction(Actions.sequence(Actions.alpha(0, 1), new Action() {
                @Override
                public boolean act(float delta) {
                    bossActor.remove();
                    return true;
                }
            }));
        }
    }

    /**
     * 显示Boss警告
     **/
    @Override
    public void onShowWarning() {
        // When the warning dialog closes, the boss panel fades in from alpha 0 over 1 s, and a bar
        // still at 0 is set to full.
        showDialog(new WaringDialog(new OnDialogListener() {
            @Override
            public void onClose(DialogAdapter dialogAdapter) {
                Actor bossActor = findActor("boos");
                bossActor.setVisible(true);
                bossActor.setColor(1, 1, 1, 0);
                bossActor.addAction(Actions.alpha(1, 1));
                if (bossLife.getPercent() == 0) bossLife.setPercent(1);
            }
        }));
    }

    /**
     * 时间更改
     **/
    @Override
    public void onTime(float time) {
        // The reminder sound plays on every call while less than 5 s remain.
        if (time < 5) {
            SoundString.playSound("sounds/remindTime.ogg");
        }
        // The cast truncates toward zero, so -0.3 becomes 0 and still shows "00:00"; failure
        // handling starts only at -1 or below, and only while no dialog is open.
        int second = (int) time;
        if (second < 0 && getDialogs().size == 0) {
            // Shared by the out-of-offers path and the time-out dialog's cancel, so both open the
            // same failure dialog.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    showDialog(new GameFailureDialog(tmxPath, tmxWidget.getRole().getGold(), tmxWidget.getCollisionLayer().getMaxGold(), tmxWidget.getRole().getDiamond(), tmxWidget.getRole().getGameTime()));
                }
            };
            // The first two time-outs offer extra time with counter 1 and then 2; accepting adds
            // the time to the role, which brings the clock positive again.
            if (timeoutCount < 2) {
                timeoutCount++;
                showDialog(new GameSLTimeoutDialog(new OnGameTimeoutListener() {
                    @Override
                    public boolean onAddTime(int addTime) {
                        tmxWidget.getRole().addGameTime(addTime);
                        return true;
                    }

                    @Override
                    public void onCancle() {
                        runnable.run();
                    }
                }, timeoutCount));
            } else {
                runnable.run();
            }
        } else {
            gameTime.setText(secondsToString(second));
        }
    }

    /**
     * Formats minutes and seconds as two digits each; minutes wrap at 60. Example: 125 gives
     * "02:05", and 3725 also gives "02:05".
     */
    private final String secondsToString(int seconds) {
        int s = seconds % 60;
        int m = seconds / 60 % 60;
        int h = seconds / 3600;
        StringBuffer buffer = new StringBuffer();
        append(buffer, m).append(":");
        append(buffer, s);
        return buffer.toString();
    }

    private final StringBuffer append(StringBuffer buffer, int i) {
        // Pads single digits with a leading zero, so 5 becomes "05".
        if (i < 10) buffer.append("0");
        buffer.append(i);
        return buffer;
    }

    /**
     * 去购买时间的事件
     **/
    @Override
    public void onByDiamond() {
        // 打开宝石购买对话框
        showDialog(new MenuSLShopGemDialog(this));
    }

    /**
     * 获得了道具
     **/
    @Override
    public void onGetItem(final AnimationTileWidget animationTileWidget) {
        // Chooses the HUD icon the pickup flies to. Bullet and gold pickups have no target, so
        // they do not fly, but every ItemWidget still goes through updateItemCover.
        Actor targetActor = null;
        if (animationTileWidget instanceof ItemWidget) {
            ItemWidget item = (ItemWidget) animationTileWidget;
            if (item.isLife) {
                targetActor = findActor("life");
            } else if (item.isBullet) {

            } else if (item.isTime) {
                targetActor = findActor("time");
            } else if (item.isJump) {
                targetActor = findActor("jump");
            } else if (item.isShield) {
                targetActor = findActor("niubility");
            } else if (item.isSpeed) {
                targetActor = findActor("run");
            } else if (item.isMagnet) {
                targetActor = findActor("magnet");
            } else if (item.isGold) {

            }
            updateItemCover(item);
        }
        if (targetActor != null) {
            // 施加效果
            float offset = (tmxWidget.getMapData().getViewBounds().width - getSource().getWidth()) / 2;
            animationTileWidget.setPosition(animationTileWidget.getX() - tmxWidget.getMapData().getViewBounds().x - offset, animationTileWidget.getY() - tmxWidget.getMapData().getViewBounds().y + 100);
            // Adding the item to effectGroup takes it out of its current parent, so it leaves the
            // map and moves in HUD space.
            effectGroup.addActor(animationTileWidget);
            // The target's bottom-left corner in the page's coordinates; half its width and height
            // are added next to aim at its centre.
            Vector2 position = targetActor.localToAscendantCoordinates(getSource(), new Vector2());

            MoveToAction action = new MoveToAction();
            action.setPosition(position.x + targetActor.getWidth() / 2, position.y + targetActor.getHeight() / 2, Align.center);
            action.setDuration(0.55f);
            animationTileWidget.addAction(action);
            // The item is removed after 0.5 s, while the 0.55 s move is still running.
            animationTileWidget.addAction(Actions.delay(0.5f, new Action() {
                @Override
                public boolean act(float delta) {
                    animationTileWidget.remove();
                    return true;
                }
            }));
        }
    }

    /**
     * 显示滚石警告
     */
    @Override
    public void onRollingStone(final ObstacleWidget obstacleWidget) {
        // A stone left of the role triggers the left warning; equal or greater x triggers the
        // right one. Each warning plays once and hides itself when the animation completes.
        if (obstacleWidget.getX() < getRole().getX()) {
            leftWaring.setVisible(true);
            leftWaring.playOnce("play", new SpineWidget.OnPlayOnceListener() {
                @Override
                public void onEvent(SpineWidget widget, Event event) {
                }

                @Override
                public void onComplete(SpineWidget widget) {
                    leftWaring.setVisible(false);
                }
            });
        } else {
            rightWaring.setVisible(true);
            rightWaring.playOnce("play", new SpineWidget.OnPlayOnceListener() {
                @Override
                public void onEvent(SpineWidget widget, Event event) {
                }

                @Override
                public void onComplete(SpineWidget widget) {
                    rightWaring.setVisible(false);
                }
            });
        }
    }

    /**
     * 重置所有道具覆盖
     */
    private final void resetItemCover() {
        // Returns both covers to full and stops their countdowns and blinking.
        resetItemCover(itemCoverShield, findActor("niubility/image170"));
        resetItemCover(itemCoverMagnet, findActor("magnet/image172"));
    }

    /**
     * 重置道具覆盖
     */
    private final void resetItemCover(RadialSpriteActor cover, Actor coverGrup) {
        // Clearing the cover's actions stops its countdown; clearing the group's actions stops the
        // blink, and alpha 1 restores the icon.
        cover.setPercent(1);
        coverGrup.setColor(1, 1, 1, 1);
        cover.clearActions();
        coverGrup.clearActions();
    }

    /**
     * 更新道具覆盖
     *
     * @param item
     */
    private final void updateItemCover(ItemWidget item) {
        // Only shield and magnet have covers. Jump and speed set a time, but the cover stays null,
        // so they show nothing.
        RadialSpriteActor cover = null;
        float time = 0;
        Actor coverGroup = null;
        if (item.isJump) {
            time = item.jumpingDuration;
        } else if (item.isShield) {
            cover = itemCoverShield;
            time = Config.NIUBILITY.getVal();
            coverGroup = findActor("niubility/image170");
        } else if (item.isSpeed) {
            time = item.speedDuration;
        } else if (item.isMagnet) {
            cover = itemCoverMagnet;
            time = Config.MAGNET.getVal();
            coverGroup = findActor("magnet/image172");
        }
        if (cover != null) {
            // A new pickup restarts the countdown from 0 and cancels any blink left from an
            // earlier pickup.
            cover.setPercent(0);
            cover.clearActions();
            coverGroup.clearActions();
            coverGroup.setColor(1, 1, 1, 1);
            final RadialSpriteActor actor = cover;
            final Actor g = coverGroup;
            TemporalAction temporalAction = new TemporalAction() {
                boolean playAction;

                @Override
                public boolean act(float delta) {
                    // While a dialog is open or the map is paused, the action reports not done and
                    // does not advance time, so the countdown freezes.
                    if (getDialogs().size > 0 || tmxWidget.isPause()) return false;
                    return super.act(delta);
                }

                @Override
                protected void update(float percent) {
                    ((RadialSpriteActor) actor).setPercent(percent);
                    // After 75 percent, the icon starts blinking forever (fade out and in over 0.1
                    // s each); playAction makes sure this is added once per countdown. Example: a
                    // 10 s shield starts blinking after 7.5 s of unpaused play.
                    if (!playAction && percent > 0.75f) {
                        if (g != null) {
                            playAction = true;
                            SequenceAction sequenceAction = Actions.sequence();
                            sequenceAction.addAction(Actions.alpha(0, 0.1f));
                            sequenceAction.addAction(Actions.alpha(1, 0.1f));
                            g.addAction(Actions.forever(sequenceAction));
                        }
                    }
                    // TemporalAction passes exactly 1 on completion, which stops the blink and
                    // restores full alpha.
                    if (percent == 1) {
                        if (g != null) {
                            g.clearActions();
                            g.setColor(1, 1, 1, 1);
                        }
                    }
                }
            };
            temporalAction.setDuration(time);
            cover.addAction(temporalAction);
        }
    }

    /**
     * 尝试重生
     */
    @Override
    public boolean onResurrect(boolean use, boolean status, OnUserDataChangeListener onUserDataChangeListener) {
        // Resurrects through resurrectOne without charging diamonds here, but only when both flags
        // are true; it returns whether the resurrection happened.
        if (use && status) {
            onUserDataChangeListener.onDiamondChange();
            // The current dialog is closed before the drop dialog opens, and the map stays paused
            // until that dialog closes.
            hideDialog();
            tmxWidget.getCollisionLayer().resurrectOne();
            tmxWidget.setPause(true);
            RoleWidget role = tmxWidget.getRole();
            showDialog(new GameInDropDialog(tmxPath, role.getLife(), role.getGold()));
            return true;
        }
        return false;
    }

    @Override
    public boolean onResurrect(boolean use, OnUserDataChangeListener onUserDataChangeListener) {
        if (use) {
            // Charges GameConfig.RESURRECTION_DIAMOND. Example: a cost of 20 with a balance of 15
            // opens the gem shop and returns false; a balance of 20 pays and resurrects.
            if (UserData.getDiamond() >= GameConfig.RESURRECTION_DIAMOND) {
                UserData.diamond(-GameConfig.RESURRECTION_DIAMOND);
                onUserDataChangeListener.onDiamondChange();
                hideDialog();
                tmxWidget.getCollisionLayer().resurrect();
                tmxWidget.setPause(true);
                RoleWidget role = tmxWidget.getRole();
                showDialog(new GameInDropDialog(tmxPath, role.getLife(), role.getGold()));
                return true;
            } else {
                showDialog(new MenuSLShopGemDialog(onUserDataChangeListener));
                return false;
            }
        } else {
            // Declining resurrection goes straight to the failure dialog.
            showDialog(new GameFailureDialog(tmxPath, tmxWidget.getRole().getGold(), tmxWidget.getCollisionLayer().getMaxGold(), tmxWidget.getRole().getDiamond(), tmxWidget.getRole().getGameTime()));
            return false;
        }
    }

    @Override
    public void onShake() {
        tmxWidget.shake();
    }

    /**
     * 胜利
     */
    @Override
    public void onVictory() {
        // When GameUse asks for a rating, the rating dialog comes first and its close value is
        // passed to the win dialog; otherwise the win dialog gets 0.
        if (GameUse.israteApp()) {
            showDialog(new GameRate(new GameRate.RateListening() {
                // winShown makes sure the win dialog opens only once, even if Onclose fires more than
                // once.
                boolean winShown;

                @Override
                public void Onclose(int num) {
                    if (!winShown) {
                        winShown = true;
                        showDialog(new GameWinDialog(tmxPath, tmxWidget.getRole().getGold(), tmxWidget.getCollisionLayer().getMaxGold(), tmxWidget.getRole().getDiamond(), tmxWidget.getRole().getGameTime(), isBoss, num));
                    }
                }
            }));

        } else {
            showDialog(new GameWinDialog(tmxPath, tmxWidget.getRole().getGold(), tmxWidget.getCollisionLayer().getMaxGold(), tmxWidget.getRole().getDiamond(), tmxWidget.getRole().getGameTime(), isBoss, 0));
        }
    }

    /**
     * Test hook that opens the failure dialog with the role's current results.
     */
    public final void testFailure() {
        showDialog(new GameFailureDialog(tmxPath, tmxWidget.getRole().getGold(), tmxWidget.getCollisionLayer().getMaxGold(), tmxWidget.getRole().getDiamond(), tmxWidget.getRole().getGameTime()));
    }

    /**
     * Test version of onVictory; it reports the map's maximum gold as the collected gold.
     */
    public final void testWin() {
        if (GameUse.israteApp()) {
            showDialog(new GameRate(new GameRate.RateListening() {
                boolean winShown;

                @Override
                public void Onclose(int num) {
                    if (!winShown) {
                        winShown = true;
                        showDialog(new GameWinDialog(tmxPath, tmxWidget.getCollisionLayer().getMaxGold(), tmxWidget.getCollisionLayer().getMaxGold(), tmxWidget.getRole().getDiamond(), tmxWidget.getRole().getGameTime(), isBoss, num));
                    }
                }
            }));
        } else {
            showDialog(new GameWinDialog(tmxPath, tmxWidget.getCollisionLayer().getMaxGold(), tmxWidget.getCollisionLayer().getMaxGold(), tmxWidget.getRole().getDiamond(), tmxWidget.getRole().getGameTime(), isBoss, 0));
        }
    }

    /**
     * Test hook that adds value to the role's life.
     */
    public final void testRoleLife(int value) {
        tmxWidget.getRole().addLife(value);
    }

    /**
     * 获取角色
     *
     * @return
     */
    public final RoleWidget getRole() {
        // Works only after onAddToScreen has set tmxWidget.
        return tmxWidget.getRole();
    }

    /**
     * 初始化道具覆盖
     */
    private final void initCovers() {
        // Puts radial actors in place of each icon's "image11" node and starts both in the
        // resting, full state.
        itemCoverMagnet = translateToRadialSpriteActor("magnet/image11");
        itemCoverShield = translateToRadialSpriteActor("niubility/image11");
        itemCoverMagnet.setPercent(1);
        itemCoverShield.setPercent(1);
    }

    public GameTmxWidget getTmxWidget() {
        return tmxWidget;
    }

    ///////////////////////////////////////// item /////////////////////////////////////////
    private ItemBySlot itemBySlotLife;
    private ItemBySlot itemBySlotBullet;
    private ItemBySlot itemBySlotMagnet;
    private ItemBySlot itemBySlotRecord;

    /**
     * Finds the HUD text widgets used by the life, bullet, gold and time callbacks.
     */
    private final void initNumbers() {
        roleLife = findActor("Res/life");
        roleBullets = findActor("Res/bullet");
        roleGold = findActor("Progress/gold");
        gameTime = findActor("Progress/time");
        gameTime.setAlign(Align.center);
        // Shared by all four slots; only onPlayVideo does anything, setting the flag that makes
        // the next onPause call skip the pause dialog.
        OnUserDataChangeListener slotListener = new OnUserDataChangeListener() {
            @Override
            public void onDiamondChange() {

            }

            @Override
            public void onGoldChange() {

            }

            @Override
            public void onPlayVideo() {
                doUsePropShowVideo = true;
            }
        };
        // Each slot binds one item button node to a slot key and receives this page as its
        // listeners.
        itemBySlotLife = new ItemBySlot(getSource(), "Items/Life", "ITEM_LIFE", this, slotListener, this);
        itemBySlotBullet = new ItemBySlot(getSource(), "Items/Bullet", "ITME_BULLET", this, slotListener, this);
        itemBySlotMagnet = new ItemBySlot(getSource(), "Items/Magnet", "ITME_MAGNET", this, slotListener, this);
        itemBySlotRecord = new ItemBySlot(getSource(), "Items/Record", "ITME_RECORD", this, slotListener, this);
    }

    ////////// end //////////

    /**
     * 初始化按钮
     */
    private final void initButtons() {
        // The pause button plays a click sound; opening the pause dialog is done by onPause, which
        // is bound to the same node.
        initGroupButton("zanting/image120", "zanting/image121");
        findActor("/zanting").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundUtil.playSound("sounds/btn.ogg");
            }
        });
        initGroupButton("leftui/zuo/image18", "leftui/zuo/image19");
        initGroupButton("leftui/you/image16", "leftui/you/image17");
        initGroupButton("rightui/fashe/image12", "rightui/fashe/image13");
        initGroupButton("rightui/tiaoyue/image14", "rightui/tiaoyue/image15");
        leftButton = findActor("leftui/zuo");
        rightButton = findActor("leftui/you");
        // Unlocking sets alpha 0.7 and makes the control touchable.
        unlock(findActor("leftui/zuo"));
        unlock(findActor("leftui/you"));
        unlock(findActor("rightui/fashe"));
        unlock(findActor("rightui/tiaoyue"));

        leftButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true from touchDown makes scene2d deliver the matching touchUp to this
                // listener. Errors inside are ignored and the touch is still claimed.
                try {
                    if (tmxWidget == null) return true;
                    tmxWidget.getRole().moveLeft(true);
                } catch (Exception e) {
                }
                return true;
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                try {
                    if (tmxWidget == null) return;
                    tmxWidget.getRole().moveLeft(true);
                    findActor("leftui/zuo/image18").setVisible(false);
                    findActor("leftui/zuo/image19").setVisible(true);
                } catch (Exception e) {
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                try {
                    if (tmxWidget == null) return;
                    tmxWidget.getRole().moveLeft(false);
                    findActor("leftui/zuo/image18").setVisible(true);
                    findActor("leftui/zuo/image19").setVisible(false);
                } catch (Exception e) {

                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                try {
                    if (tmxWidget == null) return;
                    tmxWidget.getRole().moveLeft(false);
                    // Releasing a move button during step 1 moves the guide on to step 2.
                    if (doGuide1) {
                        doGuide2();
                    }
                } catch (Exception e) {
                }
            }
        });
        rightButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                try {
                    if (tmxWidget == null) return true;
                    tmxWidget.getRole().moveRight(true);
                } catch (Exception e) {
                }
                return true;
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                try {
                    if (tmxWidget == null) return;
                    tmxWidget.getRole().moveRight(true);
                    findActor("leftui/you/image16").setVisible(false);
                    findActor("leftui/you/image17").setVisible(true);
                } catch (Exception e) {
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                try {
                    if (tmxWidget == null) return;
                    tmxWidget.getRole().moveRight(false);
                    findActor("leftui/you/image16").setVisible(true);
                    findActor("leftui/you/image17").setVisible(false);
                } catch (Exception e) {
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                try {
                    if (tmxWidget == null) return;
                    tmxWidget.getRole().moveRight(false);
                    if (doGuide1) {
                        doGuide2();
                    }
                } catch (Exception e) {
                }
            }
        });
        findActor("rightui/fashe").addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // No null check here, unlike the move buttons, so firing needs tmxWidget to be
                // set.
                tmxWidget.getRole().launchBullet();
                if (doGuide2) {
                    doGuide3();
                }
                return true;
            }
        });
        findActor("rightui/tiaoyue").addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                tmxWidget.getRole().jump(true);
                // Jumping during step 3 ends the guide.
                if (doGuide3) { // 完成了引导
                    doGuide4();
                }
                return true;
            }
        });
        // Applies the shared button style to the four item slot buttons.
        initButtonStyle("Items/Life", "Items/Bullet", "Items/Magnet", "Items/Record");
    }

    @PsdAn("Items/Life")
    private final void OnClickItemLife() {
        if (getDialogs().size == 0) {
            itemBySlotLife.doClick(tmxWidget);
        }
    }

    @PsdAn("Items/Bullet")
    private final void OnClickItemBullet() {
        if (getDialogs().size == 0) {
            itemBySlotBullet.doClick(tmxWidget);
        }
    }

    @PsdAn("Items/Magnet")
    private final void OnClickItemMagnet() {
        if (getDialogs().size == 0) {
            // When the slot reports a successful use, a blank magnet ItemWidget is passed to
            // updateItemCover, which starts the same cover countdown as picking up a magnet.
            if (itemBySlotMagnet.doClick(tmxWidget)) {
                ItemWidget item = new ItemWidget(null);
                item.isMagnet = true;
                updateItemCover(item);
            }
        }

    }

    @PsdAn("Items/Record")
    private final void OnClickItemRecord() {
        if (getDialogs().size == 0) {
            itemBySlotRecord.doClick(tmxWidget);
        }
    }

    /**
     * Bound to the pause button and also called from the HOME key, onHide and onKeyBack.
     */
    @PsdAn("/zanting")
    private final void onPause() {
        DebugUtils.print();
        // A pause caused by a prop video is used up here once and opens nothing.
        if (doUsePropShowVideo) {
            doUsePropShowVideo = false;
            return;
        }
        // The pause dialog cannot open during a guide step.
        if (!(doGuide1 || doGuide2 || doGuide3)) {
            showDialog(new GamePauseDialog(this));
        }
    }

    ///////////////////////////////////////// callback /////////////////////////////////////////

    @Override
    public void onStageGroupEvent(PsdReflectStageGroup.StageGroupEvent event) {
        // Only pause events that arrive with no dialog open touch the counter; the parent handler
        // runs in every case.
        if (event == PsdReflectStageGroup.StageGroupEvent.pause) {
            if (getDialogs().size == 0) {
                pauseCount = GameUse.timePause;
                pauseCount++;
                // pauseCount is GameUse.timePause plus one and is not written back. Example: timePause
                // 3 gives pauseCount 4, which is even, so the resume ad is turned off for the next
                // resume; timePause 4 gives 5 and nothing happens.
                if (pauseCount % 2 == 0) {
                    GameUse.setResumeAdOffNextTime();
                }
            }
        }
        super.onStageGroupEvent(event);
    }

    @Override
    public void onHide() {
        // Opens the pause dialog when the page is hidden with no dialog open, except in a test
        // run.
        if (getDialogs().size == 0) {
            if (!isTest) {
                onPause();
            }
        }
    }

    @Override
    protected void onDialogChange(int dialogSize) {
        if (tmxWidget != null) {
            // The map is paused exactly while one or more dialogs are open.
            tmxWidget.setPause(dialogSize != 0);
            // Reset whenever the count is exactly one.
            if (dialogSize == 1) GameResurrectionDialog.timerStop = false;
            // The first time all dialogs are closed, for example after the opening dialog, the
            // guide starts; clearing doGuide makes this happen once.
            if (dialogSize == 0 && doGuide) {
                doGuide = false;
                showGamePropInstruct();
            }
        }
        // Any open dialog also halts the role's current movement.
        if (dialogSize > 0 && tmxWidget != null) {
            tmxWidget.getRole().stop();
        }
    }

    @Override
    protected void onRemoveFromScreen() {
        DebugUtils.print();
        // Releases the background obtained from the map page in onAddToScreen.
        backgroundWidget.release();
    }

    @Override
    public boolean keyDown(int keycode) {
        // Keyboard mirror of the controls: A and D start moving (keyUp stops them), J or W jump, U
        // fires, K toggles debug, M and R call UserData.testLevel and Q runs testWin. Only BACK,
        // HOME, Q and R return true.
        if (keycode == Input.Keys.A) {
            tmxWidget.getRole().moveLeft(true);
        } else if (keycode == Input.Keys.D) {
            tmxWidget.getRole().moveRight(true);
        } else if (keycode == Input.Keys.J || keycode == Input.Keys.W) {
            tmxWidget.getRole().jump(true);
        } else if (keycode == Input.Keys.K) {
            DebugUtils.debug = !DebugUtils.debug;
        } else if (keycode == Input.Keys.U) {
            tmxWidget.getRole().launchBullet();
        } else if (keycode == Input.Keys.M) {
            UserData.testLevel();
        } else if (keycode == Input.Keys.BACK) {
            onKeyBack();
            return true;
        } else if (keycode == Input.Keys.HOME) {
            onPause();
            return true;
        } else if (keycode == Input.Keys.Q) {
            testWin();
            return true;
        } else if (keycode == Input.Keys.R) {
            UserData.testLevel();
            return true;
        }

        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        // Stops the movement that keyDown started, then passes the key to the parent.
        if (keycode == Input.Keys.A) {
            tmxWidget.getRole().moveLeft(false);
        } else if (keycode == Input.Keys.D) {
            tmxWidget.getRole().moveRight(false);
        }
        return super.keyUp(keycode);
    }

    @Override
    protected void onKeyBack() {
        if (doGuide1 || doGuide2 || doGuide3) return; // 引导不允许反应
        // With no dialog, back opens the pause dialog; with only the pause dialog open and not
        // popping, back closes it; any other dialog ignores back.
        if (getDialogs().size == 0) {
            onPause();
        } else if (getDialogs().size == 1) {
            DialogAdapter adapter = (DialogAdapter) getDialogs().first();
            if (adapter instanceof GamePauseDialog && !((GamePauseDialog) adapter).isPoping()) {
                hideDialog();
            }
        }
    }

    @Override
    public void onOpenByDiamondDialog() {
        // 打开钻石界面
        showDialog(new MenuSLShopGemDialog(this));
    }

    @Override
    public void onOpenByGoldDialog() {
        // Opens the gold shop with this page as both listeners.
        showDialog(new MenuSLShopGoldDialog(this, this));
    }

    @Override
    public void onGuide(String message) {
        // Shows the guide message in its own dialog.
        showDialog(new GameGuideDialog(message));
    }

    @Override
    public void onRestart() {
        // Restarts by building a new page on the same map, which resets every counter and flag.
        show(new GamePage(tmxPath));
    }

    @Override
    public void onBack() {
        show(new MenuChapterPage());
    }

    /**
     * Returns this so that it can be chained after the constructor.
     */
    public GamePage setBoss(boolean b) {
        isBoss = b;
        return this;
    }

    /**
     * Start height of the online popup, saved in initOnlineDiamond.
     */
    private float onlinedialogY;

    /**
     * Replaces an image node with a radial actor built from it and returns the new actor.
     */
    protected final RadialSpriteActor translateToRadialSpriteActor(String nodeName) {
        PsdImage node = findActor(nodeName);
        RadialSpriteActor radialSpriteActor = new RadialSpriteActor(node);
        replace(node, radialSpriteActor);
        return radialSpriteActor;
    }

    protected final void lock(Actor actor) {
        // Locked controls are dimmed to alpha 0.2 and take no touches.
        actor.setColor(1, 1, 1, 0.2f);
        actor.setTouchable(Touchable.disabled);
    }

    protected final void unlock(Actor actor) {
        // Unlocked controls go to alpha 0.7, not full opacity.
        actor.setColor(1, 1, 1, 0.7f);
        actor.setTouchable(Touchable.enabled);
    }

    /**
     * Widget-updating version of lgonUpdateOnlineReward. With no reward, it hides the countdown,
     * plays "jieshu", stops the timer and returns true. Otherwise it shows the remaining time and
     * keeps a single timer running.
     */
    public boolean onUpdateOnlineReward() {
        OnlineDiamond.updateStatus();
        OnlineDiamond.Reward reward = OnlineDiamond.getReward();
        FntWidget tip = findActor("online/afntgame");
        SpineWidget spineWidget = findActor("online/ad");
        if (reward == null) {
            tip.setVisible(false);
            findActor("online/image209").setVisible(false);
            spineWidget.play("jieshu");
            removeAction(OnlineDiamondTimer.class);
            return true;
        }
        tip.setVisible(true);
        findActor("online/image209").setVisible(true);
        tip.setText(OnlineDiamond.getTimeString());
        if (getAction(getSource(), OnlineDiamondTimer.class) == null) {
            addAction(new OnlineDiamondTimer(new OnlineDiamondTimerListener() {
                @Override
                public boolean onTimer() {
                    return onUpdateOnlineReward();
                }
            }));
        }
        // A leftover "dianji" is set back to "daiji"; when time is up, the block below shows "GET"
        // and plays "dianji" again, then returns true.
        if (spineWidget.getPlayKey().equals("dianji")) spineWidget.play("daiji");
        if (OnlineDiamond.isTimeUp()) {
            if (!"GET".equals(tip.getText())) {
                tip.setText("GET");
            }
            if (!spineWidget.getPlayKey().equals("dianji")) spineWidget.play("dianji");
            return true;
        }
        return false;
    }

    private final void playOnlineDiamondText(String text) {
        ((FntWidget) findActor("onlinedialog/afntgame")).setText(text);
        final Actor folderActor = findActor("onlinedialog");
        folderActor.clearActions();
        folderActor.setY(onlinedialogY);
        folderActor.setColor(1, 1, 1, 1);
        folderActor.setVisible(true);
        folderActor.addAction(Actions.moveBy(0, 75, 0.75f, Interpolation.sine));
        folderActor.addAction(Actions.alpha(0, 0.75f));
        // After 0.75 s the popup is hidden. This action returns false, so it stays attached until
        // the next popup clears it.
        folderActor.addAction(Actions.delay(0.75f, new Action() {
            @Override
            public boolean act(float delta) {
                folderActor.setVisible(false);
                return false;
            }
        }));
    }

    //////////////////////////// 不要这个 ///////////////////////////
    private final void initBackground() {
    }

    /**
     * The empty overrides from here down are listener callbacks that this page ignores.
     */
    @Override
    public void onUpdateGold() {

    }

    @Override
    public void onUpdateLuckBtn() {

    }

    @Override
    public void onPlayVideo() {

    }

    @Override
    public DialogAdapter onShowDialog(DialogAdapter dialog) {
        // Dialogs requested by other components open on this page's dialog stack, so
        // onDialogChange pauses the map for them too.
        return showDialog(dialog); // 显示DIALOG
    }

    @Override
    public void onClickNullLevel() {

    }

    public final void testShowLuckwheel(){

    }

    @Override
    public boolean onUpgradeItem(Config.Item items, int id) {
        // Item upgrades are not handled here and always report false.
        return false;
    }

    @Override
    public void onOpenItemDialog(String itemId) {
    }

    @Override
    public void onOpenItemInfoDialog(Config.Item items) {

    }

    @Override
    public void onDiamond(int count) {

    }

    /**
     * The page is passed as a user-data listener to shop dialogs and resurrection; these diamond
     * and gold callbacks do nothing here.
     */
    @Override
    public void onGoldChange() {

    }

    @Override
    public void onDiamondChange() {

    }
}
