package com.sz.ndspadf.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.sz.ndspadf.R;

/**
 * 加载进度对话框: a turning icon, a tip and the percentage of the running device operation.
 */
public class LoadingDialog extends Dialog {

    private final ImageView mIvLoading;
    private final TextView mTvTip;
    private final TextView mTvProgress;

    /**
     * @param cancelable whether back or a touch outside closes the dialog (every caller passes
     *                   false: the dialog closes when the operation ends)
     */
    public LoadingDialog(Context context, int themeResId, boolean cancelable) {
        super(context, themeResId);
        setContentView(R.layout.dialog_loading);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        mIvLoading = findViewById(R.id.iv_loading);
        mTvTip = findViewById(R.id.tv_tip);
        mTvProgress = findViewById(R.id.tv_progress);
    }

    /**
     * The dialog is reused, so the percentage of the last operation is cleared.
     */
    @Override
    public void show() {
        super.show();
        mTvProgress.setText("");
        mIvLoading.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation));
    }

    public void setTip(String tip) {
        mTvTip.setText(tip);
    }

    public void setProgress(int percent) {
        mTvProgress.setText(percent + "%");
    }
}
