/*
 * Supplies an EGL10 where every call reports success and hands back one of three objects made once
 * per instance: a context wrapping handle 1, a display and a surface. Each create or get-current
 * call returns those same instances, so the context or surface a caller created is also the one
 * reported as current.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Test-side replacement for the platform's EGL, which needs native code that Robolectric lacks
 * (test-classes come first on the class path). Every call succeeds; there is no display behind it.
 */
public class EGLImpl implements EGL10 {
    /**
     * Shared by eglCreateContext and eglGetCurrentContext, so both return this one object.
     */
    private final EGLContext context = new EGLContextImpl(1);
    private final EGLDisplay display = new EGLDisplay() {
    };
    private final EGLSurface surface = new EGLSurface() {
    };
    @Override
    public boolean eglChooseConfig(EGLDisplay a0, int[] a1, EGLConfig[] a2, int a3, int[] a4) {
        // In EGL10, a4 is the count of matching configs; it is set to 1 when the caller gives an
        // array, so a config search counts as found. The configs array a2 is left as the caller
        // passed it, and a null or empty a4 is skipped rather than written.
        if (a4 != null && a4.length > 0) a4[0] = 1;
        return true;
    }
    @Override
    public boolean eglCopyBuffers(EGLDisplay a0, EGLSurface a1, Object a2) { return true; }
    @Override
    public EGLContext eglCreateContext(EGLDisplay a0, EGLConfig a1, EGLContext a2, int[] a3) { return context; }
    @Override
    public EGLSurface eglCreatePbufferSurface(EGLDisplay a0, EGLConfig a1, int[] a2) { return surface; }
    @Override
    public EGLSurface eglCreatePixmapSurface(EGLDisplay a0, EGLConfig a1, Object a2, int[] a3) { return surface; }
    @Override
    public EGLSurface eglCreateWindowSurface(EGLDisplay a0, EGLConfig a1, Object a2, int[] a3) { return surface; }
    @Override
    public boolean eglDestroyContext(EGLDisplay a0, EGLContext a1) { return true; }
    @Override
    public boolean eglDestroySurface(EGLDisplay a0, EGLSurface a1) { return true; }
    @Override
    public boolean eglGetConfigAttrib(EGLDisplay a0, EGLConfig a1, int a2, int[] a3) { return true; }
    @Override
    public boolean eglGetConfigs(EGLDisplay a0, EGLConfig[] a1, int a2, int[] a3) { return true; }
    @Override
    public EGLContext eglGetCurrentContext() { return context; }
    @Override
    public EGLDisplay eglGetCurrentDisplay() { return display; }
    @Override
    public EGLSurface eglGetCurrentSurface(int a0) { return surface; }
    @Override
    public EGLDisplay eglGetDisplay(Object a0) { return display; }
    /**
     * Always EGL_SUCCESS, so any error check a caller runs after a call finds nothing to report.
     */
    @Override
    public int eglGetError() { return EGL_SUCCESS; }
    @Override
    public boolean eglInitialize(EGLDisplay a0, int[] a1) { return true; }
    @Override
    public boolean eglMakeCurrent(EGLDisplay a0, EGLSurface a1, EGLSurface a2, EGLContext a3) { return true; }
    @Override
    public boolean eglQueryContext(EGLDisplay a0, EGLContext a1, int a2, int[] a3) { return true; }
    /**
     * Every queried string comes back empty, whatever name a1 asks for.
     */
    @Override
    public String eglQueryString(EGLDisplay a0, int a1) { return ""; }
    @Override
    public boolean eglQuerySurface(EGLDisplay a0, EGLSurface a1, int a2, int[] a3) { return true; }
    @Override
    public boolean eglReleaseThread() { return true; }
    @Override
    public boolean eglSwapBuffers(EGLDisplay a0, EGLSurface a1) { return true; }
    @Override
    public boolean eglTerminate(EGLDisplay a0) { return true; }
    @Override
    public boolean eglWaitGL() { return true; }
    @Override
    public boolean eglWaitNative(int a0, Object a1) { return true; }
}
