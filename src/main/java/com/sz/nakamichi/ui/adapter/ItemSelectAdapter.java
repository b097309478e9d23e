/*
 * Renders channel routing options, each either a heading label (the six router strings) or a
 * selectable button. A button is disabled when it would clash with what other channels already
 * use. setChannelItem names the channel being edited and setChannelItems supplies every channel's
 * current choice. Both redraw, and both must be set before any row binds, because convert
 * dereferences them.
 */
package com.sz.nakamichi.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sz.nakamichi.R;
import com.sz.ndspadf.Constant;
import com.sz.ndspadf.bean.ChannelItem;

import java.util.List;

public class ItemSelectAdapter extends BaseQuickAdapter<ChannelItem, BaseViewHolder> {

    private Context mContext;
    private ChannelItem channelItem;
    /**
     * Indexed by channel id: convert treats array position i as channel i and skips the one equal
     * to the edited channel's id.
     */
    private ChannelItem[] channelItems;

    public void setChannelItem(ChannelItem channelItem) {
        this.channelItem = channelItem;
        notifyDataSetChanged();
    }
    public void setChannelItems(ChannelItem[] channelItems) {
        this.channelItems = channelItems;
        notifyDataSetChanged();
    }

    public ItemSelectAdapter(int layoutResId, List<ChannelItem> data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder holder, ChannelItem item) {
        TextView btnItem = holder.getView(R.id.btn_item);
        TextView tvLabel = holder.getView(R.id.tv_item_label);
        int channelName = item.getChannelName();
        // Heading rows show only the label. The enable computation below still runs, but it
        // affects only their hidden button.
        if (channelName==R.string.ch_router_center||channelName==R.string.ch_router_front||channelName==R.string.ch_router_top||channelName==R.string.ch_router_rear||channelName==R.string.ch_router_subwoofer||channelName==R.string.ch_router_surround){
            btnItem.setVisibility(View.GONE);
            tvLabel.setVisibility(View.VISIBLE);
            tvLabel.setText(channelName);
        }else {
            btnItem.setVisibility(View.VISIBLE);
            tvLabel.setVisibility(View.GONE);
            btnItem.setText(channelName);
        }
        boolean enabled=true;
        int speakType = item.getSpeakType();//扬声器类型
        int dspSpeakIndex = item.getSpeakIndex(); //对于dsp的Index
        int editedChannelId = channelItem.getChannelId();

        if (dspSpeakIndex!=0){
            //dspSpeakIndex != 0 只有这个会处于禁选状态,其他的都是常可用
            boolean hasCenter=false;boolean hasSurround=false;
            boolean hasRear=false;boolean hasSubwoofer=false;
            boolean hasThreeOne=false;boolean hasThreeTwo=false;boolean hasThreeThree=false;
            // Gathers what the other channels occupy. The has* flags record speaker types at this
            // row's DSP index. The hasThree* flags record any type-6 choice at index 3, 4 or 6,
            // whatever this row's index is.
            for (int i = 0; i <channelItems.length ; i++) {  //已有选中的
                if (i==editedChannelId){continue;} //继续循环
                //qiyin独特
                if (Constant.isQiYin){
                    if (i==12||i==13){
                        // skip channels 12 and 13
                        continue;
                    }
                }
                int sType = channelItems[i].getSpeakType();
                int dspIndex = channelItems[i].getSpeakIndex();
                if (sType == 6) {
                    switch (dspIndex){
                        case 3:
                            hasThreeOne=true;
                            break;
                        case 4:
                            hasThreeTwo=true;
                            break;
                        case 6:
                            hasThreeThree=true;
                            break;
                    }
                }
                // Combined types count as their parts: type 4 marks both surround and rear, and
                // type 5 marks both rear and subwoofer. Type 6 sets none of these flags.
                if (dspIndex == dspSpeakIndex) {
                    switch (sType) {
                        case 0:
                            hasCenter = true;
                            break;
                        case 1:
                            hasSurround = true;
                            break;
                        case 2:
                            hasRear = true;
                            break;
                        case 3:
                            hasSubwoofer = true;
                            break;
                        case 4:
                            hasSurround = true;
                            hasRear = true;
                            break;
                        case 5:
                            hasRear = true;
                            hasSubwoofer = true;
                            break;
                    }

                }
            }
            // A center occupant at the same index blocks every type, and a center row (type 0) is
            // blocked by any occupant there. For example, another channel holding type 1 here
            // disables type 4 and type 0 rows but leaves type 2 enabled.
            enabled = !(hasCenter);
            if (hasSurround && (speakType == 4 || speakType == 1 || speakType == 0)) {
                enabled = false;
            }
            if (hasRear && (speakType == 4 || speakType == 5 || speakType == 2 || speakType == 0)) {
                enabled = false;
            }
            if (hasSubwoofer && (speakType == 3 || speakType == 5 || speakType == 0)) {
                enabled = false;
            }

            // Index 6 taken (hasThreeThree) blocks type-6 rows at 3, 4 and 6. Index 3 taken blocks
            // 3 and 6, and index 4 taken blocks 4 and 6. So an occupant at 3 still leaves a type-6
            // row at 4 enabled.
            if (speakType == 6){
                if (hasThreeOne&&(dspSpeakIndex==3||dspSpeakIndex==6)){
                    enabled=false;
                }
                if (hasThreeTwo&&(dspSpeakIndex==4||dspSpeakIndex==6)){
                    enabled=false;
                }
                if (hasThreeThree&&(dspSpeakIndex==4||dspSpeakIndex==3||dspSpeakIndex==6)){
                    enabled=false;
                }
            }

        }
        btnItem.setEnabled(enabled);
    }






}
