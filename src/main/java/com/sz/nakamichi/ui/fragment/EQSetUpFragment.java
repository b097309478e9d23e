/*
 * Fragment for editing a multi-band equalizer: it hosts one EQChannelFragment per band, shows one
 * parameter of the selected band, and has buttons that step that parameter or change which
 * parameter is selected. None of these buttons change the model here; each posts a MsgEvent on
 * EventBus with a type code (1001 mode, 1002 bypass, 1003 selected parameter, 1004 new value, 1009
 * reset). The results come back through setBqfItems, setEqType and setEqEnable, which update
 * mBqfItem, eqEnable, eq_type and the buttons. initializeAdvance must run before setBqfItems,
 * which fills the child array, and setBqfItems must set mBqfItem before any step button is used.
 */
package com.sz.nakamichi.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.sz.nakamichi.R;
import com.sz.nakamichi.ui.MainActivity;
import com.sz.ndspadf.Constant;
import com.sz.ndspadf.base.BaseFragment;
import com.sz.ndspadf.bean.BqfItem;
import com.sz.ndspadf.bean.MsgEvent;
import com.sz.ndspadf.uitls.LLog;
import com.sz.ndspadf.uitls.StringUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class EQSetUpFragment extends BaseFragment {

    @BindView(R.id.btn_eq_pass)
    public Button mEqPassBtn;

    @BindView(R.id.btn_peq_mode)
    public Button mPeqModeBtn;

    @BindView(R.id.btn_eq_reset)
    public Button mEqResetBtn;

    @BindView(R.id.btn_peq_add)
    public Button mPeqAddBtn;

    @BindView(R.id.btn_peq_sub)
    public Button mPeqSubBtn;

    @BindView(R.id.btn_peq_up)
    public Button mPeqUpBtn;

    @BindView(R.id.btn_peq_down)
    public Button mPeqDownBtn;

    @BindView(R.id.peq_scrollview)
    public HorizontalScrollView mPeqScrollview;

    @BindView(R.id.tv_peq_params)
    public TextView mPeqParamsTv;

    @BindView(R.id.tv_bypass_cover)
    public Button mTvBypassCover;

    @BindView(R.id.tv_bypass_cover_1)
    public Button mTvBypassCover1;


    /**
     * Band whose isIfSelected() was true in the last setBqfItems call; it is null before the first
     * call. If no band is flagged in a later call, the previous one stays.
     */
    public BqfItem mBqfItem;
    /**
     * Indexed by band ID and sized to mChannelIDs, so it has room for every container even when
     * there are fewer bands.
     */
    private EQChannelFragment[] mEQChannelFragments;

    /**
     * Thirty-one PEQ slot containers, then the low and high filter containers as the last two
     * entries.
     */
    private final int[] mChannelIDs = {R.id.layout_track_peq_1, R.id.layout_track_peq_2,
            R.id.layout_track_peq_3,
            R.id.layout_track_peq_4, R.id.layout_track_peq_5, R.id.layout_track_peq_6,
            R.id.layout_track_peq_7,
            R.id.layout_track_peq_8, R.id.layout_track_peq_9, R.id.layout_track_peq_10,
            R.id.layout_track_peq_11,
            R.id.layout_track_peq_12, R.id.layout_track_peq_13, R.id.layout_track_peq_14,
            R.id.layout_track_peq_15,
            R.id.layout_track_peq_16,
            R.id.layout_track_peq_17, R.id.layout_track_peq_18, R.id.layout_track_peq_19,
            R.id.layout_track_peq_20,
            R.id.layout_track_peq_21, R.id.layout_track_peq_22, R.id.layout_track_peq_23,
            R.id.layout_track_peq_24,
            R.id.layout_track_peq_25, R.id.layout_track_peq_26, R.id.layout_track_peq_27,
            R.id.layout_track_peq_28,
            R.id.layout_track_peq_29, R.id.layout_track_peq_30, R.id.layout_track_peq_31,
            R.id.layout_track_filter_l,
            R.id.layout_track_filter_h};

    /**
     * 0 or 1 as last passed to setEqType; the mode button reads it to request the other type.
     */
    private int eq_type;
    /**
     * Volatile because the UI thread writes it in the touch listeners while the repeat threads
     * read it in their loops.
     */
    private volatile boolean repeating;
    private Thread mThread;
    private Thread mThread1;

    /**
     * Scratch value computed by btn_peq_sub and btn_peq_add before it is posted through
     * changeSelectValue.
     */
    private float mValue;

    @Override
    protected int[] getLayoutResource() {
        return new int[]{R.layout.fragment_eqsetup};
    }

    /**
     * Number of steps since the last reset. Only the gain step size depends on it: up to 20 steps
     * move 0.1 dB, 21 to 100 move 0.3 dB, and more than 100 move 1 dB.
     */
    private long time_press;

    @Override
    protected void initializeAdvance(Bundle savedInstanceState) {
        mEQChannelFragments = new EQChannelFragment[mChannelIDs.length];
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < mChannelIDs.length; i++) {
            // Only the first LINE_NUM - 2 bands get their own PEQ slot. Bands LINE_NUM - 2 and
            // LINE_NUM - 1 always go into the last two containers of mChannelIDs, whatever the
            // band count. The unused PEQ slots before those two are hidden, and the entries of
            // mEQChannelFragments from LINE_NUM on stay null.
            if (i < Constant.LINE_NUM - 2) {
                EQChannelFragment fragment = new EQChannelFragment();
                mEQChannelFragments[i] = fragment;
                fragmentTransaction.add(mChannelIDs[i], fragment);
            } else if (i == Constant.LINE_NUM - 2) {
                EQChannelFragment fragment = new EQChannelFragment();
                mEQChannelFragments[i] = fragment;
                fragmentTransaction.add(mChannelIDs[mChannelIDs.length - 2], fragment);
            } else if (i == Constant.LINE_NUM - 1) {
                EQChannelFragment fragment = new EQChannelFragment();
                mEQChannelFragments[i] = fragment;
                fragmentTransaction.add(mChannelIDs[mChannelIDs.length - 1], fragment);
            } else {
                activity.findViewById(mChannelIDs[i - 2]).setVisibility(View.GONE);
            }
        }
        // commit() schedules the transaction, so the children are attached later on the main
        // thread, not by the time this line returns.
        fragmentTransaction.commit();
        // eq_type is not changed here. The request carries the opposite type, so eq_type 0 sends
        // type 1, and eq_type changes only when setEqType is called back.
        mPeqModeBtn.setOnClickListener(view -> {
            int type;
            if (eq_type == 0) {
                type = 1;
            } else {
                type = 0;
            }
            LLog.e("eq_type", "" + type);
            MsgEvent msgEvent = new MsgEvent();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            msgEvent.setData(jsonObject);
            msgEvent.setType(1001);
            EventBus.getDefault().post(msgEvent);
        });

        // Resetting time_press before a single tap makes it count as step 1, so a tap on gain
        // always moves 0.1 dB.
        mPeqAddBtn.setOnClickListener(view -> {
            time_press = 0;
            btn_peq_add();
        });

        mPeqSubBtn.setOnClickListener(view -> {
            time_press = 0;
            btn_peq_sub();
        });

        // Both long-press threads share repeating. The thread resets time_press so the step
        // size ramps from its smallest value. Every 100 ms it posts a step to the UI thread until
        // ACTION_UP or ACTION_CANCEL clears the flag.
        mPeqSubBtn.setOnLongClickListener(view -> {
            repeating = true;
            // At 100 ms per step, time_press passes 20 after about 2 seconds and 100 after about
            // 10 seconds, which is when the gain step grows to 0.3 and then 1 dB.
            mThread = new Thread(() -> {
                time_press = 0;
                while (repeating) {
                    activity.runOnUiThread(this::btn_peq_sub);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            mThread.start();
            return false;
        });
        mPeqAddBtn.setOnLongClickListener(view -> {
            repeating = true;
            mThread1 = new Thread(() -> {
                time_press = 0;
                while (repeating) {
                    activity.runOnUiThread(this::btn_peq_add);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            mThread1.start();
            return false;
        });

        // ACTION_UP or ACTION_CANCEL stops the repeat. The interrupt only cuts the current sleep
        // short; the loop ends on the cleared flag. Returning false lets the button's own click
        // and long-click handling run.
        mPeqAddBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This listener also clears time_press, so the next press starts again from the
                // smallest gain step.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (mThread1 != null) {
                        mThread1.interrupt();
                    }
                    repeating = false;
                    time_press = 0;
                }
                return false;
            }
        });

        mPeqSubBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    repeating = false;
                    if (mThread != null) {
                        mThread.interrupt();
                    }
                }
                return false;
            }
        });

    }

    /**
     * Shows a yes/no dialog; yes posts event 1009 with no data, and either button only dismisses
     * the dialog. The window is set to 320 dp wide only after show().
     */
    @OnClick(R.id.btn_eq_reset)
    public void btn_eq_reset() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_message, null);
        TextView textView = view.findViewById(R.id.tv_message_title);
        Button yesBtn = view.findViewById(R.id.btn_msg_yes);
        Button noBtn = view.findViewById(R.id.btn_msg_no);
        textView.setText(activity.getString(R.string.eq_reset_title));
        alertDialog.setView(view);
        alertDialog.setTitle("");
        AlertDialog dialog = alertDialog.create();
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MsgEvent msgEvent = new MsgEvent();
                msgEvent.setType(1009);
                EventBus.getDefault().post(msgEvent);
                dialog.dismiss();
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(StringUtil.dip2px(activity, 320), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @OnClick(R.id.btn_peq_up)
    public void btn_peq_up() {
        // IDs LINE_NUM - 2 and LINE_NUM - 1 are the two filter bands, which only show frequency in
        // changUI, so the selected parameter is not cycled for them.
        if (mBqfItem.getID() >= Constant.LINE_NUM - 2) return;
        // cycle freq(1) -> Q(3) -> gain(2) -> freq(1), skipping gain when the filter type has none
        int selected = mBqfItem.getSelectType() == 1 ? 3 : mBqfItem.getSelectType() - 1;
        // If the band type has no gain, 2 becomes 1: from Q (3) the next step goes straight to
        // frequency (1).
        selected = (StringUtil.ifGainEnable(mBqfItem.getType())) || selected != 2 ?
                selected : 1;
        changeSelectType(selected);
    }

    /**
     * Asks for a new selected parameter for the current band, keyed by ID and channel. mBqfItem's
     * select type changes only when new items arrive through setBqfItems.
     */
    private void changeSelectType(int selected) {
        MsgEvent msgEvent = new MsgEvent();
        msgEvent.setType(1003);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("selectType", selected);
        jsonObject.put("ID", mBqfItem.getID());
        jsonObject.put("channelID", mBqfItem.getCh());
        msgEvent.setData(jsonObject);
        EventBus.getDefault().post(msgEvent);
    }

    /**
     * Sends the new value together with the band's current select type, so the receiver knows
     * which parameter it is.
     */
    private void changeSelectValue(float value) {
        MsgEvent msgEvent = new MsgEvent();
        msgEvent.setType(1004);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("selectType", mBqfItem.getSelectType());
        jsonObject.put("ID", mBqfItem.getID());
        jsonObject.put("channelID", mBqfItem.getCh());
        jsonObject.put("value", value);
        msgEvent.setData(jsonObject);
        EventBus.getDefault().post(msgEvent);
    }

    @OnClick(R.id.btn_peq_down)
    public void btn_peq_down(View view) {
        if (mBqfItem.getID() >= Constant.LINE_NUM - 2) return;
        // Reverse of btn_peq_up: 1 goes to 2, 2 to 3, 3 to 1. If the type has no gain, 2 becomes
        // 3, so frequency goes straight to Q.
        int selected = mBqfItem.getSelectType() == 3 ? 1 : mBqfItem.getSelectType() + 1;
        selected = (StringUtil.ifGainEnable(mBqfItem.getType())) || selected != 2 ? selected : 3;
        changeSelectType(selected);
    }


    /**
     * The dialog text and the posted eqEnable both come from the pass button's selected state when
     * the button is tapped; yes posts event 1002 and closes the dialog.
     */
    @OnClick(R.id.btn_eq_pass)
    public void btn_eq_pass(View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        @SuppressLint("InflateParams") View view1 = inflater.inflate(R.layout.dialog_message, null);
        TextView textView = view1.findViewById(R.id.tv_message_title);
        Button yesBtn = view1.findViewById(R.id.btn_msg_yes);
        Button noBtn = view1.findViewById(R.id.btn_msg_no);
        if (mEqPassBtn.isSelected())
            textView.setText(activity.getString(R.string.dialog_sfztsyjh));
        else
            textView.setText(activity.getString(R.string.dialog_sfhfsyjh));
        alertDialog.setView(view1);
        alertDialog.setTitle("");
        AlertDialog dialog = alertDialog.create();
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MsgEvent msgEvent = new MsgEvent();
                msgEvent.setType(1002);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("eqEnable", mEqPassBtn.isSelected());
                msgEvent.setData(jsonObject);
                EventBus.getDefault().post(msgEvent);
                dialog.dismiss();
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(StringUtil.dip2px(activity, 320), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Lowers the selected parameter by one step and posts the result. A branch that hits a limit
     * returns early, so no event is sent.
     */
    public void btn_peq_sub() {
        time_press++;
        switch (mBqfItem.getSelectType()) {
            case 1:
                mValue = mBqfItem.getFreq();
                if (mValue <= 20f) mValue = 20f;
                // Above 100 Hz the step is 1% of the current value, so 1000 Hz goes to 990 Hz; at
                // or below 100 Hz it is 1 Hz, so 50 goes to 49. The floor is 20 Hz.
                if (mValue > 100f) mValue = mValue - mValue / 100f;
                else mValue -= 1f;
                if (mValue < 20f) mValue = 20f;
                // The band at LINE_NUM - 2 is held at or above the value from gethFreq(): with
                // that at 300 and the band at 302, the step gives 299, which is raised back to
                // 300.
                if (mBqfItem.getID() == Constant.LINE_NUM - 2) {
                    float f = ((MainActivity) activity).gethFreq();
                    if (mValue <= f) {
                        mValue = f;
                    }
                }
                break;
            case 2:
                // A disabled band or a bypassed EQ counts as 0 dB, so stepping starts from 0
                // rather than from the stored gain.
                mValue = mBqfItem.getGain();
                int enable = mBqfItem.getEnable();
                if (enable != 1) {
                    mValue = 0.0f;
                }
                if (!eqEnable) {
                    mValue = 0.0f;
                }
                // Types without gain return here, so no event is sent even though time_press was
                // already incremented.
                if (!StringUtil.ifGainEnable(mBqfItem.getType())) return;
                if (mValue <= Constant.MIN_GAIN_VALUE) mValue = Constant.MIN_GAIN_VALUE;
                // step grows the longer the button is held
                if (time_press > 100) mValue -= 1f;
                else if (time_press > 20) mValue -= 0.3f;
                else mValue -= 0.1f;
                if (mValue < Constant.MIN_GAIN_VALUE) mValue = Constant.MIN_GAIN_VALUE;
                // Rounds to tenths; formatting with Locale.ENGLISH keeps '.' as the decimal
                // separator, so parseFloat works in any device locale. Example: 1.0 - 0.3 gives
                // about 0.70000005, which rounds to 7 and becomes 0.7.
                mValue = Math.round(mValue * 10f);

                DecimalFormat decimalFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
                mValue = Float.parseFloat(decimalFormat.format(mValue / 10f));
                break;
            case 3:
                mValue = mBqfItem.getQ();
                // Q moves by index through Constant.list_Q rather than by a fixed amount; at index
                // 0 or below there is no lower entry and nothing is posted.
                int qIndex = Constant.getQIndex(mValue);

                if (qIndex <= 0) return;

                qIndex--;
                if (qIndex < 0) qIndex = 0;
                mValue = Constant.list_Q[qIndex];
                break;
        }
        changeSelectValue(mValue);
    }

    /**
     * Mirror of btn_peq_sub. At the maximum frequency, gain or Q it returns before posting, so
     * holding the button at a limit sends no events.
     */
    public void btn_peq_add() {
        time_press++;
        switch (mBqfItem.getSelectType()) {
            case 1:
                mValue = mBqfItem.getFreq();
                LLog.e("bqf", "" + mValue);
                if (mValue >= Constant.MaxFreq()) {
                    mValue = Constant.MaxFreq();
                    return;
                }
                // Same 1% step as btn_peq_sub above 100 Hz: 2000 Hz goes to 2020 Hz, and 80 Hz
                // goes to 81 Hz.
                if (mValue > 100f) mValue = mValue + mValue / 100f;
                else mValue += 1f;
                if (mValue > Constant.MaxFreq()) mValue = Constant.MaxFreq();
                // The band at LINE_NUM - 1 is held at or below the value from getlFreq(), the
                // upper counterpart of the gethFreq() limit in btn_peq_sub.
                if (mBqfItem.getID() == Constant.LINE_NUM - 1) {
                    float f = ((MainActivity) activity).getlFreq();
                    if (mValue >= f) {
                        mValue = f;
                    }
                }
                LLog.e("bqf", "" + mValue);
                break;
            case 2:
                mValue = mBqfItem.getGain();
                int enable = mBqfItem.getEnable();
                if (enable != 1) {
                    mValue = 0.0f;
                }
                if (!eqEnable) {
                    mValue = 0.0f;
                }
                if (!StringUtil.ifGainEnable(mBqfItem.getType()))
                    return;
                if (mValue >= Constant.MAX_GAIN_VALUE) {
                    mValue = Constant.MAX_GAIN_VALUE;
                    return;
                }
                // step grows the longer the button is held
                if (time_press > 100) mValue += 1f;
                else if (time_press > 20) mValue += 0.3f;
                else mValue += 0.1f;
                if (mValue > Constant.MAX_GAIN_VALUE) mValue = Constant.MAX_GAIN_VALUE;

                // Same tenth rounding as btn_peq_sub: 2.9 + 0.3 gives about 3.2, which rounds to
                // 32 and becomes 3.2.
                mValue = Math.round(mValue * 10f);

                DecimalFormat decimalFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
                mValue = Float.parseFloat(decimalFormat.format(mValue / 10f));
                break;
            case 3:
                mValue = mBqfItem.getQ();
                int qIndex = Constant.getQIndex(mValue);
                if (qIndex >= Constant.list_Q.length - 1) {
                    qIndex = Constant.list_Q.length;
                    return;
                }
                qIndex++;
                if (qIndex > Constant.list_Q.length - 1) qIndex = Constant.list_Q.length - 1;
                mValue = Constant.list_Q[qIndex];
                break;
        }
        changeSelectValue(mValue);
    }

    /**
     * Global EQ on/off state, written by both setBqfItems and setEqEnable. While it is false, gain
     * is shown as 0 dB and gain steps start from 0.
     */
    private boolean eqEnable;

    /**
     * Takes the full band array in band ID order, with the two filter bands last. Every item is
     * passed to the child at the same index, so bqfItems must be no longer than the number of
     * children created.
     */
    public void setBqfItems(BqfItem[] bqfItems, boolean eqEnable) {
        this.eqEnable = eqEnable;
        // true while every enabled band (excluding the two filters) is flat
        boolean allFlat = true;
        for (int i = 0; i < bqfItems.length; i++) {
            BqfItem item = bqfItems[i];
            // The last two items are filters and are left out of the flatness test. An enabled
            // band counts as not flat if it has a non-zero gain or a type without gain.
            if (i < bqfItems.length - 2) {
                if (item.getEnable() == 1) {
                    if (item.getGain() != 0)
                        allFlat = false;
                    if (!StringUtil.ifGainEnable(item.getType())) {
                        allFlat = false;
                    }
                }
            }
            if (item.isIfSelected()) mBqfItem = item;
            mEQChannelFragments[i].setBqf(item, eqEnable);
        }
        // The three branches reduce to selected = eqEnable && !allFlat, the same test that picks
        // the Bypass text below.
        if (eqEnable && allFlat)
            mEqPassBtn.setSelected(false);
        else if (!eqEnable)
            mEqPassBtn.setSelected(false);
        else mEqPassBtn.setSelected(true);


        // Example: EQ on and every enabled band at 0 dB with gain-capable types gives allFlat
        // true, so the button is unselected and shows Restore_EQ.
        mEqPassBtn.setText(eqEnable && !allFlat ? activity.getString(R.string.Bypass_EQ) : activity.getString(R.string.Restore_EQ));

        changUI();
    }

    /**
     * Formats the chosen parameter of mBqfItem into the parameter label. Filter bands always show
     * frequency; other bands show the parameter given by their select type.
     */
    private void changUI() {
        String text = "";
        if (mBqfItem.getID() >= Constant.LINE_NUM - 2) {
            float freq = mBqfItem.getFreq();
            // 12500 Hz shows as 12.5kHz, 1500 as 1.50kHz, and 250 as 250Hz. These formats use the
            // default locale, so the decimal separator follows the device.
            if (freq > 10000)
                text = new DecimalFormat("0.0").format(freq / 1000) + "kHz";
            else if (freq > 1000)
                text = new DecimalFormat("0.00").format(freq / 1000) + "kHz";
            else
                text = new DecimalFormat("0").format(freq) + "Hz";
        } else {
            switch (mBqfItem.getSelectType()) {
                case 1:
                    float freq = mBqfItem.getFreq();
                    if (freq > 10000)
                        text = new DecimalFormat("0.0").format(freq / 1000) + "kHz";
                    else if (freq > 1000)
                        text = new DecimalFormat("0.00").format(freq / 1000) + "kHz";
                    else
                        text = new DecimalFormat("0").format(freq) + "Hz";
                    break;
                case 2:
                    float gain = mBqfItem.getGain();
                    int enable = mBqfItem.getEnable();
                    // Same zeroing as the step methods, so a disabled band or a bypassed EQ shows
                    // 0.0dB whatever gain is stored.
                    float value = gain;
                    if (enable != 1) {
                        value = 0.0f;
                    }
                    if (!eqEnable) {
                        value = 0.0f;
                    }
                    text = new DecimalFormat("0.0").format(value) + "dB";
                    break;
                case 3:
                    float q = mBqfItem.getQ();
                    text = new DecimalFormat("0.000").format(q);
                    break;
            }
        }
        mPeqParamsTv.setText(text);
    }

    /**
     * Type 0 selects the button and shows the PEQ label. Type 1 shows the GEQ label and hides the
     * up/down buttons, so the selected parameter cannot be changed in that mode.
     */
    public void setEqType(int type) {
        eq_type = type;
        mPeqModeBtn.setSelected(type == 0);
        mPeqModeBtn.setText(activity.getString(type == 0 ? R.string.eq_peq : R.string.eq_geq));
        mPeqDownBtn.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        mPeqUpBtn.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Only 1 means on. The pass button is marked selected while bypassed, and both cover views are
     * shown; the next setBqfItems call sets the button's selected state again from the bands.
     */
    public void setEqEnable(int enable) {
        eqEnable = enable == 1;

        mEqPassBtn.setSelected(!eqEnable);
        mTvBypassCover1.setVisibility(eqEnable ? View.GONE : View.VISIBLE);
        mTvBypassCover.setVisibility(eqEnable ? View.GONE : View.VISIBLE);
    }
}
