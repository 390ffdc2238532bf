/*
 * Gson target for the withdrawal history: data is a list with one entry per withdrawal, and each
 * entry holds its amount, state and time as strings.
 */
package uni.zhixuan.wenzhuan.entity;

import java.util.List;

/**
 * Answer of findWithdrawalRecords: amount (txje), state (txzt) and time (txsj) of each withdrawal.
 */
public class WithdrawalRecordBean {
    private Integer code;
    private String msg;
    /**
     * Null, not empty, when the reply omits the list.
     */
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private String txje;
        private String txzt;
        private String txsj;

        public String getTxje() {
            return txje;
        }

        public String getTxzt() {
            return txzt;
        }

        public String getTxsj() {
            return txsj;
        }
    }
}
