/*
 * Displays one biquad filter entry (a BqfItem) as a row of text fields and turns taps on that row
 * into EventBus messages. It does not edit the item itself. setBqf stores the item and the global
 * EQ switch, then reFlashUI fills the row. IDs at or above Constant.LINE_NUM - 2 are drawn as
 * filter rows showing slope and filter function; lower IDs are drawn as EQ bands showing Q, type
 * and gain. Every click handler reads the id and ch fields cached by reFlashUI, so setBqf must run
 * before any tap. Changes go out as MsgEvent posts of type 1003, 1004 or 1023, and the row's texts
 * change only when setBqf is called again.
 */
package com.sz.nakamichi.ui.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.sz.nakamichi.R;
import com.sz.nakamichi.ui.MainActivity;
import com.sz.nakamichi.ui.adapter.ItemAdapter;
import com.sz.ndspadf.Constant;
import com.sz.ndspadf.base.BaseFragment;
import com.sz.ndspadf.bean.BqfItem;
import com.sz.ndspadf.bean.InputSource;
import com.sz.ndspadf.bean.MsgEvent;
import com.sz.ndspadf.uitls.LLog;
import com.sz.ndspadf.uitls.StringUtil;
import com.sz.ndspadf.widget.WrapContentLinearLayoutManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The Constant.isQiYin rule (IDs 16 to 30 on channel 12 or 13) is checked in reFlashUI to grey the
 * row and again in every click handler to ignore taps, so any change to it must be made in all of
 * those places.
 */
public class EQChannelFragment extends BaseFragment {

    @BindView(R.id.layout_track_peq)
    public LinearLayout mTrackPeqLayout;

    @BindView(R.id.tv_ch_num)
    public TextView mChNumTv;

    @BindView(R.id.tv_ch_type)
    public TextView mChTypeTv;

    @BindView(R.id.tv_ch_q)
    public TextView mChQTv;

    @BindView(R.id.tv_ch_freq)
    public TextView mChFreqTv;

    @BindView(R.id.tv_type)
    public TextView mTvType;

    @BindView(R.id.tv_ch_gain)
    public TextView mChGainTv;


    @BindView(R.id.iv_enable)
    public ImageView iv_enable;
    @BindView(R.id.rl_enable)
    public RelativeLayout rl_enable;

    /**
     * Null until setBqf is first called; reFlashUI and every click handler dereference it.
     */
    private BqfItem mBqfItem;

    /**
     * Current slider position of the frequency dialog, from 0 to xTotalLen. The +/- buttons move
     * it, and updateBqf rewrites it after each conversion so the buttons step from the value
     * actually sent.
     */
    private int n2;
    /**
     * Bound frequency read from MainActivity when the frequency dialog opens; updateBqf clamps the
     * new frequency against it.
     */
    private float freq_d;
    private int id;// 当前的id值
    /**
     * Channel number cached by reFlashUI, used only by the isQiYin checks in the click handlers.
     */
    private int ch;

    /**
     * Global EQ switch passed to setBqf; when false, EQ band rows show 0.0dB and the disabled icon
     * whatever the item's own enable flag says.
     */
    private boolean eqEnable;
    /**
     * Slider range; changeFreq sets it to 100 before updateBqf uses it as a divisor.
     */
    private int xTotalLen;


    /**
     * Indexed directly by the item's slope value: index 0 is 6 and each next index adds 6, up to
     * index 7 for 48.
     */
    int[] slope_str = new int[]{R.string.filter_rate_6,
            R.string.filter_rate_12,
            R.string.filter_rate_18,
            R.string.filter_rate_24,
            R.string.filter_rate_30,
            R.string.filter_rate_36,
            R.string.filter_rate_42,
            R.string.filter_rate_48};

    @Override
    protected int[] getLayoutResource() {
        return new int[]{R.layout.fragment_eqsetup_ch};
    }

    @Override
    protected void initializeAdvance(Bundle savedInstanceState) {

    }

    /**
     * Entry point for data: the caller must invoke it with a non-null item before any click can be
     * handled, and again whenever the item changes, since nothing else refreshes the texts.
     */
    public void setBqf(BqfItem bqfItem, boolean enable) {
        mBqfItem = bqfItem;
        eqEnable = enable;
        reFlashUI();
    }

    /**
     * 刷新UI
     */
    private void reFlashUI() {
        id = mBqfItem.getID();
        float freq = mBqfItem.getFreq();
        mChFreqTv.setText(StringUtil.formatFreq(freq));
        // IDs at or above LINE_NUM - 2 take the filter layout: the Q field shows slope, the gain
        // field shows filter function, and the type and enable views are hidden.
        if (id >= Constant.LINE_NUM - 2) {
            int slope = mBqfItem.getSlope();
            if (mBqfItem.getEnable() == 1) {
                // A slope of 3 gives slope_str[3], the 24 string; when the item's enable is not 1,
                // the off string is shown instead of any slope.
                mChQTv.setText(activity.getString(slope_str[slope]));
            } else {
                mChQTv.setText(activity.getString(R.string.filter_rate_off));
            }
            mTvType.setVisibility(View.GONE);
            rl_enable.setVisibility(View.GONE);
            // Exactly LINE_NUM - 2 gets the l title; any higher ID gets the h title.
            mChNumTv.setText(id == Constant.LINE_NUM - 2 ? activity.getString(R.string.spin_filter_title_l) : activity.getString(R.string.spin_filter_title_h));
            String function = "";
            // Function codes 0 to 6 each map to a label; any other value leaves the gain field
            // empty.
            switch (mBqfItem.getFunction()) {
                case 0://巴特沃斯
                    function = activity.getString(R.string.filter_type_butter);
                    break;
                case 1://贝塞尔
                    function = activity.getString(R.string.filter_type_bessel);
                    break;
                case 2://林克维兹
                    function = activity.getString(R.string.filter_type_link);
                    break;
                case 3:
                    function = activity.getString(R.string.filter_type_lpd1);
                    break;
                case 4:
                    function = activity.getString(R.string.filter_type_lpd2);
                    break;
                case 5://PM1
                    function = activity.getString(R.string.filter_type_pmb1);
                    break;
                case 6://PM2
                    function = activity.getString(R.string.filter_type_pmb2);
                    break;

            }
            mChGainTv.setText(function);
        } else {
            rl_enable.setVisibility(View.VISIBLE);
            // EQ bands are numbered from 1, so ID 0 is shown as "1".
            mChNumTv.setText(id + 1 + "");
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            // Gain is rounded to tenths through an integer step: 3.46 becomes round(34.6) = 35,
            // later shown as 35 / 10 = "3.5dB".
            float gain = Math.round(mBqfItem.getGain() * 10);
            DecimalFormat decimalFormatQ = new DecimalFormat("0.000");
            mChQTv.setText(decimalFormatQ.format(mBqfItem.getQ()));
            mTvType.setText(activity.getString(StringUtil.parseChType(mBqfItem.getType())));
            // Both the band's own enable flag and the global switch must be on for the real gain
            // to show; otherwise the text is "0.0dB" and the disabled icon is used.
            if (mBqfItem.getEnable() == 1 && eqEnable) {
                mChGainTv.setText(decimalFormat.format(gain / 10) + "dB");
                iv_enable.setBackgroundResource(R.drawable.selector_eq_enable);
            } else {
                mChGainTv.setText(decimalFormat.format(0) + "dB");
                iv_enable.setBackgroundResource(R.drawable.selector_eq_unenable);
            }

        }
        // selectType picks the highlighted field: 1 is frequency, 2 is gain, 3 is Q, 4 is type;
        // any other value highlights none of them.
        mTrackPeqLayout.setSelected(mBqfItem.isIfSelected());
        int selectType = mBqfItem.getSelectType();
        mChQTv.setSelected(selectType == 3);
        mChGainTv.setSelected(selectType == 2);
        mChFreqTv.setSelected(selectType == 1);
        mTvType.setSelected(selectType == 4);
        // In PEG mode, and on filter rows, Q, frequency and type use normal text colour. Otherwise
        // those three are greyed and only gain stays normal.
        if (mBqfItem.isPegMode() || id >= Constant.LINE_NUM - 2) {
            mChQTv.setTextColor(activity.getResources().getColor(R.color.tv_text));
            mChFreqTv.setTextColor(activity.getResources().getColor(R.color.tv_text));
            mTvType.setTextColor(activity.getResources().getColor(R.color.tv_text));
            // An EQ band whose type has no gain (per StringUtil.ifGainEnable) greys its gain
            // field; filter rows never do.
            if (!StringUtil.ifGainEnable(mBqfItem.getType()) && id < Constant.LINE_NUM - 2) {
                mChGainTv.setTextColor(activity.getResources().getColor(R.color.color_text_grey));
            } else {
                mChGainTv.setTextColor(activity.getResources().getColor(R.color.tv_text));
            }
        } else {
            mChQTv.setTextColor(activity.getResources().getColor(R.color.color_text_grey));
            mChFreqTv.setTextColor(activity.getResources().getColor(R.color.color_text_grey));
            mTvType.setTextColor(activity.getResources().getColor(R.color.color_text_grey));
            mChGainTv.setTextColor(activity.getResources().getColor(R.color.tv_text));
        }
        ch = mBqfItem.getCh();
        if (Constant.isQiYin) {
            // Overrides the colours set above, greying all four fields for IDs 16 to 30 on channel
            // 12 or 13 when isQiYin is set.
            if (id > 15 && id < 31 && (ch == 12 || ch == 13)) {
                //置灰 无法选择
                mChQTv.setTextColor(activity.getResources().getColor(R.color.color_text_grey));
                mChFreqTv.setTextColor(activity.getResources().getColor(R.color.color_text_grey));
                mTvType.setTextColor(activity.getResources().getColor(R.color.color_text_grey));
                mChGainTv.setTextColor(activity.getResources().getColor(R.color.color_text_grey));
            }
        }
    }

    @OnClick(R.id.tv_type)
    public void tv_type(View view) {
        if (Constant.isQiYin) {
            if (id > 15 && id < 31 && (ch == 12 || ch == 13)) {
                return;
            }
        }
        if (mBqfItem.isPegMode()) {
            changeType();
        }
        changeSelectType(2);
    }

    @OnClick(R.id.tv_ch_freq)
    public void tv_ch_freq(View view) {
        if (Constant.isQiYin) {
            if (id > 15 && id < 31 && (ch == 12 || ch == 13)) {
                return;
            }
        }
        // Filter rows open the frequency slider; EQ bands only post the selection.
        if (mBqfItem.getID() >= Constant.LINE_NUM - 2) {
            changeFreq();
        }

        changeSelectType(1);
    }

    @OnClick(R.id.tv_ch_gain)
    public void tv_ch_gain(View view) {
        if (Constant.isQiYin) {
            if (id > 15 && id < 31 && (ch == 12 || ch == 13)) {
                return;
            }
        }
        // On filter rows the gain field holds the filter function, so a tap there opens the
        // function picker.
        if (mBqfItem.getID() >= Constant.LINE_NUM - 2) {
            selectFilterFunc();
        }

        changeSelectType(2);
    }

    @OnClick(R.id.iv_enable)
    public void iv_enable(View view) {
        if (Constant.isQiYin) {
            if (id > 15 && id < 31 && (ch == 12 || ch == 13)) {
                return;
            }
        }

        // Posts the inverse of the current enable flag as event 1023 and leaves mBqfItem
        // unchanged; the row shows the new state only after setBqf is called with updated data.
        int enable = mBqfItem.getEnable();
        MsgEvent msgEvent = new MsgEvent();
        msgEvent.setType(1023);
        JSONObject data = new JSONObject();
        data.put("selectType", 2);
        data.put("ID", mBqfItem.getID());
        data.put("channelID", mBqfItem.getCh());
        data.put("enable", enable == 1 ? 0 : 1);
        // Logs the whole item as JSON before the event is posted.
        LLog.e("BFQ_ITEM_CHANGE_ENABLE", JSONObject.toJSONString(mBqfItem));
        msgEvent.setData(data);
        EventBus.getDefault().post(msgEvent);
    }

    /**
     * 选择斜率：6-12-18-24-30-36-42-48-off
     */
    private void selectFilterSlope() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_list_view, null);
        TextView tv_title = view.findViewById(R.id.tv_list_view_title);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        List<InputSource> datas = new ArrayList<>();

        // With isFDSD set and function 2, only the 12, 24, 36 and 48 steps (codes 1, 3, 5, 7) plus
        // off (code 8) are offered.
        if (Constant.isFDSD && mBqfItem.getFunction() == 2) {
            //林克维兹，选择 12-24-36-48-off
            datas.add(new InputSource(activity.getString(R.string.filter_rate_12), 1, true));
            datas.add(new InputSource(activity.getString(R.string.filter_rate_24), 3, true));
            datas.add(new InputSource(activity.getString(R.string.filter_rate_36), 5, true));
            datas.add(new InputSource(activity.getString(R.string.filter_rate_48), 7, true));
            datas.add(new InputSource(activity.getString(R.string.filter_rate_off), 8));
        } else {
            datas.add(new InputSource(activity.getString(R.string.filter_rate_6), 0, true));
            datas.add(new InputSource(activity.getString(R.string.filter_rate_12), 1, true));
            datas.add(new InputSource(activity.getString(R.string.filter_rate_18), 2, true));
            datas.add(new InputSource(activity.getString(R.string.filter_rate_24), 3, true));
            datas.add(new InputSource(activity.getString(R.string.filter_rate_30), 4, true));
            datas.add(new InputSource(activity.getString(R.string.filter_rate_36), 5, true));
            datas.add(new InputSource(activity.getString(R.string.filter_rate_42), 6, true));
            datas.add(new InputSource(activity.getString(R.string.filter_rate_48), 7, true));
            datas.add(new InputSource(activity.getString(R.string.filter_rate_off), 8));

        }
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        ItemAdapter adapter = new ItemAdapter(R.layout.item_listview, datas);
        builder.setView(view);
        builder.setTitle("");
        AlertDialog dialog = builder.create();

        adapter.addChildClickViewIds(R.id.btn_item);
        adapter.setOnItemChildClickListener((baseQuickAdapter, view1, i) -> {
            // Posts the picked entry's inputType, the code given to its InputSource constructor,
            // as the new slope.
            changeBqf("slope", ((InputSource) baseQuickAdapter.getData().get(i)).getInputType());
            dialog.dismiss();
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        // Dialog title follows the same rule as the row: l for ID LINE_NUM - 2, h otherwise.
        tv_title.setText(mBqfItem.getID() == Constant.LINE_NUM - 2 ? activity.getString(R.string.filter_l_rate) : activity.getString(R.string.filter_h_rate));
        dialog.show();
        // The window is resized after show(), to 200dp converted to pixels, with height wrapping
        // the list.
        dialog.getWindow().setLayout(StringUtil.dip2px(activity, 200f), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 选择PEG滤波器peak/ap/ls/hs
     */
    private void changeType() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_list_view, null);
        TextView tv_title = view.findViewById(R.id.tv_list_view_title);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        List<InputSource> datas = new ArrayList<>();
        builder.setView(view);
        AlertDialog dialog = builder.create();

        // Type codes posted: 9 for peak, 0 for ap, 3 for ls, 4 for hs. Without isQiYin, an extra
        // entry with code 11 is added and the ap1, ls1 and hs1 labels are used.
        datas.add(new InputSource(activity.getString(R.string.biquad_filter_type_peak), 9));
        if (Constant.isQiYin) {
            datas.add(new InputSource(activity.getString(R.string.biquad_filter_type_ap), 0));
            datas.add(new InputSource(activity.getString(R.string.biquad_filter_type_ls), 3));
            datas.add(new InputSource(activity.getString(R.string.biquad_filter_type_hs), 4));
        } else {
            datas.add(new InputSource(activity.getString(R.string.biquad_filter_type_ap1), 0));
            datas.add(new InputSource(activity.getString(R.string.biquad_filter_type_ap2), 11));
            datas.add(new InputSource(activity.getString(R.string.biquad_filter_type_ls1), 3));
            datas.add(new InputSource(activity.getString(R.string.biquad_filter_type_hs1), 4));
        }
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        ItemAdapter adapter = new ItemAdapter(R.layout.item_listview, datas);
        adapter.addChildClickViewIds(R.id.btn_item);
        adapter.setOnItemChildClickListener((baseQuickAdapter, view1, i) -> {
            changeBqf("type", ((InputSource) baseQuickAdapter.getData().get(i)).getInputType());
            dialog.dismiss();
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));


        tv_title.setText(activity.getString(R.string.select_type));
        dialog.show();
        dialog.getWindow().setLayout(StringUtil.dip2px(activity, 200f), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Offers only function codes 0 to 2, although reFlashUI can display codes up to 6.
     */
    private void selectFilterFunc() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_list_view, null);
        TextView tv_title = view.findViewById(R.id.tv_list_view_title);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        List<InputSource> datas = new ArrayList<>();
        builder.setView(view);
        builder.setTitle("");
        AlertDialog dialog = builder.create();
        datas.add(new InputSource(activity.getString(R.string.filter_type_butter), 0));
        datas.add(new InputSource(activity.getString(R.string.filter_type_bessel), 1));
        datas.add(new InputSource(activity.getString(R.string.filter_type_link), 2));
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        ItemAdapter adapter = new ItemAdapter(R.layout.item_listview, datas);
        adapter.addChildClickViewIds(R.id.btn_item);
        adapter.setOnItemChildClickListener((baseQuickAdapter, view1, i) -> {
            changeBqf("func", ((InputSource) baseQuickAdapter.getData().get(i)).getInputType());
            dialog.dismiss();
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        tv_title.setText(mBqfItem.getID() == Constant.LINE_NUM - 2 ? activity.getString(R.string.filter_l_type) : activity.getString(R.string.filter_h_type));
        dialog.show();
        dialog.getWindow().setLayout(StringUtil.dip2px(activity, 200f), WindowManager.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Posts event 1004 with the item's ID and channel, a field name ("slope", "type", "func" or
     * "freq") and the new value.
     */
    private void changeBqf(String type, Object value) {
        MsgEvent msgEvent = new MsgEvent();
        msgEvent.setType(1004);
        JSONObject data = new JSONObject();
        data.put("ID", mBqfItem.getID());
        data.put("channelID", mBqfItem.getCh());
        data.put("type", type);
        data.put("value", value);
        msgEvent.setData(data);
        EventBus.getDefault().post(msgEvent);
    }

    /**
     * Set by changeFreq and used by updateBqf, so they are null until the frequency dialog has
     * been opened once.
     */
    private SeekBar seekbar_dialog;
    private TextView tv_value;

    /**
     * 设置Freq
     */
    private void changeFreq() {
        // Must be set before the progress conversion below and before updateBqf divides by it.
        xTotalLen = 100;
        id = mBqfItem.getID();
        float freq = mBqfItem.getFreq();//获取频率值
        // For ID LINE_NUM - 2 the bound comes from gethFreq and updateBqf stores through setlFreq;
        // for other IDs it is the reverse.
        if (id == Constant.LINE_NUM - 2) {
            freq_d = ((MainActivity) activity).gethFreq();
        } else {
            freq_d = ((MainActivity) activity).getlFreq();
        }

        // Maps frequency to slider position on a log scale, 0 at 20 Hz and 100 at 20 times 1000 or
        // 2000. Example: 1000 Hz with base 1000 gives log10(50) / 3 * 100 = 56.6, rounded to 57;
        // with base 2000 it gives 1.699 / 3.301 * 100 = 51.
        double xFreq = Math.round(Math.log10(freq / 20f) / Math.log10(Constant.FREQ_MAX_40k ? 2000 : 1000) * xTotalLen); //根据坐标范围转换值
        n2 = (int) xFreq;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View view = View.inflate(activity, R.layout.dialog_eq_setting, null);
        TextView tvTitleCh = view.findViewById(R.id.tv_title_ch);
        TextView tvTitle = view.findViewById(R.id.tv_title);



        tv_value = view.findViewById(R.id.tv_value);
        Button btnAdd = view.findViewById(R.id.btn_add);
        Button btnSub = view.findViewById(R.id.btn_sub);
        seekbar_dialog = view.findViewById(R.id.seekbar_dialog);

        tv_value.setText(StringUtil.formatFreq(freq));
        seekbar_dialog.setMax(xTotalLen);
        seekbar_dialog.setProgress(n2);

        btnAdd.setOnClickListener(v -> {
            // Stops at the slider's ends so n2 stays between 0 and xTotalLen.
            if (n2 == xTotalLen) return;
            n2++;
            seekbar_dialog.setProgress(n2);
            updateBqf(n2);
        });
        btnSub.setOnClickListener(v -> {
            if (n2 == 0) return;
            n2--;
            seekbar_dialog.setProgress(n2);
            updateBqf(n2);
        });
        seekbar_dialog.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // True only while the user drags. The buttons' setProgress calls therefore do not
            // trigger updateBqf a second time, since the buttons already call it themselves.
            boolean touch;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (touch) {
                    updateBqf(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                touch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                touch = false;
            }
        });
        tvTitle.setText(id == Constant.LINE_NUM - 2 ? activity.getString(R.string.filter_l_freq) : activity.getString(R.string.filter_h_freq));
        builder.setView(view);
        AlertDialog alertDialog =  builder.create();
        alertDialog.show();
        // Resized after show() to 300dp converted to pixels.
        alertDialog.getWindow().setLayout(StringUtil.dip2px(activity, 300), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Turns a slider position into a whole-hertz frequency, clamps it against freq_d, stores it in
     * MainActivity, updates the dialog text and posts it as "freq".
     */
    private void updateBqf(int progress){
        // Inverse of the mapping in changeFreq. Example with base 1000: progress 57 gives 20 *
        // 10^(57 * 3 / 100) = 20 * 51.29 = 1025.8, sent as 1026.
        int freq_Float = (int) Math.round(20 * Math.pow(10, progress * Math.log10(Constant.FREQ_MAX_40k ? 2000 : 1000) / xTotalLen));
        if (id == Constant.LINE_NUM - 2) {
            // For ID LINE_NUM - 2 the frequency may not fall to or below freq_d. Example: freq_d
            // 100 and progress 20 give 20 * 10^0.6 = 79.6, rounded to 80, which is clamped to 100;
            // the slider then moves back to round(log10(5) / 3 * 100) = 23.
            if (freq_Float <= freq_d) {
                freq_Float = (int) freq_d;
                int xFreq = (int) Math.round(Math.log10(freq_Float / 20f) / Math.log10(Constant.FREQ_MAX_40k ? 2000 : 1000) * xTotalLen);
                n2 = xFreq;
                seekbar_dialog.setProgress(xFreq);
            } else {
                double xFreq = Math.round(Math.log10(freq_Float / 20f) / Math.log10(Constant.FREQ_MAX_40k ? 2000 : 1000) * xTotalLen); //根据坐标范围转换值
                n2 = (int) xFreq;
            }
            ((MainActivity) activity).setlFreq(freq_Float);
        } else{
            // For other IDs the frequency may not reach freq_d; at or above it, the value is
            // pulled down to freq_d and the slider is moved to match.
            if (freq_Float >= freq_d) {
                freq_Float = (int) freq_d;
                int xFreq = (int) Math.round(Math.log10(freq_Float / 20f) / Math.log10(Constant.FREQ_MAX_40k ? 2000 : 1000) * xTotalLen);
                n2 = xFreq;
                seekbar_dialog.setProgress(xFreq);
            } else {
                double xFreq = Math.round(Math.log10(freq_Float / 20f) / Math.log10(Constant.FREQ_MAX_40k ? 2000 : 1000) * xTotalLen); //根据坐标范围转换值
                n2 = (int) xFreq;
            }
            ((MainActivity) activity).sethFreq(freq_Float);
        }
        tv_value.setText(StringUtil.formatFreq(freq_Float));
        // The clamped value, not the raw slider value, is what gets sent.
        changeBqf("freq", freq_Float);
    }

    @OnClick(R.id.tv_ch_q)
    public void tv_ch_q(View view) {
        if (Constant.isQiYin) {
            if (id > 15 && id < 31 && (ch == 12 || ch == 13)) {
                return;
            }
        }
        if (mBqfItem.getID() >= Constant.LINE_NUM - 2) {
            selectFilterSlope();
        }

        changeSelectType(3);
    }


    /**
     * Filter rows always post select type 1, whatever field was tapped; EQ bands post the caller's
     * type.
     */
    private void changeSelectType(int type) {
        if (mBqfItem.getID() >= Constant.LINE_NUM - 2) {
            type = 1;
        }
        MsgEvent msgEvent = new MsgEvent();
        msgEvent.setType(1003);
        JSONObject data = new JSONObject();
        data.put("selectType", type);
        data.put("ID", mBqfItem.getID());
        data.put("channelID", mBqfItem.getCh());
        msgEvent.setData(data);
        EventBus.getDefault().post(msgEvent);
    }

    /**
     * Only toggles the enabled state of the row layout; texts, colours and click handlers are left
     * as they are.
     */
    public void setEnable(boolean isEnable) {

        mTrackPeqLayout.setEnabled(isEnable);
    }

}
