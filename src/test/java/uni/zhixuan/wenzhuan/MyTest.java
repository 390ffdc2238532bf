package uni.zhixuan.wenzhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import uni.zhixuan.wenzhuan.util.PreferenceUtil;

public class MyTest extends AppTest {

    /** The my tab once the user lookup and today's coins have answered. */
    private MainActivity myTab() throws Exception {
        signIn("code-alice");
        MainActivity main = openTab(R.id.navigation_my);
        waitFor(() -> text(main, R.id.mb_jb).length() > 0 && text(main, R.id.jrrq).length() > 0);
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsProfileAndTodaysCoins() throws Exception {
        MainActivity main = myTab();
        assertEquals("Alice", text(main, R.id.nikename));
        assertEquals("10001", text(main, R.id.uid));
        assertEquals("25000≈2.5元", text(main, R.id.mb_jb));
        assertEquals("1200", text(main, R.id.jrjb));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(main, R.id.jrrq));
        assertTrue(main.findViewById(R.id.llbj).getBackground() instanceof LayerDrawable);
        waitFor(() -> ((ImageView) main.findViewById(R.id.mb_tx)).getDrawable() != null);
    }

    @Test
    public void withoutTokenGoesBackToSignIn() throws Exception {
        MainActivity main = openTab(R.id.navigation_home);
        shadowOf(app).clearNextStartedActivities();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_my);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void logoutForgetsTokenAndOpensSignIn() throws Exception {
        myTab().findViewById(R.id.mb_logout).performClick();
        assertEquals("", PreferenceUtil.getStringPreference(app, "token", ""));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withdrawAndContactLinks() throws Exception {
        MainActivity main = myTab();
        main.findViewById(R.id.mb_qtx).performClick();
        assertEquals(WithdrawalActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.mb_lxwm).performClick();
        Intent contact = nextStarted();
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertEquals("https://work.weixin.qq.com/kfid/YOUR_KF_ID", contact.getDataString());
    }

    @Test
    public void preloadButtonHandsTenRewardUnitsToMediation() throws Exception {
        List<IMediationPreloadRequestInfo> requests = TTAdSdk.getMediationManager().preloadRequests;
        requests.clear();
        myTab().findViewById(R.id.mb_jcgx).performClick();
        assertEquals(1, requests.size());
        assertEquals(7, requests.get(0).getAdType());
        assertEquals(10, requests.get(0).getPrimeRitList().size());
        assertEquals("YOUR_AD_UNIT_ID_1", requests.get(0).getPrimeRitList().get(0));
        assertEquals("YOUR_AD_UNIT_ID_10", requests.get(0).getPrimeRitList().get(9));
    }
}
