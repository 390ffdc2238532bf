/*
 * Earnings detail screen that asks the server for the user's invite information with the saved
 * token and builds a table from the reply. Two summary fields are set from totals in the response.
 * Then one row layout is inflated for each invited user, filled with avatar, nickname, id and a
 * per-user value, and appended to table_layout. A missing body or a network failure leaves the
 * screen empty.
 */
package uni.zhixuan.wenzhuan;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAppContextHolder;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uni.zhixuan.wenzhuan.base.Constant;
import uni.zhixuan.wenzhuan.entity.YqxxBean;
import uni.zhixuan.wenzhuan.util.HttpService;
import uni.zhixuan.wenzhuan.util.PreferenceUtil;
import uni.zhixuan.wenzhuan.util.RetrofitUtils;

public class RevenueDetailsActivity extends Activity {
    private String token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revenue_details);
        // Empty when no login is saved; the request is still sent with that empty token.
        token = PreferenceUtil.getStringPreference(RevenueDetailsActivity.this, Constant.TOKEN, "");
        LinearLayout tableLayout = findViewById(R.id.table_layout);

        RetrofitUtils.getService(HttpService.class).findYqxx(token).enqueue(new Callback<YqxxBean>() {
            @Override
            public void onResponse(Call<YqxxBean> call, Response<YqxxBean> response) {
                // A null body, as with an error status, skips all UI work.
                if (response.body() == null) {
                    return;
                }
                // Row building runs in a Runnable posted to the UI thread, where the views may be
                // touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<YqxxBean.DataDTO.UserDTO> users =  response.body().getData().getUser();
                        TextView hyzs = findViewById(R.id.mx_hyzs);
                        TextView yzjb = findViewById(R.id.mx_yzjb);
                        hyzs.setText(response.body().getData().getHyzs().toString());
                        yzjb.setText(response.body().getData().getYzjb().toString());
                        // 遍历数据并创建表格行
                        for (YqxxBean.DataDTO.UserDTO rowData : users) {
                            // Inflated with the table as parent only for layout parameters and not
                            // attached, so the addView call below adds each row exactly once.
                            LinearLayout rowLayout = (LinearLayout) LayoutInflater.from(RevenueDetailsActivity.this).inflate(R.layout.row_layout, tableLayout, false);
                            ImageView tx = rowLayout.findViewById(R.id.cell_tx);
                            TextView xm = rowLayout.findViewById(R.id.cell_xm);
                            TextView idView = rowLayout.findViewById(R.id.cell_id);
                            TextView zgx = rowLayout.findViewById(R.id.cell_zgx);

                            // The avatar loads through a context taken from the ad SDK rather than
                            // from this activity.
                            Glide.with(TTAppContextHolder.getContext()).load(rowData.getHeadimgurl()).into(tx);
                            xm.setText(rowData.getNickname());
                            idView.setText(rowData.getId());
                            zgx.setText(rowData.getGx().toString());

                            tableLayout.addView(rowLayout); // 添加到表格布局中
                        }
                    }
                });

            }

            @Override
            public void onFailure(Call<YqxxBean> call, Throwable t) {

            }
        });

    }

    /**
     * Public with a View parameter, the form that a layout's android:onClick attribute calls; it
     * performs a normal back.
     */
    public void onBackButtonClick(View view) {
        super.onBackPressed();
    }
}
