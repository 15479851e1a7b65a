package com.dorvalia.superadventuresofjabber.free;

import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lorvinia.pages.MenuLoadingPage;

/** The real start: the loading page comes up, and the failing package check asks to exit. */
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
}
