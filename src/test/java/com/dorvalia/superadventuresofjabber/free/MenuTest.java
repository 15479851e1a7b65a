package com.dorvalia.superadventuresofjabber.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lorvinia.pages.GameLoadingPage;
import lorvinia.pages.GamePage;
import lorvinia.pages.MenuChapterPage;
import lorvinia.pages.MenuTapToStartPage;
import lorvinia.pages.dialogs.GamePromptDialog;
import lorvinia.pages.dialogs.MenuSigninDialog;
import lorvinia.records.SigninRecord;
import lorvinia.records.UserData;
import lorvinia.utils.ViewPager;

/** The chapter map from the title page on: sign-in, browsing, choosing and loading a level (J04, J05, J07-J09). */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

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

    static String gold() {
        return String.valueOf(UserData.getGold());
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

        // J08: the sign-in dialog opens by itself on day 1; signing grants 100 gold, stamps the day
        assertTrue(host.topDialog() instanceof MenuSigninDialog);
        assertTrue(host.visible("day1/onday") && !host.visible("day1/signin") && !host.visible("day2/onday"));
        int gold0 = UserData.getGold();
        host.tap("button");
        assertEquals(gold0 + 100, UserData.getGold());
        assertEquals(gold(), host.text("leftup/gold/afntgame"));
        assertTrue(host.visible("day1/signin") && !host.visible("button") && host.visible("reward/day1"));
        assertFalse(host.visible("reward/day2"));
        assertTrue(SigninRecord.getIsSignin());
        assertTrue(Adjust.getTrackedEvents().contains("ADJUST_EVENT_TOKEN_143"));
        // J09: the video doubles the day's gold (the stand-in video rewards at once)
        host.tap("reward/video").frames(2);
        assertEquals(gold0 + 200, UserData.getGold());
        assertTrue(host.visible("reward/image562") && !host.visible("reward/video"));
        host.touch(40, 40).frames(1);
        assertEquals(0, host.dialogs().size);

        // J04: chapter 1 is shown first, its clouds drift away once; arrows page one chapter at a time
        ViewPager pager = pager(host);
        assertEquals(0, pager.getPagging());
        assertTrue(!host.visible("/mapleft") && host.visible("/mapright"));
        assertTrue(UserData.isPlayedCloud("1_1"));
        assertFalse(UserData.isPlayedCloud("2_1"));
        int chapter1Children = chapter(host, 0).getChildren().size;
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
        host.seconds(30);
        assertEquals(chapter1Children - 1, chapter(host, 0).getChildren().size); // the played cloud layer is gone

        // J05: 1_1 shows its 3 stars, 1_2 is open and pulses, the boss 1_3 is locked and ignores taps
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

        // J05 + J07: an open chapter-1 level loads at once; the loading page stays about 5.5 s
        host.tap(n2).frames(2);
        assertTrue(host.page() instanceof GameLoadingPage);
        host.seconds(5);
        assertTrue(host.page() instanceof GameLoadingPage);
        host.seconds(1.5f);
        assertTrue(host.page() instanceof GamePage);
        assertEquals("1_2", UserData.getCurrentLevel());
        host.stop();
    }
}
