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
import android.os.Looper;
import android.provider.Settings;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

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
    public void sameVersionShowsNoUpdate() throws Exception {
        server.version = "1.1.2";
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void storageGrantedBeforeAnyUpdateReportsMissingUrl() throws Exception {
        server.version = "1.1.2";
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !ShadowLog.getLogsForTag("Download").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("Download").get(0).msg.startsWith("错误信息: "));
    }
}
