/*
 * Runs one activity of the app under Robolectric with native graphics and reports what it shows.
 * The single test starts its own API server, points the app at it, optionally sets a language
 * qualifier and stored locale, launches the chosen or the launcher activity, then advances fake
 * and real time until the server goes quiet. It prints the texts of visible TextViews with their
 * screen rectangles, those of a showing dialog, and the recorded requests, then draws the window,
 * with the dialog over a dimmed background, into a PNG file.
 */
package com.baidu.dutube;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.dutube.server.ApiServer;
import com.baidu.dutube.util.CategoryUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app against the stand-in API server and shows what the first screen holds:
 * {@code mvn -q test -Dtest=AppViewer [-Dviewer.language=en] [-Dviewer.activity=FQCN] [-Dviewer.seconds=2]}.
 * Prints visible texts and saves target/screenshots/&lt;Activity&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppViewer {

    /**
     * Each run starts its own server here instead of using the shared one of AppTestBase, so
     * tearDown must stop it.
     */
    private ApiServer server;

    @After
    public void tearDown() {
        // Null when view() failed before the server was started.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void view() throws Exception {
        server = ApiServer.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("scb4", server.baseUrl()).commit();
        String language = System.getProperty("viewer.language", "");
        // With viewer.language=ar the qualifiers become "ar-w360dp-h640dp-xhdpi"; with no
        // language, "w360dp-h640dp-xhdpi", a 360 by 640 dp screen that xhdpi's factor of 2 makes
        // 720 by 1280 pixels.
        RuntimeEnvironment.setQualifiers((language.isEmpty() ? "" : language + "-") + "w360dp-h640dp-xhdpi");
        if (!language.isEmpty()) {
            CategoryUtils.saveLocale(language);
            // a returning user: the choice is stored, but nothing changed in this process
            CategoryUtils.languageChanged = false;
            CategoryUtils.directionChanged = false;
            CategoryUtils.needsReset = false;
        }

        String name = System.getProperty("viewer.activity", "");
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Without a name, the launcher intent's component gives the activity class; with one, a
        // new intent targets that class within the app's package.
        if (name.isEmpty()) {
            name = intent.getComponent().getClassName();
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();

        // 50 ms of fake and real time per step, at least viewer.seconds, then until the server is quiet for 1 s
        long steps = (long) (Double.parseDouble(System.getProperty("viewer.seconds", "2")) * 20);
        int seen = -1;
        // Example: viewer.seconds=2 gives 40 steps; the loop runs while fewer than 40 steps have
        // passed or fewer than 20 quiet steps (1 s) have followed the last new request, and stops
        // at 440 steps (22 s) regardless.
        for (long i = 0, quiet = 0; (i < steps || quiet < 20) && i < steps + 400; i++, quiet++) {
            if (server.requests().size() != seen) {
                seen = server.requests().size();
                quiet = 0;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (server " + server.baseUrl() + ", language '" + language + "')");
        System.out.println("== visible texts:");
        printTexts(decor);
        // A dialog has its own window, so its texts are not under the activity's decor view and
        // are printed separately.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog " + dialog.getClass().getName() + ":");
            printTexts(dialog.getWindow().getDecorView());
        }
        System.out.println("== server requests:");
        for (String r : server.requests()) {
            // Drops the env parameter up to the next "&" and cuts lines longer than 150
            // characters, adding "...", so that each request prints briefly.
            r = r.replaceAll("&env=[^&]*", "");
            System.out.println("  " + (r.length() > 150 ? r.substring(0, 150) + "..." : r));
        }

        // Without a layout pass the decor can have zero size, and createBitmap rejects a zero
        // width or height, so the decor is measured and laid out at the display size first.
        if (decor.getWidth() == 0 || decor.getHeight() == 0 || decor.isLayoutRequested()) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            // 0x99000000 is black at alpha 0x99 (153 of 255, about 60%), which dims the activity
            // behind the dialog.
            canvas.drawColor(0x99000000);
            // Centres the dialog: a 720 pixel wide bitmap and a 600 pixel wide dialog shift it
            // right by 60 pixels.
            canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File out = new File("target/screenshots/" + cls.getSimpleName() + ".png");
        // Creates target/screenshots when it is missing.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("== screenshot " + bitmap.getWidth() + "x" + bitmap.getHeight() + ": " + out.getAbsolutePath());
    }

    /**
     * Walks the view tree depth-first; a view that is not VISIBLE returns at once, so its whole
     * subtree is skipped.
     */
    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            Rect r = new Rect();
            CharSequence text = ((TextView) v).getText();
            // isShown also checks ancestors, and a false or empty visible rectangle skips views
            // clipped or scrolled off screen; newlines become spaces so each text prints on one
            // line.
            if (text != null && text.length() > 0 && v.isShown() && v.getGlobalVisibleRect(r) && !r.isEmpty()) {
                System.out.println("  " + text.toString().replace('\n', ' ') + "   @" + r.toShortString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                printTexts(g.getChildAt(i));
            }
        }
    }
}
