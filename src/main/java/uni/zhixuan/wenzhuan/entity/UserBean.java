/*
 * Gson target for a user reply: a status code plus a data object with the user's id, nickname,
 * avatar address and coin count.
 */
package uni.zhixuan.wenzhuan.entity;

/**
 * Answer of findUser and myInvite.
 */
public class UserBean {
    private Integer code;
    private String msg;
    private DataDTO data;

    public Integer getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private String id;
        private String nickname;
        private String headimgurl;
        /**
         * Unlike the string currency in CurrencyBean, this count is parsed as a number, and it is
         * null when the field is missing.
         */
        private Integer currency;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public Integer getCurrency() {
            return currency;
        }
    }
}
