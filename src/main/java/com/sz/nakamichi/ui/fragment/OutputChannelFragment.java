/*
 * Shows one output channel's gain, mute, phase and routing, taken from a ChannelItem, and turns
 * the user's edits back into EventBus messages. setChannelItem fills the views from the item and
 * keeps a reference to it. The listeners set up in initializeAdvance change that same object in
 * place, then post it. Edits are posted with type 1007, and a sub-code tells the change apart: 0
 * routing, 1 gain, 2 phase angle, 3 mute or 180° toggle. A routing tap also posts a 1008 request
 * that carries the item. Because every listener writes to mChannelItem, setChannelItem must run
 * before the user can interact.
 */
package com.sz.nakamichi.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.sz.nakamichi.HandlerUtil;
import com.sz.nakamichi.R;
import com.sz.ndspadf.Constant;
import com.sz.ndspadf.base.BaseFragment;
import com.sz.ndspadf.bean.ChannelItem;
import com.sz.ndspadf.bean.MsgEvent;

import org.greenrobot.eventbus.EventBus;

public class OutputChannelFragment extends BaseFragment {
    @BindView(R.id.layout_vol_output)
    public LinearLayout mLayoutVolOutput;
    @BindView(R.id.btn_spk_mute)
    public ImageView mBtnSpkMute;//扬声器静音
    @BindView(R.id.btn_phase)
    public ImageView mBtnPhase;//扬声器相位
    @BindView(R.id.tv_output_ch_label)
    public TextView mTvOutputChLabel;//输出通道名字
    @BindView(R.id.tv_router)
    public TextView mTvRouter;//输出选择路由按钮
    @BindView(R.id.tv_gain)
    public TextView mTvGain;//增益
    @BindView(R.id.seekbar_vol)
    public SeekBar mSeekbarVol;//调节增益
    @BindView(R.id.layout_output_ch)
    public LinearLayout mLayoutOutputCh;//输出通道布局
    @BindView(R.id.tv_enable_cover)
    public TextView mTvEnableCover;//显示输出被锁定的状态
    @BindView(R.id.tv_phase)
    public TextView mTvPhase;//相位
    @BindView(R.id.tv_phase_title)
    public TextView mTvPhaseTitle;//相位标题
    @BindView(R.id.seekbar_phase)
    public SeekBar mSeekbarPhase;//调节相位
    /**
     * The shared item that both the display code and every listener read and change; it is
     * assigned in setChannelItem and never copied.
     */
    ChannelItem mChannelItem;
    boolean ifActive;
    /**
     * Degrees per phase seekbar step. With the max of 63 set below, the slider covers 0 to 63 ×
     * 5.625 = 354.375°.
     */
    float step = 5.625F;

    @Override
    protected int[] getLayoutResource() {
        return new int[]{R.layout.fragment_output_ch,};
    }

    @Override
    protected void initializeAdvance(Bundle bundle) {

        // The isTouched flag stops the setProgress calls in setChannelItem from posting changes;
        // only drags by the user send 1007 messages.
        mSeekbarVol.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            private boolean isTouched;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (isTouched) {
                    mChannelItem.setGain(i);
                    mTvGain.setText(i + "");
                    mChannelItem.setIfSelected(true);
                    // Posts on every progress step while dragging, so one drag can send many gain
                    // messages.
                    changeOut(1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends the final value once more when the finger lifts, in case the last
                // onProgressChanged was missed.
                int progress = seekBar.getProgress();
                if (isTouched) {
                    isTouched = false;
                    mChannelItem.setGain(progress);
                    mTvGain.setText(progress + "");
                    mChannelItem.setIfSelected(true);
                    changeOut(1);
                }
            }
        });

        mBtnPhase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the model flag flips here; the button image is refreshed only when
                // setChannelItem runs again.
                mChannelItem.setIfPhase180(!mChannelItem.isIfPhase180());
                mChannelItem.setIfSelected(true);
                changeOut(3);
            }
        });
        mBtnSpkMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mChannelItem.setSpeakMuteEnable(!mChannelItem.isSpeakMuteEnable());
                mChannelItem.setIfSelected(true);
                changeOut(3);
            }
        });

        mTvRouter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mChannelItem.setIfSelected(true);
                // Posts the selection update first and then the 1008 routing request, in that
                // order.
                changeOut(0);
                selectRouter();
            }
        });

        // 63 steps of 5.625°. For example, progress 16 sets the phase to 90.0 and the label to
        // "90.0°".
        mSeekbarPhase.setMax(63);
        mSeekbarPhase.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            private boolean ifTouch;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (ifTouch) {
                    mChannelItem.setPhase(step * i);
                    mTvPhase.setText(step * i + "°");
                    mChannelItem.setIfSelected(true);
                    changeOut(2);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ifTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Unlike the gain bar, nothing is re-sent on release; the last onProgressChanged
                // value stands.
                ifTouch = false;
            }
        });
    }

    public void setBridge(boolean enable) {
        // Shows the cover text when enabled, and removes it from the layout otherwise.
        mTvEnableCover.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds the item to the views; call this again after the item changes to refresh the mute and
     * phase images.
     */
    public void setChannelItem(final ChannelItem channelItem) {
        this.mChannelItem = channelItem;

        mTvOutputChLabel.setText(HandlerUtil.handlerOutputChannelName(channelItem.getChannelId()));
        // When this stored flag is 1, the views are reset to neutral values and the method returns
        // early. ifActive, the routing label, layout selection and router enablement are then left
        // as they were. mChannelItem is still assigned above, so the listeners keep working on it.
        int state = mDataManager.readIntData("encryptionState");

        if (state == 1) {//高级加密开启
            mSeekbarVol.setMax(60);
            mSeekbarVol.setProgress(0);
            mTvGain.setText("0");
            mTvRouter.setText(activity.getString(R.string.ch_router_null));
            mBtnSpkMute.setBackgroundResource(R.drawable.btn_normal_sound_left);
            mTvPhase.setText("0°");
            mSeekbarPhase.setEnabled(false);
            mSeekbarPhase.setProgress(0);
            return;
        }

        int gain = channelItem.getGain();
        mTvGain.setText(gain + "");

        if (channelItem.isSpeakMuteEnable()) {
            mBtnSpkMute.setBackgroundResource(R.drawable.btn_normal_mute_left);
        } else {
            mBtnSpkMute.setBackgroundResource(R.drawable.btn_normal_sound_left);
        }

        if (channelItem.isIfPhase180()) {
            mBtnPhase.setBackgroundResource(R.drawable.btn_phase_180);
        } else {
            mBtnPhase.setBackgroundResource(R.drawable.btn_phase_0);
        }
        ifActive = true;

        mSeekbarVol.setMax(60);
        // Set the max before the progress, so a gain up to 60 is not clipped by a smaller earlier
        // max.
        mSeekbarVol.setProgress(gain);
        mTvRouter.setText(channelItem.getChannelName());

        mLayoutOutputCh.setSelected(channelItem.isIfSelected());

        if (mChannelItem.isHasPhase()) {
            mTvPhase.setText(mChannelItem.getPhase() + "°");
            mSeekbarPhase.setEnabled(true);
            // The inverse of the listener's mapping: a phase of 90 gives 90 / 5.625 = 16. Phases
            // that don't fall on a step are rounded to the nearest one.
            mSeekbarPhase.setProgress(Math.round(mChannelItem.getPhase() / step));
            mTvPhase.setTextColor(getResources().getColor(R.color.color_text));
            mTvPhaseTitle.setTextColor(getResources().getColor(R.color.color_text));
        } else {
            mTvPhaseTitle.setTextColor(getResources().getColor(R.color.color_text_grey_1));
            mTvPhase.setTextColor(getResources().getColor(R.color.color_text_grey_1));
            mTvPhase.setText("0°");
            mSeekbarPhase.setEnabled(false);
            mSeekbarPhase.setProgress(0);
        }


        // With Constant.isQiYin set, the routing button is disabled for channel ids 12 and 13
        // only.
        if (Constant.isQiYin && ((channelItem.getChannelId() == 12) ||
                (channelItem.getChannelId() == 13))) {
            mTvRouter.setEnabled(false);
        } else {
            mTvRouter.setEnabled(true);
        }
    }


    private void selectRouter() {
        // Posts the current item under "data" with type 1008 and no sub-code; whoever subscribes
        // decides what routing choice to show.
        ChannelItem data = mChannelItem;
        MsgEvent msgEvent = new MsgEvent();
        int type = 1008;
        msgEvent.setType(type);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("data", data);
        msgEvent.setData(jsonObject);
        EventBus.getDefault().post(msgEvent);
    }

    private void changeOut(int i) {
        ChannelItem data = mChannelItem;
        MsgEvent msgEvent = new MsgEvent();
        int type = 1007;
        msgEvent.setType(type);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("data", data);
        // The sub-code from the caller tells receivers which property changed; the whole item is
        // sent either way.
        jsonObject.put("type", i);
        msgEvent.setData(jsonObject);
        EventBus.getDefault().post(msgEvent);
    }

}
