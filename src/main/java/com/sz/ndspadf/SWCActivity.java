/*
 * Lets the user teach the device which physical control maps to each of up to ten key functions,
 * through native calls on the JNAEffectRespCurv.INSTANCE interface. On start it registers for
 * EventBus events, wires every button to onClick, and calls getAll. getAll reads the current mode
 * and every key's state on a pool thread, then repaints the buttons on the main thread through
 * refreshUI. Tapping a key calls learnKey, which opens a blocking dialog, starts a local 15-second
 * timer and asks the native side to begin learning. The outcome comes back later as an
 * NDSP_REPORT_SWC event in refreshData, which updates that key, reports a failure, or offers to
 * resolve a conflict. Leaving the screen checks configIfSave, which refreshUI keeps current, and
 * may offer to save (flag 3) or discard (flag 4) through ndsp_swc_set before finish.
 */
package com.sz.ndspadf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sz.ndspadf.base.BaseActivity;
import com.sz.ndspadf.bean.MsgEvent;
import com.sz.ndspadf.effect.JNAEffectRespCurv;
import com.sz.ndspadf.effect.tSWC;
import com.sz.ndspadf.effect.tSwcElem;
import com.sz.ndspadf.effect.tSwcFuncResult;
import com.sz.ndspadf.uitls.LLog;
import com.sz.ndspadf.uitls.StringUtil;
import com.sz.ndspadf.uitls.ThreadPoolUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SWCActivity extends BaseActivity implements View.OnClickListener {

    public Button mBtnBack;

    /**
     * Each key button stands for one function index, used by onClick, refreshUI and the native
     * calls: play_pause 0, previous 1, next 2, volume_add 3, volume_sub 4, mute 5, change 6,
     * call_hang_up 7, call_answer 8, power_on 9.
     */
    private ImageButton btn_play_pause;
    private ImageButton btn_previous;
    private ImageButton btn_next;
    private ImageButton btn_mute;

    private ImageButton btn_volume_add;
    private ImageButton btn_volume_sub;
    private ImageButton btn_change;

    private ImageButton btn_call_hang_up;
    private ImageButton btn_call_answer;
    private ImageButton btn_power_on;

    private ImageButton btn_save, btn_delete;
    public TextView mTvSwcMode;

    private LinearLayout ll_progress, ll_tip;
    private TextView tv_tips;


    /**
     * Holds the "mode_name" intent extra, or "ND481" when that extra is null or empty.
     */
    private String modeName;

    public TextView mTvTitle;
    public TextView mTvModel;
    /**
     * Mode read from and written to the native side. In mode 0 the key, save and delete buttons
     * are usable. In mode 1 refreshMode dims and disables them, and checkConfig never asks to
     * save.
     */
    private int swcMode;

    private ThreadPoolUtils mThreadPoolUtils;

    /**
     * Dialog shown by learnKey, the one that dismissDialog closes. showConflict, showAlert,
     * deleteAlert and saveAlert declare a local with the same name, so dismissDialog never reaches
     * their dialogs.
     */
    private AlertDialog alertDialog;
    /**
     * Most recent dialog from showTips. startTipTimer and refreshMode close it.
     */
    private AlertDialog alertDialogTip;

    // 各个按键设置情况 用于判断是否需要保存
    private boolean[] configIfSave;

    /**
     * Main-looper handler, used only to delay getCurrentFuncState by 500 ms after a successful
     * learn report.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * timer closes the learn dialog once the learn timeout runs out. tipTimer closes the tip
     * dialog after 2 seconds. Each gets replaced by a new Timer on every start.
     */
    private Timer timer, tipTimer;
    /**
     * Learn timeout in seconds. It is sent to the native side and also used for the local timer,
     * so the learn dialog closes 15 × 1000 = 15000 ms after learnKey runs unless a report stops
     * the timer first.
     */
    private int defaultLearnTime = 15;
    /**
     * Function index of the key being learned. refreshData compares it with the reported cur_func,
     * and the learn dialog's cancel button reads it.
     */
    private int currentFunc;

    @Override
    protected void initBaseView(Bundle savedInstanceState) {
        // Paired with unregister in onDestroy. Without registering, refreshData never receives
        // learning results.
        EventBus.getDefault().register(this);

        // Every native call in this screen runs as a task on this pool, never on the main thread.
        // Results return to the UI through runOnUiThread.
        mThreadPoolUtils = new ThreadPoolUtils(ThreadPoolUtils.Type.CachedThread, 20);
        // One flag per function index 0–9, written by refreshUI. An element whose func lies
        // outside 0–9 would throw ArrayIndexOutOfBoundsException there.
        configIfSave = new boolean[10];

        String mode_name = getIntent().getStringExtra("mode_name");
        if (!TextUtils.isEmpty(mode_name)) {
            modeName = mode_name;
        } else {
            modeName = "ND481";
        }

        mBtnBack = findViewById(R.id.btn_back);

        mTvTitle = findViewById(R.id.tv_title);
        mTvModel = findViewById(R.id.tv_model);

        btn_play_pause = findViewById(R.id.btn_play_pause);
        btn_previous = findViewById(R.id.btn_previous);
        btn_next = findViewById(R.id.btn_next);
        btn_mute = findViewById(R.id.btn_mute);

        btn_volume_add = findViewById(R.id.btn_volume_add);
        btn_volume_sub = findViewById(R.id.btn_volume_sub);
        btn_change = findViewById(R.id.btn_change);

        btn_call_hang_up = findViewById(R.id.btn_call_hang_up);
        btn_call_answer = findViewById(R.id.btn_call_answer);
        btn_power_on = findViewById(R.id.btn_power_on);
        mTvSwcMode = findViewById(R.id.tv_swc_mode);
        btn_save = findViewById(R.id.btn_save);
        btn_delete = findViewById(R.id.btn_delete);

        btn_save.setOnClickListener(this);
        btn_delete.setOnClickListener(this);

        btn_call_hang_up.setOnClickListener(this);
        btn_call_answer.setOnClickListener(this);
        btn_power_on.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        btn_change.setOnClickListener(this);
        btn_volume_sub.setOnClickListener(this);
        btn_volume_add.setOnClickListener(this);
        btn_mute.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_previous.setOnClickListener(this);
        btn_play_pause.setOnClickListener(this);
        mTvSwcMode.setOnClickListener(this);

        // For these build flags the call and power buttons (functions 7–9) become INVISIBLE, so
        // they keep their layout space but cannot be seen or tapped.
        if (Constant.isFDSD || Constant.isFHB || Constant.isZP_3548 || Constant.isQiYin) {
            btn_call_hang_up.setVisibility(View.INVISIBLE);
            btn_power_on.setVisibility(View.INVISIBLE);
            btn_call_answer.setVisibility(View.INVISIBLE);
        } else {
            btn_call_hang_up.setVisibility(View.VISIBLE);
            btn_power_on.setVisibility(View.VISIBLE);
            btn_call_answer.setVisibility(View.VISIBLE);
        }

        // Hiding the mode label for these flags also removes the only way to reach setMode.
        if (Constant.isZP_3548||Constant.isQiYin) {
            mTvSwcMode.setVisibility(View.INVISIBLE);
        } else {
            mTvSwcMode.setVisibility(View.VISIBLE);
        }

        // Loads the mode and all key states asynchronously, so the buttons show their default
        // drawables until the results arrive.
        getAll();
    }

    /**
     * Toggles the mode. newMode is computed from swcMode before the task runs, so 0 becomes 1 and
     * any non-zero value becomes 0. swcMode changes only after the native call returns 0. On
     * success refreshMode repaints the buttons and also closes the tip that onClick opened. On
     * failure a toast shows the message that handlerJNA maps from the return code.
     */
    private void setMode() {

        int newMode = swcMode == 0 ? 1 : 0;
        mThreadPoolUtils.execute(() -> {

            int i = JNAEffectRespCurv.INSTANCE.ndsp_swc_set_mode(newMode);
            // handlerJNA turns the native return code into a string resource id, which the toast
            // then resolves with getString.
            int msg = StringUtil.handlerJNA("ndsp_swc_set_mode", i);

            if (i == 0) {
                swcMode = newMode;
                refreshMode();
            } else {
                runOnUiThread(() -> showToast(activity.getString(msg)));
            }
        });
    }

    /**
     * Runs four steps on one pool thread in a fixed order: read the mode, call ndsp_swc_set(4),
     * read all key elements, then post a repaint of every key to the main thread. swcMode is taken
     * from the buffer even when ndsp_swc_get_mode fails. The mode UI is refreshed only when the
     * call returns 0.
     */
    private void getAll() {

        mThreadPoolUtils.execute(() -> {

            // Native buffer one int wide; ndsp_swc_get_mode writes the mode into it at offset 0.
            Pointer pointer = new Memory(Native.getNativeSize(Integer.class));
            int i = JNAEffectRespCurv.INSTANCE.ndsp_swc_get_mode(pointer);
            swcMode = pointer.getInt(0);
            StringUtil.handlerJNA("ndsp_swc_get_mode", i);

            if (i == 0) {
                refreshMode();
            }

            // Sends flag 4, the value documented on ndsp_swc_set as discarding unsaved data,
            // before the keys are read. Its return value is ignored.
            JNAEffectRespCurv.INSTANCE.ndsp_swc_set(4);

            tSWC.ByReference swc = new tSWC.ByReference();
            int i1 = JNAEffectRespCurv.INSTANCE.ndsp_swc_get_all(swc);
            int msg1 = StringUtil.handlerJNA("ndsp_swc_get_all", i1);

            if (i1 == 0) {

                runOnUiThread(() -> {
                    // For ZP_3548 only the first seven elements (functions 0–6) are painted,
                    // matching the hidden buttons for functions 7–9. Other builds paint every
                    // element the struct holds.
                    if (Constant.isZP_3548) {
                        for (int j = 0; j < 7; j++) {
                            tSwcElem elem = swc.elem[j];
                            refreshUI(elem);
                        }
                    } else {
                        for (int j = 0; j < swc.elem.length; j++) {
                            tSwcElem elem = swc.elem[j];
                            refreshUI(elem);
                        }
                    }
                });
            } else {
                runOnUiThread(() -> showToast(activity.getString(msg1)));
            }
            // Logs the whole struct as JSON whether or not the read succeeded.
            LLog.e("swc", JSONObject.toJSONString(swc));
        });
    }

    /**
     * Callers may run on a pool thread, so every view change is posted to the main thread. Mode 1
     * sets alpha 0.5 and disables the key, save and delete buttons. Any other value sets alpha 1
     * and enables them only when swcMode is 0. The mode label itself is never disabled, so the
     * user can always switch back.
     */
    private void refreshMode() {

        runOnUiThread(() -> {

            dismissTipDialog();

            mTvSwcMode.setText(swcMode == 0 ? "SWC" : "SWI");

            btn_call_hang_up.setAlpha(swcMode == 1 ? 0.5f : 1f);
            btn_call_answer.setAlpha(swcMode == 1 ? 0.5f : 1f);
            btn_power_on.setAlpha(swcMode == 1 ? 0.5f : 1f);
            btn_change.setAlpha(swcMode == 1 ? 0.5f : 1f);
            btn_volume_sub.setAlpha(swcMode == 1 ? 0.5f : 1f);
            btn_volume_add.setAlpha(swcMode == 1 ? 0.5f : 1f);

            btn_mute.setAlpha(swcMode == 1 ? 0.5f : 1f);
            btn_next.setAlpha(swcMode == 1 ? 0.5f : 1f);
            btn_previous.setAlpha(swcMode == 1 ? 0.5f : 1f);
            btn_play_pause.setAlpha(swcMode == 1 ? 0.5f : 1f);

            btn_save.setAlpha(swcMode == 1 ? 0.5f : 1f);
            btn_delete.setAlpha(swcMode == 1 ? 0.5f : 1f);

            btn_call_hang_up.setEnabled(swcMode == 0);
            btn_call_answer.setEnabled(swcMode == 0);
            btn_power_on.setEnabled(swcMode == 0);
            btn_change.setEnabled(swcMode == 0);
            btn_volume_sub.setEnabled(swcMode == 0);
            btn_volume_add.setEnabled(swcMode == 0);

            btn_mute.setEnabled(swcMode == 0);
            btn_next.setEnabled(swcMode == 0);
            btn_previous.setEnabled(swcMode == 0);
            btn_play_pause.setEnabled(swcMode == 0);

            btn_save.setEnabled(swcMode == 0);
            btn_delete.setEnabled(swcMode == 0);
        });
    }

    /**
     * Must run on the main thread because it changes views. Status 3 marks the key in configIfSave
     * as needing a save, and any other status clears that mark. Statuses 1 and 3 show the learned
     * drawable: the "_l" variant when key_presstype is 1, otherwise "_s". Any other status shows
     * the plain drawable. Example: func 2, status 3, ptype 1 sets configIfSave[2] to true and
     * gives btn_next the next_l background. A func above 9 fails at the array write before the
     * switch is reached.
     */
    private void refreshUI(tSwcElem elem) {

        int status = elem.func_status;
        int ptype = elem.key_presstype;

        if (status == 3) {
            configIfSave[elem.func] = true;
        } else {
            configIfSave[elem.func] = false;
        }

        switch (elem.func) {

            case 0:

                if (status == 1 || status == 3) {
                    if (ptype == 1) {
                        btn_play_pause.setBackgroundResource(R.drawable.play_pause_l);
                    } else {
                        btn_play_pause.setBackgroundResource(R.drawable.play_pause_s);
                    }
                } else {
                    btn_play_pause.setBackgroundResource(R.drawable.play_pause);
                }
                break;

            case 1:

                if (status == 1 || status == 3) {

                    if (ptype == 1) {
                        btn_previous.setBackgroundResource(R.drawable.previous_l);
                    } else {
                        btn_previous.setBackgroundResource(R.drawable.previous_s);
                    }
                } else {
                    btn_previous.setBackgroundResource(R.drawable.previous);
                }
                break;

            case 2:

                if (status == 1 || status == 3) {

                    if (ptype == 1) {
                        btn_next.setBackgroundResource(R.drawable.next_l);
                    } else {
                        btn_next.setBackgroundResource(R.drawable.next_s);
                    }
                } else {
                    btn_next.setBackgroundResource(R.drawable.next);
                }
                break;

            case 3:
                if (status == 1 || status == 3) {

                    if (ptype == 1) {
                        btn_volume_add.setBackgroundResource(R.drawable.volume_add_l);
                    } else {
                        btn_volume_add.setBackgroundResource(R.drawable.volume_add_s);
                    }
                } else {
                    btn_volume_add.setBackgroundResource(R.drawable.volume_add);
                }
                break;

            case 4:

                if (status == 1 || status == 3) {

                    if (ptype == 1) {
                        btn_volume_sub.setBackgroundResource(R.drawable.volume_sub_l);
                    } else {
                        btn_volume_sub.setBackgroundResource(R.drawable.volume_sub_s);
                    }
                } else {
                    btn_volume_sub.setBackgroundResource(R.drawable.volume_sub);
                }
                break;
            case 5:

                if (status == 1 || status == 3) {

                    if (ptype == 1) {
                        btn_mute.setBackgroundResource(R.drawable.mute_l);
                    } else {
                        btn_mute.setBackgroundResource(R.drawable.mute_s);
                    }
                } else {
                    btn_mute.setBackgroundResource(R.drawable.mute);
                }
                break;

            case 6:
                if (status == 1 || status == 3) {

                    if (ptype == 1) {
                        btn_change.setBackgroundResource(R.drawable.change_l);
                    } else {
                        btn_change.setBackgroundResource(R.drawable.change_s);
                    }
                } else {
                    btn_change.setBackgroundResource(R.drawable.change);
                }
                break;

            case 7:
                if (status == 1 || status == 3) {

                    if (ptype == 1) {
                        btn_call_hang_up.setBackgroundResource(R.drawable.call_hang_up_1_l);
                    } else {
                        btn_call_hang_up.setBackgroundResource(R.drawable.call_hang_up_1_s);
                    }
                } else {
                    btn_call_hang_up.setBackgroundResource(R.drawable.call_hang_up_1);
                }
                break;
            case 8:
                if (status == 1 || status == 3) {

                    if (ptype == 1) {
                        btn_call_answer.setBackgroundResource(R.drawable.call_answer_l);
                    } else {
                        btn_call_answer.setBackgroundResource(R.drawable.call_answer_s);
                    }
                } else {
                    btn_call_answer.setBackgroundResource(R.drawable.call_answer);
                }
                break;
            case 9:
                if (status == 1 || status == 3) {

                    if (ptype == 1) {
                        btn_power_on.setBackgroundResource(R.drawable.swc_power_on_l);
                    } else {
                        btn_power_on.setBackgroundResource(R.drawable.swc_power_on_s);
                    }
                } else {
                    btn_power_on.setBackgroundResource(R.drawable.swc_power_on);
                }
                break;
        }
    }

    /**
     * Delivered on the main thread. Only type 1029 is handled. It carries the learning result as
     * a JSON string under "result".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(MsgEvent msgEvent) {

        int type = msgEvent.getType();
        // Only NDSP_REPORT_SWC reads the payload, so other event types ignore a missing one.
        JSONObject jsonObject = msgEvent.getData();

        switch (type) {

            case MsgEvent.MsgType.NDSP_REPORT_SWC:
                //学习结果回调

                String result = jsonObject.getString("result");
                // The "result" string is parsed into tSwcFuncResult fields: result, cur_func and
                // conflict_func.
                tSwcFuncResult swcResult = JSONObject.parseObject(result, tSwcFuncResult.ByReference.class);
                // Every report cancels the timeout, so the learn dialog is no longer closed by
                // time. With result 1 nothing closes it here, which leaves its cancel button as
                // the way out.
                stopTimer();

                if (swcResult.result == 0) {
                    // A success for a different function than currentFunc is only logged. The
                    // dialog is still closed and the success tip still shown.
                    final int cur_func = swcResult.cur_func;
                    //学习成功
                    if (currentFunc != cur_func) {
                        //不是同一个变量  要抛弃
                        LLog.e("NDSP_REPORT_SWC", "cur_fun 不一致" + currentFunc);
                    } else {
                        //获取一下该按键的状态，刷新一下UI
                        handler.postDelayed(() -> {
                            // Reads just this one key again after 500 ms and repaints its button.
                            getCurrentFuncState(cur_func);
                        }, 500);
                    }
                    // Closes the learn dialog before the success tip opens, so the tip is the only
                    // dialog left.
                    dismissDialog();
                    showTips(R.string.learn_succeed);
                } else if (swcResult.result == 1) {
                    showTips(R.string.learn_failed);
                } else if (swcResult.result == 2) {
                    //key value conflict！
                    dismissDialog();
                    // Result 2 closes the learn dialog and asks which of the two keys should lose
                    // the shared value.
                    showConflict(swcResult);
                }
                break;
        }
    }

    /**
     * Both choices call clearKey, which clears one function and then re-reads and repaints every
     * key. "Replace" clears conflict_func so the newly learned cur_func keeps the value. The other
     * button clears cur_func so the earlier key keeps it. Outside touches and back cannot close
     * this dialog, so one of the two buttons must be chosen.
     */
    private void showConflict(tSwcFuncResult swcResult) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view_pop = LayoutInflater.from(activity).inflate(R.layout.dialog_message, null);
        TextView tv_message_title = view_pop.findViewById(R.id.tv_message_title);
        Button btn_msg_yes = view_pop.findViewById(R.id.btn_msg_yes);
        Button btn_msg_no = view_pop.findViewById(R.id.btn_msg_no);

        tv_message_title.setText(activity.getString(R.string.conflict_alert));

        builder.setView(view_pop);
        builder.setTitle("");
        AlertDialog alertDialog = builder.create();
        btn_msg_yes.setText(activity.getString(R.string.replace));

        btn_msg_yes.setOnClickListener(v -> {
            clearKey(swcResult.conflict_func);
            alertDialog.dismiss();
        });

        btn_msg_no.setOnClickListener(v -> {
            clearKey(swcResult.cur_func);
            alertDialog.dismiss();
        });

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();

        Window window = alertDialog.getWindow();
        // The window exists only after show, so the 320 dp width, converted to pixels, is applied
        // afterwards. The same pattern is used by each dialog here.
        window.setLayout(StringUtil.dip2px(activity, 320), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 学习结果改变，获取一下按键的模式
     *
     * @param func
     */
    private void getCurrentFuncState(final int func) {

        // Reads a single element into a by-reference struct on the pool. Only a 0 return repaints
        // it; any other return shows a toast.
        mThreadPoolUtils.execute(() -> {

            tSwcElem.ByReference swc = new tSwcElem.ByReference();
            int i = JNAEffectRespCurv.INSTANCE.ndsp_swc_getFunc(func, swc);
            int msg = StringUtil.handlerJNA("ndsp_swc_getFunc", i);
            if (i == 0) {
                LLog.e("elem", JSONObject.toJSONString(swc));
                runOnUiThread(() -> refreshUI(swc));
            } else {
                runOnUiThread(() -> showToast(activity.getString(msg)));
            }
        });
    }

    @Override
    protected int[] getLayoutResource() {
        return new int[]{R.layout.activity_swc};
    }

    @Override
    public void onClick(View v) {

        // The order here does not follow the function index: mute is 5 while volume_add and
        // volume_sub are 3 and 4.
        int id = v.getId();

        if (id == R.id.btn_back) {

            // Asks before leaving only when checkConfig finds a key in status 3 while in mode 0.
            // Otherwise the activity finishes at once.
            if (checkConfig()) {
                showAlert();
            } else {
                finish();
            }

        } else if (id == R.id.btn_play_pause) {

            learnKey(0);

        } else if (id == R.id.btn_previous) {

            learnKey(1);

        } else if (id == R.id.btn_next) {

            learnKey(2);

        } else if (id == R.id.btn_mute) {

            learnKey(5);

        } else if (id == R.id.btn_volume_add) {

            learnKey(3);

        } else if (id == R.id.btn_volume_sub) {

            learnKey(4);

        } else if (id == R.id.btn_change) {

            learnKey(6);

        } else if (id == R.id.btn_call_hang_up) {

            learnKey(7);

        } else if (id == R.id.btn_call_answer) {

            learnKey(8);

        } else if (id == R.id.btn_power_on) {

            learnKey(9);

        } else if (id == R.id.btn_save) {

            saveAlert();

        } else if (id == R.id.btn_delete) {

            deleteAlert();

        } else if (id == R.id.tv_swc_mode) {

            // The tip opens before setMode, so on success refreshMode closes it. On failure it
            // stays until its 2-second timer runs out.
            showTips(R.string.change_swc_mode);

            setMode();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity ends only through finish here or
        // after a successful ndsp_swc_set(3) or ndsp_swc_set(4).
        if (checkConfig()) {
            showAlert();
        } else {
            finish();
        }
    }

    /**
     * Returns true only in a mode other than 1 when any configIfSave entry is true. Example: mode
     * 0 with key 4 in status 3 gives true. Mode 1, or no key in status 3, gives false.
     */
    private boolean checkConfig() {

        if (swcMode == 1) {
            //不在编辑模式
            return false;
        }

        for (int i = 0; i < configIfSave.length; i++) {
            if (configIfSave[i]) {
                //在编辑模式 且编辑状态是需要保存 弹框
                return true;
            }
        }

        return false;
    }

    /**
     * "Save learning" sends flag 3 and "leave" sends flag 4. Both finish the activity only if the
     * native call returns 0. This dialog keeps the default cancelable behaviour, so a back press
     * or an outside touch closes it and the user stays on the screen.
     */
    private void showAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view_pop = LayoutInflater.from(activity).inflate(R.layout.dialog_message, null);
        TextView tv_message_title = view_pop.findViewById(R.id.tv_message_title);
        Button btn_msg_yes = view_pop.findViewById(R.id.btn_msg_yes);
        Button btn_msg_no = view_pop.findViewById(R.id.btn_msg_no);

        tv_message_title.setText(activity.getString(R.string.learning_config_not_save));
        btn_msg_no.setText(activity.getString(R.string.leave));
        btn_msg_yes.setText(activity.getString(R.string.save_learning));

        builder.setView(view_pop);
        builder.setTitle("");
        AlertDialog alertDialog = builder.create();

        btn_msg_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ndsp_swc_set(3);
                alertDialog.dismiss();
            }
        });


        btn_msg_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ndsp_swc_set(4);
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setLayout(StringUtil.dip2px(activity, 320), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * @param func            功能Id
     * @param status          0: 取消学习 / 清除按键; 1: 开始学习
     * @param learn_time_out: 学习超时时间, 单位:秒
     * @param isRefreshAll    成功后是否重新获取全部按键并刷新UI
     */
    private void ndsp_swc_setFunc(int func, int status, int learn_time_out, boolean isRefreshAll) {

        // Runs the native call on the pool. A non-zero return closes the learn dialog and shows a
        // toast. On success with isRefreshAll false nothing else happens, because the learning
        // result arrives later through refreshData. With isRefreshAll true every key is re-read
        // and repainted, the same way getAll does it.
        mThreadPoolUtils.execute(() -> {

            int i = JNAEffectRespCurv.INSTANCE.ndsp_swc_setFunc(func, status, learn_time_out);
            int msg = StringUtil.handlerJNA("ndsp_swc_setFunc", i);

            if (i == 0) {
                //刷新一下UI
                if (isRefreshAll) {
                    tSWC.ByReference swc = new tSWC.ByReference();
                    int i1 = JNAEffectRespCurv.INSTANCE.ndsp_swc_get_all(swc);
                    int msg1 = StringUtil.handlerJNA("ndsp_swc_get_all", i1);

                    if (i1 == 0) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Same ZP_3548 rule as in getAll: only functions 0–6 are
                                // repainted.
                                if (Constant.isZP_3548) {
                                    for (int j = 0; j < 7; j++) {
                                        tSwcElem elem = swc.elem[j];
                                        refreshUI(elem);
                                    }
                                } else {
                                    for (int j = 0; j < swc.elem.length; j++) {
                                        tSwcElem elem = swc.elem[j];
                                        refreshUI(elem);
                                    }
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(activity.getString(msg1));
                            }
                        });
                    }
                    LLog.e("swc", JSONObject.toJSONString(swc));
                }
            } else {
                dismissDialog();

                runOnUiThread(() -> showToast(activity.getString(msg)));
            }
        });
    }

    /**
     * Status 0 with timeout 0 stops learning for this function. No UI refresh follows, since the
     * key's stored state is not expected to change.
     */
    private void cancelLearnKey(int func) {
        ndsp_swc_setFunc(func, 0, 0, false);
    }

    /**
     * The same native request as cancelLearnKey, followed by a full re-read so the cleared key's
     * button goes back to its plain drawable.
     */
    private void clearKey(int func) {
        ndsp_swc_setFunc(func, 0, 0, true);
    }

    private void dismissDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    private void dismissTipDialog() {
        if (alertDialogTip != null && alertDialogTip.isShowing()) {
            alertDialogTip.dismiss();
        }
    }

    /**
     * Each call builds a new dialog and stores it in alertDialogTip, replacing any earlier
     * reference. The tip closes when its button is tapped or when the 2-second tip timer fires.
     */
    private void showTips(int tip) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view_pop = LayoutInflater.from(activity).inflate(R.layout.dialog_tip, null);
        TextView tv_msg = view_pop.findViewById(R.id.tv_msg);
        Button btn_msg_yes = view_pop.findViewById(R.id.btn_msg_yes);

        tv_msg.setText(activity.getString(tip));

        builder.setView(view_pop);
        builder.setTitle("");
        alertDialogTip = builder.create();

        btn_msg_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogTip.dismiss();

            }
        });

        alertDialogTip.show();
        Window window = alertDialogTip.getWindow();
        window.setLayout(StringUtil.dip2px(activity, 320), ViewGroup.LayoutParams.WRAP_CONTENT);

        startTipTimer(2);

    }

    /**
     * currentFunc is set first, because the cancel button and refreshData both read it later. The
     * dialog cannot be closed by back or outside touch. Only its cancel button, the timeout, a
     * success or conflict report, or a native error closes it.
     */
    private void learnKey(int func) {
        currentFunc = func;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view_pop = LayoutInflater.from(activity).inflate(R.layout.dialog_swc, null);
        Button btn_msg_no = view_pop.findViewById(R.id.btn_msg_no);

        builder.setView(view_pop);
        builder.setTitle("");
        alertDialog = builder.create();

        btn_msg_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cancelLearnKey(currentFunc);
                alertDialog.dismiss();
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setLayout(StringUtil.dip2px(activity, 320), ViewGroup.LayoutParams.WRAP_CONTENT);

        //开启计时器
        startTimer(defaultLearnTime);

        // Status 1 starts learning with the same 15-second timeout the local timer uses. A success
        // return does nothing more here.
        ndsp_swc_setFunc(func, 1, defaultLearnTime, false);
    }

    /**
     * Cancels any earlier tip timer first, so an old timer cannot close a newer tip early. The
     * timeout is in seconds: 2 becomes 2000 ms.
     */
    private void startTipTimer(long timeout) {
        if (tipTimer != null) {
            tipTimer.purge();
            tipTimer.cancel();
        }
        tipTimer = new Timer();
        tipTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismissTipDialog();
            }
        }, timeout * 1000);
    }

    /**
     * Calls stopTimer first so at most one learn timeout is pending. Example: 15 seconds schedules
     * dismissDialog after 15000 ms.
     */
    private void startTimer(long timeout) {
        stopTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismissDialog();
            }
        }, timeout * 1000);
    }

    /**
     * Cancels the pending learn timeout, if any. The field is not cleared, so a later call cancels
     * the same Timer again.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.purge();
            timer.cancel();
        }
    }

    /**
     * @param flag 2: 删除学习数据并刷新UI  3: 保存后退出  4: 放弃未保存的数据后退出
     */
    private void ndsp_swc_set(int flag) {

        // Flags 3 and 4 finish the activity on the main thread after a 0 return. Flag 2 re-reads
        // and repaints every key. Any other flag does nothing on success. A non-zero return only
        // shows a toast, and the activity stays open.
        mThreadPoolUtils.execute(() -> {

            int i = JNAEffectRespCurv.INSTANCE.ndsp_swc_set(flag);
            int msg = StringUtil.handlerJNA("ndsp_swc_set", i);

            if (i == 0) {
                //刷新一下UI

                if (flag == 3) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });

                } else if (flag == 4) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });

                } else if (flag == 2) {

                    // After deleting the learned data, all keys are re-read so every button and
                    // configIfSave entry reflects the new states.
                    tSWC.ByReference swc = new tSWC.ByReference();
                    int i1 = JNAEffectRespCurv.INSTANCE.ndsp_swc_get_all(swc);
                    int msg1 = StringUtil.handlerJNA("ndsp_swc_get_all", i1);

                    if (i1 == 0) {

                        runOnUiThread(() -> {
                            if (Constant.isZP_3548) {
                                for (int j = 0; j < 7; j++) {
                                    tSwcElem elem = swc.elem[j];
                                    refreshUI(elem);
                                }
                            } else {
                                for (int j = 0; j < swc.elem.length; j++) {
                                    tSwcElem elem = swc.elem[j];
                                    refreshUI(elem);
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(activity.getString(msg1));
                            }
                        });
                    }
                    LLog.e("swc", JSONObject.toJSONString(swc));

                }
            } else {

                runOnUiThread(() -> showToast(activity.getString(msg)));
            }
        });
    }

    /**
     * Confirming sends flag 2 to delete the learning data. The other button only closes the
     * dialog.
     */
    private void deleteAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view_pop = LayoutInflater.from(activity).inflate(R.layout.dialog_message, null);
        TextView tv_message_title = view_pop.findViewById(R.id.tv_message_title);
        Button btn_msg_yes = view_pop.findViewById(R.id.btn_msg_yes);
        Button btn_msg_no = view_pop.findViewById(R.id.btn_msg_no);
        tv_message_title.setText(activity.getString(R.string.delete_learning));

        builder.setView(view_pop);
        builder.setTitle("");
        AlertDialog alertDialog = builder.create();

        btn_msg_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ndsp_swc_set(2);
                alertDialog.dismiss();
            }
        });


        btn_msg_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setLayout(StringUtil.dip2px(activity, 320), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Confirming sends flag 3, which also finishes the activity once the native call returns 0.
     */
    private void saveAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view_pop = LayoutInflater.from(activity).inflate(R.layout.dialog_message, null);
        TextView tv_message_title = view_pop.findViewById(R.id.tv_message_title);
        Button btn_msg_yes = view_pop.findViewById(R.id.btn_msg_yes);
        Button btn_msg_no = view_pop.findViewById(R.id.btn_msg_no);

        tv_message_title.setText(activity.getString(R.string.save_learning));

        builder.setView(view_pop);
        builder.setTitle("");
        AlertDialog alertDialog = builder.create();

        btn_msg_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ndsp_swc_set(3);
                alertDialog.dismiss();
            }
        });


        btn_msg_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();

        Window window = alertDialog.getWindow();
        window.setLayout(StringUtil.dip2px(activity, 320), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivery to this destroyed activity. It balances the register call in
        // initBaseView.
        EventBus.getDefault().unregister(this);
    }
}
