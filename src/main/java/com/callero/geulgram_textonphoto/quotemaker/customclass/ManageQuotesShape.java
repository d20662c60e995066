/*
 * Binds the shared frame panel to assets/shapes and Constants.alShapes. The on/off box goes to
 * isShape, a picked thumbnail's name to onShapeChange, and the padding bar's 0..size value to
 * onPaddingChange.
 */
package com.callero.geulgram_textonphoto.quotemaker.customclass;

import android.content.Context;
import android.util.AttributeSet;

import com.callero.geulgram_textonphoto.quotemaker.utils.Constants;

/**
 * Panel for the shape drawn around the quote text: pictures of assets/shapes, padding 0..size.
 */
public abstract class ManageQuotesShape extends ManageFrameBase
{
    public ManageQuotesShape(Context context, AttributeSet attrs, int size)
    {
        // Passing size keeps the padding bar visible, unlike the mask panel.
        super(context, attrs, "shapes", Constants.alShapes, size);
    }

    @Override
    void onEnableChange(boolean isenable)
    {
        isShape(isenable);
    }

    @Override
    void onPictureChange(String name)
    {
        onShapeChange(name);
    }

    @Override
    void onPaddingValueChange(int padding)
    {
        onPaddingChange(padding);
    }

    public abstract void isShape(boolean isenable);

    public abstract void onShapeChange(String shapename);

    public abstract void onPaddingChange(int padding);
}
