package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for Cocos2d-x's GL view (org.cocos2dx.lib.Cocos2dxGLSurfaceView), the engine's screen.
 * It draws nothing; the engine's GL thread is played by the main thread: queued events run there
 * in order, after the current work.
 */
public class Cocos2dxGLSurfaceView extends View {

    private static Cocos2dxGLSurfaceView instance;

    private final Handler glThread = new Handler(Looper.getMainLooper());

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        instance = this;
    }

    /** The engine's view, or null before the game's activity made it. */
    public static Cocos2dxGLSurfaceView getInstance() {
        return instance;
    }

    public void queueEvent(Runnable event) {
        glThread.post(event);
    }
}
