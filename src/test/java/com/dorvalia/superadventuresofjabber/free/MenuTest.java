package com.dorvalia.superadventuresofjabber.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.adjust.sdk.Adjust;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lorvinia.configs.Config;
import lorvinia.configs.GameConfig;
import lorvinia.pages.GameLoadingPage;
import lorvinia.pages.GamePage;
import lorvinia.pages.MenuChapterPage;
import lorvinia.pages.MenuTapToStartPage;
import lorvinia.pages.dialogs.GameOnlineDialog;
import lorvinia.pages.dialogs.GamePromptDialog;
import lorvinia.pages.dialogs.MenuSettingDialog;
import lorvinia.pages.dialogs.MenuSigninDialog;
import lorvinia.records.OnlineDiamond;
import lorvinia.records.RecordCount;
import lorvinia.records.ShopMenuRecord;
import lorvinia.records.SigninRecord;
import lorvinia.records.TimeLimitGiftbag;
import lorvinia.records.UserData;
import lorvinia.records.VideoPlay;
import lorvinia.utils.SoundUtil;
import lorvinia.utils.ViewPager;
import psd.utils.Storage;
import sdk.gamelg.GameUse;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/** The chapter map from the title page on: sign-in, browsing, choosing and loading a level,
 * the online chest, the volumes across a restart, and the day and countdown rules. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private static Object[] kept;

    /**
     * The game's records are static and outlive a test (and so do the saved ones: Storage keeps its first
     * Preferences): what these tests change is put back after them.
     */
    @Before
    public void keepPlayer() {
        kept = new Object[]{new HashMap<>(UserData.itemLevels), new HashMap<>(UserData.itemCounts), new HashMap<>(UserData.levels),
                new HashMap<>(UserData.cloulds), UserData.currentLevel, UserData.getGold(), UserData.getDiamond(), GameUse.NoAD,
                GameUse.money, SoundUtil.getVolumeMusic(), SoundUtil.getVolumeSound(), RecordCount.luckCount, SigninRecord.index,
                SigninRecord.isSignin, SigninRecord.lastDay, VideoPlay.count, VideoPlay.lastDay, ShopMenuRecord.count, ShopMenuRecord.lastDay};
    }

    @After
    @SuppressWarnings("unchecked")
    public void restorePlayer() throws Exception {
        Map<?, ?>[] maps = {UserData.itemLevels, UserData.itemCounts, UserData.levels, UserData.cloulds};
        for (int i = 0; i < maps.length; i++) {
            maps[i].clear();
            ((Map<Object, Object>) maps[i]).putAll((Map<Object, Object>) kept[i]);
        }
        UserData.currentLevel = (String) kept[4];
        UserData.gold((Integer) kept[5] - UserData.getGold());
        UserData.diamond((Integer) kept[6] - UserData.getDiamond());
        Storage.save("gameADn", GameUse.NoAD = (Boolean) kept[7]);
        Storage.save("gameADmoney", GameUse.money = (Float) kept[8]);
        setVolumes((Float) kept[9], (Float) kept[10]);
        Storage.save("volume_music", (Float) kept[9]);
        Storage.save("volume_sound", (Float) kept[10]);
        RecordCount.luckCount = (Integer) kept[11];
        SigninRecord.index = (Integer) kept[12];
        SigninRecord.isSignin = (Short) kept[13];
        SigninRecord.lastDay = (String) kept[14];
        VideoPlay.count = (Integer) kept[15];
        VideoPlay.lastDay = (String) kept[16];
        ShopMenuRecord.count = (Integer) kept[17];
        ShopMenuRecord.lastDay = (String) kept[18];
        RecordCount.save();
        SigninRecord.save();
        VideoPlay.save();
        ShopMenuRecord.save();
    }

    /** Starts the game and waits on the title page (records are loaded there). */
    static GameHost title() {
        GameHost host = new GameHost().start();
        host.seconds(1.5f);
        assertTrue(host.page() instanceof MenuTapToStartPage);
        return host;
    }

    /** Taps the title page and waits for the chapter map (and the sign-in dialog it may open). */
    static MenuChapterPage enterMap(GameHost host) {
        host.touch(640, 360).seconds(0.5f);
        assertTrue(host.page() instanceof MenuChapterPage);
        return (MenuChapterPage) host.page();
    }

    static ViewPager pager(GameHost host) {
        for (Actor a : host.page().getSource().getChildren()) if (a instanceof ViewPager) return (ViewPager) a;
        throw new AssertionError("no chapter pager");
    }

    /** The chapter page (0-based) in the pager. */
    static Group chapter(GameHost host, int page) {
        return (Group) ((Group) pager(host).getActor()).getChildren().get(page);
    }

    /** Level node i (1-based) of the chapter page. */
    static Group node(GameHost host, int page, int i) {
        return (Group) ((Group) chapter(host, page).findActor("node")).getChildren().get(i - 1);
    }

    static boolean shown(Group node, String child) {
        return node.findActor(child).isVisible();
    }

    @Test
    public void chapterMapSigninAndLevels() {
        GameHost host = title();
        // a new player: first sign-in day, level 1_1 cleared with 3 stars, 1_2 open, no clouds seen
        SigninRecord.index = 0;
        SigninRecord.isSignin = 0;
        SigninRecord.lastDay = null;
        UserData.levels.clear();
        UserData.cloulds.clear();
        UserData.setStar("1_1", 3);
        UserData.setStar("1_2", 0);
        UserData.setCurrentLevel("1_1");
        MenuChapterPage map = enterMap(host);

        // the sign-in dialog opens by itself on day 1; signing grants 100 gold, stamps the day
        assertTrue(host.topDialog() instanceof MenuSigninDialog);
        assertTrue(host.visible("day1/onday") && !host.visible("day1/signin") && !host.visible("day2/onday"));
        int gold0 = UserData.getGold();
        host.tap("button");
        assertEquals(gold0 + 100, UserData.getGold());
        assertEquals(String.valueOf(UserData.getGold()), host.text("leftup/gold/afntgame"));
        assertTrue(host.visible("day1/signin") && !host.visible("button") && host.visible("reward/day1"));
        assertFalse(host.visible("reward/day2"));
        assertTrue(SigninRecord.getIsSignin());
        assertTrue(Adjust.getTrackedEvents().contains("ADJUST_EVENT_TOKEN_143"));
        // the video doubles the day's gold (the stand-in video rewards at once)
        host.tap("reward/video").frames(2);
        assertEquals(gold0 + 200, UserData.getGold());
        assertTrue(host.visible("reward/image562") && !host.visible("reward/video"));
        host.touch(40, 40).frames(1);
        assertEquals(0, host.dialogs().size);
        // reopened from its button the same day, today is stamped and cannot be signed again
        host.tap("image547").frames(1);
        assertTrue(host.topDialog() instanceof MenuSigninDialog);
        assertTrue(host.visible("day1/signin") && !host.visible("button"));
        host.tap("guanbi").frames(1);

        // chapter 1 is shown first, its clouds drift away once; arrows page one chapter at a time
        ViewPager pager = pager(host);
        assertEquals(0, pager.getPagging());
        assertTrue(!host.visible("/mapleft") && host.visible("/mapright"));
        assertTrue(UserData.isPlayedCloud("1_1"));
        assertFalse(UserData.isPlayedCloud("2_1"));
        Group clouds = (Group) chapter(host, 0).getChildren().peek(), unplayed = (Group) chapter(host, 1).getChildren().peek();
        float cloudX = clouds.getChildren().first().getX();
        host.tap("/mapright").seconds(0.5f);
        assertEquals(1, pager.getPagging());
        assertTrue(host.visible("/mapleft") && host.visible("/mapright"));
        for (int i = 0; i < 4; i++) host.tap("/mapright").seconds(0.5f);
        assertEquals(5, pager.getPagging());
        assertFalse(host.visible("/mapright"));
        // a drag to the right pages back one chapter
        host.drag(300, 360, 900, 360, 10).seconds(0.5f);
        assertEquals(4, pager.getPagging());
        for (int i = 0; i < 4; i++) host.tap("/mapleft").seconds(0.5f);
        assertEquals(0, pager.getPagging());
        assertFalse(host.visible("/mapleft"));
        // after 6 s the clouds of chapter 1 have drifted and faded out; chapter 2's still cover it
        for (Actor cloud : clouds.getChildren()) assertEquals(0f, cloud.getColor().a, 0f);
        assertNotEquals(cloudX, clouds.getChildren().first().getX(), 100f);
        assertEquals(1f, unplayed.getChildren().first().getColor().a, 0f);

        // 1_1 shows its 3 stars, 1_2 is open and pulses, the boss 1_3 is locked and ignores taps
        Group n1 = node(host, 0, 1), n2 = node(host, 0, 2), n3 = node(host, 0, 3);
        assertTrue(shown(n1, "star") && shown(n1, "common") && !shown(n1, "commonlock"));
        assertTrue(shown(n2, "common") && !shown(n2, "star") && n2.getScaleX() != 1f);
        assertTrue(shown(n3, "bosslock") && !shown(n3, "boss"));
        assertEquals(-1, UserData.getStar("1_3"));
        host.tap(n3).frames(2);
        assertTrue(host.page() == map && host.dialogs().size == 0);
        // every node on the shipped map has its level file; a level without one shows the prompt
        map.onChapterSelected(1, 4, false);
        host.frames(1);
        assertTrue(host.topDialog() instanceof GamePromptDialog);
        host.tap("guanbi").frames(1);
        assertEquals(0, host.dialogs().size);

        // an open chapter-1 level loads at once; the loading page stays about 5.5 s
        host.tap(n2).frames(2);
        assertTrue(host.page() instanceof GameLoadingPage);
        host.seconds(5.4f);
        assertTrue(host.page() instanceof GameLoadingPage);
        // then it shows the level once its assets are loaded (loading takes wall-clock time here)
        host.until(() -> host.page() instanceof GamePage, 60);
        assertTrue(host.page() instanceof GamePage);
        assertEquals("1_2", UserData.getCurrentLevel());
        host.stop();
    }

    @Test
    public void onlineChestSettingsAcrossRestartAndRules() throws Exception {
        GameHost host = title();
        MenuChapterPage map = enterMap(host);
        if (host.topDialog() instanceof MenuSigninDialog) host.tap("guanbi").frames(1);

        // the chest counts the time played down to GET; claiming gives its diamonds
        OnlineDiamond.Reward first = OnlineDiamond.getReward();
        host.idle(Math.max(OnlineDiamond.getTimeInt(), 0) + 2);
        assertEquals("GET", host.text("leftup/online/afntgame"));
        int gem = UserData.getDiamond();
        host.tap("leftup/online/ad").frames(2);
        assertEquals(gem + first.diamond, UserData.getDiamond());
        assertTrue(host.topDialog() instanceof GameOnlineDialog);
        assertEquals("+" + first.diamond, host.text("onlinedialog/afntgame"));
        host.seconds(3);
        assertEquals(0, host.dialogs().size); // closed when the chest animation ended
        // the next chest counts from its own wait; a tap meanwhile only tells the time left
        assertEquals(OnlineDiamond.REWARDS[1].second, OnlineDiamond.getTimeInt(), 4);
        assertTrue(host.text("leftup/online/afntgame").matches("00:1[45]:\\d\\d"));
        host.tap("leftup/online/ad").frames(1);
        assertTrue(host.visible("onlinedialog"));
        assertEquals("Spend " + OnlineDiamond.getTimeString() + " in game, get ONE CHEST!", host.text("onlinedialog/afntgame"));
        assertEquals(gem + first.diamond, UserData.getDiamond());

        // settings: a tap at a quarter of the music bar sets that volume, the sound icon mutes
        host.tap("/rightup").frames(1);
        assertTrue(host.topDialog() instanceof MenuSettingDialog);
        Actor bar = host.find("yinyue/tiaozheng/image104"), knob = host.find("yinyue/tiaozheng/image105");
        float quarter = bar.getWidth() / 4, expected = (quarter + 4) / (bar.getWidth() - knob.getWidth() + 8);
        Vector2 p = bar.localToStageCoordinates(new Vector2(quarter, bar.getHeight() / 2));
        bar.getStage().stageToScreenCoordinates(p);
        host.touch(p.x, p.y);
        assertEquals(expected, SoundUtil.getVolumeMusic(), 0.01f);
        host.tap(knob); // a tap on the knob leaves it and the volume where they are
        assertEquals(expected, SoundUtil.getVolumeMusic(), 0.01f);
        assertTrue(host.visible("yinyue/on") && !host.visible("yinyue/off"));
        host.tap("yinxiao/on").frames(1);
        assertEquals(0f, SoundUtil.getVolumeSound(), 0f);
        assertTrue(host.visible("yinxiao/off") && !host.visible("yinxiao/on"));
        host.tap("guanbi").frames(1);
        host.stop();

        // kept across a restart: a new process starts from the defaults and reads the saved volumes
        setVolumes(1f, 1f);
        host = title();
        assertEquals(expected, Storage.getFloat("volume_music"), 0.01f);
        assertEquals(expected, SoundUtil.getVolumeMusic(), 0.01f);
        assertEquals(0f, SoundUtil.getVolumeSound(), 0f);
        enterMap(host);
        assertEquals(GameConfig.CHAPTER.length, MenuChapterPage.getMaxChapter()); // counted afresh by the map made again
        if (host.topDialog() instanceof MenuSigninDialog) host.tap("guanbi").frames(1);
        host.tap("/rightup").frames(1);
        assertTrue(host.visible("yinxiao/off") && host.visible("yinyue/on"));
        knob = host.find("yinyue/tiaozheng/image105");
        assertEquals(bar.getX() - 4 + expected * (bar.getWidth() - knob.getWidth() + 8), knob.getX(), 1f);
        // Back closes the dialog first, then leaves the map for the title page
        host.key(KeyEvent.KEYCODE_BACK);
        assertTrue(host.page() instanceof MenuChapterPage && host.dialogs().size == 0);
        host.key(KeyEvent.KEYCODE_BACK).frames(1);
        assertTrue(host.page() instanceof MenuTapToStartPage);

        // rule: the sign-in streak moves on a day, stays within a day, restarts after a gap or day 7
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd");
        long now = System.currentTimeMillis(), d = 24 * 3600 * 1000L;
        Object[][] cases = {{2, day.format(new Date(now - d)), 3}, {3, day.format(new Date(now)), 3},
                {4, day.format(new Date(now - 2 * d)), 0}, {6, day.format(new Date(now - d)), 0}};
        for (Object[] c : cases) {
            SigninRecord.index = (Integer) c[0];
            SigninRecord.isSignin = 1;
            SigninRecord.lastDay = (String) c[1];
            SigninRecord.save();
            SigninRecord.load();
            assertEquals(c[2], SigninRecord.getIndex());
            assertEquals(c[1].equals(day.format(new Date(now))), SigninRecord.getIsSignin());
        }
        TimeZone zone = TimeZone.getDefault();
        try { // the night clocks go forward (a 23 h day) still moves the streak one day
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
            assertEquals(1, SigninRecord.daysBetweenTwoDate("2026/03/29", "2026/03/30"));
        } finally {
            TimeZone.setDefault(zone);
        }

        // rule: the time-limited bag keeps its 2 h window across starts, then another bag takes over
        Storage.save("timeLimitGiftbagIndex", 1);
        Storage.save("timeLimitGiftbagTime", now - 100 * 1000L);
        TimeLimitGiftbag.init();
        assertSame(Config.timelimit_giftbags.get(1), TimeLimitGiftbag.getGiftbagItem());
        assertEquals(7100, TimeLimitGiftbag.getTimeInt(), 1);
        assertTrue(TimeLimitGiftbag.getTimeString().startsWith("01:58:"));
        Storage.save("timeLimitGiftbagTime", now - 7201 * 1000L);
        TimeLimitGiftbag.init();
        assertNotSame(Config.timelimit_giftbags.get(1), TimeLimitGiftbag.getGiftbagItem());
        assertEquals("02:00:00", TimeLimitGiftbag.getTimeString());
        host.stop();
    }

    /** Sets the volumes held in memory (not the saved ones), as a process start does before reading them. */
    private static void setVolumes(float music, float sound) throws Exception {
        Field m = SoundUtil.class.getDeclaredField("volumeMusic"), s = SoundUtil.class.getDeclaredField("volumeSound");
        m.setAccessible(true);
        s.setAccessible(true);
        m.setFloat(null, music);
        s.setFloat(null, sound);
    }
}
