/*
 * Ties the wallpaper engine's callbacks to one painting thread. onCreate builds the thread and
 * onSurfaceCreated starts it. Size, touch and visibility changes are forwarded to it, and
 * onSurfaceDestroyed ends it. The painting field is set only in onCreate, so every other callback
 * relies on onCreate having run first.
 */
package com.obvara.lwpdonate.android3;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The live wallpaper that the system starts. Its engine runs one LWPPainting on the surface that
 * the system hands it, and passes the surface and visibility changes on to that thread.
 */
public class LWPService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new LWPEngine();
    }

    class LWPEngine extends Engine {
        private LWPPainting painting;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // The thread is only constructed here, so it draws nothing until onSurfaceCreated
            // calls start.
            painting = new LWPPainting(surfaceHolder, LWPService.this, R.drawable.android30000);
            // Without this the system delivers no touches, and onTouchEvent below would never run.
            setTouchEventsEnabled(true);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            painting.doTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                painting.resumePainting();
            } else {
                painting.pausePainting();
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // A thread can be started only once, so this engine supports a single onSurfaceCreated
            // for its life.
            painting.start();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            painting.android3setSurfaceSize(width, height);
        }

        /**
         * The thread may still be drawing on the surface, so it is stopped and joined before the
         * surface goes away. An interrupted join is tried again.
         */
        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            boolean retry = true;
            // This is signalled before the join so that the thread's loop can end; joining first
            // could block this callback for good.
            painting.stopPainting();
            while (retry) {
                try {
                    painting.join();
                    retry = false;
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
