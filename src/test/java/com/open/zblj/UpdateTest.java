/*
 * Walks the app's update flow. The test server reports VersionCode 2, Main is opened, and each
 * test starts from the update dialog it shows under the tag dp. Confirming with storage granted
 * downloads the file and then goes on to ADActivity. Cancelling, refusing storage or losing the
 * server must also reach ADActivity.
 */
package com.open.zblj;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.TextView;

import com.open.zblj.ui.ADActivity;
import com.open.zblj.ui.Main;
import com.open.zblj.ui.widget.UpdateDialog1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.server.MediaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private MediaServer server;
    private UpdateDialog1 dialog;
    private Main main;

    @Before
    public void newerVersion() throws Exception {
        server = AppHarness.serveChanged(data -> data.getJSONObject("version").put("VersionCode", 2));
        // The download is written into external storage as updateZBLJ.apk, so the directory has to
        // exist first.
        Environment.getExternalStorageDirectory().mkdirs();
        main = Robolectric.buildActivity(Main.class).setup().get();
        // Both the fragment and its view are awaited, because every test clicks views inside it.
        AppHarness.idleUntil("the update dialog", () ->
                (dialog = (UpdateDialog1) main.getFragmentManager().findFragmentByTag("dp")) != null
                        && dialog.getView() != null);
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void confirmDownloadsAndRefusesAFileNotSignedLikeTheApp() throws Exception {
        // Granted up front so that confirming downloads at once instead of first asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.getView().findViewById(R.id.tv_sure).performClick();
        final TextView percent = (TextView) dialog.getView().findViewById(R.id.textView4);
        AppHarness.idleUntil("100 %", () -> "100%".contentEquals(percent.getText()));
        File apk = new File(Environment.getExternalStorageDirectory(), "updateZBLJ.apk");
        // The server reads its update file from beside its data file; this expects that file to be
        // stubs/server/zblj.apk and the downloaded copy to have the same length.
        assertEquals(new File("stubs/server/zblj.apk").length(), apk.length());
        AppHarness.startNext(ADActivity.class);
        // The downloaded file must be deleted by the time the ad has started.
        assertFalse(apk.exists());
        AppHarness.idleFor(1000);
        // The extra second gives a late, second start of the ad time to show up.
        assertNull("the ad is started once", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void cancelGoesOnToTheAd() throws Exception {
        dialog.getView().findViewById(R.id.tv_cancel).performClick();
        AppHarness.startNext(ADActivity.class);
    }

    @Test
    public void storageRefusedDownloadsNothingAndGoesOnToTheAd() throws Exception {
        dialog.getView().findViewById(R.id.tv_sure).performClick();
        // Without the grant, confirming asks for storage first, and Robolectric records that
        // request as a started intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, AppHarness.nextStarted().getAction());
        // Robolectric shows no permission prompt, so the answer is delivered by hand, with both
        // storage permissions denied.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED});
        AppHarness.startNext(ADActivity.class);
        assertNotEquals("100%", ((TextView) dialog.getView().findViewById(R.id.textView4)).getText().toString());
    }

    @Test
    public void downloadGivesUpOnAServerGoneAndGoesOnToTheAd() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.stop();
        server = null;
        dialog.getView().findViewById(R.id.tv_sure).performClick();
        AppHarness.startNext(ADActivity.class);
    }
}
