/*
 * Shows and edits a routing matrix of the device, 24 outputs by 24 inputs, for the current input
 * source. A row of radio buttons picks one output, and picking one makes get_input_source read
 * that output's cell for every active input through the native library on a worker thread. The
 * values are stored in mMixerItems and then drawn on the UI thread by refreshUI, one strip per
 * input. Tapping a strip's label toggles its cell and dragging its seek bar sets the level; both
 * paths update the MixerItem and write it through ndsp_set_matrix. Channel counts and the source
 * are re-read by getMainChannels after the delayed first load, when the fragment is shown again,
 * and on two event types.
 */
package com.sz.nakamichi.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sz.nakamichi.HandlerUtil;
import com.sz.nakamichi.R;
import com.sz.nakamichi.ui.MainActivity;
import com.sz.ndspadf.Constant;
import com.sz.ndspadf.base.BaseFragment;
import com.sz.ndspadf.bean.MixerItem;
import com.sz.ndspadf.bean.MsgEvent;
import com.sz.ndspadf.effect.JNAEffectRespCurv;
import com.sz.ndspadf.uitls.LLog;
import com.sz.ndspadf.uitls.NdspUtils;
import com.sz.ndspadf.uitls.StringUtil;
import com.sz.ndspadf.uitls.ThreadPoolUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MixerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The per-strip arrays are sized from layoutIds but filled by index over layoutMixerIds, so
     * both arrays must keep the same length, 24.
     */
    int[] layoutIds = new int[]{
            R.id.rd_mixer_out1,
            R.id.rd_mixer_out2,
            R.id.rd_mixer_out3,
            R.id.rd_mixer_out4,
            R.id.rd_mixer_out5,
            R.id.rd_mixer_out6,
            R.id.rd_mixer_out7,
            R.id.rd_mixer_out8,
            R.id.rd_mixer_out9,
            R.id.rd_mixer_out10,
            R.id.rd_mixer_out11,
            R.id.rd_mixer_out12,
            R.id.rd_mixer_out13,
            R.id.rd_mixer_out14,
            R.id.rd_mixer_out15,
            R.id.rd_mixer_out16,
            R.id.rd_mixer_out17,
            R.id.rd_mixer_out18,
            R.id.rd_mixer_out19,
            R.id.rd_mixer_out20,
            R.id.rd_mixer_out21,
            R.id.rd_mixer_out22,
            R.id.rd_mixer_out23,
            R.id.rd_mixer_out24
    };
    /**
     * Input strips; strip i shows the cell that links input i to the selected output.
     */
    int[] layoutMixerIds = new int[]{
            R.id.layout_mixer_in1,
            R.id.layout_mixer_in2,
            R.id.layout_mixer_in3,
            R.id.layout_mixer_in4,
            R.id.layout_mixer_in5,
            R.id.layout_mixer_in6,
            R.id.layout_mixer_in7,
            R.id.layout_mixer_in8,
            R.id.layout_mixer_in9,
            R.id.layout_mixer_in10,
            R.id.layout_mixer_in11,
            R.id.layout_mixer_in12,
            R.id.layout_mixer_in13,
            R.id.layout_mixer_in14,
            R.id.layout_mixer_in15,
            R.id.layout_mixer_in16,
            R.id.layout_mixer_in17,
            R.id.layout_mixer_in18,
            R.id.layout_mixer_in19,
            R.id.layout_mixer_in20,
            R.id.layout_mixer_in21,
            R.id.layout_mixer_in22,
            R.id.layout_mixer_in23,
            R.id.layout_mixer_in24
    };
    /**
     * 0-based output index, kept equal to selectIndex - 1; it is the row passed to the native get
     * and set calls.
     */
    int currentChannel = 0;
    private RadioButton[] mViews;
    /**
     * 选中矩阵 1-24
     */
    private int selectIndex = 1;
    private View[] layouts;
    private View[] layoutMixers;
    private ImageView[] mImageViews;
    private SeekBar[] mSeekBars;
    /**
     * Indexed [output][input]; every row gets 24 items during setup, so lookups never find null.
     */
    private MixerItem[][] mMixerItems;
    private TextView[] mTextViews;
    private TextView[] mTvs;
    @BindView(R.id.ll_encrypt)
    LinearLayout mLlEncrypt;
    @BindView(R.id.ll_channel_3)
    LinearLayout mLlChannel3;
    @BindView(R.id.ll_channel_4)
    LinearLayout mLlChannel4;
    private ThreadPoolUtils mThreadPoolUtils;
    /**
     * String resource ids indexed by input_source, used to build the strip labels.
     */
    private int[] sourceIdStr;
    /**
     * Stays false until the delayed first load has started; until then onHiddenChanged and
     * refreshData do not reload.
     */
    private boolean ifFirst;
    /**
     * Last value passed to onHiddenChanged; events are ignored while this is true.
     */
    private boolean hidden;
    /**
     * Source saved under "input_source"; it is the source argument of both matrix calls and
     * selects the label scheme.
     */
    private int input_source;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected int[] getLayoutResource() {
        return new int[]{R.layout.fragment_mixer};
    }

    @Override
    protected void initializeAdvance(Bundle savedInstanceState) {
        mThreadPoolUtils = new ThreadPoolUtils(ThreadPoolUtils.Type.CachedThread, 20);
        mViews = new RadioButton[layoutIds.length];
        layouts = new View[layoutIds.length];
        layoutMixers = new View[layoutIds.length];
        mImageViews = new ImageView[layoutIds.length];
        mSeekBars = new SeekBar[layoutIds.length];
        mTextViews = new TextView[layoutIds.length];
        mTvs = new TextView[layoutIds.length];
        mMixerItems = new MixerItem[layoutIds.length][];

        sourceIdStr = ((MainActivity)activity).getSourceIdStr();
        // The encrypt bar appears only when the stored state is 1; clicking it opens the
        // activity's encryptAlert, and in that state refreshUI shows every cell as 0.
        int encryptionState = mDataManager.readIntData("encryptionState");
        mLlEncrypt.setVisibility(encryptionState == 1 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < layoutIds.length; i++) {
            RadioButton view = rootView.findViewById(layoutIds[i]);
            mViews[i] = view;
            view.setOnClickListener(this);
            view.setText(HandlerUtil.handlerOutputChannelName(i));
            // Items are created once here and afterwards only mutated, so each row keeps its
            // last-read values between selections.
            mMixerItems[i] = new MixerItem[layoutMixerIds.length];
            for (int j = 0; j < layoutMixerIds.length; j++) {
                mMixerItems[i][j] = new MixerItem();
            }
        }
        for (int i = 0; i < layoutMixerIds.length; i++) {
            View layoutMixer = rootView.findViewById(layoutMixerIds[i]);
            View layout = layoutMixer.findViewById(R.id.layout_mixer_in_label);
            TextView tv = layoutMixer.findViewById(R.id.tv_mixer_in_label);
            TextView tvValue = layoutMixer.findViewById(R.id.tv_mixer_in_value);
            tvValue.setText("0");
            SeekBar mSeekBar = layoutMixer.findViewById(R.id.seekbar_mixer);
            layouts[i] = layout;
            layoutMixers[i] = layoutMixer;
            mSeekBars[i] = mSeekBar;
            mTextViews[i] = tvValue;
            mTvs[i] = tv;
            // Copy of i for the listeners, so each label and seek bar addresses its own input
            // column.
            int finalI = i;
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling keeps vol: enabling shows the saved level again, while disabling
                    // shows 0 but still sends the old level with enable 0. Example: a cell enabled
                    // at vol 30 is tapped, giving enable false, bar and text at 0, and a device
                    // write of (0, 30).
                    MixerItem mixerItem = mMixerItems[selectIndex - 1][finalI];
                    mixerItem.setEnable(!mixerItem.isEnable());
                    if (mixerItem.isEnable()) {
                        mixerItem.setProgress(mixerItem.getVol());
                    } else {
                        mixerItem.setProgress(0);
                    }
                    layouts[finalI].setSelected(mixerItem.isEnable());
                    mMixerItems[selectIndex - 1][finalI] = mixerItem;
                    ndsp_set_matrix(mixerItem, finalI);
                    tvValue.setText(mixerItem.getProgress() + "");
                }
            });
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // True only between the start and stop of a finger drag, so setProgress calls from
                // ndsp_set_matrix and refreshUI never cause a device write.
                boolean isTouched = false;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (isTouched) {
                        MixerItem mixerItem = mMixerItems[selectIndex - 1][finalI];
                        // Dragging to 0 on a cell that is off and already at 0 only updates the
                        // text, so it does not switch the cell on at level 0.
                        if (progress == 0 && mixerItem.getProgress() == 0 && !mixerItem.isEnable()) {
                            tvValue.setText(progress + "");
                            return;
                        }
                        // Any other new value sets and remembers the level and switches the cell
                        // on, while repeated callbacks with the same value are skipped. Example: a
                        // cell off at 0 dragged to 12 becomes enable true, vol 12, with one write.
                        if (mixerItem.getProgress() != progress) {
                            mixerItem.setProgress(progress);
                            mixerItem.setVol(progress);
                            mixerItem.setEnable(true);
                            mMixerItems[selectIndex - 1][finalI] = mixerItem;
                            ndsp_set_matrix(mixerItem, finalI);
                            tvValue.setText(progress + "");
                        }
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    isTouched = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    isTouched = false;
                }
            });
        }
        mLlEncrypt.setOnClickListener(view -> {
            ((MainActivity)activity).encryptAlert();
        });
        mViews[0].setChecked(true);
        // The first read of counts and matrix runs 300 ms after setup, and ifFirst turns true only
        // after getMainChannels has been started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getMainChannels();
                ifFirst =true;
            }
        }, 300);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if(!hidden&&ifFirst)
        {
            // Showing the fragment again always returns to the first output before reloading.
            selectIndex = 1;
            currentChannel = 0;
            getMainChannels();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(MsgEvent msgEvent) {
        int type = msgEvent.getType();
        // Only these two event types trigger a reload, and only while the fragment is visible and
        // after the first load.
        if (type == 1013 || type == 1027) {
            if (!hidden &&ifFirst) {
                getMainChannels();
            }
        }

    }

    /**
     * Calls ndsp_dev_sys_get_input_source, then in its callback reads the saved input count,
     * output count and source. It posts the view changes to the UI thread, where changeBg reloads
     * the selected column.
     */
    private void getMainChannels() {
        int encryptionState = mDataManager.readIntData("encryptionState");
        mLlEncrypt.setVisibility(encryptionState == 1 ? View.VISIBLE : View.GONE);
        NdspUtils.getInstance().ndsp_dev_sys_get_input_source(new NdspUtils.CallBack<String>() {
            @Override
            public void callBack(String... args) {
                mInChs_int = mDataManager.readIntData("inChs");
                mOutChs_int = mDataManager.readIntData("outChs");
                input_source = mDataManager.readIntData("input_source");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Output rows 3 and 4 appear only above 12 and 18 outputs, and buttons
                        // past the count become INVISIBLE, so they keep their space. Example: with
                        // 14 outputs, row 3 is shown, row 4 is hidden, and buttons 1 to 14 stay
                        // visible.
                        mLlChannel3.setVisibility(mOutChs_int > 12 ? View.VISIBLE : View.GONE);
                        mLlChannel4.setVisibility(mOutChs_int > 18 ? View.VISIBLE : View.GONE);
                        for (int i = 0; i < mViews.length; i++) {
                            if (i > mOutChs_int - 1) {
                                mViews[i].setVisibility(View.INVISIBLE);
                            } else {
                                mViews[i].setVisibility(View.VISIBLE);
                            }
                        }
                        changeBg();
                    }
                });

            }
        });
    }

    /**
     * 设置设备输出
     *
     * @param mixerItem
     * @param index     输入通道
     */
    private void ndsp_set_matrix(MixerItem mixerItem, int index) {
        // Syncs the strip's selection and bar, then writes cell (source, input index, output
        // currentChannel); the level sent is vol, not progress.
        int ch = input_source;
        int row = currentChannel;
        int vol = mixerItem.getProgress();
        LLog.e("ndsp_set_matrix", vol + "  ");
        layouts[index].setSelected(mixerItem.isEnable());
        mSeekBars[index].setProgress(vol);
        NdspUtils.getInstance().ndsp_set_matrix(ch, index, row, mixerItem.isEnable() ? 1 : 0, mixerItem.getVol());
    }

    /**
     * Both counts stay 0 until the getMainChannels callback, so before it get_input_source reads
     * nothing and refreshUI hides every strip.
     */
    private int mInChs_int;
    private int mOutChs_int;

    @Override
    public void onClick(View v) {
        // Each click sets both selection fields together, and changeBg then rereads the new
        // output's column.
        for (int i = 0; i < layoutIds.length; i++) {
            if (v == mViews[i]) {
                selectIndex = (i + 1);
                currentChannel = i;
                changeBg();
            }
        }

    }

    private void changeBg() {
        for (int i = 0; i < layoutIds.length; i++) {
            mViews[i].setChecked(false);
        }
        // selectIndex holds 1 to 24 whenever this class sets it; the check keeps the index inside
        // mViews.
        if (selectIndex > 0 && selectIndex <= layoutIds.length)
            mViews[selectIndex - 1].setChecked(true);
        get_input_source();
    }

    private void get_input_source() {
        mThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The native reads, one per active input, run on the pool and off the UI thread,
                // and channel is copied once so the whole loop uses one output row.
                int size = Native.getNativeSize(Integer.class);
                int channel = currentChannel;
                for (int i = 0; i < mInChs_int; i++) {
                    // Two fresh native buffers of int size per input receive the enable flag and
                    // the level.
                    Pointer enable = new Memory(size);
                    Pointer vol = new Memory(size);
                    // Reads the cell for input i and output channel on the current source.
                    // A nonzero ret marks the item not visible, but the values read are stored
                    // either way.
                    int ret = JNAEffectRespCurv.INSTANCE.ndsp_get_matrix(input_source, i, channel, enable, vol);
                    StringUtil.handlerJNA("ndsp_get_matrix", ret);
                    int gainValue = vol.getInt(0);
                    int enableValue = enable.getInt(0);
                    LLog.e("ndsp_get_matrix", i + " enable: " + enableValue + "  gain :" + gainValue);
                    MixerItem mixerItem = mMixerItems[channel][i];
                    mixerItem.setEnable(enableValue != 0);
                    mixerItem.setVol(gainValue);
                    int sourceIdStrInt = sourceIdStr[input_source];
                    // Source 3 numbers its inputs, so i = 2 gets the source label plus "-3"; for
                    // any other source input 0 gets "-L" and every later input gets "-R".
                    if (input_source == 3) {
                        mixerItem.setName(activity.getString(sourceIdStrInt) + "-" + (1 + i));
                    } else {
                    if (i == 0) {
                        mixerItem.setName(activity.getString(sourceIdStrInt) + "-L");
                    } else {
                        mixerItem.setName(activity.getString(sourceIdStrInt) + "-R");
                    }
                    }
                    mixerItem.setVisible(ret == 0);
                    mMixerItems[channel][i] = mixerItem;
                }

                // refreshUI reads row selectIndex - 1, which equals channel unless the selection
                // changed while the loop ran.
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
     * Draws the first mInChs_int strips from the selected output's row and hides the rest; it
     * writes nothing to the device and changes only progress and the locked values.
     */
    private void refreshUI() {
        int encryptionState = mDataManager.readIntData("encryptionState");
        for (int i = 0; i < layoutMixerIds.length; i++) {
            MixerItem mixerItem = mMixerItems[selectIndex - 1][i];
            if (i < mInChs_int) {
                layoutMixers[i].setVisibility(View.VISIBLE);
                // With encryption on, each visible cell shows as off at 0, while the stored enable
                // and vol stay as read.
                if (encryptionState == 1) {
                    layouts[i].setSelected(false);
                    mixerItem.setProgress(0);

                    mTextViews[i].setText("0");
                    mSeekBars[i].setProgress(0);
                } else {
                    if(Constant.isQiYin){
                        // These values are forced only in the local items; other outputs reverse
                        // the greyed, disabled state.
                        if(selectIndex==13||selectIndex==14){//13、14 通道锁定音量，不可调节
                            mSeekBars[i].setEnabled(false);
                            layouts[i].setEnabled(false);
                            if(i==0||i==1){
                                mixerItem.setVol(50);
                                mixerItem.setEnable(true);
                            }
                            layoutMixers[i].setForeground(new ColorDrawable(getResources().getColor(R.color.hint_color)));
                        }else{
                            mSeekBars[i].setEnabled(true);
                            layouts[i].setEnabled(true);
                            layoutMixers[i].setForeground(new ColorDrawable(getResources().getColor(R.color.transparent)));
                        }
                    }

                    layouts[i].setSelected(mixerItem.isEnable());
                    // Progress mirrors vol only for enabled cells; disabled cells show 0 but keep
                    // vol for the next enable.
                    if (mixerItem.isEnable()) {
                        mixerItem.setProgress(mixerItem.getVol());
                    } else {
                        mixerItem.setProgress(0);
                    }
                    mTextViews[i].setText(mixerItem.getProgress() + "");
                    mSeekBars[i].setProgress(mixerItem.getProgress());
                }
                mTvs[i].setText(mixerItem.getName());

            } else {
                layoutMixers[i].setVisibility(View.GONE);
            }
        }
    }
}
