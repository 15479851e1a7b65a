package psd.reflect;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.ArrayList;
import java.util.List;

import psd.Folder;
import psd.Param;
import psd.PsdFile;
import psd.lg0311.PsdAdapter;
import psd.lg0311.widget.FntWidget;
import psd.loaders.FileManage;
import psd.utils.Filter;

/**
 * A group node of a layout (or a whole layout: the root, sized to the canvas). Children are built
 * in layout order, which is draw order and the rank order of same-named children.
 */
public class PsdGroup extends Group {
    private final Folder folder;

    /** An empty group (a page without a layout). */
    public PsdGroup() {
        folder = null;
    }

    /** The whole layout: the root is as big as the canvas. */
    public PsdGroup(PsdFile file) {
        this(file.root, FileManage.getAssetManager());
    }

    /** A fresh copy of one node and its children; its size is the node's size. */
    public PsdGroup(Folder folder, AssetManager assetManager) {
        this.folder = folder;
        setName(folder.name);
        setSize(folder.width, folder.height);
        for (Folder child : folder.childs) {
            addActor(build(child, assetManager));
        }
    }

    private static Actor build(Folder f, AssetManager am) {
        Actor actor;
        if (f.isImage()) {
            actor = new PsdImage(f, asset(am, f.textureName, Texture.class));
        } else if (f.isText()) {
            FntWidget text = new FntWidget(f.font);
            text.setText(f.text);
            text.setAlign(f.align);
            if (f.size > 0) text.setTextSize(f.size * f.scale);
            else text.setFontScale(f.scale);
            if (f.color != null) text.setColor(f.color);
            actor = text;
        } else {
            actor = new PsdGroup(f, am);
        }
        actor.setName(f.name);
        actor.setBounds(f.x, f.y, f.width, f.height);
        actor.setVisible(f.visible);
        if (!f.touchable) actor.setTouchable(Touchable.disabled);
        return actor;
    }

    private static <T> T asset(AssetManager am, String name, Class<T> type) {
        if (name == null) throw new IllegalArgumentException("layout image without src or color");
        if (am == FileManage.getAssetManager()) return FileManage.get(name, type);
        if (!am.isLoaded(name, type)) {
            am.load(name, type);
            am.finishLoadingAsset(name);
        }
        return am.get(name, type);
    }

    /** Builds the layout of a page, dialog or widget object and binds its @PsdAn members. */
    public static PsdGroup reflect(Object page) {
        return PsdAdapter.reflect(page);
    }

    /** Parameters of this node; null when it has none. */
    public List<Param> getParams() {
        return folder == null || folder.params.isEmpty() ? null : folder.params;
    }

    /** The layout node this group was built from (null for an empty group). */
    public Folder getPsdFolder() {
        return folder;
    }

    /** Every actor below this group (depth first, in draw order) that the filter accepts. */
    @SuppressWarnings("unchecked")
    public <T extends Actor> List<T> filter(Filter<T> filter) {
        List<T> result = new ArrayList<T>();
        collect(this, filter, result);
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Actor> void collect(Group group, Filter<T> filter, List<T> result) {
        for (Actor child : group.getChildren()) {
            try {
                if (filter.accept((T) child)) result.add((T) child);
            } catch (ClassCastException e) {
                // an actor of another kind than the filter takes: not chosen
            }
            if (child instanceof Group) collect((Group) child, filter, result);
        }
    }
}
