package psd.lg0311;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import psd.reflect.PsdGroup;

/** A handle on the group at a path of a layout, with lookups relative to it. */
public class PsdGroupProxy {
    private final Group group;

    public PsdGroupProxy(PsdGroup root, String path) {
        Actor actor = PsdAdapter.find(root, path, 0);
        if (!(actor instanceof Group)) throw new IllegalArgumentException("no group at " + path);
        group = (Group) actor;
    }

    public <T extends Actor> T findActor(String path) {
        return PsdAdapter.find(group, path, 0);
    }

    public void setVisible(boolean visible) {
        group.setVisible(visible);
    }

    public void addAction(Action action) {
        group.addAction(action);
    }
}
