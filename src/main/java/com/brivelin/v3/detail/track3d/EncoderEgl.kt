/*
 * Sets up EGL so OpenGL ES 2 drawing lands in the given Android Surface. The constructor does the
 * steps in a fixed order: it initializes the display, then picks an RGBA 8888 config with a 16-bit
 * depth buffer and the recordable attribute, then creates the context, then the window surface.
 * Any failure releases whatever was already created and rethrows. Callers call makeCurrent on the
 * drawing thread before issuing GL calls, and call release once at the end.
 */
package com.brivelin.v3.detail.track3d

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.view.Surface

internal class EncoderEgl(windowSurface: Surface) {
    /**
     * This may be EGL_NO_DISPLAY; the first check in init rejects that case.
     */
    val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
    /**
     * Both handles start as the NO_ sentinels so that release can skip any object that a failed
     * init never created.
     */
    private var context: EGLContext = EGL14.EGL_NO_CONTEXT
    var surface: EGLSurface = EGL14.EGL_NO_SURFACE
        private set

    init {
        try {
            check(display != EGL14.EGL_NO_DISPLAY)
            // The two arrays receive the EGL major and minor version, which are discarded.
            check(EGL14.eglInitialize(display, IntArray(2), 0, IntArray(2), 0))
            val configs = arrayOfNulls<EGLConfig>(1)
            val numConfigs = IntArray(1)
            // Only one config slot is requested. The check fails if the call fails or nothing
            // matches, and that failure goes to the catch-and-release path.
            check(
                EGL14.eglChooseConfig(
                    display,
                    intArrayOf(
                        EGL14.EGL_RED_SIZE, 8,
                        EGL14.EGL_GREEN_SIZE, 8,
                        EGL14.EGL_BLUE_SIZE, 8,
                        EGL14.EGL_ALPHA_SIZE, 8,
                        EGL14.EGL_DEPTH_SIZE, 16,
                        EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                        RECORDABLE_ATTRIBUTE, 1,
                        EGL14.EGL_NONE
                    ),
                    0,
                    configs,
                    0,
                    configs.size,
                    numConfigs,
                    0
                ) && numConfigs[0] > 0
            )
            val config = checkNotNull(configs[0])
            // Passing EGL_NO_CONTEXT means the context shares nothing. Client version 2 matches
            // the ES2 renderable bit requested in the config.
            context = EGL14.eglCreateContext(
                display,
                config,
                EGL14.EGL_NO_CONTEXT,
                intArrayOf(
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                    EGL14.EGL_NONE
                ),
                0
            )
            check(context != EGL14.EGL_NO_CONTEXT)
            surface = EGL14.eglCreateWindowSurface(
                display,
                config,
                windowSurface,
                intArrayOf(EGL14.EGL_NONE),
                0
            )
            check(surface != EGL14.EGL_NO_SURFACE)
        } catch (error: Throwable) {
            // Cleans up a partly built instance before rethrowing the original error unchanged.
            release()
            throw error
        }
    }

    fun makeCurrent() {
        // The same surface is bound for drawing and reading. Each call also resets the viewport to
        // a fixed 720 by 1280 pixels rather than reading the surface size.
        check(EGL14.eglMakeCurrent(display, surface, surface, context))
        GLES20.glViewport(0, 0, 720, 1280)
    }

    fun release() {
        // Unbinding first ensures the surface and context are no longer current on this thread
        // when they are destroyed.
        EGL14.eglMakeCurrent(
            display,
            EGL14.EGL_NO_SURFACE,
            EGL14.EGL_NO_SURFACE,
            EGL14.EGL_NO_CONTEXT
        )
        if (surface != EGL14.EGL_NO_SURFACE) EGL14.eglDestroySurface(display, surface)
        if (context != EGL14.EGL_NO_CONTEXT) EGL14.eglDestroyContext(display, context)
        EGL14.eglReleaseThread()
        EGL14.eglTerminate(display)
    }

    private companion object {
        const val RECORDABLE_ATTRIBUTE = 0x3142
    }
}
