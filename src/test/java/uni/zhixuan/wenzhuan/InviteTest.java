/*
 * Invite tab and revenue-details checks against the test backend: copying the invite code and
 * promo link, sharing to WeChat, binding an inviter, the invitation counts, and what a missing or
 * expired token does. inviteTab waits for the avatar because it is set only after the user lookup
 * answers, so the tab's user data is ready when the checks run.
 */
package uni.zhixuan.wenzhuan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import uni.zhixuan.wenzhuan.util.HttpService;
import uni.zhixuan.wenzhuan.util.PreferenceUtil;
import uni.zhixuan.wenzhuan.util.RetrofitUtils;

public class InviteTest extends AppTest {

    /** The invite tab once the user lookup has answered (the avatar is in). */
    private MainActivity inviteTab(String code) throws Exception {
        signIn(code);
        MainActivity main = openTab(R.id.navigation_invite);
        waitFor(() -> ((ImageView) main.findViewById(R.id.inv_logo)).getDrawable() != null);
        return main;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String clipboard() {
        // Returns the text of the primary clip's first item; this throws if nothing has been
        // copied yet.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void copiesInviteCodeAndPromoLink() throws Exception {
        MainActivity main = inviteTab("code-alice");
        main.findViewById(R.id.copy_button).performClick();
        // The invite code copied is the user's id, 10001 for Alice.
        assertEquals("10001", clipboard());
        assertEquals("邀请码已复制", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.copy_tg).performClick();
        assertEquals("https://promo.example/", clipboard());
        assertEquals("推广链接已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesWebpageWithLogoThumbnailToWeChat() throws Exception {
        // Installed first, so the SDK finds WeChat on the device when the share is sent.
        installWeChat();
        MainActivity main = inviteTab("code-alice");
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.bt_ljyq).performClick();
        Intent toWeChat = nextStarted();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // Rebuilds the request from the intent's extras, the same bundle WeChat would read.
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("http://promo.example", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // thumbData holds encoded image bytes, which are decoded here to check the size.
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        assertEquals(150, thumb.getWidth()); // the square logo, long side 150
        assertEquals(150, thumb.getHeight());
    }

    @Test
    public void bindsInviterOnceAndShowsIt() throws Exception {
        // Erin is the user who binds; her token is kept so the test can call bindInvite directly
        // at the end.
        MainActivity main = inviteTab("code-erin");
        String token = PreferenceUtil.getStringPreference(app, "token", "");
        // An unknown code first, then 10004; the dialog is opened again for each attempt.
        for (String inviterId : new String[]{"99999", "10004"}) {
            main.findViewById(R.id.bt_txyqm).performClick();
            AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
            // The dialog's custom view holds the EditText as its first child.
            EditText input = (EditText) ((android.view.ViewGroup) popup.findViewById(android.R.id.custom)).getChildAt(0);
            assertEquals("请输入邀请码", input.getHint().toString());
            input.setText(inviterId);
            // Cleared so that only a start caused by this confirm is seen.
            shadowOf(app).clearNextStartedActivities();
            popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            if (inviterId.equals("99999")) { // no such user: the message, and no new screen
                waitFor(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
                continue;
            }
            // A successful bind starts MainActivity; the tab is then reopened and settled so the
            // new inviter shows.
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
            main = openTab(R.id.navigation_invite);
            settle();
        }
        // After binding 10004, the tab names Dave as the inviter and hides the bind button.
        assertEquals("我的邀请人: Dave", text(main, R.id.in_wdyqr));
        assertEquals(View.GONE, main.findViewById(R.id.bt_txyqm).getVisibility());
        // A second bind with another id gets the server's refusal message, so an inviter is bound
        // only once.
        assertEquals("已绑定邀请人", RetrofitUtils.getService(HttpService.class).bindInvite(token, "10003").execute().body().getMsg());
    }

    @Test
    public void showsInvitationCounts() throws Exception {
        MainActivity main = inviteTab("code-alice");
        // The counts may land after the avatar, so they get a wait of their own.
        waitFor(() -> text(main, R.id.sy_hyzs).length() > 0);
        // Alice has 2 invitees, who brought 570 coins in all.
        assertEquals("2", text(main, R.id.sy_hyzs));
        assertEquals("570", text(main, R.id.sy_yzjb));
    }

    @Test
    public void lostSessionGoesBackToSignIn() throws Exception {
        // An empty token and one the server does not know both count as a lost session.
        for (String token : new String[]{"", "expired"}) {
            PreferenceUtil.putPreference(app, "token", token);
            MainActivity main = openTab(R.id.navigation_home);
            // Starts are cleared before the switch, so the LoginActivity found afterwards comes
            // from the invite tab.
            shadowOf(app).clearNextStartedActivities();
            ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_invite);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void revenueDetailsListInvitees() throws Exception {
        MainActivity main = inviteTab("code-alice");
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.bt_symx).performClick();
        // The details screen is built from the intent the button started, as the system would
        // build it.
        RevenueDetailsActivity details = Robolectric.buildActivity(RevenueDetailsActivity.class, nextStarted()).setup().get();
        LinearLayout table = details.findViewById(R.id.table_layout);
        // Two rows, one for each of Alice's invitees.
        waitFor(() -> table.getChildCount() == 2);
        assertEquals("2", text(details, R.id.mx_hyzs));
        assertEquals("570", text(details, R.id.mx_yzjb));
        // Bob, id 10002, is listed first and contributed 450 of the 570.
        View bob = table.getChildAt(0);
        assertEquals("Bob", ((TextView) bob.findViewById(R.id.cell_xm)).getText().toString());
        assertEquals("10002", ((TextView) bob.findViewById(R.id.cell_id)).getText().toString());
        assertEquals("450", ((TextView) bob.findViewById(R.id.cell_zgx)).getText().toString());
    }

    @Test
    public void revenueDetailsOfLostSessionStayEmpty() throws Exception {
        PreferenceUtil.putPreference(app, "token", "expired");
        // Built directly, without a start intent; after settling, the table must still have no
        // rows.
        RevenueDetailsActivity details = Robolectric.buildActivity(RevenueDetailsActivity.class).setup().get();
        settle();
        assertEquals(0, ((LinearLayout) details.findViewById(R.id.table_layout)).getChildCount());
    }
}
