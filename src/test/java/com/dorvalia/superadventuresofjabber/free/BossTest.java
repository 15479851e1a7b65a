/*
 * Plays each boss level through LevelTest and its shared host, with a fixed random seed and raised
 * life, bullets and diamonds. One loop of up to 6000 iterations steers the hero by key presses
 * sent straight to the page until the win dialog is on top. Along the way it records whether the
 * warning dialog appeared, the lowest boss life and the lowest HP-bar percent, which the checks
 * after the loop use as proof of the fight.
 */
package com.dorvalia.superadventuresofjabber.free;

import static com.dorvalia.superadventuresofjabber.free.LevelTest.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.MathUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lorvinia.configs.Config;
import lorvinia.pages.GamePage;
import lorvinia.pages.dialogs.GameResurrectionDialog;
import lorvinia.pages.dialogs.GameWinDialog;
import lorvinia.pages.dialogs.WaringDialog;
import lorvinia.pages.widgets.tiles.MonsterWidget;
import lorvinia.pages.widgets.tiles.RoleWidget;
import lorvinia.pages.widgets.tiles.boss.*;
import lorvinia.records.UserData;
import psd.lg0311.widget.ProgressBarWidget;

/**
 * The six boss fights, each won by a plain player: keys to run, jump and fire, the bullet slot to
 * reload, diamonds to revive; then the flag that appears when the boss dies.
 */
@RunWith(RobolectricTestRunner.class)
public class BossTest {
    /**
     * Each test gets its own LevelTest, and fresh() resets it first.
     */
    private final LevelTest level = new LevelTest();
    /**
     * JUnit builds a new instance for each test, so warned and the lowest values start over every
     * time.
     */
    private boolean warned;
    private int bossLifeSeen;
    private float barSeen;

    @Before
    public void fresh() {
        level.fresh();
        MathUtils.random.setSeed(9); // the bosses' random moves: the same fight each run
        UserData.itemLevels.put(Config.LIFE.name, 6); // 10 lives
        UserData.itemLevels.put(Config.BULLET.name, 6); // 12 bullets
        UserData.itemCounts.put("ITME_BULLET", 99);
        UserData.diamond(20); // two revives
    }

    private MonsterWidget boss() {
        // The first living boss in the monsters layer, or null once none is left.
        for (MonsterWidget m : LevelTest.<MonsterWidget>layer("monsters")) if (m instanceof BossWidget && !m.isDeath()) return m;
        return null;
    }

    private void hold(GamePage page, int key, boolean down) {
        // Keys go straight to the page, not through the Android view, so holding a key is just a
        // keyDown without its keyUp.
        if (down) page.keyDown(key);
        else page.keyUp(key);
    }

    /** Runs right to the boss, keeps 200-350 px from it facing it and fires; then runs to the flag. */
    private <T extends BossWidget> void win(String map, Class<T> kind) {
        GamePage page = LevelTest.play(map);
        RoleWidget role = page.getRole();
        MonsterWidget first = boss();
        assertTrue(kind.isInstance(first));
        // The lowest values start at full life and at 2, above any percent, so every hit lowers
        // them.
        bossLifeSeen = first.getLifeSource();
        barSeen = 2;
        // Each iteration runs at least one frame of 1/60 s, so the cap is at least 100 s of game
        // time.
        for (int i = 0; i < 6000 && !(host.topDialog() instanceof GameWinDialog); i++) {
            if (host.topDialog() instanceof WaringDialog) warned = true;
            assertTrue(warned || !host.visible("boos")); // the HP bar stays hidden until the warning
            // The revive dialog gets half a second, then whichever diamond button is visible is
            // tapped.
            if (host.topDialog() instanceof GameResurrectionDialog) {
                host.seconds(0.5f);
                host.tap(host.visible("yesvideo/diam") ? "yesvideo/diam" : "novideo/diam");
            }
            // While any dialog is open the hero is not steered; the loop only runs 10 frames and
            // tries again.
            if (host.dialogs().size > 0) {
                host.frames(10);
                continue;
            }
            if (host.visible("boos")) barSeen = Math.min(barSeen, ((ProgressBarWidget) host.find("boos/image163")).getPercent());
            MonsterWidget boss = boss();
            if (boss != null) bossLifeSeen = Math.min(bossLifeSeen, boss.getLife());
            // The distance from the hero's x to the boss's centre; with no boss, 1e9 makes the
            // hero just run right.
            float dx = boss == null ? 1e9f : boss.getX() + boss.getWidth() / 2 - role.getX();
            boolean near = Math.abs(dx) < 900;
            if (i % 10 == 0) {
                // E.g. dx=500 runs right; dx=100 is closer than 200, so it backs off left; dx=-250
                // is within 200-350, so A is pressed for a single frame to face left without
                // moving.
                boolean right = !near || (Math.abs(dx) > 350 ? dx > 0 : Math.abs(dx) < 200 ? dx < 0 : dx > 0);
                boolean move = !near || Math.abs(dx) > 350 || Math.abs(dx) < 200;
                // The opposite key is released first, so the two direction keys are never held
                // together.
                hold(page, right ? Input.Keys.A : Input.Keys.D, false);
                hold(page, right ? Input.Keys.D : Input.Keys.A, true);
                if (!move) {
                    host.frames(1);
                    hold(page, right ? Input.Keys.D : Input.Keys.A, false);
                }
            }
            // W every 30 iterations makes the hero jump over obstacles.
            if (i % 30 == 0) page.keyDown(Input.Keys.W);
            // Near the boss, U fires every 15 iterations; an empty clip is reloaded by tapping the
            // bullet slot.
            if (near && i % 15 == 5) {
                if (role.getBulletCount() == 0) host.tap("Items/Bullet");
                page.keyDown(Input.Keys.U);
            }
            host.frames(1);
        }
        assertTrue("not won: hero at " + role.getX() + "," + role.getY() + " lives " + role.getLife() + " boss " + first.getX() + " life " + first.getLife() + " dialogs " + host.dialogs(), host.topDialog() instanceof GameWinDialog);
        assertTrue(first.isDeath());
        // The boss must have lost life, not only be marked dead.
        assertTrue(bossLifeSeen < first.getLifeSource());
        // entering the portal before the arena warns; then the HP bar shows and goes down
        assertTrue(warned);
        assertTrue(barSeen < 1);
        assertTrue(UserData.getStar(map) >= 1);
    }

    @Test
    public void crocodileBehindThePortalIsAnnouncedAndBeaten() {
        win("1_3", BossCrocodileWidge.class);
        assertTrue(host.page().findActor("boos") == null); // the HP bar faded out and left
        assertEquals(0, UserData.getStar("2_1")); // the next chapter opens
    }

    @Test
    public void mushroomBeaten() {
        // The same loop as the crocodile fight, checking only a different boss class.
        win("2_3", BossMushroomWidge.class);
    }

    @Test
    public void stoneBeaten() {
        win("3_3", BossStoneWidge.class);
    }

    @Test
    public void machineBeaten() {
        win("4_3", BossMachineWidge.class);
    }

    @Test
    public void scorpionOutlasted() {
        win("5_3", BossScorpionWidge.class);
    }

    @Test
    public void magmaBeaten() {
        win("6_3", BossMagmaWidge.class);
    }
}
