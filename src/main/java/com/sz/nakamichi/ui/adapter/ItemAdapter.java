/*
 * Shows input sources as buttons and decides which ones can be pressed. While otherSource is -1,
 * each button follows its item's own enable flag. Once setOtherSource supplies a source number,
 * that row is disabled, and for sources 2, 4, 5 and 6 the whole group is disabled.
 */
package com.sz.nakamichi.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sz.nakamichi.R;
import com.sz.ndspadf.bean.InputSource;

import java.util.List;

public class ItemAdapter extends BaseQuickAdapter<InputSource, BaseViewHolder> {
    private int otherSource=-1;

    public ItemAdapter(int layoutResId, List<InputSource> data) {
        super(layoutResId, data);
    }

    public int getOtherSource() {
        return otherSource;
    }

    /**
     * Does not notify the adapter, so rows keep their old enabled state until the caller refreshes
     * them.
     */
    public void setOtherSource(int otherSource) {
        this.otherSource = otherSource;
    }

    @Override
    protected void convert(BaseViewHolder holder, InputSource item) {
        holder.setText(R.id.btn_item, item.getName());
        TextView btn = holder.getView(R.id.btn_item);
        // Reset on every bind because a recycled holder would otherwise keep a previous disabled
        // state.
        btn.setEnabled(true);
        if (otherSource!=-1){
            // Rows are numbered from 1, so position 0 is source 1. With otherSource 4, positions
            // 1, 3, 4 and 5 are disabled; with otherSource 3, only position 2 is.
            int index = holder.getAdapterPosition()+1;
            if ((otherSource==2||otherSource==4||otherSource==5||otherSource==6)){
                //sources 2, 4, 5 and 6 exclude each other
                if ((index==2||index==4||index==5||index==6)){
                    btn.setEnabled(false);
                }
            }
            if (otherSource==index){  //当前选中的
                btn.setEnabled(false);
            }
        }else {
            btn.setEnabled(item.isIfEnable());
        }

    }
}
