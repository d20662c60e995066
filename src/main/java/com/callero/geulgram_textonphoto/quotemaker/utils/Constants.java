/*
 * Holds app-wide static tables and one dialog helper. The tables cover asset file names for
 * borders, masks, stickers, fonts, backgrounds and shapes, plus hex color strings, the menu's icon
 * and title pairs, gradient direction names, an output size, folder paths, preference key strings
 * and request codes. Callers read the arrays by index without creating an instance. Apart from the
 * four request codes, every field is non-final, so a write from any caller changes the value seen
 * by all others.
 */
package com.callero.geulgram_textonphoto.quotemaker.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.callero.geulgram_textonphoto.quotemaker.R;

public class Constants {

    /**
     * Forty-eight colors, each written as '#' followed by six hex digits, the form Android's
     * Color.parseColor accepts; an entry in another form would fail when parsed that way.
     */
    public static String[] alColors = {"#e7d2c1", "#5e828e", "#bc8b7d", "#6e8e83", "#f5c95e", "#caaa5d", "#17a7a7", "#e86365",
            "#4294ef", "#f5c858", "#4a4a4a", "#414141", "#232323", "#000000", "#ffffff", "#93c6c1", "#025e61", "#3b5999",
            "#55acee", "#0077b5", "#34465d", "#410093", "#3f729b", "#00aff0", "#21759b", "#1ab7ea", "#4c75a3", "#0077b5",
            "#dd4b39", "#bd081c", "#cd201f", "#eb4924", "#ff5700", "#b92b27", "#df2029", "#da552f", "#ff6600", "#25d366",
            "#09b83e", "#02b875", "#00b489", "#3aaf85", "#ea4c89", "#ff0084", "#f94877", "#fffc00", "#737373", "#131418",
    };

    public static String[] alBorders = {"img_borders_1.png", "img_borders_2.png", "img_borders_3.png", "img_borders_4.png", "img_borders_5.png",
            "img_borders_6.png", "img_borders_7.png", "img_borders_8.png", "img_borders_9.png", "img_borders_10.png", "img_borders_11.png", };

    public static String[] alMasks = {"img_mask_1.png", "img_mask_2.png", "img_mask_3.png", "img_mask_4.png", "img_mask_5.png",
            "img_mask_6.png", "img_mask_7.png", "img_mask_8.png", "img_mask_9.png", "img_mask_10.png", "img_mask_11.png", "img_mask_12.png",
            "img_mask_13.png", "img_mask_14.png", };

    /**
     * Smiley names come first, then sticker names, so a list built from this array shows them in
     * that order.
     */
    public static String[] alEmoji = {"img_smily1.png", "img_smily2.png", "img_smily3.png", "img_smily4.png", "img_smily5.png",
            "img_smily6.png", "img_smily7.png", "img_smily8.png", "img_smily9.png", "img_smily10.png", "img_smily11.png", "img_smily12.png",
            "img_smily13.png", "img_smily14.png", "img_smily15.png", "img_smily16.png", "img_sticker1.png", "img_sticker2.png",
            "img_sticker3.png", "img_sticker4.png", "img_sticker5.png", "img_sticker6.png", "img_sticker7.png", "img_sticker8.png",
            "img_sticker9.png", "img_sticker10.png", "img_sticker11.png", "img_sticker12.png", "img_sticker13.png", "img_sticker14.png",
            "img_sticker16.png", "img_sticker17.png", "img_sticker18.png", "img_sticker19.png", "img_sticker20.png",
            "img_sticker21.png", "img_sticker22.png", "img_sticker23.png", "img_sticker24.png", };

    /**
     * The first two entries, "default" and "defaultbold", carry no file extension, unlike every
     * later entry, so loading code must treat them apart from the .otf and .ttf file names that
     * follow.
     */
    public static String[] alFonts = {"default", "defaultbold", "BERNIERShade-Regular.otf", "Lovelo-Line-Bold.otf", "lumberjack.ttf",
            "AnsleyDisplay-Bold.ttf", "Archive.otf", "BebasNeueBold.otf", "bigjohn.otf", "Borg.ttf", "Cornerstone.ttf",
            "DroidSerif.ttf", "fabfeltscript-bold.ttf", "Handwriting.ttf", "Humblle.otf", "Lora-Italic.ttf", "manteka.ttf",
            "Modeka.otf", "Moonshiner.otf", "Orkney.otf", "PlayfairDisplay.otf", "plstk.ttf", "Raleway.ttf", "RobotoSlab.ttf",
            "Shumi.otf", "slimjoe.otf", "Swagger.ttf", "TrueLove.ttf", "TrueLove-bold.ttf", "zzAraAsmaaBeltajie-Regular.otf",
            "zzAraESTaqniya-Bold.otf", "zzAraEtabAlMonieee-Regular.otf", "zzAraHamah1964B-Bold.ttf", "zzAraHamahAlFidaa-Regular.ttf",
            "zzAraHamahAlislam-Regular.ttf", "zzAraOsamaSubtitle-Regular.otf", };

    public static String[] alBackgrounds = {"img_template1.png", "img_template2.png", "img_template3.png", "img_template4.png", "img_template5.png", "img_template6.png", "img_template7.png", "img_template8.png", "img_template9.png", "img_template10.png", "img_template11.png", "img_template12.png", "img_template13.png", "img_template14.png", "img_template15.png", "img_template16.png", "img_template17.png", "img_template18.png", "img_template19.png", };

    /**
     * Holds 32 color strings, so valid indices here run 0 to 31, independent of alBackgrounds' 19
     * entries.
     */
    public static String[] alBackgroundsColors = {"#e7d2c1", "#0077b5", "#bd081c", "#131418", "#e7d2c1", "#232323", "#fffc00", "#fffc00", "#fffc00", "#3f729b", "#ffffff",
            "#131418", "#ff5700", "#ffffff", "#ffffff", "#131418", "#ffffff", "#ffffff", "#ffffff", "#e86365", "#ffffff", "#ffffff", "#bd081c",
            "#ffffff", "#ffffff", "#131418", "#ffffff", "#131418", "#ffffff", "#ffffff", "#ffffff", "#131418", };

    public static String[] alShapes = {"img_shapes_1.png", "img_shapes_2.png", "img_shapes_3.png", "img_shapes_4.png", "img_shapes_5.png", "img_shapes_6.png", "img_shapes_7.png", "img_shapes_8.png", "img_shapes_9.png", "img_shapes_10.png", "img_shapes_11.png", "img_shapes_12.png", "img_shapes_13.png", "img_shapes_14.png", };


    /**
     * Both this array and alMenuTitle have seven entries in matching order (ic_add_text2 with
     * "Text" through ic_stickers with "Sticker"), so an entry added, removed or moved in one must
     * be mirrored in the other.
     */
    public static int[] alMenuIcon = {R.drawable.ic_add_text2, R.drawable.ic_add_image2, R.drawable.ic_overlay, R.drawable.ic_shape_outline,
            R.drawable.ic_frames, R.drawable.ic_border_style, R.drawable.ic_stickers};

    public static String[] alMenuTitle = {"Text", "Image", "Background", "Shape", "Frame", "Border", "Sticker"};
    public static String[] alBusinessBackgrounds = {"img_business_template1.jpg", "img_business_template2.jpg", "img_business_template3.jpg", "img_business_template4.jpg", "img_business_template5.jpg",
            "img_business_template6.jpg", "img_business_template7.jpg", "img_business_template8.jpg", "img_business_template9.jpg", "img_business_template10.jpg", "img_business_template11.jpg",
            "img_business_template12.jpg", "img_business_template13.jpg", "img_business_template14.jpg", "img_business_template15.jpg", "img_business_template16.jpg",
            "img_business_template17.jpg", "img_business_template18.jpg", "img_business_template19.jpg", "img_business_template20.jpg", "img_business_template21.jpg",
            "img_business_template22.jpg", "img_business_template23.jpg", "img_business_template24.jpg", "img_business_template25.jpg", "img_business_template26.jpg",
            "img_business_template27.jpg", "img_business_template28.jpg", "img_business_template29.jpg", "img_business_template30.jpg", "img_business_template31.jpg",
            "img_business_template32.jpg", };

    /**
     * Eight direction names, stored as plain strings rather than an enum, so any comparison
     * against them must match the exact spelling.
     */
    public static String[] alGradientTypes = {"TOP_BOTTOM", "BOTTOM_TOP", "LEFT_RIGHT", "RIGHT_LEFT", "TL_BR", "TR_BL", "BL_TR", "BR_TL"};

    public static int saveImageSize = 1080;

    /**
     * Each path starts and ends with '/', so it can be appended to a base directory and then have
     * a file name appended directly with no extra separator.
     */
    public static String directory_saved_quotes = "/QuotesCreator/SavedQuotes/";
    public static String directory_quotes = "/QuotesCreators/";
    public static String directory_saved_backgrounds = "/QuotesCreator/Backgrounds/";
    public static String directory_saved_fonts = "/QuotesCreator/Fonts/";


    /**
     * Any stored data saved under one of these strings is only found again while the string value
     * stays the same.
     */
    public static String PREF_FAVORITE_QUOTES = "favoritequotes";
    public static String PREF_FAVORITE_AUTHORS = "favoriteauthors";
    public static String PREF_APP_COUNT = "appcount";
    public static String PREF_CARD_COLOR = "cardcolor";


    public static String KEY_BACKGROUND_DOWNLOADS_COUNT = "bgdownlodscount";
    public static String KEY_BACKGROUND_AD_WATCHED = "backgroundadwatched";

    public static String KEY_FONT_DOWNLOADS_COUNT = "fontdownlodscount";
    public static String KEY_FONT_AD_WATCHED = "fontadwatched";

    /**
     * Four distinct values, 1 to 4, so a result handler can tell these requests apart by code
     * alone.
     */
    public static final int REQUEST_CODE_IMAGE = 1;
    public static final int REQUEST_CODE_BACKGROUND_IMAGE = 2;
    public static final int REQUEST_CODE_CROP_IMAGE = 3;
    public static final int REQUEST_CODE_CROP_BACKGROUND = 4;

    /**
     * Builds and shows a dialog titled "Warning" with the given message and two buttons. Both
     * click listeners are empty, so pressing either one only closes the dialog through
     * AlertDialog's default dismiss, and the caller gets no signal of which button was chosen. The
     * support-library builder needs a context with an AppCompat theme. show() returns at once
     * without waiting for input.
     */
    public static void dialogWarning(Context context, String message_text, String buttonText, String buttonNegativeText) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("Warning");
        dialog.setMessage(message_text);
        dialog.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });
        dialog.setNegativeButton(buttonNegativeText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });
        dialog.show();
    }

    /**
     * The UPDATE_* group and the DISPLAY_* group reuse the values 0, 1 and 2. An int alone
     * therefore does not say which group it came from, and it must be compared only with constants
     * of the group it was set from.
     */
    public static class KEY {
        public static int UPDATE_TEXT = 0;
        public static int UPDATE_IMAGE = 1;
        public static int UPDATE_TEMPLATE = 2;

        public static int DISPLAY_MANAGE_TEXT = 0;
        public static int DISPLAY_MANAGE_IMAGE = 1;
        public static int DISPLAY_MANAGE_EMOJI = 2;
        public static int DISPLAY_MANAGE_TEMPLATE = 3;
        public static int DISPLAY_MANAGE_SHAPE = 4;
        public static int DISPLAY_MANAGE_MASK = 5;
        public static int DISPLAY_MANAGE_BORDER = 6;
        /**
         * -1 lies outside the 0 to 6 range of the DISPLAY_MANAGE_* values, so it can mark that no
         * management panel is shown.
         */
        public static int DISPLAY_NONE = -1;


    }
}
