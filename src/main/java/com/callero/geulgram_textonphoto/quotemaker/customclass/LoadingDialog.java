/*
 * Wraps one loading Dialog built from layout_loading that neither the back key nor a tap outside
 * can close. The constructor builds it once, and show and dismiss both act on that same instance,
 * so it can be shown again after being dismissed.
 */
package com.callero.geulgram_textonphoto.quotemaker.customclass;

import android.app.Dialog;
import android.content.Context;

import com.callero.geulgram_textonphoto.quotemaker.R;

public class LoadingDialog
{
    Dialog adLoading;
    Context mContext;

    public LoadingDialog(Context context)
    {
        mContext = context;
        dialogLoading();
    }

    public void dialogLoading()
    {
        adLoading = new Dialog(mContext);
        adLoading.setCancelable(false);
        adLoading.setCanceledOnTouchOutside(false);
        adLoading.setContentView(R.layout.layout_loading);
    }

    public void show()
    {
        adLoading.show();
    }

    public void dismiss()
    {
        adLoading.dismiss();
    }
}
