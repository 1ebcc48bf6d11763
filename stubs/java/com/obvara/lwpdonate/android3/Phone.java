/*
 * Walks the app as a phone user would, in one test. It starts the launcher activity and saves its
 * screen. It then runs the wallpaper engine on a bitmap holder through portrait, landscape, hiding
 * and destruction. Last, it opens the settings activity named in the wallpaper's metadata and
 * prints what that started.
 */
package com.obvara.lwpdonate.android3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import java.io.FileOutputStream;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Stand-in for the phone: its launcher, its live wallpaper picker and the picker's Settings
 * button, on a 480x800 display. Run with mvn test -Dtest=Phone; it prints a line a step and saves
 * what is shown under target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    private final Context context = RuntimeEnvironment.getApplication();

    private static String save(Bitmap bitmap, String name) throws IOException {
        String path = "target/" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return path;
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static boolean paintingAlive() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof LWPPainting) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void run() throws Exception {
        PackageManager pm = context.getPackageManager();

        // the launcher's icon
        Intent launch = pm.getLaunchIntentForPackage(context.getPackageName());
        Activity launched = start(launch);
        View screen = launched.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        System.out.println("launcher: started " + launch.getComponent().getClassName()
                + ", saved " + save(shot, "launcher"));

        // the live wallpaper picker
        ResolveInfo found = pm.queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
        WallpaperService service = Robolectric.setupService(
                Class.forName(found.serviceInfo.name).asSubclass(WallpaperService.class));
        Display display = ((WindowManager) service.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        BitmapSurfaceHolder holder = new BitmapSurfaceHolder(width, height);
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        engine.onVisibilityChanged(true);
        // Fixed sleeps, not waits on the thread, set how many frames get posted, so the printed
        // count can differ between runs.
        Thread.sleep(1000);
        String portrait;
        synchronized (holder) {
            portrait = save(holder.getBitmap(), "wallpaper-portrait");
        }
        System.out.println("wallpaper: " + found.serviceInfo.name + " shown at " + width + "x"
                + height + ", posted " + holder.getPosted() + " frames in about a second, saved "
                + portrait);
        holder.setFixedSize(height, width);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, height, width);
        Thread.sleep(300);
        String landscape;
        synchronized (holder) {
            landscape = save(holder.getBitmap(), "wallpaper-landscape");
        }
        System.out.println("wallpaper: turned to " + height + "x" + width + ", saved " + landscape);
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(holder);
        System.out.println("wallpaper: hidden, surface destroyed, painting thread ended: "
                + !paintingAlive());

        // the picker's Settings button
        String settings = new WallpaperInfo(context, found).getSettingsActivity();
        Activity opened = start(new Intent().setClassName(context, settings));
        System.out.println("settings: " + settings + " started "
                + shadowOf(opened).getNextStartedActivity().getComponent().getClassName()
                + (opened.isFinishing() ? " and finished" : ""));
    }
}
