/*
 * Base class of the Robolectric tests. Before each test it starts a new backend on a free port,
 * points RetrofitUtils at it through the system property, and clears static state that would leak
 * between tests: the ad SDK's shown-ads list and FileProvider's cache. The helpers drive the app
 * as a user would: sign in by code, open a bottom tab, fake an installed WeChat, and idle the main
 * looper until answers from Retrofit's worker threads have run.
 */
package uni.zhixuan.wenzhuan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import backend.BackendServer;
import androidx.core.content.FileProvider;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uni.zhixuan.wenzhuan.base.Constant;
import uni.zhixuan.wenzhuan.util.PreferenceUtil;
import uni.zhixuan.wenzhuan.util.RetrofitUtils;

/** The tests' one helper: a fresh backend stand-in per test, which the app reaches through its setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so baseUrl() is known only after start.
        server = BackendServer.start(0, Paths.get("stubs/backend"));
        // Each test's server has a new port, and RetrofitUtils rebuilds its shared client on the
        // next call once this string differs.
        System.setProperty(RetrofitUtils.BASE_URL_SETTING, server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // animations off, as in the developer options: the home tab's chest would swing frame by frame for hours
        ValueAnimator.setDurationScale(0);
        // shownAds is static, so without this a test's index 0 could be an ad shown by an earlier
        // test.
        TTAdSdk.shownAds.clear();
        // FileProvider keeps its roots in a static cache, and each test has its own files folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores the token of the user the WeChat code stands for, as sign-in leaves it. */
    protected String signIn(String code) {
        // Goes straight to the server and skips the WeChat round trip that LoginTest covers.
        String token = server.loginByCode(code);
        PreferenceUtil.putPreference(app, Constant.TOKEN, token);
        return token;
    }

    /** Points the app at a path the backend does not serve: every answer is an HTTP error without a body. */
    protected void serverAnswersErrors() {
        // The trailing '/' keeps this a valid Retrofit base, and the changed string makes
        // RetrofitUtils build a new client.
        System.setProperty(RetrofitUtils.BASE_URL_SETTING, server.baseUrl() + "gone/");
    }

    /** Runs the main looper until the condition holds: answers arrive from other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each pass runs queued main-looper work, where Retrofit callbacks are posted, and then
        // sleeps 10 ms; after 10 s the assertion fails the test instead of hanging.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Lets pending answers arrive and run, for checks that something did not happen. */
    protected static void settle() throws InterruptedException {
        // Idles the looper for half a second of wall-clock time, so late answers can land before a
        // check that something did not happen.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Opens MainActivity on the bottom tab with the given menu id, as the user would. */
    protected MainActivity openTab(int itemId) {
        // setup() runs create, start and resume; idling a second afterwards lets the tab switch
        // and the work it posts finish.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(itemId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /** Plays the WeChat app on this device: installed and signed as the SDK expects of it. */
    protected void installWeChat() throws Exception {
        // Reads the signature the SDK checks against from its own private field, so the faked
        // package passes the SDK's check.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    protected Intent nextStarted() {
        // Removes and returns the oldest recorded started intent, or null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }
}
