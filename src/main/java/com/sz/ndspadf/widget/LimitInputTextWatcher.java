package com.sz.ndspadf.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;

/**
 * Keeps a preset name within the device's 20-byte name buffer: 19 bytes of text and the closing
 * NUL. The name reaches the native library as a JNA String, which JNA encodes in its default
 * encoding (UTF-8 on Android; StringUtil.utf8ToGBK gives back the same String), so the text is
 * counted in UTF-8 bytes and cut at the end, whole characters only.
 */
public class LimitInputTextWatcher implements TextWatcher {

    private static final int MAX_BYTES = 19;

    private final EditText editText;

    public LimitInputTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (text.getBytes(StandardCharsets.UTF_8).length <= MAX_BYTES) {
            return;
        }
        int end = text.length();
        while (text.substring(0, end).getBytes(StandardCharsets.UTF_8).length > MAX_BYTES) {
            end = text.offsetByCodePoints(end, -1);
        }
        // setText runs this watcher again, and the cut text passes.
        editText.setText(text.substring(0, end));
        editText.setSelection(end);
    }
}
