/*
 * Runs the app under Robolectric with native graphics on a 360 by 640 dp xhdpi screen. The first
 * test starts the activity the launcher intent names, checks the empty "My Creations" screen and
 * the hidden ad views, and saves a PNG of the window. The second test starts TC and checks that
 * its WebView loads a fixed page with JavaScript on and opens tapped links in the same view.
 */
package com.callero.geulgram_textonphoto.quotemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does and writes a picture of its first screen
 * (the README's start command runs this class).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Test
    public void launcherOpensMyCreationsWithEmptyStateAndNoAds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class is taken from the manifest's launcher entry, so the test follows
        // whatever the manifest declares.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling the main looper runs tasks posted during setup before the visibility checks read
        // the views.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SavedQuotesActivity.class, launcher);
        assertEquals("My Creations", ((TextView) activity.findViewById(R.id.tvHeaderTitle)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layDone).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layNoSaveDesign).getVisibility());
        // The ad stand-ins report no fill: the banner's container is hidden and the app goes on.
        assertEquals(View.GONE, activity.findViewById(R.id.banner_container).getVisibility());
        assertTrue(activity.findViewById(R.id.adview).getVisibility() != View.VISIBLE);

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the screen set in
        // @Config.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The screenshot.dir system property can redirect the output; otherwise it goes to
        // target/screenshots.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "start.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void termsPageLoadsItsAddressAndKeepsLinksInside() {
        TC activity = Robolectric.buildActivity(TC.class).setup().get();
        WebView webView = activity.findViewById(R.id.webViewTc);
        assertEquals("https://terms.example/home", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // A true return means the app handles the link itself, and the following check shows it
        // loaded the link in this same WebView.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://terms.example/privacy"));
        assertEquals("https://terms.example/privacy", shadowOf(webView).getLastLoadedUrl());
    }
}
