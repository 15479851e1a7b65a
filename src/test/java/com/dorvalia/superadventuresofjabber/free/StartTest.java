package com.dorvalia.superadventuresofjabber.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import com.adjust.sdk.Adjust;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import psd.lg0311.DialogAdapter;
import psd.lg0311.PsdAdapter;
import psd.loaders.FileManage;
import sdk.gplus.push.PushService;

import lorvinia.pages.MenuChapterPage;
import lorvinia.pages.MenuLoadingPage;
import lorvinia.pages.MenuTapToStartPage;
import lorvinia.pages.dialogs.MenuMapVideoDialog;
import lorvinia.pages.dialogs.MenuSettingDialog;
import lorvinia.pages.widgets.tiles.TileWidget;
import lorvinia.pages.widgets.tiles.skins.PsdAnimationTileSkin;
import lorvinia.pages.widgets.tiles.skins.SpineTileSkin;
import lorvinia.utils.SoundUtil;

/** The real start: the package check, the loading page, the title page and leaving. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void packageCheckAsksToExitAndFramesGoOn() {
        GameHost host = new GameHost().start();
        assertTrue(host.page() instanceof MenuLoadingPage);
        host.frames(1);
        // GtString has no decoder, so the package name never matches: Gdx.app.exit() finishes the activity.
        assertTrue(host.activity().isFinishing());
        // the start goes on past the check (AdjustData(17)) and frames still run behind the request
        assertTrue(Adjust.getTrackedEvents().contains("tjyd9t"));
        host.frames(60);
        assertTrue(host.page() != null);
        host.stop();
    }

    /** The bar's width follows the FileManage queue's progress; 0.5 s after it fills the title page opens. */
    @Test
    public void loadingBarFollowsTheQueueThenTheTitleOpens() {
        GameHost host = new GameHost().start();
        assertTrue(host.page() instanceof MenuLoadingPage);
        assertNull(host.find("yesad")); // no native ad: the no-ad layout
        Actor bar = host.find("/noad/image4");
        float full = bar.getWidth(), last = 0;
        int steps = 0;
        AssetManager queue = FileManage.getAssetManager();
        for (int i = 0; i < 120 && bar.getWidth() < full || i == 0; i++) {
            float progress = queue.getProgress();
            host.frames(1);
            if (bar.getWidth() < full) assertEquals(full * progress, bar.getWidth(), 0.01f);
            assertTrue(bar.getWidth() >= last);
            if (bar.getWidth() > last && bar.getWidth() < full) steps++;
            last = bar.getWidth();
        }
        assertEquals(full, bar.getWidth(), 0f);
        assertTrue("the bar grew in steps: " + steps, steps >= 3);
        // full once the whole queue is through, the title page's and its dialogs' layouts among it
        assertEquals(0, queue.getQueuedAssets());
        for (String layout : new String[]{"scenes/gamemenu.json", "scenes/gameettings.json", "scenes/gamevideo.json"})
            assertTrue(layout, queue.isLoaded(layout));
        host.seconds(0.4f);
        assertTrue(host.page() instanceof MenuLoadingPage);
        host.seconds(0.2f);
        assertTrue(host.page() instanceof MenuTapToStartPage);
        host.stop();
    }

    /** The prompt blinks, the hero and the wn5, pc1, hf spines parade in a loop, a tap anywhere opens the map. */
    @Test
    public void titleBlinksParadesAndATapOpensTheChapterMap() {
        GameHost host = new GameHost().start().seconds(1.5f);
        assertTrue(host.page() instanceof MenuTapToStartPage);
        Group parade = (Group) host.page().getSource().getChildren().peek();
        PsdAnimationTileSkin hero = (PsdAnimationTileSkin) ((TileWidget) parade.getChildren().get(0)).getSkin();
        assertEquals("run", hero.getPlayKey());
        String[] spines = {"wn5", "pc1", "hf"};
        for (int i = 0; i < 3; i++) {
            SpineTileSkin monster = (SpineTileSkin) ((TileWidget) parade.getChildren().get(i + 1)).getSkin();
            assertEquals(spines[i], monster.getSkeleton().getData().getName());
            assertEquals("move", monster.getPlayKey());
        }
        Actor prompt = host.find("image2");
        float low = 1, high = 0, x = parade.getX();
        int forward = 0, restarts = 0;
        for (int i = 0; i < 13 * 60; i++) { // a 12 s parade, blinks of 2.5 s
            host.frames(1);
            low = Math.min(low, prompt.getColor().a);
            high = Math.max(high, prompt.getColor().a);
            if (parade.getX() > x) forward++;
            else if (parade.getX() < x) restarts++;
            x = parade.getX();
        }
        assertTrue(low < 0.05f && high > 0.95f);
        assertTrue(forward > 700);
        assertEquals(1, restarts);
        host.touch(30, 690); // a corner of the screen
        host.frames(1);
        assertTrue(host.page() instanceof MenuChapterPage);
        host.stop();
    }

    /** Back on the title asks through the SDK; No stays; Yes frees assets and sounds, starts PushService, leaves. */
    @Test
    public void backOnTheTitleAsksNoStaysYesLeaves() throws Exception {
        GameHost host = new GameHost().start().seconds(1.5f);
        assertTrue(host.page() instanceof MenuTapToStartPage);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(host.activity()).resetIsFinishing(); // the package check's exit request is behind us
        shadowOf(app).clearStartedServices();
        host.key(KeyEvent.KEYCODE_BACK);
        assertNotNull(host.alert());
        host.alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.frames(2);
        assertNull(host.alert());
        assertTrue(host.page() instanceof MenuTapToStartPage);
        assertFalse(host.activity().isFinishing());
        assertNull(shadowOf(app).getNextStartedService());

        Field field = SoundUtil.class.getDeclaredField("assetManager");
        field.setAccessible(true);
        AssetManager sounds = (AssetManager) field.get(null);
        assertTrue(sounds.isLoaded("sounds/menuBG.ogg"));
        assertTrue(FileManage.getAssetManager().isLoaded("scenes/gamemenu.json"));
        host.key(KeyEvent.KEYCODE_BACK);
        host.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.frames(2);
        assertEquals(0, FileManage.getAssetManager().getLoadedAssets());
        assertEquals(0, sounds.getLoadedAssets());
        Intent push = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), push.getComponent().getClassName());
        assertTrue(host.activity().isFinishing());
        host.stop();
    }

    /** The psd dialog stack under the title: Back closes the top dialog only; a tap on a mask closes its dialog and stops there. */
    @Test
    public void backAndTapsGoToTheTopDialogFirst() {
        GameHost host = new GameHost().start().seconds(1.5f);
        PsdAdapter title = host.page();
        DialogAdapter settings = title.showDialog(new MenuSettingDialog());
        DialogAdapter video = title.showDialog(new MenuMapVideoDialog(null));
        host.frames(1);
        host.key(KeyEvent.KEYCODE_BACK);
        assertSame(settings, host.topDialog());
        assertEquals(1, host.dialogs().size);
        assertNull(video.getSource().getStage());
        assertNull(host.alert()); // no exit question while a dialog was open
        host.touch(20, 20); // the mask, outside the settings panel
        assertEquals(0, host.dialogs().size);
        assertNull(settings.getSource().getStage());
        host.frames(1);
        assertSame(title, host.page()); // the tap did not reach the title page below
        assertNull(host.alert());
        host.stop();
    }
}
