/*
 * Lists BLE devices as buttons labelled by either the device name or its MAC address, chosen by
 * the global Constant.isFDSD flag. A model name given through setModelName replaces a blank device
 * name.
 */
package com.sz.nakamichi.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sz.blemanager.bluetooth.data.BleDevice;
import com.sz.nakamichi.R;
import com.sz.ndspadf.Constant;
import com.sz.ndspadf.uitls.StringUtil;

import java.util.List;

public class DeviceItemAdapter extends BaseQuickAdapter<BleDevice, BaseViewHolder> {


    private String modelName;


    public DeviceItemAdapter(int layoutResId, List<BleDevice> data) {
        super(layoutResId, data);
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    @Override
    protected void convert(BaseViewHolder holder, BleDevice item) {
        String name = item.getName();
        // The modelName fallback only matters in the name branch; when isFDSD is false, the MAC is
        // shown whatever the name is.
        if (StringUtil.isBlank(name)) {
            name = modelName;
        }
        if (Constant.isFDSD) {
            holder.setText(R.id.btn_item, name);
        } else {
            holder.setText(R.id.btn_item, item.getMac());
        }


    }


}
