/*
 * Turns a layout JSON file into a tree of Folder nodes under a root sized to the canvas, and tells
 * the AssetManager which textures and fonts that tree needs. The Loader parses a file once in
 * getDependencies, keeps the result in a field, and hands it back from load. Because AssetManager
 * calls getDependencies before load for the same file, that cached parse is normally reused
 * instead of reading the file twice.
 */
package psd;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * A loaded layout file (an AssetManager asset): canvas size and the root {@link Folder}.
 * Format: {"width":1280,"height":720,"imageDir":"images/","children":[node...]}.
 */
public class PsdFile {
    public final String path;
    public final float width, height;
    public final String imageDir;
    public final Folder root;

    public PsdFile(String path, FileHandle file) {
        this.path = path;
        // The top-level object is also the root node, so its "children" array becomes the root's
        // children.
        JsonValue json = new JsonReader().parse(file);
        width = json.getFloat("width", 0);
        height = json.getFloat("height", 0);
        imageDir = json.getString("imageDir", "images/");
        root = Folder.parse(json, imageDir);
        // The root is forced to be a group at the origin with the canvas size, whatever the
        // top-level object says. Folder.parse reads "w" and "h", not "width" and "height", so
        // without this the root could be 0x0.
        root.type = Folder.GROUP;
        root.width = width;
        root.height = height;
        root.x = 0;
        root.y = 0;
    }

    /** Texture and font files the layout shows. */
    public List<String> getTextures() {
        // Each call walks the whole tree and fills both lists but returns one. collect skips
        // duplicates, so an image used twice is listed once.
        List<String> t = new ArrayList<String>(), f = new ArrayList<String>();
        root.collect(t, f);
        return t;
    }

    public List<String> getFonts() {
        List<String> t = new ArrayList<String>(), f = new ArrayList<String>();
        root.collect(t, f);
        return f;
    }

    /** Loads a layout with its textures and fonts as dependencies, so a loading bar covers them. */
    public static class Loader extends SynchronousAssetLoader<PsdFile, Loader.Parameters> {
        public static class Parameters extends AssetLoaderParameters<PsdFile> {
        }

        private PsdFile parsed;

        public Loader(FileHandleResolver resolver) {
            super(resolver);
        }

        @Override
        public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, Parameters parameter) {
            parsed = new PsdFile(fileName, file);
            Array<AssetDescriptor> deps = new Array<AssetDescriptor>();
            for (String t : parsed.getTextures()) deps.add(new AssetDescriptor<Texture>(t, Texture.class));
            for (String f : parsed.getFonts()) deps.add(new AssetDescriptor<BitmapFont>(f, BitmapFont.class));
            return deps;
        }

        @Override
        public PsdFile load(AssetManager manager, String fileName, FileHandle file, Parameters parameter) {
            // The path check matters when the cached parse belongs to another file, for example
            // when another layout's getDependencies ran in between. The file is then parsed again,
            // and the field is cleared so the tree is not kept.
            PsdFile result = parsed != null && parsed.path.equals(fileName) ? parsed : new PsdFile(fileName, file);
            parsed = null;
            return result;
        }
    }
}
