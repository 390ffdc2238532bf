/*
 * Login screen that offers sign-in through the WeChat SDK, a way in without signing in, and links
 * to two agreement pages shown in a web view. Both entry buttons first require the phone-state
 * permission. Without it they show a confirm popup whose confirm button requests the permission,
 * and the user must tap the button again once it is granted. Every time the screen resumes, a
 * token saved in preferences is checked with the server. A successful lookup stores the user id,
 * opens the main screen and closes this one, so a user with a valid saved token does not stay
 * here.
 */
package uni.zhixuan.wenzhuan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.SendReqCallback;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uni.zhixuan.wenzhuan.base.Constant;
import uni.zhixuan.wenzhuan.entity.UserBean;
import uni.zhixuan.wenzhuan.util.HttpService;
import uni.zhixuan.wenzhuan.util.PreferenceUtil;
import uni.zhixuan.wenzhuan.util.RetrofitUtils;

public class LoginActivity extends Activity {
    /**
     * Created and registered in regToWx during onCreate; the login button's handler relies on it
     * being set before any click.
     */
    private IWXAPI api;
    private Button wxLogin,noLogin;
    /**
     * Passed with the phone-state permission request from both popups; nothing in this class reads
     * the result back.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registration must happen before the login button below can send an authorization request
        // through api.
        regToWx();
        wxLogin = findViewById(R.id.wx_login);
        wxLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Authorization is attempted only once phone-state access is granted; otherwise
                // the popup path runs and nothing is sent.
                if (ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    //已经获取权限，执行相应操作
                    SendAuth.Req req = new SendAuth.Req();
                    // The snsapi_userinfo scope asks for access to the user's profile, not only a
                    // login confirmation; the state string travels with the request.
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    // The callback only reports whether the request was handed over, and it is
                    // ignored here; the login result itself does not come back to this activity.
                    api.sendReq(req, new SendReqCallback() {
                        @Override
                        public void onSendFinish(boolean b) {
                        }
                    });
                } else {
                    // Confirm requests the permission; the null cancel listener with the false
                    // flag keeps a cancel button that just closes the popup.
                    new XPopup.Builder(LoginActivity.this)
                            .asConfirm("获取授权", "权限不足，开放通话状态和移动网络信息后可以进入", "暂不授权", "开始授权",
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
                                        }
                                    }, null, false)
                            .show();
                }
            }
        });

        noLogin = findViewById(R.id.no_login);
        noLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same permission gate as the login button, but a granted check goes straight to
                // the main screen without any token.
                if (ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    //已经获取权限，执行相应操作
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    // This screen is not finished here, so pressing back on the main screen
                    // returns to login.
                    startActivity(intent);
                } else {
                    new XPopup.Builder(LoginActivity.this)
                            .asConfirm("获取授权", "权限不足，开放通话状态和移动网络信息后可以登录", "暂不授权", "开始授权",
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
                                        }
                                    }, null, false)
                            .show();
                }
            }
        });

        TextView yhxy = findViewById(R.id.yhxy);
        yhxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yhxy();
            }
        });

        TextView yszc = findViewById(R.id.yszc);
        yszc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yszc();
            }
        });
    }

    /**
     * Creates the SDK handle with signature checking enabled and registers the same app id from
     * Constant that the handle was created with.
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, Constant.APP_ID, true);

        // 将应用的appId注册到微信
        api.registerApp(Constant.APP_ID);
    }

    /**
     * Both agreement links reuse WebviewActivity and differ only in the page address passed under
     * the "url" extra.
     */
    private void yhxy() {
        Intent intent = new Intent(LoginActivity.this, WebviewActivity.class);
        intent.putExtra("url", "https://www.app-site.example/yhxy.html");
        startActivity(intent);
    }

    private void yszc() {
        Intent intent = new Intent(LoginActivity.this, WebviewActivity.class);
        intent.putExtra("url", "https://www.app-site.example/yszc.html");
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The empty default means no saved login; in that case no request is made and the screen
        // waits for a button tap.
        String token = PreferenceUtil.getStringPreference(LoginActivity.this, Constant.TOKEN, "");
        if(!TextUtils.isEmpty(token)){
            RetrofitUtils.getService(HttpService.class).findUser(token).enqueue(new Callback<UserBean>() {
                @Override
                public void onResponse(Call<UserBean> call, Response<UserBean> response) {
                    // Only a present body with code 200 counts as valid; any other code, a null
                    // body or a network failure silently leaves the user on this screen.
                    if(response.body()!=null && response.body().getCode()==200){
                        // The user id is written to preferences before the main screen is started.
                        PreferenceUtil.putPreference(LoginActivity.this, Constant.USER_ID, response.body().getData().getId());
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        // Finishing removes the login screen from the back stack, so pressing back
                        // on the main screen does not land here again.
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<UserBean> call, Throwable t) {

                }
            });

        }
    }
}
