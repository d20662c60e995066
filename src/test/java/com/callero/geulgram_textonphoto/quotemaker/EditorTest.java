/*
 * Exercises the editor's layers and menus: opening from the saved-designs screen, the scrollable
 * seven-row menu, text layers and their editor, dragging, resizing and deleting layers, sticker
 * layers, a quote handed over as a sticky event, and the quick-add bar and back dialog. open()
 * stores the activity in a field that all other helpers read, so each test calls it first. idle
 * advances the paused main looper's clock in small steps, so delayed work such as smooth scrolls
 * and timing-based taps runs before assertions. Gestures are built as MotionEvents and dispatched
 * straight to a layer's views.
 */
package com.callero.geulgram_textonphoto.quotemaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.callero.geulgram_textonphoto.quotemaker.classes.Quotes;
import com.callero.geulgram_textonphoto.quotemaker.classes.Views;
import com.callero.geulgram_textonphoto.quotemaker.utils.Constants;
import com.callero.geulgram_textonphoto.quotemaker.utils.Functions;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorTest {
    /**
     * Only open() sets this field, and v, click, menuRow and tapSticker all read it, so calling
     * them before open fails.
     */
    private CreateQuotes2 a;

    @Before
    @After
    public void clearEvents() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static void idle() {
        // Five 20 ms steps move the looper clock forward 100 ms in total. Tasks posted with a
        // delay in that window run, not just those already due.
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private CreateQuotes2 open(Intent intent) {
        a = Robolectric.buildActivity(CreateQuotes2.class, intent).setup().get();
        idle();
        return a;
    }

    private View v(int id) {
        View view = a.findViewById(id);
        assertNotNull(view);
        return view;
    }

    private void click(int id) {
        v(id).performClick();
        idle();
    }

    private View menuRow(int pos) {
        a.rvMenuList.scrollToPosition(pos);
        idle();
        return a.rvMenuList.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void touch(View view, long time, int action, float x, float y) {
        // Down time and event time are the same, and meta state is 0. The event is recycled after
        // dispatch because obtain takes it from a shared pool.
        MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Sends a down at (x0, y0), one move by (dx, dy) 20 ms later, and an up at 40 ms, idling after
     * the move and after the up. The tests expect the layer's position or size to change by
     * exactly dx and dy.
     */
    private void drag(View view, float x0, float y0, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, x0, y0);
        touch(view, t + 20, MotionEvent.ACTION_MOVE, x0 + dx, y0 + dy);
        idle();
        touch(view, t + 40, MotionEvent.ACTION_UP, x0 + dx, y0 + dy);
        idle();
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void tapSticker(int i) {
        ((ViewGroup) v(R.id.ll_emoji_list)).getChildAt(i).performClick();
        idle();
    }

    @Test
    public void newDesignOpensFromMyCreationsWithSquareCanvasAndScrollableMenu() {
        // Both the done button and the no-saved-design button must start CreateQuotes2. The first
        // started intent is the one used to open the editor.
        SavedQuotesActivity saved = Robolectric.buildActivity(SavedQuotesActivity.class).setup().get();
        saved.findViewById(R.id.layDone).performClick();
        Intent started = shadowOf(saved).getNextStartedActivity();
        assertEquals(CreateQuotes2.class.getName(), started.getComponent().getClassName());
        saved.findViewById(R.id.layNoSaveDesign).performClick();
        assertEquals(CreateQuotes2.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());

        open(started);
        assertEquals(720, a.width);
        // The root view is a 720 by 720 square.
        assertEquals(a.width, v(R.id.fl_root_view).getWidth());
        assertEquals(a.width, v(R.id.fl_root_view).getHeight());
        assertEquals(7, a.rvMenuList.getAdapter().getItemCount());

        LinearLayoutManager lm = (LinearLayoutManager) a.rvMenuList.getLayoutManager();
        // Not all seven rows fit fully at this width. The right arrow should bring exactly one
        // more row fully into view, and the left arrow should return to row 0. Each arrow is
        // followed by five 1-second steps so the smooth scroll can finish.
        int first = lm.findFirstCompletelyVisibleItemPosition(), last = lm.findLastCompletelyVisibleItemPosition();
        assertEquals(0, first);
        assertTrue(last < 6);
        v(R.id.rlScrollRight).performClick();
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(last + 1, lm.findLastCompletelyVisibleItemPosition());
        assertTrue(lm.findFirstCompletelyVisibleItemPosition() > first);
        v(R.id.rlScrollLeft).performClick();
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(first, lm.findFirstCompletelyVisibleItemPosition());

        String[] titles = {"Text", "Image", "Background", "Shape", "Frame", "Border", "Sticker"};
        for (int i = 0; i < 7; i++)
            assertEquals(titles[i], ((TextView) menuRow(i).findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void menuTextAddsSelectedLayerWhoseTextIsEditedThroughEditHandleAndDoubleTap() {
        open(null);
        // The Text row adds one layer holding the default string and selects it, so the zoom and
        // remove handles and the text panel are visible.
        menuRow(0).performClick();
        idle();
        assertEquals(1, a.alViews.size());
        Views layer = a.alViews.get(0);
        String def = a.getString(R.string.str_default_text);
        assertEquals(def, layer.getText());
        assertEquals(def, layer.getTv().getText().toString());
        assertEquals(View.VISIBLE, layer.getImgZoom().getVisibility());
        assertEquals(View.VISIBLE, layer.getImgRemove().getVisibility());
        assertEquals(View.VISIBLE, v(R.id.rl_manage_text).getVisibility());

        // Clicking getImgRotate opens the quote editor with an empty field.
        layer.getImgRotate().performClick();
        EditText edt = (EditText) v(R.id.edt_quote);
        assertEquals(View.VISIBLE, v(R.id.rl_edit_quote).getVisibility());
        assertEquals("", edt.getText().toString());
        // Input of only spaces is refused with a toast, leaving the default text and the editor
        // open. Accepted input is trimmed, so "  Be yourself " is stored as "Be yourself".
        edt.setText("   ");
        click(R.id.rl_done_edit_quote);
        assertEquals("Enter Quote", ShadowToast.getTextOfLatestToast());
        assertEquals(def, layer.getText());
        assertEquals(View.VISIBLE, v(R.id.rl_edit_quote).getVisibility());
        edt.setText("  Be yourself ");
        click(R.id.rl_done_edit_quote);
        assertEquals("Be yourself", layer.getText());
        assertEquals("Be yourself", layer.getTv().getText().toString());
        assertEquals(View.GONE, v(R.id.rl_edit_quote).getVisibility());

        // The field is cleared first so its refill can be seen. Two down-up pairs 100 ms apart on
        // the layer count as a double tap, which reopens the editor holding the layer's current
        // text.
        edt.setText("");
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            touch(layer.getRl(), t + i * 100, MotionEvent.ACTION_DOWN, 150, 100);
            touch(layer.getRl(), t + i * 100 + 10, MotionEvent.ACTION_UP, 150, 100);
        }
        assertEquals(View.VISIBLE, v(R.id.rl_edit_quote).getVisibility());
        assertEquals("Be yourself", edt.getText().toString());
        click(R.id.rl_close_edit_quote);
        assertEquals(View.GONE, v(R.id.rl_edit_quote).getVisibility());
    }

    @Test
    public void layersMoveResizeFreeOrByRatioAndDeleteAfterConfirm() {
        open(null);
        click(R.id.ll_add_text);
        Views text = a.alViews.get(0);
        // A new text layer starts at the origin, so a drag by (40, 25) puts it at (40, 25). The
        // model's rlx and rly must follow the view.
        drag(text.getRl(), 150, 100, 40, 25);
        assertEquals(40f, text.getRl().getX(), 0.5f);
        assertEquals(25f, text.getRl().getY(), 0.5f);
        assertEquals(text.getRl().getX(), text.getRlx(), 0.01f);
        assertEquals(text.getRl().getY(), text.getRly(), 0.01f);

        int w = text.getRl().getWidth(), h = text.getRl().getHeight();
        // The zoom handle resizes a text layer freely: 60 wider and 10 taller, with the model's
        // width updated too.
        drag(text.getImgZoom(), 300, 300, 60, 10);
        assertEquals(w + 60, text.getRl().getWidth());
        assertEquals(h + 10, text.getRl().getHeight());
        assertEquals(w + 60, text.getRlwidth());

        click(R.id.ll_stickers);
        tapSticker(0);
        Views image = a.alViews.get(1);
        w = image.getRl().getWidth();
        h = image.getRl().getHeight();
        // An image layer keeps its aspect ratio. The height is scaled by (w + 60) / w and
        // truncated by the int cast, and dy is ignored. For example, w 200 and h 100 give a height
        // of 130.
        drag(image.getImgZoom(), 300, 300, 60, 10);
        assertEquals(w + 60, image.getRl().getWidth());
        assertEquals((int) (h * ((float) (w + 60) / w)), image.getRl().getHeight());

        ViewGroup main = (ViewGroup) v(R.id.rl_main_view);
        // The negative button keeps the layer. The positive one removes it from alViews and from
        // rl_main_view, leaving only the sticker, and resets indexView to -1, meaning nothing is
        // selected.
        text.getImgRemove().performClick();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, a.alViews.size());
        text.getImgRemove().performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, a.alViews.size());
        assertSame(image, a.alViews.get(0));
        assertEquals(1, main.getChildCount());
        assertSame(image.getRl(), main.getChildAt(0));
        assertEquals(-1, a.indexView);
    }

    @Test
    public void stickerMenuAddsImageLayerOfTappedAsset() {
        open(null);
        // Row 6 opens the sticker list, and its close button hides it again.
        menuRow(6).performClick();
        idle();
        assertEquals(View.VISIBLE, v(R.id.rl_emoji_list).getVisibility());
        click(R.id.rl_close_emoji_list);
        assertEquals(View.GONE, v(R.id.rl_emoji_list).getVisibility());

        menuRow(6).performClick();
        idle();
        assertEquals(View.VISIBLE, v(R.id.rl_emoji_list).getVisibility());
        // Tapping child 20 adds one type-1 layer showing asset emoji/alEmoji[20]. Its size and
        // pixels must match a direct decode of that asset.
        int i = 20;
        tapSticker(i);
        Bitmap expected = Functions.getBitmapFromAsset(a, "emoji/" + Constants.alEmoji[i]);
        assertEquals(1, a.alViews.size());
        Views layer = a.alViews.get(0);
        assertEquals(1, layer.getType());
        assertEquals(expected.getWidth(), layer.getImagebitmap().getWidth());
        assertEquals(expected.getHeight(), layer.getImagebitmap().getHeight());
        assertTrue(expected.sameAs(((BitmapDrawable) layer.getIv().getDrawable()).getBitmap()));
    }

    @Test
    public void stickyQuoteOpensAsCentredStyledLayerOnTemplate() {
        Quotes q = new Quotes();
        q.setQuotes("Stay hungry. ");
        q.setAuthor("- Jobs");
        // Posting a Quotes object before open makes the editor start with one layer. Its text is
        // the quote and the author joined with no added separator.
        EventBus.getDefault().postSticky(q);
        open(null);

        assertEquals(1, a.alViews.size());
        Views layer = a.alViews.get(0);
        assertEquals("Stay hungry. - Jobs", layer.getText());
        assertEquals("Stay hungry. - Jobs", layer.getTv().getText().toString());
        // The layer gets a font index within alFonts, and its typeface is applied to the view. The
        // background is a bundled template (type 1), and the text colour is alBackgroundsColors at
        // that template's index.
        assertTrue(layer.getTextstyleindex() >= 0 && layer.getTextstyleindex() < Constants.alFonts.length);
        assertSame(layer.getTextstyle(), layer.getTv().getTypeface());
        assertEquals(1, a.mBackgrounds.getTemplatetype());
        int color = Color.parseColor(Constants.alBackgroundsColors[a.mBackgrounds.getTemplateIndex()]);
        assertEquals(color, layer.getTextcolor());
        assertEquals(color, layer.getTv().getCurrentTextColor());

        View rl = layer.getRl();
        // The layer is centred to within 1 pixel, at x = (720 - width) / 2 and y = (720 - height)
        // / 2.
        assertEquals((a.width - rl.getWidth()) / 2f, rl.getX(), 1f);
        assertEquals((a.width - rl.getHeight()) / 2f, rl.getY(), 1f);
        assertEquals(rl.getX(), layer.getRlx(), 0.01f);
    }

    @Test
    public void quickAddControlsBackDialogAndShapeAfterDelete() {
        open(null);
        click(R.id.ll_add_text);
        click(R.id.ll_add_text);
        assertEquals(2, a.alViews.size());
        assertEquals(0, a.alViews.get(1).getType());
        // Deleting a layer leaves indexView at -1. The shape panel must still open afterwards, and
        // picking picture 2 enables the shape and shows iv_shapes.
        a.alViews.get(0).getImgRemove().performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(-1, a.indexView);
        menuRow(3).performClick();
        idle();
        assertEquals(View.VISIBLE, v(R.id.rl_manage_shape).getVisibility());
        ((ViewGroup) v(R.id.ll_frame_list)).getChildAt(2).performClick();
        idle();
        assertTrue(a.mShape.isEnable());
        assertEquals(Constants.alShapes[2], a.mShape.getName());
        assertEquals(View.VISIBLE, v(R.id.iv_shapes).getVisibility());

        // The quick-add image button starts a picker with request code 1, the same request the
        // Image menu row makes.
        click(R.id.ll_add_image);
        assertEquals(1, shadowOf(a).getNextStartedActivityForResult().requestCode);
        click(R.id.ll_backgrounds);
        assertEquals(View.VISIBLE, v(R.id.rl_templates_list).getVisibility());
        // Opening stickers hides the templates panel, so only one of these panels is visible at a
        // time.
        click(R.id.ll_stickers);
        assertEquals(View.VISIBLE, v(R.id.rl_emoji_list).getVisibility());
        assertEquals(View.GONE, v(R.id.rl_templates_list).getVisibility());

        // Back asks whether to save before exit. The negative answer finishes the activity.
        click(R.id.layBack);
        AlertDialog back = dialog();
        assertEquals("Save Quote Design before exit?", ((TextView) back.findViewById(android.R.id.message)).getText().toString());
        back.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }
}
