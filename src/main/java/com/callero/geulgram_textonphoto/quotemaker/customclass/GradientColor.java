/*
 * Abstract gradient editor panel. The user keeps a list of colours, picks an orientation from a
 * spinner filled from Constants.alGradientTypes, and watches a live preview. alColors is shared by
 * all the methods and stays null until init() runs, so init must come before addColor, any swatch
 * removal or a tap on Set. Each change rebuilds the swatch row and redraws the preview. Set passes
 * the orientation, a colour array and a comma-joined string to the subclass's set callback, but
 * only when at least two colours exist. Both add controls only call addGradientColor, while
 * addColor is what actually appends a colour.
 */
package com.callero.geulgram_textonphoto.quotemaker.customclass;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.callero.geulgram_textonphoto.quotemaker.R;
import com.callero.geulgram_textonphoto.quotemaker.classes.Views;
import com.callero.geulgram_textonphoto.quotemaker.utils.Constants;
import com.callero.geulgram_textonphoto.quotemaker.utils.Functions;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class GradientColor extends RelativeLayout implements View.OnClickListener
{
    /**
     * Stays true until the spinner's first onItemSelected call, then is false for the rest of the
     * panel's life.
     */
    boolean init = true;
    Context mContext;
    Views mViews;
    LinearLayout llGradientColorList, llNotes, llAddColor;
    RelativeLayout rlAddColors;
    TextView tvSet, tvCancel;
    ImageView ivGradientPreview;
    Spinner sprGradientType;

    /**
     * Position in Constants.alGradientTypes; Functions.gradientOrintation turns it into a
     * GradientDrawable.Orientation.
     */
    int orientationIndex;

    ArrayList<Integer> alColors;

    public GradientColor(final Context context, AttributeSet attrs, final Views views)
    {
        super(context, attrs);
        mContext = context;
        mViews = views;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_gradient, null);

        llGradientColorList = view.findViewById(R.id.ll_gradient_color_list);
        llNotes = view.findViewById(R.id.ll_notes);
        llAddColor = view.findViewById(R.id.ll_add_color);
        rlAddColors = view.findViewById(R.id.rl_add_colors);
        tvSet = view.findViewById(R.id.tv_set);
        tvCancel = view.findViewById(R.id.tv_cancel);
        ivGradientPreview = view.findViewById(R.id.iv_gradient_preview);
        sprGradientType = view.findViewById(R.id.spr_gradient_type);

        // The adapter keeps the order of Constants.alGradientTypes, so a spinner position and
        // orientationIndex mean the same entry.
        ArrayAdapter<String> adptr = new ArrayAdapter<>(context, R.layout.spinner_center_item, Arrays.asList(Constants.alGradientTypes));
        adptr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sprGradientType.setAdapter(adptr);


        rlAddColors.setOnClickListener(this);
        llAddColor.setOnClickListener(this);
        tvSet.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        sprGradientType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                // The first call is the spinner's automatic selection: skip it. Later calls are
                // the user's picks.
                if (init)
                {
                    init = false;
                } else
                {
                    // The new orientation is stored before redrawing, because setGradient reads
                    // the field.
                    orientationIndex = pos;
                    setGradient();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });

        addView(view);

    }

    /**
     * Copies the colours into a new list, so later adds and removals here don't change the
     * caller's list. The preview is drawn here directly, so skipping the spinner's first automatic
     * callback loses nothing.
     */
    public void init(ArrayList<Integer> colors, int orientationIndex)
    {
        this.orientationIndex = orientationIndex;
        sprGradientType.setSelection(orientationIndex);

        alColors = new ArrayList<>();
        alColors.addAll(colors);

        setColorList();
        setGradient();
    }

    /**
     * Appends, then rebuilds the swatches and preview so both match the list.
     */
    public void addColor(int color)
    {
        alColors.add(color);
        setColorList();
        setGradient();
    }


    /**
     * Rebuilds every swatch from scratch, so after a removal the tags are renumbered to match the
     * list again. For example, removing index 0 from [A, B, C] leaves B tagged 0 and C tagged 1.
     */
    public void setColorList()
    {
        llGradientColorList.removeAllViews();
        for (int i = 0; i < alColors.size(); i++)
        {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_gradient_color_list, null);

            RelativeLayout rlRemoveColor = view.findViewById(R.id.rl_remove_color);
            RelativeLayout rlGradientColor = view.findViewById(R.id.rl_gradient_color);

            rlGradientColor.setBackgroundColor(alColors.get(i));

            rlRemoveColor.setTag(i);
            rlRemoveColor.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int position = Integer.parseInt(v.getTag().toString());
                    // position is an int, so this calls remove-by-index, not remove-by-value on an
                    // Integer.
                    alColors.remove(position);
                    setColorList();
                    setGradient();
                }
            });

            llGradientColorList.addView(view);
        }
    }

    public void setGradient()
    {
        // A gradient needs two or more colours. With zero or one colour, the notes are shown and
        // the preview falls back to plain white.
        if (alColors.size() > 1)
        {
            llNotes.setVisibility(View.GONE);

            // The boxed list is unboxed into an int array, because GradientDrawable takes int[].
            int[] colors = new int[alColors.size()];
            int k = 0;
            for (int i : alColors)
            {
                colors[k++] = i;
            }


            GradientDrawable gd = new GradientDrawable(Functions.gradientOrintation(orientationIndex), colors);
            // A radius of 0 keeps the preview's corners square.
            gd.setCornerRadius(0f);
            ivGradientPreview.setBackground(gd);
        } else
        {
            llNotes.setVisibility(View.VISIBLE);

            ivGradientPreview.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    public void onClick(View v)
    {
        // Both add controls go to the same callback.
        if (v.getId() == R.id.rl_add_colors)
        {
            addGradientColor();
        } else if (v.getId() == R.id.ll_add_color)
        {
            addGradientColor();
        } else if (v.getId() == R.id.tv_set)
        {
            // Same two-colour rule as the preview. The string joins each Integer's decimal value,
            // so black and white give "-16777216,-1".
            if (alColors.size() > 1)
            {
                int[] colors = new int[alColors.size()];
                int k = 0;
                for (int i : alColors)
                {
                    colors[k++] = i;
                }

                String s = TextUtils.join(",", alColors);
                Log.e("test", "s:" + s);
                set(orientationIndex, Functions.gradientOrintation(orientationIndex), colors, s);
            } else
            {
                Toast.makeText(mContext, "Add atleast 2 colors", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.tv_cancel)
        {
            // Cancel only calls the subclass's callback; the colour list is left as it is.
            cancel();
        }
    }

    public abstract void cancel();

    public abstract void set(int orientationIndex, GradientDrawable.Orientation gradientDrawable,
                             int[] colors, String gradientColors);

    public abstract void addGradientColor();
}
