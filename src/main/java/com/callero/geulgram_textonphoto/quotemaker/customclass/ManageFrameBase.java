/*
 * Builds a shared editing panel from layout_manage_frame and turns each of its control events into
 * an abstract callback, which a subclass renames to its own listener methods. The constructor
 * stores the assets folder and name array, caps the padding bar at the given size and wires the
 * listeners. It then fills the thumbnail row before attaching the inflated view, so mFolder and
 * mNames must be set before setFrameList runs. setDetails pushes a Frame's values into the
 * controls while isUpdating is raised, which keeps onCheckedChanged and onProgressChanged from
 * echoing them back as edits.
 */
package com.callero.geulgram_textonphoto.quotemaker.customclass;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.callero.geulgram_textonphoto.quotemaker.R;
import com.callero.geulgram_textonphoto.quotemaker.classes.CustomTextView;
import com.callero.geulgram_textonphoto.quotemaker.classes.Frame;

import java.io.File;

/**
 * Common panel behind ManageQuotesShape, ManageQuotesFrame and ManageQuotesBorder: on/off box,
 * colour, close, one thumbnail per picture of an assets folder, opacity and padding bars.
 */
abstract class ManageFrameBase extends RelativeLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener
{
    CheckBox cbEnable;
    TextView tvColor, tvClose;
    LinearLayout llFrameList, llPadding;
    SeekBar sbOpacity, sbPadding;
    Context mContext;
    String mFolder;
    String[] mNames;
    // True while the panel itself moves its controls, so no callback goes back to the caller.
    boolean isUpdating = false;

    /**
     * folder is a subfolder of the app's assets and names are file names inside it. size becomes
     * the padding SeekBar's maximum, so padding runs 0..size; with a size of 0 the bar has a
     * single position.
     */
    ManageFrameBase(final Context context, AttributeSet attrs, String folder, String[] names, int size)
    {
        super(context, attrs);
        mContext = context;
        mFolder = folder;
        mNames = names;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout attributes are not applied until the
        // view is attached by addView at the end of the constructor.
        View view = inflater.inflate(R.layout.layout_manage_frame, null);

        cbEnable = view.findViewById(R.id.cb_frame_enable);
        tvColor = view.findViewById(R.id.tv_frame_color);
        tvClose = view.findViewById(R.id.tv_frame_close);
        llFrameList = view.findViewById(R.id.ll_frame_list);
        llPadding = view.findViewById(R.id.ll_frame_padding);
        sbOpacity = view.findViewById(R.id.sb_frame_opacity);
        sbPadding = view.findViewById(R.id.sb_frame_padding);

        // Set before any listener is attached, so a progress clamped by the new maximum cannot
        // reach onPaddingValueChange.
        sbPadding.setMax(size);

        cbEnable.setOnCheckedChangeListener(this);
        tvColor.setOnClickListener(this);
        tvClose.setOnClickListener(this);
        sbOpacity.setOnSeekBarChangeListener(this);
        sbPadding.setOnSeekBarChangeListener(this);

        // Each call appends to llFrameList without clearing it, so running it again would add a
        // second set of thumbnails.
        setFrameList();

        addView(view);
    }

    public void setFrameList()
    {
        // One thumbnail per name, in array order. The tag holds the index for the click handler.
        int thumbSize = CustomTextView.dpToPx(mContext, 56);
        // The 4 dp value is both the outer margin and the inner padding. Each thumbnail therefore
        // takes 56 + 8 = 64 dp of row space, and the picture is drawn in a 48 dp square.
        int margin = CustomTextView.dpToPx(mContext, 4);

        for (int i = 0; i < mNames.length; i++)
        {
            ImageView ivFrame = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
            params.setMargins(margin, margin, margin, margin);
            ivFrame.setLayoutParams(params);
            ivFrame.setPadding(margin, margin, margin, margin);
            ivFrame.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Mid grey, so white or transparent parts of the picture stay visible.
            ivFrame.setBackgroundColor(Color.parseColor("#9e9e9e"));
            ivFrame.setContentDescription(mNames[i]);

            RequestOptions requestOptions = new RequestOptions();
            // Glide writes nothing to its disk cache for these asset loads; this option does not
            // touch memory caching.
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);

            Glide.with(mContext)
                    .load(Uri.parse("file:///android_asset" + File.separator + mFolder + File.separator + mNames[i]))
                    .apply(requestOptions)
                    .into(ivFrame);

            ivFrame.setTag(i);
            ivFrame.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Recovers the loop index stored as the tag. For example, the third thumbnail
                    // yields 2, and mNames[2] is passed on.
                    final int position = Integer.parseInt(v.getTag().toString());
                    // The caller turns the picture on when one is picked and refreshes this panel.
                    onPictureChange(mNames[position]);
                }
            });

            llFrameList.addView(ivFrame);
        }
    }

    /**
     * Shows the on/off state, opacity and padding of the frame without calling back.
     */
    public void setDetails(Frame frame)
    {
        // setChecked and setProgress call their listeners synchronously when the value changes.
        // The flag must therefore be raised before the three setters and lowered only after them.
        isUpdating = true;
        cbEnable.setChecked(frame.isEnable());
        sbOpacity.setProgress(frame.getOpacity());
        // The SeekBar clamps progress to 0..max, so a padding above size shows as size.
        sbPadding.setProgress(frame.getPadding());
        isUpdating = false;
    }

    @Override
    public void onClick(View v)
    {
        // Only the close and colour texts use this listener, so no other id reaches this method.
        if (v.getId() == R.id.tv_frame_close)
        {
            onCloseImageView();
        }
        else if (v.getId() == R.id.tv_frame_color)
        {
            onColorChange();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (!isUpdating)
            onEnableChange(isChecked);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Outside setDetails, both user drags and programmatic changes are forwarded, because
        // fromUser is not checked.
        if (isUpdating)
            return;
        if (seekBar.getId() == R.id.sb_frame_opacity)
            onOpacityChange(progress);
        else if (seekBar.getId() == R.id.sb_frame_padding)
            onPaddingValueChange(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }

    /**
     * The three package-private hooks are overridden by the shown subclasses. The three public
     * abstract methods stay abstract in those subclasses and are left to their concrete
     * implementations.
     */
    abstract void onEnableChange(boolean isenable);

    abstract void onPictureChange(String name);

    // Only the panels that show the padding bar pass it on.
    void onPaddingValueChange(int padding)
    {
    }

    public abstract void onCloseImageView();

    public abstract void onColorChange();

    public abstract void onOpacityChange(int opacity);
}
