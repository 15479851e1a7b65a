package psd.lg0311.utils;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.io.InputStream;

/**
 * The file handle that image assets are read through. It keeps the image code the game sets
 * ({@link #setDecryptCode(String)}); the shipped images are plain files, so reading hands on to
 * the wrapped handle unchanged (this class decodes nothing).
 */
public class DecryptFileHandle extends FileHandle {
    private static String decryptCode;

    private final FileHandle file;

    public DecryptFileHandle(FileHandle file) {
        super(file.path(), file.type());
        this.file = file;
    }

    public static void setDecryptCode(String code) {
        decryptCode = code;
    }

    public static String getDecryptCode() {
        return decryptCode;
    }

    @Override
    public InputStream read() {
        return file.read();
    }

    @Override
    public long length() {
        return file.length();
    }

    @Override
    public boolean exists() {
        return file.exists();
    }

    @Override
    public File file() {
        return file.file();
    }

    @Override
    public FileHandle parent() {
        return file.parent();
    }

    @Override
    public FileHandle sibling(String name) {
        return file.sibling(name);
    }

    @Override
    public FileHandle child(String name) {
        return file.child(name);
    }
}
