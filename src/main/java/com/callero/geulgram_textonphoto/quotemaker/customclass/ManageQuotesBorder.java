/*
 * Binds the shared frame panel to assets/borders and Constants.alBorders. The on/off box goes to
 * isBorder, a picked thumbnail's name to onBorderChange, and the padding bar's 0..size value to
 * onPaddingChange.
 */
package com.callero.geulgram_textonphoto.quotemaker.customclass;

import android.content.Context;
import android.util.AttributeSet;

import com.callero.geulgram_textonphoto.quotemaker.utils.Constants;

/**
 * Panel for the border around the quote background: pictures of assets/borders, padding 0..size.
 */
public abstract class ManageQuotesBorder extends ManageFrameBase
{
    public ManageQuotesBorder(Context context, AttributeSet attrs, int size)
    {
        // size becomes the padding bar's maximum.
        super(context, attrs, "borders", Constants.alBorders, size);
    }

    @Override
    void onEnableChange(boolean isenable)
    {
        isBorder(isenable);
    }

    @Override
    void onPictureChange(String name)
    {
        onBorderChange(name);
    }

    @Override
    void onPaddingValueChange(int padding)
    {
        onPaddingChange(padding);
    }

    public abstract void isBorder(boolean isenable);

    public abstract void onBorderChange(String bordername);

    public abstract void onPaddingChange(int padding);
}
