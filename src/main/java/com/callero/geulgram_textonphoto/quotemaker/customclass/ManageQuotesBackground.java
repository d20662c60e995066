/*
 * Inflates layout_manage_background and wires five buttons to one click handler. The
 * overlay-opacity bar and the blur box each get their own listener. One horizontal row is then
 * filled with bundled templates from assets/templates, followed by image files saved in an
 * external backgrounds folder. A thumbnail's tag holds either an index or an absolute path, and
 * that decides whether onSelectTemplate or onSelectSdcardTemplate fires. setDetails shows a
 * Backgrounds object while updating is raised, so those writes never reach onChangeOverlayOpacity
 * or onBlur.
 */
package com.callero.geulgram_textonphoto.quotemaker.customclass;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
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
import com.callero.geulgram_textonphoto.quotemaker.classes.Backgrounds;
import com.callero.geulgram_textonphoto.quotemaker.utils.Constants;

import java.io.File;
import java.util.Arrays;

/**
 * Abstract background panel: template thumbnails, solid colour, gradient, gallery picture,
 * overlay colour and opacity, and blur. A subclass supplies the callbacks.
 */
public abstract class ManageQuotesBackground extends RelativeLayout implements View.OnClickListener
{
    TextView tvClose, tvBgColor, tvBgGradient, tvBgImage, tvOverlayColor;
    SeekBar sbOverlayOpacity;
    CheckBox cbBlur;
    LinearLayout llTemplatesList;
    Context mContext;

    // True while setDetails shows the current values, so the listeners stay silent.
    boolean updating = false;

    /**
     * The template row is filled here from what is on storage at construction time.
     * setTemplatesList appends without clearing llTemplatesList.
     */
    public ManageQuotesBackground(final Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_manage_background, null);

        tvClose = view.findViewById(R.id.tv_close_background);
        tvBgColor = view.findViewById(R.id.tv_bg_color);
        tvBgGradient = view.findViewById(R.id.tv_bg_gradient);
        tvBgImage = view.findViewById(R.id.tv_bg_image);
        tvOverlayColor = view.findViewById(R.id.tv_overlay_color);
        sbOverlayOpacity = view.findViewById(R.id.sb_overlay_opacity);
        cbBlur = view.findViewById(R.id.cb_blur);
        llTemplatesList = view.findViewById(R.id.ll_templates_list);

        tvClose.setOnClickListener(this);
        tvBgColor.setOnClickListener(this);
        tvBgGradient.setOnClickListener(this);
        tvBgImage.setOnClickListener(this);
        tvOverlayColor.setOnClickListener(this);

        sbOverlayOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (!updating)
                {
                    onChangeOverlayOpacity(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        cbBlur.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (!updating)
                {
                    onBlur(isChecked);
                }
            }
        });

        setTemplatesList();

        addView(view);
    }

    public void setTemplatesList()
    {
        // One options object is shared by every thumbnail load below; Glide writes none of them to
        // its disk cache.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);

        // Bundled templates first; the tag holds the index into Constants.alBackgrounds.
        for (int i = 0; i < Constants.alBackgrounds.length; i++)
        {
            ImageView ivTemplate = newThumbnail();

            // The asset path is built like the frame panels' paths, with the fixed templates
            // folder and a name from Constants.alBackgrounds.
            Glide.with(mContext)
                    .load(Uri.parse("file:///android_asset" + File.separator + "templates" + File.separator + Constants.alBackgrounds[i]))
                    .apply(requestOptions)
                    .into(ivTemplate);

            ivTemplate.setTag(i);
            ivTemplate.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The tag holds the boxed index. For example, the first bundled thumbnail
                    // calls onSelectTemplate(0).
                    onSelectTemplate(Integer.parseInt(v.getTag().toString()));
                }
            });

            llTemplatesList.addView(ivTemplate);
        }

        // Then the backgrounds saved on external storage, sorted by name; the tag holds the path.
        File[] files = new File(Environment.getExternalStorageDirectory() + Constants.directory_saved_backgrounds).listFiles();
        if (files != null)
        {
            // File sorts by path name, so files in this one folder are ordered by name; on Android
            // the comparison is case-sensitive.
            Arrays.sort(files);
            for (File file : files)
            {
                // Subfolders are skipped; every other entry gets a thumbnail without any check of
                // its extension.
                if (!file.isFile())
                {
                    continue;
                }

                ImageView ivTemplate = newThumbnail();

                Glide.with(mContext)
                        .load(file)
                        .apply(requestOptions)
                        .into(ivTemplate);

                // The absolute path is stored, so the click handler can pass the subclass a full
                // location rather than just a name.
                ivTemplate.setTag(file.getAbsolutePath());
                ivTemplate.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        onSelectSdcardTemplate(v.getTag().toString());
                    }
                });

                llTemplatesList.addView(ivTemplate);
            }
        }
    }

    /**
     * Makes a 60 dp square with 3 dp margins. CENTER_CROP fills the whole square, cutting off
     * whatever does not fit the aspect ratio.
     */
    ImageView newThumbnail()
    {
        int size = CustomTextView.dpToPx(getContext(), 60);
        int margin = CustomTextView.dpToPx(getContext(), 3);

        ImageView ivTemplate = new ImageView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        ivTemplate.setLayoutParams(params);
        ivTemplate.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return ivTemplate;
    }

    /**
     * Shows the overlay opacity and blur of the current background without calling back.
     */
    public void setDetails(Backgrounds backgrounds)
    {
        // Raised before both setters, because setProgress and setChecked call their listeners
        // synchronously when the value changes.
        updating = true;
        // The SeekBar clamps the value to its range, so an out-of-range opacity shows at the
        // nearest end.
        sbOverlayOpacity.setProgress(backgrounds.getOverlayOpacity());
        cbBlur.setChecked(backgrounds.isBlur());
        updating = false;
    }

    @Override
    public void onClick(View v)
    {
        // Only the five texts registered in the constructor reach this handler, and each one maps
        // to exactly one callback.
        if (v.getId() == R.id.tv_close_background)
        {
            onClose();
        } else if (v.getId() == R.id.tv_bg_color)
        {
            onSelectBgColor();
        } else if (v.getId() == R.id.tv_bg_gradient)
        {
            onSelectGradientColor();
        } else if (v.getId() == R.id.tv_bg_image)
        {
            onSelectBgImage();
        } else if (v.getId() == R.id.tv_overlay_color)
        {
            onOverlayColorChange();
        }
    }

    public abstract void onClose();

    /**
     * index is a position in Constants.alBackgrounds, in the same order as the bundled thumbnails.
     */
    public abstract void onSelectTemplate(int index);

    /**
     * filepath is the absolute path of a file from the saved backgrounds folder.
     */
    public abstract void onSelectSdcardTemplate(String filepath);

    public abstract void onSelectBgColor();

    public abstract void onSelectGradientColor();

    public abstract void onChangeOverlayOpacity(int opacity);

    public abstract void onSelectBgImage();

    /**
     * Declared for CreateQuotes2, which overrides it; no control in this panel calls it.
     */
    public abstract void onTemplateStore();

    public abstract void onOverlayColorChange();

    public abstract void onBlur(boolean blur);
}
