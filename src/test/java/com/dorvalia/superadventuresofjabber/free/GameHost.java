package com.dorvalia.superadventuresofjabber.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.GraphicsDriver;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.opengles.GL10;

import psd.framework.PsdReflectApplicationAdapter;
import psd.lg0311.DialogAdapter;
import psd.lg0311.PsdAdapter;
import psd.lg0311.widget.FntWidget;
import psd.reflect.PsdStage;

/**
 * Runs the real start (AndroidLauncher) under Robolectric and drives it by hand: each frame is a
 * fixed 1/60 s on the test thread, which is both the UI and the GL thread; taps and keys go
 * through the Android view as a player's would. Use inside a RobolectricTestRunner test:
 * <pre>
 * GameHost host = new GameHost().start();
 * host.seconds(6);                 // loading page
 * host.tap("start");               // an actor path in the top dialog, else in the page
 * assertTrue(host.page() instanceof MenuChapterPage);
 * host.stop();
 * </pre>
 */
public class GameHost {
    public static final int WIDTH = 1280, HEIGHT = 720;
    public static final float FRAME = 1 / 60f;

    private ActivityController<AndroidLauncher> controller;
    private AndroidLauncher activity;
    private AndroidGraphics graphics;
    private GL10 gl10;
    private long frames;

    /** Starts the activity with intent extras given as name, value pairs (int, boolean or String values). */
    public GameHost start(Object... extras) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            String name = (String) extras[i];
            Object value = extras[i + 1];
            if (value instanceof Integer) intent.putExtra(name, (Integer) value);
            else if (value instanceof Boolean) intent.putExtra(name, (Boolean) value);
            else intent.putExtra(name, String.valueOf(value));
        }
        // Music plays through MediaPlayer: every data source gets a length of an hour, so a looping
        // track never comes round within a test (Robolectric's looping player multiplies its messages).
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        controller = Robolectric.buildActivity(AndroidLauncher.class, intent).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (p, m, args) -> {
            if (m.getName().equals("glGetString")) return (Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES 2.0" : "";
            return zero(m.getReturnType());
        });
        graphics.onSurfaceCreated(gl10, null);
        GL20 gl = fakeGL(graphics.getGL20());
        graphics.setGL20(gl);
        Gdx.gl = Gdx.gl20 = gl;
        graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT); // runs create()
        return this;
    }

    private static Object zero(Class<?> type) {
        if (type == int.class) return 0;
        if (type == boolean.class) return false;
        if (type == float.class) return 0f;
        if (type == long.class) return 0L;
        return null;
    }

    /** The backend's GL (no GPU under Robolectric) with shaders that compile and link. */
    private static GL20 fakeGL(final GL20 real) {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, (p, m, args) -> {
            String name = m.getName();
            if ((name.equals("glGetShaderiv") && (Integer) args[1] == GL20.GL_COMPILE_STATUS)
                    || (name.equals("glGetProgramiv") && (Integer) args[1] == GL20.GL_LINK_STATUS)) {
                ((IntBuffer) args[2]).put(0, 1);
                return null;
            }
            try {
                Object result = m.invoke(real, args);
                return result == null && name.equals("glGetString") ? "" : result;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    /** Runs n frames of 1/60 s; the Android clock and main looper advance with them. */
    public GameHost frames(int n) {
        for (int i = 0; i < n; i++) {
            GraphicsDriver.setFrameTime(graphics, FRAME);
            graphics.onDrawFrame(gl10);
            frames++;
            long now = frames * 1000 / 60, before = (frames - 1) * 1000 / 60;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - before));
        }
        return this;
    }

    public GameHost seconds(float s) {
        return frames(Math.round(s * 60));
    }

    /**
     * Runs frames until cond holds, for at most maxSeconds of game time. The asset loader works on
     * its own thread, so each frame also leaves it a few milliseconds of wall time.
     */
    public GameHost until(java.util.function.BooleanSupplier cond, float maxSeconds) {
        for (int i = 0, n = Math.round(maxSeconds * 60); i < n && !cond.getAsBoolean(); i++) {
            frames(1);
            try {
                Thread.sleep(3);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return this;
    }

    /** Runs s seconds of game time in frames of 1/15 s, the longest step the UI takes: for long waits. */
    public GameHost idle(float s) {
        for (int i = 0, n = Math.round(s * 15); i < n; i++) {
            GraphicsDriver.setFrameTime(graphics, 1 / 15f);
            graphics.onDrawFrame(gl10);
            frames += 4;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(frames * 1000 / 60 - (frames - 4) * 1000 / 60));
        }
        return this;
    }

    /** Taps the centre of the actor at path (in the top dialog, else in the current page). */
    public GameHost tap(String path) {
        Actor actor = find(path);
        if (actor == null) throw new IllegalStateException("no actor at " + path + " on " + page());
        if (!visible(actor)) throw new IllegalStateException("actor at " + path + " is hidden");
        return tap(actor);
    }

    /** Taps the centre of the given actor on screen. */
    public GameHost tap(Actor actor) {
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        actor.getStage().stageToScreenCoordinates(p);
        return touch(p.x, p.y);
    }

    /** Touches the screen at (x, y) (pixels, y down): down, a frame, up, a frame. */
    public GameHost touch(float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        graphics.getView().dispatchTouchEvent(down);
        down.recycle();
        frames(1);
        MotionEvent up = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        graphics.getView().dispatchTouchEvent(up);
        up.recycle();
        return frames(1);
    }

    /** Drags from (x1, y1) to (x2, y2) (pixels, y down) in steps moves of a frame each, then lifts. */
    public GameHost drag(float x1, float y1, float x2, float y2, int steps) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0);
        graphics.getView().dispatchTouchEvent(e);
        e.recycle();
        frames(1);
        for (int i = 1; i <= steps; i++) {
            int action = i < steps ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps, 0);
            graphics.getView().dispatchTouchEvent(e);
            e.recycle();
            frames(1);
        }
        return this;
    }

    /** Presses and releases a key (KeyEvent.KEYCODE_*) through the activity's window, then a frame. */
    public GameHost key(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        return frames(1);
    }

    /** The page on top (the page of the top stage). */
    public PsdAdapter page() {
        Array<? extends PsdStage> stages = PsdReflectApplicationAdapter.getStageGroup().getStageArray();
        for (int i = stages.size - 1; i >= 0; i--) {
            if (stages.get(i).getPage() instanceof PsdAdapter) return (PsdAdapter) stages.get(i).getPage();
        }
        return null;
    }

    /** The open dialogs of the current page, bottom to top. */
    public Array<DialogAdapter> dialogs() {
        PsdAdapter page = page();
        return page == null ? new Array<DialogAdapter>() : page.getDialogs();
    }

    public DialogAdapter topDialog() {
        Array<DialogAdapter> open = dialogs();
        return open.size == 0 ? null : open.peek();
    }

    /** The actor at path in the top dialog, else in the current page; null if none. */
    public <T extends Actor> T find(String path) {
        DialogAdapter dialog = topDialog();
        T actor = dialog == null ? null : dialog.<T>findActor(path);
        if (actor == null && page() != null) actor = page().findActor(path);
        return actor;
    }

    /** The text of the text actor at path (null if none). */
    public String text(String path) {
        Actor actor = find(path);
        if (actor instanceof FntWidget) return ((FntWidget) actor).getText();
        if (actor instanceof Label) return ((Label) actor).getText().toString();
        return null;
    }

    /** Whether the actor at path exists and it and its parents are visible. */
    public boolean visible(String path) {
        Actor actor = find(path);
        return actor != null && visible(actor);
    }

    private static boolean visible(Actor actor) {
        for (Actor a = actor; a != null; a = a.getParent()) {
            if (!a.isVisible()) return false;
        }
        return actor.getStage() != null;
    }

    /** The Android dialog showing last (e.g. the exit question), or null. */
    public AlertDialog alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public AndroidLauncher activity() {
        return activity;
    }

    public long frameCount() {
        return frames;
    }

    /**
     * Pauses, stops and destroys the activity, then disposes the game as the GL thread would. There
     * is no GL thread here, so the frame that AndroidGraphics waits for is run or released by hand.
     */
    public void stop() {
        GraphicsDriver.pause(graphics, gl10);
        final AtomicBoolean done = new AtomicBoolean();
        Thread releaser = new Thread(() -> {
            while (!done.get()) {
                GraphicsDriver.releaseDestroy(graphics);
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        releaser.setDaemon(true);
        releaser.start();
        try {
            controller.pause().stop().destroy();
        } finally {
            done.set(true);
        }
        activity.getApplicationListener().dispose();
    }
}
