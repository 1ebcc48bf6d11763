/*
 * Unlike Android's holders, lockCanvas never gives null here, setFixedSize swaps the bitmap at
 * once with no callback, and getSurface gives null.
 */
package com.obvara.lwpdonate.android3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Stand-in for the phone's wallpaper surface, which Robolectric lacks. lockCanvas hands out a
 * Canvas over a Bitmap of the size it is given, and unlockCanvasAndPost counts the posted frames.
 * Its other members do nothing.
 */
public class BitmapSurfaceHolder implements SurfaceHolder {
    private volatile Bitmap bitmap;
    private volatile int posted;

    public BitmapSurfaceHolder(int width, int height) {
        setFixedSize(width, height);
    }

    /** What the surface shows. Read it while holding this holder, which the painting draws under. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getPosted() {
        return posted;
    }

    /** A new surface of the given size, as a size change gives. */
    public void setFixedSize(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public Canvas lockCanvas() {
        return new Canvas(bitmap);
    }

    public Canvas lockCanvas(Rect dirty) {
        return lockCanvas();
    }

    public void unlockCanvasAndPost(Canvas canvas) {
        posted++;
    }

    public Rect getSurfaceFrame() {
        return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public void addCallback(Callback callback) {
    }

    public void removeCallback(Callback callback) {
    }

    public boolean isCreating() {
        return false;
    }

    public void setType(int type) {
    }

    public void setSizeFromLayout() {
    }

    public void setFormat(int format) {
    }

    public void setKeepScreenOn(boolean screenOn) {
    }

    public Surface getSurface() {
        return null;
    }
}
