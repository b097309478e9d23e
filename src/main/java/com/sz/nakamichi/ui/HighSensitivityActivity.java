/*
 * Shows and edits the input sensitivity of each device input channel, with up to 24 rows. About
 * 300 ms after the views are bound, the channel count is read through JNA on the main thread. The
 * per-channel levels are then read on a pool thread and drawn back on the UI thread. Tapping a row
 * opens a list dialog whose pick is sent to the device through NdspUtils and written straight into
 * that row. mInChs_int and intArray are shared state: they are filled by the reads and used by
 * refreshUI.
 */
package com.sz.nakamichi.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sz.nakamichi.R;
import com.sz.nakamichi.ui.adapter.ItemAdapter;
import com.sz.ndspadf.base.BaseActivity;
import com.sz.ndspadf.bean.InputSource;
import com.sz.ndspadf.effect.JNAEffectRespCurv;
import com.sz.ndspadf.uitls.NdspUtils;
import com.sz.ndspadf.uitls.StringUtil;
import com.sz.ndspadf.uitls.ThreadPoolUtils;
import com.sz.ndspadf.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class HighSensitivityActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Pool used only for the blocking native read of the sensitivity levels, so the UI thread is
     * not held during the call.
     */
    private ThreadPoolUtils mThreadPoolUtils;
    /**
     * Row containers in display order; index i here is also the channel index sent to the device
     * and the index into intArray.
     */
    private int[] layoutIds = {R.id.layout_high_sensitivity1, R.id.layout_high_sensitivity2,
            R.id.layout_high_sensitivity3, R.id.layout_high_sensitivity4,
            R.id.layout_high_sensitivity5, R.id.layout_high_sensitivity6,
            R.id.layout_high_sensitivity7, R.id.layout_high_sensitivity8,
            R.id.layout_high_sensitivity9, R.id.layout_high_sensitivity10,
            R.id.layout_high_sensitivity11, R.id.layout_high_sensitivity12,
            R.id.layout_high_sensitivity13, R.id.layout_high_sensitivity14,
            R.id.layout_high_sensitivity15, R.id.layout_high_sensitivity16,
            R.id.layout_high_sensitivity17, R.id.layout_high_sensitivity18,
            R.id.layout_high_sensitivity19, R.id.layout_high_sensitivity20,
            R.id.layout_high_sensitivity21, R.id.layout_high_sensitivity22,
            R.id.layout_high_sensitivity23, R.id.layout_high_sensitivity24};
    /**
     * Parallel arrays indexed like layoutIds, filled once in initBaseView from each row's tv_label
     * and tv_value children.
     */
    private View[] layouts;
    private TextView[] mTvLabels;
    private TextView[] mTvValues;

    /**
     * Input channel count from ndsp_get_product_mainChannels; it decides how many rows stay
     * visible and how long intArray is.
     */
    private int mInChs_int;
    /**
     * Sensitivity codes read from the device, one per input channel; it stays null until the first
     * read finishes, and refreshUI skips all work while it is null.
     */
    private int[] intArray;

    @Override
    protected int[] getLayoutResource() {
        return new int[]{R.layout.activity_high_sensitivity};
    }

    @Override
    protected void initBaseView(Bundle savedInstanceState) {
        // Every row gets this activity as its click listener, so onClick matches the clicked view
        // against layouts to find the channel.
        mThreadPoolUtils = new ThreadPoolUtils(ThreadPoolUtils.Type.CachedThread, 20);
        layouts = new View[layoutIds.length];
        mTvLabels = new TextView[layoutIds.length];
        mTvValues = new TextView[layoutIds.length];
        for (int i = 0; i < layoutIds.length; i++) {
            View layout = findViewById(layoutIds[i]);
            TextView label = layout.findViewById(R.id.tv_label);
            TextView value = layout.findViewById(R.id.tv_value);
            mTvValues[i] = value;
            mTvLabels[i] = label;
            layouts[i] = layout;
            layout.setOnClickListener(this);
        }
        findViewById(R.id.btn_back).setOnClickListener(this);
        // The channel read is delayed 300 ms and runs on the main thread; getHighSensitivity then
        // moves the level read off it.
        new Handler().postDelayed(() -> {
            getMainChannels();
        }, 300);
    }

    private void getMainChannels() {
        // Each out-parameter gets one native int-sized block. Only pInCH is read afterwards.
        int nativeSize = Native.getNativeSize(Integer.class);
        Pointer pInCH = new Memory(nativeSize);
        Pointer pOutCH = new Memory(nativeSize);
        int result = JNAEffectRespCurv.INSTANCE.ndsp_get_product_mainChannels(pInCH, pOutCH);
        StringUtil.handlerJNA("ndsp_get_product_mainChannels", result);
        // This count must be set before getHighSensitivity, because the worker sizes both the Java
        // array and the native buffer from it.
        mInChs_int = pInCH.getInt(0);//输入
        getHighSensitivity();
    }

    private void getHighSensitivity() {
        mThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // A fresh zeroed array is copied into the native buffer, the native call fills
                // that buffer, and read copies the levels back into intArray. With 4 channels the
                // buffer is 4 native ints.
                intArray = new int[mInChs_int];
                int nativeSize = Native.getNativeSize(Integer.class);
                Pointer pLevels = new Memory(nativeSize * mInChs_int);
                pLevels.write(0, intArray, 0, mInChs_int);
                int result = JNAEffectRespCurv.INSTANCE.ndsp_audio_input_sensitivity_get(0, pLevels);
                pLevels.read(0, intArray, 0, mInChs_int);
                // handlerJNA2 gets the result code and the filled array; the UI refresh is posted
                // either way.
                StringUtil.handlerJNA2("ndsp_audio_input_sensitivity_get", result, new Object[]{intArray});
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshUI();
                    }
                });
            }
        });
    }

    /**
     * Builds a dialog listing seven sensitivity choices for row index. Each InputSource carries
     * the code that is sent to the device, and it equals the item's position in the list.
     */
    private void selectSensitivity(int index) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view_list = LayoutInflater.from(activity).inflate(R.layout.dialog_list_view, null);
        TextView tv_list_view_title = view_list.findViewById(R.id.tv_list_view_title);
        RecyclerView recyclerview = view_list.findViewById(R.id.recyclerview);
        List<InputSource> list = new ArrayList<>();
        builder.setView(view_list);
        builder.setTitle("");
        final AlertDialog dialog = builder.create();
        list.add(new InputSource("20VPP", 0));
        list.add(new InputSource("26VPP", 1));
        list.add(new InputSource("32VPP", 2));
        list.add(new InputSource("38VPP", 3));
        list.add(new InputSource("44VPP", 4));
        list.add(new InputSource("50VPP", 5));
        list.add(new InputSource("56VPP", 6));
        recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        ItemAdapter itemAdapter = new ItemAdapter(R.layout.item_listview, list);
        itemAdapter.addChildClickViewIds(R.id.btn_item);
        itemAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            InputSource bean = list.get(position);
            int value = bean.getInputType();
            // The device is set and the row text is updated from the chosen code without reading
            // the device again; intArray keeps the value from the last read.
            setHighSensitivity(index,value);
            mTvValues[index].setText(handleSensitivity(value));
            dialog.dismiss();
        });
        recyclerview.setAdapter(itemAdapter);
        recyclerview.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        tv_list_view_title.setText(activity.getString(R.string.high_sensitivity));
        dialog.show();
        // The width is set after show(), once the dialog window exists: 200 dp in pixels, with the
        // height wrapping the content.
        dialog.getWindow().setLayout(StringUtil.dip2px(activity, 200), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void setHighSensitivity(int channel, int typeValue) {
        NdspUtils.getInstance().ndsp_audio_input_sensitivity_set(channel, typeValue);
    }


    /**
     * With mInChs_int = 4, rows 0 to 3 are shown with labels ending in "-1" to "-4", and rows 4 to
     * 23 are hidden. Checking i < mInChs_int keeps intArray indexing in bounds, and channels
     * beyond 24 get no row.
     */
    private void refreshUI() {
        if (null != intArray) {
            for (int i = 0; i < layoutIds.length; i++) {
                if (i < mInChs_int) {
                    layouts[i].setVisibility(View.VISIBLE);
                    mTvLabels[i].setText(activity.getString(R.string.input_level_h) + "-" + (i + 1));
                    mTvValues[i].setText(handleSensitivity(intArray[i]));
                } else {
                    layouts[i].setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Turns a sensitivity code 0 to 6 into its label, so 3 gives "38VPP". Any other code falls
     * back to "20VPP", the same as code 0.
     */
    private String handleSensitivity(int value) {
        String result = "20VPP";
        switch (value) {
            case 0:
                result = "20VPP";
                break;
            case 1:
                result = "26VPP";
                break;
            case 2:
                result = "32VPP";
                break;
            case 3:
                result = "38VPP";
                break;
            case 4:
                result = "44VPP";
                break;
            case 5:
                result = "50VPP";
                break;
            case 6:
                result = "56VPP";
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // After finish() the row loop still runs, but it matches nothing for the back button.
        if (v.getId() == R.id.btn_back) {
            finish();
        }
        for (int i = 0; i < layoutIds.length; i++) {
            if (v == layouts[i]) {
                selectSensitivity(i);
            }
        }
    }
}
