/*
 * Robolectric tests that drive the quote editor (CreateQuotes2), the save screen (SaveActivity)
 * and the My Creations list (SavedQuotesActivity) through their views. They check the rendered
 * 1080 px image, the gallery and share JPEGs, and the saved design folders with their icon and
 * quotedata.json. A save click in the editor leaves the rendered image as a sticky PutBitmap event
 * on the default EventBus, which shot() reads and SaveActivity displays, and keeping a design sets
 * the static CreateQuotes2.refreshFolder. Both outlive a single test, so clear() resets them
 * around each one. The static helpers tap views, answer the latest AlertDialog, grant the last
 * permission request and run the main looper, and until() polls wherever a result only shows up
 * after more looper turns and some wall time.
 */
package com.callero.geulgram_textonphoto.quotemaker;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.Uri;
import android.os.*;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.callero.geulgram_textonphoto.quotemaker.classes.*;
import com.callero.geulgram_textonphoto.quotemaker.utils.Constants;

import org.greenrobot.eventbus.EventBus;
import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.function.BooleanSupplier;

/**
 * Native graphics mode makes pixel reads return real drawing results. The qualifiers give a
 * 360x640 dp screen at xhdpi (2x), so 720 px wide. The factor 1.5 used in these tests matches 1080
 * / 720, the step from layer coordinates to the saved image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SaveDesignTest {
    /**
     * Opaque ARGB colours that sit far apart, so a pixel can be told apart as text or background.
     */
    static final int TEXT = 0xFFC62828, BG = 0xFF1565C0;

    /**
     * Running the reset both before and after each test means a leftover sticky bitmap cannot
     * satisfy shot(), and a leftover folder name cannot make the until() checks on refreshFolder
     * pass at once.
     */
    @Before
    @After
    public void clear() {
        EventBus.getDefault().removeAllStickyEvents();
        CreateQuotes2.refreshFolder = "";
    }

    // Job 13: save renders the design at 1080 px, SaveActivity shows it; without an image it closes.
    @Test
    public void saveRendersTheDesignAndSaveScreenShowsIt() {
        CreateQuotes2 e = textOnColour();
        Views v = e.alViews.get(0);
        SaveActivity s = open(e);
        // The bitmap comes from the sticky event posted by the save click inside open(), not from
        // the SaveActivity screen.
        Bitmap b = shot();
        square(b, 1080);
        // Opposite corners must be plain background, which shows that the whole 1080 square is
        // filled with BG.
        assertEquals(BG, b.getPixel(3, 3));
        assertEquals(BG, b.getPixel(1075, 1075));
        // Counts exact TEXT pixels inside the layer's rectangle after scaling it by 1.5 into
        // saved-image pixels. For example, rlx 90 with width 540 scans x from 135 up to 945.
        int hits = 0;
        for (int x = (int) (v.getRlx() * 1.5); x < (v.getRlx() + v.getRlwidth()) * 1.5; x++)
            for (int y = (int) (v.getRly() * 1.5); y < (v.getRly() + v.getRlheight()) * 1.5; y++)
                if (b.getPixel(x, y) == TEXT) hits++;
        assertTrue(hits > 100);
        // The save screen's ImageView must hold the bitmap carried by the sticky event.
        assertEquals(b, ((BitmapDrawable) ((ImageView) s.findViewById(R.id.imgCreatedQuotesMain)).getDrawable()).getBitmap());

        // Once the sticky bitmap is gone, a freshly started SaveActivity has nothing to show and
        // is expected to finish during setup.
        EventBus.getDefault().removeAllStickyEvents();
        assertTrue(Robolectric.buildActivity(SaveActivity.class).setup().get().isFinishing());
    }

    // Job 14: gallery save waits for the storage grant, then writes quote<timestamp>.jpg, toasts, asks the media scanner.
    @Test
    public void saveToGalleryWritesTimestampedJpegAndScansIt() {
        SaveActivity s = open(textOnColour());
        // The tap only asks for storage permission, so the quotes directory must not exist until
        // grant() answers that request.
        click(s, R.id.laySaveGallery);
        assertFalse(ext(Constants.directory_quotes).exists());
        grant(s);
        String[] files = ext(Constants.directory_quotes).list();
        assertEquals(1, files.length);
        // The name is "quote" followed by exactly 14 digits and ".jpg". Only one file may be
        // present, so each test starts from an empty directory.
        assertTrue(files[0], files[0].matches("quote\\d{14}\\.jpg"));
        String path = ext(Constants.directory_quotes + files[0]).getPath();
        Bitmap jpg = BitmapFactory.decodeFile(path);
        square(jpg, 1080);
        // JPEG compression shifts colours slightly, so each channel may differ from BG by up to 8.
        assertTrue(near(BG, jpg.getPixel(5, 5), 8));
        assertEquals("quote image saved in gallery", toast());
        // The saved file's path must have been passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
    }

    // Job 15: share writes quote.jpg and sends it as a readable FileProvider Uri via a chooser.
    @Test
    public void shareOffersTheJpegThroughFileProvider() throws Exception {
        SaveActivity s = open(textOnColour());
        click(s, R.id.layShare);
        grant(s);
        assertTrue(new File(ext(Constants.directory_quotes), "quote.jpg").isFile());
        // The started intent is a chooser, and the real ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(s).getNextStartedActivity(), send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // Without the read-grant flag, the receiving app could not open the content Uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.callero.geulgram_textonphoto.quotemaker.fileprovider", uri.getAuthority());
        // Reading back through the content resolver checks that the FileProvider Uri really
        // resolves to the written quote.jpg.
        try (InputStream in = s.getContentResolver().openInputStream(uri)) {
            Bitmap jpg = BitmapFactory.decodeStream(in);
            assertEquals(1080, jpg.getWidth());
            assertTrue(near(BG, jpg.getPixel(5, 5), 8));
        }
    }

    // Job 16: keep as design once storage is granted, then the editor updates that folder; exit-save writes a new one.
    @Test
    public void keepAsDesignThenUpdateItAndSaveAnotherOnExit() throws Exception {
        ActivityController<CreateQuotes2> c = Robolectric.buildActivity(CreateQuotes2.class).setup();
        CreateQuotes2 e = c.get();
        click(e, R.id.ll_add_text);
        SaveActivity s = open(e);
        click(s, R.id.laySaveDesignApp);
        // No dialog must appear before storage is granted.
        assertNull(ShadowDialog.getLatestDialog());
        grant(s);
        // The folder name shows up in refreshFolder only after background work, so the test polls
        // for it.
        until(() -> !CreateQuotes2.refreshFolder.isEmpty());
        String f = CreateQuotes2.refreshFolder;
        assertTrue(f.matches("\\d{14}"));
        assertEquals("Design Saved", toast());
        File dir = new File(saved(), f);
        // The design's icon is a 360 px square, a third of the 1080 px render.
        square(BitmapFactory.decodeFile(dir + "/icon"), 360);

        // Pausing and resuming makes the editor pick up refreshFolder as its own folder and show
        // the update button.
        c.pause().resume();
        assertEquals(f, e.folder);
        assertEquals(View.VISIBLE, e.findViewById(R.id.ll_update_design).getVisibility());
        // Colour dialog id 0 recolours the text layer. The layer's zoom handle is visible because
        // that layer is still selected.
        e.onColorSelected(0, TEXT);
        assertEquals(View.VISIBLE, e.alViews.get(0).getImgZoom().getVisibility());
        // Updating hides the selection handles and the text panel before it renders.
        click(e, R.id.ll_update_design);
        assertEquals(View.INVISIBLE, e.alViews.get(0).getImgZoom().getVisibility());
        assertEquals(View.GONE, e.findViewById(R.id.rl_manage_text).getVisibility());
        until(() -> "Design Updated".equals(toast()));
        // An update rewrites the existing folder and adds no new one.
        assertArrayEquals(new String[]{f}, saved().list());
        assertEquals(TEXT, json(dir).getJSONArray("views").getJSONObject(0).getInt("textcolor"));
        // Back press on a saved design asks about updating, and the neutral button keeps the
        // editor open.
        e.onBackPressed();
        assertEquals("Update Quote Design before exit?", message());
        button(BUTTON_NEUTRAL);
        assertFalse(e.isFinishing());

        // Waits for the wall-clock second to change, so the next timestamped folder cannot take
        // the name f.
        nextSecond();
        String g = exitSave();
        assertEquals(2, saved().list().length);
        assertTrue(new File(saved(), g + "/icon").isFile());
    }

    // Job 17: a styled design reopened from My Creations comes back the same and renders the same.
    @Test
    public void reopenedDesignMatchesTheSavedOne() throws Exception {
        CreateQuotes2 e = editor(new Intent());
        click(e, R.id.ll_add_text);
        // Taps the rotate handle on the new text layer before any styling.
        e.alViews.get(0).getImgRotate().performClick();
        e.edtQuote.setText("Keep going");
        click(e, R.id.rl_done_edit_quote);
        // Dialog ids in this document: 0 is text colour, 5 stroke, 6 shadow and 3 highlight (the
        // same ids TextPanelTest uses), 1 background and 2 overlay (asserted below).
        e.onColorSelected(0, TEXT);
        ViewGroup t = e.rlManageText;
        seek(t, R.id.sb_text_size, 26);
        seek(t, R.id.sb_rotate, 15);
        for (int i = 0; i < 4; i++) click(t, R.id.tv_move_right);
        for (int i = 0; i < 6; i++) click(t, R.id.tv_move_bottom);
        click(t, R.id.tv_underline);
        check(t, R.id.cb_stroke);
        e.onColorSelected(5, Color.YELLOW);
        check(t, R.id.cb_shadow);
        e.onColorSelected(6, Color.GREEN);
        check(t, R.id.cb_highlight);
        e.onColorSelected(3, 0xFFFFF59D);

        // Adds the first bundled emoji as layer 1, then flips it, rotates it 30 degrees and nudges
        // it down three steps.
        sticker(e, 0);
        click(e.rlManageImage, R.id.tv_flip);
        seek(e.rlManageImage, R.id.sb_rotate, 30);
        for (int i = 0; i < 3; i++) click(e.rlManageImage, R.id.tv_move_bottom);

        click(e, R.id.ll_backgrounds);
        // Chooses a gradient background. Two picks under dialog id 7 and then Set give the stored
        // "red,blue" colour pair.
        click(e.mTemplatesList, R.id.tv_bg_gradient);
        e.onColorSelected(7, Color.RED);
        e.onColorSelected(7, Color.BLUE);
        click(e.mGradientColor, R.id.tv_set);
        e.onColorSelected(2, Color.MAGENTA);
        // Overlay opacity progress 30 is expected back as alpha 0.3.
        seek(e.mTemplatesList, R.id.sb_overlay_opacity, 30);
        // Menu positions 3, 4 and 5 open the shape, mask and border panels, and each call taps one
        // frame from that panel's list.
        pick(e, 3, e.rlManageShape, 2);
        e.onColorSelected(8, Color.CYAN);
        pick(e, 4, e.rlManageMasks, 1);
        pick(e, 5, e.rlManageBorder, 3);
        e.onColorSelected(10, Color.WHITE);

        SaveActivity s = open(e);
        // Keeps the first render so it can be compared pixel by pixel with the render of the
        // reopened design.
        Bitmap image = shot();
        click(s, R.id.laySaveDesignApp);
        grant(s);
        until(() -> !CreateQuotes2.refreshFolder.isEmpty());

        SavedQuotesActivity list = myCreations();
        RecyclerView rv = list.rViewSaveList;
        assertEquals(1, count(rv));
        // Tapping a row's image starts the editor with the folder name as the "folder" extra. That
        // intent is then used to rebuild the editor.
        click(row(rv, 0), R.id.iv_quote);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateQuotes2.class.getName(), open.getComponent().getClassName());
        assertEquals(CreateQuotes2.refreshFolder, open.getStringExtra("folder"));
        CreateQuotes2 r = editor(open);

        // Both layers come back in the same order. Positions may drift by up to 1 px through
        // saving and scaling, but sizes must match exactly.
        assertEquals(2, r.alViews.size());
        for (int i = 0; i < 2; i++) {
            Views a = e.alViews.get(i), b = r.alViews.get(i);
            assertEquals(a.getType(), b.getType());
            assertEquals(a.getRlx(), b.getRlx(), 1);
            assertEquals(a.getRly(), b.getRly(), 1);
            assertEquals(a.getRl().getX(), b.getRl().getX(), 1);
            assertEquals(a.getRl().getY(), b.getRl().getY(), 1);
            assertEquals(a.getRlwidth(), b.getRlwidth());
            assertEquals(a.getRlheight(), b.getRlheight());
            assertEquals(a.getRl().getRotation(), b.getRl().getRotation(), 0.01);
        }
        Views b = r.alViews.get(0);
        assertEquals("Keep going", b.getTv().getText().toString());
        assertEquals(TEXT, b.getTv().getCurrentTextColor());
        assertEquals(e.alViews.get(0).getTv().getTextSize(), b.getTv().getTextSize(), 0.01);
        assertTrue((b.getTv().getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        assertTrue(b.isStroke() && b.isShadow() && b.isHighlight());
        assertEquals(Color.YELLOW, b.getStrokeColor());
        assertEquals(Color.GREEN, b.getShadowColor());
        assertEquals(0xFFFFF59D, ((ColorDrawable) b.getTv().getBackground()).getColor());
        // The flip must survive: the reopened image's pixel (x, y) matches the asset's pixel
        // (width-1-x, y). Every 7th pixel is checked, with a tolerance of 2 per channel.
        Bitmap asset = BitmapFactory.decodeStream(r.getAssets().open("emoji/" + Constants.alEmoji[0]));
        Bitmap img = r.alViews.get(1).getImagebitmap();
        assertEquals(asset.getWidth(), img.getWidth());
        for (int x = 0; x < img.getWidth(); x += 7)
            for (int y = 0; y < img.getHeight(); y += 7)
                assertTrue(near(asset.getPixel(img.getWidth() - 1 - x, y), img.getPixel(x, y), 2));

        assertEquals(4, r.mBackgrounds.getTemplatetype());
        // The gradient is stored as the two colour ints in signed decimal, joined by a comma.
        assertEquals(Color.RED + "," + Color.BLUE, r.mBackgrounds.getGradientColors());
        assertEquals(Color.MAGENTA, ((ColorDrawable) r.rlOverlay.getBackground()).getColor());
        assertEquals(0.3f, r.rlOverlay.getAlpha(), 0.001);
        // Each frame pair is {editor, reopened}. The reopened frame must be enabled and carry the
        // same name, colour and padding.
        for (Frame[] p : new Frame[][]{{e.mShape, r.mShape}, {e.mMasks, r.mMasks}, {e.mBorders, r.mBorders}}) {
            assertTrue(p[1].isEnable());
            assertEquals(p[0].getName(), p[1].getName());
            assertEquals(p[0].getColor(), p[1].getColor());
            assertEquals(p[0].getPadding(), p[1].getPadding());
        }
        for (View iv : new View[]{r.ivShape, r.ivMasks, r.ivBorders}) assertEquals(View.VISIBLE, iv.getVisibility());

        // Renders the reopened design again and checks a grid of 24 px steps across the whole
        // image, with a tolerance of 6 per channel.
        click(r, R.id.tv_save_quote);
        Bitmap again = shot();
        for (int x = 4; x < 1080; x += 24)
            for (int y = 4; y < 1080; y += 24)
                assertTrue(x + "," + y, near(image.getPixel(x, y), again.getPixel(x, y), 6));
    }

    // Job 18: My Creations deletes a design on DELETE, keeps it on CANCEL, then shows the empty state.
    @Test
    public void deleteDesignAfterConfirmation() throws Exception {
        // Two exit-saves a second apart give two folders with different names.
        exitSave();
        nextSecond();
        exitSave();
        SavedQuotesActivity a = myCreations();
        RecyclerView rv = a.rViewSaveList;
        assertEquals(2, count(rv));
        // Cancelling the delete confirmation leaves both the folders and the list untouched.
        click(row(rv, 0), R.id.ll_delete);
        button(BUTTON_NEGATIVE);
        assertEquals(2, saved().list().length);
        assertEquals(2, count(rv));

        // Reads the name at index 1 before the delete, because removing row 0 shifts the list.
        String second = a.alSavedQuoteFolder.get(1);
        click(row(rv, 0), R.id.ll_delete);
        assertEquals("Are you sure, you want to delete this quote design?", message());
        button(BUTTON_POSITIVE);
        assertArrayEquals(new String[]{second}, saved().list());
        assertEquals(1, count(rv));
        // The empty-state layout stays hidden while one design is left, and shows only after the
        // last one is deleted.
        assertEquals(View.GONE, a.layNoSaveDesign.getVisibility());

        click(row(rv, 0), R.id.ll_delete);
        button(BUTTON_POSITIVE);
        assertEquals(0, saved().list().length);
        assertEquals(0, count(rv));
        assertEquals(View.VISIBLE, a.layNoSaveDesign.getVisibility());
    }

    // Rules: an update replaces the folder (stale layer picture goes); fractional x/y survive the scale.
    @Test
    public void updateReplacesFolderAndFractionalPositionsRoundTrip() throws Exception {
        CreateQuotes2 e = editor(new Intent());
        click(e, R.id.ll_add_text);
        e.onColorSelected(1, BG);
        sticker(e, 3);
        // The sticker layer is written as image_1.png, which the later update is expected to
        // remove.
        String f = exitSave(e);
        File dir = new File(saved(), f);
        assertTrue(new File(dir, "image_1.png").isFile());
        JSONObject data = json(dir);
        // Puts fractional positions into the saved JSON by hand to check that they survive load
        // and save without rounding.
        data.getJSONArray("views").getJSONObject(0).put("rlx", 100.3).put("rly", 40.7);
        Files.write(new File(dir, "quotedata.json").toPath(), data.toString().getBytes("UTF-8"));

        CreateQuotes2 r = editor(new Intent().putExtra("folder", f));
        // Loading divides stored coordinates by 1.5. For example, 100.3 becomes about 66.867 in
        // editor pixels, and 40.7 becomes about 27.133.
        assertEquals(100.3 / 1.5, r.alViews.get(0).getRlx(), 1e-3);
        assertEquals(40.7 / 1.5, r.alViews.get(0).getRl().getY(), 1e-3);
        // Template type 0 is the plain colour background. The background image must be filled with
        // BG.
        assertEquals(0, r.mBackgrounds.getTemplatetype());
        assertEquals(BG, ((BitmapDrawable) r.ivBackground.getDrawable()).getBitmap().getPixel(5, 5));
        // Removing a layer asks for confirmation, and the positive button deletes it.
        r.alViews.get(1).getImgRemove().performClick();
        button(BUTTON_POSITIVE);
        assertEquals(1, r.alViews.size());
        click(r, R.id.ll_update_design);
        until(() -> "Design Updated".equals(toast()));
        // Names are sorted through a TreeSet so the comparison does not depend on the order of the
        // file listing. Only the icon and JSON remain, so an update clears the folder rather than
        // merging into it.
        assertEquals("[icon, quotedata.json]", new TreeSet<>(Arrays.asList(dir.list())).toString());
        JSONArray views = json(dir).getJSONArray("views");
        assertEquals(1, views.length());
        JSONObject v = views.getJSONObject(0);
        // Saving multiplies by 1.5 again, so 66.867 goes back to 100.3 within 1e-3.
        assertEquals(100.3, v.getDouble("rlx"), 1e-3);
        assertEquals(40.7, v.getDouble("rly"), 1e-3);
    }

    /**
     * Menu position 0 adds a text layer. Dialog ids 0 and 1 then set the text and background
     * colours.
     */
    static CreateQuotes2 textOnColour() {
        CreateQuotes2 e = editor(new Intent());
        menu(e, 0);
        e.onColorSelected(0, TEXT);
        e.onColorSelected(1, BG);
        return e;
    }

    /**
     * The save click renders and posts the sticky bitmap, then starts SaveActivity. That exact
     * intent is used to build the save screen.
     */
    static SaveActivity open(CreateQuotes2 e) {
        click(e, R.id.tv_save_quote);
        Intent i = shadowOf(e).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(SaveActivity.class, i).setup().get();
    }

    /**
     * Creates a fresh editor holding one default text layer and exit-saves it, returning the new
     * folder name.
     */
    static String exitSave() throws Exception {
        CreateQuotes2 e = editor(new Intent());
        click(e, R.id.ll_add_text);
        return exitSave(e);
    }

    static String exitSave(CreateQuotes2 e) throws Exception {
        // On the first save the directory may not exist yet, so the earlier listing falls back to
        // an empty array.
        String[] before = saved().exists() ? saved().list() : new String[0];
        e.onBackPressed();
        assertEquals("Save Quote Design before exit?", message());
        button(BUTTON_POSITIVE);
        until(e::isFinishing);
        assertEquals("Design Saved", toast());
        // Returns the first folder missing from the earlier listing. It throws if the save
        // produced no new folder.
        for (String n : saved().list()) if (!Arrays.asList(before).contains(n)) return n;
        throw new AssertionError();
    }

    /**
     * Runs the main looper once after setup, so work the editor posted during creation has
     * finished.
     */
    static CreateQuotes2 editor(Intent i) {
        CreateQuotes2 e = Robolectric.buildActivity(CreateQuotes2.class, i).setup().get();
        idle();
        return e;
    }

    /**
     * Scrolls the position into view first, so that row() finds a bound view holder for it.
     */
    static void menu(CreateQuotes2 e, int pos) {
        e.rvMenuList.scrollToPosition(pos);
        row(e.rvMenuList, pos).performClick();
        idle();
    }

    /**
     * Opens the sticker panel and taps the emoji at the given child index in its list.
     */
    static void sticker(CreateQuotes2 e, int index) {
        click(e, R.id.ll_stickers);
        ((ViewGroup) e.rlEmojiList.findViewById(R.id.ll_emoji_list)).getChildAt(index).performClick();
    }

    /**
     * Opens the panel at the given menu position, then taps the frame at the given index in that
     * panel's frame list.
     */
    static void pick(CreateQuotes2 e, int menu, ViewGroup panel, int index) {
        menu(e, menu);
        ((ViewGroup) panel.findViewById(R.id.ll_frame_list)).getChildAt(index).performClick();
    }

    static SavedQuotesActivity myCreations() { return Robolectric.buildActivity(SavedQuotesActivity.class).setup().get(); }

    /**
     * Runs the looper before the lookup so the RecyclerView has laid out its rows. A position
     * without a bound holder makes findViewHolderForAdapterPosition return null.
     */
    static View row(RecyclerView rv, int pos) {
        idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Accepts a View or an Activity. For an activity it searches the window's decor view, which
     * also reaches views added outside the content layout.
     */
    static void click(Object root, int id) {
        (root instanceof View ? (View) root : ((Activity) root).getWindow().getDecorView()).findViewById(id).performClick();
    }

    /**
     * Grants exactly the permissions of the most recent request, then reports two granted results
     * back to the activity.
     */
    static void grant(SaveActivity s) {
        ShadowActivity.PermissionsRequest r = shadowOf(s).getLastRequestedPermission();
        shadowOf(s.getApplication()).grantPermissions(r.requestedPermissions);
        s.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    static void seek(View root, int id, int p) { ((SeekBar) root.findViewById(id)).setProgress(p); }

    static void check(View root, int id) { ((CheckBox) root.findViewById(id)).setChecked(true); }

    static int count(RecyclerView rv) { return rv.getAdapter().getItemCount(); }

    static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Taps a button of the latest AlertDialog, then runs the looper so its handler's posted work
     * completes.
     */
    static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    static JSONObject json(File dir) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(dir, "quotedata.json").toPath()), "UTF-8"));
    }

    /**
     * Joins the path to the storage root by plain string concatenation, so the constant supplies
     * any leading separator.
     */
    static File ext(String path) { return new File(Environment.getExternalStorageDirectory() + path); }

    static File saved() { return ext(Constants.directory_saved_quotes); }

    /**
     * Reads the sticky PutBitmap left by the last save click. If none was posted, getStickyEvent
     * returns null and this call fails.
     */
    static Bitmap shot() { return EventBus.getDefault().getStickyEvent(PutBitmap.class).getmBitmap(); }

    static void square(Bitmap b, int size) {
        assertEquals(size, b.getWidth());
        assertEquals(size, b.getHeight());
    }

    /**
     * Compares all four 8-bit channels, shifting by 0, 8, 16 and 24. For example, 0xFF1565C0
     * against 0xFF1866C0 differs by 0, 1, 3 and 0, so it passes with a tolerance of 8.
     */
    static boolean near(int a, int b, int tol) {
        for (int s = 0; s < 32; s += 8) if (Math.abs(((a >>> s) & 0xff) - ((b >>> s) & 0xff)) > tol) return false;
        return true;
    }

    static String toast() { return ShadowToast.getTextOfLatestToast(); }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Up to 100 rounds: check, run the looper, then sleep 50 ms, about five seconds in all. A
     * final check fails the test if the condition never held.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++, Thread.sleep(50)) idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * Busy-waits in 20 ms steps until the epoch second changes.
     */
    static void nextSecond() throws InterruptedException {
        long now = new Date().getTime() / 1000;
        while (new Date().getTime() / 1000 == now) Thread.sleep(20);
    }
}
