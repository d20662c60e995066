/*
 * Mutable holder for one Bitmap, null until setmBitmap is called.
 */
package com.callero.geulgram_textonphoto.quotemaker.classes;

import android.graphics.Bitmap;

public class PutBitmap {
    Bitmap mBitmap;

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }
}
