/*
 * Shows one output channel's label, gain and delay in a tile, and lets the user edit the delay in
 * a dialog. setChannelItem fills the tile from a ChannelItem. Tapping the tile marks the item
 * selected, posts it through changeGeneral and opens the dialog built by selectValue. In the
 * dialog the delay is an integer count of step units; every change from the buttons, the
 * long-press thread or a seek bar drag converts the count back to a delay, refreshes three text
 * views, writes the delay into the item and posts the item again.
 */
package com.sz.nakamichi.ui.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.sz.nakamichi.HandlerUtil;
import com.sz.nakamichi.R;
import com.sz.ndspadf.Constant;
import com.sz.ndspadf.base.BaseFragment;
import com.sz.ndspadf.bean.ChannelItem;
import com.sz.ndspadf.bean.MsgEvent;
import com.sz.ndspadf.uitls.StringUtil;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

public class GeneralChannelFragment extends BaseFragment {

    @BindView(R.id.layout_general_ch)
    public LinearLayout mLayoutGeneralCh;
    @BindView(R.id.tv_router)
    public TextView mRouterTv;
    @BindView(R.id.tv_gain)
    public TextView mGainTv;
    @BindView(R.id.tv_delay_ms)
    public TextView mDelayMsTv;
    @BindView(R.id.tv_delay_mm)
    public TextView mDelayMmTv;
    @BindView(R.id.tv_delay_inch)
    public TextView mDelayInchTv;
    @BindView(R.id.tv_general_ch_label)
    public TextView mGeneralChLabelTv;

    /**
     * Set by setChannelItem; the click handler and the dialog dereference it, so setChannelItem
     * must have run before the tile is tapped.
     */
    ChannelItem mChannelItem;
    /**
     * One thread field serves both buttons; each long press replaces the reference with its own
     * repeat thread.
     */
    private Thread mThread1;
    /**
     * Volatile because the repeat thread reads it while the UI thread clears it.
     */
    private volatile boolean onClick;
    /**
     * Delay step in thousandths of the stored delay time; the initial value applies only until
     * initializeAdvance replaces it with the stored "delay_step".
     */
    private float step = 20.833334F;

    @Override
    protected int[] getLayoutResource() {
        return new int[]{R.layout.fragment_general_ch};
    }


    @Override
    protected void initializeAdvance(Bundle savedInstanceState) {
        // The dialog divides by step, so this read has to happen before selectValue runs.
        step = mDataManager.readFloatData("delay_step");
    }

    public void setChannelItem(ChannelItem channelItem) {
        // This writes to the bound views, so the fragment's views must be bound before this is
        // called.
        mGeneralChLabelTv.setText(HandlerUtil.handlerOutputChannelName(channelItem.getChannelId()));
        mChannelItem = channelItem;
        int gain = channelItem.getGain();
        mGainTv.setText(gain + "");

        int delayType = channelItem.getDelayType();
        float delayTime = channelItem.getDelayTime();
        // When encryptionState is 1, the tile shows a zero delay whatever the item holds.
        if(mDataManager.readIntData("encryptionState")==1){
            delayTime = 0.000f;
        }
        // delayType picks the unit, and the text always goes into mDelayMsTv: 1 shows the delay
        // with three decimals, 2 shows it times 34.6 as centimetres (2.5 becomes 86.50CM), and 3
        // shows inches. Any other type leaves the text unchanged.
        if (delayType == 1) {
            DecimalFormat df = new DecimalFormat("0.000");
            mDelayMsTv.setText(df.format(delayTime) + "MS");
        } else if (delayType == 2) {
            DecimalFormat df = new DecimalFormat("0.00");
            mDelayMsTv.setText(df.format(delayTime * 34.6f) + "CM");
        } else if (delayType == 3) {
            // At the maximum delay the inch text is replaced by 273 for a 20000 limit or by 341
            // for a 25000 limit; otherwise the delay is multiplied by 34.6 and then by 0.39370078,
            // so 1.0 becomes 13.62INCH.
            if (Constant.MAX_DELAY_MS_VALUE == (delayTime * 1000)) {
                if (Constant.MAX_DELAY_MS_VALUE == 20000) {
                    delayTime = 273;
                }
                if (Constant.MAX_DELAY_MS_VALUE == 25000) {
                    delayTime = 341;
                }
            } else {
                delayTime = delayTime * 34.6f * 0.39370078f;
            }
            DecimalFormat df = new DecimalFormat("0.00");
            mDelayMsTv.setText(df.format(delayTime) + "INCH");
        }
        boolean isSelected = channelItem.isIfSelected();
        // The tile's selected state mirrors the item's flag.
        mLayoutGeneralCh.setSelected(isSelected);
    }

    @OnClick({R.id.layout_general_ch})
    public void onBindClick(View view) {
        switch (view.getId()) {
            case R.id.layout_general_ch:
                // The item is marked selected before changeGeneral posts it, so receivers see the
                // selected state; the tile's own selected look changes only through
                // setChannelItem.
                mChannelItem.setIfSelected(true);
                changeGeneral();
                selectValue();
                break;
        }
    }


    private void selectValue() {
        // A one-element array so the lambdas and the repeat thread can all change the same count.
        int[] progress = new int[1];
        float delayTime = mChannelItem.getDelayTime();
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, R.layout.dialog_general_setting, null);
        TextView tv_title_ch = view.findViewById(R.id.tv_title_ch);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_delay_ms = view.findViewById(R.id.tv_delay_ms);
        TextView tv_delay_mm = view.findViewById(R.id.tv_delay_mm);
        TextView tv_delay_inch = view.findViewById(R.id.tv_delay_inch);
        Button btn_add = view.findViewById(R.id.btn_add);
        Button btn_sub = view.findViewById(R.id.btn_sub);
        SeekBar seekbar_dialog = view.findViewById(R.id.seekbar_dialog);
        String[] chTimeStr = formatDelayTimeWithUnit(delayTime);
        tv_delay_ms.setText(chTimeStr[0]);
        tv_delay_mm.setText(chTimeStr[1]);
        tv_delay_inch.setText(chTimeStr[2]);
        // The count is round(1000 * delay / step): with step 20.833334, a delay of 1.0 gives 48,
        // and a limit of 20000 gives maxP = 960.
        progress[0] = Math.round(1000 * delayTime / step);
        int maxP = Math.round(Constant.MAX_DELAY_MS_VALUE / step);
        seekbar_dialog.setMax(maxP);
        seekbar_dialog.setProgress(progress[0]);

        Log.e("sub progress:", Math.round(Constant.MAX_DELAY_MS_VALUE / step) + " : " + progress[0]);
        // One tap adds a step, clamped at maxP: 48 becomes 49, and 49 * 20.833334 / 1000 is about
        // 1.0208, shown as 1.021MS.
        btn_add.setOnClickListener(v -> {
            progress[0] += 1;
            if (progress[0] >= maxP) {
                progress[0] = maxP;
            }
            float chDelay = progress[0] * step / 1000;
            String[] strTime = formatDelayTimeWithUnit(chDelay);
            tv_delay_ms.setText(strTime[0]);
            tv_delay_mm.setText(strTime[1]);
            tv_delay_inch.setText(strTime[2]);
            seekbar_dialog.setProgress(progress[0]);
            Log.e("add progress:", progress[0] + " : " + chDelay);
            mChannelItem.setDelayTime(chDelay);
            changeGeneral();
        });
        // Releasing a button, or a cancelled gesture, stops the repeat thread of a long press
        btn_add.setOnTouchListener((View v, MotionEvent event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (mThread1 != null) {
                    mThread1.interrupt();
                }
                onClick = false;
            }
            // Returning false leaves the event to the button, so its long-click and click
            // listeners still fire.
            return false;
        });
        btn_sub.setOnTouchListener((View v, MotionEvent event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (mThread1 != null) {
                    mThread1.interrupt();
                }
                onClick = false;
            }
            return false;
        });

        // While the button is held, a background thread adds one step every 100 ms until ACTION_UP,
        // ACTION_CANCEL or closing the dialog clears onClick. Because this returns false, the click
        // listener also runs on release and adds one more step.
        btn_add.setOnLongClickListener(v -> {
            onClick = true;
            // The loop reads onClick once per pass. Clearing it stops the thread after the current
            // sleep; interrupt cuts the sleep short, and the caught exception sends the loop back
            // to its check.
            mThread1 = new Thread(() -> {
                while (onClick) {
                    progress[0] += 1;
                    if (progress[0] >= maxP) {
                        progress[0] = maxP;
                    }
                    float chDelay = progress[0] * step / 1000;
                    String[] strTime = formatDelayTimeWithUnit(chDelay);
                    // The views and the item are updated on the UI thread, because Android views
                    // may only be touched there.
                    activity.runOnUiThread(() -> {
                        tv_delay_ms.setText(strTime[0]);
                        tv_delay_mm.setText(strTime[1]);
                        tv_delay_inch.setText(strTime[2]);
                        seekbar_dialog.setProgress(progress[0]);
                        Log.e("add progress:", progress[0] + " : " + chDelay);
                        mChannelItem.setDelayTime(chDelay);
                        changeGeneral();
                    });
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
        btn_sub.setOnLongClickListener(v -> {
            onClick = true;
            // Mirrors the add thread, but counts down and clamps at 0.
            mThread1 = new Thread(() -> {
                while (onClick) {
                    progress[0] -= 1;
                    if (progress[0] <= 0) {
                        progress[0] = 0;
                    }
                    float chDelay = progress[0] * step / 1000;
                    String[] strTime = formatDelayTimeWithUnit(chDelay);
                    activity.runOnUiThread(() -> {
                        tv_delay_ms.setText(strTime[0]);
                        tv_delay_mm.setText(strTime[1]);
                        tv_delay_inch.setText(strTime[2]);
                        seekbar_dialog.setProgress(progress[0]);
                        Log.e("add progress:", progress[0] + " : " + chDelay);
                        mChannelItem.setDelayTime(chDelay);
                        changeGeneral();
                    });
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

        // Mirrors the add click, but clamps at 0, where the delay is shown as 0.000MS.
        btn_sub.setOnClickListener(v -> {
            progress[0] -= 1;
            if (progress[0] <= 0) {
                progress[0] = 0;
            }
            float chDelay = progress[0] * step / 1000;
            String[] strTime = formatDelayTimeWithUnit(chDelay);
            tv_delay_ms.setText(strTime[0]);
            tv_delay_mm.setText(strTime[1]);
            tv_delay_inch.setText(strTime[2]);
            mChannelItem.setDelayTime(chDelay);
            seekbar_dialog.setProgress(progress[0]);
            Log.e("sub progress:", progress[0] + " : " + chDelay);
            changeGeneral();
        });

        seekbar_dialog.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // True only while the user drags the bar. The buttons also call setProgress, which
            // fires onProgressChanged, but those calls must not repeat the update.
            boolean ifTouch;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressNow, boolean fromUser) {
                if (ifTouch) {
                    // During a drag the bar position becomes the count directly.
                    progress[0] = progressNow;
                    float chDelay = progress[0] * step / 1000;
                    String[] strTime = formatDelayTimeWithUnit(chDelay);
                    tv_delay_ms.setText(strTime[0]);
                    tv_delay_mm.setText(strTime[1]);
                    tv_delay_inch.setText(strTime[2]);
                    mChannelItem.setDelayTime(chDelay);
                    changeGeneral();
                }


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ifTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ifTouch = false;
            }
        });

        tv_title.setText(activity.getString(R.string.page_delay));
        mAlertDialog.setView(view);
        AlertDialog dialog = mAlertDialog.create();
        // Closing the dialog clears onClick, so a repeat thread still running stops too.
        dialog.setOnDismissListener(d -> onClick = false);
        dialog.show();

        // The window size is set after show, with a fixed width of 320 dp and a height that wraps
        // the content.
        dialog.getWindow().setLayout(StringUtil.dip2px(activity, 320), WindowManager.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Wraps the whole item under the key "data" and posts it on the default EventBus as event type
     * 1006. Each step of a long press therefore posts once.
     */
    private void changeGeneral(){
        MsgEvent event = new MsgEvent();
        event.setType(1006);
        JSONObject data = new JSONObject();
        data.put("data", mChannelItem);
        event.setData(data);
        EventBus.getDefault().post(event);
    }


    /**
     * 延时时间格式化
     */
    public String[] formatDelayTimeWithUnit(float delayTime) {
        // Returns the strings for ms, cm and inch in that order. For 1.0 the result is 1.000MS,
        // 34.60CM and 13.62INCH.
        DecimalFormat df = new DecimalFormat("0.000");
        String timeMS = df.format(delayTime) + "MS";
        delayTime = delayTime * 34.6f;
        DecimalFormat df2 = new DecimalFormat("0.00");
        String timeCM = df2.format(delayTime) + "CM";
        // delayTime now holds centimetres, so both sides carry the 34.6 factor, and the test means
        // delay * 1000 equals the limit. At the limit the fixed inch values from setChannelItem
        // apply.
        if ((delayTime * 1000) == Constant.MAX_DELAY_MS_VALUE * 34.6f) {
            if (Constant.MAX_DELAY_MS_VALUE == 20000) {
                delayTime = 273;
            }
            if (Constant.MAX_DELAY_MS_VALUE == 25000) {
                delayTime = 341;
            }
        } else {
            delayTime = delayTime * 0.39370078f;//厘米转化为英寸
        }
        DecimalFormat df3 = new DecimalFormat("0.00");
        String timeInch = df3.format(delayTime) + "INCH";
        String[] strTime = {timeMS, timeCM, timeInch};
        return strTime;
    }

}
