package psd.framework;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import psd.loaders.FileManage;
import psd.reflect.PsdStage;

/**
 * Runs the pages: create() calls {@link #onCreate()}, where the game sets its stage class and its
 * first page ({@link #set(Object)}); render() acts and draws every stage of the stage group;
 * pause/resume reach the pages as {@link PsdReflectStageGroup.StageGroupEvent}s.
 */
public abstract class PsdReflectApplicationAdapter implements ApplicationListener {

    public static PsdReflectStageGroup getStageGroup() {
        return PsdReflectStageGroup.getInstance();
    }

    protected abstract void onCreate();

    /** Stage type of every page made from now on; it needs a public (Object page) constructor. */
    protected void setStageClass(Class<? extends PsdStage> stageClass) {
        getStageGroup().setStageClass(stageClass);
    }

    /** Shows a page now (the first page). */
    protected void set(Object page) {
        getStageGroup().set(page);
    }

    @Override
    public void create() {
        // Back closes dialogs and pages instead of leaving the app.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        getStageGroup().getBatch();
        onCreate();
    }

    @Override
    public void resize(int width, int height) {
        getStageGroup().resize(width, height);
    }

    @Override
    public void render() {
        getStageGroup().render(Math.min(Gdx.graphics.getDeltaTime(), 1 / 15f));
    }

    @Override
    public void pause() {
        getStageGroup().dispatch(PsdReflectStageGroup.StageGroupEvent.pause);
    }

    @Override
    public void resume() {
        getStageGroup().dispatch(PsdReflectStageGroup.StageGroupEvent.resume);
    }

    @Override
    public void dispose() {
        getStageGroup().dispose();
        PsdReflectStageGroup.reset();
        FileManage.clear();
    }
}
