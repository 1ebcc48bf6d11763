/*
 * Runs the declared wallpaper service's engine on a bitmap-backed holder and checks, by polling,
 * what the painting thread posts as the surface is shown, hidden, turned and destroyed. Setup
 * creates the engine and surface and waits for the thread to park, and teardown destroys the
 * surface from another thread. The tests watch three things: the holder's posted count, pixels
 * read under the holder's lock, and the thread's state. Each frame's expected colour comes from
 * its drawable.
 */
package com.obvara.lwpdonate.android3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.WindowManager;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The wallpaper service as the manifest declares it, its engine on the stand-in surface. The
 * default display is 320x470, so the fitted frames leave a strip of the surface at its left edge
 * blank.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private WallpaperService.Engine engine;
    private BitmapSurfaceHolder holder;
    private int width;
    private int height;
    /** While set, the surface is unavailable: lockCanvas gives null, as a phone's does. */
    private volatile boolean unavailable;

    @Before
    public void createSurface() throws Exception {
        // The service class is looked up through the manifest's wallpaper service entry, so the
        // test runs whichever service is declared first.
        String name = context.getPackageManager()
                .queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), 0)
                .get(0).serviceInfo.name;
        WallpaperService service = Robolectric.setupService(
                Class.forName(name).asSubclass(WallpaperService.class));
        Display display = ((WindowManager) service.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        // Overriding lockCanvas(Rect) lets anUnavailableSurfaceIsSkippedAndDrawingGoesOn cut the
        // surface off and restore it while the thread runs.
        holder = new BitmapSurfaceHolder(width, height) {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                return unavailable ? null : super.lockCanvas(dirty);
            }
        };
        engine = service.onCreateEngine();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        // Every test starts from the same state: the first frame posted and the painting thread
        // parked.
        awaitParked();
    }

    /** As the system does, on a thread of its own, so that a join that never ends fails the test. */
    @After
    public void destroySurface() throws InterruptedException {
        Thread system = new Thread(() -> engine.onSurfaceDestroyed(holder));
        system.start();
        system.join(30000);
    }

    /**
     * Scans every live thread for the LWPPainting and gives null once it has ended, so callers can
     * check that destruction ended it.
     */
    private static Thread painting() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof LWPPainting) {
                return thread;
            }
        }
        return null;
    }

    /**
     * Polls every 5 ms and fails with "timed out" once 30 s pass, so a frame that never comes
     * fails the test instead of hanging it.
     */
    private static void await(BooleanSupplier event) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!event.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /** The painting thread parks in wait() once it has drawn its frame; its sleep is a timed wait. */
    private static void awaitParked() throws InterruptedException {
        // painting() must still find the thread here, or this throws NullPointerException.
        await(() -> painting().getState() == Thread.State.WAITING);
    }

    private int shown(int x, int y) {
        // Reading pixels under the holder's lock keeps them from being read while a frame is being
        // drawn.
        synchronized (holder) {
            return holder.getBitmap().getPixel(x, y);
        }
    }

    private int frameColour(int frame) {
        // Frame 2 names the drawable android30002. Its top-left pixel stands for the whole frame
        // and is compared with the surface centre.
        int id = context.getResources().getIdentifier(String.format("android3%04d", frame),
                "drawable", context.getPackageName());
        return BitmapFactory.decodeResource(context.getResources(), id).getPixel(0, 0);
    }

    @Test
    public void shownItAnimatesFromFrame2() throws Exception {
        // Right after setup, one frame has been posted and it is frame 2.
        assertEquals(1, holder.getPosted());
        assertEquals(frameColour(2), shown(width / 2, height / 2));
        engine.onVisibilityChanged(true);
        await(() -> holder.getPosted() >= 10);
        await(() -> shown(width / 2, height / 2) != frameColour(2));
    }

    @Test
    public void hiddenItPostsOneMoreFrameThenNoneAndShownGoesOn() throws Exception {
        engine.onVisibilityChanged(false);
        // Hiding takes the count from 1 to exactly 2 before the thread parks.
        await(() -> holder.getPosted() == 2);
        awaitParked();
        engine.onVisibilityChanged(true);
        await(() -> holder.getPosted() >= 6);
        engine.onVisibilityChanged(false);
        awaitParked();
        int posted = holder.getPosted();
        // frame n + 1 is the n-th one posted
        assertEquals(frameColour(posted + 1), shown(width / 2, height / 2));
        // 200 ms with no new post shows that a hidden thread draws nothing.
        Thread.sleep(200);
        assertEquals(posted, holder.getPosted());
        engine.onVisibilityChanged(true);
        await(() -> holder.getPosted() > posted);
    }

    @Test
    public void landscapeTurnsTheFramesMinus90Degrees() throws Exception {
        // A pixel of 0 is fully transparent, that is, untouched by drawing.
        assertEquals(0, shown(5, height / 2));
        assertNotEquals(0, shown(width - 5, height / 2));
        // A new, empty bitmap of landscape size is put in place before the engine is told of the
        // change, so the redraw lands on it.
        holder.setFixedSize(height, width);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, height, width);
        await(() -> holder.getPosted() == 2);
        awaitParked();
        // the blank strip at the left edge turns to the bottom edge
        assertEquals(0, shown(height / 2, width - 5));
        // Two frames have been posted, so by the rule above the second is frame 3, now seen at the
        // top edge.
        assertEquals(frameColour(3), shown(height / 2, 5));
    }

    @Test
    public void hiddenThenDestroyedEndsThePaintingThread() throws Exception {
        engine.onVisibilityChanged(true);
        await(() -> holder.getPosted() >= 3);
        engine.onVisibilityChanged(false);
        assertNotNull(painting());
        // This is called directly so the test waits, up to 30 s, for the destroying thread before
        // painting() is checked.
        destroySurface();
        assertNull(painting());
    }

    @Test
    public void anUnavailableSurfaceIsSkippedAndDrawingGoesOn() throws Exception {
        unavailable = true;
        engine.onVisibilityChanged(true);
        // For 200 ms every lockCanvas gives null; the thread must survive that and post again once
        // the surface returns.
        Thread.sleep(200);
        assertNotNull(painting());
        unavailable = false;
        await(() -> holder.getPosted() >= 3);
    }
}
