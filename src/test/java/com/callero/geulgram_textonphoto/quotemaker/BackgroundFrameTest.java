/*
 * Drives the quote editor through its background, shape, frame and border panels under Robolectric
 * on a 360dp-wide xhdpi screen, so the canvas is 720 pixels wide and saved images are 1080 wide.
 * Helpers open the activity, tap menu rows and panel buttons, and answer the colour picker by
 * dismissing its dialog and calling onColorSelected with the id the panel routes by. Each test
 * then checks the model objects on the activity, the views that show them, and sampled pixels of
 * the shown or saved bitmap through the tolerant near check. Sticky EventBus events are cleared
 * around every test because the default bus is shared by the whole process.
 */
package com.callero.geulgram_textonphoto.quotemaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.callero.geulgram_textonphoto.quotemaker.classes.Frame;
import com.callero.geulgram_textonphoto.quotemaker.classes.PutBitmap;
import com.callero.geulgram_textonphoto.quotemaker.utils.Constants;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BackgroundFrameTest {

    @Before
    @After
    public void clearSticky() {
        // Clearing runs both before and after each test because the default bus outlives a single
        // test. A leftover PutBitmap would let save() read a stale image, and a leftover Quotes
        // event makes the editor open with a layer already on it, as EditorTest shows.
        EventBus.getDefault().removeAllStickyEvents();
    }

    static void idle() {
        // Runs every task already queued on the paused main looper, so work posted by a click has
        // happened before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static CreateQuotes2 open() {
        // 360dp at xhdpi (2x) gives the 720-pixel width checked here. The pixel positions used in
        // the tests are on the 1080-pixel bitmaps, not on the 720-pixel views.
        CreateQuotes2 a = Robolectric.buildActivity(CreateQuotes2.class, new Intent()).setup().get();
        idle();
        assertEquals(720, a.width);
        return a;
    }

    static void menu(CreateQuotes2 a, int pos) {
        // Rows follow the menu order Text, Image, Background, Shape, Frame, Border, Sticker. So 2
        // opens the background panel and 3 to 5 open the shape, frame and border panels.
        RecyclerView rv = a.findViewById(R.id.rvMenuList);
        // Scrolling comes first because findViewHolderForAdapterPosition returns null for a row
        // the RecyclerView has not bound, and the click would then fail.
        rv.scrollToPosition(pos);
        idle();
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        idle();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static void pick(CreateQuotes2 a, View root, int viewId, int dialogId, int color) {
        click(root, viewId);
        // The dialog has to exist, which proves the button opened the picker. It is then
        // dismissed, and the colour goes straight to onColorSelected under dialogId. In these
        // tests that id is 1 for background, 2 for overlay, 7 for gradient, 8 for shape, 9 for
        // frame and 10 for border.
        DialogFragment d = (DialogFragment) a.getFragmentManager().findFragmentByTag("color-picker-dialog");
        assertNotNull(d);
        d.dismiss();
        idle();
        a.onColorSelected(dialogId, color);
        idle();
    }

    static Bitmap shown(ImageView iv) {
        return ((BitmapDrawable) iv.getDrawable()).getBitmap();
    }

    static void near(int expected, int actual) {
        // Compares the blue, green and red bytes (shifts 0, 8 and 16), each within 4 of expected,
        // and ignores alpha. That is why expected colours are written as plain 0xRRGGBB. The
        // failure message is the actual pixel in hex.
        for (int s = 0; s <= 16; s += 8)
            assertEquals(Integer.toHexString(actual), (expected >> s) & 0xff, (actual >> s) & 0xff, 4);
    }

    static Bitmap save(CreateQuotes2 a) {
        // A save must start SaveActivity and leave the rendered picture as a sticky PutBitmap
        // event. The 1080-wide export is read from that event.
        click(a.tvSaveQuote, R.id.tv_save_quote);
        assertEquals(SaveActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Bitmap b = EventBus.getDefault().getStickyEvent(PutBitmap.class).getmBitmap();
        assertEquals(1080, b.getWidth());
        return b;
    }

    static byte[] png(Bitmap b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the app decodes exactly the colours the test drew.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * xColors holds (x, colour) pairs, and each pair paints from x to the right edge, so later
     * pairs cover earlier ones. For example, stripes(90, 60, 0, RED, 15, green) gives red columns
     * 0 to 14 and green columns 15 to 89.
     */
    static Bitmap stripes(int w, int h, int... xColors) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        for (int i = 0; i < xColors.length; i += 2) {
            p.setColor(xColors[i + 1]);
            c.drawRect(xColors[i], 0, w, h, p);
        }
        return b;
    }

    @Test // Job 9: bundled and stored templates, solid colour, overlay colour/opacity, and the saved image
    public void backgroundTemplatesColourAndOverlay() throws Exception {
        // The picture is written into the saved-backgrounds folder before the activity opens. It
        // then shows up as one extra template after the bundled ones, which is why the list has
        // alBackgrounds.length + 1 children.
        File dir = new File(Environment.getExternalStorageDirectory() + Constants.directory_saved_backgrounds);
        dir.mkdirs();
        File f = new File(dir, "bg.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(png(stripes(90, 60, 0, Color.RED, 15, 0xFF00A000)));
        }
        CreateQuotes2 a = open();
        menu(a, 2);
        assertEquals(View.VISIBLE, a.rlTemplatesList.getVisibility());
        ViewGroup list = a.rlTemplatesList.findViewById(R.id.ll_templates_list);
        assertEquals(Constants.alBackgrounds.length + 1, list.getChildCount());

        // Child 3 is a bundled template, so the model becomes type 1 with template index 3.
        list.getChildAt(3).performClick();
        assertEquals(1, a.mBackgrounds.getTemplatetype());
        assertEquals(3, a.mBackgrounds.getTemplateIndex());
        near(0xffe082, shown(a.ivBackground).getPixel(540, 540));

        // The last child is the stored file, so the model becomes type 3 and records its path.
        // Green at x 2 shows the red first 15 source columns are not at the left edge. For
        // example, scaling 90x60 to 1080 high is 18 times, giving 1620 wide, and trimming 270 from
        // each side removes exactly 15 source columns.
        list.getChildAt(Constants.alBackgrounds.length).performClick();
        assertEquals(3, a.mBackgrounds.getTemplatetype());
        assertEquals(f.getAbsolutePath(), a.mBackgrounds.getTemplatePath());
        near(0x00A000, shown(a.ivBackground).getPixel(2, 540));

        // Picking a solid colour switches the model to type 0 and replaces the shown image with a
        // 1080-wide bitmap of that colour.
        pick(a, a.rlTemplatesList, R.id.tv_bg_color, 1, 0xFF2060A0);
        assertEquals(0, a.mBackgrounds.getTemplatetype());
        assertEquals(0xFF2060A0, a.mBackgrounds.getTemplateColor());
        assertEquals(1080, shown(a.ivBackground).getWidth());
        near(0x2060A0, shown(a.ivBackground).getPixel(900, 100));

        pick(a, a.rlTemplatesList, R.id.tv_overlay_color, 2, 0xFFFF0000);
        assertEquals(0xFFFF0000, a.mBackgrounds.getOverlayColor());
        ((SeekBar) a.rlTemplatesList.findViewById(R.id.sb_overlay_opacity)).setProgress(40);
        assertEquals(40, a.mBackgrounds.getOverlayOpacity());
        assertEquals(0.4f, a.rlOverlay.getAlpha(), 1e-4);
        assertEquals(0xFFFF0000, ((ColorDrawable) a.rlOverlay.getBackground()).getColor());

        // The export blends the red overlay at 0.4 over 0x2060A0. Red is 0.4*255 + 0.6*32 = 121
        // (0x79), green is 0.6*96 = 58 (0x3A), and blue is 0.6*160 = 96 (0x60).
        near(0x793A60, save(a).getPixel(540, 540));
    }

    @Test // Job 9: gradient editor - add, remove, fewer than two colours, orientation, set
    public void gradientBackground() {
        CreateQuotes2 a = open();
        menu(a, 2);
        click(a.rlTemplatesList, R.id.tv_bg_gradient);
        View g = a.rlGradientColorView;
        assertEquals(View.VISIBLE, g.getVisibility());
        ViewGroup rows = g.findViewById(R.id.ll_gradient_color_list);

        // The first colour is added through ll_add_color and later ones through rl_add_colors, all
        // under dialog id 7. With only one colour, Set is refused with a toast, and the model
        // keeps type 1 and an empty gradient string while the editor stays open.
        pick(a, g, R.id.ll_add_color, 7, Color.RED);
        click(g, R.id.tv_set);
        assertEquals("Add atleast 2 colors", ShadowToast.getTextOfLatestToast());
        assertEquals(1, a.mBackgrounds.getTemplatetype());
        assertEquals("", a.mBackgrounds.getGradientColors());
        assertEquals(View.VISIBLE, g.getVisibility());

        pick(a, g, R.id.rl_add_colors, 7, Color.GREEN);
        pick(a, g, R.id.rl_add_colors, 7, Color.BLUE);
        assertEquals(3, rows.getChildCount());
        // Removing row 1 drops green, leaving red then blue. The model stores them as comma-joined
        // colour ints in that order.
        rows.getChildAt(1).findViewById(R.id.rl_remove_color).performClick();
        assertEquals(2, rows.getChildCount());

        Spinner type = g.findViewById(R.id.spr_gradient_type);
        // Orientation index 2 yields red at the left edge, blue at the right, and the same colour
        // at top and bottom. Set applies type 4 and hides the editor.
        type.setSelection(2);
        idle();
        click(g, R.id.tv_set);
        assertEquals(4, a.mBackgrounds.getTemplatetype());
        assertEquals(Color.RED + "," + Color.BLUE, a.mBackgrounds.getGradientColors());
        assertEquals(2, a.mBackgrounds.getGradientOrientationIndex());
        assertEquals(View.GONE, g.getVisibility());
        Bitmap bg = shown(a.ivBackground);
        near(0xFF0000, bg.getPixel(2, 100));
        near(0x0000FF, bg.getPixel(1077, 100));
        near(bg.getPixel(540, 2), bg.getPixel(540, 1077));
    }

    @Test // Job 9: gallery picture -> square crop screen -> type 2 background, then blur
    public void galleryPictureCropAndBlur() {
        CreateQuotes2 a = open();
        menu(a, 2);
        // The image button starts a picker with request code 2. Its result then leads to a second
        // request, code 4, for CropActivity with EXTRA_SQUARE set.
        click(a.rlTemplatesList, R.id.tv_bg_image);
        ShadowActivity sa = shadowOf(a);
        ShadowActivity.IntentForResult picker = sa.getNextStartedActivityForResult();
        assertEquals(2, picker.requestCode);

        // The 300x200 source is red for x 0 to 49, black for 50 to 149 and white for 150 to 299.
        byte[] bytes = png(stripes(300, 200, 0, Color.RED, 50, Color.BLACK, 150, Color.WHITE));
        Uri uri = Uri.parse("content://test/pic");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> (InputStream) new ByteArrayInputStream(bytes));
        sa.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
        assertEquals(4, crop.requestCode);
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertTrue(crop.intent.getBooleanExtra(CropActivity.EXTRA_SQUARE, false));

        // Done is pressed without moving the crop window. The checks below fit a 200x200 square
        // from x 50 to 249 scaled 5.4 times to 1080: black covers 0 to 540, white covers 540 to
        // 1080, and the red strip is gone.
        CropActivity c = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        click(c.tvDone, R.id.tv_crop_done);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        sa.receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        idle();

        assertEquals(2, a.mBackgrounds.getTemplatetype());
        assertEquals(1080, a.mBackgrounds.getmBitmap().getWidth());
        assertEquals(1080, a.mBackgrounds.getmBitmap().getHeight());
        Bitmap bg = shown(a.ivBackground);
        near(0x000000, bg.getPixel(3, 540));
        near(0x000000, bg.getPixel(520, 540));
        near(0xFFFFFF, bg.getPixel(560, 540));
        near(0xFFFFFF, bg.getPixel(1076, 540));

        ((CheckBox) a.rlTemplatesList.findViewById(R.id.cb_blur)).performClick();
        assertTrue(a.mBackgrounds.isBlur());
        bg = shown(a.ivBackground);
        int prev = -1;
        for (int x = 515; x <= 565; x += 10) {
            int v = Color.red(bg.getPixel(x, 540));
            assertTrue(x + ":" + v, v > 15 && v < 240 && v > prev);
            prev = v;
        }
    }

    /**
     * Frame colours are expected as SRC_ATOP filters, which keep the picture's own alpha and paint
     * the chosen colour over its opaque parts.
     */
    static PorterDuffColorFilter tint(int c) {
        return new PorterDuffColorFilter(c, PorterDuff.Mode.SRC_ATOP);
    }

    // on/off, choose picture 2, colour, opacity, padding (if any), then pick while off, for one panel
    static void frameJob(CreateQuotes2 a, int menuPos, ViewGroup panel, ImageView iv, Frame f, String folder,
                         String[] names, int dialogId, int padding) throws Exception {
        // frameJob depends on its arguments matching one panel: the menu row, panel, image view,
        // model, asset folder, name list and dialog id.
        menu(a, menuPos);
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(panel, R.id.cb_frame_enable);
        assertTrue(f.isEnable());
        assertEquals(View.VISIBLE, iv.getVisibility());

        ((ViewGroup) panel.findViewById(R.id.ll_frame_list)).getChildAt(2).performClick();
        assertEquals(names[2], f.getName());
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(folder + "/" + names[2])) {
            assertTrue(BitmapFactory.decodeStream(in).sameAs(shown(iv)));
        }

        pick(a, panel, R.id.tv_frame_color, dialogId, 0xFF3366CC);
        assertEquals(0xFF3366CC, f.getColor());
        assertEquals(tint(0xFF3366CC), iv.getColorFilter());

        ((SeekBar) panel.findViewById(R.id.sb_frame_opacity)).setProgress(45);
        assertEquals(45, f.getOpacity());
        assertEquals(0.45f, iv.getAlpha(), 1e-4);

        // A negative padding means the panel has no padding row; the frame panel passes -1.
        // Otherwise the padding value is applied to the image view and checked on its left and
        // bottom sides.
        if (padding >= 0) {
            ((SeekBar) panel.findViewById(R.id.sb_frame_padding)).setProgress(padding);
            assertEquals(padding, f.getPadding());
            assertEquals(padding, iv.getPaddingLeft());
            assertEquals(padding, iv.getPaddingBottom());
        }

        click(panel, R.id.cb_frame_enable);
        assertFalse(f.isEnable());
        assertEquals(View.GONE, iv.getVisibility());

        // off, the opacity bar changes nothing; picking a picture turns it on and the panel shows the model again
        SeekBar opacity = panel.findViewById(R.id.sb_frame_opacity);
        opacity.setProgress(80);
        ((ViewGroup) panel.findViewById(R.id.ll_frame_list)).getChildAt(1).performClick();
        assertTrue(((CheckBox) panel.findViewById(R.id.cb_frame_enable)).isChecked());
        // Reading 45 rather than 80 proves the drag made while the frame was off was never stored,
        // and that the bar was reloaded from the model.
        assertEquals(45, opacity.getProgress());
    }

    @Test // Job 10: shape panel
    public void shapePanel() throws Exception {
        CreateQuotes2 a = open();
        // For the shape panel, the padding bar's maximum is 270, so 120 is within range.
        frameJob(a, 3, a.rlManageShape, a.ivShape, a.mShape, "shapes", Constants.alShapes, 8, 120);
        assertEquals(270, ((SeekBar) a.rlManageShape.findViewById(R.id.sb_frame_padding)).getMax());
    }

    @Test // Job 11: frame (mask) panel, which has no padding row
    public void framePanel() throws Exception {
        CreateQuotes2 a = open();
        frameJob(a, 4, a.rlManageMasks, a.ivMasks, a.mMasks, "masks", Constants.alMasks, 9, -1);
        assertEquals(View.GONE, a.rlManageMasks.findViewById(R.id.ll_frame_padding).getVisibility());
    }

    @Test // Job 12: border panel
    public void borderPanel() throws Exception {
        CreateQuotes2 a = open();
        frameJob(a, 5, a.rlManageBorder, a.ivBorders, a.mBorders, "borders", Constants.alBorders, 10, 60);
        assertEquals(270, ((SeekBar) a.rlManageBorder.findViewById(R.id.sb_frame_padding)).getMax());
    }

    @Test // Jobs 10-12 once: the saved image shows shape (at its padding), frame and border in their colours
    public void savedImageShowsShapeFrameAndBorder() {
        CreateQuotes2 a = open();
        // Each row holds the menu position, picture index, dialog id and colour. The shape uses
        // picture 0 in red, the frame picture 0 in green, and the border picture 1 in blue.
        int[][] jobs = {{3, 0, 8, Color.RED}, {4, 0, 9, Color.GREEN}, {5, 1, 10, Color.BLUE}};
        ViewGroup[] panels = {a.rlManageShape, a.rlManageMasks, a.rlManageBorder};
        for (int i = 0; i < 3; i++) {
            menu(a, jobs[i][0]);
            ((ViewGroup) panels[i].findViewById(R.id.ll_frame_list)).getChildAt(jobs[i][1]).performClick();
            pick(a, panels[i], R.id.tv_frame_color, jobs[i][2], jobs[i][3]);
        }
        Bitmap s = save(a);
        // At y 540 the export must show a red band from x 160 to 240, with the same other colour
        // at 140, 260 and the centre. Green near the top-left corner and blue at the top edge come
        // from the frame and the border.
        near(0x1B2A38, s.getPixel(540, 540));
        near(0x1B2A38, s.getPixel(140, 540));
        near(0xFF0000, s.getPixel(160, 540));
        near(0xFF0000, s.getPixel(240, 540));
        near(0x1B2A38, s.getPixel(260, 540));
        near(0x00FF00, s.getPixel(84, 152));
        near(0x0000FF, s.getPixel(540, 20));
    }

    @Test // Shape off: opacity, padding and colour change nothing; reopening shows the model without calling back
    public void shapeOffAndReopenedPanel() {
        CreateQuotes2 a = open();
        menu(a, 3);
        ViewGroup p = a.rlManageShape;
        SeekBar op = p.findViewById(R.id.sb_frame_opacity), pad = p.findViewById(R.id.sb_frame_padding);
        CheckBox cb = p.findViewById(R.id.cb_frame_enable);
        // A first opening shows the panel off, with opacity 100 and padding 90.
        assertFalse(cb.isChecked());
        assertEquals(100, op.getProgress());
        assertEquals(90, pad.getProgress());
        // While off, moving both bars and tapping colour change nothing: no dialog opens, and the
        // model keeps 100, 90 and black.
        op.setProgress(30);
        pad.setProgress(10);
        click(p, R.id.tv_frame_color);
        assertNull(a.getFragmentManager().findFragmentByTag("color-picker-dialog"));
        assertEquals(100, a.mShape.getOpacity());
        assertEquals(90, a.mShape.getPadding());
        assertEquals(Color.BLACK, a.mShape.getColor());
        assertEquals(View.GONE, a.ivShape.getVisibility());

        click(p, R.id.tv_frame_close);
        assertEquals(View.GONE, p.getVisibility());
        menu(a, 3);
        assertEquals(View.VISIBLE, p.getVisibility());
        // After close and reopen, the bars show the model's 100 and 90, not the 30 and 10 they
        // were dragged to.
        assertEquals(100, op.getProgress());
        assertEquals(90, pad.getProgress());
        assertFalse(a.mShape.isEnable());

        // Once enabled, opacity 40 survives close and reopen. The view's padding is still the
        // model's 90.
        cb.performClick();
        op.setProgress(40);
        click(p, R.id.tv_frame_close);
        menu(a, 3);
        assertTrue(cb.isChecked());
        assertEquals(40, op.getProgress());
        assertEquals(40, a.mShape.getOpacity());
        assertEquals(0.4f, a.ivShape.getAlpha(), 1e-4);
        assertEquals(90, a.ivShape.getPaddingTop());
    }
}
