/*
 * Drives the game under Robolectric through one shared GameHost, checking levels end to end: the
 * chapter map and intro, controls, HUD, item slots, hazards, pausing, lives and revives, timeouts,
 * winning, and bricks and platforms. Before each test, fresh() restarts the host only when Gdx.app
 * no longer points at it, then resets the static UserData, RecordCount and GameUse state and seeds
 * the random generator. Tests enter a level through play(), which must run before role(), page(),
 * paused() or layer(), since those cast the current page to GamePage. Assertions read HUD text and
 * actors by path through the host, inspect the dialog stack bottom to top, and reach the logic
 * layer's private lists by reflection.
 */
package com.dorvalia.superadventuresofjabber.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import lorvinia.configs.Config;
import lorvinia.pages.GameLoadingPage;
import lorvinia.pages.GamePage;
import lorvinia.pages.MenuChapterPage;
import lorvinia.pages.dialogs.*;
import lorvinia.pages.widgets.layers.AnimationLayerWidget;
import lorvinia.pages.widgets.layers.MapLayerWidget;
import lorvinia.pages.widgets.tiles.BrickTileWidget;
import lorvinia.pages.widgets.tiles.ItemWidget;
import lorvinia.pages.widgets.tiles.LadderWidget;
import lorvinia.pages.widgets.tiles.MonsterWidget;
import lorvinia.pages.widgets.tiles.RoleWidget;
import lorvinia.pages.widgets.tiles.SavePointWidget;
import lorvinia.records.RecordCount;
import lorvinia.records.UserData;
import lorvinia.utils.DebugUtils;
import lorvinia.utils.SoundUtil;
import psd.lg0311.DialogAdapter;
import sdk.gamelg.GameUse;

/**
 * Playing a level through the real start: one start for the class; each test puts
 * the saved state it needs in place and enters its level afresh.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelTest {
    /**
     * Static, so one started host serves every test in the class; fresh() replaces it only when
     * another class has started its own and Gdx.app points elsewhere.
     */
    static GameHost host;
    /**
     * Cleared whenever a new host is made, so the next play() goes through the loading page again;
     * set by play() and by the tests that load from the chapter map themselves.
     */
    static boolean loaded; // GamePage's layouts are loaded once by a GameLoadingPage

    /**
     * Runs before each test so that no saved progress, currency or counter carries over from an
     * earlier test through the static fields.
     */
    @Before
    public void fresh() {
        if (host == null || Gdx.app != host.activity()) { // first test here, or another class started its own
            // After start the host runs 1.5 s of frames so the first page is settled before any
            // test touches it.
            host = new GameHost().start().seconds(1.5f);
            loaded = false;
        }
        MathUtils.random.setSeed(7); // intro gifts, monsters: the same run each time
        // Every media source reports a one-hour duration (3,600,000 ms) and no preparation delay,
        // so music does not end and fire completion listeners during a test.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0)); // Robolectric resets it between tests
        // Adding the negated balance zeroes it whatever it was: with 37 gold, gold(-37) leaves 0.
        // Diamonds are zeroed the same way.
        UserData.gold(-UserData.getGold());
        UserData.diamond(-UserData.getDiamond());
        UserData.itemCounts.clear();
        // Every configured item goes back to level 0, so durations and prices follow level 0; the
        // magnet test relies on this for its 5 s ring.
        for (Config.Item item : Config.items) UserData.itemLevels.put(item.name, 0);
        UserData.levels.clear();
        UserData.setStar("1_1", 0);
        UserData.showGuide = true;
        GameUse.Vok = true; // rated already: no rate prompt unless a test asks for it
        GameUse.VokPl = false;
        RecordCount.winCount = RecordCount.failCount = 100; // past the forced-home counts
        RecordCount.doubleawardCount = 0;
        // A static flag, so a resurrection dialog from an earlier test could otherwise leave its
        // countdown stopped.
        GameResurrectionDialog.timerStop = false;
    }

    // ---------------------------------------------------------------- helpers (also BossTest's)

    /** Enters map as Replay/Next do (after one real load) and lets the intro close. */
    static GamePage play(String map) {
        // Only the first entry pays for the real load and waits for GamePage to appear. Later
        // entries build the GamePage directly, as Replay and Next do, and give it two frames to
        // lay out. Both paths then clear the intro.
        if (!loaded) {
            host.page().show(new GameLoadingPage(map, false));
            host.until(() -> host.page() instanceof GamePage, 60); // 5.5 s or more
            loaded = true;
        } else {
            host.page().show(new GamePage(map));
            host.frames(2);
        }
        closeIntro();
        return (GamePage) host.page();
    }

    static void closeIntro() {
        // The intro's close image is tapped only when it shows. The 2 s wait also covers the intro
        // closing itself after 1.5 s.
        if (host.topDialog() instanceof GameInDialog && host.visible("yesad/image213")) host.tap("yesad/image213");
        host.seconds(2);
    }

    static GamePage page() {
        return (GamePage) host.page();
    }

    static RoleWidget role() {
        return ((GamePage) host.page()).getRole();
    }

    /**
     * True while the tmx widget is halted, as it is under the intro, guide and pause dialogs.
     */
    static boolean paused() {
        return ((GamePage) host.page()).getTmxWidget().isPause();
    }

    /** A list the logic layer keeps (monsters, items, savePoints, guidePoints, obstacles ...). */
    @SuppressWarnings("unchecked")
    static <T> Array<T> layer(String name) {
        // The live list is returned, not a copy. Callers that pick items, which then leave the
        // list, must copy it first. A renamed field fails the test as an AssertionError rather
        // than as a checked exception.
        try {
            Object logic = ((GamePage) host.page()).getTmxWidget().getCollisionLayer();
            Field f = logic.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (Array<T>) f.get(logic);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sends the event to the libGDX Android view so it passes through the real input path. The
     * actor's centre, for example (50,20) in a 100×40 actor, goes to stage coordinates and then to
     * y-down screen coordinates. One frame follows so the input is handled before the caller
     * checks anything.
     */
    static void touch(Actor a, int action) {
        Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
        a.getStage().stageToScreenCoordinates(p);
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, p.x, p.y, 0);
        ((com.badlogic.gdx.backends.android.AndroidGraphics) host.activity().getGraphics()).getView().dispatchTouchEvent(e);
        // Recycled only after dispatch, since the view reads the event synchronously.
        e.recycle();
        host.frames(1);
    }

    /**
     * Down and up each get their own frame, so widgets see the press before the release.
     */
    static void tap(Actor a) {
        touch(a, MotionEvent.ACTION_DOWN);
        touch(a, MotionEvent.ACTION_UP);
    }

    /** Node i of chapter c on the chapter map (the chapter pages' "node" groups, in order). */
    static Actor node(int chapter, int i) {
        // Groups named "node" are gathered depth-first in tree order, and chapter picks the
        // chapter-th of them. Both arguments are 1-based: node(2,1) reads
        // nodes.get(1).getChildren().get(0).
        Array<Group> nodes = new Array<>();
        collect(host.page().getSource(), nodes);
        return nodes.get(chapter - 1).getChildren().get(i - 1);
    }

    private static void collect(Actor a, Array<Group> nodes) {
        // The search stops at a "node" group, so nested groups with the same name are not
        // collected.
        if ("node".equals(a.getName())) nodes.add((Group) a);
        else if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) collect(c, nodes);
    }

    /**
     * The level is stored with 0 stars and made current before the chapter page opens, so its node
     * is unlocked and in view.
     */
    static void menuAt(String level) {
        UserData.setStar(level, 0);
        UserData.setCurrentLevel(level);
        host.page().show(new MenuChapterPage());
        host.seconds(0.5f);
        // At most five dialogs are backed out, 0.5 s apart, so a stuck dialog cannot hang the
        // test.
        for (int i = 0; i < 5 && host.topDialog() != null; i++) host.key(KeyEvent.KEYCODE_BACK).seconds(0.5f); // today's sign-in
    }

    static <T> T dialog(Class<T> type) {
        // Walks the dialogs bottom to top and returns the first of the type, or null when none is
        // open. This finds a failure dialog even when another dialog covers it.
        for (DialogAdapter d : host.dialogs()) if (type.isInstance(d)) return type.cast(d);
        return null;
    }

    // ---------------------------------------------------------------- from the chapter map to the intro

    @Test
    public void chapterNodeLoadsLevelAndIntroShowsLivesBulletsTime() {
        menuAt("1_1");
        tap(node(1, 1));
        assertTrue(host.page() instanceof GameLoadingPage);
        // Entering from the chapter map takes the full load, so loaded is set by hand afterwards.
        host.seconds(5.5f);
        host.until(() -> host.page() instanceof GamePage, 60);
        loaded = true;
        assertTrue(host.page() instanceof GamePage);
        assertTrue(host.topDialog() instanceof GameInDialog);
        // The level id 1_1 shows as "01-01". The intro also shows three lives, five bullets and
        // the 2:30 time limit.
        assertEquals("01-01", host.text("noad/56"));
        assertEquals("3", host.text("noad/ming"));
        assertEquals("5", host.text("noad/chuizi"));
        assertEquals("TIME:00:02:30", host.text("noad/shijian"));
        assertTrue(paused());
        host.seconds(2); // closes itself after 1.5 s
        assertEquals(0, host.dialogs().size);
        assertFalse(paused());
    }

    @Test
    public void preLevelShopThenGiftBoxVideoGivesItsBonus() {
        menuAt("2_1");
        tap(node(2, 1));
        // Chapter 2's first node opens the pre-level shop first; its button continues to the
        // loading page.
        assertTrue(host.topDialog() instanceof MenuSLShop3x1Dialog);
        host.tap("button");
        assertTrue(host.page() instanceof GameLoadingPage);
        host.until(() -> host.page() instanceof GamePage, 60);
        loaded = true;
        GameInDialog intro = (GameInDialog) host.topDialog();
        assertEquals("02-01", host.text("yesad/a56"));
        RoleWidget role = role();
        // Taken before the gift so that whichever bonus the box holds can be measured against it.
        int life = role.getLife(), bullets = role.getBulletCount();
        float time = role.getGameTime();
        host.tap("yesad/ad1/image210"); // the video rewards at once; the box opens
        host.seconds(3);
        // The intro raises buttonad2 once the box can be opened.
        assertTrue(intro.buttonad2);
        host.tap("yesad/ad2/image211");
        host.seconds(0.5f);
        assertEquals(0, host.dialogs().size);
        // The random id picks the bonus: 0 adds shuliang bullets, 1 adds shuliang seconds, 2 adds
        // one life. Only the matching branch asserts. The time check allows 1 s for the clock that
        // ran meanwhile.
        if (intro.id == 0) assertEquals(bullets + intro.shuliang, role.getBulletCount());
        if (intro.id == 1) assertEquals(time + intro.shuliang, role.getGameTime(), 1f);
        if (intro.id == 2) assertEquals(life + 1, role.getLife());
    }

    // ---------------------------------------------------------------- tutorial

    @Test
    public void tutorialUnlocksOneControlAtATimeAndIsSaved() {
        // With the flag false, this level opens the prop instructions and then the step-by-step
        // guide.
        UserData.showGuide = false;
        play("1_1");
        assertTrue(host.topDialog() instanceof GamePropInstructDialog);
        host.tap("button");
        host.seconds(0.5f);
        assertTrue(host.visible("guide/g1"));
        // Fire stays untouchable until the guide reaches its step, so each control opens only in
        // turn.
        assertEquals(com.badlogic.gdx.scenes.scene2d.Touchable.disabled, host.find("rightui/fashe").getTouchable());
        host.tap("/zanting"); // no pause during the guide
        assertEquals(0, host.dialogs().size);
        host.tap("leftui/you");
        assertTrue(host.visible("guide/g2"));
        host.tap("rightui/fashe");
        assertTrue(host.visible("guide/g3"));
        host.tap("rightui/tiaoyue");
        // After the third step the guide group is gone and the flag is saved again.
        assertTrue(host.find("guide") == null);
        assertTrue(UserData.isShowGuide());
    }

    // ---------------------------------------------------------------- controls

    @Test
    public void buttonsJumpFireAndWalk() {
        play("1_1");
        RoleWidget role = role();
        float y = role.getY();
        tap(host.find("rightui/tiaoyue"));
        host.seconds(0.2f);
        // After 0.2 s the role must be more than 20 px above where it stood; the next 1.5 s let it
        // land before firing.
        assertTrue(role.getY() > y + 20);
        host.seconds(1.5f);
        tap(host.find("rightui/fashe"));
        // One shot takes a bullet from five: the count drops to 4 and the HUD reads "4/5".
        assertEquals(4, role.getBulletCount());
        assertEquals("4/5", host.text("Res/bullet"));
        float x = role.getX();
        touch(host.find("leftui/you"), MotionEvent.ACTION_DOWN); // held: walks
        host.frames(20);
        touch(host.find("leftui/you"), MotionEvent.ACTION_UP);
        assertTrue(role.getX() > x + 40);
        x = role.getX();
        host.frames(20);
        // The 15 px tolerance allows for any slide after release, while still ruling out walking
        // on.
        assertEquals(x, role.getX(), 15); // released: stops
    }

    // ---------------------------------------------------------------- HUD, timers

    @Test
    public void coinsTimeAndProgressShowOnTheHud() {
        GamePage page = play("1_1");
        RoleWidget role = role();
        // The walk is held while the loop jumps every 0.5 s, up to 16 times (8 s), until three
        // coins are in.
        role.moveRight(true);
        for (int i = 0; i < 16 && role.getGold() < 3; i++) {
            role.jump(true);
            host.seconds(0.5f);
        }
        assertTrue(role.getGold() >= 3);
        assertEquals(role.getGold() + "/" + page.getTmxWidget().getCollisionLayer().getMaxGold(), host.text("Progress/gold"));
        // Both strings are zero-padded mm:ss, so text order matches time order: "02:29" sorts
        // before "02:30".
        assertTrue(host.text("Progress/time").compareTo("02:30") < 0);
        assertTrue(host.find("Progress/slider").getX() > 20);
    }

    @Test
    public void jumpAndSpeedShoesRunOnTheirOwnTimers() {
        play("2_2");
        RoleWidget role = role();
        int picked = 0;
        // A copy is iterated, because picking an item removes it from the live list.
        for (ItemWidget item : new Array<>(LevelTest.<ItemWidget>layer("items"))) { // picked ones leave the list
            if (!item.isJump && !item.isSpeed) continue;
            role.forcePosition(item.getX(), item.getY());
            host.seconds(0.5f);
            assertFalse(item.isActive()); // picked up, no crash on the HUD (Config lacks their levels)
            assertTrue((item.isJump ? item.jumpingDuration : item.speedDuration) > 0);
            picked++;
        }
        // 2_2 holds exactly two shoe items, one for jumping and one for speed.
        assertEquals(2, picked);
        assertEquals(0, host.dialogs().size);
    }

    // ---------------------------------------------------------------- item slots

    @Test
    public void ownedItemsAreUsedFromTheirSlots() {
        // With two life items, using one lifts the lives from 3 to 4 and leaves one in stock.
        UserData.itemCounts.put("ITEM_LIFE", 2);
        play("1_1");
        host.tap("Items/Life");
        assertEquals(4, role().getLife());
        assertEquals("4", host.text("Res/life"));
        assertEquals(1, UserData.getItemCount("ITEM_LIFE"));
        // The price label reads "USE" while stock remains; once the last record item is used, it
        // reads "FREE", meaning a video.
        assertEquals("USE", host.text("Items/Life/price"));
        host.tap("Items/Bullet"); // bullets full: nothing used
        assertEquals(1, UserData.getItemCount("ITME_BULLET"));
        host.tap("Items/Record");
        assertEquals(0, UserData.getItemCount("ITME_RECORD"));
        assertEquals("FREE", host.text("Items/Record/price"));
    }

    @Test
    public void emptySlotSellsForAVideoThenForDiamonds() {
        // With no stock, the first purchase is by video, and its reward lands on a later frame.
        UserData.itemCounts.put("ITME_MAGNET", 0);
        play("1_1");
        assertEquals("FREE", host.text("Items/Magnet/price"));
        host.tap("Items/Magnet").seconds(0.5f); // the video's reward comes on a later frame
        assertTrue(host.topDialog() instanceof GamePropReceiveDialog);
        assertEquals(1, UserData.getItemCount("ITME_MAGNET"));
        // The 3 s wait lets the receive dialog close before the slot is tapped again.
        host.seconds(3);
        host.tap("Items/Magnet"); // use it
        assertTrue(role().getMagnet().isOn());
        assertEquals("4", host.text("Items/Magnet/price")); // next price: 4 diamonds
        host.tap("Items/Magnet");
        // With 0 diamonds against the price of 4, the gem shop opens instead of a sale.
        assertTrue(host.topDialog() instanceof MenuSLShopGemDialog); // too few diamonds
        host.seconds(1).tap("guanbi").seconds(1);
        assertEquals(0, host.dialogs().size);
        // Exactly the price is added, so a sale must leave 0 diamonds and one magnet.
        UserData.diamond(4);
        host.tap("Items/Magnet");
        assertEquals(0, UserData.getDiamond());
        assertEquals(1, UserData.getItemCount("ITME_MAGNET"));
    }

    // ---------------------------------------------------------------- guides, hazards

    @Test
    public void guideSignOpensItsPictureAndATapCloses() {
        play("1_1");
        Actor guide = LevelTest.<Actor>layer("guidePoints").first();
        // Standing on the first sign opens its picture and pauses play; a touch anywhere, here
        // (640,360), closes it.
        role().forcePosition(guide.getX(), guide.getY());
        host.seconds(0.5f);
        assertTrue(host.topDialog() instanceof GameGuideDialog);
        assertTrue(paused());
        host.touch(640, 360).seconds(0.5f);
        assertEquals(0, host.dialogs().size);
    }

    @Test
    public void rollingStoneIsAnnouncedOnItsSide() {
        play("3_1");
        RoleWidget role = role();
        role.moveRight(true);
        boolean warned = false;
        // Up to 40 rounds of a jump and 15 frames move the role right. The warning may show on
        // either side, depending on where the stone comes from. Any dialog that opens gets 2 s to
        // close, and the walk is held again afterwards.
        for (int i = 0; i < 40 && !warned; i++) {
            role.jump(true);
            host.frames(15);
            warned = host.visible("leftui/afntgame") || host.visible("rightui/afntgame");
            if (host.dialogs().size > 0) host.seconds(2);
            role.moveRight(true);
        }
        assertTrue(warned);
    }

    @Test
    public void landingOnAWalkerKillsItAndKeepsTheLife() {
        play("1_1");
        MonsterWidget walker = LevelTest.<MonsterWidget>layer("monsters").first();
        // The role drops from 30 px above the walker's centre. The loop allows up to 60 frames for
        // a stomp, which must kill it without costing a life.
        role().forcePosition(walker.getX() + walker.getWidth() / 2, walker.getY() + walker.getHeight() + 30);
        for (int i = 0; i < 60 && !walker.isDeath(); i++) host.frames(1);
        assertTrue(walker.isDeath());
        assertEquals(3, role().getLife());
    }

    @Test
    public void quicksandSinksSlowlyAndGivesJumpsWithoutLimit() {
        play("2_2");
        RoleWidget role = role();
        Actor sand = LevelTest.<Actor>layer("driftSands").first();
        // The role is placed on the sand's top edge, and two frames let it settle before the start
        // height is read.
        role.forcePosition(sand.getX() + sand.getWidth() / 2, sand.getY() + sand.getHeight());
        host.frames(2);
        float top = role.getY();
        host.seconds(0.5f);
        // In 0.5 s the role must sink between 15 and 39 px (27 ± 12).
        assertEquals(27, top - role.getY(), 12); // a steady sink, far slower than a fall
        host.seconds(1.5f);
        float bottom = role.getY();
        // W is pressed three times, 6 frames apart. Climbing more than 62 px above the sunk height
        // needs the third jump.
        for (int i = 0; i < 3; i++) { // a third jump in a row: only sand allows it
            page().keyDown(com.badlogic.gdx.Input.Keys.W);
            host.frames(6);
        }
        assertTrue(role.getY() > bottom + 62);
    }

    // ---------------------------------------------------------------- pause

    @Test
    public void pauseThenResumeRestartAndHome() {
        GamePage page = play("1_1");
        // A known volume, so a knob tap that moved it would show.
        SoundUtil.setVolumeMusic(0.5f);
        host.tap("/zanting");
        assertTrue(host.topDialog() instanceof GamePauseDialog);
        assertTrue(paused());
        host.seconds(2); // buttons pop in, then take touches
        host.tap("noad/yinyue/tiaozheng/image105"); // a tap on the music knob leaves it and the volume where they are
        assertEquals(0.5f, SoundUtil.getVolumeMusic(), 0.01f);
        host.tap("noad/ji").seconds(0.5f);
        assertEquals(0, host.dialogs().size);
        assertFalse(paused());
        host.key(KeyEvent.KEYCODE_BACK); // Back pauses too
        assertTrue(host.topDialog() instanceof GamePauseDialog);
        host.seconds(2).tap("noad/chong").seconds(0.5f);
        // Restart builds a new GamePage instance instead of reusing the old one.
        assertTrue(host.page() instanceof GamePage && host.page() != page);
        for (TiledMapTileSet set : page.getTmxWidget().getMap().getTileSets()) // the left level's textures are freed
            for (TiledMapTile tile : set) assertEquals(0, tile.getTextureRegion().getTexture().getTextureObjectHandle());
        // A restarted level shows its intro again, which must close before pause can be tapped.
        closeIntro();
        host.tap("/zanting").seconds(2);
        host.tap("noad/zhu").seconds(0.5f);
        assertTrue(host.page() instanceof MenuChapterPage);
    }

    // ---------------------------------------------------------------- lives, revives, failure

    static void hitByMonster() {
        RoleWidget role = role();
        int life = role.getLife();
        for (MonsterWidget m : LevelTest.<MonsterWidget>layer("monsters")) {
            if (m.isDeath()) continue;
            for (int i = 0; i < 300 && role.getLife() == life && host.dialogs().size == 0; i++) {
                role.forcePosition(m.getX() - 40, m.getY() + 10); // beside it, not on its head
                host.frames(1);
            }
            if (role.getLife() != life) return;
        }
        throw new AssertionError("no monster hit the hero");
    }

    /** Walks right without jumping until a dialog of the given kind opens (1_2's first pit). */
    static void fallInPit(Class<?> until) {
        // Up to 60 rounds of 10 frames. Guide pictures met on the way are closed by a touch, and
        // the walk is held only while no dialog is open.
        for (int i = 0; i < 60 && !until.isInstance(host.topDialog()); i++) {
            if (host.topDialog() instanceof GameGuideDialog) host.touch(640, 360).seconds(0.5f);
            if (host.dialogs().size == 0) role().moveRight(true);
            host.frames(10);
        }
    }

    @Test
    public void fallingInAPitCostsALifeAndShowsTheStatusSplash() {
        play("1_2");
        fallInPit(GameInDropDialog.class);
        assertTrue(host.topDialog() instanceof GameInDropDialog);
        assertEquals("01-02", host.text("56"));
        // The pit takes one of three lives, and both the splash and the HUD read 2.
        assertEquals("2", host.text("ming"));
        assertEquals("2", host.text("Res/life"));
        assertTrue(paused());
        host.seconds(2);
        assertEquals(0, host.dialogs().size);
        assertTrue(role().getX() < 400); // back at the start
    }

    @Test
    public void lastLifeRevivesForTenDiamondsOrAVideo() {
        UserData.diamond(10);
        play("1_2");
        // With one life left, the pit ends the lives, so the resurrection dialog opens instead of
        // the drop splash.
        role().setLife(1);
        fallInPit(GameResurrectionDialog.class);
        // The 2 s wait lets the buttons take touches. Ten diamonds pay for exactly one revive,
        // leaving 0.
        host.seconds(2).tap("yesvideo/diam").seconds(0.5f);
        assertEquals(0, UserData.getDiamond());
        assertEquals(3, role().getLife()); // full lives again
        // The drop splash follows the revive, as it would after any lost life.
        assertTrue(host.topDialog() instanceof GameInDropDialog);
        host.seconds(2);
        role().setLife(1);
        fallInPit(GameResurrectionDialog.class);
        assertTrue(host.visible("novideo/diam")); // second offer: diamonds only
        host.seconds(2).tap("novideo/diam");
        assertTrue(host.topDialog() instanceof MenuSLShopGemDialog); // and none left: one gem shop
        // The gem shop opens above the resurrection dialog, which stays second from the top to
        // resume afterwards.
        assertTrue(host.dialogs().get(host.dialogs().size - 2) instanceof GameResurrectionDialog);
    }

    @Test
    public void videoReviveGivesOneLife() {
        play("1_1");
        role().setLife(1);
        hitByMonster();
        host.seconds(2).tap("yesvideo/free").seconds(0.5f);
        // A video revive restores one life, where the diamond revive restored all three.
        assertEquals(1, role().getLife());
        assertTrue(host.topDialog() instanceof GameInDropDialog);
    }

    @Test
    public void clockRunOutSellsThirtySecondsThenFails() {
        UserData.diamond(10);
        play("1_1");
        // With 1 s left, 2.5 s of play runs the clock out.
        role().setGameTime(1);
        host.seconds(2.5f);
        assertTrue(host.topDialog() instanceof GameSLTimeoutDialog);
        host.seconds(2).tap("yesvideo/diam").seconds(0.5f);
        assertEquals(0, UserData.getDiamond());
        // Above 25 rather than 30, to allow for seconds that pass before the check.
        assertTrue(role().getGameTime() > 25);
        assertEquals(0, host.dialogs().size);
        role().setGameTime(1);
        host.seconds(2.5f);
        assertTrue(host.visible("novideo/diam")); // second offer: no video
        host.seconds(2).tap("guanbi").seconds(0.5f);
        // Searched for rather than read from the top, since the failure dialog need not be
        // uppermost.
        assertNotNull(dialog(GameFailureDialog.class));
    }

    @Test
    public void declinedReviveFailsWithoutCreditingGold() {
        play("1_1");
        RoleWidget role = role();
        role.moveRight(true);
        // Coins are collected first, so the test can show they are not credited when the level
        // fails.
        for (int i = 0; i < 20 && role.getGold() == 0; i++) {
            role.jump(true);
            host.seconds(0.5f);
        }
        int gold = role.getGold();
        assertTrue(gold > 0);
        role.setLife(1);
        hitByMonster();
        for (int i = 0; i < 20 && !host.visible("guanbi"); i++) host.seconds(0.5f); // the 5 s countdown
        host.seconds(2).tap("guanbi").seconds(2);
                assertTrue(host.topDialog() instanceof GameFailureDialog);
        assertEquals(0, UserData.getGold());
        // fresh() set the count to 100, so one failure makes it 101.
        assertEquals(101, RecordCount.failCount);
        host.tap("noad/video/button").seconds(0.5f); // a video for one diamond
        assertEquals(1, UserData.getDiamond());
        // The failure dialog's counter shows the one diamond earned by the video.
        assertEquals("1", host.text("noad/afntgame"));
        host.tap("noad/chong").seconds(0.5f);
        assertTrue(host.page() instanceof GamePage);
    }

    // ---------------------------------------------------------------- winning, developer keys

    static void reachFlag() {
        // Uses the first save point marked as the victory flag, placing the role at its centre, 10
        // px above its base.
        for (SavePointWidget p : LevelTest.<SavePointWidget>layer("savePoints")) {
            if (p.isVictory()) {
                role().forcePosition(p.getX() + p.getWidth() / 2, p.getY() + 10);
                host.seconds(0.5f);
                return;
            }
        }
        throw new AssertionError("no flag");
    }

    @Test
    public void flagWinsStarsGoldAndOpensTheNextLevel() {
        play("1_1");
        reachFlag();
        assertTrue(host.topDialog() instanceof GameWinDialog);
        host.seconds(2);
        assertEquals(1, UserData.getStar("1_1")); // no gold collected: one star
        // Winning records the next level with 0 stars and makes it current, and Next opens it.
        assertEquals(0, UserData.getStar("1_2"));
        host.tap("noad/ji").seconds(0.5f);
        assertTrue(host.page() instanceof GamePage);
        assertEquals("1_2", UserData.getCurrentLevel());
    }

    @Test
    public void videoDoublesTheWinReward() {
        play("2_1");
        // The developer key Q wins the level with all its gold counted, so the reward is above 0.
        host.key(KeyEvent.KEYCODE_Q); // all gold counted
        int gold = UserData.getGold();
        assertTrue(gold > 0);
        host.seconds(2);
        host.tap("noad/video/button").seconds(0.5f);
        // The video doubles the credited gold: 12 would become 24, both in UserData and on the
        // dialog's label.
        assertEquals(2 * gold, UserData.getGold());
        assertEquals(String.valueOf(2 * gold), ((psd.lg0311.widget.FntWidget) host.topDialog().findActor("noad/afntgame", 1)).getText());
    }

    @Test
    public void rateForTenDiamondsThenTheWinShows() {
        // Clearing Vok turns the rate prompt back on, so it shows before the win dialog.
        GameUse.Vok = false;
        GameUse.pingl = 2; // the third win asks
        play("1_1");
        reachFlag();
        assertTrue(host.topDialog() instanceof GameRate);
        host.tap("free").seconds(2.5f);
        // The "free" button pays 10 diamonds and then hands over to the win dialog.
        assertEquals(10, UserData.getDiamond());
        assertTrue(host.topDialog() instanceof GameWinDialog);
    }

    @Test
    public void developerKeys() {
        UserData.updateLevel("3_3");
        play("1_1");
        boolean debug = DebugUtils.debug;
        // K flips the debug flag; the second K puts it back for later tests.
        host.key(KeyEvent.KEYCODE_K);
        assertEquals(!debug, DebugUtils.debug);
        host.key(KeyEvent.KEYCODE_K);
        host.key(KeyEvent.KEYCODE_M);
        // M leaves 3_3 with 0 stars.
        assertEquals(0, UserData.getStar("3_3"));
        host.key(KeyEvent.KEYCODE_Q);
        assertTrue(host.topDialog() instanceof GameWinDialog);
        // Q wins 1_1 with full stars, and three stars pay one diamond.
        assertEquals(3, UserData.getStar("1_1"));
        assertEquals(1, UserData.getDiamond()); // three stars: +1 diamond
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void starsFollowTheGoldShareAndNeverDrop() {
        GamePage page = play("1_2");
        // The second and third arguments are the gold collected and the gold available. 2 of 5
        // (40%) gives one star, 3 of 5 (60%) two, and 4 of 5 (80%) three, with the one diamond for
        // three stars. A later 0 of 5 keeps three stars and pays no second diamond.
        page.showDialog(new GameWinDialog("1_2", 2, 5, 0, 0, false, 0));
        assertEquals(1, UserData.getStar("1_2"));
        page.showDialog(new GameWinDialog("1_2", 3, 5, 0, 0, false, 0));
        assertEquals(2, UserData.getStar("1_2"));
        page.showDialog(new GameWinDialog("1_2", 4, 5, 0, 0, false, 0));
        assertEquals(3, UserData.getStar("1_2"));
        assertEquals(1, UserData.getDiamond());
        page.showDialog(new GameWinDialog("1_2", 0, 5, 0, 0, false, 0));
        assertEquals(3, UserData.getStar("1_2"));
        assertEquals(1, UserData.getDiamond());
        assertEquals(0, UserData.getStar("1_3"));
    }

    @Test
    public void twoRevivesAndTwoTimeoutsThenFailure() {
        GamePage page = play("1_1");
        // Three lost-all-lives events in a row stack, bottom first, two resurrection offers and
        // then the failure dialog.
        page.onLife(0, true);
        page.onLife(0, true);
        page.onLife(0, true);
        assertTrue(host.dialogs().get(0) instanceof GameResurrectionDialog);
        assertTrue(host.dialogs().get(1) instanceof GameResurrectionDialog);
        assertTrue(host.dialogs().get(2) instanceof GameFailureDialog);
        page = play("1_1");
        for (int i = 0; i < 3; i++) {
            // Each round runs the clock below zero. The first two rounds offer more time and the
            // third fails. hideDialog() empties the stack between rounds so each new dialog is on
            // top.
            page.onTime(-2);
            host.frames(2);
            assertTrue((i < 2 ? GameSLTimeoutDialog.class : GameFailureDialog.class).isInstance(host.topDialog()));
            while (host.dialogs().size > 0) page.hideDialog();
        }
    }

    @Test
    public void lastLevelOfAChapterOpensTheNextChapter() {
        GamePage page = play("1_3");
        // With the sixth argument true, 1_3 gets three stars even with no gold, and the next
        // chapter's first level opens at 0 stars.
        page.showDialog(new GameWinDialog("1_3", 0, 0, 0, 0, true, 0));
        assertEquals(3, UserData.getStar("1_3"));
        assertEquals(0, UserData.getStar("2_1"));
        // 6_3 has no level after it, so Next returns to the chapter map.
        page.showDialog(new GameWinDialog("6_3", 0, 0, 0, 0, true, 0));
        host.seconds(2);
        host.tap("noad/ji").seconds(0.5f);
        assertTrue(host.page() instanceof MenuChapterPage); // no level after the last one
    }

    @Test
    public void magnetRingRunsOnlyWhilePlaying() {
        UserData.itemCounts.put("ITME_MAGNET", 1);
        play("1_1");
        host.tap("Items/Magnet");
        Actor ring = host.find("magnet/image11"), cover = host.find("magnet/image172");
        host.seconds(1);
        // At magnet level 0 the ring runs for 5 s as a single action.
        assertEquals(1, ring.getActions().size); // magnet level 0: a 5 s ring
        host.tap("/zanting");
        host.seconds(5);
        assertEquals(1, ring.getActions().size); // frozen while paused
        // Play resumes after 1 s of ring time, and 3.3 s more brings it to 4.3 s, past 75% of 5 s
        // (3.75 s), when the cover starts blinking.
        host.tap("noad/ji").seconds(3.3f);
        assertTrue(cover.getActions().size > 0); // blinks past 75%
        host.seconds(1.5f);
        // Another 1.5 s brings it to 5.8 s, past the end: the ring's action is gone and the cover
        // is left fully opaque.
        assertEquals(0, ring.getActions().size);
        assertEquals(1, cover.getColor().a, 0.001f);
    }

    // ---------------------------------------------------------------- bricks, platforms

    /** The bricks of the zhangai tile layer (its widgets, as MapLayerWidget keeps them). */
    static Array<BrickTileWidget> bricks() {
        // Only AnimationLayerWidget layers from the logic layer's "layers" list are searched,
        // through MapLayerWidget's private widgets list.
        Array<BrickTileWidget> out = new Array<>();
        try {
            Field f = MapLayerWidget.class.getDeclaredField("widgets");
            f.setAccessible(true);
            for (Object l : LevelTest.<Object>layer("layers"))
                if (l instanceof AnimationLayerWidget)
                    for (Object w : (Array<?>) f.get(l))
                        if (w instanceof BrickTileWidget) out.add((BrickTileWidget) w);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return out;
    }

    /** Stands the role under brick b, lets it land, then jumps with the page's key. */
    static void headHit(Actor b) {
        // The role stands 120 px below the brick's centre and gets 0.5 s to land before the page's
        // W key jumps it into the brick.
        role().forcePosition(b.getX() + b.getWidth() / 2, b.getY() - 120);
        host.seconds(0.5f);
        page().keyDown(com.badlogic.gdx.Input.Keys.W);
        host.seconds(1);
    }

    @Test
    public void headHitPaysACoinFromTheCoinBrickAndBreaksABreakableOne() {
        play("1_1");
        BrickTileWidget coin = null, weak = null;
        for (BrickTileWidget b : bricks()) {
            // The first moveable brick that carries an item is taken as the coin brick, and the
            // first brick marked as breakable as the weak one.
            if (b.isMoveable() && b.getCarryItem() != null && coin == null) coin = b;
            if (b.isBroken() && weak == null) weak = b;
        }
        assertNotNull(coin);
        assertNotNull(weak);
        headHit(coin);
        assertEquals(1, role().getGold()); // one coin of the bag per hit, drawn to the role
        // The coin brick stays in the layer after paying out.
        assertTrue(bricks().contains(coin, true));
        headHit(weak);
        assertFalse(bricks().contains(weak, true)); // broken: gone from the layer
    }

    @Test
    public void movingPlatformCarriesTheRoleAndADropPlatformFalls() {
        play("2_1");
        LadderWidget moving = null, drop = null;
        for (Object o : LevelTest.<Object>layer("ladders")) {
            LadderWidget l = (LadderWidget) o;
            // The first drop platform is taken, and the first platform that moves without
            // dropping.
            if (l.isDrop() && drop == null) drop = l;
            else if (l.isMoving() && !l.isDrop() && moving == null) moving = l;
        }
        RoleWidget role = role();
        // The role is placed 2 px above the platform's top, and 0.5 s lets it land before the
        // start positions are read.
        role.forcePosition(moving.getX() + moving.getWidth() / 2, moving.getY() + moving.getHeight() + 2);
        host.seconds(0.5f);
        float x = role.getX(), px = moving.getX();
        host.seconds(1.5f);
        assertTrue(moving.getX() > px + 40);
        // The role must have moved with the platform to within 16 px, while the platform itself
        // moved more than 40 px in 1.5 s.
        assertEquals(moving.getX() - px, role.getX() - x, 16); // carried along
        float y = drop.getY();
        role.forcePosition(drop.getX() + drop.getWidth() / 2, y + drop.getHeight() + 2);
        host.seconds(0.3f);
        // After 0.3 s on it, the drop platform still sits within 1 px of its height; one more
        // second and it must be more than 64 px lower.
        assertEquals(y, drop.getY(), 1); // holds a moment (drop:0.5)
        host.seconds(1);
        assertTrue(drop.getY() < y - 64); // then falls
    }
}
