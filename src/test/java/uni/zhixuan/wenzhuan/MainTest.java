package uni.zhixuan.wenzhuan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class MainTest extends AppTest {

    @Test
    public void bottomTabsShowTheirPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        ViewPager2 pager = main.findViewById(R.id.vp_main);
        int[] items = {R.id.navigation_home, R.id.navigation_invite, R.id.navigation_my};
        for (int page : new int[]{2, 1, 0}) {
            nav.setSelectedItemId(items[page]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(page, pager.getCurrentItem());
            assertEquals(items[page], nav.getSelectedItemId());
        }
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有新版本！", shadowOf(popup).getMessage().toString());
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        shadowOf(app).clearNextStartedActivities();
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("uni.zhixuan.wenzhuan.FileProvider", install.getData().getAuthority());
        assertEquals("/download/wenzhuan-1.1.3.apk", install.getData().getPath());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/wenzhuan-1.1.3.apk")),
                Files.readAllBytes(new File(app.getExternalFilesDir(null), "wenzhuan-1.1.3.apk").toPath()));
    }

    @Test
    public void belowAndroid8ConfirmedUpdateInstallsWithoutSettings() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        shadowOf(app).clearNextStartedActivities();
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
    }

    @Test
    public void sameVersionOrServerErrorShowsNoUpdate() throws Exception {
        server.version = "1.1.2";
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        serverAnswersErrors();
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void storageGrantedWithoutUpdateDownloadsNothing() throws Exception {
        server.version = "1.1.2";
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertTrue(ShadowLog.getLogsForTag("Download").isEmpty());
    }

    @Test
    public void answersArrivingAfterTheTabsAreGoneAreLeftAlone() throws Exception {
        signIn("code-alice");
        server.version = "1.1.2";
        synchronized (server) { // the backend answers nothing until the screen is gone
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().visible();
            BottomNavigationView nav = main.get().findViewById(R.id.nav_view);
            nav.setSelectedItemId(R.id.navigation_invite);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            main.get().findViewById(R.id.bt_txyqm).performClick();
            AlertDialog bind = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) ((ViewGroup) bind.findViewById(android.R.id.custom)).getChildAt(0)).setText("10004");
            bind.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            nav.setSelectedItemId(R.id.navigation_my);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            main.pause().stop().destroy();
        }
        settle();
    }
}
