/*
 * Robolectric tests for the editor's text panel (rl_manage_text) on a fresh CreateQuotes2. setUp
 * taps menu position 0, which adds a text layer and selects it. The helpers tap, slide or check
 * controls inside that panel and then run the main looper. v() reads the selected layer through
 * a.indexView, so every check follows whichever layer the editor has selected. Each test asserts
 * that a control changes both the Views model and its CustomTextView, or the bitmap the save
 * button renders, including how the slider progress is offset from the stored value.
 */
package com.callero.geulgram_textonphoto.quotemaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.callero.geulgram_textonphoto.quotemaker.classes.*;
import com.callero.geulgram_textonphoto.quotemaker.utils.Constants;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;

import java.io.*;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TextPanelTest {
    /**
     * The activity under test and its text panel view. setUp replaces both before each test.
     */
    CreateQuotes2 a;
    View p;

    /**
     * Clears sticky events first, so save() reads only a bitmap posted during this test.
     */
    @Before
    public void setUp() {
        EventBus.getDefault().removeAllStickyEvents();
        a = Robolectric.buildActivity(CreateQuotes2.class).setup().get();
        menu(0);
        p = a.findViewById(R.id.rl_manage_text);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the looper before the lookup so the menu RecyclerView has bound its rows.
     */
    void menu(int i) {
        idle();
        ((RecyclerView) a.findViewById(R.id.rvMenuList)).findViewHolderForAdapterPosition(i).itemView.performClick();
        idle();
    }

    void click(int id) {
        p.findViewById(id).performClick();
        idle();
    }

    void seek(int id, int v) {
        ((SeekBar) p.findViewById(id)).setProgress(v);
        idle();
    }

    int prog(int id) {
        return ((SeekBar) p.findViewById(id)).getProgress();
    }

    boolean checked(int id) {
        return ((CheckBox) p.findViewById(id)).isChecked();
    }

    /**
     * The selected layer. Its index changes when a layer is added, duplicated or touched.
     */
    Views v() {
        return a.alViews.get(a.indexView);
    }

    CustomTextView tv() {
        return v().getTv();
    }

    /**
     * Checks that the button opens the colour picker dialog, dismisses it, and then delivers the
     * colour through onColorSelected with the dialog id the editor uses for that property.
     */
    void pick(int button, int dialogId, int color) {
        click(button);
        DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag("color-picker-dialog");
        assertNotNull(f);
        f.dismiss();
        idle();
        a.onColorSelected(dialogId, color);
        idle();
    }

    /**
     * Counts pixels whose summed absolute RGB difference from the colour is under 90, with alpha
     * ignored. For example, (211,47,47) against pure red gives 44+47+47=138, so it is not counted.
     */
    int count(Bitmap b, int color) {
        int n = 0, w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        for (int c : px) {
                if (Math.abs(Color.red(c) - Color.red(color)) + Math.abs(Color.green(c) - Color.green(color)) + Math.abs(Color.blue(c) - Color.blue(color)) < 90) n++;
            }
        return n;
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of its own size. createBitmap throws if the view has
     * not been laid out to a non-zero size.
     */
    static Bitmap draw(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    /**
     * Taps save, checks that SaveActivity was started, and returns the sticky 1080 px render
     * without opening the save screen.
     */
    Bitmap save() {
        a.findViewById(R.id.tv_save_quote).performClick();
        idle();
        assertEquals(SaveActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Bitmap b = EventBus.getDefault().getStickyEvent(PutBitmap.class).getmBitmap();
        assertEquals(1080, b.getWidth());
        assertEquals(1080, b.getHeight());
        return b;
    }

    @Test
    public void slidersSetSizeRotationOpacityAndLineSpacing() {
        assertEquals(View.VISIBLE, p.getVisibility());
        assertEquals(0, v().getType());
        seek(R.id.sb_text_size, 40);
        // Size progress is offset by 4 from the stored size, so 40 gives 44. The TextView's pixel
        // size doubles that to 88 at xhdpi.
        assertEquals(44, v().getTextsize());
        assertEquals(88f, tv().getTextSize(), 0.01);
        // Rotation and opacity map straight from progress: 30 degrees on the layer container, and
        // progress 40 gives alpha 0.4.
        seek(R.id.sb_rotate, 30);
        assertEquals(30f, v().getRlrotation(), 0);
        assertEquals(30f, v().getRl().getRotation(), 0);
        seek(R.id.sb_opacity, 40);
        assertEquals(40, v().getOpacity());
        assertEquals(0.4f, tv().getAlpha(), 0.001);
        // Line-spacing progress is used as the extra spacing unchanged.
        seek(R.id.sb_line_space, 12);
        assertEquals(12, v().getTextlinespace());
        assertEquals(12f, tv().getLineSpacingExtra(), 0);
    }

    @Test
    public void sizeButtonsStepByOneAndStayWithin4To200() {
        // The default size is 24, so one step gives 25 and progress 21, which is size minus 4.
        click(R.id.tv_size_increase);
        assertEquals(25, v().getTextsize());
        assertEquals(21, prog(R.id.sb_text_size));
        // Progress 195 means size 199. Two increases stop at 200 (text 400 px), and the progress
        // follows to 196.
        seek(R.id.sb_text_size, 195);
        click(R.id.tv_size_increase);
        click(R.id.tv_size_increase);
        assertEquals(200, v().getTextsize());
        assertEquals(400f, tv().getTextSize(), 0.01);
        assertEquals(196, prog(R.id.sb_text_size));
        // Progress 1 means size 5. Two decreases stop at 4 (text 8 px), with progress 0.
        seek(R.id.sb_text_size, 1);
        click(R.id.tv_size_decrease);
        click(R.id.tv_size_decrease);
        assertEquals(4, v().getTextsize());
        assertEquals(8f, tv().getTextSize(), 0.01);
        assertEquals(0, prog(R.id.sb_text_size));
    }

    @Test
    public void fontsFromTheBundleAndFromStorage() throws Exception {
        ((ViewGroup) p.findViewById(R.id.ll_font_list)).getChildAt(3).performClick();
        // Bundled font number 3 records type 0 and index 3, and the stored Typeface object is the
        // one the TextView uses.
        assertEquals(0, v().getTextstyletype());
        assertEquals(3, v().getTextstyleindex());
        Typeface bundled = tv().getTypeface();
        assertSame(v().getTextstyle(), bundled);
        assertNotEquals(Typeface.DEFAULT, bundled);

        // Copies a bundled font into the saved-fonts directory on external storage, so it shows up
        // as a storage font.
        File dir = new File(Environment.getExternalStorageDirectory() + Constants.directory_saved_fonts);
        dir.mkdirs();
        File font = new File(dir, "Raleway.ttf");
        try (InputStream in = a.getAssets().open("fonts/Raleway.ttf")) {
            Files.copy(in, font.toPath());
        }
        // The storage font list is rebuilt only on this call. Without it, ll_sdcard_font_list
        // would not contain the copied file.
        a.mManageQuotesTextEffects.refreshFontsList();
        ((ViewGroup) p.findViewById(R.id.ll_sdcard_font_list)).getChildAt(0).performClick();
        // A storage font records type 1 and the file's absolute path instead of an index.
        assertEquals(1, v().getTextstyletype());
        assertEquals(font.getAbsolutePath(), v().getTextstylepath());
        assertSame(v().getTextstyle(), tv().getTypeface());
        assertNotEquals(bundled, tv().getTypeface());
    }

    @Test
    public void coloursFromSwatchAndFromPicker() {
        ((ViewGroup) p.findViewById(R.id.ll_color_list)).getChildAt(6).performClick();
        // Swatch 6 is parsed from the same colour string table the panel uses.
        int swatch = Color.parseColor(Constants.alColors[6]);
        assertEquals(swatch, v().getTextcolor());
        assertEquals(swatch, tv().getCurrentTextColor());
        // Dialog id 0 routes the picked colour to the text colour.
        pick(R.id.tv_more_colors, 0, 0xff123456);
        assertEquals(0xff123456, v().getTextcolor());
        assertEquals(0xff123456, tv().getCurrentTextColor());
    }

    @Test
    public void alignmentAndUnderlineToggle() {
        // Each pair is {button id, expected horizontal gravity}. The TextView's gravity is masked
        // because it also holds vertical bits.
        int[][] cases = {{R.id.tv_align_left, Gravity.LEFT}, {R.id.tv_align_center, Gravity.CENTER_HORIZONTAL}, {R.id.tv_align_right, Gravity.RIGHT}};
        for (int[] c : cases) {
            click(c[0]);
            assertEquals(c[1], v().getGravity());
            assertEquals(c[1], tv().getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }
        int flags = tv().getPaintFlags();
        click(R.id.tv_underline);
        assertTrue(v().isTextunderline());
        // Underline toggles only the underline paint flag and leaves the other flags untouched.
        assertEquals(flags | Paint.UNDERLINE_TEXT_FLAG, tv().getPaintFlags());
        click(R.id.tv_underline);
        assertFalse(v().isTextunderline());
        assertEquals(flags & ~Paint.UNDERLINE_TEXT_FLAG, tv().getPaintFlags());
    }

    @Test
    public void highlightStrokeAndShadowWithTheirColours() {
        // Turning highlight on paints the TextView background with the layer's highlight colour.
        click(R.id.cb_highlight);
        assertTrue(v().isHighlight());
        assertEquals(v().getTextHighlightColor(), ((ColorDrawable) tv().getBackground()).getColor());
        // A highlight colour picked through dialog id 3 is applied at once, and the checkbox stays
        // on.
        pick(R.id.tv_highlight_color, 3, Color.GREEN);
        assertEquals(Color.GREEN, v().getTextHighlightColor());
        assertEquals(Color.GREEN, ((ColorDrawable) tv().getBackground()).getColor());
        assertTrue(checked(R.id.cb_highlight));
        // Turning highlight off sets a transparent background, not a missing one.
        click(R.id.cb_highlight);
        assertFalse(v().isHighlight());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) tv().getBackground()).getColor());

        click(R.id.cb_stroke);
        pick(R.id.tv_stroke_color, 5, Color.BLUE);
        // Stroke thickness progress is stored unchanged.
        seek(R.id.sb_stroke_thickness, 7);
        assertTrue(v().isStroke() && checked(R.id.cb_stroke));
        assertEquals(Color.BLUE, v().getStrokeColor());
        assertEquals(7, v().getStrokeWidth());

        click(R.id.cb_shadow);
        pick(R.id.tv_shadow_color, 6, Color.MAGENTA);
        seek(R.id.sb_shadow_radius, 9);
        // Shadow offset progress is shifted by 20: x progress 5 gives -15 and y progress 33 gives
        // 13. Radius progress 9 is stored as 9.
        seek(R.id.sb_shadow_x, 5);
        seek(R.id.sb_shadow_y, 33);
        assertTrue(v().isShadow() && checked(R.id.cb_shadow));
        assertEquals(Color.MAGENTA, v().getShadowColor());
        assertEquals(9f, v().getShadowSize(), 0);
        assertEquals(-15f, v().getShadowX(), 0);
        assertEquals(13f, v().getShadowY(), 0);
    }

    @Test
    public void nudgeCentreDuplicateAndClose() {
        View rl = v().getRl();
        // Each nudge moves the layer by 5 px. After two nudges up from 0, y is -5, so positions
        // may go negative.
        click(R.id.tv_move_right);
        click(R.id.tv_move_bottom);
        assertEquals(5f, v().getRlx(), 0);
        assertEquals(5f, rl.getY(), 0);
        click(R.id.tv_move_left);
        click(R.id.tv_move_top);
        click(R.id.tv_move_top);
        assertEquals(0f, rl.getX(), 0);
        assertEquals(-5f, v().getRly(), 0);
        // Centring puts this layer at x 90 and y 225 on the 360x640 dp xhdpi screen, and the
        // stored values and the view agree.
        click(R.id.tv_center_horizontal);
        click(R.id.tv_center_vertical);
        assertEquals(90f, v().getRlx(), 0);
        assertEquals(90f, rl.getX(), 0);
        assertEquals(225f, v().getRly(), 0);
        assertEquals(225f, rl.getY(), 0);

        // Progress 26 gives size 30. Red text, stroke and shadow are set so the copy can be
        // checked for each of them.
        seek(R.id.sb_text_size, 26);
        a.onColorSelected(0, Color.RED);
        click(R.id.cb_stroke);
        click(R.id.cb_shadow);
        seek(R.id.sb_shadow_x, 28);
        seek(R.id.sb_shadow_y, 6);
        click(R.id.cb_shadow);
        Views first = v();
        click(R.id.tv_duplicate);
        // The copy's shadow, switched on, draws at the offsets that the sliders then set again.
        click(R.id.cb_shadow);
        Bitmap copied = draw(tv());
        seek(R.id.sb_shadow_x, 0);
        seek(R.id.sb_shadow_x, 28);
        seek(R.id.sb_shadow_y, 0);
        seek(R.id.sb_shadow_y, 6);
        // Equal bitmaps show that the copy draws its shadow at the offsets for progress x 28 and y
        // 6, which are 8 and -14 after the shift by 20.
        assertTrue(copied.sameAs(draw(tv())));
        // The copy is appended as layer 1 and becomes the selected one, with its own TextView and
        // the same text.
        assertEquals(2, a.alViews.size());
        assertEquals(1, a.indexView);
        assertNotSame(first.getTv(), tv());
        assertEquals(first.getText(), tv().getText().toString());
        assertEquals(first.getText(), v().getText());
        // The copy keeps size 30, which is 60 px on screen, along with the red colour and the
        // stroke.
        assertEquals(30, v().getTextsize());
        assertEquals(60f, tv().getTextSize(), 0.01);
        assertEquals(Color.RED, v().getTextcolor());
        assertEquals(Color.RED, tv().getCurrentTextColor());
        assertTrue(v().isStroke());
        // The copy's container is the second child of the main canvas, added after the original's.
        assertSame(v().getRl(), ((ViewGroup) a.findViewById(R.id.rl_main_view)).getChildAt(1));
        // Only the selected layer shows its zoom handle, so the original's handle is hidden.
        assertEquals(View.VISIBLE, v().getImgZoom().getVisibility());
        assertEquals(View.INVISIBLE, first.getImgZoom().getVisibility());
        // Closing hides the panel, and the layer's view position still matches its stored x.
        click(R.id.tv_close_text);
        assertEquals(View.GONE, p.getVisibility());
        assertEquals(v().getRlx(), v().getRl().getX(), 0);
    }

    @Test
    public void selectingALayerShowsItsValuesWithoutChangingIt() {
        // Styles the first layer: progress 46 gives size 50, and shadow x progress 30 gives 10.
        seek(R.id.sb_text_size, 46);
        seek(R.id.sb_rotate, 30);
        seek(R.id.sb_opacity, 60);
        click(R.id.cb_stroke);
        seek(R.id.sb_stroke_thickness, 9);
        seek(R.id.sb_shadow_x, 30);
        Views first = v();
        // Adding a second layer resets the panel to its defaults: size progress 20, rotation 0 and
        // stroke off.
        menu(0);
        Views second = v();
        assertEquals(20, prog(R.id.sb_text_size));
        assertEquals(0, prog(R.id.sb_rotate));
        assertFalse(checked(R.id.cb_stroke));

        // A touch-down inside the first layer's container selects it again.
        first.getRl().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle();
        assertSame(first, v());
        // The panel shows the first layer's stored values again, including shadow x progress 30.
        assertEquals(46, prog(R.id.sb_text_size));
        assertEquals(30, prog(R.id.sb_rotate));
        assertEquals(60, prog(R.id.sb_opacity));
        assertTrue(checked(R.id.cb_stroke));
        assertEquals(9, prog(R.id.sb_stroke_thickness));
        assertEquals(30, prog(R.id.sb_shadow_x));
        // Moving the sliders back into place must not apply anything a second time, so the first
        // layer keeps size 50, rotation 30, opacity 60, stroke 9 and shadow x 10.
        assertEquals(50, first.getTextsize());
        assertEquals(100f, first.getTv().getTextSize(), 0.01);
        assertEquals(30f, first.getRl().getRotation(), 0);
        assertEquals(60, first.getOpacity());
        assertTrue(first.isStroke());
        assertEquals(9, first.getStrokeWidth());
        assertEquals(10f, first.getShadowX(), 0);
        // The second layer keeps its own defaults: size 24, full opacity and no stroke.
        assertEquals(24, second.getTextsize());
        assertEquals(100, second.getOpacity());
        assertFalse(second.isStroke());
    }

    @Test
    public void savedImageShowsTextColourAndStroke() {
        // The default render is the baseline for counting red pixels.
        Bitmap before = save();
        a.onColorSelected(0, Color.RED);
        Bitmap red = save();
        // Red text must add more than 1000 near-red pixels to the 1080 px render.
        assertTrue(count(red, Color.RED) > count(before, Color.RED) + 1000);
        click(R.id.cb_stroke);
        a.onColorSelected(5, Color.BLUE);
        seek(R.id.sb_stroke_thickness, 6);
        Bitmap stroked = save();
        // A blue stroke of thickness 6, set through dialog id 5, must add more than 1000 near-blue
        // pixels compared with the red-only render.
        assertTrue(count(stroked, Color.BLUE) > count(red, Color.BLUE) + 1000);
    }
}
