/*
 * Runs the home screen: an embedded content feed view, a swinging chest image that plays a reward
 * video, a withdrawal link and a coin balance line. Creating the view initialises the ad SDK, and
 * a successful start preloads a reward video into mttRewardVideoAd by trying ten code ids in turn.
 * A chest tap shows that preloaded ad, or loads one on demand behind a loading dialog; showing an
 * ad clears the field and starts the next preload, and closing it starts a 60-second cooldown.
 * Reward slots need a stored token and carry the user id and the eCPM saved from the last shown
 * reward ad. Every tenth completed feed video triggers a full-screen ad, and each resume with a
 * stored token refreshes the balance from the server.
 */
package uni.zhixuan.wenzhuan.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.baidu.mobads.sdk.api.CPUWebAdRequestParam;
import com.baidu.mobads.sdk.api.CpuAdView;
import com.baidu.mobads.sdk.api.CpuLpFontSize;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.util.Map;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uni.zhixuan.wenzhuan.LoginActivity;
import uni.zhixuan.wenzhuan.R;
import uni.zhixuan.wenzhuan.WithdrawalActivity;
import uni.zhixuan.wenzhuan.base.Constant;
import uni.zhixuan.wenzhuan.entity.UserBean;
import uni.zhixuan.wenzhuan.util.HttpService;
import uni.zhixuan.wenzhuan.util.PreferenceUtil;
import uni.zhixuan.wenzhuan.util.RetrofitUtils;

public class HomeFragment extends Fragment {
    /**
     * Root view inflated in onCreateView; findJb looks up the balance text inside it when its
     * server response arrives.
     */
    private View view;
    private CountDownTimer countDownTimer;
    /**
     * True from startTimer until the timer's onFinish; while it is true a chest tap only shows the
     * remaining seconds and requests no ad.
     */
    private boolean timerRunning;
    /**
     * Remaining cooldown in milliseconds as last reported by onTick. The chest toast divides it by
     * 1000 with integer division, so 42,300 ms shows as 42 seconds.
     */
    private long timeLeftInMillis;
    private TextView mTvCountdown;
    /**
     * Reward video that is cached and ready to show, or null. preloadRewardAd fills it,
     * loadRewardAd shows it instead of loading, and showRewardAd sets it back to null before
     * starting the next preload.
     */
    TTRewardVideoAd mttRewardVideoAd;
    private CpuAdView mCpuView;
    /**
     * Number of feed videos the feed view has reported complete; the feed listener loads a
     * full-screen ad each time this reaches a multiple of 10.
     */
    private int videoCompleteCount=0;
    /**
     * Reward video code ids. preloadRewardAd works through ad1 to ad10, while the on-demand load
     * in loadRewardAd uses only ad8, ad9 and ad10.
     */
    private static String ad1 = "102954926";
    private static String ad2 = "102953543";
    private static String ad3 = "102952872";
    private static String ad4 = "102954657";
    private static String ad5 = "102954223";
    private static String ad6 = "102952791";
    private static String ad7 = "102957965";
    private static String ad8 = "102957966";
    private static String ad9 = "102956857";
    private static String ad10 = "102955991";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        // The SDK is initialised and started on each view creation; the first reward preload waits
        // for the start callback instead of running here.
        initMediationAdSdk(getActivity());


        // Adds the feed view to the video_cover container and requests its content before the
        // chest is set up.
        showSelectedCpuWebPage(view);
        // 获取动画目标控件
        ImageView ivImage = view.findViewById(R.id.iv_image);

        // 创建一个在-8到8度之间来回摆动的动画，通过不断地设置控件的旋转角度
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivImage, "rotation", 0f, 8f, -8f, 0f);
        // Each pass through the keyframes 0, 8, -8 and 0 degrees takes 500 ms. With 99999 repeats
        // the animation plays 100,000 times, about 50,000 seconds or roughly 13.9 hours of
        // swinging.
        animator.setDuration(500); // 设置动画持续时间
        animator.setRepeatCount(99999); // 设置动画重复次数

        // 开始动画
        animator.start();
        // Kept in a field because startTimer and its ticks write to it long after this setup, once
        // a reward ad has closed.
        mTvCountdown = view.findViewById(R.id.tv_countdown);
        // A tap either reports the cooldown or starts a reward ad; during the cooldown no ad is
        // requested and the chest stays enabled.
        ivImage.setOnClickListener(v -> {
            if (timerRunning) {
                Toast.makeText(getActivity(), timeLeftInMillis / 1000 + "秒后可打开宝箱", Toast.LENGTH_SHORT).show();
            } else {
                //开始加载广告
                // Disabled so repeated taps cannot start several loads at once. The load outcome
                // or the ad's callbacks enable it again.
                ivImage.setEnabled(false);
                // Passes the host activity, which both the SDK loader and the show call need.
                loadRewardAd(getActivity());
            }
        });
        // 查找TextView控件并设置点击事件
        TextView tx = view.findViewById(R.id.home_tx);

        // Opens the withdrawal screen only for a user with a stored token.
        tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the chest path, a missing token here does nothing at all: no message is
                // shown and no login screen is opened.
                String token = PreferenceUtil.getStringPreference(getActivity(), Constant.TOKEN, "");
                if (TextUtils.isEmpty(token)) {
                    return;
                }
                Intent intent = new Intent(getActivity(), WithdrawalActivity.class);
                startActivity(intent);
            }
        });
    }



    /**
     * Builds the content feed view, hooks its status events and places it in the video_cover
     * container. The view is created anew each time the fragment's view is created, each time with
     * a new random user id.
     */
    private void showSelectedCpuWebPage(View view) {
        // A random UUID has 32 hex digits once its four hyphens are removed; the first 16 become
        // the custom user id, so the id changes on every call and is not tied to the logged-in
        // user.
        String outerId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);

        //设置落地页的参数；
        CPUWebAdRequestParam cpuWebAdRequestParam =
                new CPUWebAdRequestParam.Builder().setLpFontSize(CpuLpFontSize.REGULAR)
                        .setLpDarkMode(false).setCustomUserId(outerId).build();

        // Passes the fixed application and channel values shown, the landing-page settings and the
        // listener below; five of its seven callbacks are left empty.
        mCpuView = new CpuAdView(getActivity(), "YOUR_APP_SID", /*应用ID*/
                1094,/*频道ID*/ cpuWebAdRequestParam,new CpuAdView.CpuAdViewInternalStatusListener() {
            @Override
            public void onAdImpression(String s) {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onExitLp() {

            }

            // Called with a status map from the landing page. Only the "act" value "vcomplete" is
            // counted here; every other action is ignored.
            @Override
            public void onLpContentStatus(Map<String, Object> map) {
                // 每看完10个视频展示一次插全屏广告
                if(map.get("act").equals("vcomplete")){
                    videoCompleteCount+=1;
                    // Fires on the 10th, 20th, 30th and later multiples: at a count of 10, 10 % 10
                    // is 0 and a full-screen ad is loaded, while counts 11 through 19 do nothing.
                    if(videoCompleteCount%10==0) {
                        loadInterstitialFullAd(getActivity());
                    }
                }
            }

            @Override
            public void onContentClick() {

            }

            @Override
            public void onContentImpression(String s) {

            }

            @Override
            public void loadDataError(String s) {
                // Errors are only printed to standard output; no retry is made and nothing is
                // shown to the user.
                System.out.println(s);
            }
        });
        // The feed view is centered inside video_cover at its wrap-content size.
        RelativeLayout parentLayout = view.findViewById(R.id.video_cover);
        RelativeLayout.LayoutParams reLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        reLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentLayout.addView(mCpuView, reLayoutParams);

        // Data is requested only after the view has been added to the layout.
        mCpuView.requestData(); // 请求数据
    }

    /**
     * Shows a non-cancelable loading dialog, then either shows the preloaded ad at once or loads
     * one on demand. The on-demand load tries ad8, then ad9 on error, then ad10; on a load the
     * dialog closes and the chest is enabled, and the ad is shown once its video is cached. If all
     * three fail, the chest is re-enabled and the dialog closed with no ad shown.
     */
    private void loadRewardAd(Activity act) {
        //创建加载对话框
        DialogFragment loadingDialog = new CustomDialogFragment();
        // The chest is looked up through the activity's view hierarchy, so the callbacks below can
        // re-enable it after this method has returned.
        ImageView imageView = getActivity().findViewById(R.id.iv_image);
        // 设置对话框不可取消
        loadingDialog.setCancelable(false);
        // 显示对话框
        loadingDialog.show(getFragmentManager(), "dialog");
        // A preloaded ad skips loading entirely; the dialog shown a moment ago is dismissed right
        // away and showRewardAd takes over.
        if (this.mttRewardVideoAd != null) {
            imageView.setEnabled(true);
            loadingDialog.dismiss();
            showRewardAd(act, this.mttRewardVideoAd);
            return;
        }
        // Without a token there is no slot: the login screen is open, so nothing is loaded.
        AdSlot adSlot = buildRewardAdSlot(ad8);
        if (adSlot == null) {
            imageView.setEnabled(true);
            loadingDialog.dismiss();
            return;
        }
        // One loader serves all three attempts of the fallback chain.
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(act);
        adNativeLoader.loadRewardVideoAd(adSlot,new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        // ad8 failed: the error is printed and the same loader retries with ad9,
                        // using a freshly built slot.
                        System.out.println("失败1");
                        System.out.println(s);
                        adNativeLoader.loadRewardVideoAd(buildRewardAdSlot(ad9),new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        System.out.println("失败2");
                        System.out.println(s);
                        // ad9 failed as well, so the last attempt uses ad10.
                        adNativeLoader.loadRewardVideoAd(buildRewardAdSlot(ad10),new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        System.out.println("失败3");
                        System.out.println(s);
                        // All three on-demand attempts failed; this is the only place the chain
                        // ends without an ad, and the chest becomes tappable again for a new try.
                        imageView.setEnabled(true);
                        loadingDialog.dismiss();
                    }

                    // Loading finished but the video is not yet cached; the dialog closes and the
                    // chest is enabled now, and the ad appears only when the cached callback below
                    // arrives.
                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                        imageView.setEnabled(true);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onRewardVideoCached() {

                    }

                    @Override
                    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                        // Shows the ad loaded from ad10; showRewardAd also clears the field and
                        // starts a new preload.
                        showRewardAd(act, ttRewardVideoAd);
                    }
                });
                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                        imageView.setEnabled(true);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onRewardVideoCached() {

                    }

                    @Override
                    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                        showRewardAd(act, ttRewardVideoAd);
                    }
                });
                    }

                    // The ad8 result, handled like the fallbacks: dismiss and enable on load, show
                    // once cached.
                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                        imageView.setEnabled(true);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onRewardVideoCached() {

                    }

                    @Override
                    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                        showRewardAd(act, ttRewardVideoAd);
                    }
                });
    }

    /**
     * Tries ad1 through ad10 in order, moving on only on error, and keeps the first cached ad in
     * mttRewardVideoAd. If all ten fail, the field stays null and loadRewardAd falls back to
     * loading on demand. Without a token nothing is loaded.
     */
    private void preloadRewardAd(Activity act) {
        // First preload attempt; a null slot means no token, and buildRewardAdSlot has already
        // opened the login screen.
        AdSlot adSlot = buildRewardAdSlot(ad1);
        if (adSlot == null) {
            return;
        }
        // Each step of the chain below starts from this loader; a cached callback at any level
        // ends the chain, since nothing further is loaded from there.
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(act);
        adNativeLoader.loadRewardVideoAd(adSlot,
                new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        // The slot for each fallback is rebuilt, so a user id stored by a findUser
                        // response in the meantime is picked up by the later attempts.
                        adNativeLoader.loadRewardVideoAd(buildRewardAdSlot(ad2),
                                new TTAdNative.RewardVideoAdListener() {
                                    @Override
                                    public void onError(int i, String s) {
                                        adNativeLoader.loadRewardVideoAd(buildRewardAdSlot(ad3),
                                                new TTAdNative.RewardVideoAdListener() {
                                                    @Override
                                                    public void onError(int i, String s) {
                                                        adNativeLoader.loadRewardVideoAd(buildRewardAdSlot(ad4),
                                                                new TTAdNative.RewardVideoAdListener() {
                                                                    @Override
                                                                    public void onError(int i, String s) {
                                                                        adNativeLoader.loadRewardVideoAd(buildRewardAdSlot(ad5),
                                                                                new TTAdNative.RewardVideoAdListener() {
                                                                                    @Override
                                                                                    public void onError(int i, String s) {
                                                                                        adNativeLoader.loadRewardVideoAd(buildRewardAdSlot(ad6),
                                                                                                new TTAdNative.RewardVideoAdListener() {
                                                                                                    @Override
                                                                                                    public void onError(int i, String s) {
                                                                                                        adNativeLoader.loadRewardVideoAd(buildRewardAdSlot(ad7),
                                                                                                                new TTAdNative.RewardVideoAdListener() {
                                                                                                                    @Override
                                                                                                                    public void onError(int i, String s) {
                                                                                                                        adNativeLoader.loadRewardVideoAd(buildRewardAdSlot(ad8),
                                                                                                                                new TTAdNative.RewardVideoAdListener() {
                                                                                                                                    @Override
                                                                                                                                    public void onError(int i, String s) {
                                                                                                                                        adNativeLoader.loadRewardVideoAd(buildRewardAdSlot(ad9),
                                                                                                                                                new TTAdNative.RewardVideoAdListener() {
                                                                                                                                                    @Override
                                                                                                                                                    public void onError(int i, String s) {
                                                                                                                                                        adNativeLoader.loadRewardVideoAd(buildRewardAdSlot(ad10),
                                                                                                                                                                new TTAdNative.RewardVideoAdListener() {
                                                                                                                                                                    // The chain ends here silently: nothing is logged
                                                                                                                                                                    // and no retry follows an ad10 error.
                                                                                                                                                                    @Override
                                                                                                                                                                    public void onError(int i, String s) {

                                                                                                                                                                    }

                                                                                                                                                                    // In the preload chain the load callback does
                                                                                                                                                                    // nothing; only the cached callback makes an ad
                                                                                                                                                                    // available.
                                                                                                                                                                    @Override
                                                                                                                                                                    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

                                                                                                                                                                    }

                                                                                                                                                                    @Override
                                                                                                                                                                    public void onRewardVideoCached() {

                                                                                                                                                                    }

                                                                                                                                                                    @Override
                                                                                                                                                                    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                                                                                                                                                                        // Only a fully cached video is kept, so loadRewardAd
                                                                                                                                                                        // shows preloaded videos only after their caching
                                                                                                                                                                        // has finished.
                                                                                                                                                                        mttRewardVideoAd = ttRewardVideoAd;
                                                                                                                                                                    }
                                                                                                                                                                });
                                                                                                                                                    }

                                                                                                                                                    @Override
                                                                                                                                                    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

                                                                                                                                                    }

                                                                                                                                                    @Override
                                                                                                                                                    public void onRewardVideoCached() {

                                                                                                                                                    }

                                                                                                                                                    @Override
                                                                                                                                                    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                                                                                                                                                        mttRewardVideoAd = ttRewardVideoAd;
                                                                                                                                                    }
                                                                                                                                                });
                                                                                                                                    }

                                                                                                                                    @Override
                                                                                                                                    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

                                                                                                                                    }

                                                                                                                                    @Override
                                                                                                                                    public void onRewardVideoCached() {

                                                                                                                                    }

                                                                                                                                    @Override
                                                                                                                                    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                                                                                                                                        mttRewardVideoAd = ttRewardVideoAd;
                                                                                                                                    }
                                                                                                                                });
                                                                                                                    }

                                                                                                                    @Override
                                                                                                                    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

                                                                                                                    }

                                                                                                                    @Override
                                                                                                                    public void onRewardVideoCached() {

                                                                                                                    }

                                                                                                                    @Override
                                                                                                                    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                                                                                                                        mttRewardVideoAd = ttRewardVideoAd;
                                                                                                                    }
                                                                                                                });
                                                                                                    }

                                                                                                    @Override
                                                                                                    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

                                                                                                    }

                                                                                                    @Override
                                                                                                    public void onRewardVideoCached() {

                                                                                                    }

                                                                                                    @Override
                                                                                                    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                                                                                                        mttRewardVideoAd = ttRewardVideoAd;
                                                                                                    }
                                                                                                });
                                                                                    }

                                                                                    @Override
                                                                                    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

                                                                                    }

                                                                                    @Override
                                                                                    public void onRewardVideoCached() {

                                                                                    }

                                                                                    @Override
                                                                                    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                                                                                        mttRewardVideoAd = ttRewardVideoAd;
                                                                                    }
                                                                                });
                                                                    }

                                                                    @Override
                                                                    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

                                                                    }

                                                                    @Override
                                                                    public void onRewardVideoCached() {

                                                                    }

                                                                    @Override
                                                                    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                                                                        mttRewardVideoAd = ttRewardVideoAd;
                                                                    }
                                                                });
                                                    }

                                                    @Override
                                                    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

                                                    }

                                                    @Override
                                                    public void onRewardVideoCached() {

                                                    }

                                                    @Override
                                                    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                                                        mttRewardVideoAd = ttRewardVideoAd;
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

                                    }

                                    @Override
                                    public void onRewardVideoCached() {

                                    }

                                    @Override
                                    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                                        mttRewardVideoAd = ttRewardVideoAd;
                                    }
                                });
                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

                    }

                    @Override
                    public void onRewardVideoCached() {

                    }

                    @Override
                    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                        mttRewardVideoAd = ttRewardVideoAd;
                    }
                });


    }

    /**
     * Attaches the interaction listener, shows the ad, clears the preloaded field and starts the
     * next preload. Both arguments must be non-null; otherwise it returns without showing,
     * clearing or preloading.
     */
    private void showRewardAd(Activity act, TTRewardVideoAd ttRewardVideoAd) {
        if (act == null || ttRewardVideoAd == null) return;
        // Fetched through the activity so the listener can re-enable the chest on close,
        // completion, video error or a bar click.
        ImageView imageView = getActivity().findViewById(R.id.iv_image);
        ttRewardVideoAd.setRewardAdInteractionListener(
                new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        //展示事件的回调
                        MediationBaseManager manager = ttRewardVideoAd.getMediationManager();
                        // Without a mediation manager or eCPM info nothing is stored, and the
                        // value saved earlier for this user stays in place.
                        if (manager != null) {
                            if (manager.getShowEcpm() != null) {
                                //当前展示广告的Ecpm信息
                                MediationAdEcpmInfo showEcpm = manager.getShowEcpm();
                                // The eCPM of the shown ad is stored per user under the key uid +
                                // "ecpm". For uid "42" the key is "42ecpm". buildRewardAdSlot
                                // reads the same key and passes the value on as "gromoreExtra".
                                String uid = PreferenceUtil.getStringPreference(getActivity(), Constant.USER_ID, "");
                                String ecpm = showEcpm.getEcpm();
                                PreferenceUtil.putPreference(getActivity(), uid + "ecpm", ecpm);
                            }
                        }
                    }

                    // Re-enabling here, as on completion and video error, does not start the
                    // cooldown; only closing the ad does.
                    @Override
                    public void onAdVideoBarClick() {
                        //广告的下载bar点击回调
                        imageView.setEnabled(true);
                    }

                    // Closing starts the 60-second cooldown before the chest is enabled, so
                    // timerRunning is already true when the next tap arrives and that tap only
                    // shows the remaining time.
                    @Override
                    public void onAdClose() {
                        //广告关闭的回调
                        startTimer();
                        imageView.setEnabled(true);
                    }

                    @Override
                    public void onVideoComplete() {
                        //视频播放完毕的回调
                        imageView.setEnabled(true);
                    }

                    @Override
                    public void onVideoError() {
                        //视频播放失败的回调
                        imageView.setEnabled(true);
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        //广告奖励验证回调
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    }

                    @Override
                    public void onSkippedVideo() {
                        //视频播放跳过的回调
                    }
                });
        // Shows the ad over the given activity; the field is cleared after the call so
        // loadRewardAd cannot hand the same ad object out again.
        ttRewardVideoAd.showRewardVideoAd(act);
        this.mttRewardVideoAd = null;

        // The next ad starts preloading as soon as this one is shown, so it may be cached by the
        // time the 60-second cooldown ends.
        preloadRewardAd(act);

    }

    /**
     * Builds a reward slot for one code id from stored preferences. When no token is stored it
     * opens the login screen and returns null instead of a slot.
     */
    private AdSlot buildRewardAdSlot(String ad) {
        String token = PreferenceUtil.getStringPreference(getActivity(), Constant.TOKEN, "");
        String uid = PreferenceUtil.getStringPreference(getActivity(), Constant.USER_ID, "");
        if (TextUtils.isEmpty(token)) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            return null;
        }
        // The user lookup runs asynchronously and does not change the slot built below, which
        // still uses the uid read above; an id it stores helps only later calls.
        if(uid==""){
            RetrofitUtils.getService(HttpService.class).findUser(token).enqueue(new Callback<UserBean>() {
                @Override
                public void onResponse(Call<UserBean> call, Response<UserBean> response) {
                    if(response.body()==null || getActivity()==null){
                        return;
                    }
                    if (response.body().getCode() == 200) {
                        // Saved only when the response code is 200. A null body, a failure or a
                        // fragment no longer attached leaves the stored id unchanged.
                        PreferenceUtil.putPreference(getActivity(), Constant.USER_ID, response.body().getData().getId());
                    }
                }

                @Override
                public void onFailure(Call<UserBean> call, Throwable throwable) {

                }
            });
        }
        // The key is the uid followed by "ecpm", so an empty uid gives the key "ecpm" alone. When
        // nothing is stored, the extra passed on is the empty string.
        String uecpm = PreferenceUtil.getStringPreference(getActivity(), uid + "ecpm", "");
        // Vertical orientation with sound on; the user id and the stored eCPM travel with every
        // slot this method builds.
        return new AdSlot.Builder()
                .setCodeId(ad)
                .setUserID(uid)
                .setOrientation(TTAdConstant.VERTICAL)
                .setMediationAdSlot(new MediationAdSlot.Builder().setMuted(false)
                        .setExtraObject("gromoreExtra", uecpm).build())
                .build();
    }
    /**
     * Fetches the user record with the stored token, saves its id and writes the coin balance and
     * its yuan value into home_jb. Without a token nothing is sent, and a null body, a non-200
     * code, a failure or a detached fragment leaves the text unchanged.
     */
    private void findJb(){
        String token = PreferenceUtil.getStringPreference(getActivity(), Constant.TOKEN, "");
        if(!TextUtils.isEmpty(token)) {
        RetrofitUtils.getService(HttpService.class).findUser(token).enqueue(new Callback<UserBean>() {
            @Override
            public void onResponse(Call<UserBean> call, Response<UserBean> response) {
                // getActivity() is null once the fragment is detached; returning here avoids
                // writing preferences or views through it.
                if(response.body()==null || getActivity()==null){
                    return;
                }
                if(response.body().getCode()==200){
                    PreferenceUtil.putPreference(getActivity(),Constant.USER_ID,response.body().getData().getId());
                    // The text change is posted to the UI thread; view is the root inflated in
                    // onCreateView.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TextView jb = view.findViewById(R.id.home_jb);
                            // For a balance of 12345 coins the line reads 金币：12345≈1.23元 followed
                            // by two spaces.
                            jb.setText("金币："+response.body().getData().getCurrency()+"≈"+convertCoinsToYuan(response.body().getData().getCurrency())+"元  ");
                        }
                    });
                }
            }
        @Override
        public void onFailure(Call<UserBean> call, Throwable throwable) {
            }
        });
        }
    }

    /**
     * Starts the 60-second chest cooldown with one-second ticks and makes the countdown text
     * visible. timerRunning is set right after start() and cleared only by onFinish.
     */
    private void startTimer() {
        // 将隐藏的 TextView 控件显示出来
        mTvCountdown.setVisibility(View.VISIBLE);

        // 创建 CountDownTimer 对象
        countDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Kept so the chest toast can report the remaining seconds between ticks.
                timeLeftInMillis = millisUntilFinished;
                // Integer division truncates: 59,500 ms shows 59 and 900 ms shows 0.
                String updateText = String.valueOf(millisUntilFinished / 1000);
                // 更新 TextView 内容
                mTvCountdown.setText(updateText);
                // A tick that would show "0" shows the chest prompt instead, as onFinish does.
                if (updateText.equals("0")) {
                    mTvCountdown.setText("开宝箱得金币");
                }
            }

            // Clears the flag, after which the next chest tap requests an ad again.
            public void onFinish() {
                // 计时结束
                timerRunning = false;
                mTvCountdown.setText("开宝箱得金币");
            }
        }.start();
        timerRunning = true;
    }
    /**
     * Rounds coins divided by 10,000 to two decimals: 12345 coins gives 12345 / 1000 * 10 =
     * 123.45, rounded to 123, then 1.23. With 5 coins, 0.05 rounds to 0, giving 0.0.
     */
    private static double convertCoinsToYuan(int coins) {
        return Math.round((double)coins / 1000 * 10) / 100.0;
    }
    /**
     * Runs on the first display and again on each return to this screen, such as coming back from
     * the withdrawal screen, so the balance reflects changes made on the server.
     */
    @Override
    public void onResume() {
        super.onResume();
        findJb();
    }
    /**
     * Full-screen slot with a fixed code id and sound muted, carrying no user id or eCPM extra,
     * unlike the reward slots.
     */
    private AdSlot buildInterstitialFullAdSlot() {
        return new AdSlot.Builder()
                .setCodeId("102867333")
                .setOrientation(TTAdConstant.VERTICAL)
                .setMediationAdSlot(new MediationAdSlot.Builder().setMuted(true).build())
                .build();
    }
    /**
     * Loads one full-screen ad and shows it only once its video is cached; an error or a plain
     * load callback does nothing, so a failed attempt is dropped until the next tenth feed video.
     */
    private void loadInterstitialFullAd(Activity act) {
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(act);
        adNativeLoader.loadFullScreenVideoAd(buildInterstitialFullAdSlot(),new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                showInterstitialFullAd(act,ttFullScreenVideoAd);
            }
        });
    }
    /**
     * Returns without showing when either argument is null. Unlike showRewardAd, this path leaves
     * the chest, the cooldown and the stored eCPM untouched.
     */
    private void showInterstitialFullAd(Activity activity, TTFullScreenVideoAd ttFullScreenVideoAd) {
        if (activity == null || ttFullScreenVideoAd == null) return;
        //设置广告互动监听回调
        ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                //展示事件的回调
                MediationBaseManager manager = ttFullScreenVideoAd.getMediationManager();
                if (manager != null) {
                    if (manager.getShowEcpm() != null) {
                        //当前展示广告的Ecpm信息
                        MediationAdEcpmInfo showEcpm = manager.getShowEcpm();
                        showEcpm.getEcpm();
                        showEcpm.getSdkName();
                        showEcpm.getSlotId();
                    }
                }
            }

            @Override
            public void onAdVideoBarClick() {
                //广告的下载bar点击回调
            }

            @Override
            public void onAdClose() {
                //广告关闭的回调
            }

            @Override
            public void onVideoComplete() {
                //视频播放完毕的回调
            }

            @Override
            public void onSkippedVideo() {
                //视频播放跳过的回调
            }

        });

        //在获取到广告后展示
        ttFullScreenVideoAd.showFullScreenVideoAd(activity);
    }
    /**
     * Initialises the SDK with the config below, then starts it. The preload in the success
     * callback uses getActivity() at callback time, not the context passed in.
     */
    private void initMediationAdSdk(Context context) {
        //入口
        TTAdSdk.init(context, buildConfig(context));

        //启动SDK，成功后预加载激励视频
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                preloadRewardAd(getActivity());
            }

            // A failed start is ignored: no preload is made and mttRewardVideoAd stays null, so
            // the first chest tap loads on demand.
            @Override
            public void fail(int code, String msg) {

            }
        });
    }

    /**
     * Mediation is enabled, debug logging off and multi-process support on; the custom controller
     * below decides which device data the SDK may use.
     */
    private TTAdConfig buildConfig(Context context) {

        return new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")
                .appName("优汇哆哆")
                .useMediation(true)
                .debug(false)
                .themeStatus(0)
                .supportMultiProcess(true)
                .customController(getTTCustomController())
                .build();
    }

    /**
     * 允许SDK使用的设备信息配置。
     */
    private TTCustomController getTTCustomController() {
        // All five device-data switches return true: location, phone state, Wi-Fi state, external
        // write and Android id.
        return new TTCustomController() {
            @Override
            public boolean isCanUseLocation() {
                return true;
            }


            @Override
            public boolean isCanUsePhoneState() {
                return true;
            }


            @Override
            public boolean isCanUseWifiState() {
                return true;
            }


            @Override
            public boolean isCanUseWriteExternal() {
                return true;
            }

            @Override
            public boolean isCanUseAndroidId() {
                return true;
            }


            @Override
            public MediationPrivacyConfig getMediationPrivacyConfig() {
                // Personalised ads are limited while programmatic recommendation stays on; both
                // values are fixed and do not depend on any user setting.
                return new MediationPrivacyConfig() {
                    //限制SDK个性化广告开关
                    @Override
                    public boolean isLimitPersonalAds() {
                        return true;
                    }

                    //是否开启程序化广告推荐
                    @Override
                    public boolean isProgrammaticRecommend() {
                        return true;
                    }
                };
            }
        };
    }
}
