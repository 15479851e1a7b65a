package psd.reflect;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import psd.Folder;

/** An image node of a layout. */
public class PsdImage extends Image {
    /** The picture a layout image shows: textureName is its AssetManager file name. */
    public static class Pic {
        public final String textureName;
        public final Folder folder;

        Pic(Folder folder) {
            this.folder = folder;
            this.textureName = folder.textureName;
        }
    }

    private final Pic pic;

    PsdImage(Folder folder, Texture texture) {
        super(texture);
        pic = new Pic(folder);
    }

    public Pic getPsdPic() {
        return pic;
    }
}
