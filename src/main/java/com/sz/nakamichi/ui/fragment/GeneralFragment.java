/*
 * Shows and edits per-channel output delay by hosting one GeneralChannelFragment per row, up to 24
 * rows. Each channel's delay is read from the native layer and passed to those children as a
 * ChannelItem. initializeAdvance builds the children and schedules the first refreshChannel. Later
 * reloads come from onHiddenChanged and from EventBus events, and only after ifFirstLoad is set.
 * refreshChannel sizes mChannelItems by the stored outChs count, hides rows past it and fills the
 * rest, then refreshUI pushes the items to the children. A channel-picked event writes that item's
 * delay back through NdspUtils, and the unit buttons stamp the chosen unit index on every item.
 */
package com.sz.nakamichi.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sz.nakamichi.R;
import com.sz.nakamichi.ui.MainActivity;
import com.sz.ndspadf.base.BaseFragment;
import com.sz.ndspadf.bean.ChannelItem;
import com.sz.ndspadf.bean.MsgEvent;
import com.sz.ndspadf.effect.JNAEffectRespCurv;
import com.sz.ndspadf.uitls.NdspUtils;
import com.sz.ndspadf.uitls.StringUtil;
import com.sz.ndspadf.widget.delayView.DelayView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GeneralFragment extends BaseFragment {
    /**
     * One entry per active output channel, indexed by channel id. refreshUI pairs entry i with
     * mChannelFragments[i], so entry i and child i must describe the same channel.
     */
    private ChannelItem[] mChannelItems;
    /**
     * Containers for the 24 child channel fragments. Index i here, in groupIds and in
     * mChannelFragments all belong to the same channel, so these arrays must keep the same length
     * and order.
     */
    private int[] layoutIds = {
            R.id.layout_track_fl, R.id.layout_track_fr, R.id.layout_track_rl, R.id.layout_track_rr,
            R.id.layout_track_ml, R.id.layout_track_mr, R.id.layout_track_bl, R.id.layout_track_br,
            R.id.layout_track_el, R.id.layout_track_er, R.id.layout_track_gl, R.id.layout_track_gr,
            R.id.layout_track_hl, R.id.layout_track_hr, R.id.layout_track_jl, R.id.layout_track_jr,
            R.id.layout_track_17_d, R.id.layout_track_18_d, R.id.layout_track_19_d,
            R.id.layout_track_20_d, R.id.layout_track_21_d, R.id.layout_track_22_d,
            R.id.layout_track_23_d, R.id.layout_track_24_d};

    /**
     * Outer row for each channel. refreshChannel hides and shows it together with the matching
     * layoutIds entry.
     */
    private int[] groupIds = {
            R.id.layout_track_1, R.id.layout_track_2, R.id.layout_track_3, R.id.layout_track_4,
            R.id.layout_track_5, R.id.layout_track_6, R.id.layout_track_7, R.id.layout_track_8,
            R.id.layout_track_9, R.id.layout_track_10, R.id.layout_track_11, R.id.layout_track_12,
            R.id.layout_track_13, R.id.layout_track_14, R.id.layout_track_15, R.id.layout_track_16,
            R.id.layout_track_17, R.id.layout_track_18, R.id.layout_track_19,
            R.id.layout_track_20, R.id.layout_track_21, R.id.layout_track_22,
            R.id.layout_track_23, R.id.layout_track_24};

    private int[] channelNames = {R.string.ch_router_fl_full, R.string.ch_router_fr_full,
            R.string.ch_router_rl_full, R.string.ch_router_rr_full,
            R.string.ch_router_sub_l, R.string.ch_router_sub_r};

    @BindView(R.id.delay_view)
    public DelayView mViewDelay;
    @BindView(R.id.tv_delay_unit_ms)
    public TextView mTvDelayUnitMs;
    @BindView(R.id.tv_delay_unit_mm)
    public TextView mTvDelayUnitMm;
    @BindView(R.id.tv_delay_unit_inch)
    public TextView mTvDelayUnitInch;
    @BindView(R.id.ll_encrypt)
    LinearLayout mLlEncrypt;

    private GeneralChannelFragment[] mChannelFragments;
    /**
     * Delay resolution read from stored data in initializeAdvance. getChannelItem divides by it to
     * snap native delays to whole steps.
     */
    private float step;
    /**
     * Set at the end of initializeAdvance. Until then onHiddenChanged and the reload events skip
     * refreshChannel, so they never touch rows before the children are created.
     */
    private boolean ifFirstLoad;
    /**
     * Last value passed to onHiddenChanged. Reload events are ignored while it is true.
     */
    private boolean hidden;
    /**
     * Unit chosen by the unit buttons: 1 for ms, 2 for mm, 3 for inch. It is copied onto each
     * ChannelItem as its delay type.
     */
    private int selectIndex;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Paired with the unregister in onDestroyView, so refreshData receives events only while
        // this view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int[] getLayoutResource() {
        return new int[]{R.layout.fragment_general};
    }

    @Override
    protected void initializeAdvance(Bundle savedInstanceState) {
        step = mDataManager.readFloatData("delay_step");
        mViewDelay.setWidthReal(1.5f);
        mViewDelay.setHeightReal(1.7f);

        // One child is created per row whatever outChs is. Rows beyond the channel count are only
        // hidden later, never removed.
        mChannelFragments = new GeneralChannelFragment[layoutIds.length];
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();

        // Empty until refreshChannel sizes it by outChs and fills it, so nothing reads a null
        // entry before the first refresh.
        mChannelItems = new ChannelItem[0];
        for (int i = 0; i < layoutIds.length; i++) {
            GeneralChannelFragment channelFragment = new GeneralChannelFragment();
            mChannelFragments[i] = channelFragment;
            fragmentTransaction.add(layoutIds[i], channelFragment);
        }
        fragmentTransaction.commit();

        // The encryption row is shown only when the stored state is exactly 1. refreshUI repeats
        // this check on every refresh.
        int encryptState = mDataManager.readIntData("encryptionState");
        mLlEncrypt.setVisibility(encryptState == 1 ? View.VISIBLE : View.GONE);
        // Tapping the row casts the host to MainActivity and calls its encryptAlert, so this
        // fragment must be hosted by MainActivity.
        mLlEncrypt.setOnClickListener(v -> {
            ((MainActivity) activity).encryptAlert();
        });
        // commit() only schedules the child transaction, so the children are attached after it
        // returns. The first refreshChannel is posted 300 ms later on this thread's looper instead
        // of running here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshChannel();
            }
        }, 300);

        // Starts in ms, so items built before any unit click get delay type 1.
        selectIndex = 1;
        mTvDelayUnitMs.setSelected(true);
        mTvDelayUnitMm.setSelected(false);
        mTvDelayUnitInch.setSelected(false);

        ifFirstLoad = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        this.hidden = hidden;
        if (!hidden && ifFirstLoad) {
            refreshChannel();
        }
    }

    /**
     * Reads channel i's delay from the native layer into a float-sized buffer and snaps it to a
     * multiple of step. The raw value is scaled by 1,000,000 and divided by step, then rounded to
     * a whole step count. The time is that count times step times 0.001. For example, a native
     * value of 0.001 with step 10 gives 1000 / 10 = 100 steps and a time of 100 * 0.001 * 10 =
     * 1.0. The current unit index is stamped on the new item.
     */
    private ChannelItem getChannelItem(int i) {
        int nativeSize = Native.getNativeSize(Float.class);
        Pointer output = new Memory(nativeSize);
        // The native call's return value is passed with the call's name to StringUtil.handlerJNA,
        // and the buffer is read after this.
        StringUtil.handlerJNA("ndsp_audio_output_delay_get", JNAEffectRespCurv.INSTANCE.ndsp_audio_output_delay_get(i, output));
        ChannelItem channelItem = new ChannelItem();
        channelItem.setChannelId(i);
        float delay = output.getFloat(0);
        int delayStep = Math.round(delay * 1000 * 1000 / step);
        float time = (float) (delayStep * 0.001 * step);
        Log.e("delay", delayStep + " : " + time);
        channelItem.setDelayTime(time);
        channelItem.setDelayStep(delayStep);
        channelItem.setDelayType(selectIndex);
        return channelItem;
    }

    /**
     * Hands each current item to the child at the same index. Only the first mChannelItems.length
     * children are updated, and hidden rows beyond that are not touched.
     */
    private void refreshUI() {
        int encryptState = mDataManager.readIntData("encryptionState");
        mLlEncrypt.setVisibility(encryptState == 1 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < mChannelItems.length; i++) {
            GeneralChannelFragment fragment = mChannelFragments[i];
            fragment.setChannelItem(mChannelItems[i]);
        }
    }

    /**
     * Rebuilds the channel list from the native layer. For example, with outChs 6, rows 0 to 5 are
     * shown and each gets a fresh native read. Rows 6 to 23 are set GONE, and refreshUI then
     * updates the six visible children.
     */
    private void refreshChannel() {
        int channels = mDataManager.readIntData("outChs");
        // The array is reallocated whenever outChs changed, so it always has outChs entries.
        if (mChannelItems == null || mChannelItems.length != channels) {
            mChannelItems = new ChannelItem[channels];
        }

        for (int i = 0; i < layoutIds.length; i++) {
            if (i >= channels) {
                rootView.findViewById(layoutIds[i]).setVisibility(View.GONE);
                rootView.findViewById(groupIds[i]).setVisibility(View.GONE);
            } else {
                rootView.findViewById(layoutIds[i]).setVisibility(View.VISIBLE);
                rootView.findViewById(groupIds[i]).setVisibility(View.VISIBLE);
                ChannelItem channelItem = getChannelItem(i);
                mChannelItems[i] = channelItem;
            }
        }
        refreshUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(MsgEvent event) {
        JSONObject data = event.getData();
        switch (event.getType()) {
            // a channel was picked on the delay view
            case 1006:
                ChannelItem channelItem = (ChannelItem) data.get("data");
                int channel = channelItem.getChannelId();
                // Clears the selection on every item first, so only the picked channel is marked
                // afterwards. The incoming channel id is used directly as an index into
                // mChannelItems.
                for (int i = 0; i < mChannelItems.length; i++) {
                    mChannelItems[i].setIfSelected(false);
                }
                mChannelItems[channel].setIfSelected(true);
                mChannelItems[channel].setDelayTime(channelItem.getDelayTime());
                // Only the delay time is copied from the event's item. The stored item, with its
                // own step and type, is what goes to the native layer.
                setChannelItem(channel);
                break;
            // reload the channels only while this page is shown
            case 1013:
            case 1027:
                if (!hidden && ifFirstLoad) {
                    refreshChannel();
                }
                break;
            default:
                break;
        }
        refreshUI();
    }

    /**
     * Writes one channel's current item to the native delay setting through NdspUtils.
     */
    private void setChannelItem(int channel) {
        NdspUtils.getInstance().ndsp_audio_output_delay_set(mChannelItems[channel]);
    }

    /**
     * Each unit button selects itself, deselects the other two and stamps its unit index on every
     * current item, then refreshUI passes them to the children. Items built by a later
     * refreshChannel pick up the index in getChannelItem.
     */
    @OnClick({R.id.tv_delay_unit_ms, R.id.tv_delay_unit_mm, R.id.tv_delay_unit_inch})
    public void onBindClick(View view) {
        switch (view.getId()) {
            case R.id.tv_delay_unit_ms:
                mTvDelayUnitMs.setSelected(true);
                mTvDelayUnitMm.setSelected(false);
                mTvDelayUnitInch.setSelected(false);
                selectIndex = 1;
                for (int i = 0; i < mChannelItems.length; i++) {
                    mChannelItems[i].setDelayType(selectIndex);
                }
                break;
            case R.id.tv_delay_unit_mm:
                mTvDelayUnitMs.setSelected(false);
                mTvDelayUnitMm.setSelected(true);
                mTvDelayUnitInch.setSelected(false);
                selectIndex = 2;
                for (int i = 0; i < mChannelItems.length; i++) {
                    mChannelItems[i].setDelayType(selectIndex);
                }
                break;
            case R.id.tv_delay_unit_inch:
                mTvDelayUnitMs.setSelected(false);
                mTvDelayUnitMm.setSelected(false);
                mTvDelayUnitInch.setSelected(true);
                selectIndex = 3;
                for (int i = 0; i < mChannelItems.length; i++) {
                    mChannelItems[i].setDelayType(selectIndex);
                }
                break;
            default:
                break;
        }
        refreshUI();
    }
}
