/*
 * Runs the full-screen editor in which the user builds a square quote image from a background,
 * optional shape, mask and border overlays, and a stack of movable text and image layers. onCreate
 * wires the views and listeners and then calls init, which either rebuilds the design saved under
 * the folder named in the intent or starts a new one, possibly seeding a first text layer from a
 * sticky Quotes event. Menu taps and layer touches pick an entry of alViews through indexView and
 * switch the visible editing panel with setDisplayLayoutType. Panel callbacks and color-picker
 * results then change that entry and its on-screen view together. Saving either renders the design
 * for SaveActivity through sticky EventBus events, or writes it to storage in SaveDesignAsync.
 */
package com.callero.geulgram_textonphoto.quotemaker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.ColorInt;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.callero.geulgram_textonphoto.quotemaker.adapters.MenuListListAdapter;
import com.callero.geulgram_textonphoto.quotemaker.classes.Backgrounds;
import com.callero.geulgram_textonphoto.quotemaker.classes.CanvasView;
import com.callero.geulgram_textonphoto.quotemaker.classes.Frame;
import com.callero.geulgram_textonphoto.quotemaker.classes.PutBitmap;
import com.callero.geulgram_textonphoto.quotemaker.classes.Quotes;
import com.callero.geulgram_textonphoto.quotemaker.classes.Views;
import com.callero.geulgram_textonphoto.quotemaker.classes.ViewsData;
import com.callero.geulgram_textonphoto.quotemaker.customclass.AddViews;
import com.callero.geulgram_textonphoto.quotemaker.customclass.DuplicateViews;
import com.callero.geulgram_textonphoto.quotemaker.customclass.EmojiList;
import com.callero.geulgram_textonphoto.quotemaker.customclass.GradientColor;
import com.callero.geulgram_textonphoto.quotemaker.customclass.ImagePickerUtility;
import com.callero.geulgram_textonphoto.quotemaker.customclass.LoadingDialog;
import com.callero.geulgram_textonphoto.quotemaker.customclass.ManageImage;
import com.callero.geulgram_textonphoto.quotemaker.customclass.ManageQuotesBackground;
import com.callero.geulgram_textonphoto.quotemaker.customclass.ManageQuotesBorder;
import com.callero.geulgram_textonphoto.quotemaker.customclass.ManageQuotesFrame;
import com.callero.geulgram_textonphoto.quotemaker.customclass.ManageQuotesShape;
import com.callero.geulgram_textonphoto.quotemaker.customclass.ManageQuotesTextEffects;
import com.callero.geulgram_textonphoto.quotemaker.interfaces.AdapterItemOnClick;
import com.callero.geulgram_textonphoto.quotemaker.utils.Constants;
import com.callero.geulgram_textonphoto.quotemaker.utils.Functions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * Classname: CreateQuotes2.java
 * Purpose: This activity allows to create quote cards from predefined templates or by uploading a backgroung picture.
 * We can add stickers, background, shape, frame etc to make quote look more attractive.
 */
public class CreateQuotes2 extends Activity implements View.OnTouchListener, View.OnClickListener, ColorPickerDialogListener, AdapterItemOnClick {

    /**
     * Screen size in pixels from the default display, plus the finger's offset inside a layer. The
     * offset is recorded on ACTION_DOWN and subtracted on each ACTION_MOVE to shift the layer's
     * margins. The design area is width by width, so width also serves as the canvas height when
     * layers are centered.
     */
    int width, height, _xDelta, _yDelta;
    /**
     * Position in alViews of the selected layer, read by every panel callback. After a delete it
     * is -1, meaning nothing is selected; updateDetails checks the range before using it.
     */
    int indexView;

    MenuListListAdapter adapter;
    LinearLayoutManager llManager;
    /**
     * First and last fully visible menu positions, updated only in MenuScrollListener.onScrolled.
     * Until the menu scrolls both stay 0, so the left arrow does nothing and the right arrow
     * scrolls to position 1.
     */
    int mFirst, mLast;

    Context mContext;
    SharedPreferences mPreference;

    /**
     * Layers in stacking order. The tag setViewIds puts on each layer's views is its position
     * here, and touch handlers read that tag as an index. The delete dialog removes the same
     * position from this list and from rlMainView's children, so layers are always added to both
     * in the same order.
     */
    ArrayList<Views> alViews;

    AddViews mAddView;

    RecyclerView rvMenuList;
    FrameLayout flRootView;
    EditText edtQuote;

    RelativeLayout rlMainView, rlManageText, rlManageImage, rlEmojiList, rlTemplatesList, rlManageShape, rlManageBorder, rlManageMasks;
    RelativeLayout rlOverlay, rlEditQuote, rlCloseEditQuote, rlDoneEditQuote, rlGradientColorView;
    RelativeLayout rlScrollLeft, rlScrollRight;

    LinearLayout llAddText, llAddImage, llBackgrounds, llStickers, llUpdateDesign;

    TextView tvSaveQuote;
    ImageView ivShape, ivMasks, ivBorders, ivBackground;

    /**
     * Panel last chosen through setDisplayLayoutType, -1 before any choice. saveData reads it to
     * reopen that panel after a capture.
     */
    int displayType = -1;

    Backgrounds mBackgrounds;
    ViewsData mViewsData;
    ManageQuotesTextEffects mManageQuotesTextEffects;
    ManageImage mManageImage;
    EmojiList mEmojiList;
    ManageQuotesBackground mTemplatesList;
    ManageQuotesShape mManageQuotesShape;
    ManageQuotesBorder mManageQuotesBorder;
    ManageQuotesFrame mManageQuotesFrame;
    GradientColor mGradientColor;

    /**
     * Settings of the shape, mask and border overlays. Each starts disabled in init or is replaced
     * by saved values. The bitmaps hold the artwork last fetched for each, and they are put on the
     * ImageViews only when setShape, setMasks or setBorder is called with isChanged true.
     */
    Frame mShape, mMasks, mBorders;
    Bitmap bmBorder = null, bmMask = null, bmShape = null;

    /**
     * File the cropper's result is decoded from. It is placed on external storage when that is
     * mounted, otherwise in the app's files directory.
     */
    File mFileTemp;
    public static String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    ImagePickerUtility mImagePicker;
    /**
     * Overlay opacity, kept apart from mBackgrounds so each background change can copy it back in
     * before redrawing. A loaded design seeds it from the saved background.
     */
    int overlayOpacity;
    /**
     * Name of the saved design being edited, taken from the intent extra; empty means a new
     * design. It decides between loading and a fresh start in init, the Save or Update wording in
     * back, and whether SaveDesignAsync uses a timestamp title.
     */
    String folder = "";

    LoadingDialog mLoading;

    /**
     * Sets up the full-screen layout, reads the screen size, computes scale and wires every click,
     * touch and scroll listener. Only then does it call init, which needs the views, scale and
     * folder set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_create_quotes);
        mContext = this;

        mLoading = new LoadingDialog(mContext);

        //Flags to refresh the downloaded fonts and templates when returns to this activity from Store
        flagRefreshTemplates = false;
        flagRefreshFonts = false;

        // refreshFolder is static and onResume calls equals on it, so it is reset to an empty
        // string here before the first onResume.
        refreshFolder = "";

        alViews = new ArrayList<>();

        mPreference = PreferenceManager.getDefaultSharedPreferences(mContext);
        mImagePicker = new ImagePickerUtility(this, "Pick Image", 1, 800);

        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
                mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
            else
                mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;

        // Ratio of the saved image size to the screen width; for example, a save size of 1080 on a
        // 720-pixel-wide screen gives 1.5. It scales the default shape padding, the sizes given to
        // the shape and border panels, the loading of saved designs and the CanvasView render in
        // saveData.
        scale = (float) Constants.saveImageSize / width;

        rvMenuList = findViewById(R.id.rvMenuList);

        ivBackground = findViewById(R.id.iv_background);
        ivShape = findViewById(R.id.iv_shapes);
        ivMasks = findViewById(R.id.iv_masks);
        ivBorders = findViewById(R.id.iv_borders);

        rlMainView = findViewById(R.id.rl_main_view);
        rlManageText = findViewById(R.id.rl_manage_text);
        rlManageImage = findViewById(R.id.rl_manage_image);
        rlEmojiList = findViewById(R.id.rl_emoji_list);
        rlTemplatesList = findViewById(R.id.rl_templates_list);
        rlOverlay = findViewById(R.id.rl_overlay);
        rlEditQuote = findViewById(R.id.rl_edit_quote);
        rlCloseEditQuote = findViewById(R.id.rl_close_edit_quote);
        rlDoneEditQuote = findViewById(R.id.rl_done_edit_quote);
        rlGradientColorView = findViewById(R.id.rl_gradient_color_view);

        rlManageShape = findViewById(R.id.rl_manage_shape);
        rlManageMasks = findViewById(R.id.rl_manage_masks);
        rlManageBorder = findViewById(R.id.rl_manage_borders);

        rlScrollLeft = findViewById(R.id.rlScrollLeft);
        rlScrollRight = findViewById(R.id.rlScrollRight);

        llAddText = findViewById(R.id.ll_add_text);
        llAddImage = findViewById(R.id.ll_add_image);
        llBackgrounds = findViewById(R.id.ll_backgrounds);
        llStickers = findViewById(R.id.ll_stickers);
        llUpdateDesign = findViewById(R.id.ll_update_design);

        flRootView = findViewById(R.id.fl_root_view);
        edtQuote = findViewById(R.id.edt_quote);
        tvSaveQuote = findViewById(R.id.tv_save_quote);

        // Forces the design area to a square as wide as the screen, centered horizontally. The
        // centering code relies on this by using width for both axes.
        RelativeLayout.LayoutParams mainViewParms = new RelativeLayout.LayoutParams(width, width);
        mainViewParms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        flRootView.setLayoutParams(mainViewParms);

        llManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvMenuList.setLayoutManager(llManager);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        rvMenuList.setItemAnimator(itemAnimator);
        // Menu titles and icons come from two parallel constant arrays; the int array is boxed
        // into a list to match the adapter's ArrayList<Integer> argument.
        ArrayList<String> alMenuTitle = new ArrayList<>(Arrays.asList(Constants.alMenuTitle));
        ArrayList<Integer> alMenuIcon = new ArrayList<>();
        int arr[] = Constants.alMenuIcon;
        for (int i : arr) {
            alMenuIcon.add(i);
        }
        adapter = new MenuListListAdapter(this, alMenuTitle, alMenuIcon);
        rvMenuList.setAdapter(adapter);
        adapter.setClickListener(this);

        rlMainView.setOnClickListener(this);

        llAddText.setOnClickListener(this);
        llAddImage.setOnClickListener(this);
        llBackgrounds.setOnClickListener(this);
        llStickers.setOnClickListener(this);

        rlCloseEditQuote.setOnClickListener(this);
        rlDoneEditQuote.setOnClickListener(this);
        llUpdateDesign.setOnClickListener(this);
        tvSaveQuote.setOnClickListener(this);
        findViewById(R.id.layBack).setOnClickListener(this);

        rlScrollLeft.setOnClickListener(this);
        rlScrollRight.setOnClickListener(this);

        // Tracks the visible menu range so the scroll-arrow buttons in onClick know where to
        // scroll.
        rvMenuList.setOnScrollListener(new MenuScrollListener());

        // Present only when an existing design is opened. Without it folder stays empty and init
        // starts a new design.
        if (getIntent().hasExtra("folder"))
            folder = getIntent().getStringExtra("folder");

        init();
    }

    /**
     * Method init() - initialize the view and background according to existing design selection or newly created quote
     */
    public void init() {

        // Defaults that every design starts from: template type 1 with a white template color and
        // black overlay, and no gradient colors. Shape, mask and border all start disabled, black,
        // fully opaque and named after the first entry of their constant lists. When a folder is
        // given, the loaded design replaces all of these further down.
        mAddView = new AddViews();

        mBackgrounds = new Backgrounds();
        mBackgrounds.setTemplatetype(1);
        mBackgrounds.setTemplateColor(Color.parseColor("#ffffff"));
        mBackgrounds.setOverlayColor(Color.parseColor("#000000"));
        mBackgrounds.setGradientColors("");
        mBackgrounds.setGradientOrientationIndex(0);

        mShape = new Frame();
        mShape.setEnable(false);
        mShape.setColor(Color.BLACK);
        mShape.setName(Constants.alShapes[0]);
        mShape.setOpacity(100);
        // Shape padding starts at 60 times scale, for example 90 pixels when scale is 1.5. Masks
        // and borders get no padding default here.
        mShape.setPadding((int) (60 * scale));

        mMasks = new Frame();
        mMasks.setEnable(false);
        mMasks.setColor(Color.BLACK);
        mMasks.setName(Constants.alMasks[0]);
        mMasks.setOpacity(100);

        mBorders = new Frame();
        mBorders.setEnable(false);
        mBorders.setColor(Color.BLACK);
        mBorders.setName(Constants.alBorders[0]);
        mBorders.setOpacity(100);

        //Component to manage text text properties like size, font, color, rotate etc
        mManageQuotesTextEffects = new ManageQuotesTextEffects(mContext, null, null) {
            // Every text-panel callback edits alViews.get(indexView). It stores the new value on
            // the Views entry, which is what gets saved, and applies it to that entry's TextView,
            // which is what is shown. Closing the panel also deselects every layer through
            // DISPLAY_NONE.
            @Override
            public void onCloseTextView() {
                setDisplayLayoutType(Constants.KEY.DISPLAY_NONE);
            }

            @Override
            public void onTextSizeChange(int size) {
                // Unlike the other callbacks, this one checks that indexView is in range, so a
                // slider change with no layer selected is ignored.
                if (indexView < alViews.size()) {
                    alViews.get(indexView).setTextsize(size);
                    alViews.get(indexView).getTv().setTextSize(alViews.get(indexView).getTextsize());
                }
            }

            @Override
            public void onTextSizeIncrease() {
                // Steps by 1 and stops at 200, while the decrease below stops at 4, so these
                // buttons keep the size within 4 to 200. The panel is refreshed afterwards so its
                // display follows.
                if (alViews.get(indexView).getTextsize() < 200) {
                    alViews.get(indexView).setTextsize(alViews.get(indexView).getTextsize() + 1);
                    alViews.get(indexView).getTv().setTextSize(alViews.get(indexView).getTextsize());
                    updateDetails(Constants.KEY.UPDATE_TEXT);
                }
            }

            @Override
            public void onTextSizeDecrease() {
                if (alViews.get(indexView).getTextsize() > 4) {
                    alViews.get(indexView).setTextsize(alViews.get(indexView).getTextsize() - 1);
                    alViews.get(indexView).getTv().setTextSize(alViews.get(indexView).getTextsize());
                    updateDetails(Constants.KEY.UPDATE_TEXT);
                }
            }

            @Override
            public void onRotate(int degree) {
                // Rotation is applied to the whole layer container and stored as rlrotation for
                // saving.
                alViews.get(indexView).getRl().setRotation(degree);
                alViews.get(indexView).setRlrotation(degree);
            }

            @Override
            public void onOpacityChange(int opacity) {
                // Opacity arrives as a percentage and becomes an alpha between 0 and 1; for
                // example, 40 becomes 0.4.
                alViews.get(indexView).setOpacity(opacity);
                alViews.get(indexView).getTv().setAlpha(opacity / 100.0F);
            }

            @Override
            public void onLineSpaceChange(int linespace) {
                alViews.get(indexView).getTv().setLineSpacing(linespace, 1);
                alViews.get(indexView).setTextlinespace(linespace);
            }

            @Override
            public void onFontChange(Typeface typeface, int position) {
                // Style type 0 marks a bundled font chosen by its list position. The sdcard
                // variant below uses type 1 with a file path, so a saved design records where its
                // typeface came from.
                alViews.get(indexView).setTextstyletype(0);
                alViews.get(indexView).setTextstyleindex(position);
                alViews.get(indexView).setTextstyle(typeface);
                alViews.get(indexView).getTv().setTypeface(typeface);
            }

            @Override
            public void onSelectSdcardFont(Typeface typeface, String filepath) {
                alViews.get(indexView).setTextstyletype(1);
                alViews.get(indexView).setTextstylepath(filepath);
                alViews.get(indexView).setTextstyle(typeface);
                alViews.get(indexView).getTv().setTypeface(typeface);
            }

            @Override
            public void onColorChange(int color) {
                alViews.get(indexView).setTextcolor(color);
                alViews.get(indexView).getTv().setTextColor(color);
            }

            @Override
            public void onCustomColorChange() {
                // Color choices open a ColorPickerDialog whose id routes the result to
                // onColorSelected. The picker starts from the last color picked anywhere in the
                // editor, stored under PREF_CARD_COLOR, with #302e2f when none is stored.
                ColorPickerDialog.newBuilder().setDialogId(0).setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false)
                        .setColor(mPreference.getInt(Constants.PREF_CARD_COLOR, Color.parseColor("#302e2f"))).setShowAlphaSlider(false).show((Activity) mContext);
            }

            @Override
            public void onAlignChange(int gravity) {
                alViews.get(indexView).setGravity(gravity);
                alViews.get(indexView).getTv().setGravity(gravity);
            }

            @Override
            public void onUnderline() {
                // Toggles by flipping only the underline bit of the paint flags, leaving the other
                // flags as they were.
                if (alViews.get(indexView).isTextunderline()) {
                    alViews.get(indexView).setTextunderline(false);
                    alViews.get(indexView).getTv().setPaintFlags(alViews.get(indexView).getTv().getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
                } else {
                    alViews.get(indexView).setTextunderline(true);
                    alViews.get(indexView).getTv().setPaintFlags(alViews.get(indexView).getTv().getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
            }

            @Override
            public void isHighlight(boolean isenabled) {
                // Turning highlight on paints the stored highlight color behind the text. Turning
                // it off clears the background to transparent but keeps that color for the next
                // time.
                alViews.get(indexView).setHighlight(isenabled);
                if (isenabled)
                    alViews.get(indexView).getTv().setBackgroundColor(alViews.get(indexView).getTextHighlightColor());
                else
                    alViews.get(indexView).getTv().setBackgroundColor(Color.TRANSPARENT);

                updateDetails(Constants.KEY.UPDATE_TEXT);
            }

            @Override
            public void onHighlightColorChange() {
                ColorPickerDialog.newBuilder().setDialogId(3).setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false)
                        .setColor(mPreference.getInt(Constants.PREF_CARD_COLOR, Color.parseColor("#302e2f"))).setShowAlphaSlider(false).show((Activity) mContext);
            }

            @Override
            public void isStroke(boolean isenabled) {
                // Stroke color and width are pushed to the TextView before the stroke is switched
                // on. invalidate follows each stroke change so the view redraws with it.
                alViews.get(indexView).setStroke(isenabled);
                if (isenabled) {
                    alViews.get(indexView).getTv().setStrokeColor(alViews.get(indexView).getStrokeColor());
                    alViews.get(indexView).getTv().setStrokeWidth(alViews.get(indexView).getStrokeWidth());
                    alViews.get(indexView).getTv().setStroke(isenabled);
                    alViews.get(indexView).getTv().invalidate();
                } else {
                    alViews.get(indexView).getTv().setStroke(isenabled);
                    alViews.get(indexView).getTv().invalidate();
                }
                updateDetails(Constants.KEY.UPDATE_TEXT);
            }

            @Override
            public void onStrokeColorChange() {
                ColorPickerDialog.newBuilder().setDialogId(5).setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false)
                        .setColor(mPreference.getInt(Constants.PREF_CARD_COLOR, Color.parseColor("#302e2f"))).setShowAlphaSlider(false).show((Activity) mContext);
            }

            @Override
            public void onStrokeThicknessChange(int thickness) {
                alViews.get(indexView).setStrokeWidth(thickness);
                alViews.get(indexView).getTv().setStrokeWidth(alViews.get(indexView).getStrokeWidth());
                alViews.get(indexView).getTv().invalidate();
            }

            @Override
            public void isShadow(boolean isenabled) {
                // Enabling copies every stored shadow setting to the TextView, casting size and
                // offsets to int. Disabling only switches the shadow off, so the stored values
                // come back on the next enable.
                alViews.get(indexView).setShadow(isenabled);
                if (isenabled) {
                    alViews.get(indexView).getTv().setShadow(isenabled);
                    alViews.get(indexView).getTv().setShadowWidth((int) alViews.get(indexView).getShadowSize());
                    alViews.get(indexView).getTv().setShadowColor(alViews.get(indexView).getShadowColor());
                    alViews.get(indexView).getTv().setShadowX((int) alViews.get(indexView).getShadowX());
                    alViews.get(indexView).getTv().setShadowY((int) alViews.get(indexView).getShadowY());
                } else {
                    alViews.get(indexView).getTv().setShadow(false);
                }
                alViews.get(indexView).getTv().invalidate();
                updateDetails(Constants.KEY.UPDATE_TEXT);
            }

            @Override
            public void onShadowColorChange() {
                ColorPickerDialog.newBuilder().setDialogId(6).setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false)
                        .setColor(mPreference.getInt(Constants.PREF_CARD_COLOR, Color.parseColor("#302e2f"))).setShowAlphaSlider(false).show((Activity) mContext);
            }

            @Override
            public void onShadowRadius(int radius) {
                alViews.get(indexView).setShadowSize(radius);
                alViews.get(indexView).getTv().setShadowWidth(radius);
                alViews.get(indexView).getTv().invalidate();
            }

            @Override
            public void onShadowX(int posX) {
                alViews.get(indexView).setShadowX(posX);
                alViews.get(indexView).getTv().setShadowX(posX);
                alViews.get(indexView).getTv().invalidate();
            }

            @Override
            public void onShadowY(int posY) {
                alViews.get(indexView).setShadowY(posY);
                alViews.get(indexView).getTv().setShadowY(posY);
                alViews.get(indexView).getTv().invalidate();
            }

            @Override
            public void onMoveLeft() {
                // Each nudge moves the layer 5 pixels along one axis, keeps rlx or rly in step,
                // and places the view with setX or setY. The image panel has the same four nudges.
                alViews.get(indexView).setRlx(alViews.get(indexView).getRlx() - 5);
                alViews.get(indexView).getRl().setX(alViews.get(indexView).getRlx());
            }

            @Override
            public void onMoveTop() {
                alViews.get(indexView).setRly(alViews.get(indexView).getRly() - 5);
                alViews.get(indexView).getRl().setY(alViews.get(indexView).getRly());
            }

            @Override
            public void onMoveRight() {
                alViews.get(indexView).setRlx(alViews.get(indexView).getRlx() + 5);
                alViews.get(indexView).getRl().setX(alViews.get(indexView).getRlx());
            }

            @Override
            public void onMoveBottom() {
                alViews.get(indexView).setRly(alViews.get(indexView).getRly() + 5);
                alViews.get(indexView).getRl().setY(alViews.get(indexView).getRly());
            }

            @Override
            public void onAlignCenterHorizontal() {
                // Centers on the square canvas by taking half the screen width minus half the
                // layer's measured width; for example, 720/2 - 300/2 = 210. Vertical centering
                // below uses the stored rlheight instead of a measured size.
                alViews.get(indexView).setRlx((width / 2) - (alViews.get(indexView).getRl().getMeasuredWidth() / 2));
                alViews.get(indexView).getRl().setX(alViews.get(indexView).getRlx());
            }

            @Override
            public void onAlignCenterVertical() {
                alViews.get(indexView).setRly((width / 2) - (alViews.get(indexView).getRlheight() / 2));
                alViews.get(indexView).getRl().setY(alViews.get(indexView).getRly());
            }

            @Override
            public void onDuplicateLayer() {
                // The copy is appended on top of the stack and becomes the selection. setViewIds
                // then retags every layer so the copy's handles report its new position.
                DuplicateViews duplicateViews = new DuplicateViews();
                Views views = duplicateViews.add(mContext, alViews.get(indexView));
                alViews.add(views);
                indexView = alViews.size() - 1;
                rlMainView.addView(views.getRl());
                setViewIds();
                refreshViews(indexView);
                setDisplayLayoutType(views.getType());
            }
        };
        rlManageText.addView(mManageQuotesTextEffects);

        //Component to manage properties of image stickers
        mManageImage = new ManageImage(mContext, null, null) {
            @Override
            public void onCloseImageView() {
                // Closing the image panel only hides it, so the layer stays selected with its
                // handles shown.
                rlManageImage.setVisibility(View.GONE);
            }

            @Override
            public void onMoveLeft() {
                alViews.get(indexView).setRlx(alViews.get(indexView).getRlx() - 5);
                alViews.get(indexView).getRl().setX(alViews.get(indexView).getRlx());
            }

            @Override
            public void onMoveTop() {
                alViews.get(indexView).setRly(alViews.get(indexView).getRly() - 5);
                alViews.get(indexView).getRl().setY(alViews.get(indexView).getRly());
            }

            @Override
            public void onMoveRight() {
                alViews.get(indexView).setRlx(alViews.get(indexView).getRlx() + 5);
                alViews.get(indexView).getRl().setX(alViews.get(indexView).getRlx());
            }

            @Override
            public void onMoveBottom() {
                alViews.get(indexView).setRly(alViews.get(indexView).getRly() + 5);
                alViews.get(indexView).getRl().setY(alViews.get(indexView).getRly());
            }

            @Override
            public void onAlignCenterHorizontal() {
                // Horizontal centering of images uses the stored rlwidth, rather than the measured
                // width the text panel uses.
                alViews.get(indexView).setRlx((width / 2) - (alViews.get(indexView).getRlwidth() / 2));
                alViews.get(indexView).getRl().setX(alViews.get(indexView).getRlx());
            }

            @Override
            public void onAlignCenterVertical() {
                alViews.get(indexView).setRly((width / 2) - (alViews.get(indexView).getRlheight() / 2));
                alViews.get(indexView).getRl().setY(alViews.get(indexView).getRly());
            }

            @Override
            public void onRotate(int degree) {
                alViews.get(indexView).getRl().setRotation(degree);
                alViews.get(indexView).setRlrotation(degree);
            }

            @Override
            public void onOpacityChange(int opacity) {
                alViews.get(indexView).setOpacity(opacity);
                alViews.get(indexView).getIv().setAlpha(opacity / 100.0F);
            }

            @Override
            public void onRotat90s(int height, int width, RelativeLayout.LayoutParams params, Bitmap bmp) {
                // A quarter turn arrives with new dimensions, layout params and bitmap. All of
                // them are stored so the saved layer matches what is shown.
                alViews.get(indexView).setRlheight(height);
                alViews.get(indexView).setRlwidth(width);
                alViews.get(indexView).getRl().setLayoutParams(params);
                alViews.get(indexView).setImagebitmap(bmp);
                alViews.get(indexView).getIv().setImageBitmap(bmp);
            }

            @Override
            public void onFlip(Bitmap bmp) {
                alViews.get(indexView).setImagebitmap(bmp);
                alViews.get(indexView).getIv().setImageBitmap(bmp);
            }

            @Override
            public void onCropBitmap(Bitmap bmp) {
                // The bitmap is posted as a sticky event, which a subscriber registering later
                // still receives, before the crop screen starts. The cropped result comes back
                // through REQUEST_CODE_CROP_IMAGE in onActivityResult and is read from mFileTemp.
                PutBitmap putBitmap = new PutBitmap();
                putBitmap.setmBitmap(bmp);
                EventBus.getDefault().postSticky(putBitmap);
                mImagePicker.startCropImage(mFileTemp);
            }

            @Override
            public void onColorFilter() {
                ColorPickerDialog.newBuilder().setDialogId(4).setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false)
                        .setColor(mPreference.getInt(Constants.PREF_CARD_COLOR, Color.parseColor("#302e2f"))).setShowAlphaSlider(false).show((Activity) mContext);
            }
        };
        rlManageImage.addView(mManageImage);

        //Load a saved design or set up a newly created quote
        if (!folder.equals("")) {
            // Editing an existing design shows the update button, which saves through
            // SaveDesignAsync under this folder's name instead of a new title.
            llUpdateDesign.setVisibility(View.VISIBLE);
            // The saved design is read from quotedata.json inside its folder, under the
            // saved-quotes directory on external storage.
            String filename = Environment.getExternalStorageDirectory()
                    + Constants.directory_saved_quotes + folder + "/quotedata.json";
            File file = new File(filename);
            ViewsData savedData = new ViewsData();
            // Loading takes two steps. loadSavedDesignData parses the JSON using scale.
            // setSavedDesignData, given rlMainView, ivBackground and rlOverlay, then returns the
            // layers and background the editor keeps from then on.
            savedData = Functions.loadSavedDesignData(mContext, Functions.readJsonFromSdcard(file.getAbsolutePath()), scale);
            alViews = new ArrayList<>();
            alViews.addAll(savedData.getAlViews());
            mBackgrounds = new Backgrounds();
            mBackgrounds = savedData.getmBackground();
            mShape = new Frame();
            mShape = savedData.getmShape();
            mMasks = new Frame();
            mMasks = savedData.getmMask();
            mBorders = new Frame();
            mBorders = savedData.getmBorder();

            mViewsData = new ViewsData();
            mViewsData = Functions.setSavedDesignData(mContext, rlMainView, ivBackground, rlOverlay, mBackgrounds, mShape, mMasks, mBorders, alViews);
            alViews = new ArrayList<Views>();
            alViews.addAll(mViewsData.getAlViews());
            mBackgrounds = new Backgrounds();
            mBackgrounds = mViewsData.getmBackground();
            // Overlay opacity is copied out so later background changes reapply the saved value.
            overlayOpacity = mBackgrounds.getOverlayOpacity();

            // Shape, mask and border are each rebuilt only when enabled in the saved data. Each
            // sits in its own try, so a failure in one is logged and the others still load. Their
            // panels are not built yet, so setShape, setMasks and setBorder skip the panel refresh
            // here.
            try {
                if (mShape.isEnable()) {
                    mShape = new Frame();
                    mShape = mViewsData.getmShape();
                    bmShape = Functions.getShapeBitmap(mContext, mShape);
                    setShape(true);
                }
            } catch (Exception e) {
                Log.e("error-->>", e.toString());
            }

            try {
                if (mMasks.isEnable()) {
                    mMasks = new Frame();
                    mMasks = mViewsData.getmMask();
                    bmMask = Functions.getMaskBitmap(mContext, mMasks);
                    setMasks(true);
                }
            } catch (Exception e) {
                Log.e("error-->>", e.toString());
            }

            try {
                if (mBorders.isEnable()) {
                    mBorders = new Frame();
                    mBorders = mViewsData.getmBorder();
                    bmBorder = Functions.getBorderBitmap(mContext, mBorders);
                    setBorder(true);
                }
            } catch (Exception e) {
                Log.e("error-->>", e.toString());
            }
            // Tags the loaded layers with their positions and attaches the touch and button
            // listeners, then closes all panels and deselects every layer.
            setViewIds();
            setDisplayLayoutType(Constants.KEY.DISPLAY_NONE);
        } else {
            //Quote received as a sticky EventBus event is placed on a random template
            if (EventBus.getDefault().getStickyEvent(Quotes.class) != null) {
                // A new design opened with a sticky Quotes event gets one text layer at once. Its
                // text is the quote followed directly by the author, with nothing added between
                // them.
                addViews(0, null);
                if (alViews.size() > 0) {
                    alViews.get(indexView).setText(EventBus.getDefault().getStickyEvent(Quotes.class).getQuotes() + EventBus.getDefault().getStickyEvent(Quotes.class).getAuthor());
                    alViews.get(indexView).getTv().setText(EventBus.getDefault().getStickyEvent(Quotes.class).getQuotes() + EventBus.getDefault().getStickyEvent(Quotes.class).getAuthor());

                    Random random = new Random();
                    // Picks a random font. Position 0 maps to the system default and position 1 to
                    // its bold form; any other position loads fonts/ plus that name from the
                    // assets.
                    int index = random.nextInt(Constants.alFonts.length);
                    alViews.get(indexView).setTextstyleindex(index);
                    Typeface typeface = null;
                    if (index == 0)
                        typeface = Typeface.DEFAULT;
                    else if (index == 1)
                        typeface = Typeface.DEFAULT_BOLD;
                    else
                        typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + Constants.alFonts[index]);
                    alViews.get(indexView).setTextstyle(typeface);
                    alViews.get(indexView).getTv().setTypeface(typeface);

                    alViews.get(indexView).setGravity(Gravity.CENTER_HORIZONTAL);
                    alViews.get(indexView).getTv().setGravity(Gravity.CENTER_HORIZONTAL);

                    // One random index picks both the text color from alBackgroundsColors and the
                    // template image from alBackgrounds, so each template is paired with the color
                    // at its position. The index is drawn from alBackgrounds.length, so the color
                    // array needs at least that many entries.
                    index = random.nextInt(Constants.alBackgrounds.length);
                    alViews.get(indexView).setTextcolor(Color.parseColor(Constants.alBackgroundsColors[index]));
                    alViews.get(indexView).getTv().setTextColor(Color.parseColor(Constants.alBackgroundsColors[index]));

                    // The template bitmap is shown directly, and the background is recorded as
                    // template type 1 with this index, the same form onSelectTemplate stores.
                    Bitmap bmBg = Functions.getBitmapFromAsset(mContext, "templates/" + Constants.alBackgrounds[index]);
                    mBackgrounds.setTemplatetype(1);
                    mBackgrounds.setTemplateIndex(index);
                    ivBackground.setImageBitmap(bmBg);
                    // The layer's size is known only after layout, so centering waits for
                    // LayoutListener, which runs once.
                    alViews.get(indexView).getRl().getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener());
                }
            } else
                ivBackground.setImageBitmap(Functions.setBackgrond(mContext, mBackgrounds));
        }
    }

    /**
     * Method manageBackgrounds() - background selection, background image customization, overlay filter selection and coloring, opacity ajustment etc
     */
    public void manageBackgrounds() {
        // Rebuilds the background panel from scratch on every call; onResume relies on this to
        // pick up newly downloaded templates.
        rlTemplatesList.removeAllViews();
        mTemplatesList = new ManageQuotesBackground(mContext, null) {
            @Override
            public void onClose() {
                rlTemplatesList.setVisibility(View.GONE);
            }

            @Override
            public void onSelectTemplate(int index) {
                // Every background change copies the current overlay opacity into mBackgrounds and
                // sets a template type before redrawing. Type 1 is a bundled template index, 3 a
                // file path, 4 a gradient, 0 a picked color and 2 a cropped photo.
                mBackgrounds.setOverlayOpacity(overlayOpacity);
                mBackgrounds.setTemplatetype(1);
                mBackgrounds.setTemplateIndex(index);
                ivBackground.setImageBitmap(Functions.setBackgrond(mContext, mBackgrounds));
            }

            @Override
            public void onSelectSdcardTemplate(String filepath) {
                mBackgrounds.setOverlayOpacity(overlayOpacity);
                mBackgrounds.setTemplatetype(3);
                mBackgrounds.setTemplatePath(filepath);
                ivBackground.setImageBitmap(Functions.setBackgrond(mContext, mBackgrounds));
            }

            @Override
            public void onSelectBgColor() {
                ColorPickerDialog.newBuilder().setDialogId(1).setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false)
                        .setColor(mPreference.getInt(Constants.PREF_CARD_COLOR, Color.parseColor("#302e2f"))).setShowAlphaSlider(false).show((Activity) mContext);
            }

            @Override
            public void onSelectGradientColor() {
                manageGradient();
            }

            @Override
            public void onChangeOverlayOpacity(int opacity) {
                // Stored both here and in mBackgrounds, and applied straight to the overlay view
                // as an alpha taken from the percentage.
                overlayOpacity = opacity;
                mBackgrounds.setOverlayOpacity(opacity);
                rlOverlay.setAlpha(opacity / 100.0F);
            }

            @Override
            public void onSelectBgImage() {
                // The picked image returns to onActivityResult with REQUEST_CODE_BACKGROUND_IMAGE,
                // which starts the crop that finally sets the background.
                mImagePicker.pickImage(Constants.REQUEST_CODE_BACKGROUND_IMAGE);
            }

            @Override
            public void onTemplateStore() {}

            @Override
            public void onOverlayColorChange() {
                ColorPickerDialog.newBuilder().setDialogId(2).setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false)
                        .setColor(mPreference.getInt(Constants.PREF_CARD_COLOR, Color.parseColor("#302e2f"))).setShowAlphaSlider(false).show((Activity) mContext);
            }

            @Override
            public void onBlur(boolean blur) {
                // Blur is a flag on mBackgrounds, and the whole background bitmap is rebuilt from
                // it.
                mBackgrounds.setBlur(blur);
                ivBackground.setImageBitmap(Functions.setBackgrond(mContext, mBackgrounds));
            }
        };
        rlTemplatesList.addView(mTemplatesList);

        // Shows the current background settings in the newly built panel.
        mTemplatesList.setDetails(mBackgrounds);
    }

    /**
     * Method manageShape() - method to set Shape around quote text
     */
    public void manageShape() {
        // Rebuilds the shape panel on every call. Its size argument is (int)(width * scale) / 4, a
        // quarter of the save-size width; for example, 720 * 1.5 = 1080 gives 270. Building and
        // attaching the panel sit in separate try blocks that only log failures.
        rlManageShape.removeAllViews();
        try {
            mManageQuotesShape = new ManageQuotesShape(mContext, null, (int) (width * scale) / 4) {
                @Override
                public void onCloseImageView() {
                    setDisplayLayoutType(Constants.KEY.DISPLAY_NONE);
                }

                @Override
                public void isShape(boolean isenable) {
                    // Enabling fetches the artwork for the current shape name and shows it;
                    // disabling just hides the image view. The opacity and padding changes below
                    // only reapply settings with isChanged false, keeping the current bitmap and
                    // skipping the panel refresh.
                    mShape.setEnable(isenable);
                    if (!isenable)
                        setShape(false);
                    else {
                        bmShape = Functions.getShapeBitmap(mContext, mShape);
                        setShape(true);
                    }
                }

                @Override
                public void onOpacityChange(int opacity) {
                    if (mShape.isEnable()) {
                        mShape.setOpacity(opacity);
                        setShape(false);
                    }
                }

                @Override
                public void onPaddingChange(int padding) {
                    if (mShape.isEnable()) {
                        mShape.setPadding(padding);
                        setShape(false);
                    }
                }

                @Override
                public void onShapeChange(String shapename) {
                    // Picking a shape turns the shape on, then fetches and shows the new artwork.
                    mShape.setEnable(true);
                    if (mShape.isEnable()) {
                        mShape.setName(shapename);
                        bmShape = Functions.getShapeBitmap(mContext, mShape);
                        setShape(true);
                    }
                }

                @Override
                public void onColorChange() {
                    if (mShape.isEnable())
                        ColorPickerDialog.newBuilder().setDialogId(8).setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false)
                                .setColor(mPreference.getInt(Constants.PREF_CARD_COLOR, Color.parseColor("#302e2f"))).setShowAlphaSlider(false).show((Activity) mContext);
                }
            };
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        try {
            rlManageShape.addView(mManageQuotesShape);
            mManageQuotesShape.setDetails(mShape);
        } catch (Exception e) {
            Log.e("Error", "" + e.toString());
        }
    }

    /**
     * Method manageBorder() - method to set border around background of quote
     */
    public void manageBorder() {
        rlManageBorder.removeAllViews();
        // Built like the shape panel but without the try blocks. The border callbacks follow the
        // same enable, fetch and reapply pattern on mBorders, bmBorder and setBorder.
        mManageQuotesBorder = new ManageQuotesBorder(mContext, null, (int) (width * scale) / 4) {
            @Override
            public void onCloseImageView() {
                setDisplayLayoutType(Constants.KEY.DISPLAY_NONE);
            }

            @Override
            public void isBorder(boolean isenable) {
                mBorders.setEnable(isenable);
                if (!isenable)
                    setBorder(false);
                else {
                    bmBorder = Functions.getBorderBitmap(mContext, mBorders);
                    setBorder(true);
                }
            }

            @Override
            public void onBorderChange(String bordername) {
                mBorders.setEnable(true);
                if (mBorders.isEnable()) {
                    mBorders.setName(bordername);
                    bmBorder = Functions.getBorderBitmap(mContext, mBorders);
                    setBorder(true);
                }

            }

            @Override
            public void onOpacityChange(int opacity) {
                if (mBorders.isEnable()) {
                    mBorders.setOpacity(opacity);
                    setBorder(false);
                }
            }

            @Override
            public void onPaddingChange(int padding) {
                if (mBorders.isEnable()) {
                    mBorders.setPadding(padding);
                    setBorder(false);
                }
            }

            @Override
            public void onColorChange() {
                if (mBorders.isEnable())
                    ColorPickerDialog.newBuilder().setDialogId(10).setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false)
                            .setColor(mPreference.getInt(Constants.PREF_CARD_COLOR, Color.parseColor("#302e2f"))).setShowAlphaSlider(false).show((Activity) mContext);
            }
        };
        rlManageBorder.addView(mManageQuotesBorder);
        mManageQuotesBorder.setDetails(mBorders);
    }

    /**
     * Method manageMasks() - method manage mask option to be applied to background of quote
     */
    public void manageMasks() {
        // Masks reuse the frame panel: the callbacks named isShape and onShapeChange act on
        // mMasks, bmMask and setMasks. There is no padding callback, matching setMasks, which
        // applies no padding.
        rlManageMasks.removeAllViews();
        try {
            mManageQuotesFrame = new ManageQuotesFrame(mContext, null) {
                @Override
                public void onCloseImageView() {
                    setDisplayLayoutType(Constants.KEY.DISPLAY_NONE);
                }

                @Override
                public void isShape(boolean isenable) {
                    mMasks.setEnable(isenable);
                    if (!isenable)
                        setMasks(false);
                    else {
                        bmMask = Functions.getMaskBitmap(mContext, mMasks);
                        setMasks(true);
                    }
                }

                @Override
                public void onOpacityChange(int opacity) {
                    if (mMasks.isEnable()) {
                        mMasks.setOpacity(opacity);
                        setMasks(false);
                    }
                }

                @Override
                public void onShapeChange(String shapename) {
                    mMasks.setEnable(true);
                    if (mMasks.isEnable()) {
                        mMasks.setName(shapename);
                        bmMask = Functions.getMaskBitmap(mContext, mMasks);
                        setMasks(true);
                    }
                }

                @Override
                public void onColorChange() {
                    if (mMasks.isEnable())
                        ColorPickerDialog.newBuilder().setDialogId(9).setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false)
                                .setColor(mPreference.getInt(Constants.PREF_CARD_COLOR, Color.parseColor("#302e2f"))).setShowAlphaSlider(false).show((Activity) mContext);
                }
            };
        } catch (Exception e) {
            Log.e("Exception", "" + e.toString());
        }

        try {
            rlManageMasks.addView(mManageQuotesFrame);
            mManageQuotesFrame.setDetails(mMasks);
        } catch (Exception e) {
            Log.e("Exception", "" + e.toString());
        }
    }

    /**** Method manageGradient() - set gradient background colors ****/
    public void manageGradient() {
        // Rebuilds the gradient panel on every open. Its set callback stores template type 4 with
        // the orientation index and the colors as a comma-separated string, then redraws the
        // background and hides the panel.
        rlGradientColorView.removeAllViews();
        mGradientColor = new GradientColor(mContext, null, null) {
            @Override
            public void cancel() {
                rlGradientColorView.setVisibility(View.GONE);
            }

            @Override
            public void addGradientColor() {
                ColorPickerDialog.newBuilder().setDialogId(7).setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false)
                        .setColor(mPreference.getInt(Constants.PREF_CARD_COLOR, Color.parseColor("#302e2f"))).setShowAlphaSlider(false).show((Activity) mContext);
            }

            @Override
            public void set(int orientationIndex, GradientDrawable.Orientation orientation, int[] color_list, String concatenate) {
                mBackgrounds.setTemplatetype(4);
                mBackgrounds.setGradientOrientationIndex(orientationIndex);
                mBackgrounds.setGradientColors(concatenate);
                ivBackground.setImageBitmap(Functions.setBackgrond(mContext, mBackgrounds));

                rlGradientColorView.setVisibility(View.GONE);
            }
        };
        rlGradientColorView.addView(mGradientColor);

        ArrayList<Integer> colors = new ArrayList<>();
        // Stored gradient colors are a comma-separated list of color ints, parsed back one by one;
        // for example, "-1,-16777216" gives white and black. An empty string gives an empty list,
        // and an entry that is not an integer throws NumberFormatException.
        if (!mBackgrounds.getGradientColors().equals("")) {
            String[] arr = mBackgrounds.getGradientColors().split(",");
            Log.e("test", "colors lenth:" + arr.length);
            for (String value : arr) {
                colors.add(Integer.parseInt(value));
            }
        }

        // The panel starts from the stored colors and orientation. Colors added afterwards arrive
        // through onColorSelected with dialog id 7.
        mGradientColor.init(colors, mBackgrounds.getGradientOrientationIndex());
        rlGradientColorView.setVisibility(View.VISIBLE);
    }

    /**
     * Double-tapping a text layer (type 0) opens the quote editor with the layer's text. A layer
     * still showing the default text string opens with an empty field instead. The soft keyboard
     * is forced open on the field.
     */
    GestureDetector gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            //OnDoubleTapGesture method to edit quote text
            if (alViews.get(indexView).getType() == 0) {
                if (alViews.get(indexView).getText().equals(mContext.getResources().getString(R.string.str_default_text)))
                    edtQuote.setText("");
                else
                    edtQuote.setText(alViews.get(indexView).getText());
                rlEditQuote.setVisibility(View.VISIBLE);
                edtQuote.requestFocus();
                edtQuote.setFocusableInTouchMode(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtQuote, InputMethodManager.SHOW_FORCED);
            }
            return super.onDoubleTap(e);
        }
    });

    /**
     * Layer size and raw touch position captured when a zoom drag starts. Each move computes the
     * new size from these, not from the previous move.
     */
    int viewW = 0, viewH = 0, oldX = 0, oldY = 0;

    /**
     * Handles touches on a layer container and on its zoom handle. The zoom handle resizes the
     * layer, and both kinds of touch then pass through the shared double-tap, panel selection and
     * drag handling below.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        back = 0;

        // The touched view's tag is its position in alViews, set by setViewIds, and it becomes the
        // selection.
        indexView = Integer.parseInt(view.getTag().toString());

        if (view.getId() == R.id.mainview) {
        } else if (view.getId() == R.id.zoom) {
            //OnTouch method to resize the view of quote or stickers
            int rawX = (int) event.getRawX();
            // Resizing uses raw screen coordinates, so the moving handle does not shift the
            // reference point while the layer grows.
            int rawY = (int) event.getRawY();
            final View rl = alViews.get(indexView).getRl();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    viewW = alViews.get(indexView).getRl().getWidth();
                    viewH = alViews.get(indexView).getRl().getHeight();
                    oldX = rawX;
                    oldY = rawY;
                    refreshViews(indexView);
                    break;
                case MotionEvent.ACTION_UP:
                    // On release, a text layer's frame background is reset, and the final size is
                    // stored as rlwidth and rlheight for saving and centering.
                    if (alViews.get(indexView).getType() == 0)
                        alViews.get(indexView).getRl().getChildAt(0).setBackgroundResource(R.drawable.viewbg_normal);
                    alViews.get(indexView).setRlwidth(alViews.get(indexView).getRl().getWidth());
                    alViews.get(indexView).setRlheight(alViews.get(indexView).getRl().getHeight());
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    RelativeLayout.LayoutParams layoutSizeParams = (RelativeLayout.LayoutParams) rl.getLayoutParams();
                    // Text layers (type 0) resize freely: a drag of +50 by +10 on a 200 by 100
                    // layer gives 250 by 110. Image layers (type 1) keep their proportions,
                    // following whichever signed drag component is larger. The same drag gives
                    // scale 250/200 = 1.25, so 250 by 125; a drag of +10 by +50 scales by 150/100
                    // = 1.5, giving 300 by 150.
                    if (alViews.get(indexView).getType() == 0) {
                        layoutSizeParams.width = viewW + (rawX - oldX);
                        layoutSizeParams.height = viewH + (rawY - oldY);
                    } else if (alViews.get(indexView).getType() == 1) {
                        if (rawX - oldX >= rawY - oldY) {
                            float scale = (float) (viewW + (rawX - oldX)) / (float) viewW;
                            layoutSizeParams.width = viewW + (rawX - oldX);
                            layoutSizeParams.height = (int) (viewH * scale);
                        } else if (rawX - oldX < rawY - oldY) {
                            float scale = (float) (viewH + (rawY - oldY)) / (float) viewH;
                            layoutSizeParams.width = (int) (viewW * scale);
                            layoutSizeParams.height = viewH + (rawY - oldY);
                        }
                    }
                    alViews.get(indexView).getRl().setLayoutParams(layoutSizeParams);
                    break;
            }
        }

        // Every touch is fed to the double-tap detector, then opens the panel for the layer's
        // type, because the view type is passed directly as the display type.
        gestureDetector.onTouchEvent(event);

        setDisplayLayoutType(alViews.get(indexView).getType());

        float x = event.getRawX();
        float y = event.getRawY();

        // Dragging moves the touched view by changing its margins. ACTION_DOWN saves the finger's
        // offset inside the view, and each ACTION_MOVE adds the change in that offset. For
        // example, a finger that started 40 pixels in and is now 55 pixels in moves the view 15
        // pixels right.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                //OnTouch method to move the view of quote or stickers
                refreshViews(indexView);
                _xDelta = (int) event.getX();
                _yDelta = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (alViews.get(indexView).getType() == 0)
                    alViews.get(indexView).getRl().getChildAt(0).setBackgroundResource(R.drawable.viewbg_normal);
                // The layer's final position is read back with getX and getY into rlx and rly, the
                // values used by the nudge, centering and save code.
                alViews.get(indexView).setRlx(alViews.get(indexView).getRl().getX());
                alViews.get(indexView).setRly(alViews.get(indexView).getRl().getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                y = event.getY();

                layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                layoutParams.leftMargin += x - _xDelta;
                layoutParams.topMargin += y - _yDelta;
                view.setLayoutParams(layoutParams);
                break;
        }
        rlMainView.invalidate();
        // Returning true consumes the event, so the rest of the gesture keeps coming to this
        // listener.
        return true;
    }

    @Override
    public void onClick(View view) {
        // One handler serves every button. The four bottom shortcuts at the end reuse OnClick with
        // the same action numbers as the menu.
        if (view.getId() == R.id.rl_main_view) {
            setDisplayLayoutType(Constants.KEY.DISPLAY_NONE);
        } else if (view.getId() == R.id.rl_close_edit_quote) {
            //Close edit quote layout from onclick method
            rlEditQuote.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        } else if (view.getId() == R.id.rl_done_edit_quote) {
            //set new changed text to view from onclick method
            if (edtQuote.getText().toString().trim().length() > 0) {
                // Only non-blank text is accepted; it is stored trimmed on the selected layer and
                // its TextView. Blank input keeps the editor open and shows a toast.
                alViews.get(indexView).setText(edtQuote.getText().toString().trim());
                alViews.get(indexView).getTv().setText(edtQuote.getText().toString().trim());
                rlEditQuote.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            } else
                Functions.showToast(mContext, "Enter Quote", 0);
        } else if (view.getId() == R.id.tv_save_quote) {
            saveData();
        } else if (view.getId() == R.id.layBack)
            back();
        else if (view.getId() == R.id.ll_update_design) {
            //Onclick method to update design is clicked
            setDisplayLayoutType(Constants.KEY.DISPLAY_NONE);
            // Updating closes the panels and deselects first, so the snapshot taken in
            // SaveDesignAsync's constructor has no handles or selection frames.
            new SaveDesignAsync(false).execute();
        } else if (view.getId() == R.id.rlScrollLeft) {
            // The arrows scroll the menu one item past the recorded first or last fully visible
            // item, staying between 0 and the last adapter position.
            if (mFirst > 0)
                rvMenuList.smoothScrollToPosition(mFirst - 1);
        } else if (view.getId() == R.id.rlScrollRight) {
            if (mLast < adapter.getItemCount() - 1)
                rvMenuList.smoothScrollToPosition(mLast + 1);
        } else if (view.getId() == R.id.ll_add_text) {
            OnClick(0, 0);
        } else if (view.getId() == R.id.ll_add_image) {
            OnClick(0, 1);
        } else if (view.getId() == R.id.ll_backgrounds) {
            OnClick(0, 2);
        } else if (view.getId() == R.id.ll_stickers) {
            OnClick(0, 6);
        }
    }

    @Override
    public void OnClick(int position, int type) {
        // Action numbers: 0 adds a text layer, 1 picks an image for a new image layer, 2 to 5 open
        // the background, shape, mask and border panels, and 6 opens the emoji list. Each panel is
        // built on its first request and only shown after that; position is not used.
        if (type == 0) {
            //Default text quote view is displayed when selected Add Text option in menu
            addViews(0, null);
        } else if (type == 1) {
            // REQUEST_CODE_IMAGE returns the picked sticker image to onActivityResult.
            mImagePicker.pickImage(Constants.REQUEST_CODE_IMAGE);
        } else if (type == 2) {
            //Select background option in Menu list selection
            if (mTemplatesList == null) {
                manageBackgrounds();
                setDisplayLayoutType(Constants.KEY.DISPLAY_MANAGE_TEMPLATE);
            } else {
                setDisplayLayoutType(Constants.KEY.DISPLAY_MANAGE_TEMPLATE);
            }
        } else if (type == 3) {
            if (mManageQuotesShape == null) {
                manageShape();
                setDisplayLayoutType(Constants.KEY.DISPLAY_MANAGE_SHAPE);
            } else {
                setDisplayLayoutType(Constants.KEY.DISPLAY_MANAGE_SHAPE);
            }
        } else if (type == 4) {
            if (mManageQuotesFrame == null) {
                manageMasks();
                setDisplayLayoutType(Constants.KEY.DISPLAY_MANAGE_MASK);
            } else {
                setDisplayLayoutType(Constants.KEY.DISPLAY_MANAGE_MASK);
            }
        } else if (type == 5) {
            if (mManageQuotesBorder == null) {
                manageBorder();
                setDisplayLayoutType(Constants.KEY.DISPLAY_MANAGE_BORDER);
            } else {
                setDisplayLayoutType(Constants.KEY.DISPLAY_MANAGE_BORDER);
            }
        } else if (type == 6) {
            //Add emoji selection by menu item click
            if (mEmojiList == null) {
                // A chosen emoji becomes a new image layer (type 1) through addViews.
                mEmojiList = new EmojiList(mContext, null, null) {
                    @Override
                    public void onSelectEmoji(Bitmap bitmap) {
                        addViews(1, bitmap);
                    }

                    @Override
                    public void onCloseEmoji() {
                        rlEmojiList.setVisibility(View.GONE);
                    }
                };
                rlEmojiList.addView(mEmojiList);
                setDisplayLayoutType(Constants.KEY.DISPLAY_MANAGE_EMOJI);
            } else {
                setDisplayLayoutType(Constants.KEY.DISPLAY_MANAGE_EMOJI);
            }
        }

    }

    /**
     * Method addViews() - add views and bitmap to background based on type of selection
     */
    public void addViews(int type, Bitmap bitmap) {
        // Both branches pass the same bitmap argument to AddViews. The new container goes on top
        // of rlMainView and at the end of alViews, keeping the two in the same order. It then
        // becomes the selection and opens the panel for its type.
        Views views;
        if (bitmap != null)
            views = mAddView.add(mContext, type, bitmap);
        else
            views = mAddView.add(mContext, type, null);

        rlMainView.addView(views.getRl());
        alViews.add(views);
        indexView = alViews.size() - 1;
        // Retags every layer, because positions can shift whenever a layer is inserted or removed.
        setViewIds();
        refreshViews(indexView);
        setDisplayLayoutType(type);
    }

    /**
     * Method setViewIds() - tag each view with its index and attach its listeners
     */
    public void setViewIds() {
        // Gives each layer's container, zoom, rotate and remove views its position as their tag.
        // The container and zoom handle get this activity as touch listener; the remove and rotate
        // views get click listeners that read the tag back. Must run again after any change to
        // alViews.
        for (int i = 0; i < alViews.size(); i++) {
            alViews.get(i).getRl().setTag(i);
            alViews.get(i).getImgZoom().setTag(i);
            alViews.get(i).getImgRotate().setTag(i);
            alViews.get(i).getImgRemove().setTag(i);
            alViews.get(i).getRl().setOnTouchListener(this);
            alViews.get(i).getImgZoom().setOnTouchListener(this);
            alViews.get(i).getImgRemove().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the delete button is clicked and stays fixed for
                    // the dialog's confirm action.
                    final int position = Integer.parseInt(v.getTag().toString());

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Delete");
                    builder.setMessage("Are you sure you want to delete this item?");
                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Deleting removes the same position from alViews and from rlMainView,
                            // and retags the rest. It then clears the selection with -1, which
                            // also closes every panel.
                            alViews.remove(position);
                            rlMainView.removeViewAt(position);
                            rlMainView.invalidate();
                            setViewIds();
                            indexView = -1;
                            refreshViews(indexView);
                            setDisplayLayoutType(Constants.KEY.DISPLAY_NONE);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.show();
                }
            });
            alViews.get(i).getImgRotate().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This handle opens the quote editor for its layer, as double-tapping does,
                    // and makes that layer the selection so Done writes to it.
                    indexView = Integer.parseInt(v.getTag().toString());
                    if (alViews.get(indexView).getText().equals(mContext.getResources().getString(R.string.str_default_text)))
                        edtQuote.setText("");
                    else
                        edtQuote.setText(alViews.get(indexView).getText());
                    rlEditQuote.setVisibility(View.VISIBLE);
                    edtQuote.requestFocus();
                    edtQuote.setFocusableInTouchMode(true);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edtQuote, InputMethodManager.SHOW_FORCED);
                }
            });
        }
    }

    /**
     * Method refreshViews() - show the controls of the selected view and hide those of the others
     */
    public void refreshViews(int index) {
        // With -1, or any index outside the list, every layer's handles and frame are hidden. The
        // selected layer shows its zoom and remove handles; text layers also get their frame
        // background and the rotate handle that opens the editor.
        for (int i = 0; i < alViews.size(); i++) {
            if (i == index) {
                if (alViews.get(i).getType() == 0) {
                    alViews.get(i).getRl().getChildAt(0).setBackgroundResource(R.drawable.viewbg_normal);
                }
                alViews.get(i).getImgZoom().setVisibility(View.VISIBLE);
                alViews.get(i).getImgRemove().setVisibility(View.VISIBLE);
                if (alViews.get(i).getType() == 0)
                    alViews.get(i).getImgRotate().setVisibility(View.VISIBLE);
            } else {
                // Unselected layers lose their frame through a transparent child 0, whether they
                // hold text or an image.
                alViews.get(i).getRl().getChildAt(0).setBackgroundColor(Color.TRANSPARENT);
                alViews.get(i).getImgZoom().setVisibility(View.INVISIBLE);
                alViews.get(i).getImgRotate().setVisibility(View.INVISIBLE);
                alViews.get(i).getImgRemove().setVisibility(View.INVISIBLE);
            }
        }
        rlMainView.invalidate();
    }

    /**
     * Method setDisplayLayoutType() - callback methods to set layout visibilities
     */
    public void setDisplayLayoutType(int type) {
        // For a matching type, exactly one of the seven panels is shown and the rest are hidden.
        // Each panel that shows data is refreshed through updateDetails first; the emoji list
        // needs no refresh. A type that matches no branch only records displayType.
        displayType = type;
        if (type == Constants.KEY.DISPLAY_MANAGE_TEXT) {
            updateDetails(Constants.KEY.UPDATE_TEXT);
            rlManageText.setVisibility(View.VISIBLE);
            rlManageImage.setVisibility(View.GONE);
            rlEmojiList.setVisibility(View.GONE);
            rlTemplatesList.setVisibility(View.GONE);
            rlManageShape.setVisibility(View.GONE);
            rlManageMasks.setVisibility(View.GONE);
            rlManageBorder.setVisibility(View.GONE);
        } else if (type == Constants.KEY.DISPLAY_MANAGE_IMAGE) {
            updateDetails(Constants.KEY.UPDATE_IMAGE);
            rlManageImage.setVisibility(View.VISIBLE);
            rlManageText.setVisibility(View.GONE);
            rlEmojiList.setVisibility(View.GONE);
            rlTemplatesList.setVisibility(View.GONE);
            rlManageShape.setVisibility(View.GONE);
            rlManageMasks.setVisibility(View.GONE);
            rlManageBorder.setVisibility(View.GONE);
        } else if (type == Constants.KEY.DISPLAY_MANAGE_EMOJI) {
            rlManageImage.setVisibility(View.GONE);
            rlManageText.setVisibility(View.GONE);
            rlEmojiList.setVisibility(View.VISIBLE);
            rlTemplatesList.setVisibility(View.GONE);
            rlManageShape.setVisibility(View.GONE);
            rlManageMasks.setVisibility(View.GONE);
            rlManageBorder.setVisibility(View.GONE);
        } else if (type == Constants.KEY.DISPLAY_MANAGE_TEMPLATE) {
            updateDetails(Constants.KEY.UPDATE_TEMPLATE);
            rlManageImage.setVisibility(View.GONE);
            rlManageText.setVisibility(View.GONE);
            rlEmojiList.setVisibility(View.GONE);
            rlTemplatesList.setVisibility(View.VISIBLE);
            rlManageShape.setVisibility(View.GONE);
            rlManageMasks.setVisibility(View.GONE);
            rlManageBorder.setVisibility(View.GONE);
        } else if (type == Constants.KEY.DISPLAY_MANAGE_SHAPE) {
            updateDetails(3);
            rlManageImage.setVisibility(View.GONE);
            rlManageText.setVisibility(View.GONE);
            rlEmojiList.setVisibility(View.GONE);
            rlTemplatesList.setVisibility(View.GONE);
            rlManageShape.setVisibility(View.VISIBLE);
            rlManageMasks.setVisibility(View.GONE);
            rlManageBorder.setVisibility(View.GONE);
        } else if (type == Constants.KEY.DISPLAY_MANAGE_MASK) {
            updateDetails(4);
            rlManageImage.setVisibility(View.GONE);
            rlManageText.setVisibility(View.GONE);
            rlEmojiList.setVisibility(View.GONE);
            rlTemplatesList.setVisibility(View.GONE);
            rlManageShape.setVisibility(View.GONE);
            rlManageMasks.setVisibility(View.VISIBLE);
            rlManageBorder.setVisibility(View.GONE);
        } else if (type == Constants.KEY.DISPLAY_MANAGE_BORDER) {
            updateDetails(5);
            rlManageImage.setVisibility(View.GONE);
            rlManageText.setVisibility(View.GONE);
            rlEmojiList.setVisibility(View.GONE);
            rlTemplatesList.setVisibility(View.GONE);
            rlManageShape.setVisibility(View.GONE);
            rlManageMasks.setVisibility(View.GONE);
            rlManageBorder.setVisibility(View.VISIBLE);
        } else if (type == Constants.KEY.DISPLAY_NONE) {
            // Hides all panels and deselects all layers. It is used before captures so the
            // rendered image carries no handles.
            rlManageText.setVisibility(View.GONE);
            rlManageImage.setVisibility(View.GONE);
            rlEmojiList.setVisibility(View.GONE);
            rlTemplatesList.setVisibility(View.GONE);
            rlManageShape.setVisibility(View.GONE);
            rlManageMasks.setVisibility(View.GONE);
            rlManageBorder.setVisibility(View.GONE);
            refreshViews(-1);
        }
    }

    /**
     * Method updateDetails() - update details of view by setting tabs differently based on view selected
     */
    public void updateDetails(int type) {
        // Types 0 and 1 need a selected view. Types 2 to 5 need their panel already built, which
        // happens the first time its menu item is opened.
        if (indexView >= 0 && indexView < alViews.size()) {
            if (type == Constants.KEY.UPDATE_TEXT)
                mManageQuotesTextEffects.setDetails(alViews.get(indexView));
            else if (type == Constants.KEY.UPDATE_IMAGE)
                mManageImage.setDetails(alViews.get(indexView));
        }

        // The background, shape, mask and border panels are refreshed from their own settings,
        // which do not depend on the selected layer. The numbers 3, 4 and 5 are the same ones
        // setShape, setMasks and setBorder pass.
        if (type == Constants.KEY.UPDATE_TEMPLATE)
            mTemplatesList.setDetails(mBackgrounds);
        if (type == 3)
            mManageQuotesShape.setDetails(mShape);
        if (type == 4)
            mManageQuotesFrame.setDetails(mMasks);
        if (type == 5)
            mManageQuotesBorder.setDetails(mBorders);
    }

    @Override
    public void onColorSelected(int dialogId, @ColorInt int color) {
        // Every pick is remembered as the preference color, which becomes the starting color of
        // the next picker opened anywhere in the editor.
        mPreference.edit().putInt(Constants.PREF_CARD_COLOR, color).apply();

        // The dialog id tells which picker sent the color: 0 text, 1 solid background, 2 overlay,
        // 3 highlight, 4 image color filter, 5 stroke, 6 shadow, 7 gradient color, 8 shape, 9
        // mask, 10 border. Ids 0 and 3 to 6 edit the selected layer; the rest edit shared design
        // settings.
        if (dialogId == 0) {
            alViews.get(indexView).setTextcolor(color);
            alViews.get(indexView).getTv().setTextColor(color);
        } else if (dialogId == 1) {
            mBackgrounds.setOverlayOpacity(overlayOpacity);
            // A solid-color background is template type 0.
            mBackgrounds.setTemplatetype(0);
            mBackgrounds.setTemplateColor(color);
            ivBackground.setImageBitmap(Functions.setBackgrond(mContext, mBackgrounds));
        } else if (dialogId == 2) {
            mBackgrounds.setOverlayColor(color);
            rlOverlay.setBackgroundColor(color);
            updateDetails(Constants.KEY.UPDATE_TEMPLATE);
        } else if (dialogId == 3) {
            alViews.get(indexView).setTextHighlightColor(color);
            alViews.get(indexView).getTv().setBackgroundColor(color);
            updateDetails(Constants.KEY.UPDATE_TEXT);
        } else if (dialogId == 4) {
            alViews.get(indexView).setColorFilter(color);
            alViews.get(indexView).getIv().setColorFilter(color);
        } else if (dialogId == 5) {
            alViews.get(indexView).setStrokeColor(color);
            alViews.get(indexView).getTv().setStrokeColor(color);
            alViews.get(indexView).getTv().invalidate();
            updateDetails(Constants.KEY.UPDATE_TEXT);
        } else if (dialogId == 6) {
            alViews.get(indexView).setShadowColor(color);
            alViews.get(indexView).getTv().setShadowColor(color);
            alViews.get(indexView).getTv().invalidate();
            updateDetails(Constants.KEY.UPDATE_TEXT);
        } else if (dialogId == 7) {
            mGradientColor.addColor(color);
        } else if (dialogId == 8) {
            // Recoloring reapplies the overlay with isChanged false, tinting the current artwork
            // without fetching it again.
            mShape.setColor(color);
            setShape(false);
        } else if (dialogId == 9) {
            mMasks.setColor(color);
            setMasks(false);
        } else if (dialogId == 10) {
            mBorders.setColor(color);
            setBorder(false);
        }
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }

    /**
     * Method setCropImage() - apply the cropped bitmap to the selected image view, scaled to fit 380px
     */
    public void setCropImage(Bitmap bmpCrop) {
        // Fits the cropped image into a 380-pixel box while keeping its proportions, using integer
        // division. A 760 by 380 crop becomes 380 by 190, a 300 by 600 crop becomes 190 by 380,
        // and a square becomes 380 by 380.
        int newWidth, newHeight;
        alViews.get(indexView).setImagebitmap(bmpCrop);
        alViews.get(indexView).getIv().setImageBitmap(bmpCrop);
        if (bmpCrop.getWidth() > bmpCrop.getHeight()) {
            newWidth = 380;
            newHeight = (bmpCrop.getHeight() * newWidth) / bmpCrop.getWidth();
        } else if (bmpCrop.getHeight() > bmpCrop.getWidth()) {
            newHeight = 380;
            newWidth = (bmpCrop.getWidth() * newHeight) / bmpCrop.getHeight();
        } else {
            newWidth = 380;
            newHeight = 380;
        }
        alViews.get(indexView).setRlwidth(newWidth);
        alViews.get(indexView).setRlheight(newHeight);
        // The new size goes into the layout params, the stored rlx and rly become the margins, and
        // translation is cleared, so the layer sits where its stored position says.
        RelativeLayout.LayoutParams layoutSizeParams = (RelativeLayout.LayoutParams) alViews.get(indexView).getRl().getLayoutParams();
        layoutSizeParams.width = newWidth;
        layoutSizeParams.height = newHeight;
        layoutSizeParams.leftMargin = (int) alViews.get(indexView).getRlx();
        layoutSizeParams.topMargin = (int) alViews.get(indexView).getRly();
        alViews.get(indexView).getRl().setTranslationX(0);
        alViews.get(indexView).getRl().setTranslationY(0);
        layoutSizeParams.rightMargin = (int) getResources().getDimension(R.dimen.view_right_margin);
        layoutSizeParams.bottomMargin = (int) getResources().getDimension(R.dimen.view_bottom_margin);
        alViews.get(indexView).getRl().setLayoutParams(layoutSizeParams);
        rlMainView.invalidate();
        updateDetails(Constants.KEY.UPDATE_IMAGE);
    }

    /**
     * Method onActivityResult() - Method to manage images that are picked or cropped
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles four request codes: a picked sticker image, a picked background image, and the
        // two crops that follow them. The crop results are decoded from mFileTemp rather than
        // taken from the intent.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQUEST_CODE_IMAGE && resultCode == RESULT_OK && data != null) {
            Bitmap bmp = mImagePicker.onActivityResult(requestCode, resultCode, data);
            int newHeight, newWidth;

            // Picked images larger than 500 pixels on either side are scaled so the longer side is
            // 500; for example, 1000 by 600 becomes 500 by 300 and 400 by 800 becomes 250 by 500.
            // Smaller images keep their size.
            if (bmp.getWidth() > 500 || bmp.getHeight() > 500) {
                if (bmp.getWidth() > bmp.getHeight()) {
                    newWidth = 500;
                    newHeight = (bmp.getHeight() * newWidth) / bmp.getWidth();
                } else if (bmp.getHeight() > bmp.getWidth()) {
                    newHeight = 500;
                    newWidth = (bmp.getWidth() * newHeight) / bmp.getHeight();
                } else {
                    newWidth = 500;
                    newHeight = 500;
                }
            } else {
                newWidth = bmp.getWidth();
                newHeight = bmp.getHeight();
            }

            Bitmap resizedBmp = Functions.getResizedBitmap(bmp, newWidth, newHeight);
            addViews(1, resizedBmp);
        } else if (requestCode == Constants.REQUEST_CODE_BACKGROUND_IMAGE && resultCode == RESULT_OK && data != null) {
            //get picked image from resultant intent and center crop it
            Bitmap bmp = mImagePicker.onActivityResult(requestCode, resultCode, data);
            // The photo is center-cropped, posted as a sticky PutBitmap and handed to the
            // background crop, whose result comes back as REQUEST_CODE_CROP_BACKGROUND.
            bmp = Functions.centerCropBitmap(bmp);
            PutBitmap putBitmap = new PutBitmap();
            putBitmap.setmBitmap(bmp);
            EventBus.getDefault().postSticky(putBitmap);
            //navigating to cropping activity to crop the picked image
            mImagePicker.startCropBg(mFileTemp);

        } else if (requestCode == Constants.REQUEST_CODE_CROP_IMAGE && data != null) {
            //retreiving cropped image from its temporary location
            Bitmap bmpCrop = BitmapFactory.decodeFile(mFileTemp.getAbsolutePath());
            if (requestCode != 0) {
                setCropImage(bmpCrop);
            }
        } else if (requestCode == Constants.REQUEST_CODE_CROP_BACKGROUND && data != null) {
            //retreiving cropped image from its temporary location
            Bitmap bmpCrop = BitmapFactory.decodeFile(mFileTemp.getAbsolutePath());
            if (requestCode != 0) {
                // The cropped background is resized to the square save size and stored as template
                // type 2, with the current overlay opacity.
                Bitmap background = Functions.getResizedBitmap(bmpCrop, Constants.saveImageSize, Constants.saveImageSize);
                mBackgrounds.setOverlayOpacity(overlayOpacity);
                mBackgrounds.setTemplatetype(2);
                mBackgrounds.setmBitmap(background);
                ivBackground.setImageBitmap(Functions.setBackgrond(mContext, mBackgrounds));
            }
        }
    }

    /**
     * Shows or hides the shape overlay according to mShape. isChanged true means new artwork: the
     * cached bitmap is set on the view and an existing panel is refreshed. With false it only
     * reapplies the tint, the opacity percentage and equal padding on all four sides.
     */
    public void setShape(boolean isChanged) {
        if (mShape.isEnable()) {
            ivShape.setVisibility(View.VISIBLE);
            if (bmShape != null && isChanged)
                ivShape.setImageBitmap(bmShape);
            ivShape.setColorFilter(mShape.getColor());
            ivShape.setAlpha(mShape.getOpacity() / 100.0F);
            ivShape.setPadding(mShape.getPadding(), mShape.getPadding(), mShape.getPadding(), mShape.getPadding());
        } else
            ivShape.setVisibility(View.GONE);

        // A design being loaded comes here before the panel is first built.
        if (isChanged && mManageQuotesShape != null)
            updateDetails(3);
    }

    /**
     * Works like setShape for the border overlay, using mBorders, bmBorder and panel refresh
     * number 5.
     */
    public void setBorder(boolean isChanged) {
        if (mBorders.isEnable()) {
            ivBorders.setVisibility(View.VISIBLE);
            if (bmBorder != null && isChanged)
                ivBorders.setImageBitmap(bmBorder);
            ivBorders.setColorFilter(mBorders.getColor());
            ivBorders.setAlpha(mBorders.getOpacity() / 100.0F);
            ivBorders.setPadding(mBorders.getPadding(), mBorders.getPadding(), mBorders.getPadding(), mBorders.getPadding());
        } else
            ivBorders.setVisibility(View.GONE);

        if (isChanged && mManageQuotesBorder != null)
            updateDetails(5);
    }

    /**
     * Works like setShape for the mask overlay, but with no padding, using mMasks, bmMask and
     * panel refresh number 4.
     */
    public void setMasks(boolean isChanged) {
        if (mMasks.isEnable()) {
            ivMasks.setVisibility(View.VISIBLE);
            if (bmMask != null && isChanged)
                ivMasks.setImageBitmap(bmMask);
            ivMasks.setColorFilter(mMasks.getColor());
            ivMasks.setAlpha(mMasks.getOpacity() / 100.0F);
        } else
            ivMasks.setVisibility(View.GONE);

        if (isChanged && mManageQuotesFrame != null)
            updateDetails(4);
    }

    /**
     * Method saveData() - Save quote data and jumps to SaveActivity. Quote bitmap and QuoteData object
     * are passed to SaveActivity using eventbus
     */
    public void saveData() {
        // Renders the design to a bitmap and posts it, together with a ViewsData holding the live
        // layer list and settings, as sticky events, then opens SaveActivity.
        Bitmap design = null;
        // This local shadows the field and holds the panel that was open before the capture, so
        // that panel can be reopened afterwards.
        int displayType = -1;
        Canvas canvas = null;
        // Screens wider than 1000 pixels capture the on-screen design area itself at screen width,
        // after closing the panels and deselecting. Smaller screens draw the design afresh with
        // CanvasView at the save size using scale, which needs no deselecting.
        if (width > 1000) {
            displayType = this.displayType;
            setDisplayLayoutType(Constants.KEY.DISPLAY_NONE);

            float x = flRootView.getX();
            float y = flRootView.getY();
            // Lays the design area out again as a width by width square at its current position
            // before drawing it onto the canvas.
            flRootView.layout((int) x, (int) y, (int) x + width, (int) y + width);
            design = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(design);
            flRootView.draw(canvas);

        } else {
            design = Bitmap.createBitmap(Constants.saveImageSize, Constants.saveImageSize, Bitmap.Config.ARGB_8888);
            CanvasView drawView = new CanvasView(mContext, scale, alViews, mBackgrounds, mShape, mMasks, mBorders);
            canvas = new Canvas(design);
            drawView.draw(canvas);
        }
        if (design != null) {
            PutBitmap putBitmap = new PutBitmap();
            putBitmap.setmBitmap(design);
            EventBus.getDefault().postSticky(putBitmap);

            // ViewsData carries the live list and settings objects; onDestroy removes this sticky
            // event together with Quotes.
            ViewsData quoteData = new ViewsData();
            quoteData.setAlViews(alViews);
            quoteData.setmBackground(mBackgrounds);
            quoteData.setmShape(mShape);
            quoteData.setmMask(mMasks);
            quoteData.setmBorder(mBorders);
            EventBus.getDefault().postSticky(quoteData);
            Intent intent = new Intent(mContext, SaveActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }

        // After a large-screen capture the previous panel is restored. For the text, emoji and
        // image panels the current layer is also reselected when indexView is still in range.
        if (width > 1000) {
            if (displayType == Constants.KEY.DISPLAY_MANAGE_TEXT || displayType == Constants.KEY.DISPLAY_MANAGE_EMOJI || displayType == Constants.KEY.DISPLAY_MANAGE_IMAGE) {
                if (indexView >= 0 && indexView < alViews.size())
                    refreshViews(indexView);
            }
            setDisplayLayoutType(displayType);
        }
    }

    /**
     * The system back key goes through the same flow as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    //Flags to refresh the downloaded fonts and templates when returns to this activity from Store
    public static boolean flagRefreshTemplates = false;
    /**
     * Public and static, so they can be set outside this activity; onResume clears each one after
     * acting on it.
     */
    public static boolean flagRefreshFonts = false;

    /**
     * Each flag set rebuilds the background panel or reloads the font list once. A non-empty
     * refreshFolder switches this editor to that saved folder and shows the update button.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (flagRefreshTemplates) {
            flagRefreshTemplates = false;
            manageBackgrounds();
        }
        if (flagRefreshFonts) {
            flagRefreshFonts = false;
            mManageQuotesTextEffects.refreshFontsList();
        }
        if (!refreshFolder.equals("")) {
            folder = refreshFolder;
            refreshFolder = "";
            llUpdateDesign.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the sticky Quotes and ViewsData events, so a later editor does not find them;
        // init reads the Quotes event to seed a new design.
        EventBus.getDefault().removeStickyEvent(Quotes.class);
        EventBus.getDefault().removeStickyEvent(ViewsData.class);
    }

    /**
     * While the quote editor or gradient panel is open, back only closes them. Otherwise a dialog
     * offers to save (or to update when a folder is set) and leave, to leave without saving, or to
     * stay.
     */
    public void back() {
        if (rlEditQuote.getVisibility() == View.VISIBLE || rlGradientColorView.getVisibility() == View.VISIBLE) {
            back = 0;
            rlEditQuote.setVisibility(View.GONE);
            rlGradientColorView.setVisibility(View.GONE);
        } else {
            String firstString, secondString;
            if (folder.equals("")) {
                firstString = "Save Quote Design before exit?";
                secondString = "Save";
            } else {
                firstString = "Update Quote Design before exit?";
                secondString = "Update";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(firstString);
            // Saving from the back dialog closes the panels first; SaveDesignAsync(true) then
            // finishes the activity once the save is done.
            builder.setPositiveButton(secondString, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    setDisplayLayoutType(Constants.KEY.DISPLAY_NONE);
                    new SaveDesignAsync(true).execute();
                }
            });
            builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });

            builder.show();
        }
    }

    /**
     * Class SaveDesignAsync - Save and update quote design
     * Asynchronous method called to Save and Update quote data
     */
    class SaveDesignAsync extends AsyncTask<Void, String, Void> {
        /**
         * msg is the toast text and is also passed to saveDesignData. designTitle names the saved
         * design, exit decides whether to finish afterwards, and mBitmap is the snapshot.
         */
        String msg = "";
        String designTitle = "";
        boolean exit;
        Bitmap mBitmap = null;

        /**
         * The constructor runs on the caller's thread, so the design area is drawn to the snapshot
         * before execution starts. Callers close the panels before constructing it.
         */
        SaveDesignAsync(boolean exit) {
            this.exit = exit;
            float _x = flRootView.getX();
            float _y = flRootView.getY();
            flRootView.layout((int) _x, (int) _y, (int) _x + width, (int) _y + width);
            mBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBitmap);
            flRootView.draw(canvas);

            if (folder.equals("")) {
                msg = "Design Saved";
                // New designs are titled with the current time written as year, month, day, hour,
                // minute and second digits. Updates reuse the folder name as the title.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                Date date = Calendar.getInstance().getTime();
                designTitle = dateFormat.format(date);
            } else {
                msg = "Design Updated";
                designTitle = folder;
            }
        }

        /**
         * Shows the loading dialog before the background work starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoading.show();
        }

        /**
         * Builds ViewsData from the live fields on a worker thread and saves it with the snapshot
         * scaled to half the screen width, for example 540 by 540 on a 1080-pixel screen.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            ViewsData viewsData = new ViewsData();
            viewsData.setAlViews(alViews);
            viewsData.setmBackground(mBackgrounds);
            viewsData.setmShape(mShape);
            viewsData.setmMask(mMasks);
            viewsData.setmBorder(mBorders);

            Functions.saveDesignData(mContext, viewsData, designTitle, Functions.getResizedBitmap(mBitmap, width / 2, width / 2), null, msg);
            return null;
        }

        /**
         * Back on the main thread, shows the message, dismisses the loading dialog and finishes
         * the activity if exit was requested.
         */
        @Override
        protected void onPostExecute(Void result) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            mLoading.dismiss();
            if (exit)
                finish();
        }
    }

    //Centers the newly added quote view once it has been laid out
    class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Removes itself on the first callback, so centering happens once; below API 16 only
         * removeGlobalOnLayoutListener exists.
         */
        @Override
        public void onGlobalLayout() {
            if (Build.VERSION.SDK_INT < 16)
                alViews.get(indexView).getRl().getViewTreeObserver().removeGlobalOnLayoutListener(this);
            else
                alViews.get(indexView).getRl().getViewTreeObserver().removeOnGlobalLayoutListener(this);

            // Centers the selected layer on the square canvas using its measured size; for
            // example, a 400 by 200 layer on a 720-pixel screen lands at 160, 260.
            int mw = alViews.get(indexView).getRl().getMeasuredWidth();
            int mh = alViews.get(indexView).getRl().getMeasuredHeight();

            alViews.get(indexView).setRlx((width / 2) - (mw / 2));
            alViews.get(indexView).getRl().setX(alViews.get(indexView).getRlx());
            alViews.get(indexView).setRly((width / 2) - (mh / 2));
            alViews.get(indexView).getRl().setY(alViews.get(indexView).getRly());
        }
    }

    //Menu Scroll Listener that records the first and last fully visible menu items
    class MenuScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        /**
         * Recomputes the fully visible range after each scroll for the arrow buttons in onClick.
         * Both positions are -1 when no item is fully visible.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            mLast = ((LinearLayoutManager) rvMenuList.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            mFirst = ((LinearLayoutManager) rvMenuList.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }
    }

    int back = 0;
    /**
     * Save size divided by screen width, set in onCreate; it is 0 until then.
     */
    float scale = 0;
    /**
     * Public and static. onCreate resets it to empty; onResume moves a non-empty value into folder
     * and then clears it.
     */
    public static String refreshFolder;
}
