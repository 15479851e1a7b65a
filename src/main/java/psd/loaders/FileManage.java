package psd.loaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

import psd.Folder;
import psd.PsdFile;
import psd.lg0311.utils.DecryptFileHandle;

/**
 * The one AssetManager of the UI. Layouts load as {@link PsdFile} with their textures and fonts;
 * {@link #load(Runnable)} queues work that runs (on the render thread) when the manager reaches it,
 * so {@code getAssetManager().update()/getProgress()} cover both.
 */
public class FileManage {
    private static AssetManager assetManager;
    private static final Map<String, Runnable> runnables = new HashMap<String, Runnable>();
    private static int runnableCount;

    /** Marker asset of a queued runnable. */
    public static class Task {
        private Task() {
        }
    }

    private static final FileHandleResolver RESOLVER = new FileHandleResolver() {
        @Override
        public FileHandle resolve(String fileName) {
            FileHandle file = Gdx.files.internal(fileName);
            return fileName.endsWith(".png") || fileName.endsWith(".jpg") ? new DecryptFileHandle(file) : file;
        }
    };

    public static synchronized AssetManager getAssetManager() {
        if (assetManager == null) {
            assetManager = new AssetManager(RESOLVER);
            assetManager.setLoader(PsdFile.class, new PsdFile.Loader(RESOLVER));
            assetManager.setLoader(Task.class, new SynchronousAssetLoader<Task, AssetLoaderParameters<Task>>(RESOLVER) {
                @Override
                public Task load(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<Task> parameter) {
                    Runnable runnable;
                    synchronized (runnables) {
                        runnable = runnables.remove(fileName);
                    }
                    if (runnable != null) runnable.run();
                    return new Task();
                }

                @Override
                public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters<Task> parameter) {
                    return null;
                }
            });
            // Colour shapes of layouts: "colors/RRGGBBAA.color" is a 1x1 texture of that colour.
            assetManager.setLoader(Texture.class, Folder.COLOR_SUFFIX, new SynchronousAssetLoader<Texture, AssetLoaderParameters<Texture>>(RESOLVER) {
                @Override
                public Texture load(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<Texture> parameter) {
                    String hex = fileName.substring(fileName.lastIndexOf('/') + 1, fileName.length() - Folder.COLOR_SUFFIX.length());
                    Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
                    pixmap.setColor(Color.valueOf(hex));
                    pixmap.fill();
                    // managed: rebuilt from the pixmap when the GL context is lost
                    return new Texture(new PixmapTextureData(pixmap, null, false, false, true));
                }

                @Override
                public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters<Texture> parameter) {
                    return null;
                }
            });
        }
        return assetManager;
    }

    /** The asset, loaded now if it is not loaded yet (queued assets before it load too). */
    public static <T> T get(String path, Class<T> type) {
        AssetManager am = getAssetManager();
        if (!am.isLoaded(path, type)) {
            if (!am.contains(path)) am.load(path, type);
            am.finishLoadingAsset(path);
        }
        return am.get(path, type);
    }

    /** Queues a layout (with its textures and fonts). */
    public static void loadPsdResource(String jsonPath) {
        getAssetManager().load(jsonPath, PsdFile.class);
    }

    /** Queues a runnable: it runs when the manager's update() reaches it, counted in getProgress(). */
    public static void load(Runnable runnable) {
        String name;
        synchronized (runnables) {
            name = "runnable/" + (runnableCount++) + ".task";
            runnables.put(name, runnable);
        }
        getAssetManager().load(name, Task.class);
    }

    public static FileHandle file(String path) {
        return Gdx.files.internal(path);
    }

    /** Releases everything. */
    public static synchronized void clear() {
        if (assetManager != null) {
            assetManager.clear();
        }
        synchronized (runnables) {
            runnables.clear();
        }
    }
}
