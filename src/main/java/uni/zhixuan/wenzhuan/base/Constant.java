package uni.zhixuan.wenzhuan.base;

public class Constant {

    /**
     * 微信id
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * 存放用户登录信息的key
     */
    public static final String TOKEN = "token";

    /**
     * Preference key for the user id, stored after each successful user lookup.
     */
    public static final String USER_ID = "userid";

}
