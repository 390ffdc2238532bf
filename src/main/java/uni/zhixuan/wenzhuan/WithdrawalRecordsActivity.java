/*
 * Shows the user's withdrawal records as a plain list. onCreate reads the saved token, then
 * initData sends it in one asynchronous request. When an answer with a body comes back, each
 * record becomes three stacked text views (amount with status, time, blank spacer) appended to the
 * item_withdrawal_records container. The list is built only when the activity is created.
 */
package uni.zhixuan.wenzhuan;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uni.zhixuan.wenzhuan.base.Constant;
import uni.zhixuan.wenzhuan.entity.WithdrawalRecordBean;
import uni.zhixuan.wenzhuan.util.HttpService;
import uni.zhixuan.wenzhuan.util.PreferenceUtil;
import uni.zhixuan.wenzhuan.util.RetrofitUtils;

public class WithdrawalRecordsActivity extends Activity {

    /**
     * Read once in onCreate; it is an empty string when no token was saved, and is sent as-is.
     */
    private String token;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_records);

        token = PreferenceUtil.getStringPreference(WithdrawalRecordsActivity.this, Constant.TOKEN, "");

        // Must follow the token read, because initData sends token in its request.
        initData();
    }

    /**
     * Takes a View to fit a click-handler signature and falls back to the default back behaviour.
     */
    public void onBackButtonClick(View view) {
        super.onBackPressed();
    }

    private void initData() {
        RetrofitUtils.getService(HttpService.class).findWithdrawalRecords(token).enqueue(new Callback<WithdrawalRecordBean>() {
            @Override
            public void onResponse(Call<WithdrawalRecordBean> call, final Response<WithdrawalRecordBean> response) {
                // An answer without a body, such as an HTTP error status, adds nothing and shows
                // nothing.
                if (response.body() == null)
                    return;
                // runOnUiThread runs the block at once when already on the UI thread and posts it
                // otherwise.
                WithdrawalRecordsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout linearLayout = findViewById(R.id.item_withdrawal_records);

                        // Rows are appended after whatever the layout already holds; two records
                        // add six views in the order amount, time, spacer, amount, time, spacer.
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            TextView amountView = new TextView(WithdrawalRecordsActivity.this);
                            amountView.setText("提现金额:" + response.body().getData().get(i).getTxje() + "元      " + response.body().getData().get(i).getTxzt());
                            amountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            amountView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            linearLayout.addView(amountView);

                            TextView timeView = new TextView(WithdrawalRecordsActivity.this);
                            timeView.setText(response.body().getData().get(i).getTxsj());
                            timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            timeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            linearLayout.addView(timeView);

                            TextView blankView = new TextView(WithdrawalRecordsActivity.this);
                            blankView.setText("");
                            blankView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            blankView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            linearLayout.addView(blankView);
                        }
                    }
                });
            }

            // A network failure leaves the container unchanged and shows no message.
            @Override
            public void onFailure(Call<WithdrawalRecordBean> call, Throwable t) {

            }
        });
    }
}
