/*
 * Runs a background thread that plays a looped animation of drawable frames onto a SurfaceHolder's
 * canvas, scaled through one shared Matrix. The constructor leaves the thread paused, so after
 * start() it draws one frame and then parks on its own monitor unless resumed first.
 * resumePainting, pausePainting and stopPainting flip the wait and run flags and notify to steer
 * the loop. android3setSurfaceSize rebuilds the matrix under the same surfaceHolder lock the
 * drawing step holds, and its notify lets a paused thread redraw with the new matrix.
 */
package com.obvara.lwpdonate.android3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

public class LWPPainting extends Thread {
    /**
     * Loop condition of run(); set true when the thread starts and cleared by stopPainting.
     */
    private boolean run;
    private SurfaceHolder surfaceHolder;
    private Context context;
    /**
     * When true, the thread parks on its own monitor after each frame it draws.
     */
    private boolean wait;

    /**
     * Touches have no effect on the animation.
     */
    public void doTouchEvent(MotionEvent event) {
    }

    /**
     * Transform applied to every frame: a scale computed once in run(), preceded by a rotation
     * when android3setSurfaceSize sees a landscape surface. Both writers and the draw that reads
     * it hold the surfaceHolder lock.
     */
    Matrix matrix=new Matrix();
    /**
     * These start as an identity scale with pivot 0, so android3setSurfaceSize can run before
     * run() computes them; run() then adds its scale on top of whatever rotation is already set.
     */
    float scaleWidth = 1;
    float scaleHeight = 1;
    float pivotX = 0;

    /**
     * Only stores references; no bitmaps are decoded until run(), so construction does no work on
     * the caller's thread.
     */
    public LWPPainting(SurfaceHolder surfaceHolder, Context context, int defaultId) {
        this.surfaceHolder = surfaceHolder;
        this.context = context;

        wait = true;
    }

    /**
     * Takes effect when the loop next checks wait, after the frame in progress; the notify wakes a
     * parked thread, which draws one more frame and parks again.
     */
    public void pausePainting() {
        wait = true;
        synchronized (this) {
            notify();
        }
    }

    /**
     * Clearing wait before notifying means the woken thread does not park after its next frame, so
     * frames flow continuously until paused or stopped.
     */
    public void resumePainting() {
        wait = false;
        synchronized (this) {
            notify();
        }
    }

    /**
     * The loop checks run only at the top of each pass, so the thread finishes the current frame
     * before exiting. The notify releases a paused thread, which would otherwise never see the
     * flag. Calling this before start() has no lasting effect, because run() sets the flag to
     * true. Clearing wait keeps a thread that is still drawing from parking after its frame.
     */
    public void stopPainting() {
        run = false;
        wait = false;
        synchronized (this) {
            notify();
        }
    }

    public void run() {
        // The setup below runs once per thread: the display size read now fixes the scale for the
        // thread's whole life, even if the display later rotates.
        run = true;
        Paint paint=new Paint();
        Resources resources=context.getResources();
        // This bitmap is never drawn; only its width and height are used to fit the frames, and
        // the same scale is applied to every frame, so a frame of another size would get a
        // different fit.
        Bitmap bg= BitmapFactory.decodeResource(resources, R.drawable.android30000);
        Display dis=((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int w = dis.getWidth();
        int h = dis.getHeight();
        synchronized (surfaceHolder) {
            // Example for a 480x800 display: aspectRatio = 800/480 ≈ 1.667, divided by 1.4375
            // gives ≈ 1.159, so scaleWidth is (480 / bg width) × 1.159 and the frame is about 16%
            // wider than the screen; pivotX = 480 − (480/1.159)/1.5 = 480 − 414/1.5 = 204. When
            // h/w is exactly 1.4375 the factor is 1 and the width fits exactly.
            float aspectRatio = (float) h / w;
            scaleWidth = (float) w / bg.getWidth();
            aspectRatio /= 1.4375f;
            scaleWidth *=aspectRatio;
            // Height is fitted exactly, with no extra factor.
            scaleHeight = (float) h/bg.getHeight();
            pivotX=w-((w / aspectRatio)/1.5f);
            // Scaling about (pivotX, 0) keeps that point and the top edge fixed, so a frame wider
            // than the screen overflows on both sides of pivotX rather than only to the right.
            // preScale multiplies onto the current matrix, so an earlier rotation is kept.
            matrix.preScale(scaleWidth, scaleHeight,pivotX,0);
        }
        // frameMillis is the minimum gap in milliseconds between drawn frames, which caps the
        // animation near 20 frames per second. index is incremented before use, so the first
        // pass draws imageList[1] and index 0 appears only after the first wrap. A systemTime of
        // 0 lets the first frame draw without sleeping.
        int index=0,frameMillis=50;
        long systemTime = 0L;
    	int[] imageList = { R.drawable.android30001,
R.drawable.android30002,
R.drawable.android30003,
R.drawable.android30004,
R.drawable.android30005,
R.drawable.android30006,
R.drawable.android30007,
R.drawable.android30008,
R.drawable.android30009,
R.drawable.android30010,
R.drawable.android30011,
R.drawable.android30012,
R.drawable.android30013,
R.drawable.android30014,
R.drawable.android30015,
R.drawable.android30016,
R.drawable.android30017,
R.drawable.android30018,
R.drawable.android30019,
R.drawable.android30020,
R.drawable.android30021,
R.drawable.android30022,
R.drawable.android30023,
R.drawable.android30024,
R.drawable.android30025,
R.drawable.android30026,
R.drawable.android30027,
R.drawable.android30028,
R.drawable.android30029,
R.drawable.android30030,
R.drawable.android30031,
R.drawable.android30032,
R.drawable.android30033,
R.drawable.android30034,
R.drawable.android30035,
R.drawable.android30036,
R.drawable.android30037,
R.drawable.android30038,
R.drawable.android30039,
R.drawable.android30040,
R.drawable.android30041,
R.drawable.android30042,
R.drawable.android30043,
R.drawable.android30044,
R.drawable.android30045,
R.drawable.android30046,
R.drawable.android30047,
R.drawable.android30048,
R.drawable.android30049,
R.drawable.android30050,
R.drawable.android30051,
R.drawable.android30052,
R.drawable.android30053,
R.drawable.android30054,
R.drawable.android30055,
R.drawable.android30056,
R.drawable.android30057,
R.drawable.android30058,
R.drawable.android30059,
R.drawable.android30060,
R.drawable.android30061,
R.drawable.android30062,
R.drawable.android30063,
R.drawable.android30064,
R.drawable.android30065,
R.drawable.android30066,
R.drawable.android30067,
R.drawable.android30068,
R.drawable.android30069,
R.drawable.android30070,
R.drawable.android30071,
R.drawable.android30072,
R.drawable.android30073,
R.drawable.android30074,
R.drawable.android30075,
R.drawable.android30076,
R.drawable.android30077,
R.drawable.android30078,
R.drawable.android30079,
R.drawable.android30080,
R.drawable.android30081,
R.drawable.android30082,
R.drawable.android30083,
R.drawable.android30084,
R.drawable.android30085,
R.drawable.android30086,
R.drawable.android30087,
R.drawable.android30088,
R.drawable.android30089,
R.drawable.android30090,
R.drawable.android30091,
R.drawable.android30092,
R.drawable.android30093,
R.drawable.android30094,
R.drawable.android30095,
R.drawable.android30096,
R.drawable.android30097,
R.drawable.android30098,
R.drawable.android30099,
R.drawable.android30100,
R.drawable.android30101,
R.drawable.android30102,
R.drawable.android30103,
R.drawable.android30104,
R.drawable.android30105,
R.drawable.android30106,
R.drawable.android30107,
R.drawable.android30108,
R.drawable.android30109,
R.drawable.android30110,
R.drawable.android30111,
R.drawable.android30112,
R.drawable.android30113,
R.drawable.android30114,
R.drawable.android30115,
R.drawable.android30116,
R.drawable.android30117,
R.drawable.android30118,
R.drawable.android30119,
R.drawable.android30120,
R.drawable.android30121,
R.drawable.android30122,
R.drawable.android30123,
R.drawable.android30124,
R.drawable.android30125,
R.drawable.android30126,
R.drawable.android30127,
R.drawable.android30128,
R.drawable.android30129,
R.drawable.android30130,
R.drawable.android30131,
R.drawable.android30132,
R.drawable.android30133,
R.drawable.android30134,
R.drawable.android30135,
R.drawable.android30136,
R.drawable.android30137,
R.drawable.android30138,
R.drawable.android30139,
R.drawable.android30140,
R.drawable.android30141,
R.drawable.android30142,
R.drawable.android30143,
R.drawable.android30144,
R.drawable.android30145,
R.drawable.android30146,
R.drawable.android30147,
R.drawable.android30148,
R.drawable.android30149,
R.drawable.android30150,
R.drawable.android30151,
R.drawable.android30152,
R.drawable.android30153,
R.drawable.android30154,
R.drawable.android30155,
R.drawable.android30156,
R.drawable.android30157,
R.drawable.android30158,
R.drawable.android30159,
R.drawable.android30160,
R.drawable.android30161,
R.drawable.android30162,
R.drawable.android30163,
R.drawable.android30164,
R.drawable.android30165,
R.drawable.android30166,
R.drawable.android30167,
R.drawable.android30168,
R.drawable.android30169,
R.drawable.android30170,
R.drawable.android30171,
R.drawable.android30172,
R.drawable.android30173,
R.drawable.android30174,
R.drawable.android30175,
R.drawable.android30176,
R.drawable.android30177,
R.drawable.android30178,
R.drawable.android30179,
R.drawable.android30180,
R.drawable.android30181,
R.drawable.android30182,
R.drawable.android30183,
R.drawable.android30184,
R.drawable.android30185,
R.drawable.android30186,
R.drawable.android30187,
R.drawable.android30188,
R.drawable.android30189,
R.drawable.android30190,
R.drawable.android30191,
R.drawable.android30192,
R.drawable.android30193,
R.drawable.android30194,
R.drawable.android30195,
R.drawable.android30196,
R.drawable.android30197,
R.drawable.android30198,
R.drawable.android30199,
R.drawable.android30200,
R.drawable.android30201,
R.drawable.android30202,
R.drawable.android30203,
R.drawable.android30204,
R.drawable.android30205,
R.drawable.android30206,
R.drawable.android30207,
R.drawable.android30208,
R.drawable.android30209,
R.drawable.android30210,
R.drawable.android30211,
R.drawable.android30212,
R.drawable.android30213,
R.drawable.android30214,
R.drawable.android30215,
R.drawable.android30216,
R.drawable.android30217,
R.drawable.android30218,
R.drawable.android30219,
R.drawable.android30220,
R.drawable.android30221,
R.drawable.android30222,
R.drawable.android30223,
R.drawable.android30224,
R.drawable.android30225,
R.drawable.android30226,
R.drawable.android30227,
R.drawable.android30228,
R.drawable.android30229,
R.drawable.android30230,
R.drawable.android30231,
R.drawable.android30232,
R.drawable.android30233,
R.drawable.android30234,
R.drawable.android30235,
R.drawable.android30236,
R.drawable.android30237,
R.drawable.android30238,
R.drawable.android30239,
R.drawable.android30240,
R.drawable.android30241,
R.drawable.android30242,
R.drawable.android30243,
R.drawable.android30244,
R.drawable.android30245,
R.drawable.android30246,
R.drawable.android30247,
R.drawable.android30248,
R.drawable.android30249,
R.drawable.android30250,
R.drawable.android30251,
R.drawable.android30252,
R.drawable.android30253,
R.drawable.android30254,
R.drawable.android30255,
R.drawable.android30256,
R.drawable.android30257,
R.drawable.android30258,
R.drawable.android30259,
R.drawable.android30260,
R.drawable.android30261,
R.drawable.android30262,
R.drawable.android30263,
R.drawable.android30264,
R.drawable.android30265,
R.drawable.android30266,
R.drawable.android30267,
R.drawable.android30268,
R.drawable.android30269,
R.drawable.android30270,
R.drawable.android30271,
R.drawable.android30272,
R.drawable.android30273,
R.drawable.android30274,
R.drawable.android30275,
R.drawable.android30276,
R.drawable.android30277,
R.drawable.android30278,
R.drawable.android30279,
R.drawable.android30280,
R.drawable.android30281,
R.drawable.android30282,
R.drawable.android30283,
R.drawable.android30284,
R.drawable.android30285,
R.drawable.android30286,
R.drawable.android30287,
R.drawable.android30288,
R.drawable.android30289,
R.drawable.android30290,
R.drawable.android30291,
R.drawable.android30292,
R.drawable.android30293,
R.drawable.android30294,
R.drawable.android30295,
R.drawable.android30296,
R.drawable.android30297,
R.drawable.android30298,
R.drawable.android30299,
R.drawable.android30300,
R.drawable.android30301,
R.drawable.android30302,
R.drawable.android30303,
R.drawable.android30304,
R.drawable.android30305,
R.drawable.android30306,
R.drawable.android30307,
R.drawable.android30308,
R.drawable.android30309,
R.drawable.android30310,
R.drawable.android30311,
R.drawable.android30312,
R.drawable.android30313,
R.drawable.android30314,
R.drawable.android30315,
R.drawable.android30316,
R.drawable.android30317,
R.drawable.android30318,
R.drawable.android30319,
R.drawable.android30320,
R.drawable.android30321,
R.drawable.android30322,
R.drawable.android30323,
R.drawable.android30324,
R.drawable.android30325,
R.drawable.android30326,
R.drawable.android30327,
R.drawable.android30328,
R.drawable.android30329,
R.drawable.android30330,
R.drawable.android30331,
R.drawable.android30332,
R.drawable.android30333,
R.drawable.android30334,
R.drawable.android30335,
R.drawable.android30336,
R.drawable.android30337,
R.drawable.android30338,
R.drawable.android30339,
R.drawable.android30340,
R.drawable.android30341,
R.drawable.android30342,
R.drawable.android30343,
R.drawable.android30344,
R.drawable.android30345,
R.drawable.android30346,
R.drawable.android30347,
R.drawable.android30348,
R.drawable.android30349,
R.drawable.android30350,
R.drawable.android30351,
R.drawable.android30352,
R.drawable.android30353,
R.drawable.android30354,
R.drawable.android30355,
R.drawable.android30356,
R.drawable.android30357,
R.drawable.android30358,
R.drawable.android30359,
R.drawable.android30360,
R.drawable.android30361,
R.drawable.android30362,
R.drawable.android30363,
R.drawable.android30364,
R.drawable.android30365,
R.drawable.android30366,
R.drawable.android30367,
R.drawable.android30368,
R.drawable.android30369,
R.drawable.android30370,
R.drawable.android30371,
R.drawable.android30372,
R.drawable.android30373,
R.drawable.android30374,
R.drawable.android30375,
R.drawable.android30376,
R.drawable.android30377,
R.drawable.android30378,
R.drawable.android30379,
R.drawable.android30380,
R.drawable.android30381,
R.drawable.android30382,
R.drawable.android30383,
R.drawable.android30384,
R.drawable.android30385,
R.drawable.android30386,
R.drawable.android30387,
R.drawable.android30388,
R.drawable.android30389,
R.drawable.android30390,
R.drawable.android30391,
R.drawable.android30392,
R.drawable.android30393,
R.drawable.android30394,
R.drawable.android30395,
R.drawable.android30396,
R.drawable.android30397,
R.drawable.android30398,
R.drawable.android30399,
R.drawable.android30400,
R.drawable.android30401,
R.drawable.android30402,
R.drawable.android30403,
R.drawable.android30404,
R.drawable.android30405,
R.drawable.android30406,
R.drawable.android30407,
R.drawable.android30408,
R.drawable.android30409,
R.drawable.android30410,
R.drawable.android30411,
R.drawable.android30412,
R.drawable.android30413,
R.drawable.android30414,
R.drawable.android30415,
R.drawable.android30416,
R.drawable.android30417,
R.drawable.android30418,
R.drawable.android30419,
R.drawable.android30420,
R.drawable.android30421,
R.drawable.android30422,
R.drawable.android30423,
R.drawable.android30424,
R.drawable.android30425,
R.drawable.android30426,
R.drawable.android30427,
R.drawable.android30428,
R.drawable.android30429,
R.drawable.android30430,
R.drawable.android30431,
R.drawable.android30432,
R.drawable.android30433,
R.drawable.android30434,
R.drawable.android30435,
R.drawable.android30436,
R.drawable.android30437,
R.drawable.android30438,
R.drawable.android30439,
R.drawable.android30440,
R.drawable.android30441,
R.drawable.android30442,
R.drawable.android30443,
R.drawable.android30444,
R.drawable.android30445,
R.drawable.android30446,
R.drawable.android30447,
R.drawable.android30448,
R.drawable.android30449,
R.drawable.android30450,
R.drawable.android30451,
R.drawable.android30452,
R.drawable.android30453,
R.drawable.android30454,
R.drawable.android30455,
R.drawable.android30456,
R.drawable.android30457,
R.drawable.android30458,
R.drawable.android30459,
R.drawable.android30460,
R.drawable.android30461
};
        Canvas c = null;
        while (run) {
            try {
                
                index++;
                // lockCanvas(null) asks for the whole surface; it can return null when the surface
                // is not ready, and then the frame is decoded and timed but not drawn or posted.
                c=surfaceHolder.lockCanvas(null);
                synchronized (surfaceHolder) {
                    // Wraps after all 461 entries, so one full cycle at the 50 ms minimum gap
                    // takes at least about 23 seconds.
                    if(index>=imageList.length) 
                    { 
                        index=0;
                    }
                    // A new Bitmap is decoded from resources on every pass and none is kept
                    // between frames, so decoding is paid each frame and counts toward the gap
                    // below.
                    Bitmap frame=BitmapFactory.decodeResource(resources, imageList[index]);                    
                    // The gap runs from the end of the previous draw, so decode time is included:
                    // if 30 ms have passed, the thread sleeps 20 ms; after 50 ms or more, or after
                    // being parked, it does not sleep.
                    long time = System.currentTimeMillis() - systemTime;
                    if ( time < frameMillis ) 
                    {
                            try { 
                            	// The sleep holds the locked canvas and the surfaceHolder monitor,
                            	// so android3setSurfaceSize blocks until this frame is drawn. An
                            	// interrupt only cuts the sleep short.
                            	sleep(frameMillis - time); 
                            } catch (InterruptedException e) {
                            }
                    }
                    if (c != null) {
                        // The matrix cannot change mid-draw, because its writers need the
                        // surfaceHolder lock held here.
                        c.drawBitmap(frame, matrix, paint);
                    }
		    // Stamped before the canvas is posted, so posting and any parking also count toward
		    // the next gap.
		    systemTime = System.currentTimeMillis();
                }
            } finally {
                // In finally so the canvas is posted and released even if decoding or drawing
                // throws, which would otherwise leave the surface locked.
                if (c != null) {
                    surfaceHolder.unlockCanvasAndPost(c);
                }
            }
            // wait is checked under this thread's own monitor, the one every notify here uses. Any
            // exception from wait(), including an interrupt, just resumes the loop.
            synchronized (this) {
                if (wait) {
                    try {
                        wait();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * A landscape surface (width greater than height) gets a −90° rotation so the portrait-fitted
     * frames lie across it. setRotate replaces the whole matrix, so the scale from run() must be
     * reapplied; without that preScale the frames would be drawn unscaled.
     */
    public void android3setSurfaceSize(int width, int height) {
        synchronized (surfaceHolder) {
            if(width>height)
            {
                // Rotating −90° about (height/2, height/2) maps (x, y) to (y, height − x); on an
                // 800x480 surface, pivot (240, 240) sends a 480-wide, 800-tall image to x 0..800,
                // y 0..480, filling the surface with no extra translation.
                matrix.setRotate(-90,height/2,height/2);
                matrix.preScale(scaleWidth, scaleHeight,pivotX,0);
            }
            else
            {
                // setRotate(0) resets the matrix to identity, dropping any rotation left from an
                // earlier landscape call.
                matrix.setRotate(0);
                matrix.preScale(scaleWidth, scaleHeight,pivotX,0);
            }
        }
        // Wakes a paused thread so it draws one frame with the new matrix, then parks again while
        // wait stays true.
        synchronized (this) {
            notify();
        }
    }
}
