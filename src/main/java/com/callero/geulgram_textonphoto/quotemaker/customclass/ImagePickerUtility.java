package com.callero.geulgram_textonphoto.quotemaker.customclass;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.callero.geulgram_textonphoto.quotemaker.CropActivity;
import com.callero.geulgram_textonphoto.quotemaker.utils.Constants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the system image picker, decodes the picked picture to a bitmap not much larger than
 * maxSize, and starts the crop screen that writes its result to a given file.
 */
public class ImagePickerUtility {

    Activity mActivity;
    String mTitle;
    /**
     * How many pictures the picker may return at once; above 1 the picker allows multiple
     * selection.
     */
    int mPickCount;
    /**
     * Target for the longer side of decoded bitmaps, e.g. 800.
     */
    int mMaxSize;

    public ImagePickerUtility(Activity activity, String title, int pickCount, int maxSize) {
        mActivity = activity;
        mTitle = title;
        mPickCount = pickCount;
        mMaxSize = maxSize;
    }

    /**
     * Opens the image chooser; the result comes back to the activity under requestCode.
     */
    public void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (mPickCount > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        mActivity.startActivityForResult(Intent.createChooser(intent, mTitle), requestCode);
    }

    /**
     * Returns the picked picture as a bitmap, or null when it can't be read.
     */
    public Bitmap onActivityResult(int requestCode, int resultCode, Intent data) {
        return decodeSampled(data.getData());
    }

    /**
     * Decodes the picture in two passes: bounds first, then the pixels with a power-of-two
     * inSampleSize that keeps the longer side at or above mMaxSize. For example, 3200x2400 with
     * mMaxSize 800 is sampled by 4 to 800x600.
     */
    Bitmap decodeSampled(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = mActivity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            int longer = Math.max(options.outWidth, options.outHeight);
            int sample = 1;
            while (longer / (sample * 2) >= mMaxSize) {
                sample *= 2;
            }

            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = mActivity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Starts the free-form crop screen for an image view; the crop is written to file.
     */
    public void startCropImage(File file) {
        Intent intent = new Intent(mActivity, CropActivity.class);
        intent.putExtra(CropActivity.EXTRA_OUTPUT_PATH, file.getAbsolutePath());
        mActivity.startActivityForResult(intent, Constants.REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * Starts the crop screen with a square crop for the background; the crop is written to file.
     */
    public void startCropBg(File file) {
        Intent intent = new Intent(mActivity, CropActivity.class);
        intent.putExtra(CropActivity.EXTRA_OUTPUT_PATH, file.getAbsolutePath());
        intent.putExtra(CropActivity.EXTRA_SQUARE, true);
        mActivity.startActivityForResult(intent, Constants.REQUEST_CODE_CROP_BACKGROUND);
    }
}
