/*
 * Adapter for a quick-adapter RecyclerView list; each row inflates item_amount and shows its
 * AmountBean's amount in the rv_amount text view.
 */
package uni.zhixuan.wenzhuan.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import uni.zhixuan.wenzhuan.R;
import uni.zhixuan.wenzhuan.entity.AmountBean;

public class AmountAdapter extends BaseQuickAdapter<AmountBean, BaseViewHolder> {

    public AmountAdapter() {
        super(R.layout.item_amount);
    }

    @Override
    protected void convert(BaseViewHolder holder, AmountBean amountBean) {
        holder.setText(R.id.rv_amount, amountBean.getAmount());
    }
}
