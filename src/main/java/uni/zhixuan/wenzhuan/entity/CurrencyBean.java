/*
 * Gson target for a reply with an Integer status and a data object that holds the coin count and
 * the date, both kept as strings.
 */
package uni.zhixuan.wenzhuan.entity;

/**
 * Answer of findMyDate: today's coins and the date.
 */
public class CurrencyBean {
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
        private String currency;
        private String date;

        public String getCurrency() {
            return currency;
        }

        public String getDate() {
            return date;
        }
    }
}
