/*
 * Tests the Android launcher end to end through GameHost. The first test follows the comeback
 * reminder: confirming exit starts PushService, its reminders are fired by hand, and the
 * notification's tap intent relaunches the game with diamond extras. The second shows that the
 * debug list only opens once the game_gdx metadata says "sandbox", then checks what its items do
 * on the map and in a level. The third covers orientation, immersive flags, Back navigation and
 * tear-down. UserData, MyGdxGame and shared preferences are static, process-wide state, so values
 * are read before an action and compared as differences.
 */
package com.dorvalia.superadventuresofjabber.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.dorvalia.one.SDKAgent;
import com.lg0311.game.MyGdxGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import psd.lg0311.DialogAdapter;
import psd.lg0311.widget.FntWidget;
import sdk.gplus.push.PushService;

import lorvinia.pages.GamePage;
import lorvinia.pages.MenuChapterPage;
import lorvinia.pages.MenuTapToStartPage;
import lorvinia.pages.dialogs.GameDiamondsDialog;
import lorvinia.pages.dialogs.GameFailureDialog;
import lorvinia.pages.dialogs.GameWinDialog;
import lorvinia.pages.dialogs.MenuSLLuckwheelDialog;
import lorvinia.pages.dialogs.MenuSigninDialog;
import lorvinia.pages.dialogs.MenuTimeLimitGiftDialog;
import lorvinia.pages.widgets.tiles.RoleWidget;
import lorvinia.records.UserData;

/** The Android side: comeback reminders, the sandbox debug menu and the launcher's life cycle. */
@RunWith(RobolectricTestRunner.class)
public class AndroidSideTest {
    /**
     * Its shadow is where started services, started activities and preferences are read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Leaving starts PushService; its 2-hour reminder posts a notification whose tap brings 2 diamonds. */
    @Test
    public void comebackReminderBringsDiamondsToTheChapterMap() throws Exception {
        // Seven seconds takes the game past loading onto the title page.
        GameHost host = new GameHost().start().seconds(7);
        assertTrue(host.page() instanceof MenuTapToStartPage);
        host.key(KeyEvent.KEYCODE_BACK); // Back on the title asks to leave
        host.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // One frame lets the confirmed exit run; the service it starts is then read from the
        // application's queue.
        host.frames(1);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        // The game is torn down before the service is built, so the relaunch later starts from a
        // fresh activity.
        host.stop();

        // Building from the same intent gives the service the extras it was started with; after
        // create, the four static timers must hold hours 2, 24, 72 and 120.
        ServiceController<PushService> service = Robolectric.buildService(PushService.class, started).create();
        int[] hours = {2, 24, 72, 120};
        for (int hour : hours) assertEquals(hour, hourOf(timer("_h" + hour)));
        for (String name : new String[] {"_h24", "_h2"}) { // an earlier reminder's intent must not hide the 2-hour one's extras
            Timer timer = timer(name);
            Method ring = timer.getClass().getMethod("run"); // what the timer's task calls when it is due
            // setAccessible lets the reflective call go through even when the timer's class itself
            // is not public.
            ring.setAccessible(true);
            ring.invoke(timer);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(10)); // night reminders wait for 08:00
        }
        // After both reminders, the notification under id 1000 must carry the app name, the n2
        // text and the icon.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1000);
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.n2), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.icon, n.getSmallIcon().getResId());
        // Under Robolectric, sending the content intent records an activity start, read on the
        // next line.
        n.contentIntent.send(); // the tap
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(AndroidLauncher.class.getName(), tap.getComponent().getClassName());
        service.destroy();
        MyGdxGame.clearExtraDiamonds(); // the tap may come to a new process: then only the intent carries the diamonds

        // The extras are flattened into name/value pairs for GameHost.start, which passes ints and
        // booleans as they are and any other value as text.
        Bundle extras = tap.getExtras();
        List<Object> pairs = new ArrayList<>();
        for (String key : extras.keySet()) {
            pairs.add(key);
            pairs.add(extras.get(key));
        }
        host = new GameHost().start(pairs.toArray()).seconds(7);
        // The count is taken before tapping to start, so the +2 is checked as a difference.
        int diamonds = UserData.getDiamond();
        host.touch(640, 360); // tap to start: the chapter map
        assertTrue(host.page() instanceof MenuChapterPage);
        GameDiamondsDialog shown = dialog(host, GameDiamondsDialog.class);
        assertEquals("+2", ((FntWidget) shown.findActor("afntgame")).getText());
        assertEquals(diamonds + 2, UserData.getDiamond());
        // The pending extra diamonds are used up once granted, so a second launch cannot grant
        // them again.
        assertEquals(0, MyGdxGame.getExtraDiamonds());
        host.frames(2);
        // After two more frames the grant must be counted exactly once in PushService's shared
        // preferences.
        assertEquals(1, app.getSharedPreferences("PushService", Context.MODE_PRIVATE).getInt(PushService.GET_DIAMOND_COUNT, 0));
        host.stop();
    }

    /** Only a sandbox build opens the debug list on MENU / VOLUME_UP, and its items act on the game. */
    @Test
    public void sandboxDebugMenuActsOnTheGame() {
        // One frame is enough here, since the check is only that no list opens.
        GameHost host = new GameHost().start().frames(1);
        host.key(KeyEvent.KEYCODE_MENU);
        assertNull(host.alert()); // the shipped manifest says "release"
        host.stop();

        // Changing the package metadata after the first run makes only the next launch read
        // "sandbox".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("game_gdx", "sandbox");
        host = new GameHost().start().seconds(7);
        host.touch(640, 360).seconds(0.5f); // the map opens the sign-in dialog after 0.1 s
        while (host.topDialog() != null) host.key(KeyEvent.KEYCODE_BACK);
        MenuChapterPage map = (MenuChapterPage) host.page();
        // Gold and diamonds are read first, so each debug item is checked by what it adds.
        int gold = UserData.getGold(), diamonds = UserData.getDiamond();
        // Items are positions in the list that opens; VOLUME_UP and MENU open the same list, and
        // item 3 adds 2000 gold to the top-left counter.
        debug(host, KeyEvent.KEYCODE_VOLUME_UP, 3);
        assertEquals(String.valueOf(gold + 2000), host.text("leftup/gold/afntgame"));
        debug(host, KeyEvent.KEYCODE_MENU, 4);
        assertEquals(String.valueOf(diamonds + 2000), host.text("leftup/diam/afntgame"));
        // Level 1_2 reads -1 before item 2 and 0 after it.
        assertEquals(-1, UserData.getStar("1_2"));
        debug(host, KeyEvent.KEYCODE_MENU, 2);
        assertEquals(0, UserData.getStar("1_2"));
        // Items 9, 10 and 12 must each put the matching dialog on top; Back closes it before the
        // next item is tried.
        int[] items = {9, 10, 12};
        Class<?>[] opened = {MenuSLLuckwheelDialog.class, MenuTimeLimitGiftDialog.class, MenuSigninDialog.class};
        for (int i = 0; i < items.length; i++) {
            debug(host, KeyEvent.KEYCODE_MENU, items[i]);
            assertTrue(items[i] + ": " + host.dialogs(), opened[i].isInstance(host.topDialog()));
            host.key(KeyEvent.KEYCODE_BACK);
        }

        UserData.setShowGuide(true); // a player past the level guide
        // The first child of the first group named "node" in the map's source tree.
        host.tap(find(map.getSource(), "node").getChildren().first()); // level 1-1; its loading page loads one asset every few frames
        final GameHost game = host;
        // The copy is needed because host is reassigned above and so cannot be captured by the
        // lambda; the wait ends at GamePage or after 60 s.
        game.until(() -> game.page() instanceof GamePage, 60);
        assertTrue(host.page() instanceof GamePage);
        host.seconds(2); // the opening dialog closes itself
        RoleWidget role = ((GamePage) host.page()).getRole();
        int life = role.getLife();
        // Item 5 adds 30 life; item 7 adds 300 s, with a tolerance of 1 because the key frame and
        // three frames in debug (about 0.07 s) run in between.
        debug(host, KeyEvent.KEYCODE_MENU, 5);
        assertEquals(life + 30, role.getLife());
        float time = role.getGameTime();
        debug(host, KeyEvent.KEYCODE_MENU, 7);
        assertEquals(time + 300, role.getGameTime(), 1);
        float scale = role.getScaleX();
        debug(host, KeyEvent.KEYCODE_MENU, 6);
        // Half a second of frames lets the grow effect show in the scale.
        host.seconds(1.5f);
        assertTrue("item 6 picks up catalogue tile 57, the grow item", role.getScaleX() > scale);
        // Item 8 leaves at most 5 s on the clock.
        debug(host, KeyEvent.KEYCODE_MENU, 8);
        assertTrue(role.getGameTime() <= 5);
        // Item 11 brings up the failure dialog, and item 1 then puts the win dialog on top of it.
        debug(host, KeyEvent.KEYCODE_MENU, 11);
        assertTrue(host.topDialog() instanceof GameFailureDialog);
        debug(host, KeyEvent.KEYCODE_MENU, 1);
        assertTrue(host.topDialog() instanceof GameWinDialog);
        host.stop();
    }

    /** Life cycle: landscape and immersive mode are asked for, Back reaches the pages, pause starts no reminders on O+. */
    @Test
    public void launcherWiresOrientationImmersiveBackAndPause() {
        // No frames are run, since the orientation and UI flags are set while the activity is
        // being set up.
        GameHost host = new GameHost().start();
        AndroidLauncher activity = host.activity();
        // Asking for portrait must still leave landscape as the requested orientation.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        View decor = activity.getWindow().getDecorView();
        int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Masking compares only the three immersive flags, so other bits may differ.
        assertEquals(immersive, decor.getSystemUiVisibility() & immersive);
        decor.setSystemUiVisibility(0); // the bars came back
        // Regaining focus must reapply the flags within a second.
        activity.onWindowFocusChanged(true);
        host.seconds(1);
        assertEquals(immersive, decor.getSystemUiVisibility() & immersive);

        // Added to the second above, this makes seven, past loading.
        host.seconds(6);
        host.touch(640, 360);
        assertTrue(host.page() instanceof MenuChapterPage);
        host.seconds(0.5f);
        while (host.topDialog() != null) host.key(KeyEvent.KEYCODE_BACK); // Back closes the dialogs first
        // With the dialogs gone, Back returns from the map to the title.
        host.key(KeyEvent.KEYCODE_BACK);
        assertTrue(host.page() instanceof MenuTapToStartPage);
        host.key(KeyEvent.KEYCODE_BACK);
        assertNotNull(host.alert()); // the exit question
        // Declining the exit question keeps the title page.
        host.alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(host.page() instanceof MenuTapToStartPage);

        assertTrue(SDKAgent.isBannerVisible());
        // Clearing first means any service started during stop would show up next.
        shadowOf(app).clearStartedServices();
        host.stop(); // pause, stop, destroy
        assertNull(shadowOf(app).getNextStartedService()); // on API 26+ pause leaves PushService alone
        assertFalse(SDKAgent.isBannerVisible()); // destroy reached the ad SDK

        // Counts stack frames in MyGdxGame or its nested classes across all threads, not threads,
        // so exactly one such frame may exist after two launches.
        new GameHost().start().stop(); // created again in the same process: still one gift-timer thread
        int tickers = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack) if (frame.getClassName().startsWith(MyGdxGame.class.getName())) tickers++;
        assertEquals(1, tickers);
    }

    /**
     * Opens the debug list with the given key, clicks the item at that position, then runs three
     * frames for its effect.
     */
    private static void debug(GameHost host, int key, int item) {
        host.key(key);
        AlertDialog list = host.alert();
        assertNotNull("debug list", list);
        shadowOf(list).clickOnItem(item);
        host.frames(3);
    }

    /**
     * Depth-first, returning the first Group with that name; only Groups are searched into or
     * matched, and null means none was found.
     */
    private static Group find(Group group, String name) {
        for (Actor child : group.getChildren()) {
            if (child instanceof Group) {
                Group found = name.equals(child.getName()) ? (Group) child : find((Group) child, name);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns the first open dialog of that type; the error lists the dialogs that were open.
     */
    private static <T> T dialog(GameHost host, Class<T> type) {
        for (DialogAdapter d : host.dialogs()) if (type.isInstance(d)) return type.cast(d);
        throw new AssertionError("no " + type.getSimpleName() + " in " + host.dialogs());
    }

    /**
     * Reads a static Timer field of PushService by name, with a null receiver.
     */
    private static Timer timer(String name) throws Exception {
        Field f = PushService.class.getDeclaredField(name);
        f.setAccessible(true);
        return (Timer) f.get(null);
    }

    /**
     * The hour field is declared on the timer's superclass, not on its own class.
     */
    private static int hourOf(Timer t) throws Exception {
        Field f = t.getClass().getSuperclass().getDeclaredField("hour");
        f.setAccessible(true);
        return f.getInt(t);
    }
}
