/*
 * Inflates layout_manage_text and sends its buttons, eight SeekBars and three check boxes through
 * one listener per kind, translating view ids into abstract callbacks for the layer in mViews. The
 * constructor builds three rows: bundled font samples, fonts found in external storage, and colour
 * swatches. Each sample or swatch carries an index or a path in its tag. SeekBar positions are
 * offsets of the real values via MIN_TEXT_SIZE and SHADOW_OFFSET, converted one way by setDetails
 * and back by onProgressChanged. While setDetails runs, isSetting silences every listener, and the
 * layer's current font is highlighted.
 */
package com.callero.geulgram_textonphoto.quotemaker.customclass;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.callero.geulgram_textonphoto.quotemaker.R;
import com.callero.geulgram_textonphoto.quotemaker.classes.CustomTextView;
import com.callero.geulgram_textonphoto.quotemaker.classes.Views;
import com.callero.geulgram_textonphoto.quotemaker.utils.Constants;
import com.callero.geulgram_textonphoto.quotemaker.utils.Functions;

import java.io.File;
import java.util.Arrays;

/**
 * Abstract panel for the selected text layer: size, rotation, opacity, line space, font, colour,
 * alignment, highlight, stroke, shadow and position. A subclass applies every change.
 */
public abstract class ManageQuotesTextEffects extends RelativeLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener
{
    // The text size SeekBar runs 0..196 for sizes 4..200; shadow x/y run 0..40 for -20..20.
    static final int MIN_TEXT_SIZE = 4;
    /**
     * For example, a shadow x of -5 is shown at progress 15, and progress 15 is reported back as
     * -5.
     */
    static final int SHADOW_OFFSET = 20;

    /**
     * This is the background markSelectedFont gives the chosen sample; the others are made
     * transparent.
     */
    static final int COLOR_SELECTED = Color.parseColor("#b3d4fc");

    Context mContext;
    Views mViews;

    // True while setDetails fills the controls, so their listeners do not call back.
    boolean isSetting = false;

    TextView tvCloseText, tvSizeDecrease, tvSizeIncrease, tvMoreColors, tvAlignLeft, tvAlignCenter, tvAlignRight,
            tvUnderline, tvHighlightColor, tvStrokeColor, tvShadowColor, tvMoveLeft, tvMoveTop, tvMoveRight,
            tvMoveBottom, tvCenterHorizontal, tvCenterVertical, tvDuplicate;
    SeekBar sbTextSize, sbRotate, sbOpacity, sbLineSpace, sbStrokeThickness, sbShadowRadius, sbShadowX, sbShadowY;
    CheckBox cbHighlight, cbStroke, cbShadow;
    LinearLayout llFontList, llSdcardFontList, llColorList;

    /**
     * Built once in setFontList and indexed like Constants.alFonts, so a click passes the already
     * loaded Typeface for its position.
     */
    Typeface[] alTypefaces;

    public ManageQuotesTextEffects(final Context context, AttributeSet attrs, Views views)
    {
        super(context, attrs);
        mContext = context;
        mViews = views;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_manage_text, null);

        tvCloseText = view.findViewById(R.id.tv_close_text);
        tvSizeDecrease = view.findViewById(R.id.tv_size_decrease);
        tvSizeIncrease = view.findViewById(R.id.tv_size_increase);
        tvMoreColors = view.findViewById(R.id.tv_more_colors);
        tvAlignLeft = view.findViewById(R.id.tv_align_left);
        tvAlignCenter = view.findViewById(R.id.tv_align_center);
        tvAlignRight = view.findViewById(R.id.tv_align_right);
        tvUnderline = view.findViewById(R.id.tv_underline);
        tvHighlightColor = view.findViewById(R.id.tv_highlight_color);
        tvStrokeColor = view.findViewById(R.id.tv_stroke_color);
        tvShadowColor = view.findViewById(R.id.tv_shadow_color);
        tvMoveLeft = view.findViewById(R.id.tv_move_left);
        tvMoveTop = view.findViewById(R.id.tv_move_top);
        tvMoveRight = view.findViewById(R.id.tv_move_right);
        tvMoveBottom = view.findViewById(R.id.tv_move_bottom);
        tvCenterHorizontal = view.findViewById(R.id.tv_center_horizontal);
        tvCenterVertical = view.findViewById(R.id.tv_center_vertical);
        tvDuplicate = view.findViewById(R.id.tv_duplicate);

        sbTextSize = view.findViewById(R.id.sb_text_size);
        sbRotate = view.findViewById(R.id.sb_rotate);
        sbOpacity = view.findViewById(R.id.sb_opacity);
        sbLineSpace = view.findViewById(R.id.sb_line_space);
        sbStrokeThickness = view.findViewById(R.id.sb_stroke_thickness);
        sbShadowRadius = view.findViewById(R.id.sb_shadow_radius);
        sbShadowX = view.findViewById(R.id.sb_shadow_x);
        sbShadowY = view.findViewById(R.id.sb_shadow_y);

        cbHighlight = view.findViewById(R.id.cb_highlight);
        cbStroke = view.findViewById(R.id.cb_stroke);
        cbShadow = view.findViewById(R.id.cb_shadow);

        llFontList = view.findViewById(R.id.ll_font_list);
        llSdcardFontList = view.findViewById(R.id.ll_sdcard_font_list);
        llColorList = view.findViewById(R.id.ll_color_list);

        // All eighteen texts share this class as click listener, and onClick tells them apart by
        // id. The SeekBars and check boxes below likewise share one handler each.
        TextView[] clickViews = {tvCloseText, tvSizeDecrease, tvSizeIncrease, tvMoreColors, tvAlignLeft, tvAlignCenter,
                tvAlignRight, tvUnderline, tvHighlightColor, tvStrokeColor, tvShadowColor, tvMoveLeft, tvMoveTop,
                tvMoveRight, tvMoveBottom, tvCenterHorizontal, tvCenterVertical, tvDuplicate};
        for (TextView tv : clickViews)
        {
            tv.setOnClickListener(this);
        }

        SeekBar[] seekBars = {sbTextSize, sbRotate, sbOpacity, sbLineSpace, sbStrokeThickness, sbShadowRadius, sbShadowX, sbShadowY};
        for (SeekBar sb : seekBars)
        {
            sb.setOnSeekBarChangeListener(this);
        }

        cbHighlight.setOnCheckedChangeListener(this);
        cbStroke.setOnCheckedChangeListener(this);
        cbShadow.setOnCheckedChangeListener(this);

        // Bundled fonts are added first, then external fonts, then colours. setDetails relies on
        // the llFontList children lining up with alFonts indexes, which holds because setFontList
        // adds one child per font in order.
        setFontList();
        refreshFontsList();
        setColorList();

        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    TextView createFontSample(Typeface typeface)
    {
        TextView tv = new TextView(mContext);
        tv.setText("Abc");
        // The single-argument setTextSize uses sp, so the sample scales with the user's font size
        // setting.
        tv.setTextSize(18);
        tv.setTextColor(Color.parseColor("#222222"));
        tv.setTypeface(typeface);
        int padding = CustomTextView.dpToPx(mContext, 8);
        tv.setPadding(padding, padding, padding, padding);
        return tv;
    }

    public void setFontList()
    {
        alTypefaces = new Typeface[Constants.alFonts.length];
        for (int i = 0; i < Constants.alFonts.length; i++)
        {
            alTypefaces[i] = Functions.getBundledFont(mContext, i);

            TextView tv = createFontSample(alTypefaces[i]);
            // The tag holds the index into alTypefaces and Constants.alFonts that the click
            // handler reads back.
            tv.setTag(i);
            tv.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int position = Integer.parseInt(v.getTag().toString());
                    // The highlight is moved before the subclass is told, so the row already shows
                    // the choice while the font is being applied.
                    markSelectedFont(v);
                    onFontChange(alTypefaces[position], position);
                }
            });
            llFontList.addView(tv);
        }
    }

    /**
     * Rebuilds the row of fonts saved in the fonts folder on external storage. Each sample's tag
     * holds the file path.
     */
    public void refreshFontsList()
    {
        // Cleared first, so the method can run again after a font is saved without duplicating
        // samples. Only the external row is rebuilt; the bundled row stays.
        llSdcardFontList.removeAllViews();

        File folder = new File(Environment.getExternalStorageDirectory() + Constants.directory_saved_fonts);
        File[] files = folder.listFiles();
        // listFiles gives null for a missing or unreadable folder, and the external row is then
        // left empty.
        if (files == null)
            return;
        // Sorted by path name, so samples appear in file-name order.
        Arrays.sort(files);

        for (File file : files)
        {
            if (!file.isFile())
                continue;

            // This Typeface is used only for the preview; a click builds another one from the
            // stored path.
            TextView tv = createFontSample(Typeface.createFromFile(file));
            tv.setTag(file.getAbsolutePath());
            tv.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String path = v.getTag().toString();
                    markSelectedFont(v);
                    // The subclass gets both the face and the path it came from. setDetails later
                    // matches that path against the layer's getTextstylepath to restore the
                    // highlight.
                    onSelectSdcardFont(Typeface.createFromFile(path), path);
                }
            });
            llSdcardFontList.addView(tv);
        }
    }

    public void setColorList()
    {
        // Swatches are 32 dp squares with 4 dp margins, plain coloured Views with no text.
        int size = CustomTextView.dpToPx(mContext, 32);
        int margin = CustomTextView.dpToPx(mContext, 4);
        for (int i = 0; i < Constants.alColors.length; i++)
        {
            View swatch = new View(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            swatch.setLayoutParams(params);
            // Color.parseColor throws IllegalArgumentException for a malformed string, so every
            // entry of Constants.alColors must be a valid colour string.
            swatch.setBackgroundColor(Color.parseColor(Constants.alColors[i]));

            swatch.setTag(i);
            swatch.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int position = Integer.parseInt(v.getTag().toString());
                    // The entry is parsed again at click time, and the subclass receives the
                    // colour as an ARGB int.
                    onColorChange(Color.parseColor(Constants.alColors[position]));
                }
            });
            llColorList.addView(swatch);
        }
    }

    /**
     * Gives the chosen sample in either font row a light background and clears the others.
     */
    void markSelectedFont(View selected)
    {
        // Both rows are walked in full, so at most one sample in the two rows keeps the highlight.
        // Passing null, or a view in neither row, clears every sample.
        for (int i = 0; i < llFontList.getChildCount(); i++)
        {
            View child = llFontList.getChildAt(i);
            child.setBackgroundColor(child == selected ? COLOR_SELECTED : Color.TRANSPARENT);
        }
        for (int i = 0; i < llSdcardFontList.getChildCount(); i++)
        {
            View child = llSdcardFontList.getChildAt(i);
            child.setBackgroundColor(child == selected ? COLOR_SELECTED : Color.TRANSPARENT);
        }
    }

    /**
     * Shows the layer's values in the controls without calling back. An image layer (type 1) only
     * has rotation and opacity.
     */
    public void setDetails(Views views)
    {
        // The new layer is stored before the flag goes up, so later button callbacks act on it.
        mViews = views;
        isSetting = true;

        // The angle is truncated to an int, then wrapped into 0..359. For example, -90 becomes
        // (-90 + 360) % 360 = 270, and 450 becomes (90 + 360) % 360 = 90.
        sbRotate.setProgress((((int) views.getRlrotation()) % 360 + 360) % 360);
        sbOpacity.setProgress(views.getOpacity());

        // Only type 0 fills the text controls. For other types, the text controls keep whatever
        // the previous layer left in them.
        if (views.getType() == 0)
        {
            // For example, a text size of 24 shows at progress 20, and onProgressChanged adds the
            // 4 back.
            sbTextSize.setProgress(views.getTextsize() - MIN_TEXT_SIZE);
            sbLineSpace.setProgress(views.getTextlinespace());

            cbHighlight.setChecked(views.isHighlight());

            cbStroke.setChecked(views.isStroke());
            sbStrokeThickness.setProgress(views.getStrokeWidth());

            cbShadow.setChecked(views.isShadow());
            sbShadowRadius.setProgress((int) views.getShadowSize());
            // The cast truncates before the offset is added, so a shadow x of -3.7 becomes -3 and
            // shows at progress 17.
            sbShadowX.setProgress((int) views.getShadowX() + SHADOW_OFFSET);
            sbShadowY.setProgress((int) views.getShadowY() + SHADOW_OFFSET);

            View selected = null;
            // Style type 0 means a bundled font found by index; otherwise the font is an external
            // file found by its path. getChildAt returns null for an index outside the row, which
            // leaves every sample cleared.
            if (views.getTextstyletype() == 0)
            {
                selected = llFontList.getChildAt(views.getTextstyleindex());
            } else
            {
                // There is no break, so if two samples matched, the last one would win. If none
                // matches, selected stays null and all highlights are cleared.
                for (int i = 0; i < llSdcardFontList.getChildCount(); i++)
                {
                    if (llSdcardFontList.getChildAt(i).getTag().equals(views.getTextstylepath()))
                        selected = llSdcardFontList.getChildAt(i);
                }
            }
            markSelectedFont(selected);
        }

        // Lowered only after every control is set, so none of the writes above reach a callback.
        isSetting = false;
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.tv_close_text)
        {
            onCloseTextView();
        } else if (id == R.id.tv_size_decrease)
        {
            onTextSizeDecrease();
        } else if (id == R.id.tv_size_increase)
        {
            onTextSizeIncrease();
        } else if (id == R.id.tv_more_colors)
        {
            onCustomColorChange();
        } else if (id == R.id.tv_align_left)
        {
            // The three alignment buttons pass Gravity.LEFT, CENTER_HORIZONTAL or RIGHT straight
            // to onAlignChange.
            onAlignChange(Gravity.LEFT);
        } else if (id == R.id.tv_align_center)
        {
            onAlignChange(Gravity.CENTER_HORIZONTAL);
        } else if (id == R.id.tv_align_right)
        {
            onAlignChange(Gravity.RIGHT);
        } else if (id == R.id.tv_underline)
        {
            onUnderline();
        } else if (id == R.id.tv_highlight_color)
        {
            onHighlightColorChange();
        } else if (id == R.id.tv_stroke_color)
        {
            onStrokeColorChange();
        } else if (id == R.id.tv_shadow_color)
        {
            onShadowColorChange();
        } else if (id == R.id.tv_move_left)
        {
            onMoveLeft();
        } else if (id == R.id.tv_move_top)
        {
            onMoveTop();
        } else if (id == R.id.tv_move_right)
        {
            onMoveRight();
        } else if (id == R.id.tv_move_bottom)
        {
            onMoveBottom();
        } else if (id == R.id.tv_center_horizontal)
        {
            onAlignCenterHorizontal();
        } else if (id == R.id.tv_center_vertical)
        {
            onAlignCenterVertical();
        } else if (id == R.id.tv_duplicate)
        {
            onDuplicateLayer();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Outside setDetails, programmatic changes are forwarded just like user drags, because
        // fromUser is not checked.
        if (isSetting)
            return;

        int id = seekBar.getId();
        if (id == R.id.sb_text_size)
        {
            // The offset is added back, so progress 20 reports a size of 24 and progress 0 reports
            // 4.
            onTextSizeChange(progress + MIN_TEXT_SIZE);
        } else if (id == R.id.sb_rotate)
        {
            onRotate(progress);
        } else if (id == R.id.sb_opacity)
        {
            onOpacityChange(progress);
        } else if (id == R.id.sb_line_space)
        {
            onLineSpaceChange(progress);
        } else if (id == R.id.sb_stroke_thickness)
        {
            onStrokeThicknessChange(progress);
        } else if (id == R.id.sb_shadow_radius)
        {
            onShadowRadius(progress);
        } else if (id == R.id.sb_shadow_x)
        {
            // The offset is removed, so progress 0 reports -20 and progress 20 reports 0, for both
            // shadow axes.
            onShadowX(progress - SHADOW_OFFSET);
        } else if (id == R.id.sb_shadow_y)
        {
            onShadowY(progress - SHADOW_OFFSET);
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

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Checked before the id, so the checks setDetails makes are never echoed back as edits.
        if (isSetting)
            return;

        int id = buttonView.getId();
        if (id == R.id.cb_highlight)
        {
            isHighlight(isChecked);
        } else if (id == R.id.cb_stroke)
        {
            isStroke(isChecked);
        } else if (id == R.id.cb_shadow)
        {
            isShadow(isChecked);
        }
    }

    public abstract void onCloseTextView();

    /**
     * size is already the real text size, with MIN_TEXT_SIZE added back.
     */
    public abstract void onTextSizeChange(int size);

    public abstract void onTextSizeIncrease();

    public abstract void onTextSizeDecrease();

    public abstract void onRotate(int degree);

    public abstract void onOpacityChange(int opacity);

    public abstract void onLineSpaceChange(int linespace);

    /**
     * position is the index into Constants.alFonts, the same value setDetails reads back through
     * getTextstyleindex.
     */
    public abstract void onFontChange(Typeface typeface, int position);

    public abstract void onSelectSdcardFont(Typeface typeface, String filepath);

    public abstract void onColorChange(int color);

    public abstract void onCustomColorChange();

    public abstract void onAlignChange(int gravity);

    public abstract void onUnderline();

    public abstract void isHighlight(boolean isenabled);

    public abstract void onHighlightColorChange();

    public abstract void isStroke(boolean isenabled);

    public abstract void onStrokeColorChange();

    public abstract void onStrokeThicknessChange(int thickness);

    public abstract void isShadow(boolean isenabled);

    public abstract void onShadowColorChange();

    public abstract void onShadowRadius(int radius);

    /**
     * posX and posY arrive with SHADOW_OFFSET already removed, so 0 means no offset.
     */
    public abstract void onShadowX(int posX);

    public abstract void onShadowY(int posY);

    public abstract void onMoveLeft();

    public abstract void onMoveTop();

    public abstract void onMoveRight();

    public abstract void onMoveBottom();

    public abstract void onAlignCenterHorizontal();

    public abstract void onAlignCenterVertical();

    public abstract void onDuplicateLayer();
}
