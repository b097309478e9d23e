/*
 * Abstract holder of a knob bitmap. Subclasses supply createBitmap for a given width and height,
 * and getBitmap and hasBitmap report the protected field, which stays null until a subclass sets
 * it.
 */
package com.sz.ndspadf.widget;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class KnobBitmap {

    /** Knob 的位图 */
    protected Bitmap bitmap;

    public abstract Bitmap createBitmap(Context context, int width, int height);

    /**
     * 返回当前的位图
     *
     * @return 可能为 {@code null}.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean hasBitmap() {
        return bitmap != null;
    }
}
