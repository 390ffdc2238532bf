/*
 * Shows the signed-in user's account screen and routes its entries: logout, withdrawal, a contact
 * link, three web pages and a rewarded-video preload. onCreateView must run first, because it sets
 * the view and avatar fields that onResume and the network callbacks use. Each onResume paints a
 * layered gradient background. If a token is stored, it then queues a profile request and a
 * today's-coins request whose callbacks fill in text views; if not, it opens login. A successful
 * profile response stores the user id, which the preload later reads to label its ad slot.
 */
package uni.zhixuan.wenzhuan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.MediationPreloadRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uni.zhixuan.wenzhuan.LoginActivity;
import uni.zhixuan.wenzhuan.R;
import uni.zhixuan.wenzhuan.WebviewActivity;
import uni.zhixuan.wenzhuan.WithdrawalActivity;
import uni.zhixuan.wenzhuan.base.Constant;
import uni.zhixuan.wenzhuan.entity.CurrencyBean;
import uni.zhixuan.wenzhuan.entity.UserBean;
import uni.zhixuan.wenzhuan.util.HttpService;
import uni.zhixuan.wenzhuan.util.PreferenceUtil;
import uni.zhixuan.wenzhuan.util.RetrofitUtils;

public class MyFragment extends Fragment {
    /**
     * Root of the inflated layout; onResume and both network callbacks find their text views
     * through it, so it must be assigned by onCreateView before they run.
     */
    private View view;
    /**
     * Kept as a field so the profile callback can load the avatar into it with Glide.
     */
    private ImageView headerView;
    /**
     * The ten ad unit ids become, in this order, the candidate unit list of the single preload
     * request; being static, they are shared by every instance.
     */
    private static String ad1 = "YOUR_AD_UNIT_ID_1";
    private static String ad2 = "YOUR_AD_UNIT_ID_2";
    private static String ad3 = "YOUR_AD_UNIT_ID_3";
    private static String ad4 = "YOUR_AD_UNIT_ID_4";
    private static String ad5 = "YOUR_AD_UNIT_ID_5";
    private static String ad6 = "YOUR_AD_UNIT_ID_6";
    private static String ad7 = "YOUR_AD_UNIT_ID_7";
    private static String ad8 = "YOUR_AD_UNIT_ID_8";
    private static String ad9 = "YOUR_AD_UNIT_ID_9";
    private static String ad10 = "YOUR_AD_UNIT_ID_10";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_my, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        TextView preloadButton = view.findViewById(R.id.mb_jcgx);
        TextView logoutButton = view.findViewById(R.id.mb_logout);
        headerView = view.findViewById(R.id.mb_tx);
        // Logging out only deletes the stored token and opens login; after that, any onResume
        // finds no token and opens login again.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到新的活动
                PreferenceUtil.removePreference(getActivity(), Constant.TOKEN);
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });

        // 提现
        TextView tx = view.findViewById(R.id.mb_qtx);
        tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到新的活动
                Intent intent = new Intent(getActivity(), WithdrawalActivity.class);
                startActivity(intent);
            }
        });

        // 联系我们
        View lxwm = view.findViewById(R.id.mb_lxwm);
        lxwm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with only a data URI leaves it to whatever app on the device handles
                // that link.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri contentUrl = Uri.parse("https://work.weixin.qq.com/kfid/YOUR_KF_ID");   //此处填链接
                intent.setData(contentUrl);
                startActivity(intent);
            }
        });

        // 用户协议
        View yhxy = view.findViewById(R.id.mb_yhxy);
        yhxy.setOnClickListener(v -> {
            // The agreement, privacy and about entries all reuse WebviewActivity, which receives
            // the page address under the extra key "url".
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("url", "http://www.appsite.example/yhxy.html");
            startActivity(intent);
        });

        // 隐私政策
        View yszc = view.findViewById(R.id.mb_yszc);
        yszc.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("url", "http://www.appsite.example/yszc.html");
            startActivity(intent);
        });

        // 关于我们
        View gywm = view.findViewById(R.id.mb_gywm);
        gywm.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("url", "http://www.appsite.example/gywm.html");
            startActivity(intent);
        });

        // The preload runs only on this tap and reads the user id saved by a successful profile
        // fetch, so tapping before one has succeeded sends an empty id.
        preloadButton.setOnClickListener(v -> {
            System.out.println("开始预缓存");
            mediationPreloadAds(getActivity());
        });
    }

    @Override
    public void onResume() {
        // Runs on every return to the screen, so the background is rebuilt and both requests
        // resent each time, and coin totals changed elsewhere show up when the user comes back.
        super.onResume();
        // 创建左边矩形的渐变色
        GradientDrawable leftDrawable = new GradientDrawable();
        leftDrawable.setShape(GradientDrawable.RECTANGLE);
        // Colors are ARGB: this layer fades from opaque green to fully transparent across the
        // width.
        leftDrawable.setColors(new int[]{0xFF00FF00, 0x00000000});
        leftDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);

// 创建右边矩形的渐变色
        GradientDrawable rightDrawable = new GradientDrawable();
        rightDrawable.setShape(GradientDrawable.RECTANGLE);
        // This layer runs the other way, from transparent to opaque red.
        rightDrawable.setColors(new int[]{0x00000000, 0xFFFF0000});
        rightDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);

// 将两个 Drawable 组合为一个 LayerDrawable
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{leftDrawable, rightDrawable});
        // Zero insets make both layers cover the whole background, so the red layer is drawn over
        // the green one and the two fades blend across the same area rather than sitting side by
        // side.
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, 0, 0, 0, 0);
        LinearLayout linearLayout = view.findViewById(R.id.llbj);
        linearLayout.setBackground(layerDrawable);

        // The empty default makes a missing token and an empty one alike; both fall to the else
        // branch and open login.
        String token = PreferenceUtil.getStringPreference(getActivity(), Constant.TOKEN, "");
        // 判断 token 是否为空
        if (!TextUtils.isEmpty(token)) {
            // Both requests are queued at once with the same token, without one waiting for the
            // other; each callback fills in only its own views.
            RetrofitUtils.getService(HttpService.class).findUser(token).enqueue(new Callback<UserBean>() {
                @Override
                public void onResponse(Call<UserBean> call, Response<UserBean> response) {
                    // Left alone once the fragment is no longer attached.
                    if (getActivity() == null) {
                        return;
                    }
                    // Retrofit leaves body() null for non-2xx responses, so an error status, like
                    // a body without data, is treated as an ended session and opens login.
                    if (response.body() == null) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    if (response.body().getData() == null) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    // Only code 200 stores the id and updates the screen; a body with data but any
                    // other code changes nothing.
                    if (response.body().getCode() == 200) {
                        // 存储用户数据
                        PreferenceUtil.putPreference(getActivity(), Constant.USER_ID, response.body().getData().getId());
                        // The id is saved before the views change so a later preload tap can read
                        // it; runOnUiThread keeps the view updates on the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Glide.with(getContext()).load(response.body().getData().getHeadimgurl()).into(headerView);
                                TextView name = view.findViewById(R.id.nikename);
                                TextView uid = view.findViewById(R.id.uid);
                                TextView jb = view.findViewById(R.id.mb_jb);
                                name.setText(response.body().getData().getNickname());
                                uid.setText(response.body().getData().getId());
                                // Shows the raw count and its yuan value, for example 12345 coins
                                // as "12345≈1.23元".
                                jb.setText(response.body().getData().getCurrency() + "≈" + convertCoinsToYuan(response.body().getData().getCurrency()) + "元");
                            }
                        });


                    }
                }

                @Override
                public void onFailure(Call<UserBean> call, Throwable t) {

                }
            });

            // 今日的金币
            RetrofitUtils.getService(HttpService.class).findMyDate(token).enqueue(new Callback<CurrencyBean>() {
                @Override
                public void onResponse(Call<CurrencyBean> call, Response<CurrencyBean> response) {
                    // Only the fragment's activity and the body are checked here. getData() is used as is.
                    if (getActivity() != null && response.body() != null && response.body().getCode() == 200) {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TextView jb = view.findViewById(R.id.jrjb);
                                // Today's coins and date are shown as returned, with no yuan
                                // conversion.
                                jb.setText(response.body().getData().getCurrency());
                                TextView rq = view.findViewById(R.id.jrrq);
                                rq.setText(response.body().getData().getDate());
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<CurrencyBean> call, Throwable t) {

                }
            });
        } else {
            // Without a token no request is sent.
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }


    /**
     * Works out number / 10000 rounded to two decimals: 12345 / 1000 = 12.345, times 10 = 123.45,
     * Math.round gives 123, divided by 100 gives 1.23. Half-way values round up, so 50 coins show
     * 0.01 and 49 show 0.0.
     */
    private static double convertCoinsToYuan(int number) {
        return Math.round(number / 1000.00 * 10.0) / 100.0;
    }

    /**
     * 激励视频预缓存
     *
     * @param act 上下文
     */
    private void mediationPreloadAds(Activity act) {
        // Filled in only by a successful profile fetch in onResume; before one has succeeded it is
        // the empty default.
        String uid = PreferenceUtil.getStringPreference(act, Constant.USER_ID, "");
        // The key is the id followed by "ecpm", such as "42ecpm"; with no id it is just "ecpm",
        // and a missing value is passed on as an empty string.
        String uecpm = PreferenceUtil.getStringPreference(act, uid + "ecpm", "");
        // One vertical, unmuted slot carrying the user id and that value serves every ad unit in
        // the request.
        AdSlot rewardAdSlot = new AdSlot.Builder()
                .setUserID(uid)//用户id
                .setOrientation(TTAdConstant.VERTICAL)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(false)
                        .setExtraObject("gromoreExtra", uecpm)
                        .build())
                .build();

        List<String> rewardPrimeRitList = new ArrayList<>();
        rewardPrimeRitList.add(ad1);
        rewardPrimeRitList.add(ad2);
        rewardPrimeRitList.add(ad3);
        rewardPrimeRitList.add(ad4);
        rewardPrimeRitList.add(ad5);
        rewardPrimeRitList.add(ad6);
        rewardPrimeRitList.add(ad7);
        rewardPrimeRitList.add(ad8);
        rewardPrimeRitList.add(ad9);
        rewardPrimeRitList.add(ad10);
        // 广告类型
        int rewardAdType = 7;
        // The type, the slot and the unit list are bundled into one entry, the only one in the
        // list handed to the SDK.
        IMediationPreloadRequestInfo rewardPreloadInfo = new MediationPreloadRequestInfo(rewardAdType, rewardAdSlot, rewardPrimeRitList);
        List<IMediationPreloadRequestInfo> requestInfoList = new ArrayList<>();
        requestInfoList.add(rewardPreloadInfo);
        // The activity is the one getActivity() returned in the click handler, so the SDK gets the
        // fragment's host while it is attached.
        TTAdSdk.getMediationManager().preload(
                act,
                requestInfoList,5,2);
    }
}
