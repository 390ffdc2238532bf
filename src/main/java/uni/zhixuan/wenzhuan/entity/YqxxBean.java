/*
 * Gson target for invitation statistics: the invitee count, the coins they brought, and one
 * UserDTO per invitee.
 */
package uni.zhixuan.wenzhuan.entity;

import java.util.List;

/**
 * Answer of findYqxx and findSyyqxx: invitee count, coins from invitees and the invitees.
 */
public class YqxxBean {
    private Integer code;
    private String msg;
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private Integer hyzs;
        private Integer yzjb;
        /**
         * Null when the reply omits the field; an empty array gives an empty list.
         */
        private List<UserDTO> user;

        public Integer getHyzs() {
            return hyzs;
        }

        public Integer getYzjb() {
            return yzjb;
        }

        public List<UserDTO> getUser() {
            return user;
        }

        public static class UserDTO {
            private String id;
            private String nickname;
            private String headimgurl;
            /**
             * Integer, so a missing value stays null rather than zero; InviteTest's data shows 450
             * for one invitee against a yzjb of 570 for two.
             */
            private Integer gx;

            public String getId() {
                return id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadimgurl() {
                return headimgurl;
            }

            public Integer getGx() {
                return gx;
            }
        }
    }
}
