package psd.reflect;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import psd.framework.PsdReflectStageGroup;
import psd.lg0311.PsdAdapter;

/**
 * The stage of one page. Its layout roots (the page's and its dialogs', the PsdGroups directly on
 * the stage) are centred in the world; key events go to the page.
 */
public class PsdStage extends Stage {
    private final Object page;

    /** A stage with a 1280x720 (and wider) world, used when no stage class is set. */
    public PsdStage(Object page) {
        this(page, PsdGroup.reflect(page), new ExtendViewport(1280, 720));
    }

    public PsdStage(Object page, PsdGroup root, Viewport viewport) {
        super(viewport, PsdReflectStageGroup.getInstance().getBatch());
        this.page = page;
        addActor(root);
        if (page instanceof PsdAdapter) ((PsdAdapter) page).attachStage(this);
    }

    public Object getPage() {
        return page;
    }

    /** Updates the viewport for a screen size and centres the layout roots in the world. */
    public void resize(int width, int height) {
        getViewport().update(width, height, true);
        for (Actor actor : getRoot().getChildren()) {
            if (actor instanceof PsdGroup) center(actor);
        }
    }

    /** Puts an actor in the middle of the world. */
    public void center(Actor actor) {
        Viewport vp = getViewport();
        if (actor instanceof PsdGroup && ((PsdGroup) actor).getPsdFolder() == null && actor.getWidth() == 0 && actor.getHeight() == 0) {
            // a page without a layout covers the world
            actor.setSize(vp.getWorldWidth(), vp.getWorldHeight());
        }
        actor.setPosition((vp.getWorldWidth() - actor.getWidth()) / 2, (vp.getWorldHeight() - actor.getHeight()) / 2);
    }

    @Override
    public boolean keyDown(int keyCode) {
        if (super.keyDown(keyCode)) return true;
        return page instanceof PsdAdapter && ((PsdAdapter) page).keyDown(keyCode);
    }

    @Override
    public boolean keyUp(int keyCode) {
        if (super.keyUp(keyCode)) return true;
        return page instanceof PsdAdapter && ((PsdAdapter) page).keyUp(keyCode);
    }
}
