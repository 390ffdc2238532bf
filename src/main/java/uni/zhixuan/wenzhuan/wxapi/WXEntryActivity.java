/*
 * Receives WeChat's callback intents and lets the SDK decode them; handleIntent then calls back
 * onReq or onResp. Only an OK SendAuth.Resp keeps the screen open while its code is exchanged for
 * a token, and that request's callback closes it afterwards. Every other handled outcome closes
 * the screen at once.
 */
package uni.zhixuan.wenzhuan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uni.zhixuan.wenzhuan.MainActivity;
import uni.zhixuan.wenzhuan.base.Constant;
import uni.zhixuan.wenzhuan.entity.ResultBean;
import uni.zhixuan.wenzhuan.util.HttpService;
import uni.zhixuan.wenzhuan.util.PreferenceUtil;
import uni.zhixuan.wenzhuan.util.RetrofitUtils;

/**
 * WeChat hands its answers here. A granted SendAuth answer's code is exchanged for the token, which
 * is stored under Constant.TOKEN before MainActivity opens; any other answer just closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constant.APP_ID, false);
        // handleIntent returns false when the intent is not a WeChat message it can parse, and
        // then no callback would close the screen.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
            return;
        }
        RetrofitUtils.getService(HttpService.class).getToken(((SendAuth.Resp) resp).code).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                // Only status 200 counts as success; any other code, an HTTP error without a body,
                // or a network failure closes the screen with nothing stored.
                if (response.body() != null && response.body().getCode() == 200) {
                    PreferenceUtil.putPreference(WXEntryActivity.this, Constant.TOKEN, response.body().getData());
                    startActivity(new Intent(WXEntryActivity.this, MainActivity.class));
                }
                finish();
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                finish();
            }
        });
    }
}
