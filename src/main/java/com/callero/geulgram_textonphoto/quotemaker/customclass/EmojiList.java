/*
 * Abstract picker panel that inflates the emoji layout and fills its list with one item for each
 * file name in Constants.alEmoji, loading each thumbnail from the app's emoji asset folder with
 * Glide. Taps are reported through two abstract callbacks that a subclass supplies: picking an
 * item decodes that asset into a Bitmap and passes it to onSelectEmoji, and tapping the close area
 * calls onCloseEmoji. The list is built once, in the constructor.
 */
package com.callero.geulgram_textonphoto.quotemaker.customclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.callero.geulgram_textonphoto.quotemaker.R;
import com.callero.geulgram_textonphoto.quotemaker.classes.Views;
import com.callero.geulgram_textonphoto.quotemaker.utils.Constants;
import com.callero.geulgram_textonphoto.quotemaker.utils.Functions;

import java.io.File;

public abstract class EmojiList extends RelativeLayout implements View.OnClickListener
{
    RelativeLayout rlCloseEmojiList;
    LinearLayout llEmojiList;
    Context mContext;
    Views mViews;

    public EmojiList(final Context context, AttributeSet attrs, Views views)
    {
        super(context, attrs);
        mContext = context;
        mViews = views;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_emoji, null);

        rlCloseEmojiList = view.findViewById(R.id.rl_close_emoji_list);
        llEmojiList = view.findViewById(R.id.ll_emoji_list);

        rlCloseEmojiList.setOnClickListener(this);

        // Runs before addView and after mContext is set, since setEmojiList needs the context to
        // inflate items and load images.
        setEmojiList();

        addView(view);

    }

    /**
     * Appends to llEmojiList without clearing it, so calling this again would add a second full
     * set of items.
     */
    public void setEmojiList()
    {
        for (int i = 0; i < Constants.alEmoji.length; i++)
        {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_imoji_list, null);

            final ImageView ivEmoji = view.findViewById(R.id.imgStciker);

            RequestOptions requestOptions = new RequestOptions();
            // With DiskCacheStrategy.NONE, Glide does not write these asset thumbnails to its disk
            // cache, so they are read again from the assets when reloaded.
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);

            Glide.with(mContext)
                    .load(Uri.parse("file:///android_asset" + File.separator + "emoji" + File.separator + Constants.alEmoji[i]))
                    .apply(requestOptions)
                    .into(ivEmoji);

            // The tag stores the item's index into Constants.alEmoji. The click handler parses it
            // back and decodes the full bitmap from the relative path "emoji/<name>" only when the
            // item is tapped.
            view.setTag(i);
            view.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    final int position = Integer.parseInt(v.getTag().toString());
                    Bitmap emojiBmp = Functions.getBitmapFromAsset(mContext, "emoji/" + Constants.alEmoji[position]);
                    onSelectEmoji(emojiBmp);
                }
            });

            llEmojiList.addView(view);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the close area is registered with this listener; emoji items use their own
        // anonymous listeners.
        if (v.getId() == R.id.rl_close_emoji_list)
        {
            onCloseEmoji();
        }
    }

    public abstract void onCloseEmoji();

    public abstract void onSelectEmoji(Bitmap emojiBmp);
}
