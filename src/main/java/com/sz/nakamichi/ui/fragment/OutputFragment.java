/*
 * Shows the audio output channels of a DSP device as a row of child panels and keeps them in step
 * with native calls made through JNAEffectRespCurv. Device reads run on a pooled worker thread.
 * getChannel builds one ChannelItem per active channel with getChannelItem and publishes the
 * array. getLinkState then reads the link and bridge flags and posts selection marking and
 * refreshChannel to the UI thread. EventBus messages from the panels arrive on the main thread in
 * refreshData, which updates the shared mChannelItems array, writes changes to the device and
 * mirrors gain to the paired channel while linking is on. The fields channelId, channelId_src and
 * channelId_dst hold the current channel and its linked pair, and they are recomputed when the
 * link state or the selection changes.
 */
package com.sz.nakamichi.ui.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sz.nakamichi.R;
import com.sz.nakamichi.ui.MainActivity;
import com.sz.nakamichi.ui.adapter.ItemAdapter;
import com.sz.nakamichi.ui.adapter.ItemSelectAdapter;
import com.sz.ndspadf.Constant;
import com.sz.ndspadf.base.BaseFragment;
import com.sz.ndspadf.bean.ChannelItem;
import com.sz.ndspadf.bean.InputSource;
import com.sz.ndspadf.bean.MsgEvent;
import com.sz.ndspadf.effect.JNAEffectRespCurv;
import com.sz.ndspadf.uitls.LLog;
import com.sz.ndspadf.uitls.NdspUtils;
import com.sz.ndspadf.uitls.StringUtil;
import com.sz.ndspadf.uitls.ThreadPoolUtils;
import com.sz.ndspadf.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 输出通道
 */
public class OutputFragment extends BaseFragment {

    /**
     * Toggles output linking. When linking is off, a tap opens the direction chooser in showAlert;
     * when it is on, a tap clears the link on the device.
     */
    @BindView(R.id.btn_link)
    public Button mBtnLink;
    /**
     * Opens the clear/default dialog. On the QiYin build the button is disabled and its tap is
     * ignored while linking is on.
     */
    @BindView(R.id.btn_reset)
    public Button mBtnReset;
    /**
     * Bridge toggle, shown only on the QiYin build. Its selected state mirrors ifBridge, which
     * getLinkState reads back from the device.
     */
    @BindView(R.id.btn_bridge)
    public Button mBtnBridge;

    /**
     * One child panel per entry of layoutIds, indexed by channel number. refreshChannel pushes
     * mChannelItems[i] into mFragments[i].
     */
    private OutputChannelFragment[] mFragments;
    /**
     * Set only once the first delayed getChannel call has been queued. Until then, hide/show
     * changes and reload messages do not start a load of their own.
     */
    private boolean ifFirstLoad;
    /**
     * Read back from the device in getLinkState and stored in mDataManager as temp data under the
     * key "ifLink".
     */
    private boolean ifLink;//是否级联
    private boolean ifBridge;//是否双桥
    /**
     * True only when the device reports link mode 1. It decides which member of a left/right pair
     * becomes channelId_src.
     */
    private boolean ifL2R;//是否左复制到右
    /**
     * Index into mChannelItems of the panel named in the last 1007 message that changed the
     * selection. It starts at 0.
     */
    private int channelId;//当前操作通道
    /**
     * Both of these equal channelId when no partner is found. Otherwise getLinkState and
     * refreshData set them to the two members of the linked pair.
     */
    private int channelId_dst;//目标通道
    private int channelId_src;//原通道
    /**
     * Replaced as a whole by getChannel on a worker thread and read on the UI thread; volatile
     * makes the newly assigned array visible to the UI thread. It starts empty, so loops over it
     * do nothing before the first load.
     */
    private volatile ChannelItem[] mChannelItems = new ChannelItem[0];
    /**
     * Created in initializeAdvance and used to run native reads, native writes and reloads off the
     * UI thread.
     */
    private ThreadPoolUtils mThreadPoolUtils;
    /**
     * Channel count read from the stored "outChs" entry at the start of each reload. Slots at or
     * above it are hidden.
     */
    private int mOutChs_int;
    /**
     * Mirror of the last onHiddenChanged value. refreshData skips reloads while the fragment is
     * hidden.
     */
    private boolean hidden;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected int[] getLayoutResource() {
        return new int[]{R.layout.fragment_output};
    }

    @Override
    protected void initializeAdvance(Bundle savedInstanceState) {
        // Pool that carries the blocking JNA calls and getChannel's reload off the UI thread.
        mThreadPoolUtils = new ThreadPoolUtils(ThreadPoolUtils.Type.CachedThread, 20);

        // All 24 child panels are added in one transaction, whatever the channel count. getChannel
        // later hides the slots at or above outChs.
        mFragments = new OutputChannelFragment[layoutIds.length];
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < layoutIds.length; i++) {
            OutputChannelFragment fragment = new OutputChannelFragment();
            mFragments[i] = fragment;
            transaction.add(layoutIds[i], fragment);
        }
        transaction.commit();

        // A stored value of exactly 1 shows the encryption banner, and any other value hides it.
        // getChannel repeats this check on each reload.
        int encryptionState = mDataManager.readIntData("encryptionState");
        if (encryptionState == 1) {
            //显示提示 隐藏按钮
            mLlEncrypt.setVisibility(View.VISIBLE);
        } else {
            //隐藏提示 显示按钮
            mLlEncrypt.setVisibility(View.GONE);
        }
        // Tapping the banner calls MainActivity's encryptAlert. The cast requires the host
        // activity to be a MainActivity.
        mLlEncrypt.setOnClickListener(v -> ((MainActivity) activity).encryptAlert());

        mBtnLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlinking clears the link on the device, removes the highlight from the linked
                // pair and keeps only the current channel selected. Linking instead goes through
                // showAlert, where the user picks a copy direction.
                if (ifLink) {
                    ifLink = false;
                    mBtnLink.setSelected(ifLink);
                    // The device write runs on the pool, so the selection updates and the redraw
                    // below can happen before the device has actually cleared the link.
                    mThreadPoolUtils.execute(() -> JNAEffectRespCurv.INSTANCE.ndsp_output_joint_set(0));
                    // When no partner was found, src and dst both equal channelId, so the last of
                    // these three writes leaves that channel selected.
                    mChannelItems[channelId_src].setIfSelected(false);
                    mChannelItems[channelId_dst].setIfSelected(false);
                    mChannelItems[channelId].setIfSelected(true);
                    refreshChannel();
                } else {
                    showAlert();
                }
            }
        });
        mBtnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the QiYin build a linked output ignores the tap. This matches the disabled,
                // greyed state that refreshChannel gives the button.
                if (Constant.isQiYin) {
                    if (ifLink) {
                        return;
                    }
                }
                showDefaultAlert();
            }
        });
        mBtnBridge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag, then sends 1 or 0 to the device on the pool and redraws so that
                // panel 10 receives the new bridge state.
                if (ifBridge) {
                    ifBridge = false;
                } else {
                    ifBridge = true;
                }
                mBtnBridge.setSelected(ifBridge);
                // The lambda reads ifBridge when the pool runs it, not when it is queued.
                mThreadPoolUtils.execute(() -> JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_set_bridgeEn(ifBridge ? 1 : 0));
                refreshChannel();
            }
        });
        if (Constant.isQiYin) {
            mBtnBridge.setVisibility(View.VISIBLE);
        } else {
            mBtnBridge.setVisibility(View.GONE);
        }
        // The Handler posts on the main looper, so the first load starts about 300 ms after setup.
        // ifFirstLoad is set as soon as getChannel has queued its work, not when the load
        // finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getChannel();
                ifFirstLoad = true;
            }
        }, 300);
    }

    /**
     * Builds a two-button dialog. The yes button, labelled dialog_clear, clears all speaker
     * routes; the no button, labelled Default, restores default routes. Either choice closes the
     * dialog and reloads the channels.
     */
    private void showDefaultAlert() {
        AlertDialog.Builder builder;
        AlertDialog alertDialog;
        TextView tvMessageTitle;
        Button btnMsgYes;
        Button btnMsgNo;
        builder = new AlertDialog.Builder(activity);//创建对话框
        View diaLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_message, null);
        tvMessageTitle = diaLayout.findViewById(R.id.tv_message_title);
        btnMsgYes = diaLayout.findViewById(R.id.btn_msg_yes);
        btnMsgNo = diaLayout.findViewById(R.id.btn_msg_no);

        tvMessageTitle.setText(activity.getString(R.string.Opt_Channel_Set));
        btnMsgYes.setText(activity.getString(R.string.dialog_clear));
        btnMsgNo.setText(activity.getString(R.string.Default));

        builder.setView(diaLayout);//载入对话框布局
        builder.setTitle("");//不设置标题
        alertDialog = builder.create();

        btnMsgYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakerClear();
                alertDialog.dismiss();
            }
        });

        btnMsgNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakerReset();
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
        // The width of 320 dp is converted to pixels for this screen's density, and the height
        // follows the content.
        alertDialog.getWindow().setLayout(StringUtil.dip2px(activity, 320), ViewGroup.LayoutParams.WRAP_CONTENT);//根据布局里外框大小调整尺寸
    }

    /**
     * Asks the device to restore default speaker routes and then reloads. Here getChannel is
     * called on a pool thread, so its banner update is routed through runOnUiThread.
     */
    private void speakerReset() {
        mThreadPoolUtils.execute(() -> {
            JNAEffectRespCurv.INSTANCE.ndsp_audio_output_speaker_reset();
            getChannel();
        });
    }

    /**
     * Clears every speaker route on the device. On QiYin, channels 12 and 13 are then set to
     * speaker index 6, type 6, which getChannelName names ch_router_sub. The reload follows.
     */
    private void speakerClear() {
        mThreadPoolUtils.execute(() -> {
            JNAEffectRespCurv.INSTANCE.ndsp_audio_output_speaker_clear();
            if (Constant.isQiYin) {
                JNAEffectRespCurv.INSTANCE.ndsp_audio_output_speaker_set(12, 6, 6);
                JNAEffectRespCurv.INSTANCE.ndsp_audio_output_speaker_set(13, 6, 6);
            }
            getChannel();
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            if (ifFirstLoad) {
                getChannel();
            }
        }
    }

    /**
     * Reloads every channel from the device on the pool thread. The array is sized from the stored
     * "outChs" count and reused while that count stays the same. Columns from outChs up to the
     * 24 layout slots are hidden, and the rest are shown. View changes are posted to the UI thread
     * in loop order, so for a shared group the later post decides its visibility.
     */
    private void getChannel() {

        mThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Read on each run, so a changed channel count takes effect at the next reload.
                mOutChs_int = mDataManager.readIntData("outChs");
                // Starts from the published array. A new array is made only when the length
                // differs; otherwise the same array is refilled in place.
                ChannelItem[] channelItems = mChannelItems;
                if (channelItems.length != mOutChs_int) {
                    // A new array is filled here and published only once complete, so the UI
                    // thread never iterates empty slots. Its length bounds every later loop.
                    channelItems = new ChannelItem[mOutChs_int];
                }
                // Walks all 24 layout slots. For example, with outChs 10, indexes 0 to 9 are read
                // from the device and shown, and indexes 10 to 23 are hidden.
                for (int i = 0; i < layoutIds.length; i++) {
                    if (i >= mOutChs_int) {
                        int finalI1 = i;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rootView.findViewById(layoutIds[finalI1]).setVisibility(View.GONE);
                                rootView.findViewById(groupIds[finalI1]).setVisibility(View.GONE);
                            }
                        });
                    } else {
                        // Blocking native reads for channel i, made on the pool thread. The view
                        // changes are posted separately.
                        ChannelItem channelItem = getChannelItem(i);
                        channelItems[i] = channelItem;
                        int finalI = i;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rootView.findViewById(layoutIds[finalI]).setVisibility(View.VISIBLE);
                                rootView.findViewById(groupIds[finalI]).setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
                // Published before getLinkState runs, because getLinkState's UI runnable reads
                // mChannelItems.
                mChannelItems = channelItems;
                // Runs on the same pool thread after all channel reads, so link and bridge state
                // are read after the channel data.
                getLinkState();
            }

        });
        // This runs on the calling thread, not the pool thread, so the encryption banner updates
        // while the channel reload is still in progress. Callers on a worker thread have the
        // banner set on the UI thread.
        int encryptionState = mDataManager.readIntData("encryptionState");
        if (encryptionState == 1) {
            //显示提示 隐藏按钮
            activity.runOnUiThread(() -> mLlEncrypt.setVisibility(View.VISIBLE));
        } else {
            //隐藏提示 显示按钮
            activity.runOnUiThread(() -> mLlEncrypt.setVisibility(View.GONE));
        }
    }

    /**
     * Reads the link mode, and on QiYin the bridge flag, into one native int and stores both
     * flags. It then re-marks the selection on the UI thread and finds the linked partner of
     * channelId.
     */
    private void getLinkState() {
        // One int-sized native buffer is allocated and reused for both reads.
        int size = Native.getNativeSize(Integer.class);
        Pointer linkPtr = new Memory(size);
        JNAEffectRespCurv.INSTANCE.ndsp_output_joint_get(linkPtr);
        // 0：未级联  1：左到右 2：右到左
        ifLink = linkPtr.getInt(0) != 0;
        ifL2R = linkPtr.getInt(0) == 1;
        mDataManager.saveBooleanTempData("ifLink", ifLink);
        mDataManager.saveBooleanTempData("ifL2R", ifL2R);
        if (Constant.isQiYin) {
            // The same buffer is overwritten by the bridge read. This is harmless because the link
            // mode has already been copied into the fields above.
            int re = JNAEffectRespCurv.INSTANCE.ndsp_dev_sys_get_bridgeEn(linkPtr);//双桥
            // The result code and the read value are passed to handlerJNA2 before ifBridge is set.
            StringUtil.handlerJNA2("ndsp_dev_sys_get_bridgeEn", re, linkPtr.getInt(0));
            ifBridge = linkPtr.getInt(0) != 0;//1使能 0失能
        }

        // Button states and selection marks change only inside this UI-thread runnable.
        activity.runOnUiThread(() -> {
            mBtnLink.setSelected(ifLink);
            mBtnBridge.setSelected(ifBridge);
            // Clears every mark before marking channelId, so only the current channel and, when
            // linked, its partner stay selected.
            for (int i = 0; i < mChannelItems.length; i++) {
                mChannelItems[i].setIfSelected(false);
            }
            mChannelItems[channelId].setIfSelected(true);
            // Finds the partner of channelId: an item with the same speaker type whose speaker
            // index is the other half of the pair 1/2, 3/4, 7/8, 9/10 or 11/12. Going by the names
            // from getChannelName, 1, 3, 7, 9 and 11 are the left side. The left member becomes
            // src when ifL2R is true and dst otherwise. Example: channelId 4 has index 2 and type
            // 1, and item 1 has index 1 and type 1; under L2R this gives src 1 and dst 4.
            if (ifLink) {
                int type = mChannelItems[channelId].getSpeakType();
                int index = mChannelItems[channelId].getSpeakIndex();
                channelId_dst = channelId;
                channelId_src = channelId;
                // Index 0 has no pair, so src and dst stay on channelId and only one item is
                // marked.
                if (index == 0) {
                    channelId_dst = channelId;
                    channelId_src = channelId;
                } else {
                    for (ChannelItem item : mChannelItems) {
                        // On QiYin, channels 12 and 13 never pair. The loop stops at once when one
                        // of them is the current channel, and skips them as candidates otherwise.
                        if (Constant.isQiYin && (channelId == 12 || channelId == 13)) {
                            break;
                        }
                        if (Constant.isQiYin && (item.getChannelId() == 12 || item.getChannelId() == 13)) {
                            continue;
                        }

                        // If several items match, the last match in array order sets src and dst.
                        int index1 = item.getSpeakIndex();
                        if (index1 != 0) {
                            int channelId_1 = item.getChannelId();
                            if (channelId_1 != channelId) {
                                if (type == item.getSpeakType()) {
                                    if (index == 1) {
                                        if (index1 == 2) {
                                            if (ifL2R) {
                                                channelId_dst = channelId_1;
                                                channelId_src = channelId;
                                            } else {
                                                channelId_src = channelId_1;
                                                channelId_dst = channelId;
                                            }
                                        }
                                    } else if (index == 2) {
                                        if (index1 == 1) {
                                            if (ifL2R) {
                                                channelId_dst = channelId;
                                                channelId_src = channelId_1;
                                            } else {
                                                channelId_src = channelId;
                                                channelId_dst = channelId_1;
                                            }
                                        }
                                    } else if (index == 3) {
                                        if (index1 == 4) {
                                            if (ifL2R) {
                                                channelId_dst = channelId_1;
                                                channelId_src = channelId;
                                            } else {
                                                channelId_src = channelId_1;
                                                channelId_dst = channelId;
                                            }
                                        }
                                    } else if (index == 4) {
                                        if (index1 == 3) {
                                            if (ifL2R) {
                                                channelId_dst = channelId;
                                                channelId_src = channelId_1;
                                            } else {
                                                channelId_src = channelId;
                                                channelId_dst = channelId_1;
                                            }
                                        }
                                    } else if (index == 8) {
                                        if (index1 == 7) {
                                            if (ifL2R) {
                                                channelId_dst = channelId;
                                                channelId_src = channelId_1;
                                            } else {
                                                channelId_src = channelId;
                                                channelId_dst = channelId_1;
                                            }
                                        }
                                    } else if (index == 7) {
                                        if (index1 == 8) {
                                            if (ifL2R) {
                                                channelId_dst = channelId_1;
                                                channelId_src = channelId;
                                            } else {
                                                channelId_src = channelId_1;
                                                channelId_dst = channelId;
                                            }
                                        }
                                    } else if (index == 9) {
                                        if (index1 == 10) {
                                            if (ifL2R) {
                                                channelId_dst = channelId_1;
                                                channelId_src = channelId;
                                            } else {
                                                channelId_src = channelId_1;
                                                channelId_dst = channelId;
                                            }
                                        }
                                    } else if (index == 10) {
                                        if (index1 == 9) {
                                            if (ifL2R) {
                                                channelId_dst = channelId;
                                                channelId_src = channelId_1;
                                            } else {
                                                channelId_src = channelId;
                                                channelId_dst = channelId_1;
                                            }
                                        }
                                    } else if (index == 11) {
                                        if (index1 == 12) {
                                            if (ifL2R) {
                                                channelId_dst = channelId_1;
                                                channelId_src = channelId;
                                            } else {
                                                channelId_src = channelId_1;
                                                channelId_dst = channelId;
                                            }
                                        }
                                    } else if (index == 12) {
                                        if (index1 == 11) {
                                            if (ifL2R) {
                                                channelId_dst = channelId;
                                                channelId_src = channelId_1;
                                            } else {
                                                channelId_src = channelId;
                                                channelId_dst = channelId_1;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // When no partner was found, both writes mark channelId again.
                mChannelItems[channelId_src].setIfSelected(true);
                mChannelItems[channelId_dst].setIfSelected(true);
            }
            // Redraws the panels with the new marks and saves the speaker type and index strings.
            refreshChannel();
        });
    }

    /**
     * Builds a ChannelItem for output i from blocking native reads: linear gain with the phase and
     * mute flags, then speaker index and type. The fine phase value is read only when the item
     * reports that it has phase. Each result code goes to handlerJNA, and the values are taken
     * from the buffers after both main reads.
     */
    private ChannelItem getChannelItem(int i) {

        // Each output value gets its own native buffer, sized for an int, or for a float in the
        // case of the phase delta.
        int size = Native.getNativeSize(Integer.class);
        int size1 = Native.getNativeSize(Float.class);
        Pointer indexPtr = new Memory(size);
        Pointer typePtr = new Memory(size);
        Pointer phasePtr = new Memory(size);
        Pointer deltaPhasePtr = new Memory(size1);
        Pointer gainPtr = new Memory(size);
        Pointer mutePtr = new Memory(size);
        int re = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_gain_get_linear(i, phasePtr, gainPtr, mutePtr);
        StringUtil.handlerJNA("ndsp_audio_output_gain_get_linear", re);
        int re1 = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_speaker_get(i, indexPtr, typePtr);
        StringUtil.handlerJNA("ndsp_audio_output_speaker_get", re1);

        ChannelItem channelItem = new ChannelItem();
        channelItem.setChannelId(i);
        channelItem.setGain(gainPtr.getInt(0));
        // A value of exactly 1 sets each flag, and any other value clears it.
        channelItem.setSpeakMuteEnable(mutePtr.getInt(0) == 1);
        channelItem.setIfPhase180(phasePtr.getInt(0) == 1);
        int speakIndex = indexPtr.getInt(0);
        int speakType = typePtr.getInt(0);
        channelItem.setSpeakIndex(speakIndex);
        channelItem.setSpeakType(speakType);
        // The extra phase read is made only for items whose isHasPhase returns true. Other items
        // keep the phase their constructor gave them.
        if (channelItem.isHasPhase()) {
            int re2 = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_phase_get(i, deltaPhasePtr);
            StringUtil.handlerJNA("ndsp_audio_output_phase_get", re2);
            channelItem.setPhase(deltaPhasePtr.getFloat(0));
        }
        // Stores a string resource id, not text. getChannelName maps the index and type to that
        // id.
        channelItem.setChannelName(getChannelName(speakIndex, speakType));
        // Logs the raw buffer values in the order phase/gain/mute/index/type.
        LLog.e("out put： phase/gain/mute/idx/type", "" + phasePtr.getInt(0) + "/" + gainPtr.getInt(0) + "/" + mutePtr.getInt(0) + "/" + speakIndex + "/" + speakType);
        return channelItem;
    }


    /**
     * Handles EventBus messages on the main thread by type code. Codes 1013 and 1027 reload when
     * the fragment is visible. Code 1008 opens the route picker for the given channel when not
     * linked. Code 1007 applies a panel's edit and keeps the linked pair in step. Other codes are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(MsgEvent msgEvent) {
        JSONObject jsonObject = msgEvent.getData();
        switch (msgEvent.getType()) {
            case 1013:
            case 1027:
                // Same guard as onHiddenChanged: there is no reload while hidden or before the
                // first load has been queued.
                if (!hidden) {
                    if (ifFirstLoad) {
                        getChannel();
                    }
                }
                break;
            case 1008:
                //未级联时选择喇叭路由
                if (!ifLink) {
                    ChannelItem channelItem2 = (ChannelItem) jsonObject.get("data");
                    int channelId2 = channelItem2.getChannelId();
                    // && binds tighter than ||. On QiYin, channels 12 and 13 are therefore
                    // excluded, and on other builds every channel passes.
                    if (!Constant.isQiYin || channelId2 != 12 && channelId2 != 13) {
                        selectRouter(channelId2, channelItem2);
                        // Called right away, while the picker is still open. The picker calls
                        // refreshChannel again after a route is chosen.
                        refreshChannel();
                    }
                }
                break;
            case 1007:
                // The message carries the edited item under "data" and the kind of edit under
                // "type". Values 0 to 3 select the cases in setChannelItem.
                ChannelItem channelItem1 = (ChannelItem) jsonObject.get("data");
                int type1 = jsonObject.getIntValue("type");
                int channelId1 = channelItem1.getChannelId();
                int gain1 = channelItem1.getGain();
                boolean phase180 = channelItem1.isIfPhase180();
                boolean gainMuteEnable1 = channelItem1.isSpeakMuteEnable();
                // Copies the edited values into the stored item with the same channel id and marks
                // it selected. setChannelItem then writes the change to the device according to
                // type1.
                mChannelItems[channelId1].setIfPhase180(phase180);
                mChannelItems[channelId1].setSpeakMuteEnable(gainMuteEnable1);
                mChannelItems[channelId1].setGain(gain1);
                mChannelItems[channelId1].setIfSelected(true);
                setChannelItem(channelId1, type1);
                // A message for a channel other than the current one moves the selection there and
                // recomputes the linked pair. A message for the current channel only updates
                // panels.
                if (channelId1 != channelId) {
                    channelId = channelId1;
                    for (int i = 0; i < mChannelItems.length; i++) {
                        mChannelItems[i].setIfSelected(false);
                    }
                    mChannelItems[channelId].setIfSelected(true);

                    // Same partner search as in getLinkState, repeated for the new channelId, with
                    // the same left/right rule driven by ifL2R.
                    if (ifLink) {
                        int type = mChannelItems[channelId].getSpeakType();
                        int index = mChannelItems[channelId].getSpeakIndex();
                        channelId_dst = channelId;
                        channelId_src = channelId;
                        if (index == 0) {
                            channelId_dst = channelId;
                            channelId_src = channelId;
                        } else {
                            for (ChannelItem item : mChannelItems) {
                                if (Constant.isQiYin && (channelId == 12 || channelId == 13)) {
                                    break;
                                }
                                if (Constant.isQiYin && (item.getChannelId() == 12 || item.getChannelId() == 13)) {
                                    continue;
                                }

                                int index1 = item.getSpeakIndex();
                                if (index1 != 0) {
                                    int channelId_1 = item.getChannelId();
                                    if (channelId_1 != channelId) {
                                        if (type == item.getSpeakType()) {
                                            if (index == 1) {
                                                if (index1 == 2) {
                                                    if (ifL2R) {
                                                        channelId_dst = channelId_1;
                                                        channelId_src = channelId;
                                                    } else {
                                                        channelId_src = channelId_1;
                                                        channelId_dst = channelId;
                                                    }
                                                }
                                            } else if (index == 2) {
                                                if (index1 == 1) {
                                                    if (ifL2R) {
                                                        channelId_dst = channelId;
                                                        channelId_src = channelId_1;
                                                    } else {
                                                        channelId_src = channelId;
                                                        channelId_dst = channelId_1;
                                                    }
                                                }
                                            } else if (index == 3) {
                                                if (index1 == 4) {
                                                    if (ifL2R) {
                                                        channelId_dst = channelId_1;
                                                        channelId_src = channelId;
                                                    } else {
                                                        channelId_src = channelId_1;
                                                        channelId_dst = channelId;
                                                    }
                                                }
                                            } else if (index == 4) {
                                                if (index1 == 3) {
                                                    if (ifL2R) {
                                                        channelId_dst = channelId;
                                                        channelId_src = channelId_1;
                                                    } else {
                                                        channelId_src = channelId;
                                                        channelId_dst = channelId_1;
                                                    }
                                                }
                                            } else if (index == 8) {
                                                if (index1 == 7) {
                                                    if (ifL2R) {
                                                        channelId_dst = channelId;
                                                        channelId_src = channelId_1;
                                                    } else {
                                                        channelId_src = channelId;
                                                        channelId_dst = channelId_1;
                                                    }
                                                }
                                            } else if (index == 7) {
                                                if (index1 == 8) {
                                                    if (ifL2R) {
                                                        channelId_dst = channelId_1;
                                                        channelId_src = channelId;
                                                    } else {
                                                        channelId_src = channelId_1;
                                                        channelId_dst = channelId;
                                                    }
                                                }
                                            } else if (index == 9) {
                                                if (index1 == 10) {
                                                    if (ifL2R) {
                                                        channelId_dst = channelId_1;
                                                        channelId_src = channelId;
                                                    } else {
                                                        channelId_src = channelId_1;
                                                        channelId_dst = channelId;
                                                    }
                                                }
                                            } else if (index == 10) {
                                                if (index1 == 9) {
                                                    if (ifL2R) {
                                                        channelId_dst = channelId;
                                                        channelId_src = channelId_1;
                                                    } else {
                                                        channelId_src = channelId;
                                                        channelId_dst = channelId_1;
                                                    }
                                                }
                                            } else if (index == 11) {
                                                if (index1 == 12) {
                                                    if (ifL2R) {
                                                        channelId_dst = channelId_1;
                                                        channelId_src = channelId;
                                                    } else {
                                                        channelId_src = channelId_1;
                                                        channelId_dst = channelId;
                                                    }
                                                }
                                            } else if (index == 12) {
                                                if (index1 == 11) {
                                                    if (ifL2R) {
                                                        channelId_dst = channelId;
                                                        channelId_src = channelId_1;
                                                    } else {
                                                        channelId_src = channelId;
                                                        channelId_dst = channelId_1;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Both members of the pair take the edited gain in memory. Only a gain
                        // edit also writes the partner's gain to the device below.
                        mChannelItems[channelId_src].setGain(gain1);
                        mChannelItems[channelId_src].setIfSelected(true);
                        mChannelItems[channelId_dst].setGain(gain1);
                        mChannelItems[channelId_dst].setIfSelected(true);
                    }
                    //增益时，同步关联通道
                    if (type1 == 1) {
                        if (channelId_dst != channelId_src) {
                            if (channelId1 == channelId_dst) {
                                setChannelItem(channelId_src, type1);
                            } else {
                                setChannelItem(channelId_dst, type1);
                            }
                        }
                    }
                    refreshChannel();
                } else {
                    //只改变自身
                    mFragments[channelId1].setChannelItem(mChannelItems[channelId1]);
                    //级联，并且增益时，只改变关联通道
                    if (ifLink) {
                        // On the current channel, a gain edit is copied to src and to dst,
                        // skipping the channel that sent the message. Each copy is written and
                        // pushed to its panel. Example: with src 1 and dst 4, an edit on 4 gives
                        // channel 1 the gain and writes and redraws it; dst is 4 itself, so it is
                        // skipped.
                        if (type1 == 1) {
                            mChannelItems[channelId_src].setGain(gain1);
                            if (channelId1 != channelId_src) {
                                setChannelItem(channelId_src, type1);
                                mFragments[channelId_src].setChannelItem(mChannelItems[channelId_src]);
                            }
                            if (channelId_src != channelId_dst) {
                                if (channelId1 != channelId_dst) {
                                    mChannelItems[channelId_dst].setGain(gain1);
                                    setChannelItem(channelId_dst, type1);
                                    mFragments[channelId_dst].setChannelItem(mChannelItems[channelId_dst]);
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Writes one aspect of the stored item for channelId1 to the device. Type 0 writes nothing,
     * type 1 sends gain and type 2 sends phase through NdspUtils, and type 3 sends the full linear
     * gain set on the pool. Any other value also writes nothing.
     */
    private void setChannelItem(int channelId1, int type1) {

        if (type1 == 0) {//通道
        } else {
            ChannelItem channelItem = mChannelItems[channelId1];
            if (type1 == 1) {//增益
                NdspUtils.getInstance().ndsp_audio_output_gain_set(channelItem);
            } else if (type1 == 2) {//相位
                // Phase is sent only for items that report having phase.
                if (channelItem.isHasPhase()) {
                    NdspUtils.getInstance().ndsp_audio_output_phase_set(channelItem);
                }
            } else if (type1 == 3) {//静音
                // The mute case resends the phase flag, gain and mute together, because the linear
                // set call takes all three.
                mThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // This local reads the id from the item and hides the field of the same
                        // name.
                        int channelId = channelItem.getChannelId();
                        int phase = channelItem.isIfPhase180() ? 1 : 0;
                        int gain = channelItem.getGain();
                        int mute = channelItem.isSpeakMuteEnable() ? 1 : 0;
                        int re12 = JNAEffectRespCurv.INSTANCE.ndsp_audio_output_gain_set_linear(channelId, phase, gain, mute);
                        StringUtil.handlerJNA("ndsp_audio_output_gain_set_linear", re12);
                    }
                });
            }
        }
    }


    /**
     * Opens a list of speaker routes for one channel. Header rows use a string id with index 0 and
     * type 0; route rows carry the index and type passed to the device. Picking a route updates
     * the stored item, sends it to the device on a new thread and redraws.
     */
    private void selectRouter(int channelId, ChannelItem channelItem) {
        final List<ChannelItem> channelItems = new ArrayList<>();

        AlertDialog.Builder builder;//定义对话框对象
        AlertDialog alertDialog;
        TextView tvListViewTitle;
        RecyclerView recyclerview;
        builder = new AlertDialog.Builder(activity);//创建对话框
        View dialog = LayoutInflater.from(activity).inflate(R.layout.dialog_list_view, null);
        tvListViewTitle = dialog.findViewById(R.id.tv_list_view_title);
        recyclerview = dialog.findViewById(R.id.recyclerview);
        builder.setView(dialog);//载入对话框布局
        builder.setTitle("");//不设置标题
        alertDialog = builder.create();

        // The first entry is the empty route, index 0 with type 0, which getChannelName names
        // ch_router_null.
        channelItems.add(new ChannelItem(getChannelName(0, 0), 0, 0));
        // The ceiling routes, indexes 9 to 12, are listed only on QiYin.
        if (Constant.isQiYin) {
            channelItems.add(new ChannelItem(R.string.ch_router_top, 0, 0));
            channelItems.add(new ChannelItem(getChannelName(9, 0), 9, 0));
            channelItems.add(new ChannelItem(getChannelName(10, 0), 10, 0));
            channelItems.add(new ChannelItem(getChannelName(11, 0), 11, 0));
            channelItems.add(new ChannelItem(getChannelName(12, 0), 12, 0));
        }
        channelItems.add(new ChannelItem(R.string.ch_router_front, 0, 0));
        channelItems.add(new ChannelItem(getChannelName(1, 0), 1, 0));
        channelItems.add(new ChannelItem(getChannelName(1, 1), 1, 1));
        channelItems.add(new ChannelItem(getChannelName(1, 2), 1, 2));
        channelItems.add(new ChannelItem(getChannelName(1, 3), 1, 3));
        channelItems.add(new ChannelItem(getChannelName(1, 4), 1, 4));
        channelItems.add(new ChannelItem(getChannelName(1, 5), 1, 5));
        channelItems.add(new ChannelItem(getChannelName(2, 0), 2, 0));
        channelItems.add(new ChannelItem(getChannelName(2, 1), 2, 1));
        channelItems.add(new ChannelItem(getChannelName(2, 2), 2, 2));
        channelItems.add(new ChannelItem(getChannelName(2, 3), 2, 3));
        channelItems.add(new ChannelItem(getChannelName(2, 4), 2, 4));
        channelItems.add(new ChannelItem(getChannelName(2, 5), 2, 5));

        channelItems.add(new ChannelItem(R.string.ch_router_rear, 0, 0));
        channelItems.add(new ChannelItem(getChannelName(3, 0), 3, 0));
        channelItems.add(new ChannelItem(getChannelName(3, 1), 3, 1));
        channelItems.add(new ChannelItem(getChannelName(3, 2), 3, 2));
        channelItems.add(new ChannelItem(getChannelName(3, 3), 3, 3));
        // The rear rows offer no type 4, and getChannelName has no name for type 4 under indexes 3
        // and 4 either.
        channelItems.add(new ChannelItem(getChannelName(3, 5), 3, 5));
        channelItems.add(new ChannelItem(getChannelName(4, 0), 4, 0));
        channelItems.add(new ChannelItem(getChannelName(4, 1), 4, 1));
        channelItems.add(new ChannelItem(getChannelName(4, 2), 4, 2));
        channelItems.add(new ChannelItem(getChannelName(4, 3), 4, 3));
        channelItems.add(new ChannelItem(getChannelName(4, 5), 4, 5));

        channelItems.add(new ChannelItem(R.string.ch_router_center, 0, 0));
        // QiYin offers all six centre types. Other builds offer only types 1, 3 and 0, in that
        // order.
        if (Constant.isQiYin) {
            channelItems.add(new ChannelItem(getChannelName(5, 0), 5, 0));
            channelItems.add(new ChannelItem(getChannelName(5, 1), 5, 1));
            channelItems.add(new ChannelItem(getChannelName(5, 2), 5, 2));
            channelItems.add(new ChannelItem(getChannelName(5, 3), 5, 3));
            channelItems.add(new ChannelItem(getChannelName(5, 4), 5, 4));
            channelItems.add(new ChannelItem(getChannelName(5, 5), 5, 5));
        } else {
            channelItems.add(new ChannelItem(getChannelName(5, 1), 5, 1));
            channelItems.add(new ChannelItem(getChannelName(5, 3), 5, 3));
            channelItems.add(new ChannelItem(getChannelName(5, 0), 5, 0));
        }

        channelItems.add(new ChannelItem(R.string.ch_router_subwoofer, 0, 0));
        // The subwoofer rows are type 6 under indexes 3, 4 and 6, which getChannelName names
        // sub_l, sub_r and sub.
        channelItems.add(new ChannelItem(getChannelName(3, 6), 3, 6));
        channelItems.add(new ChannelItem(getChannelName(4, 6), 4, 6));
        channelItems.add(new ChannelItem(getChannelName(6, 6), 6, 6));

        channelItems.add(new ChannelItem(R.string.ch_router_surround, 0, 0));
        channelItems.add(new ChannelItem(getChannelName(7, 0), 7, 0));
        channelItems.add(new ChannelItem(getChannelName(8, 0), 8, 0));

        recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        ItemSelectAdapter listViewAdapter = new ItemSelectAdapter(R.layout.item_listview, channelItems, activity);
        listViewAdapter.addChildClickViewIds(R.id.btn_item, R.id.tv_item_label);
        listViewAdapter.setChannelItems(mChannelItems);
        listViewAdapter.setChannelItem(channelItem);
        listViewAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Only btn_item taps are handled; taps on tv_item_label are delivered to this listener
            // but ignored. The channelId used here is the parameter, which hides the field.
            if (view.getId() == R.id.btn_item) {
                mChannelItems[channelId].setChannelName(channelItems.get(position).getChannelName());
                mChannelItems[channelId].setSpeakType(channelItems.get(position).getSpeakType());
                mChannelItems[channelId].setSpeakIndex(channelItems.get(position).getSpeakIndex());
                // The device write runs on its own thread, while the redraw below runs at once on
                // the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JNAEffectRespCurv.INSTANCE.ndsp_audio_output_speaker_set(channelId, channelItems.get(position).getSpeakIndex(), channelItems.get(position).getSpeakType());
                    }
                }).start();
                refreshChannel();
                alertDialog.dismiss();
            }
        });
        recyclerview.setAdapter(listViewAdapter);
        recyclerview.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));

        tvListViewTitle.setText(activity.getString(R.string.ch_router_title));
        alertDialog.show();
        alertDialog.getWindow().setLayout(StringUtil.dip2px(activity, 250), ViewGroup.LayoutParams.WRAP_CONTENT);//根据布局里外框大小调整尺寸


    }

    /**
     * 刷新通道
     */
    private void refreshChannel() {
        // Builds comma-separated speakType and speakIndex strings in channel order and saves them.
        // For three channels with types 1, 2 and 0, the saved speakType is "1,2,0".
        StringBuilder speakType_sb = new StringBuilder();
        StringBuilder speakIndex_sb = new StringBuilder();
        for (int i = 0; i < mChannelItems.length; i++) {
            int speakIndex = mChannelItems[i].getSpeakIndex();
            speakType_sb.append(mChannelItems[i].getSpeakType());
            speakIndex_sb.append(speakIndex);
            if (i < mChannelItems.length - 1) {
                speakType_sb.append(",");
                speakIndex_sb.append(",");
            }
            // Only panels below the channel count are updated here. Higher panels keep their last
            // item and are hidden by getChannel.
            mFragments[i].setChannelItem(mChannelItems[i]);
            if (Constant.isQiYin) {
                // On QiYin only panel 10 receives the bridge flag.
                if (i == 10) {
                    mFragments[i].setBridge(ifBridge);
                }
            }
        }
        mDataManager.saveStringData("speakType", speakType_sb.toString());
        mDataManager.saveStringData("speakIndex", speakIndex_sb.toString());
        // On QiYin, Reset is disabled and greyed while linked, which matches the early return in
        // its click handler.
        if (Constant.isQiYin && ifLink) {
            mBtnReset.setEnabled(false);
            mBtnReset.setTextColor(getResources().getColor(R.color.hint_color));
        } else {
            mBtnReset.setTextColor(getResources().getColor(R.color.color_text));
            mBtnReset.setEnabled(true);
        }
    }

    /**
     * Counts same-type channel pairs with complementary speaker indexes (1/2, 3/4, 7/8, 9/10,
     * 11/12), leaving out 12 and 13 on QiYin. If at least one pair exists, it offers left-to-right
     * or right-to-left linking; otherwise it shows a toast.
     */
    private void showAlert() {

        int count = 0;
        for (int i = 0; i < mChannelItems.length; i++) {
            if (Constant.isQiYin && (i == 12 || i == 13)) {
                continue;
            }
            int type = mChannelItems[i].getSpeakType();
            int index = mChannelItems[i].getSpeakIndex();
            int dst = i;//目标
            int src = i;//原通道

            // Every ordered pair (i, j) is checked. count is only compared with 0, so its exact
            // value carries no meaning.
            for (int j = 0; j < mChannelItems.length; j++) {
                if (Constant.isQiYin && (j == 12 || j == 13)) {
                    continue;
                }
                if (i == j) {
                    continue;
                }
                int type1 = mChannelItems[j].getSpeakType();
                int index1 = mChannelItems[j].getSpeakIndex();
                if (Constant.isQiYin && (j == 12 || j == 13)) {
                    continue;
                }

                if (type == type1) {
                    if (index == 1) {
                        if (index1 == 2) {
                            src = i;
                            dst = j;
                        }
                    } else if (index == 2) {
                        if (index1 == 1) {
                            src = i;
                            dst = j;
                        }
                    } else if (index == 3) {
                        if (index1 == 4) {
                            src = i;
                            dst = j;
                        }
                    } else if (index == 4) {
                        if (index1 == 3) {
                            src = i;
                            dst = j;
                        }
                    } else if (index == 8) {
                        if (index1 == 7) {
                            src = i;
                            dst = j;
                        }
                    } else if (index == 7) {
                        if (index1 == 8) {
                            src = i;
                            dst = j;
                        }
                    } else if (index == 9) {
                        if (index1 == 10) {
                            src = i;
                            dst = j;
                        }
                    } else if (index == 10) {
                        if (index1 == 9) {
                            src = i;
                            dst = j;
                        }
                    } else if (index == 11) {
                        if (index1 == 12) {
                            src = i;
                            dst = j;
                        }
                    } else if (index == 12) {
                        if (index1 == 11) {
                            src = i;
                            dst = j;
                        }
                    }
                }
                // Once a match has set dst to j, src and dst differ, so count is at least 1.
                if (src != dst) {
                    count++;
                }
            }
        }

        if (count != 0) {
            AlertDialog.Builder builder;//定义对话框对象
            AlertDialog alertDialog;
            TextView tvListViewTitle;
            RecyclerView recyclerview;
            builder = new AlertDialog.Builder(activity);//创建对话框
            View dialog = LayoutInflater.from(activity).inflate(R.layout.dialog_list_view, null);
            tvListViewTitle = dialog.findViewById(R.id.tv_list_view_title);
            recyclerview = dialog.findViewById(R.id.recyclerview);
            builder.setView(dialog);//载入对话框布局
            builder.setTitle("");//不设置标题
            alertDialog = builder.create();

            recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(activity));

            List<InputSource> inputSources = new ArrayList<>();
            inputSources.add(new InputSource(activity.getString(R.string.link_l_to_r), 0));
            inputSources.add(new InputSource(activity.getString(R.string.link_r_to_l), 1));
            // Row 0 is left-to-right and row 1 is right-to-left. The tapped position is passed on
            // to copyL2R.
            ItemAdapter listViewAdapter = new ItemAdapter(R.layout.item_listview, inputSources);
            listViewAdapter.addChildClickViewIds(R.id.btn_item);
            listViewAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                copyL2R(position);
                alertDialog.dismiss();
            });

            recyclerview.setAdapter(listViewAdapter);
            recyclerview.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));

            tvListViewTitle.setText(activity.getString(R.string.link_title));
            alertDialog.show();
            alertDialog.getWindow().setLayout(StringUtil.dip2px(activity, 250), ViewGroup.LayoutParams.WRAP_CONTENT);//根据布局里外框大小调整尺寸
        } else {
            showToast(activity.getString(R.string.no_channel_for_joint));
        }
    }

    /**
     * 左复制到右
     */
    private void copyL2R(int position) {

        // Position 0 sends mode 1 and position 1 sends mode 2, the same modes getLinkState reads.
        // The flags set here are overwritten when getLinkState reads the mode back during the
        // reload.
        new Thread(() -> {
            ifLink = true;
            JNAEffectRespCurv.INSTANCE.ndsp_output_joint_set(position + 1);//0停止  1左复制到右  2右复制到左
            if (position == 0) {
                ifL2R = true;
            } else {
                ifL2R = false;
            }
            // Called from this plain thread, so getChannel queues the reload on the pool and posts
            // the banner change to the UI thread.
            getChannel();
        }).start();
    }


    /**
     * Saves both link flags. On the UI thread it then marks the current src and dst items and the
     * link button, and redraws. It does not recompute src or dst.
     */
    private void copyGain() {
        mDataManager.saveBooleanTempData("ifLink", ifLink);
        mDataManager.saveBooleanTempData("ifL2R", ifL2R);
        activity.runOnUiThread(() -> {
            mChannelItems[channelId_src].setIfSelected(true);
            mChannelItems[channelId_dst].setIfSelected(true);
            mBtnLink.setSelected(ifLink);
            refreshChannel();
        });
    }

    /**
     * Maps a speaker index and type to a string resource id. Indexes 1 to 6 choose a position and
     * the type picks the band; indexes 7 to 12 ignore the type. Index 0 and unknown combinations
     * give ch_router_null. Example: (2, 3) gives ch_router_fr_low and (3, 4) gives ch_router_null.
     */
    private int getChannelName(int speakIndex, int speakType) {
        int channelName;
        switch (speakIndex) {
            case 1:
                switch (speakType) {
                    case 1:
                        channelName = R.string.ch_router_fl_high;
                        break;
                    case 2:
                        channelName = R.string.ch_router_fl_mid;
                        break;
                    case 3:
                        channelName = R.string.ch_router_fl_low;
                        break;
                    case 4:
                        channelName = R.string.ch_router_fl_mid_high;
                        break;
                    case 5:
                        channelName = R.string.ch_router_fl_mid_low;
                        break;
                    case 0:
                        channelName = R.string.ch_router_fl_full;
                        break;
                    default:
                        channelName = R.string.ch_router_null;
                        break;
                }
                break;
            case 2:
                switch (speakType) {
                    case 1:
                        channelName = R.string.ch_router_fr_high;
                        break;
                    case 2:
                        channelName = R.string.ch_router_fr_mid;
                        break;
                    case 3:
                        channelName = R.string.ch_router_fr_low;
                        break;
                    case 4:
                        channelName = R.string.ch_router_fr_mid_high;
                        break;
                    case 5:
                        channelName = R.string.ch_router_fr_mid_low;
                        break;
                    case 0:
                        channelName = R.string.ch_router_fr_full;
                        break;
                    default:
                        channelName = R.string.ch_router_null;
                        break;
                }
                break;
            case 3:
                switch (speakType) {
                    case 1:
                        channelName = R.string.ch_router_rl_high;
                        break;
                    case 2:
                        channelName = R.string.ch_router_rl_mid;
                        break;
                    case 3:
                        channelName = R.string.ch_router_rl_low;
                        break;
                    case 5:
                        channelName = R.string.ch_router_rl_mid_low;
                        break;
                    // Type 6 names a subwoofer side under indexes 3 and 4, and the single sub
                    // under index 6.
                    case 6:
                        channelName = R.string.ch_router_sub_l;
                        break;
                    case 0:
                        channelName = R.string.ch_router_rl_full;
                        break;
                    default:
                        channelName = R.string.ch_router_null;
                        break;
                }
                break;
            case 4:
                switch (speakType) {
                    case 1:
                        channelName = R.string.ch_router_rr_high;
                        break;
                    case 2:
                        channelName = R.string.ch_router_rr_mid;
                        break;
                    case 3:
                        channelName = R.string.ch_router_rr_low;
                        break;
                    case 5:
                        channelName = R.string.ch_router_rr_mid_low;
                        break;
                    case 6:
                        channelName = R.string.ch_router_sub_r;
                        break;
                    case 0:
                        channelName = R.string.ch_router_rr_full;
                        break;
                    default:
                        channelName = R.string.ch_router_null;
                        break;
                }
                break;
            case 5:
                switch (speakType) {
                    case 1:
                        channelName = R.string.ch_router_m_high;
                        break;
                    case 2:
                        channelName = R.string.ch_router_m_mid;
                        break;
                    case 3:
                        channelName = R.string.ch_router_m_low;
                        break;
                    case 4:
                        channelName = R.string.ch_router_m_mid_high;
                        break;
                    case 5:
                        channelName = R.string.ch_router_m_mid_low;
                        break;
                    case 0:
                        channelName = R.string.ch_router_m_full;
                        break;
                    default:
                        channelName = R.string.ch_router_null;
                        break;
                }
                break;
            case 6:
                switch (speakType) {
                    case 1:
                        channelName = R.string.ch_router_rm_high;
                        break;
                    case 2:
                        channelName = R.string.ch_router_rm_mid;
                        break;
                    case 3:
                        channelName = R.string.ch_router_rm_low;
                        break;
                    case 5:
                        channelName = R.string.ch_router_rm_mid_low;
                        break;
                    case 6:
                        channelName = R.string.ch_router_sub;
                        break;
                    case 0:
                        channelName = R.string.ch_router_rm_full;
                        break;
                    default:
                        channelName = R.string.ch_router_null;
                        break;
                }
                break;
            case 7:
                channelName = R.string.ch_router_surround_l;
                break;
            case 8:
                channelName = R.string.ch_router_surround_r;
                break;
            case 9://顶棚左前
                channelName = R.string.ch_router_t_fl;
                break;
            case 10://顶棚右前
                channelName = R.string.ch_router_t_fr;
                break;
            case 11://顶棚左后
                channelName = R.string.ch_router_t_rl;
                break;
            case 12://顶棚右后
                channelName = R.string.ch_router_t_rr;
                break;
            case 0:
            default:
                channelName = R.string.ch_router_null;
                break;
        }
        return channelName;
    }

    /**
     * Container ids for the 24 channel panels. The length of this array sets the panel count and
     * the bound of the reload loop.
     */
    private int[] layoutIds = {R.id.layout_output_ch1, R.id.layout_output_ch2, R.id.layout_output_ch3, R.id.layout_output_ch4, R.id.layout_output_ch5,
            R.id.layout_output_ch6, R.id.layout_output_ch7, R.id.layout_output_ch8, R.id.layout_output_ch9, R.id.layout_output_ch10,
            R.id.layout_output_ch11, R.id.layout_output_ch12, R.id.layout_output_ch13, R.id.layout_output_ch14, R.id.layout_output_ch15,
            R.id.layout_output_ch16, R.id.layout_output_ch17, R.id.layout_output_ch18, R.id.layout_output_ch19, R.id.layout_output_ch20,
            R.id.layout_output_ch21, R.id.layout_output_ch22, R.id.layout_output_ch23, R.id.layout_output_ch24};

    /**
     * Each group id appears twice, so channels 2k and 2k+1 share one group container. For example,
     * indexes 4 and 5 both map to group_3.
     */
    private int[] groupIds = {R.id.layout_output_group_1, R.id.layout_output_group_1, R.id.layout_output_group_2, R.id.layout_output_group_2, R.id.layout_output_group_3, R.id.layout_output_group_3,
            R.id.layout_output_group_4, R.id.layout_output_group_4, R.id.layout_output_group_5, R.id.layout_output_group_5, R.id.layout_output_group_6, R.id.layout_output_group_6,
            R.id.layout_output_group_7, R.id.layout_output_group_7, R.id.layout_output_group_8, R.id.layout_output_group_8, R.id.layout_output_group_9, R.id.layout_output_group_9,
            R.id.layout_output_group_10, R.id.layout_output_group_10, R.id.layout_output_group_11, R.id.layout_output_group_11, R.id.layout_output_group_12, R.id.layout_output_group_12,
    };

    /**
     * Front-left label ids in the order high, mid, low, mid-high, mid-low, full. The rear lists
     * below place mid-low before low and have no mid-high.
     */
    private int[] channelLabelIds_fl = {R.string.ch_router_fl_high, R.string.ch_router_fl_mid, R.string.ch_router_fl_low, R.string.ch_router_fl_mid_high, R.string.ch_router_fl_mid_low, R.string.ch_router_fl_full,};
    private int[] channelLabelIds_fr = {R.string.ch_router_fr_high, R.string.ch_router_fr_mid, R.string.ch_router_fr_low, R.string.ch_router_fr_mid_high, R.string.ch_router_fr_mid_low, R.string.ch_router_fr_full,};
    private int[] channelLabelIds_rl = {R.string.ch_router_rl_high, R.string.ch_router_rl_mid, R.string.ch_router_rl_mid_low, R.string.ch_router_rl_low, R.string.ch_router_rl_full};
    private int[] channelLabelIds_rr = {R.string.ch_router_rr_high, R.string.ch_router_rr_mid, R.string.ch_router_rr_mid_low, R.string.ch_router_rr_low, R.string.ch_router_rr_full};
    private int[] channelLabelIds_fm = {R.string.ch_router_fm_high, R.string.ch_router_fm_low, R.string.ch_router_rm_high, R.string.ch_router_rm_low};
    private int[] channelLabelIds_subwoofer = {R.string.ch_router_sub_l, R.string.ch_router_sub_r, R.string.ch_router_sub,};
    private int[] channelLabelIds_surround = {R.string.ch_router_surround_l, R.string.ch_router_surround_r};
    /**
     * Combined label list: the empty route first, then the section headers front, rear, centre,
     * subwoofer and surround, each followed by the route labels under it.
     */
    private int[] channelLabelIds = {R.string.ch_router_null, R.string.ch_router_front, R.string.ch_router_fl_high, R.string.ch_router_fl_mid, R.string.ch_router_fl_low, R.string.ch_router_fl_mid_high, R.string.ch_router_fl_mid_low, R.string.ch_router_fl_full,
            R.string.ch_router_fr_high, R.string.ch_router_fr_mid, R.string.ch_router_fr_low, R.string.ch_router_fr_mid_high, R.string.ch_router_fr_mid_low, R.string.ch_router_fr_full, R.string.ch_router_rear,
            R.string.ch_router_rl_high, R.string.ch_router_rl_mid, R.string.ch_router_rl_mid_low, R.string.ch_router_rl_low, R.string.ch_router_rl_full,
            R.string.ch_router_rr_high, R.string.ch_router_rr_mid, R.string.ch_router_rr_mid_low, R.string.ch_router_rr_low, R.string.ch_router_rr_full, R.string.ch_router_center,
            R.string.ch_router_fm_high, R.string.ch_router_fm_low, R.string.ch_router_rm_high, R.string.ch_router_rm_low,
            R.string.ch_router_subwoofer, R.string.ch_router_sub_l, R.string.ch_router_sub_r, R.string.ch_router_sub, R.string.ch_router_surround, R.string.ch_router_surround_l, R.string.ch_router_surround_r};


    /**
     * Full-range labels for the four corner positions, followed by the left and right sub labels.
     */
    private int[] channelLabelIds_normal = {R.string.ch_router_fl_full, R.string.ch_router_fr_full, R.string.ch_router_rl_full, R.string.ch_router_rr_full, R.string.ch_router_sub_l, R.string.ch_router_sub_r};

    /**
     * Encryption banner. initializeAdvance and getChannel show it when the stored encryptionState
     * is 1, and tapping it calls MainActivity's encryptAlert.
     */
    @BindView(R.id.ll_encrypt)
    LinearLayout mLlEncrypt;
}
