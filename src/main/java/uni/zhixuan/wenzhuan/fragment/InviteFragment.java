/*
 * Drives the invite screen: it shows the invite code, inviter, two server counters and avatar, and
 * lets the user copy the code or a promo link, share a link to a WeChat chat, open revenue
 * details, or bind an invite code. onCreateView stores the inflated root, creates the WeChat
 * handle, wires the buttons and starts two one-off requests. onResume re-reads the saved token
 * each time and either opens LoginActivity or fetches the user, saving its id and filling in the
 * avatar and invite code. The server callbacks write into fields and views that the fragment
 * holds.
 */
package uni.zhixuan.wenzhuan.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uni.zhixuan.wenzhuan.LoginActivity;
import uni.zhixuan.wenzhuan.MainActivity;
import uni.zhixuan.wenzhuan.R;
import uni.zhixuan.wenzhuan.RevenueDetailsActivity;
import uni.zhixuan.wenzhuan.base.Constant;
import uni.zhixuan.wenzhuan.entity.ResultBean;
import uni.zhixuan.wenzhuan.entity.UserBean;
import uni.zhixuan.wenzhuan.entity.YqxxBean;
import uni.zhixuan.wenzhuan.util.HttpService;
import uni.zhixuan.wenzhuan.util.PreferenceUtil;
import uni.zhixuan.wenzhuan.util.RetrofitUtils;

public class InviteFragment extends Fragment {

    /**
     * Inflated root; regToWx, loadInvite and the counter callback all read it, so it must be set
     * first.
     */
    private View view;

    private ImageView headerView;

    /**
     * Created in regToWx before any button can be clicked; the share button sends through it.
     */
    private IWXAPI api;

    /**
     * Invite code copied by the copy button; set to the user's id only after a successful findUser
     * in onResume, and null until then.
     */
    private String yqm;

    /**
     * Saved token, reloaded from preferences in loadInvite and in every onResume; an empty string
     * when none is saved.
     */
    private String token;

    private TextView wdyqr;

    /**
     * Fill-in-invite-code button; hidden once myInvite returns any body.
     */
    private TextView btTxyqm;

    private BasePopupView popupView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view must be assigned before regToWx, which takes its Context from it.
        view = inflater.inflate(R.layout.fragment_invite, container, false);

        // Runs before initView so that api exists by the time the share listener can fire.
        regToWx();

        initView(view);

        loadInvite();

        return view;
    }

    private void initView(View view) {
        TextView buttonCopy = view.findViewById(R.id.copy_button);
        TextView buttonCopyTg = view.findViewById(R.id.copy_tg);
        TextView symx = view.findViewById(R.id.bt_symx);

        headerView = view.findViewById(R.id.inv_logo);
        btTxyqm = view.findViewById(R.id.bt_txyqm);

        buttonCopy.setOnClickListener(new View.OnClickListener() {    //復制邀請碼到粘貼板
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // getSystemService may return null for the clipboard; then nothing is copied and
                // no toast shows.
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText("label", yqm);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getActivity(), "邀请码已复制", Toast.LENGTH_SHORT).show();
                }
            }
        });

        buttonCopyTg.setOnClickListener(new View.OnClickListener() {    //復制推廣鏈接到粘貼板
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // Copies a fixed link that does not depend on the user or the invite code.
                    ClipData clip = ClipData.newPlainText("label", "https://promo.example/");
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getActivity(), "推广链接已复制", Toast.LENGTH_SHORT).show();
                }
            }
        });

        symx.setOnClickListener(new View.OnClickListener() {    //收益明細
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RevenueDetailsActivity.class);
                startActivity(intent);
            }
        });

        TextView shareButton = view.findViewById(R.id.bt_ljyq);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用WXWebpageObject对象初始化一个WXMediaMessage对象
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = "http://promo.example";
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "分享一个宝藏APP";
                msg.description = "赶紧进来看看吧";

                // Passing true lets bmpToByteArray scale this decoded logo down and recycle the
                // full-size bitmap.
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                msg.thumbData = bmpToByteArray(bmp, true);//thumbData为缩略图的二进制数据

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");//transaction用于唯一标识一个请求，这个字段必须在每次请求时赋不同的值
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;//默认分享到聊天界面
                api.sendReq(req);
            }
        });

        btTxyqm.setOnClickListener(new View.OnClickListener() {  //填写邀请码
            @Override
            public void onClick(View v) {
                // isDestroyOnDismiss frees the popup after it closes, so each click builds a new
                // one.
                new XPopup.Builder(getContext())
                        .hasStatusBarShadow(false)
                        .hasNavigationBar(false)
                        .isDestroyOnDismiss(true)
                        .autoOpenSoftInput(true)
                        .isDarkTheme(true)
                        .asInputConfirm("填写邀请码", "", null,
                                "请输入邀请码", new OnInputConfirmListener() {
                                    @Override
                                    public void onConfirm(String text) {
                                        // An answer with a code other than 200 shows its message;
                                        // any other answer opens MainActivity. A failure does nothing.
                                        RetrofitUtils.getService(HttpService.class).bindInvite(token, text).enqueue(new Callback<ResultBean>() {
                                            @Override
                                            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                                                // The answer can arrive after the fragment is
                                                // detached; getActivity is then null and starting an
                                                // activity would fail, so the callback stops here.
                                                if (getActivity() == null)
                                                    return;
                                                if (response.body() != null && response.body().getCode() != 200) {
                                                    Toast.makeText(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                                    return;
                                                }
                                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void onFailure(Call<ResultBean> call, Throwable t) {

                                            }
                                        });
                                    }
                                }).show();
            }
        });
    }

    /**
     * Creates the handle and registers the app id with WeChat each time the view is created.
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(view.getContext(), Constant.APP_ID, true);

        // 将该app注册到微信
        api.registerApp(Constant.APP_ID);
    }

    /**
     * Appends the current time in milliseconds to type, so "webpage" at 12345 ms gives
     * "webpage12345"; a null type gives the digits alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Turns a bitmap into thumbnail bytes for a WeChat message. With needRecycle true, the bitmap
     * is first scaled so that its longer side is 150 px, keeping the ratio with integer division,
     * and the source is recycled; with false it is encoded at its own size.
     */
    static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        int THUMB_SIZE = 150;
        Bitmap thumbBmp;

        if (needRecycle) {
            // 按比例缩放，长边为THUMB_SIZE
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            int thumbWidth;
            int thumbHeight;
            // For 600x400 the width wins: height = 400*150/600 = 100, giving 150x100. A square
            // 300x300 takes the else branch and becomes 150x150.
            if (width > height) {
                thumbHeight = height * THUMB_SIZE / width;
                thumbWidth = THUMB_SIZE;
            } else {
                thumbWidth = width * THUMB_SIZE / height;
                thumbHeight = THUMB_SIZE;
            }

            thumbBmp = Bitmap.createScaledBitmap(bmp, thumbWidth, thumbHeight, true);

            // The scaled copy replaces the source, so the source's pixel memory is released here;
            // callers must not use bmp afterwards.
            bmp.recycle();
        } else {
            thumbBmp = bmp;
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        int options = 100;
        // Re-encodes as JPEG at quality 100, 90, ... down to 20, stopping early once the output is
        // 32 KB or less.
        while (output.toByteArray().length / 1024 > 32 && options != 10) {
            output.reset(); //清空output
            thumbBmp.compress(Bitmap.CompressFormat.JPEG, options, output);//choose another compress quality
            options -= 10;
        }
        output.reset(); //清空output
        thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // The encoded bytes are already in output, so the bitmap can be released before they are
        // read.
        thumbBmp.recycle();
        byte[] result = output.toByteArray();
        // ByteArrayOutputStream.close is declared to throw IOException but has no effect, hence
        // the catch.
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Called once from onCreateView; it starts two independent requests whose answers may arrive
     * in either order, and each answer updates its own views.
     */
    private void loadInvite() {
        token = PreferenceUtil.getStringPreference(getActivity(), Constant.TOKEN, "");
        wdyqr = view.findViewById(R.id.in_wdyqr);

        // Any answer with a body hides the fill-in button and shows the inviter's nickname; a null
        // body or a failure leaves the button visible.
        RetrofitUtils.getService(HttpService.class).myInvite(token).enqueue(new Callback<UserBean>() {
            @Override
            public void onResponse(Call<UserBean> call, Response<UserBean> response) {
                if (response.body() == null)
                    return;
                btTxyqm.setVisibility(View.GONE);
                wdyqr.setText("我的邀请人: " + response.body().getData().getNickname());
            }

            @Override
            public void onFailure(Call<UserBean> call, Throwable t) {

            }
        });


        // Fills the two counters sy_hyzs and sy_yzjb with the string form of the returned values.
        RetrofitUtils.getService(HttpService.class).findSyyqxx(token).enqueue(new Callback<YqxxBean>() {
            @Override
            public void onResponse(Call<YqxxBean> call, Response<YqxxBean> response) {
                if (response.body() == null)
                    return;
                TextView hyzs = view.findViewById(R.id.sy_hyzs);
                TextView yzjb = view.findViewById(R.id.sy_yzjb);

                hyzs.setText(response.body().getData().getHyzs().toString());
                yzjb.setText(response.body().getData().getYzjb().toString());
            }

            @Override
            public void onFailure(Call<YqxxBean> call, Throwable t) {

            }
        });
    }

    /**
     * Runs on every return to this screen, so a token saved while the user was away is picked up
     * without recreating the view.
     */
    @Override
    public void onResume() {
        super.onResume();

        token = PreferenceUtil.getStringPreference(getActivity(), Constant.TOKEN, "");
        // An empty token goes straight to LoginActivity without a request.
        if (!TextUtils.isEmpty(token)) {
            RetrofitUtils.getService(HttpService.class).findUser(token).enqueue(new Callback<UserBean>() {
                @Override
                public void onResponse(Call<UserBean> call, final Response<UserBean> response) {
                    if (getActivity() == null)
                        return;
                    // A missing body or missing data both send the user to LoginActivity; a body
                    // with data but a code other than 200 does nothing.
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
                    if (response.body().getCode() == 200) {
                        // Stores the id under USER_ID before the UI update; the same id becomes
                        // the invite code that the copy button copies.
                        PreferenceUtil.putPreference(getActivity(), Constant.USER_ID, response.body().getData().getId());
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Glide fetches the avatar URL asynchronously and sets it on
                                // headerView once it loads.
                                Glide.with(getContext()).load(response.body().getData().getHeadimgurl()).into(headerView);
                                yqm = response.body().getData().getId();
                            }
                        });
                    }

                }

                @Override
                public void onFailure(Call<UserBean> call, Throwable t) {

                }
            });
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }
}
