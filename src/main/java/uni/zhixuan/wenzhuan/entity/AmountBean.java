/*
 * Holds one withdrawal amount as the text it is shown with; it cannot change once built.
 */
package uni.zhixuan.wenzhuan.entity;

/**
 * One withdrawal amount in yuan, as listed on the withdrawal screen.
 */
public class AmountBean {
    private String amount;

    public AmountBean(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }
}
