package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Test-side replacement for the platform's EGL context, which needs native code that Robolectric
 * lacks. There is no GL behind it.
 */
public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long handle) {
        mEGLContext = handle;
    }

    @Override
    public GL getGL() {
        return null;
    }
}
