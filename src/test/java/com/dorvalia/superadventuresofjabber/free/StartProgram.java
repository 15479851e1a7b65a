package com.dorvalia.superadventuresofjabber.free;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import psd.lg0311.DialogAdapter;
import psd.lg0311.PsdAdapter;

/**
 * The start command (see README, "Start"): runs AndroidLauncher through GameHost, prints each page
 * and dialog as it opens, and ends when the program asks to exit (or after a minute of frames).
 * Not a test: surefire runs it only when named with -Dtest=StartProgram.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() {
        GameHost host = new GameHost().start();
        PsdAdapter page = null;
        DialogAdapter dialog = null;
        for (int frame = 0; frame <= 3600; frame++) {
            if (host.page() != page) {
                page = host.page();
                System.out.println("[start] page   " + (page == null ? "-" : page.getClass().getSimpleName()));
            }
            if (host.topDialog() != dialog) {
                dialog = host.topDialog();
                if (dialog != null) System.out.println("[start] dialog " + dialog.getClass().getSimpleName());
            }
            if (host.activity().isFinishing()) {
                System.out.println("[start] the program asks to exit (frame " + host.frameCount() + ")");
                break;
            }
            host.frames(1);
        }
        host.stop();
    }
}
