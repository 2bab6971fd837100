/*
 * Runs the version screen against a server whose catalogue reports version_no 1, then checks three
 * things: the update control stays hidden, five taps on the version text start nothing, and the
 * close control finishes the activity. The @BeforeClass step sets server before any test in the
 * class runs, and the test then polls that server's request log.
 */
package com.baidu.dutube.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.baidu.dutube.AppTestBase;
import com.baidu.dutube.server.ApiServer;
import com.baidu.musicplusvideos.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class VersionCheckTest extends AppTestBase {

    /** The catalogue serving version_no 1, the app's own versionCode. */
    @BeforeClass
    public static void sameVersion() throws Exception {
        String json = new String(Files.readAllBytes(Paths.get(ApiServer.DEFAULT_CATALOGUE)), StandardCharsets.UTF_8);
        File f = File.createTempFile("catalogue", ".json");
        f.deleteOnExit();
        // Only the exact text "version_no": "210", with one space after the colon, is rewritten to
        // "1". If the catalogue is formatted differently, nothing is replaced, the server still
        // serves 210, and the GONE check fails.
        Files.write(f.toPath(), json.replace("\"version_no\": \"210\"", "\"version_no\": \"1\"")
                .getBytes(StandardCharsets.UTF_8));
        // Port 0 makes the system choose a free port.
        server = ApiServer.start(0, f.getPath());
    }

    @Test
    public void noUpdateForTheSameVersionNoAndFiveTapsOffTheWhitelistOpenNothing() {
        Activity version = track(Robolectric.buildActivity(VersionInformationActivity.class).setup()).get();
        assertTrue(idleUntil(() -> server.requests().stream().anyMatch(r -> r.startsWith("/dutube/api/appversion"))));
        // The first wait only proves the request arrived; the extra 500 ms lets the reply reach
        // the view, so the GONE check is not made before the answer is applied.
        idleFor(500);
        assertEquals(View.GONE, version.findViewById(R.id.version_update).getVisibility());

        // Clearing the queue here means the null check below sees only launches caused by the five
        // taps.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (int i = 0; i < 5; i++) {
            version.findViewById(R.id.version_text).performClick();
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        version.findViewById(R.id.version_close).performClick();
        assertTrue(version.isFinishing());
    }
}
