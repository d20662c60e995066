/*
 * Tests image layers: adding a gallery picture, its size limit, nudging, centring, rotation and
 * opacity, turning and flipping its bitmap, its look in the exported image, the crop round trip,
 * and tinting. setUp opens a fresh editor and keeps the image panel in p, which click() presses
 * buttons on. deliver() opens the picker through menu row 1, registers a content URI that returns
 * the given bytes, and hands back the result. add() combines that with a PNG of the two-colour
 * test picture, and v() returns the layer selected by indexView.
 */
package com.callero.geulgram_textonphoto.quotemaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.callero.geulgram_textonphoto.quotemaker.classes.*;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ImageLayerTest {
    CreateQuotes2 a;
    View p;
    /**
     * Increments on each delivery, so every picture gets its own content URI.
     */
    int n;

    @Before
    public void setUp() {
        // The sticky bus is cleared before the activity is built, so no leftover Quotes or
        // PutBitmap event affects the new editor.
        EventBus.getDefault().removeAllStickyEvents();
        a = Robolectric.buildActivity(CreateQuotes2.class).setup().get();
        p = a.findViewById(R.id.rl_manage_image);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        p.findViewById(id).performClick();
        idle();
    }

    Views v() {
        return a.alViews.get(a.indexView);
    }

    // Left half red, right half blue.
    static Bitmap picture(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        new Canvas(b).drawRect(0, 0, w / 2f, h, paint(Color.RED));
        return b;
    }

    static Paint paint(int c) {
        Paint p = new Paint();
        p.setColor(c);
        return p;
    }

    static int[] pixels(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }

    IntentForResult openPicker() {
        idle();
        ((RecyclerView) a.findViewById(R.id.rvMenuList)).findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    void deliver(byte[] bytes, int result) {
        IntentForResult started = openPicker();
        Uri uri = Uri.parse("content://test/pic" + n++);
        // The shadow content resolver answers opening this URI with the given bytes.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        shadowOf(a).receiveResult(started.intent, result, new Intent().setData(uri));
        idle();
    }

    Views add(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture(w, h).compress(Bitmap.CompressFormat.PNG, 100, out);
        deliver(out.toByteArray(), Activity.RESULT_OK);
        return v();
    }

    /**
     * The layer view must be 48 pixels larger than the bitmap in each dimension, in both the model
     * and the layout params. The image view must show the same bitmap instance.
     */
    void assertSize(int w, int h) {
        assertEquals(w, v().getImagebitmap().getWidth());
        assertEquals(h, v().getImagebitmap().getHeight());
        assertEquals(w + 48, v().getRlwidth());
        assertEquals(h + 48, v().getRlheight());
        assertEquals(w + 48, v().getRl().getLayoutParams().width);
        assertEquals(h + 48, v().getRl().getLayoutParams().height);
        assertSame(v().getImagebitmap(), ((BitmapDrawable) v().getIv().getDrawable()).getBitmap());
    }

    @Test
    public void menuImagePicksAPictureAndAddsALayerCappedAt500() {
        IntentForResult started = openPicker();
        assertEquals(1, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent inner = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());
        assertEquals("image/*", inner.getType());
        // The longer side is capped at 500 and the ratio kept. 1000x750 becomes 500x375, 300x600
        // becomes 250x500, and 200x100 is under the cap so it stays unchanged.
        add(1000, 750);
        assertEquals(1, v().getType());
        assertSize(500, 375);
        assertEquals(View.VISIBLE, p.getVisibility());
        add(300, 600);
        assertSize(250, 500);
        add(200, 100);
        assertSize(200, 100);
        assertEquals(3, a.alViews.size());
    }

    @Test
    public void cancelledPickAddsNoLayer() {
        deliver(new byte[0], Activity.RESULT_CANCELED);
        assertEquals(0, a.alViews.size());
    }

    @Test
    public void nudgeCentreRotateAndOpacity() {
        add(200, 100);
        View rl = v().getRl();
        // Each nudge moves 5 pixels from the starting origin. Right then bottom gives (5, 5), and
        // left then two tops gives (0, -5).
        click(R.id.tv_move_right);
        click(R.id.tv_move_bottom);
        assertEquals(5f, v().getRlx(), 0);
        assertEquals(5f, rl.getY(), 0);
        click(R.id.tv_move_left);
        click(R.id.tv_move_top);
        click(R.id.tv_move_top);
        assertEquals(0f, rl.getX(), 0);
        assertEquals(-5f, v().getRly(), 0);
        click(R.id.tv_align_center_horizontal);
        click(R.id.tv_align_center_vertical);
        // Centring uses the layer size, 200 + 48 = 248 by 100 + 48 = 148. That gives x = (720 -
        // 248) / 2 = 236 and y = (720 - 148) / 2 = 286.
        assertEquals((720 - 248) / 2f, v().getRlx(), 0);
        assertEquals((720 - 248) / 2f, rl.getX(), 0);
        assertEquals((720 - 148) / 2f, v().getRly(), 0);
        assertEquals((720 - 148) / 2f, rl.getY(), 0);
        ((SeekBar) p.findViewById(R.id.sb_rotate)).setProgress(45);
        ((SeekBar) p.findViewById(R.id.sb_opacity)).setProgress(30);
        assertEquals(45f, v().getRlrotation(), 0);
        assertEquals(45f, rl.getRotation(), 0);
        assertEquals(30, v().getOpacity());
        assertEquals(0.3f, v().getIv().getAlpha(), 0.001);
    }

    @Test
    public void rotate90TurnsAndFourTurnsOrTwoFlipsRestore() {
        int[] original = pixels(add(200, 100).getImagebitmap());
        // One turn makes the bitmap 100x200 with the red half at the top, so the original left
        // side ends up on top. Four turns restore the exact pixels. A flip mirrors left and right,
        // and two flips restore the pixels.
        click(R.id.tv_rotate_90);
        assertSize(100, 200);
        Bitmap turned = v().getImagebitmap();
        assertEquals(Color.RED, turned.getPixel(50, 10));
        assertEquals(Color.BLUE, turned.getPixel(50, 190));
        for (int i = 0; i < 3; i++) click(R.id.tv_rotate_90);
        assertSize(200, 100);
        assertArrayEquals(original, pixels(v().getImagebitmap()));
        click(R.id.tv_flip);
        assertSize(200, 100);
        assertEquals(Color.BLUE, v().getImagebitmap().getPixel(10, 50));
        assertEquals(Color.RED, v().getImagebitmap().getPixel(190, 50));
        click(R.id.tv_flip);
        assertArrayEquals(original, pixels(v().getImagebitmap()));
    }

    @Test
    public void flippedStickerShowsInTheSavedImage() {
        add(200, 100);
        click(R.id.tv_flip);
        // The export is 1080 wide, 1.5 times the 720 canvas. With the layer at the origin, x 80
        // falls in the left half of the scaled, flipped picture (blue) and x 290 in its right half
        // (red).
        a.findViewById(R.id.tv_save_quote).performClick();
        idle();
        Bitmap saved = EventBus.getDefault().getStickyEvent(PutBitmap.class).getmBitmap();
        assertEquals(1080, saved.getWidth());
        assertEquals(Color.BLUE, saved.getPixel(80, 110));
        assertEquals(Color.RED, saved.getPixel(290, 110));
    }

    @Test
    public void cropReturnsThePictureFittedTo380() {
        Bitmap bmp = add(200, 100).getImagebitmap();
        click(R.id.tv_align_center_horizontal);
        click(R.id.tv_align_center_vertical);
        // Done with an unchanged window keeps the same pixels, but the layer is refitted so its
        // longer side is 380. 200x100 gives 380x190, while the bitmap stays 200 wide, and the
        // model and view positions still agree.
        crop(true);
        assertEquals(v().getRlx(), v().getRl().getX(), 0);
        assertEquals(v().getRly(), v().getRl().getY(), 0);
        assertEquals(380, v().getRl().getWidth());
        assertEquals(200, v().getImagebitmap().getWidth());
        assertEquals(380, v().getRlwidth());
        assertEquals(190, v().getRlheight());
        assertEquals(380, v().getRl().getLayoutParams().width);
        assertEquals(190, v().getRl().getLayoutParams().height);
        assertSame(v().getImagebitmap(), ((BitmapDrawable) v().getIv().getDrawable()).getBitmap());
        assertArrayEquals(pixels(bmp), pixels(v().getImagebitmap()));
        // After a turn the bitmap is 100x200, so the crop gives 190x380. A cancelled crop keeps
        // the same bitmap instance and the 380 height.
        click(R.id.tv_rotate_90);
        crop(true);
        assertEquals(190, v().getRlwidth());
        assertEquals(380, v().getRlheight());
        Bitmap kept = v().getImagebitmap();
        crop(false);
        assertSame(kept, v().getImagebitmap());
        assertEquals(380, v().getRlheight());
    }

    void crop(boolean done) {
        click(R.id.tv_crop);
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        assertEquals(CropActivity.class.getName(), started.intent.getComponent().getClassName());
        // Crop hands the current bitmap instance to CropActivity as a sticky PutBitmap event,
        // under request code 3.
        assertSame(v().getImagebitmap(), EventBus.getDefault().getStickyEvent(PutBitmap.class).getmBitmap());
        CropActivity c = Robolectric.buildActivity(CropActivity.class, started.intent).setup().get();
        c.findViewById(done ? R.id.tv_crop_done : R.id.tv_crop_cancel).performClick();
        idle();
        assertEquals(done ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
        shadowOf(a).receiveResult(started.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        idle();
    }

    @Test
    public void tintThroughTheColourDialog() {
        add(200, 100);
        click(R.id.tv_color_filter);
        assertNotNull(a.getFragmentManager().findFragmentByTag("color-picker-dialog"));
        // Dialog id 4 routes the colour to the selected layer. The layer stores the colour int,
        // and its image view gets an SRC_ATOP filter of that colour.
        a.onColorSelected(4, Color.GREEN);
        assertEquals(Color.GREEN, v().getColorFilter());
        assertEquals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP), v().getIv().getColorFilter());
    }
}
