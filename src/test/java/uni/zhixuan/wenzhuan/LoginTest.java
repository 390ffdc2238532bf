/*
 * LoginActivity and WXEntryActivity checks: the launcher screen, the WeChat sign-in round trip, a
 * cancelled answer, the phone-state permission prompt, entering without sign-in, automatic sign-in
 * with a stored token, and the agreement, privacy and about pages. WeChat's side is played by
 * building its answer bundle and handing it to the app through the SDK's own channel, so
 * WXEntryActivity parses the answer as it would on a device.
 */
package uni.zhixuan.wenzhuan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;
import uni.zhixuan.wenzhuan.util.PreferenceUtil;
import uni.zhixuan.wenzhuan.wxapi.WXEntryActivity;

public class LoginTest extends AppTest {

    private LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** WeChat's answer to the sign-in request, handed to the app the way WeChat does. */
    private void answerFromWeChat(int errCode, String code) {
        // Only errCode and code are set; ERR_OK with a code makes WXEntryActivity exchange the
        // code for a token, and any other errCode makes it close.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // Adds the token entry that a WeChat answer carries alongside the response fields.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // send starts an activity in the target package, and that start is recorded;
        // WXEntryActivity is then built from the recorded intent.
        MMessageActV2.send(app, args);
        Robolectric.buildActivity(WXEntryActivity.class, nextStarted()).setup();
    }

    @Test
    public void launcherOpensLoginScreen() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertEquals("微信登录", ((TextView) login.findViewById(R.id.wx_login)).getText().toString());
        assertEquals("暂不登录", ((TextView) login.findViewById(R.id.no_login)).getText().toString());
        assertEquals("《用户协议》", ((TextView) login.findViewById(R.id.yhxy)).getText().toString());
        assertEquals("《隐私政策》", ((TextView) login.findViewById(R.id.yszc)).getText().toString());
    }

    @Test
    public void weChatSignInStoresTokenAndOpensMain() throws Exception {
        installWeChat();
        // Granted first, because without it the button shows the permission prompt instead of
        // starting WeChat.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        login().findViewById(R.id.wx_login).performClick();
        // The click starts WeChat with a SendAuth request in its extras.
        Intent request = nextStarted();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        assertEquals(new SendAuth.Req(request.getExtras()).scope, "snsapi_userinfo");

        answerFromWeChat(BaseResp.ErrCode.ERR_OK, "code-alice");
        // The token is stored before MainActivity is started in the same callback, so once the
        // token is non-empty the start is already queued.
        waitFor(() -> !PreferenceUtil.getStringPreference(app, "token", "").isEmpty());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void cancelledWeChatAnswerStoresNothing() throws Exception {
        // A cancel carries no code, so nothing is stored and no screen opens.
        answerFromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        settle();
        assertEquals("", PreferenceUtil.getStringPreference(app, "token", ""));
        assertNull(nextStarted());
    }

    @Test
    public void withoutPhoneStatePermissionBothButtonsAskForIt() {
        LoginActivity login = login();
        for (int button : new int[]{R.id.wx_login, R.id.no_login}) {
            login.findViewById(button).performClick();
            // Each button first shows an explanation dialog; confirming it requests
            // READ_PHONE_STATE.
            AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                    shadowOf(login).getLastRequestedPermission().requestedPermissions);
        }
    }

    @Test
    public void enterWithoutSignInOpensMain() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        login().findViewById(R.id.no_login).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void storedTokenSignsInAutomatically() throws Exception {
        // With a stored token, LoginActivity checks it with the server on create, stores the user
        // id and opens MainActivity.
        signIn("code-alice");
        LoginActivity login = login();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("10001", PreferenceUtil.getStringPreference(app, "userid", ""));
        assertTrue(login.isFinishing()); // back from the main screen leaves the app
    }

    @Test
    public void unknownTokenOrServerErrorStaysOnLogin() throws Exception {
        // An unknown token first, then that token again against a path that only answers HTTP
        // errors; neither attempt may open a screen.
        PreferenceUtil.putPreference(app, "token", "expired");
        login();
        settle();
        serverAnswersErrors();
        login();
        settle();
        // nextStarted was not called between the two attempts, so null means neither of them
        // started anything.
        assertNull(nextStarted());
    }

    @Test
    public void agreementPrivacyAndAboutOpenTheirPages() throws Exception {
        LoginActivity login = login();
        MainActivity main = openTab(R.id.navigation_my);
        shadowOf(app).clearNextStartedActivities();
        // Each row holds the screen, the link's view id, and the page name that the loaded address
        // must end with.
        Object[][] links = {{login, R.id.yhxy, "yhxy.html"}, {login, R.id.yszc, "yszc.html"},
                {main, R.id.mb_yhxy, "yhxy.html"}, {main, R.id.mb_yszc, "yszc.html"}, {main, R.id.mb_gywm, "gywm.html"}};
        for (Object[] link : links) {
            ((android.app.Activity) link[0]).findViewById((Integer) link[1]).performClick();
            WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, nextStarted()).setup().get();
            // WebviewActivity sets the WebView as its content, so the WebView is the only child of
            // android.R.id.content.
            ShadowWebView webView = shadowOf((android.webkit.WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0));
            assertTrue(webView.getLastLoadedUrl().endsWith((String) link[2]));
        }
    }
}
