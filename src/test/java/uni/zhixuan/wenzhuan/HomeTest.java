/*
 * Home tab checks against the test backend: the coin line, the reward-video chest and its
 * 60-second lock, sign-in prompts without a token, the full-screen ad after ten feed videos, and
 * the withdrawal entry. home() signs in as the code's user, opens the tab and waits until the coin
 * line has text, which marks the user's data as loaded.
 */
package uni.zhixuan.wenzhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import uni.zhixuan.wenzhuan.util.PreferenceUtil;

public class HomeTest extends AppTest {

    private MainActivity home(String code) throws Exception {
        signIn(code);
        MainActivity main = openTab(R.id.navigation_home);
        waitFor(() -> text(main, R.id.home_jb).length() > 0);
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** How many times LoginActivity was started since the last call. */
    private int signInsOpened() {
        int count = 0;
        // Drains the whole started-activity queue, so a second call counts only the starts made
        // after the first call.
        for (Intent started; (started = nextStarted()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(LoginActivity.class.getName())) count++;
        }
        return count;
    }

    @Test
    public void coinLineShowsCoinsAndYuan() throws Exception {
        // Alice has 25000 coins, shown as 2.5 yuan, so the line converts at 10000 coins per yuan.
        assertEquals("金币：25000≈2.5元  ", text(home("code-alice"), R.id.home_jb));
    }

    @Test
    public void chestPlaysRewardVideoThenLocksForSixtySeconds() throws Exception {
        MainActivity main = home("code-alice");
        View chest = main.findViewById(R.id.iv_image);
        chest.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TTRewardVideoAd shown = (TTRewardVideoAd) TTAdSdk.shownAds.get(0);
        assertEquals("102954926", shown.codeId); // the preloaded one
        assertSame(main, shown.shownIn);
        // The ecpm is stored under the user id followed by "ecpm"; 10001 is Alice's id, as her
        // copied invite code in InviteTest shows.
        assertEquals(MediationBaseManager.ECPM, PreferenceUtil.getStringPreference(app, "10001ecpm", ""));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_countdown).getVisibility());
        assertEquals("60", text(main, R.id.tv_countdown));

        // Idling one second advances the countdown by one tick, from 60 to 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59", text(main, R.id.tv_countdown));
        // A click while the chest is locked shows a toast with the seconds left and shows no
        // further ad.
        chest.performClick();
        assertEquals("59秒后可打开宝箱", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TTAdSdk.shownAds.size());

        // Sixty more seconds run the countdown out, which restores the chest's label and lets a
        // second video show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("开宝箱得金币", text(main, R.id.tv_countdown));
        chest.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, TTAdSdk.shownAds.size());
    }

    @Test
    public void withoutTokenPreloadAndChestOpenSignInOnceEach() throws Exception {
        // Without a token, opening the tab starts LoginActivity once; a later chest click starts
        // none, leaves the chest enabled and shows no ad.
        MainActivity main = openTab(R.id.navigation_home);
        assertEquals(1, signInsOpened());
        View chest = main.findViewById(R.id.iv_image);
        chest.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, signInsOpened());
        assertTrue(chest.isEnabled());
        assertTrue(TTAdSdk.shownAds.isEmpty());
    }

    @Test
    public void feedShowsFullScreenAdAfterTenthVideo() throws Exception {
        MainActivity main = home("code-alice");
        View feed = ((ViewGroup) main.findViewById(R.id.video_cover)).getChildAt(0);
        // Nine clicks show nothing; the tenth shows the full-screen ad in the main activity.
        for (int video = 1; video <= 9; video++) feed.performClick();
        assertTrue(TTAdSdk.shownAds.isEmpty());
        feed.performClick();
        TTFullScreenVideoAd ad = (TTFullScreenVideoAd) TTAdSdk.shownAds.get(0);
        assertEquals("102867333", ad.codeId);
        assertSame(main, ad.shownIn);
    }

    @Test
    public void withdrawEntryOpensWithdrawalOnlyWithToken() throws Exception {
        home("code-alice").findViewById(R.id.home_tx).performClick();
        assertEquals(WithdrawalActivity.class.getName(), nextStarted().getComponent().getClassName());

        // With the token removed and the tab reopened, the same click must now start nothing.
        PreferenceUtil.removePreference(app, "token");
        MainActivity main = openTab(R.id.navigation_home);
        // Drops the starts left by opening the tab, so null below means the click started nothing.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.home_tx).performClick();
        assertNull(nextStarted());
    }
}
