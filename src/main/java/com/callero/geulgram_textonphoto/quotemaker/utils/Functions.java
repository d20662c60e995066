/*
 * Builds, saves and restores quote designs made of text and image layers over a square background.
 * setBackgrond renders the background as a saveImageSize square, and blur and boxBlur soften it
 * when blur is on. saveDesignData writes a folder holding JSON plus PNG files, with lengths scaled
 * up to saved-image pixels. loadSavedDesignData reads that JSON back and scales lengths down
 * again. setSavedDesignData must run after loading: it creates the live views for each loaded
 * layer and puts them on screen.
 */
package com.callero.geulgram_textonphoto.quotemaker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.callero.geulgram_textonphoto.quotemaker.classes.Backgrounds;
import com.callero.geulgram_textonphoto.quotemaker.classes.CustomTextView;
import com.callero.geulgram_textonphoto.quotemaker.classes.Frame;
import com.callero.geulgram_textonphoto.quotemaker.classes.Views;
import com.callero.geulgram_textonphoto.quotemaker.classes.ViewsData;
import com.callero.geulgram_textonphoto.quotemaker.customclass.AddViews;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Functions {

    /**
     * The background as a saveImageSize square: 0 solid colour, 1 bundled template, 2 cropped
     * bitmap, 3 picture file, 4 gradient; blurred when the background has blur on.
     */
    public static Bitmap setBackgrond(Context context, Backgrounds background) {
        // Every branch produces a size by size square, so later drawing and saving can use
        // saveImageSize without checking the bitmap's own size.
        int size = Constants.saveImageSize;
        Bitmap bitmap;
        if (background.getTemplatetype() == 1) {
            // Bundled templates are looked up by position in Constants.alBackgrounds, so
            // templateIndex must be a valid index into that array.
            bitmap = getBitmapFromAsset(context, "templates/" + Constants.alBackgrounds[background.getTemplateIndex()]);
            bitmap = getResizedBitmap(centerCropBitmap(bitmap), size, size);
        } else if (background.getTemplatetype() == 2) {
            // The bitmap is only scaled here, not cropped, because a type 2 bitmap is already
            // cropped; a non-square one would be stretched.
            bitmap = getResizedBitmap(background.getmBitmap(), size, size);
        } else if (background.getTemplatetype() == 3) {
            bitmap = BitmapFactory.decodeFile(background.getTemplatePath());
            bitmap = getResizedBitmap(centerCropBitmap(bitmap), size, size);
        } else if (background.getTemplatetype() == 4) {
            // gradientColors holds signed ARGB ints separated by commas, for example
            // "-1,-16777216", which gives two colours. A malformed entry makes Integer.parseInt
            // throw NumberFormatException.
            String[] arr = background.getGradientColors().split(",");
            int[] colors = new int[arr.length];
            for (int i = 0; i < arr.length; i++) {
                colors[i] = Integer.parseInt(arr[i]);
            }
            // The orientation index selects an Orientation constant name in
            // Constants.alGradientTypes, and valueOf throws IllegalArgumentException if that name
            // is not an enum constant.
            GradientDrawable gd = new GradientDrawable(gradientOrintation(background.getGradientOrientationIndex()), colors);
            gd.setCornerRadius(0f);
            // A drawable's bounds start empty, so without setBounds the gradient would draw
            // nothing onto the bitmap.
            gd.setBounds(0, 0, size, size);
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            gd.draw(new Canvas(bitmap));
        } else {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(background.getTemplateColor());
        }

        // Blurring happens after the resize, so the blur strength is always relative to the same
        // saveImageSize square.
        if (background.isBlur())
            bitmap = blur(bitmap);
        return bitmap;
    }

    /**
     * Blurs a quarter-size copy with three box blur passes each way (close to a gaussian blur),
     * then scales it back up.
     */
    private static Bitmap blur(Bitmap source) {
        // Math.max(1, ...) keeps images narrower or shorter than 4 px from scaling to a zero size,
        // which createScaledBitmap rejects.
        int w = Math.max(1, source.getWidth() / 4);
        int h = Math.max(1, source.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each pass blurs rows and then columns with an 11 pixel window on the quarter-size image,
        // which spans about 44 pixels at full size.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, w, h, 5, true);
            boxBlur(pixels, w, h, 5, false);
        }
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        // Scaling back up with filtering also smooths the blocky look of the quarter-size blur.
        return Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);
    }

    /**
     * Replaces every pixel by the average of the 2 * radius + 1 pixels around it along each row
     * (or column), using a running sum; the edge pixels are repeated past the border.
     */
    private static void boxBlur(int[] pixels, int w, int h, int radius, boolean horizontal) {
        // A line is a row when horizontal is true, with neighbours 1 apart in the array. Otherwise
        // it is a column, with neighbours w apart. For example, with w = 4, column 2 is at indices
        // 2, 6, 10 and so on.
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int window = 2 * radius + 1;
        // The line is copied before writing because pixels are overwritten while the running sums
        // still need the original values.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int start = horizontal ? l * w : l;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[start + i * step];
            }
            int a = 0, r = 0, g = 0, b = 0;
            // The first window is centred on index 0, so indices -5 to -1 clamp to 0. With radius
            // 5, line[0] is counted six times, followed by line[1] to line[5].
            for (int k = -radius; k <= radius; k++) {
                int c = line[Math.min(length - 1, Math.max(0, k))];
                // An unsigned shift is used because the alpha byte holds the sign bit, and a
                // signed shift would give negative alpha values.
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Each channel sum is at most window * 255, so dividing by window keeps each
                // channel in 0..255 and the packed channels cannot overlap. The integer division
                // rounds down.
                pixels[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Moving from i to i + 1 drops the leftmost sample, i - radius, and adds i +
                // radius + 1. Both use the same clamping as the first sum, so edge pixels stay
                // counted the right number of times.
                int out = line[Math.max(0, i - radius)];
                int in = line[Math.min(length - 1, i + radius + 1)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    /**
     * The bundled font at index of Constants.alFonts: 0 and 1 are the system typefaces, the rest
     * are read from assets/fonts.
     */
    public static Typeface getBundledFont(Context context, int index) {
        if (index == 0)
            return Typeface.DEFAULT;
        else if (index == 1)
            return Typeface.DEFAULT_BOLD;
        // Any index from 2 up names a file in Constants.alFonts that must exist under
        // assets/fonts.
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + Constants.alFonts[index]);
    }

    public static Bitmap getShapeBitmap(Context context, Frame frame) {
        // The shape, mask and border pictures of a frame share its name and differ only by asset
        // folder.
        return getBitmapFromAsset(context, "shapes/" + frame.getName());
    }

    public static Bitmap getMaskBitmap(Context context, Frame frame) {
        return getBitmapFromAsset(context, "masks/" + frame.getName());
    }

    public static Bitmap getBorderBitmap(Context context, Frame frame) {
        return getBitmapFromAsset(context, "borders/" + frame.getName());
    }

    /**
     * Returns null when the asset can't be read.
     */
    public static Bitmap getBitmapFromAsset(Context context, String filePath) {
        Bitmap bitmap = null;
        try {
            InputStream is = context.getAssets().open(filePath);
            // decodeStream also returns null when the file exists but is not an image.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        // The filter flag makes the scaling bilinear rather than nearest-neighbour.
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }

    /**
     * The largest centred square of the bitmap.
     */
    public static Bitmap centerCropBitmap(Bitmap bm) {
        int size = Math.min(bm.getWidth(), bm.getHeight());
        // For example, 1200 by 800 gives size 800, x offset (1200 - 800) / 2 = 200 and y offset 0.
        return Bitmap.createBitmap(bm, (bm.getWidth() - size) / 2, (bm.getHeight() - size) / 2, size, size);
    }

    public static GradientDrawable.Orientation gradientOrintation(int index) {
        return GradientDrawable.Orientation.valueOf(Constants.alGradientTypes[index]);
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /**
     * Writes the design into its folder under directory_saved_quotes: quotedata.json, the
     * thumbnail "icon", and a PNG for each picture JSON can't hold (image layers, a cropped
     * background). Sizes and positions are stored in saved-image pixels, i.e. screen values times
     * saveImageSize / screen width. An existing folder is emptied first.
     */
    public static void saveDesignData(Context context, ViewsData viewsData, String folder, Bitmap icon, Object unused, String msg) {
        // For example, with saveImageSize 1080 on a 720 px wide screen, scale is 1.5 and a 200 px
        // wide layer is stored as 300.
        float scale = (float) Constants.saveImageSize / context.getResources().getDisplayMetrics().widthPixels;
        File dir = new File(Environment.getExternalStorageDirectory() + Constants.directory_saved_quotes + folder);
        // Old files are deleted so that a design with fewer layers does not leave stale
        // image_N.png files from an earlier save. Only files are removed, because delete fails on
        // a non-empty subfolder.
        if (dir.exists()) {
            String[] children = dir.list();
            for (String s : children) {
                new File(dir, s).delete();
            }
        }
        // mkdirs also creates any missing parent folders of the design folder.
        dir.mkdirs();

        try {
            JSONObject data = new JSONObject();
            data.put("folder", folder);

            JSONArray views = new JSONArray();
            for (int i = 0; i < viewsData.getAlViews().size(); i++) {
                Views v = viewsData.getAlViews().get(i);
                JSONObject view = new JSONObject();
                // Rotation, opacity, colours and flags are not lengths, so they are stored
                // unscaled.
                view.put("type", v.getType());
                view.put("rlwidth", (double) v.getRlwidth() * scale);
                view.put("rlheight", (double) v.getRlheight() * scale);
                view.put("rlx", (double) v.getRlx() * scale);
                view.put("rly", (double) v.getRly() * scale);
                view.put("rlrotation", v.getRlrotation());
                view.put("text", v.getText());
                view.put("gravity", v.getGravity());
                view.put("textsize", (double) v.getTextsize() * scale);
                view.put("textstyletype", v.getTextstyletype());
                view.put("textstylepath", v.getTextstylepath());
                view.put("textstyleindex", v.getTextstyleindex());
                view.put("textcolor", v.getTextcolor());
                view.put("textunderline", v.isTextunderline());
                view.put("textlinespace", (double) v.getTextlinespace() * scale);
                view.put("highlight", v.isHighlight());
                view.put("textHighlightColor", v.getTextHighlightColor());
                view.put("opacity", v.getOpacity());
                view.put("stroke", v.isStroke());
                view.put("strokeWidth", (double) v.getStrokeWidth() * scale);
                view.put("strokeColor", v.getStrokeColor());
                view.put("shadow", v.isShadow());
                view.put("shadowColor", v.getShadowColor());
                view.put("shadowSize", (double) v.getShadowSize() * scale);
                view.put("shadowX", (double) v.getShadowX() * scale);
                view.put("shadowY", (double) v.getShadowY() * scale);
                view.put("colorFilter", v.getColorFilter());
                if (v.getType() == 1 && v.getImagebitmap() != null) {
                    // The file name uses the layer's list index, and the name is stored in the
                    // JSON so loading does not rebuild it.
                    String name = "image_" + i + ".png";
                    saveBitmap(v.getImagebitmap(), new File(dir, name), Bitmap.CompressFormat.PNG);
                    view.put("imagebitmap", name);
                }
                views.put(view);
            }
            data.put("views", views);

            Backgrounds bg = viewsData.getmBackground();
            JSONObject background = new JSONObject();
            background.put("templatetype", bg.getTemplatetype());
            background.put("templateIndex", bg.getTemplateIndex());
            background.put("templateColor", bg.getTemplateColor());
            background.put("templatePath", bg.getTemplatePath());
            background.put("overlayColor", bg.getOverlayColor());
            background.put("overlayOpacity", bg.getOverlayOpacity());
            background.put("gradientColors", bg.getGradientColors());
            background.put("gradientOrientationIndex", bg.getGradientOrientationIndex());
            background.put("blur", bg.isBlur());
            // Only a cropped background (type 2) needs a picture file. Type 1 keeps its index,
            // type 3 keeps its path and type 4 keeps its colours.
            if (bg.getTemplatetype() == 2 && bg.getmBitmap() != null) {
                saveBitmap(bg.getmBitmap(), new File(dir, "background.png"), Bitmap.CompressFormat.PNG);
                background.put("mBitmap", "background.png");
            }
            data.put("background", background);

            data.put("shape", frameToJson(viewsData.getmShape()));
            data.put("mask", frameToJson(viewsData.getmMask()));
            data.put("border", frameToJson(viewsData.getmBorder()));

            // The JSON is written after the layer pictures, so its file names point at files that
            // already exist.
            FileWriter writer = new FileWriter(new File(dir, "quotedata.json"));
            writer.write(data.toString());
            writer.close();

            // The thumbnail is written as PNG data even though the file name has no extension.
            saveBitmap(icon, new File(dir, "icon"), Bitmap.CompressFormat.PNG);
        } catch (JSONException | IOException e) {
            // The error is only printed. Any files already written stay in the folder, and the
            // caller gets no signal.
            e.printStackTrace();
        }
    }

    private static void saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        // The PNG format is lossless, so the quality argument of 100 has no effect for it.
        bitmap.compress(format, 100, out);
        out.flush();
        out.close();
    }

    private static JSONObject frameToJson(Frame frame) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("enable", frame.isEnable());
        object.put("color", frame.getColor());
        object.put("name", frame.getName());
        object.put("opacity", frame.getOpacity());
        // Padding is already kept in saved-image pixels.
        object.put("padding", frame.getPadding());
        return object;
    }

    private static Frame jsonToFrame(JSONObject object) throws JSONException {
        Frame frame = new Frame();
        // Each getter throws JSONException when its key is missing, which stops loading the rest
        // of the design.
        frame.setEnable(object.getBoolean("enable"));
        frame.setColor(object.getInt("color"));
        frame.setName(object.getString("name"));
        frame.setOpacity(object.getInt("opacity"));
        frame.setPadding(object.getInt("padding"));
        return frame;
    }

    /**
     * The whole text of the file, or "" when it can't be read.
     */
    public static String readJsonFromSdcard(String path) {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(path));
            String line;
            while ((line = reader.readLine()) != null) {
                // A newline is appended after each line, including the last, and the JSON parser
                // ignores that trailing whitespace.
                text.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    /**
     * Reads back what saveDesignData wrote. Stored sizes and positions are divided by scale
     * (saveImageSize / screen width) to get screen values; fonts and pictures are loaded again.
     * The records have no views yet (see setSavedDesignData).
     */
    public static ViewsData loadSavedDesignData(Context context, String json, float scale) {
        // The empty list is attached before parsing, so on a JSONException the caller still gets a
        // ViewsData with whatever layers were read so far.
        ViewsData viewsData = new ViewsData();
        ArrayList<Views> alViews = new ArrayList<>();
        viewsData.setAlViews(alViews);
        try {
            JSONObject data = new JSONObject(json);
            // The picture folder comes from the "folder" value stored in the JSON, not from the
            // path the JSON was read from.
            String dir = Environment.getExternalStorageDirectory() + Constants.directory_saved_quotes + data.getString("folder") + "/";

            JSONArray views = data.getJSONArray("views");
            for (int i = 0; i < views.length(); i++) {
                JSONObject view = views.getJSONObject(i);
                Views v = new Views();
                v.setType(view.getInt("type"));
                // Integer sizes are rounded rather than truncated. For example, a stored 300.0
                // with scale 1.5 gives 200, and 299.9 also gives 200.
                v.setRlwidth((int) Math.round(view.getDouble("rlwidth") / scale));
                v.setRlheight((int) Math.round(view.getDouble("rlheight") / scale));
                v.setRlx((float) (view.getDouble("rlx") / scale));
                v.setRly((float) (view.getDouble("rly") / scale));
                v.setRlrotation((float) view.getDouble("rlrotation"));
                // put with a null value stores nothing, so a layer saved with no text has no
                // "text" key and gets null back here.
                v.setText(view.optString("text", null));
                v.setGravity(view.getInt("gravity"));
                v.setTextsize((int) Math.round(view.getDouble("textsize") / scale));
                v.setTextstyletype(view.getInt("textstyletype"));
                v.setTextstylepath(view.optString("textstylepath", null));
                v.setTextstyleindex(view.getInt("textstyleindex"));
                v.setTextcolor(view.getInt("textcolor"));
                v.setTextunderline(view.getBoolean("textunderline"));
                v.setTextlinespace((int) Math.round(view.getDouble("textlinespace") / scale));
                v.setHighlight(view.getBoolean("highlight"));
                v.setTextHighlightColor(view.getInt("textHighlightColor"));
                v.setOpacity(view.getInt("opacity"));
                v.setStroke(view.getBoolean("stroke"));
                v.setStrokeWidth((int) Math.round(view.getDouble("strokeWidth") / scale));
                v.setStrokeColor(view.getInt("strokeColor"));
                v.setShadow(view.getBoolean("shadow"));
                v.setShadowColor(view.getInt("shadowColor"));
                v.setShadowSize((float) (view.getDouble("shadowSize") / scale));
                v.setShadowX((float) (view.getDouble("shadowX") / scale));
                v.setShadowY((float) (view.getDouble("shadowY") / scale));
                v.setColorFilter(view.getInt("colorFilter"));

                // Text layers need a Typeface object. Type 1 loads it from a font file path, and
                // any other type uses the bundled list index.
                if (v.getType() == 0) {
                    if (v.getTextstyletype() == 1)
                        v.setTextstyle(Typeface.createFromFile(v.getTextstylepath()));
                    else
                        v.setTextstyle(getBundledFont(context, v.getTextstyleindex()));
                } else if (view.has("imagebitmap")) {
                    // Image layers get their bitmap only when a picture was saved for them;
                    // otherwise it stays unset.
                    v.setImagebitmap(BitmapFactory.decodeFile(dir + view.getString("imagebitmap")));
                }
                alViews.add(v);
            }

            JSONObject background = data.getJSONObject("background");
            Backgrounds bg = new Backgrounds();
            bg.setTemplatetype(background.getInt("templatetype"));
            bg.setTemplateIndex(background.getInt("templateIndex"));
            bg.setTemplateColor(background.getInt("templateColor"));
            bg.setTemplatePath(background.optString("templatePath", null));
            bg.setOverlayColor(background.getInt("overlayColor"));
            bg.setOverlayOpacity(background.getInt("overlayOpacity"));
            // The empty-string fallback covers backgrounds saved without gradient colours.
            bg.setGradientColors(background.optString("gradientColors", ""));
            bg.setGradientOrientationIndex(background.getInt("gradientOrientationIndex"));
            bg.setBlur(background.getBoolean("blur"));
            // The "mBitmap" key exists only for type 2 backgrounds that had a bitmap when saved.
            if (background.has("mBitmap"))
                bg.setmBitmap(BitmapFactory.decodeFile(dir + background.getString("mBitmap")));
            viewsData.setmBackground(bg);

            viewsData.setmShape(jsonToFrame(data.getJSONObject("shape")));
            viewsData.setmMask(jsonToFrame(data.getJSONObject("mask")));
            viewsData.setmBorder(jsonToFrame(data.getJSONObject("border")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return viewsData;
    }

    /**
     * Builds the live views of the loaded layers into rlMainView in list order, shows the
     * background and overlay, and returns the layers (now holding their views), the background
     * and the three frames.
     */
    public static ViewsData setSavedDesignData(Context context, RelativeLayout rlMainView, ImageView ivBackground, RelativeLayout rlOverlay,
                                               Backgrounds background, Frame shape, Frame mask, Frame border, ArrayList<Views> alViews) {
        AddViews addViews = new AddViews();
        for (int i = 0; i < alViews.size(); i++) {
            Views v = alViews.get(i);
            // The new layer's views are moved onto the loaded record, then given its values.
            Views created = addViews.add(context, v.getType(), v.getImagebitmap());
            v.setRl(created.getRl());
            v.setTv(created.getTv());
            v.setIv(created.getIv());
            v.setImgRemove(created.getImgRemove());
            v.setImgRotate(created.getImgRotate());
            v.setImgZoom(created.getImgZoom());

            if (v.getType() == 0) {
                CustomTextView tv = v.getTv();
                tv.setText(v.getText());
                tv.setTextColor(v.getTextcolor());
                tv.setTextSize(v.getTextsize());
                tv.setGravity(v.getGravity());
                tv.setTypeface(v.getTextstyle());
                // Opacity is stored as a percentage, so 75 gives an alpha of 0.75.
                tv.setAlpha(v.getOpacity() / 100.0F);
                // The stored line space is added as extra pixels between lines, and the multiplier
                // of 1 leaves normal spacing unchanged.
                tv.setLineSpacing(v.getTextlinespace(), 1);
                if (v.isTextunderline())
                    tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                else
                    tv.setPaintFlags(tv.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                // The background colour is set only when highlight is on; otherwise the view keeps
                // the background AddViews gave it.
                if (v.isHighlight())
                    tv.setBackgroundColor(v.getTextHighlightColor());
                tv.setStroke(v.isStroke());
                tv.setStrokeColor(v.getStrokeColor());
                tv.setStrokeWidth(v.getStrokeWidth());
                tv.setShadow(v.isShadow());
                // The shadow values are floats and are cut down to whole pixels here, so 2.7
                // becomes 2.
                tv.setShadowWidth((int) v.getShadowSize());
                tv.setShadowColor(v.getShadowColor());
                tv.setShadowX((int) v.getShadowX());
                tv.setShadowY((int) v.getShadowY());
                tv.invalidate();
            } else if (v.getType() == 1) {
                v.getIv().setAlpha(v.getOpacity() / 100.0F);
                // The value -1 means no filter. Any other colour tints the image through
                // setColorFilter(int).
                if (v.getColorFilter() != -1)
                    v.getIv().setColorFilter(v.getColorFilter());
            }

            // The new size goes through the layout params, while position and rotation are set as
            // view properties below.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getRl().getLayoutParams();
            params.width = v.getRlwidth();
            params.height = v.getRlheight();
            v.getRl().setLayoutParams(params);
            v.getRl().setX(v.getRlx());
            v.getRl().setY(v.getRly());
            v.getRl().setRotation(v.getRlrotation());
            // Layers are added in list order, so each later layer draws on top of the earlier
            // ones.
            rlMainView.addView(v.getRl());
        }

        // The background bitmap is rebuilt from its settings, including blur, rather than read
        // from a stored picture.
        ivBackground.setImageBitmap(setBackgrond(context, background));
        rlOverlay.setBackgroundColor(background.getOverlayColor());
        rlOverlay.setAlpha(background.getOverlayOpacity() / 100.0F);

        // The returned ViewsData shares the same layer list, which now holds references to the
        // live views.
        ViewsData viewsData = new ViewsData();
        viewsData.setAlViews(alViews);
        viewsData.setmBackground(background);
        viewsData.setmShape(shape);
        viewsData.setmMask(mask);
        viewsData.setmBorder(border);
        return viewsData;
    }
}
