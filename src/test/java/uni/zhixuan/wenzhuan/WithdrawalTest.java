package uni.zhixuan.wenzhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import uni.zhixuan.wenzhuan.util.HttpService;
import uni.zhixuan.wenzhuan.util.RetrofitUtils;

public class WithdrawalTest extends AppTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps an amount and returns the message the popup shows. */
    private String withdraw(WithdrawalActivity screen, int position) throws Exception {
        ShadowAlertDialog.reset();
        ((RecyclerView) screen.findViewById(R.id.rv_amount)).getChildAt(position).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void withdrawsWhatTheCoinsCover() throws Exception {
        signIn("code-alice");
        WithdrawalActivity screen = Robolectric.buildActivity(WithdrawalActivity.class).setup().visible().get();
        waitFor(() -> text(screen, R.id.tx_jb).length() > 0);
        assertEquals("25000金币≈2.5元", text(screen, R.id.tx_jb));
        RecyclerView amounts = screen.findViewById(R.id.rv_amount);
        String[] listed = new String[amounts.getChildCount()];
        for (int i = 0; i < listed.length; i++) listed[i] = ((TextView) amounts.getChildAt(i)).getText().toString();
        assertEquals("[0.38, 0.58, 1, 5, 10, 50]", java.util.Arrays.toString(listed));

        assertEquals("提现申请已提交：1元", withdraw(screen, 2));
        waitFor(() -> text(screen, R.id.tx_jb).equals("15000金币≈1.5元"));
        assertEquals("金币不足，提现5元需要50000金币", withdraw(screen, 3));

        screen.findViewById(R.id.tx_txjl).performClick();
        assertEquals(WithdrawalRecordsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void serverErrorsLeaveBalanceAndShowWithdrawalError() throws Exception {
        signIn("code-alice");
        serverAnswersErrors();
        WithdrawalActivity screen = Robolectric.buildActivity(WithdrawalActivity.class).setup().visible().get();
        settle();
        assertEquals("", text(screen, R.id.tx_jb));
        assertEquals("提现错误！", withdraw(screen, 0));
    }

    @Test
    public void withoutTokenGoesBackToSignIn() {
        Robolectric.buildActivity(WithdrawalActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void showsFullScreenAdInItselfOnEachResume() {
        signIn("code-alice");
        ActivityController<WithdrawalActivity> controller = Robolectric.buildActivity(WithdrawalActivity.class).setup();
        controller.pause().resume();
        assertEquals(2, TTAdSdk.shownAds.size());
        for (Object ad : TTAdSdk.shownAds) {
            assertEquals("102867333", ((TTFullScreenVideoAd) ad).codeId);
            assertSame(controller.get(), ((TTFullScreenVideoAd) ad).shownIn);
        }
    }

    @Test
    public void recordsShowAmountStateThenTime() throws Exception {
        String token = signIn("code-alice");
        RetrofitUtils.getService(HttpService.class).withdrawal(token, "0.38").execute();
        WithdrawalRecordsActivity records = Robolectric.buildActivity(WithdrawalRecordsActivity.class).setup().get();
        LinearLayout list = records.findViewById(R.id.item_withdrawal_records);
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("提现金额:0.38元      审核中", ((TextView) list.getChildAt(0)).getText().toString());
        assertTrue(((TextView) list.getChildAt(1)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void backButtonsCloseTheirScreens() {
        signIn("code-frank");
        for (Class<? extends Activity> screen : java.util.List.of(WithdrawalActivity.class, WithdrawalRecordsActivity.class, RevenueDetailsActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            TextView back = (TextView) root.getChildAt(0);
            assertEquals("返回", back.getText().toString());
            back.performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
