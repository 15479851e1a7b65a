package com.badlogic.gdx.backends.android;

import javax.microedition.khronos.opengles.GL10;

/**
 * Test-side access to AndroidGraphics' frame state (same package): fixed frame times, and a clean
 * pause and destroy without a GL thread.
 */
public class GraphicsDriver {

    /** Makes the next onDrawFrame measure delta seconds since the previous frame. */
    public static void setFrameTime(AndroidGraphics g, float delta) {
        g.lastFrameTime = System.nanoTime() - (long) (delta * 1e9);
    }

    /** Pauses as AndroidGraphics.pause() would, but runs the pausing frame itself instead of waiting for it. */
    public static void pause(AndroidGraphics g, GL10 gl) {
        synchronized (g.synch) {
            if (!g.running) return;
            g.running = false;
            g.pause = true;
        }
        g.onDrawFrame(gl);
    }

    /**
     * Releases AndroidGraphics.destroy(), which waits for a frame that never comes here; a thread
     * calls this while the activity is being destroyed. Returns true if it released one.
     */
    public static boolean releaseDestroy(AndroidGraphics g) {
        synchronized (g.synch) {
            if (!g.destroy) return false;
            g.destroy = false;
            g.synch.notifyAll();
            return true;
        }
    }
}
