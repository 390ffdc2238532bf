/*
 * Withdrawal screen that shows the user's coin balance, a fixed list of cash amounts, and a link
 * to the withdrawal records. Tapping an amount sends it with the saved token to the withdrawal
 * endpoint. The server's message is then shown in a popup and the balance is reloaded through
 * initView. Without a saved token, initView opens the login screen instead of loading the balance.
 * Each time the screen resumes it loads a full-screen video ad and shows it as soon as the ad is
 * cached.
 */
package uni.zhixuan.wenzhuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uni.zhixuan.wenzhuan.adapter.AmountAdapter;
import uni.zhixuan.wenzhuan.base.Constant;
import uni.zhixuan.wenzhuan.entity.AmountBean;
import uni.zhixuan.wenzhuan.entity.ResultBean;
import uni.zhixuan.wenzhuan.entity.UserBean;
import uni.zhixuan.wenzhuan.util.HttpService;
import uni.zhixuan.wenzhuan.util.PreferenceUtil;
import uni.zhixuan.wenzhuan.util.RetrofitUtils;

public class WithdrawalActivity extends Activity {
    private RecyclerView mRvAmount;
    private AmountAdapter mAdapter;
    /**
     * Fixed amount choices built by initData; the list must exist before it is handed to the
     * adapter.
     */
    private List<AmountBean> mList;
    private String token;
    /**
     * Holds the latest result popup so its confirm lambda can dismiss it; each reply replaces it.
     */
    private BasePopupView popupView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        token = PreferenceUtil.getStringPreference(WithdrawalActivity.this, Constant.TOKEN, "");

        TextView txjl = findViewById(R.id.tx_txjl);

        mRvAmount = findViewById(R.id.rv_amount);
        // initView only starts an asynchronous balance request and never touches the list, so
        // calling it before adapter setup does not matter.
        initView();
        initData();

        mAdapter = new AmountAdapter();

        mRvAmount.setAdapter(mAdapter);

        // initData has already run by this point, so the adapter receives the six amounts rather
        // than null.
        mAdapter.setNewInstance(mList);

        txjl.setOnClickListener(v -> {
            Intent intent = new Intent(WithdrawalActivity.this, WithdrawalRecordsActivity.class);
            startActivity(intent);
        });

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The amount is sent as the same string shown in the list, for example "0.38", with no
            // conversion.
            String amount = mAdapter.getData().get(position).getAmount();
            RetrofitUtils.getService(HttpService.class).withdrawal(token, amount).enqueue(new Callback<ResultBean>() {
                @Override
                public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                    // Any HTTP reply shows a popup, even an error status with a null body; the
                    // server's msg is shown whenever a body exists.
                    popupView = new XPopup.Builder(WithdrawalActivity.this)
                            .isDestroyOnDismiss(true)
                            .asConfirm("提示", response.body() == null ? "提现错误！" : response.body().getMsg(),
                                    "取消", "确定",
                                    () -> {
                                        // The true flag hides the cancel button, leaving confirm,
                                        // which closes the popup.
                                        popupView.dismiss();
                                    }, null, true);
                    popupView.show();
                    // The balance is reloaded after every reply so the shown coin count follows
                    // any change the request made.
                    initView();
                }

                @Override
                public void onFailure(Call<ResultBean> call, Throwable t) {
                    // Network failures show the same fixed error text, but the balance is not
                    // reloaded.
                    popupView = new XPopup.Builder(WithdrawalActivity.this)
                            .isDestroyOnDismiss(true)
                            .asConfirm("提示", "提现错误！",
                                    "取消", "确定",
                                    () -> {
                                        popupView.dismiss();
                                    }, null, true);
                    popupView.show();
                }
            });
        });

    }

    private void initData() {
        // Amounts are kept as strings so they reach the server exactly as written.
        mList = new ArrayList<>();
        mList.add(new AmountBean("0.38"));
        mList.add(new AmountBean("0.58"));
        mList.add(new AmountBean("1"));
        mList.add(new AmountBean("5"));
        mList.add(new AmountBean("10"));
        mList.add(new AmountBean("50"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only on first creation, so every visit can load
        // and show an ad.
        loadInterstitialFullAd(WithdrawalActivity.this);
    }

    public void initView() {
        // With no saved token no balance request is made; the login screen opens on top and this
        // screen stays in the back stack.
        if (!TextUtils.isEmpty(token)) {
            RetrofitUtils.getService(HttpService.class).findUser(token).enqueue(new Callback<UserBean>() {
                @Override
                public void onResponse(Call<UserBean> call, Response<UserBean> response) {
                    if (response.body() != null && response.body().getCode() == 200) {
                        TextView jb = findViewById(R.id.tx_jb);
                        // Shows the coin count followed by its approximate yuan value from
                        // convertCoinsToYuan.
                        jb.setText(response.body().getData().getCurrency() + "金币≈" + convertCoinsToYuan(response.body().getData().getCurrency()) + "元");
                    }
                }

                @Override
                public void onFailure(Call<UserBean> call, Throwable t) {

                }
            });
        } else {
            Intent intent = new Intent(WithdrawalActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    public void onBackButtonClick(View view) {
        super.onBackPressed();
    }

    /**
     * Divides by 1000, multiplies by 10, rounds, then divides by 100, so 10000 coins make 1 yuan
     * and the result has at most two decimals; for example 12345 becomes 123.45, rounds to 123 and
     * returns 1.23.
     */
    private static double convertCoinsToYuan(int number) {
        return Math.round(number / 1000.0 * 10.0) / 100.0;
    }

    /**
     * A vertical full-screen video slot with mediation audio muted; the code id selects the ad
     * placement.
     */
    private AdSlot buildInterstitialFullAdSlot() {
        return new AdSlot.Builder()
                //广告位id
                .setCodeId("102867333")
                .setOrientation(TTAdConstant.VERTICAL)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .build())
                .build();
    }

    private void loadInterstitialFullAd(Activity act) {
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(act);
        // Errors, the load callback and the parameterless cached callback are ignored; only the
        // cached callback that carries the ad leads to showing it.
        mTTAdNative.loadFullScreenVideoAd(buildInterstitialFullAdSlot(), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {

            }

            @Override
            public void onFullScreenVideoCached() {

            }


            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                showInterstitialFullAd(act, ad);
            }
        });
    }

    private void showInterstitialFullAd(Activity activity, TTFullScreenVideoAd ttFullScreenVideoAd) {
        //展示广告，并传入广告展示的activity上下文
        if (activity == null || ttFullScreenVideoAd == null) {
            return;
        }
        // The listener is attached before the ad is shown so onAdShow runs for this display; it
        // reads the mediation eCPM details when the manager provides them.
        ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                //获取广告实际收益
                MediationBaseManager mBaseManager = ttFullScreenVideoAd.getMediationManager();
                if (mBaseManager != null && mBaseManager.getShowEcpm() != null) {
                    MediationAdEcpmInfo showEcpm = mBaseManager.getShowEcpm();
                    String sdkName = showEcpm.getSdkName();
                    String slotId = showEcpm.getSlotId();
                    String preEcpm = showEcpm.getEcpm();
                }
            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onSkippedVideo() {

            }
        });
        // Displays the ad over the given activity.
        ttFullScreenVideoAd.showFullScreenVideoAd(activity);
    }
}
