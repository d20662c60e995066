package com.callero.geulgram_textonphoto.quotemaker.customclass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.callero.geulgram_textonphoto.quotemaker.utils.Constants;

/**
 * Panel for the mask over the quote background: pictures of assets/masks. Masks take no
 * padding, so the padding bar is hidden.
 */
public abstract class ManageQuotesFrame extends ManageFrameBase
{
    public ManageQuotesFrame(Context context, AttributeSet attrs)
    {
        super(context, attrs, "masks", Constants.alMasks, 0);
        llPadding.setVisibility(View.GONE);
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

    public abstract void isShape(boolean isenable);

    public abstract void onShapeChange(String shapename);
}
