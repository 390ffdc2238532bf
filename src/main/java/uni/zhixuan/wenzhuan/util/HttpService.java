/*
 * Retrofit endpoints for the app's backend: code login, invite binding, withdrawal, user, coin and
 * invite queries, withdrawal history, version lookup and a file download. Each method returns a
 * Call that sends nothing until executed or enqueued. Calls that need a session pass the stored
 * token as the raw Authorization header. The paths are relative, so they resolve against the base
 * URL the Retrofit instance was built with.
 */
package uni.zhixuan.wenzhuan.util;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import uni.zhixuan.wenzhuan.entity.CurrencyBean;
import uni.zhixuan.wenzhuan.entity.ResultBean;
import uni.zhixuan.wenzhuan.entity.UserBean;
import uni.zhixuan.wenzhuan.entity.Version;
import uni.zhixuan.wenzhuan.entity.WithdrawalRecordBean;
import uni.zhixuan.wenzhuan.entity.YqxxBean;

public interface HttpService {
    /**
     * 通过授权码登录
     * @param code 授权码
     * @return 返回token
     */
    @POST("login/loginByCode")
    Call<ResultBean> getToken(@Query("code") String code);

    /**
     * 邀请码绑定
     * @param yqm 邀请码
     */
    @POST("user/bindInvite")
    Call<ResultBean> bindInvite(@Header("Authorization") String token,@Query("yqm")String yqm);


    /**
     * 提现
     * @param amount 提现金额
     */
    @POST("withdrawal/withdrawal")
    Call<ResultBean> withdrawal(@Header("Authorization") String token, @Query("amount")String amount);

    /**
     * 根据token获取用户信息
     */
    @POST("user/findUser")
    Call<UserBean> findUser(@Header("Authorization") String token);
    /**
     * 查找金币记录
     */
    @POST("user/findMyDate")
    Call<CurrencyBean> findMyDate(@Header("Authorization") String token);
    /**
     * 查找邀请信息
     */
    @POST("user/findYqxx")
    Call<YqxxBean> findYqxx(@Header("Authorization") String token);
    /**
     * 查找邀请信息
     */
    @POST("user/findSyyqxx")
    Call<YqxxBean> findSyyqxx(@Header("Authorization") String token);
    /**
     * 查找我的邀请
     */
    @POST("user/myInvite")
    Call<UserBean> myInvite(@Header("Authorization") String token);
    /**
     * 查询历史提现记录
     */
    @POST("withdrawal/findWithdrawalRecords")
    Call<WithdrawalRecordBean> findWithdrawalRecords(@Header("Authorization") String token);

    /**
     * 查询版本信息
     */
    @POST("version/findVersion")
    Call<Version> findVersion();

    /**
     * 下载文件
     * @param fileUrl 下载地址
     */
    @Streaming
    @GET
    Call<ResponseBody> download(@Url String fileUrl);
}
