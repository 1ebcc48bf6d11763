/*
 * Checks the screens the manifest wires together by starting each activity under Robolectric and
 * inspecting what it shows or starts next. The launcher and settings activities are found through
 * the launcher intent and the wallpaper's settings entry, so these tests follow the manifest
 * rather than fixed class names.
 */
package com.obvara.lwpdonate.android3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's info screen, its two buttons, and the picker's Settings, as the manifest joins them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Activity start(String className) throws Exception {
        Class<? extends Activity> type = Class.forName(className).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so views can be found and
        // their isShown can be checked.
        return Robolectric.buildActivity(type).setup().get();
    }

    private Activity launch() throws Exception {
        // This is resolved from the manifest's launcher entry; with no such entry it is null and
        // the next line throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(launch.getComponent().getClassName());
    }

    @Test
    public void launcherShowsInfoTextAndButtonsInPortrait() throws Exception {
        Activity info = launch();
        TextView text = info.findViewById(R.id.infotext);
        assertEquals(context.getString(R.string.infotext1), text.getText().toString());
        assertTrue(text.isShown());
        assertTrue(info.findViewById(R.id.ButtonConfig).isShown());
        assertTrue(info.findViewById(R.id.ButtonLink1).isShown());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, info.getRequestedOrientation());
    }

    @Test
    public void buttonConfigClosesAndOpensLiveWallpaperPicker() throws Exception {
        Activity info = launch();
        info.findViewById(R.id.ButtonConfig).performClick();
        // The click must both finish the info screen and start the picker activity named below.
        assertTrue(info.isFinishing());
        assertEquals(new ComponentName("com.android.wallpaper.livepicker",
                "com.android.wallpaper.livepicker.LiveWallpaperListActivity"),
                shadowOf(info).getNextStartedActivity().getComponent());
    }

    @Test
    public void buttonConfigWithoutThePickerOpensTheWallpaperChooser() throws Exception {
        // With checks on, starting an intent that no installed activity resolves throws
        // ActivityNotFoundException, so the picker intent fails and the button's fallback is
        // exercised.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "WallpaperChooser";
        Intent setWallpaper = new Intent(Intent.ACTION_SET_WALLPAPER);
        // Registers the chooser so the ACTION_SET_WALLPAPER fallback resolves; without it that
        // start would throw as well.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(setWallpaper, chooser);
        Activity info = launch();
        info.findViewById(R.id.ButtonConfig).performClick();
        assertTrue(info.isFinishing());
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(info).getNextStartedActivity().getAction());
    }

    @Test
    public void buttonLink1ClosesAndOpensMarketSearch() throws Exception {
        Activity info = launch();
        info.findViewById(R.id.ButtonLink1).performClick();
        assertTrue(info.isFinishing());
        Intent market = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://search?q=sample.studio", market.getDataString());
    }

    @Test
    public void wallpaperSettingsOpenInfoScreenAndClose() throws Exception {
        // GET_META_DATA is required because WallpaperInfo parses the service's wallpaper
        // meta-data; get(0) takes the first wallpaper service the manifest declares.
        WallpaperInfo wallpaper = new WallpaperInfo(context, context.getPackageManager()
                .queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE),
                        PackageManager.GET_META_DATA).get(0));
        Activity settings = start(wallpaper.getSettingsActivity());
        // The settings activity does not stay open: it finishes and forwards to readmenow.
        assertTrue(settings.isFinishing());
        assertEquals(new ComponentName(context, readmenow.class),
                shadowOf(settings).getNextStartedActivity().getComponent());
    }
}
