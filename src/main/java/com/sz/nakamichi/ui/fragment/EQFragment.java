/*
 * Drives an equalizer screen for one output channel at a time. It reads each filter slot of the
 * selected channel from the native DSP through JNA, mirrors every slot into a native
 * response-curve object, and passes the computed curves and slot list to two child fragments, a
 * chart and a setup panel. mBqfItems holds one BqfItem per slot per channel button: slots below
 * LINE_NUM - 2 are parametric, slot LINE_NUM - 2 is read with lpf_get and slot LINE_NUM - 1 with
 * hpf_get. Edits arrive as chart drags in changeChart or as EventBus MsgEvents in refreshData, and
 * both go through updateBqf. When ifLink is set, most device writes are repeated for dstChannel, a
 * partner found from stored speaker lists, and several native calls run on a thread pool before
 * posting back to the main thread.
 */
package com.sz.nakamichi.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sz.nakamichi.HandlerUtil;
import com.sz.nakamichi.R;
import com.sz.nakamichi.ui.MainActivity;
import com.sz.nakamichi.widget.MyChartView;
import com.sz.ndspadf.Constant;
import com.sz.ndspadf.base.BaseFragment;
import com.sz.ndspadf.bean.BqfItem;
import com.sz.ndspadf.bean.MsgEvent;
import com.sz.ndspadf.effect.JNAEffectRespCurv;
import com.sz.ndspadf.uitls.LLog;
import com.sz.ndspadf.uitls.NdspUtils;
import com.sz.ndspadf.uitls.StringUtil;
import com.sz.ndspadf.uitls.ThreadPoolUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EQFragment extends BaseFragment implements View.OnClickListener, MyChartView.ChartPointChange {

    @BindView(R.id.btn_back)
    public Button mBtnBack;
    @BindView(R.id.tv_bypass_cover)
    public Button mTvBypassCover;

    /**
     * The 24 channel buttons are collected in order into mRadioButtons. Their array index is the
     * channel number used by currentChannel, dstChannel and the first index of mBqfItems.
     */
    @BindView(R.id.rd_ch1)
    public Button mRdCh1;
    @BindView(R.id.rd_ch2)
    public Button mRdCh2;
    @BindView(R.id.rd_ch3)
    public Button mRdCh3;
    @BindView(R.id.rd_ch4)
    public Button mRdCh4;
    @BindView(R.id.rd_ch5)
    public Button mRdCh5;
    @BindView(R.id.rd_ch6)
    public Button mRdCh6;
    @BindView(R.id.rd_ch7)
    public Button mRdCh7;
    @BindView(R.id.rd_ch8)
    public Button mRdCh8;
    @BindView(R.id.rd_ch9)
    public Button mRdCh9;
    @BindView(R.id.rd_ch10)
    public Button mRdCh10;
    @BindView(R.id.rd_ch11)
    public Button mRdCh11;
    @BindView(R.id.rd_ch12)
    public Button mRdCh12;
    @BindView(R.id.rd_ch13)
    public Button mRdCh13;
    @BindView(R.id.rd_ch14)
    public Button mRdCh14;
    @BindView(R.id.rd_ch15)
    public Button mRdCh15;
    @BindView(R.id.rd_ch16)
    public Button mRdCh16;
    @BindView(R.id.rd_ch17)
    public Button mRdCh17;
    @BindView(R.id.rd_ch18)
    public Button mRdCh18;
    @BindView(R.id.rd_ch19)
    public Button mRdCh19;
    @BindView(R.id.rd_ch20)
    public Button mRdCh20;
    @BindView(R.id.rd_ch21)
    public Button mRdCh21;
    @BindView(R.id.rd_ch22)
    public Button mRdCh22;
    @BindView(R.id.rd_ch23)
    public Button mRdCh23;
    @BindView(R.id.rd_ch24)
    public Button mRdCh24;
    /**
     * Container for the chart child fragment, added in initializeAdvance; layout_eq_setup below
     * hosts the setup child.
     */
    @BindView(R.id.layout_eq_chart)
    public LinearLayout mLayoutEqChart;
    @BindView(R.id.layout_eq_setup)
    public LinearLayout mLayoutEqSetup;
    @BindView(R.id.layout_eq_phl)
    public LinearLayout mLayoutEqPhl;
    @BindView(R.id.tv_eq_type_h)
    public TextView mTvEqTypeH;
    @BindView(R.id.tv_eq_type_l)
    public TextView mTvEqTypeL;
    @BindView(R.id.tv_eq_num)
    public TextView mTvEqNum;
    @BindView(R.id.tv_eq_type_p)
    public TextView mTvEqTypeP;

    /**
     * Child that draws the total and selected-slot curves and the slot points; its listener sends
     * touches back to changeChart.
     */
    private EChartFragment mEChartFragment;
    /**
     * Child that shows the slot values; it is refreshed through setBqfItems and told the EQ type
     * through setEqType.
     */
    private EQSetUpFragment mEqSetUpFragment;

    /**
     * Number of x samples the native curve is computed on. initChart sets it to 1500 and uses it
     * to size curAxisX and both curve buffers.
     */
    private int axisXLength;//采样点
    /**
     * Sample frequencies of the x axis, filled once by effectRespCurv_get_axisX and sent with
     * every curve to the chart.
     */
    private float[] curAxisX;//坐标轴

    /**
     * Zero-based index of the channel being edited; it selects the mBqfItems row and the button
     * that is marked.
     */
    private int currentChannel = 0;
    /**
     * Partner channel that receives mirrored writes while ifLink is set. It equals currentChannel
     * when no partner is found, and several writers skip the mirror in that case.
     */
    private int dstChannel = 0;
    /**
     * EQ type read from the device. A value of 0 puts parametric slots in PEG mode; in any other
     * type a selected parametric slot is forced to select type 2, and chart drags change only its
     * gain.
     */
    private int mEq_type;

    /**
     * Indexed as [channel][slot]. initChannal allocates it with one row of LINE_NUM entries per
     * button. A null entry means the slot has not been added to the curve object yet: getBQFs
     * calls effectRespCurv_add_bqf or add_xover only for null entries, so setting slots to null
     * makes the next load add them and read them again.
     */
    private BqfItem[][] mBqfItems;
    /**
     * Pool for native calls that run off the main thread; results return to the UI thread through
     * handler or runOnUiThread.
     */
    private ThreadPoolUtils mThreadPoolUtils;

    /**
     * Slot selected on the chart, which can be any index up to LINE_NUM - 1, including the
     * crossover slots. Its own curve is fetched with effectRespCurv_get_nodeline.
     */
    private int currentNode = 0;
    /**
     * Last selected parametric slot, which is always below LINE_NUM - 2.
     */
    private int currentNode_item = 0;

    private boolean mPegMode;
    /**
     * 选中的功能 0.默认，不显示 1. freq 2.gain 3.q
     */
    private int mSelectType = 1;

    /**
     * Set once the delayed first load has run. onHiddenChanged reloads only after that, so showing
     * the fragment earlier never touches mBqfItems or the children before they are ready.
     */
    private boolean ifFirst;

    /**
     * Posts to the main thread; it is used for the delayed loads and for the return from the reset
     * task.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Native response-curve object created in initChart. Every slot is mirrored into it so it can
     * compute the total curve and the curve of a single slot.
     */
    private Pointer mEffectRespCurv;
    /**
     * 1 when the channel EQ is on and 0 when bypassed. While it is 0, updateBqf passes enable 0 to
     * the curve for parametric slots, and the children receive false.
     */
    private int eqEnable;
    private float[] freqs;
    /**
     * Total response in dB for each x sample, refilled by showChartData and replaced with zero
     * arrays in encryption state 1.
     */
    private float[] ResponseMagdB;
    /**
     * Response of currentNode alone, filled the same way as ResponseMagdB.
     */
    private float[] ResponseMagdB_node;
    /**
     * One-based index of the last clicked channel button. It is 0 until the first click, and
     * changeBg treats 0 as 1.
     */
    private int selectIndex;
    /**
     * ifLink comes from stored settings and turns on mirroring to dstChannel. ifBridge is read
     * only when Constant.isQiYin is set; it greys button index 10 and makes onClick ignore that
     * button.
     */
    private boolean ifLink, ifL2R, ifBridge;

    /**
     * Parsed from comma-separated stored strings, with entry i describing channel i. Two channels
     * are partners when they share a type and their indexes form one of the pairs checked in the
     * link searches. An index of 0 means the channel is not linked.
     */
    private int[] speakTypes;
    private int[] speakIndexs;
    private Button[] mRadioButtons;
    /**
     * Shown when the stored encryptionState is 1. In that state getBQFs replaces the values it
     * reads with fixed ones, and showChartData sends flat curves.
     */
    @BindView(R.id.ll_encrypt)
    LinearLayout mLlEncrypt;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so refreshData receives events only while
        // the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int[] getLayoutResource() {
        return new int[]{R.layout.fragment_eq};
    }

    @Override
    protected void initializeAdvance(Bundle bundle) {

        // Cached pool that caps at 20 threads, used for every off-main-thread native call in this
        // class.
        mThreadPoolUtils = new ThreadPoolUtils(ThreadPoolUtils.Type.CachedThread, 20);

        // Both children are added in one transaction. commit only schedules the add, and the first
        // data load that uses them is posted 300 ms later below.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        mEChartFragment = new EChartFragment();
        mEqSetUpFragment = new EQSetUpFragment();

        ft.add(R.id.layout_eq_chart, mEChartFragment);
        ft.add(R.id.layout_eq_setup, mEqSetUpFragment);
        ft.commit();

        // Read before getLinkState and initChannal, because both of them branch on it.
        ifLink = mDataManager.readBooleanData("ifLink", false);
        int encrypt = mDataManager.readIntData("encryptionState");
        mLlEncrypt.setVisibility(encrypt == 1 ? View.VISIBLE : View.GONE);
        // Must be filled before getLinkState, which sets the text colour of mRadioButtons[10].
        mRadioButtons = new Button[]{
                mRdCh1,
                mRdCh2,
                mRdCh3,
                mRdCh4,
                mRdCh5,
                mRdCh6,
                mRdCh7,
                mRdCh8,
                mRdCh9,
                mRdCh10,
                mRdCh11,
                mRdCh12,
                mRdCh13,
                mRdCh14,
                mRdCh15,
                mRdCh16,
                mRdCh17,
                mRdCh18,
                mRdCh19,
                mRdCh20,
                mRdCh21,
                mRdCh22,
                mRdCh23,
                mRdCh24};

        // Must run before initChannal. It parses speakTypes and speakIndexs, which initChannal
        // indexes when ifLink is true.
        getLinkState();

        initChannal();

        // Creates mEffectRespCurv and curAxisX, which getBQFs and showChartData depend on, so it
        // precedes the delayed load.
        initChart();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Chart touches are wired only here, after the delay, and then call changeChart.
                // getBQFs loads channel 0 and changeBg marks its button. ifFirst is set last so
                // that onHiddenChanged does not reload before this point.
                mEChartFragment.setListener(EQFragment.this::changeChart);
                getBQFs();
                changeBg();
                ifFirst = true;

            }
        }, 300);


    }

    /**
     * Refreshes the bridge flag and, when linking is on, parses the stored speaker lists and
     * recomputes dstChannel for currentChannel. Index pairs 1 with 2, 3 with 4, 7 with 8, 9 with
     * 10 and 11 with 12 are accepted within the same type, and the last match wins. Example:
     * channels 0 and 3 both of type 2 with indexes 1 and 2 give dstChannel 3 when currentChannel
     * is 0.
     */
    private void getLinkState() {
        LLog.e("ifLink", ifLink + "");
        if (Constant.isQiYin) {
            // An int-sized native buffer serves as the out-parameter; a nonzero value read from it
            // sets ifBridge.
            int dataSize = Native.getNativeSize(Integer.class);
            Pointer uint8Pointer = new Memory(dataSize);
            StringUtil.handlerJNA2("ndsp_dev_sys_get_bridgeEn",
                    JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_bridgeEn(uint8Pointer), uint8Pointer.getInt(0));
            ifBridge = uint8Pointer.getInt(0) != 0;
            mRadioButtons[10].setTextColor(ifBridge ? getResources().getColor(R.color.color_text_grey_1) : getResources().getColor(R.color.color_text));

        }
        if (ifLink) {
            ifL2R = mDataManager.readBooleanData("ifL2R", false);
            String mSpeakType = mDataManager.readStringData("speakType");
            String mSpeakIndex = mDataManager.readStringData("speakIndex");
            LLog.e("speakType", mSpeakType);
            // The loop runs over the length of the type list and reads the index list at the same
            // positions, so the index list must be at least as long. Integer.parseInt throws on an
            // entry that is not a number.
            String[] speakTypeArray = mSpeakType.split(",");
            String[] speakIndexArray = mSpeakIndex.split(",");
            speakTypes = new int[speakTypeArray.length];
            speakIndexs = new int[speakIndexArray.length];
            for (int i = 0; i < speakTypeArray.length; i++) {
                speakTypes[i] = Integer.parseInt(speakTypeArray[i]);
                speakIndexs[i] = Integer.parseInt(speakIndexArray[i]);
            }
            if (ifLink) {
                // Starts with no partner, and a match below overwrites it.
                dstChannel = currentChannel;
                if (speakIndexs[currentChannel] != 0) {
                    int linkIndex1 = speakIndexs[currentChannel];
                    int linkType1 = speakTypes[currentChannel];
                    // With isQiYin, channels 12 and 13 are never a source or a partner. A source
                    // of 12 or 13 returns here with dstChannel equal to itself.
                    if (Constant.isQiYin && (currentChannel == 12 || currentChannel == 13)) {
                        return;
                    }
                    for (int i = 0; i < speakIndexs.length; i++) {
                        if (Constant.isQiYin && (i == 12 || i == 13)) {
                            continue;
                        }
                        int linkIndex2 = speakIndexs[i];
                        int linkType2 = speakTypes[i];
                        // A partner must be linked (index not 0), must be another channel, and
                        // must have the same speaker type as the source.
                        if (linkIndex2 == 0 || currentChannel == i || linkType1 != linkType2) {
                            continue;
                        }
                        if (linkIndex1 == 1) {
                            if (linkIndex2 == 2) {
                                dstChannel = i;
                            }
                        } else if (linkIndex1 == 2) {
                            if (linkIndex2 == 1) {
                                dstChannel = i;
                            }
                        } else if (linkIndex1 == 3) {
                            if (linkIndex2 == 4) {
                                dstChannel = i;
                            }
                        } else if (linkIndex1 == 4) {
                            if (linkIndex2 == 3) {
                                dstChannel = i;
                            }
                        } else if (linkIndex1 == 8) {
                            if (linkIndex2 == 7) {
                                dstChannel = i;
                            }
                        } else if (linkIndex1 == 7) {
                            if (linkIndex2 == 8) {
                                dstChannel = i;
                            }
                        } else if (linkIndex1 == 9) {
                            if (linkIndex2 == 10) {
                                dstChannel = i;
                            }
                        } else if (linkIndex1 == 10) {
                            if (linkIndex2 == 9) {
                                dstChannel = i;
                            }
                        } else if (linkIndex1 == 11) {
                            if (linkIndex2 == 12) {
                                dstChannel = i;
                            }

                        } else if (linkIndex1 == 12) {
                            if (linkIndex2 == 11) {
                                dstChannel = i;
                            }

                        }

                    }
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Reloads only when the fragment is shown again after the first load, so link changes made
        // elsewhere are picked up by rereading the flag and running getLinkState.
        if (!hidden && ifFirst) {
            ifLink = mDataManager.readBooleanData("ifLink", false);
            getLinkState();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // When linked, parametric slots of the current channel are set to null, so
                    // getBQFs adds them to the curve again and rereads them. The two crossover
                    // slots keep their entries. The 400 ms delay runs this after the re-show.
                    if (ifLink) {
                        for (int i = 0; i < mBqfItems[currentChannel].length; i++) {
                            if (i < Constant.LINE_NUM - 2) {
                                mBqfItems[currentChannel][i] = null;
                            }
                        }
                    }
                    getBQFs();
                    changeBg();
                }

            }, 400);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(MsgEvent msgEvent) {
        JSONObject jsonObject = msgEvent.getData();
        // Captured before handling, so case 1023 can tell whether the event names a different
        // channel from the one being edited.
        int currentChannel1 = currentChannel;
        switch (msgEvent.getType()) {
            // Event types map to actions as follows: 1001 EQ type, 1002 bypass, 1027 reload, 1003
            // selection, 1023 slot enable, 1004 slot value, 1009 reset. Type 1005 and unknown
            // types do nothing.
            case 1001:
                changeEqType(jsonObject.getIntValue("type"));
                break;
            case 1002:
                boolean bypass = jsonObject.getBooleanValue("eqEnable");
                enableBypass(bypass);
                break;
            case 1005:
                break;
            case 1027:
                getBQFs();
                break;
            case 1003:
                mSelectType = jsonObject.getIntValue("selectType");
                int ID = jsonObject.getIntValue("ID");
                int channelId = jsonObject.getIntValue("channelID");

                // currentNode_item tracks only parametric slots, while currentNode takes any ID,
                // including the crossover slots.
                if (ID < Constant.LINE_NUM - 2) {
                    currentNode_item = ID;
                }
                currentNode = ID;
                // The slot at ID, if it is loaded, becomes selected and every other loaded slot is
                // deselected with select type 0. A parametric slot outside PEG mode is forced to
                // select type 2. In PEG mode a type without gain (ifGainEnable false) cannot keep
                // select type 2 and falls back to 1.
                for (int i = 0; i < mBqfItems[channelId].length; i++) {
                    BqfItem item = mBqfItems[channelId][i];
                    if (item == null) {
                        continue;
                    }
                    if (i == ID) {
                        if (ID < Constant.LINE_NUM - 2) {
                            if (!item.isPegMode()) {
                                mSelectType = 2;
                            } else if (!StringUtil.ifGainEnable(item.getType()) && mSelectType == 2) {
                                mSelectType = 1;
                            }
                        }
                        item.setSelectType(mSelectType);
                        item.setIfSelected(true);
                    } else {
                        item.setIfSelected(false);
                        item.setSelectType(0);
                    }
                }
                showChartData();
                break;
            case 1023:
                mSelectType = jsonObject.getIntValue("selectType");

                int ID1 = jsonObject.getIntValue("ID");
                int currentChannel11 = jsonObject.getIntValue("channelID");

                int enable = jsonObject.getIntValue("enable");
                // The slot must already be loaded, because setEnable is called on it directly.
                BqfItem item1 = mBqfItems[currentChannel11][ID1];
                item1.setEnable(enable);
                LLog.e("BFQ_ITEM_CHANGE_ENABLE", JSONObject.toJSONString(item1));
                if (ID1 < Constant.LINE_NUM - 2) {
                    currentNode_item = ID1;
                }
                currentNode = ID1;
                for (int i = 0; i < mBqfItems[currentChannel11].length; i++) {
                    BqfItem item2 = mBqfItems[currentChannel11][i];
                    if (item2 == null) {
                        continue;
                    }
                    // Same selection rule as in event 1003, except that there is no fallback from
                    // select type 2 for types without gain.
                    if (i == ID1) {
                        if (ID1 < Constant.LINE_NUM - 2) {
                            if (!item2.isPegMode()) {
                                mSelectType = 2;
                            }
                        }
                        item2.setSelectType(mSelectType);
                        item2.setIfSelected(true);
                    } else {
                        item2.setIfSelected(false);
                        item2.setSelectType(0);
                    }

                }
                mBqfItems[currentChannel11][ID1] = item1;
                // When the event names another channel, the same enable is also applied to this
                // slot of the channel being edited, and that slot must be loaded too.
                if (currentChannel1 != currentChannel11) {
                    mBqfItems[currentChannel1][ID1].setEnable(enable);
                }
                mEqSetUpFragment.setBqfItems(mBqfItems[currentChannel11], eqEnable == 1);
                mEChartFragment.setBqfItems(mBqfItems[currentChannel11], eqEnable == 1);

                // Writes the slot to the curve and the device (showConfig true). eqRecovery then
                // turns a bypassed EQ back on and redraws.
                updateBqf(item1, true, false);
                eqRecovery(currentNode);
                break;
            case 1004:
                int id = jsonObject.getIntValue("ID");
                int currentChannel2 = jsonObject.getIntValue("channelID");

                BqfItem item = mBqfItems[currentChannel2][id];

                // Crossover slots take a frequency, slope or function value. Parametric slots take
                // a type change or a freq, gain or Q value chosen by selectType.
                if (id >= Constant.LINE_NUM - 2) {
                    String value = jsonObject.getString("type");
                    // With no type string, or a blank one, the value is taken as the crossover
                    // frequency.
                    if (StringUtil.isBlank(value)) {
                        float freq = jsonObject.getFloat("value");
                        item.setFreq(freq);
                    } else {

                        float parseInt = jsonObject.getFloatValue("value");
                        LLog.e("BFQ_ITEM_CHANGE_VALUE", value);
                        if (value.equals("slope")) {
                            // A slope value of 8 disables the crossover without storing 8. Any
                            // other value is stored as the slope and enables it.
                            if (parseInt == 8) {
                                item.setEnable(0);
                            } else {
                                item.setSlope((int) parseInt);
                                item.setEnable(1);
                            }
                        } else if (value.equals("func")) {
                            item.setFunction((int) parseInt);
                            // With isFDSD, setting function 2 disables the crossover when its
                            // current slope is 0, 2, 4 or 6. Other slopes keep their enable.
                            if (Constant.isFDSD && parseInt == 2) {
                                if (item.getSlope() == 0 || item.getSlope() == 2 || item.getSlope() == 4 || item.getSlope() == 6) {
                                    item.setEnable(0);
                                }
                            }
                        } else {
                            item.setFreq(parseInt);
                        }

                    }

                } else {
                    if (jsonObject.containsKey("type")) {
                        String value = jsonObject.getString("type");
                        if (value.equals("type")) {
                            int parseInt = jsonObject.getIntValue("value");
                            // Changing to a type that uses gain keeps the gain and disables the
                            // slot if the gain is 0. A type without gain has its gain zeroed and
                            // is enabled, because updateBqf disables zero-gain slots only for gain
                            // types.
                            if (StringUtil.ifGainEnable(parseInt)) {
                                if (item.getGain() == 0) {
                                    item.setEnable(0);
                                }
                            } else {
                                item.setGain(0);
                                item.setEnable(1);
                            }
                            item.setType(parseInt);
                        }
                    } else {
                        int selectType = jsonObject.getIntValue("selectType");

                        float parseInt = jsonObject.getFloat("value");
                        switch (selectType) {
                            case 1:
                                //freq
                                item.setFreq(parseInt);
                                break;
                            case 2:
                                //gain
                                item.setGain(parseInt);
                                // A nonzero gain enables the slot. A zero gain leaves the flag as
                                // it is here, and updateBqf then disables the slot if its type
                                // uses gain.
                                if (parseInt != 0) {
                                    item.setEnable(1);
                                }
                                break;
                            case 3:
                                //q
                                item.setQ(parseInt);
                                break;
                        }
                    }
                }
                mBqfItems[currentChannel2][id] = item;
                mEqSetUpFragment.setBqfItems(mBqfItems[currentChannel2], eqEnable == 1);
                mEChartFragment.setBqfItems(mBqfItems[currentChannel2], eqEnable == 1);
                updateBqf(item, true, false);

                // Gain edits (selectType 2) go through eqRecovery, which also re-enables a
                // bypassed EQ. All other edits only redraw.
                if (jsonObject.containsKey("selectType")) {
                    if (jsonObject.getIntValue("selectType") == 2) {
                        eqRecovery(currentNode);

                    } else {
                        showChartData();
                    }
                } else {
                    showChartData();

                }

                break;
            case 1009:
                int currentChannel3 = currentChannel;
                // The reset runs on a pool thread with the channel captured beforehand. Back on the
                // main thread, parametric slots are set to null so getBQFs adds them to the curve
                // again and rereads them, and event 1027 reloads.
                mThreadPoolUtils.execute(() -> {
                    StringUtil.handlerJNA("ndsp_audio_output_eq_reset",
                            JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_reset(currentChannel3));
                    if (ifLink) {
                        if (currentChannel != dstChannel) {
                            StringUtil.handlerJNA("ndsp_audio_output_eq_reset",
                                    JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_reset(dstChannel));
                        }
                    }
                    handler.post(() -> {
                        for (int i = 0; i < mBqfItems[currentChannel3].length; i++) {
                            //清理内存（回到默认点）
                            if (i < Constant.LINE_NUM - 2) {
                                mBqfItems[currentChannel3][i] = null;
                            }
                        }

                        EventBus.getDefault().post(new MsgEvent(1027));
                    });
                });
                break;


        }
    }

    /**
     * When the EQ is bypassed, this turns it back on. Every other loaded parametric slot with
     * nonzero gain gets gain 0 in the grid and the curve, but not on the device. Then the curve
     * enable is set and, on the pool, the device EQ is recovered, the selected slot is written,
     * and the device enable is set. When the EQ is already on it only redraws.
     */
    public void eqRecovery(int currentNode) {
        int currentChannel1 = currentChannel;
        if (eqEnable != 1) {
            eqEnable = 1;
            // Every slot in the row must be loaded, since getID is called on each one.
            for (BqfItem item : mBqfItems[currentChannel]) {
                if (item.getID() != currentNode && item.getGain() != 0 && item.getID() < Constant.LINE_NUM - 2) {
                    item.setGain(0);
                    updateBqf(item, false, false);
                }
            }
            StringUtil.handlerJNA2("effectRespCurv_set_eq_enable",
                    JNAEffectRespCurv.INSTANCE.effectRespCurv_set_eq_enable(mEffectRespCurv, eqEnable)
                    , currentChannel1, eqEnable);
            mThreadPoolUtils.execute(() -> {
                int currentChannel2 = currentChannel;
                // Each device call here is retried once when it returns nonzero. The second result
                // is only logged and does not stop the next call.
                int ret = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_recovery(currentChannel2);
                StringUtil.handlerJNA2("ndsp_audio_output_eq_recovery", ret, currentChannel2);
                if (ret != 0) {
                    ret = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_recovery(currentChannel2);
                    StringUtil.handlerJNA2("ndsp_audio_output_eq_recovery retry", ret, currentChannel2);
                }
                // Recovery and enable are repeated on the partner only when linked and when the
                // partner differs from the channel being edited.
                if (ifLink) {
                    if (currentChannel != dstChannel) {
                        ret = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_recovery(dstChannel);
                        StringUtil.handlerJNA2("ndsp_audio_output_eq_recovery", ret, dstChannel);
                        if (ret != 0) {
                            ret = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_recovery(dstChannel);
                            StringUtil.handlerJNA2("ndsp_audio_output_eq_recovery retry", ret, dstChannel);
                        }
                    }
                }
                // Rewritten with showConfig true, so the device receives the selected slot after
                // recovery. This call happens on the pool thread.
                updateBqf(mBqfItems[currentChannel2][currentNode], true, false);
                ret = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_set_enable(currentChannel2, eqEnable);
                StringUtil.handlerJNA2("ndsp_audio_output_eq_set_enable", ret, currentChannel2, eqEnable);
                if (ret != 0) {
                    ret = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_set_enable(currentChannel2, eqEnable);
                    StringUtil.handlerJNA2("ndsp_audio_output_eq_set_enable retry", ret, currentChannel2, eqEnable);
                }
                if (ifLink) {
                    if (currentChannel != dstChannel) {
                        ret = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_set_enable(dstChannel, eqEnable);
                        StringUtil.handlerJNA2("ndsp_audio_output_eq_set_enable", ret, dstChannel, eqEnable);
                        if (ret != 0) {
                            ret = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_set_enable(dstChannel, eqEnable);
                            StringUtil.handlerJNA2("ndsp_audio_output_eq_set_enable retry", ret, dstChannel, eqEnable);
                        }
                    }
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showChartData();

                    }
                });
            });
        } else {
            // The EQ is already on, so only the curves are refreshed.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showChartData();
                }
            });
        }
    }

    /**
     * A bypass value of true maps to EQ enable 0, and false maps to 1.
     */
    public void enableBypass(boolean bypass) {
        eqEnable(!bypass ? 1 : 0);
    }

    /**
     * Does nothing when the state is unchanged. Otherwise it sets the curve enable, sends the
     * device enable on the pool (retried once, and mirrored when linked), then gives every
     * parametric slot with nonzero gain the new enable in the grid and curve only (showConfig
     * false), and redraws.
     */
    public void eqEnable(int eqEnable1) {
        // Captured so the pool task writes to the channel that was being edited when the toggle
        // happened.
        int currentChannel1 = currentChannel;
        if (eqEnable != eqEnable1) {
            eqEnable = eqEnable1;
            StringUtil.handlerJNA2("effectRespCurv_set_eq_enable",
                    JNAEffectRespCurv.INSTANCE.effectRespCurv_set_eq_enable(mEffectRespCurv, eqEnable)
                    , currentChannel1, eqEnable);
            mThreadPoolUtils.execute(() -> {
                int ret = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_set_enable(currentChannel1, eqEnable);
                StringUtil.handlerJNA2("ndsp_audio_output_eq_set_enable", ret, currentChannel1, eqEnable);
                if (ret != 0) {
                    ret = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_set_enable(currentChannel1, eqEnable);
                    StringUtil.handlerJNA2("ndsp_audio_output_eq_set_enable", ret, currentChannel1, eqEnable);
                }
                if (ifLink) {
                    if (currentChannel != dstChannel) {
                        ret = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_set_enable(dstChannel, eqEnable);
                        StringUtil.handlerJNA2("ndsp_audio_output_eq_set_enable", ret, dstChannel, eqEnable);
                        if (ret != 0) {
                            ret = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_set_enable(dstChannel, eqEnable);
                            StringUtil.handlerJNA2("ndsp_audio_output_eq_set_enable", ret, dstChannel, eqEnable);
                        }
                    }
                }
            });

            // Crossover slots are skipped. Zero-gain slots keep their own enable, so turning the
            // EQ back on does not enable slots that have no gain.
            for (BqfItem item : mBqfItems[currentChannel]) {
                if (item.getID() >= Constant.LINE_NUM - 2) {
                    continue;
                }

                if (item.getGain() != 0) {
                    item.setEnable(eqEnable);

                    updateBqf(item, false, false);
                }
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showChartData();
                }
            });
        }

    }


    /**
     * 获取滤波器状态
     */
    private void getBqfItem(int id) {
        BqfItem bqf_get = mBqfItems[currentChannel][id];
        if (id >= Constant.LINE_NUM - 2) {
            if (id == Constant.LINE_NUM - 2) {
                bqf_get = lpf_get(id);

            } else {

                bqf_get = hpf_get(id);
            }
            if (currentNode == id) {
                bqf_get.setIfSelected(true);
                bqf_get.setSelectType(mSelectType);
            } else {
                bqf_get.setIfSelected(false);
                bqf_get.setSelectType(0);
            }

        } else {
            bqf_get = getBqf(id);
            bqf_get.setPegMode(mEq_type == 0);

            if (currentNode == id) {
                bqf_get.setIfSelected(true);
                if (bqf_get.isPegMode()) {
                    bqf_get.setSelectType(mSelectType);
                } else {
                    bqf_get.setSelectType(2);
                }
            } else {
                bqf_get.setIfSelected(false);
                bqf_get.setSelectType(0);
            }
        }

    }


    /**
     * 设置滤波器状态
     */
    @Override
    public void changeChart(float x, float y, boolean IsChangeId, boolean showConfig) {
        // Applies a chart touch to the selected slot, and only when that slot is marked selected.
        // With IsChangeId, x is an absolute position from 0 to 1 and y is the gain. Otherwise x
        // and y are offsets from the slot's drawn point: x is in hundredths of the log frequency
        // range, and y is subtracted from the drawn gain.
        BqfItem currentBqfItem = mBqfItems[currentChannel][currentNode];
        if (currentBqfItem.isIfSelected()) {
            float freq;
            float Y;
            if (IsChangeId) {
                // Maps 0..1 onto 20 Hz up to 20 kHz, or up to 40 kHz when FREQ_MAX_40k is set.
                // Example with the 1000 range: x = 0.5 gives 20 × 10^(0.5 × 3) ≈ 632 Hz.
                freq = (float) (20 * Math.pow(10, x * Math.log10(Constant.FREQ_MAX_40k ? 2000 : 1000)));
                Y = y;
            } else {
                freq = currentBqfItem.getFreq();

                // The drawn gain is 0 when the slot or the whole EQ is off, so a drag starts from
                // the point that is actually shown.
                float Y1 = currentBqfItem.getGain();
                Y = currentBqfItem.getEnable() == 1 ? Y1 : 0;
                Y = (eqEnable == 1 ? Y : 0) - y;

                // The current frequency as a 0 to 100 position. Example: 1000 Hz with the 1000
                // range gives log10(50) / 3 × 100 ≈ 56.6. Adding x = 10 gives exponent 66.6 × 3 /
                // 100 ≈ 2.0, which is about 1990 Hz.
                float px = (float) (Math.log10(freq / 20) / Math.log10(Constant.FREQ_MAX_40k ? 2000 : 1000) * 100);
                double exponent;
                if (freq > 100) {
                    exponent = (px + x) * Math.log10(Constant.FREQ_MAX_40k ? 2000 : 1000) / 100;
                } else {
                    // 低频区域拖动更灵敏
                    exponent = (float) (px + x * 1.5) * Math.log10(Constant.FREQ_MAX_40k ? 2000 : 1000) / 100;
                }
                freq = (float) (20 * Math.pow(10, exponent));


            }

            // Clamps the frequency to 20 Hz and Constant.MaxFreq(), the same range initChart gives
            // the curve axis.
            freq = freq > Constant.MaxFreq() ? Constant.MaxFreq() : freq;
            freq = freq < 20 ? 20 : freq;
            // Rounds the gain to one decimal place. For example, 3.14 becomes 31.4, rounds to 31,
            // and gives 3.1. The English-locale format and parse keep a dot as the separator
            // whatever the device locale.
            Y = Math.round(Y * 10);
            Y /= 10.0f;
            Y = Float.parseFloat(new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(Y));

            // The frequency follows the drag only in PEG mode or for the two crossover slots.
            // Otherwise the slot keeps its frequency and only its gain changes.
            if (currentBqfItem.isPegMode() || currentNode >= Constant.LINE_NUM - 2) {
                int Freq = Math.round(freq);
                LLog.e("freq/gain/x/y", Freq + "/" + Y + "/" + x + "/" + y);
                // Slot LINE_NUM - 2 is held at or above the activity's hFreq, and slot LINE_NUM -
                // 1 at or below its lFreq, so the two crossover points cannot pass each other.
                // Example: with hFreq 80, a drag of slot LINE_NUM - 2 to 60 sets it to 80.
                if (currentNode == Constant.LINE_NUM - 2) {
                    float hfreq = ((MainActivity) activity).gethFreq();

                    if (Freq <= hfreq) {
                        Freq = (int) hfreq;
                    }

                } else if (currentNode == Constant.LINE_NUM - 1) {
                    float lfreq = ((MainActivity) activity).getlFreq();
                    if (Freq >= lfreq) {
                        Freq = (int) lfreq;
                    }

                }
                currentBqfItem.setFreq(Freq);
            }

            // Clamps the gain to MIN_GAIN_VALUE and MAX_GAIN_VALUE. A type without gain then
            // forces 0, and crossover slots never store the gain. Any nonzero result enables the
            // slot.
            Y = Y > Constant.MAX_GAIN_VALUE ? Constant.MAX_GAIN_VALUE : Y;
            Y = Y < Constant.MIN_GAIN_VALUE ? Constant.MIN_GAIN_VALUE : Y;

            Y = StringUtil.ifGainEnable(currentBqfItem.getType()) ? Y : 0;
            if (currentBqfItem.getID() < Constant.LINE_NUM - 2) {
                currentBqfItem.setGain(Y);
            }
            if (Y != 0) {
                currentBqfItem.setEnable(1);
            }
            // Written with the caller's showConfig. eqRecovery then re-enables a bypassed EQ and
            // redraws the curves.
            updateBqf(currentBqfItem, showConfig, false);
            eqRecovery(currentNode);
        }
    }

    /**
     * 写BqfItem
     */
    private void updateBqf(BqfItem bqf, boolean showConfig, boolean copy) {
        // Stores the slot in the row named by its own channel and ID and mirrors it into the
        // curve. When showConfig is set and encryptionState is not 1, it also writes the slot to
        // the device through NdspUtils, and to dstChannel as well when linked.
        int index = bqf.getID();
        mBqfItems[bqf.getCh()][index] = bqf;
        if (index >= Constant.LINE_NUM - 2) {
            // The crossover frequency is cut to a whole number (123.7 becomes 123), stored back on
            // the slot, and published to the activity. Slot LINE_NUM - 2 sets lFreq and LINE_NUM -
            // 1 sets hFreq; these are the bounds changeChart clamps against.
            int freq = (int) bqf.getFreq();
            if (index == Constant.LINE_NUM - 2) {

                ((MainActivity) activity).setlFreq(freq);
            } else {

                ((MainActivity) activity).sethFreq(freq);
            }
            bqf.setFreq(freq);

            StringUtil.handlerJNA("effectRespCurv_set_xover",
                    JNAEffectRespCurv.INSTANCE.effectRespCurv_set_xover(mEffectRespCurv,
                            index, bqf.getEnable(), index == Constant.LINE_NUM - 2 ? 0 : 1,
                            bqf.getFunction(), freq, bqf.getSlope()));
        } else {
            // A gain-type slot with gain 0 is disabled before it is written. While the EQ is off,
            // the curve gets enable 0, but the slot's own flag is kept.
            if (StringUtil.ifGainEnable(bqf.getType())) {
                if (bqf.getGain() == 0) {
                    bqf.setEnable(0);
                }
            }
            StringUtil.handlerJNA("effectRespCurv_set_bqf",
                    JNAEffectRespCurv.INSTANCE.effectRespCurv_set_bqf(mEffectRespCurv,
                            bqf.getID(), eqEnable == 0 ? 0 : bqf.getEnable(),
                            bqf.getType(), bqf.getGain(), bqf.getQ(), bqf.getFreq()));
        }

        if (mDataManager.readIntData("encryptionState") != 1 && showConfig) {
            if (ifLink) {

                // Copies carry the two channel numbers, so the same values reach both. When
                // dstChannel equals currentChannel, the slot is written twice to that channel.
                BqfItem item1 = new BqfItem();
                BqfItem item2 = new BqfItem();
                item1.copy(bqf);
                item2.copy(bqf);
                item1.setCh(currentChannel);
                item2.setCh(dstChannel);
                if (index == Constant.LINE_NUM - 2) {
                    NdspUtils.getInstance().ndsp_audio_output_lpf_set(item1);
                    NdspUtils.getInstance().ndsp_audio_output_lpf_set(item2);
                } else if (index == Constant.LINE_NUM - 1) {
                    NdspUtils.getInstance().ndsp_audio_output_hpf_set(item1);
                    NdspUtils.getInstance().ndsp_audio_output_hpf_set(item2);
                } else {
                    if (StringUtil.ifGainEnable(bqf.getType())) {
                        if (bqf.getGain() == 0) {
                            bqf.setEnable(0);
                        }
                    }
                    item1.setEnable(bqf.getEnable());
                    item2.setEnable(bqf.getEnable());

                    NdspUtils.getInstance().setBqf(item1);
                    NdspUtils.getInstance().setBqf(item2);
                }
            } else {
                // Not linked: the slot is written as it is, using its own channel.
                if (index == Constant.LINE_NUM - 2) {
                    NdspUtils.getInstance().ndsp_audio_output_lpf_set(bqf);
                } else if (index == Constant.LINE_NUM - 1) {
                    NdspUtils.getInstance().ndsp_audio_output_hpf_set(bqf);
                } else {

                    if (StringUtil.ifGainEnable(bqf.getType())) {
                        if (bqf.getGain() == 0) {
                            bqf.setEnable(0);
                        }
                    }
                    NdspUtils.getInstance().setBqf(bqf);
                }
            }
        }
    }


    /**
     * 修改 EQ 工作模式
     */
    private void changeEqType(int type) {
        // Sets the type on the device for the current channel, and for the partner when linked, on
        // the pool. It then reloads on the main thread, so mEq_type and PEG mode are reread from
        // the device.
        mThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                StringUtil.handlerJNA("ndsp_audio_output_eq_set_type", JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_set_type(currentChannel, type));
                //通道开关多关联
                if (ifLink) {
                    if (currentChannel != dstChannel) {
                        StringUtil.handlerJNA("ndsp_audio_output_eq_set_type", JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_set_type(dstChannel, type));
                    }
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getBQFs();

                    }
                });
            }
        });
    }

    /**
     * Creates the curve object for LINE_NUM slots over 1500 samples, passing 96000 and 0 as the
     * remaining arguments. It limits the x range to 20 Hz through MaxFreq and reads the sample
     * frequencies into curAxisX once.
     */
    private void initChart() {
        LLog.e("chart", "effectRespCurv_create");

        axisXLength = 1500;
        curAxisX = new float[axisXLength];
        freqs = new float[10];
        ResponseMagdB = new float[axisXLength];
        ResponseMagdB_node = new float[axisXLength];
        mEffectRespCurv = JNAEffectRespCurv.INSTANCE.effectRespCurv_create(Constant.LINE_NUM, axisXLength, 96000, 0);

        JNAEffectRespCurv.INSTANCE.effectRespCurv_nodeDisable_showbypass(mEffectRespCurv, 1);


        JNAEffectRespCurv.INSTANCE.effectRespCurv_set_xZone(mEffectRespCurv, 20, Constant.MaxFreq());
        StringUtil.handlerJNA("effectRespCurv_get_axisX", JNAEffectRespCurv.INSTANCE.effectRespCurv_get_axisX(mEffectRespCurv, curAxisX));
        LLog.e("chart", JSONObject.toJSONString(curAxisX));


    }

    /**
     * Loads the current channel through nested NdspUtils callbacks: first the enable, then the
     * type. Only inside the inner callback are all LINE_NUM slots read, stored, mirrored into the
     * curve and drawn. showConfig is false throughout, so nothing is written back to the device.
     */
    private void getBQFs() {
        // Read once for the whole load, so a change during the callbacks does not apply until the
        // next load.
        int encrypt = mDataManager.readIntData("encryptionState");
        LLog.e("currentChannel",  currentChannel+"");
        NdspUtils.getInstance().ndsp_audio_output_eq_get_enable(currentChannel, integers -> {
            // The curve enable and the eqEnable field both take the device value before any slot
            // is written, because updateBqf uses eqEnable.
            StringUtil.handlerJNA2("effectRespCurv_set_eq_enable",
                    JNAEffectRespCurv.INSTANCE.effectRespCurv_set_eq_enable(mEffectRespCurv, integers[0])
                    , currentChannel, integers[0]);
            setEq_enable(integers[0]);

            NdspUtils.getInstance().ndsp_audio_output_eq_get_type(currentChannel, integers1 -> {
                mEq_type = integers1[0];
                LLog.e("eq_type", mEq_type + "");
                mEqSetUpFragment.setEqType(mEq_type);
                for (int i = 0; i < Constant.LINE_NUM; i++) {
                    BqfItem bqf_get;
                    if (i >= Constant.LINE_NUM - 2) {
                        if (mBqfItems[currentChannel][i] == null) {
                            StringUtil.handlerJNA("effectRespCurv_add_xover", JNAEffectRespCurv.INSTANCE.effectRespCurv_add_xover(mEffectRespCurv, i));
                        }

                        int id = i;
                        if (i == Constant.LINE_NUM - 2) {
                            bqf_get = lpf_get(id);

                        } else {

                            bqf_get = hpf_get(id);
                        }
                        if (currentNode == id) {
                            bqf_get.setIfSelected(true);
                            bqf_get.setSelectType(mSelectType);
                        } else {
                            bqf_get.setIfSelected(false);
                            bqf_get.setSelectType(0);
                        }

                        // In encryption state 1 the read crossover values are replaced. Slot
                        // LINE_NUM - 2 ends at 20000 Hz and LINE_NUM - 1 at 20 Hz, both with
                        // function 0 and slope 1.
                        if (encrypt == 1) {
                            bqf_get.setFunction(0);
                            //freq
                            bqf_get.setFreq(70);

                            bqf_get.setSlope(1);
                            if (i == Constant.LINE_NUM - 2) {
                                bqf_get.setFreq(20000);
                            } else {
                                bqf_get.setFreq(20);
                            }
                        }

                        mBqfItems[currentChannel][i] = bqf_get;
                        updateBqf(bqf_get, false, false);

                    } else {

                        if (mBqfItems[currentChannel][i] == null) {
                            StringUtil.handlerJNA("effectRespCurv_add_bqf", JNAEffectRespCurv.INSTANCE.effectRespCurv_add_bqf(mEffectRespCurv, i));
                        }

                        int id = i;
                        bqf_get = getBqf(id);
                        bqf_get.setPegMode(mEq_type == 0);

                        // In encryption state 1 each parametric slot is shown as type 0, 20 Hz,
                        // gain 0 and Q 0.404, whatever the device holds.
                        if (encrypt == 1) {
                            //gain
                            bqf_get.setGain(0);
                            //freq
                            bqf_get.setFreq(20);
                            //q
                            bqf_get.setQ(0.404f);
                            bqf_get.setType(0);
                        }
                        // Same selection rule as event 1003: outside PEG mode the selected slot
                        // uses select type 2.
                        if (currentNode == id) {
                            bqf_get.setIfSelected(true);
                            if (bqf_get.isPegMode()) {
                                bqf_get.setSelectType(mSelectType);
                            } else {
                                bqf_get.setSelectType(2);
                            }
                        } else {
                            bqf_get.setIfSelected(false);
                            bqf_get.setSelectType(0);
                        }

                        mBqfItems[currentChannel][i] = bqf_get;
                        updateBqf(bqf_get, false, false);
                    }
                    LLog.e("bqf", JSONObject.toJSONString(bqf_get));
                }
                // Drawn only after every slot has been mirrored into the curve object.
                showChartData();
            });
            LLog.e("eqenable ", eqEnable + "");

        });

    }

    /**
     * Reads the total and selected-slot curves into the buffers on the calling thread, then on the
     * UI thread pushes them and the slot list to both children. In encryption state 1 the buffers
     * are replaced with new zero arrays, so flat lines are shown, and the next read fills the new
     * arrays.
     */
    private void showChartData() {
        StringUtil.handlerJNA("effectRespCurv_get_line", JNAEffectRespCurv.INSTANCE.effectRespCurv_get_line(mEffectRespCurv, ResponseMagdB));
        StringUtil.handlerJNA("effectRespCurv_get_nodeline", JNAEffectRespCurv.INSTANCE.effectRespCurv_get_nodeline(mEffectRespCurv, currentNode, ResponseMagdB_node));
        //刷新折现图
        activity.runOnUiThread(() -> {
            mEqSetUpFragment.setBqfItems(mBqfItems[currentChannel], eqEnable == 1);
            if (mDataManager.readIntData("encryptionState") == 1) {
                ResponseMagdB = new float[axisXLength];
                ResponseMagdB_node = new float[axisXLength];
            }
            mEChartFragment.setLine(curAxisX, ResponseMagdB);
            mEChartFragment.setLine_node(curAxisX, ResponseMagdB_node);
            mEChartFragment.setBqfItems(mBqfItems[currentChannel], eqEnable == 1);

        });
    }

    /**
     * Returns to the main view through the host activity, which must be a MainActivity for the
     * cast.
     */
    @OnClick(R.id.btn_back)
    public void back(View v) {
        ((MainActivity) activity).showMain();
    }

    private void setEq_enable(int eqEnable) {
        this.eqEnable = eqEnable;
    }

    private int getEq_enable() {
        int dataSize = Native.getNativeSize(Integer.class);
        Pointer uint8Pointer = new Memory(dataSize);
        StringUtil.handlerJNA("ndsp_audio_output_eq_get_enable",
                JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_get_enable(currentChannel, uint8Pointer));
        return uint8Pointer.getInt(0);
    }

    private int getEq_type() {
        int dataSize = Native.getNativeSize(Integer.class);
        Pointer uint8Pointer = new Memory(dataSize);
        StringUtil.handlerJNA("ndsp_audio_output_eq_get_type",
                JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_get_type(currentChannel, uint8Pointer));
        return uint8Pointer.getInt(0);
    }

    /**
     * Reads the values of slot LINE_NUM - 2 for the current channel into four out-buffers. The
     * float in the third buffer is the frequency, which is also published as the activity's lFreq.
     * The gain is set to -10 on the returned item.
     */
    private BqfItem lpf_get(int id) {
        int dataSize = Native.getNativeSize(Float.class);
        int intDataSize = Native.getNativeSize(Integer.class);
        Pointer uint8Pointer2 = new Memory(intDataSize);
        Pointer uint8Pointer3 = new Memory(intDataSize);
        Pointer uint8Pointer4 = new Memory(dataSize);
        Pointer uint8Pointer5 = new Memory(intDataSize);
        StringUtil.handlerJNA("ndsp_audio_output_eq_get_type",
                JNAEffectRespCurv.INSTANCE.ndsp_audio_output_lpf_get(currentChannel, uint8Pointer2, uint8Pointer3, uint8Pointer4, uint8Pointer5));
        float freq_new = uint8Pointer4.getFloat(0);
        ((MainActivity) activity).setlFreq(freq_new);

        BqfItem bqfItem = new BqfItem(currentChannel, id, uint8Pointer2.getInt(0), freq_new, uint8Pointer3.getInt(0), uint8Pointer5.getInt(0));
        bqfItem.setGain(-10);
        return bqfItem;
    }

    /**
     * Same as lpf_get for slot LINE_NUM - 1, using the hpf call, and publishes the frequency as
     * the activity's hFreq.
     */
    private BqfItem hpf_get(int id) {
        int dataSize = Native.getNativeSize(Float.class);
        int intDataSize = Native.getNativeSize(Integer.class);
        Pointer uint8Pointer2 = new Memory(intDataSize);
        Pointer uint8Pointer3 = new Memory(intDataSize);
        Pointer uint8Pointer4 = new Memory(dataSize);
        Pointer uint8Pointer5 = new Memory(intDataSize);
        StringUtil.handlerJNA("ndsp_audio_output_hpf_get",
                JNAEffectRespCurv.INSTANCE.ndsp_audio_output_hpf_get(currentChannel, uint8Pointer2, uint8Pointer3, uint8Pointer4, uint8Pointer5));
        float freq_new = uint8Pointer4.getFloat(0);
        ((MainActivity) activity).sethFreq(freq_new);

        BqfItem bqfItem = new BqfItem(currentChannel, id, uint8Pointer2.getInt(0), freq_new, uint8Pointer3.getInt(0), uint8Pointer5.getInt(0));
        bqfItem.setGain(-10);
        return bqfItem;
    }

    /**
     * Reads one parametric slot into two int and three float out-buffers. The floats reach the
     * BqfItem constructor in reverse order: the fifth buffer, then the fourth, then the third.
     */
    private BqfItem getBqf(int id) {

        int dataSize = Native.getNativeSize(Float.class);
        int intDataSize = Native.getNativeSize(Integer.class);

        Pointer uint8Pointer0 = new Memory(intDataSize);
        Pointer uint8Pointer1 = new Memory(intDataSize);
        Pointer uint8Pointer2 = new Memory(dataSize);
        Pointer uint8Pointer3 = new Memory(dataSize);
        Pointer uint8Pointer4 = new Memory(dataSize);
        StringUtil.handlerJNA("ndsp_audio_output_eq_get_bqf",
                JNAEffectRespCurv.INSTANCE.ndsp_audio_output_eq_get_bqf(currentChannel, id, uint8Pointer0, uint8Pointer1, uint8Pointer2, uint8Pointer3, uint8Pointer4));
        return new BqfItem(currentChannel, id, uint8Pointer0.getInt(0), uint8Pointer1.getInt(0),
                uint8Pointer4.getFloat(0), uint8Pointer3.getFloat(0), uint8Pointer2.getFloat(0));

    }

    /**
     * 初始化路数按钮
     */
    private void initChannal() {
        // Selects the first button and channel 0 and finds channel 0's partner when linked. This
        // search checks only the pairs 1 with 2, 3 with 4 and 7 with 8.
        mRdCh1.setSelected(true);
        currentChannel = 0;
        if (ifLink) {
            int linkIndex1 = speakIndexs[currentChannel];
            int linkType1 = speakTypes[currentChannel];
            dstChannel = 0;
            if (linkIndex1 != 0) {
                for (int i = 0; i < speakIndexs.length; i++) {
                    int linkIndex2 = speakIndexs[i];
                    int linkType2 = speakTypes[i];
                    if (linkIndex2 == 0 || currentChannel == i || linkType1 != linkType2) {
                        continue;
                    }
                    if (linkIndex1 == 1) {
                        if (linkIndex2 == 2) {
                            dstChannel = i;
                        }
                    } else if (linkIndex1 == 2) {
                        if (linkIndex2 == 1) {
                            dstChannel = i;
                        }
                    } else if (linkIndex1 == 3) {
                        if (linkIndex2 == 4) {
                            dstChannel = i;
                        }
                    } else if (linkIndex1 == 4) {
                        if (linkIndex2 == 3) {
                            dstChannel = i;
                        }
                    } else if (linkIndex1 == 8) {
                        if (linkIndex2 == 7) {
                            dstChannel = i;
                        }
                    } else if (linkIndex1 == 7) {
                        if (linkIndex2 == 8) {
                            dstChannel = i;
                        }
                    }
                }
            }
        }
        // Only the first outChs buttons are visible. Every button gets its name from HandlerUtil
        // and this fragment as its click listener.
        int outChs = mDataManager.readIntData("outChs");
        for (int i = 0; i < mRadioButtons.length; i++) {

            if (i >= outChs) {
                mRadioButtons[i].setVisibility(View.GONE);
            } else {
                mRadioButtons[i].setVisibility(View.VISIBLE);
            }

            mRadioButtons[i].setText(HandlerUtil.handlerOutputChannelName(i));

            mRadioButtons[i].setOnClickListener(this);
        }

        // One row of LINE_NUM nulls for each of the 24 buttons, hidden ones included, so any
        // channel index below 24 has a row.
        mBqfItems = new BqfItem[mRadioButtons.length][];
        for (int i = 0; i < mBqfItems.length; i++) {
            mBqfItems[i] = new BqfItem[Constant.LINE_NUM];
        }
    }

    private void copyChannel(int copyIndex, int pasteIndex) {
        mThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void refreshChannal() {
        mRdCh1.setSelected(true);
        currentChannel = 0;
        int outChs = mDataManager.readIntData("outChs");
        for (int i = 0; i < mRadioButtons.length; i++) {
            if (i >= outChs) {
                mRadioButtons[i].setVisibility(View.GONE);
            } else {
                mRadioButtons[i].setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(View v) {


        // Finds which channel button was clicked. With isQiYin and bridging on, button index 10 is
        // ignored.
        for (int i = 0; i < mRadioButtons.length; i++) {
            if (v == mRadioButtons[i]) {
                if (Constant.isQiYin && i == 10) {
                    if (ifBridge) return;
                }
                selectIndex = i + 1;

                // Switches channel and rereads the link flag. The partner search then checks only
                // the pairs 1 with 2, 3 with 4 and 7 with 8, and dstChannel stays equal to the
                // channel when nothing matches.
                currentChannel = i;
                dstChannel = currentChannel;
                ifLink = mDataManager.readBooleanData("ifLink", false);
                if (ifLink) {
                    int linkIndex1 = speakIndexs[i];
                    int linkType1 = speakTypes[i];
                    if (linkIndex1 != 0) {
                        for (int j = 0; j < speakIndexs.length; j++) {
                            int linkIndex2 = speakIndexs[j];
                            int linkType2 = speakTypes[j];
                            if (linkIndex2 == 0 || currentChannel == j || linkType1 != linkType2) {
                                continue;
                            }
                            if (linkIndex1 == 1) {
                                if (linkIndex2 == 2) {
                                    dstChannel = j;
                                }
                            } else if (linkIndex1 == 2) {
                                if (linkIndex2 == 1) {
                                    dstChannel = j;
                                }
                            } else if (linkIndex1 == 3) {
                                if (linkIndex2 == 4) {
                                    dstChannel = j;
                                }
                            } else if (linkIndex1 == 4) {
                                if (linkIndex2 == 3) {
                                    dstChannel = j;
                                }
                            } else if (linkIndex1 == 8) {
                                if (linkIndex2 == 7) {
                                    dstChannel = j;
                                }
                            } else if (linkIndex1 == 7) {
                                if (linkIndex2 == 8) {
                                    dstChannel = j;
                                }
                            }
                        }
                    }
                }
                // Marks the buttons first, then reloads the newly selected channel's slots and
                // curves.
                changeBg();
                getBQFs();

            }

        }
    }


    private void changeBg() {
        // Clears every button, then marks currentChannel, and dstChannel as well when linked. A
        // selectIndex of 0 becomes 1, so the check passes before the first click. The encryption
        // banner is refreshed on each call.
        for (int i = 0; i < mRadioButtons.length; i++) {
            mRadioButtons[i].setSelected(false);

        }
        if (selectIndex == 0) {
            selectIndex = 1;
        }
        if (selectIndex > 0 && selectIndex <= mRadioButtons.length) {
            mRadioButtons[currentChannel].setSelected(true);
            if (ifLink) {
                mRadioButtons[dstChannel].setSelected(true);
            }
        }
        int encrypt = mDataManager.readIntData("encryptionState");
        mLlEncrypt.setVisibility(encrypt == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();


    }

}
