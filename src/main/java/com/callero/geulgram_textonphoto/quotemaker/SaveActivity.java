/*
 * Shows the finished quote image and lets the user save it as a JPEG in a folder on external
 * storage, share it, or store it as an editable design. The image comes from a sticky PutBitmap
 * event and the layout data from a sticky ViewsData event, both posted before this screen opens;
 * without the bitmap the screen closes at once. The field type picks between a gallery save and a
 * share before save() runs. When the write-storage grant is missing, request codes 300 and 301
 * route onRequestPermissionsResult back to the action that asked. Banner and full-screen ads load
 * alongside.
 */
package com.callero.geulgram_textonphoto.quotemaker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.callero.geulgram_textonphoto.quotemaker.classes.PutBitmap;
import com.callero.geulgram_textonphoto.quotemaker.classes.ViewsData;
import com.callero.geulgram_textonphoto.quotemaker.customclass.LoadingDialog;
import com.callero.geulgram_textonphoto.quotemaker.utils.Constants;
import com.callero.geulgram_textonphoto.quotemaker.utils.Functions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class SaveActivity extends AppCompatActivity implements View.OnClickListener {

    Context mContext;
    Point size;
    Bitmap mBitmap;
    ImageView imgCreatedQuotesMain;
    LinearLayout laySaveGallery, laySaveDesignApp, layShare, layBack;
    ViewsData mViewsData;
    /**
     * Cleared in onPause and set again in onResume, so the interstitial is only shown on load
     * while this screen is in front.
     */
    boolean flagAd = true;
    LoadingDialog mLoading;
    /**
     * File name without extension, rebuilt on each save() from type and mTime.
     */
    String imagename = "";
    /**
     * Timestamp in yyyyMMddHHmmss form (14 digits). It is shared by gallery saves and design
     * saves, and each SaveDesignAsync overwrites it.
     */
    String mTime = "";

    /**
     * 0 means save to the gallery, 1 means save then share. onClick sets it before each save(),
     * and a retried save() after a permission grant reuses it.
     */
    int type = 0;

    AdView adView;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before setContentView so the window is full screen from its first layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_quote);

        mContext = this;

        mLoading = new LoadingDialog(mContext);

        Display display = getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);

        bannerAds();

        // Sticky events stay on the bus after posting, so they can be read here without
        // registering a subscriber.
        if (EventBus.getDefault().getStickyEvent(PutBitmap.class) != null) {
            mBitmap = EventBus.getDefault().getStickyEvent(PutBitmap.class).getmBitmap();
        }

        imgCreatedQuotesMain = findViewById(R.id.imgCreatedQuotesMain);
        laySaveGallery = findViewById(R.id.laySaveGallery);
        laySaveDesignApp = findViewById(R.id.laySaveDesignApp);
        layShare = findViewById(R.id.layShare);
        layBack = findViewById(R.id.layBack);

        // A square preview as wide as the screen. On a 1080-pixel-wide display the view is 1080 by
        // 1080.
        imgCreatedQuotesMain.setLayoutParams(new LinearLayout.LayoutParams(size.x, size.x));

        if (mBitmap != null) {
            if (EventBus.getDefault().getStickyEvent(ViewsData.class) != null) {
                mViewsData = EventBus.getDefault().getStickyEvent(ViewsData.class);
            }
            imgCreatedQuotesMain.setImageBitmap(mBitmap);
        } else {
            // With no bitmap there is nothing to save or share, so the screen closes. The
            // listeners below are still attached before the finish takes effect.
            finish();
        }

        laySaveGallery.setOnClickListener(this);
        laySaveDesignApp.setOnClickListener(this);
        layShare.setOnClickListener(this);
        layBack.setOnClickListener(this);

        fullScreenAds();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.laySaveGallery) {
            type = 0;
            save();
        } else if (view.getId() == R.id.laySaveDesignApp) {
            // A new task is built on every tap, because an AsyncTask can be executed only once.
            // Its constructor stamps a fresh mTime.
            new SaveDesignAsync().execute();
        } else if (view.getId() == R.id.layShare) {
            type = 1;
            save();
        } else if (view.getId() == R.id.layBack) {
            onBackPressed();
        }
    }

    public void save() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Without the grant the write would fail: the save runs again once it is given.
        if (Build.VERSION.SDK_INT > 22 && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(permissions, 300);
            return;
        }

        // The gallery name keeps the first timestamp this screen used. Repeated gallery saves
        // therefore rewrite the same quote<mTime>.jpg, and after a design save they take that
        // design's time.
        if (type == 0) {
            if (mTime.equals("")) {
                mTime = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
            }
            imagename = "quote" + mTime;

        } else {
            // Shares always write quote.jpg, replacing the previous shared file, since the file
            // only has to exist until the chooser hands it on.
            imagename = "quote";
        }

        try {
            String path = Environment.getExternalStorageDirectory().toString();
            String directory_download = Constants.directory_quotes;
            OutputStream fOutputStream;
            File file = new File(path + directory_download);
            if (!file.exists()) {
                // mkdir creates only the last folder level, so the external storage root must
                // already exist.
                file.mkdir();
            }

            File fileImage;
            fileImage = new File(file, imagename + ".jpg");
            fOutputStream = new FileOutputStream(fileImage);
            try {
                // JPEG at quality 90. close() sits in finally so the stream is released even if
                // compress or flush throws.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOutputStream);
                fOutputStream.flush();
            } finally {
                fOutputStream.close();
            }

            // Gallery saves show a toast and request a media scan, which lets gallery apps list the
            // new file. Share saves hand the file to a share chooser instead.
            if (type == 0) {

                Toast.makeText(mContext, "quote image saved in gallery", Toast.LENGTH_SHORT).show();

                //rescan
                MediaScannerConnection.scanFile(SaveActivity.this, new String[]{fileImage.toString()},
                        null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });

            } else {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // A content URI from the FileProvider whose authority is the package name plus
                // ".fileprovider". The read-grant flag below lets the receiving app open it
                // without storage permission.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", fileImage));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share quote"));
            }

        } catch (Exception e) {
            // Any failure, from the missing folder to the FileProvider lookup, ends here with one
            // toast and no retry.
            e.printStackTrace();
            Toast.makeText(mContext, "quote image not saved", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. WRITE_EXTERNAL_STORAGE is first in both request
        // arrays, so that is the grant that matters. A refusal does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 300)
                save();
            else if (requestCode == 301)
                new SaveDesignAsync().execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        flagAd = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        flagAd = true;
    }

    @Override
    public void onBackPressed() {
        // Zero resources turn off the exit animation for this finish.
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Stores the current quote as a reusable design: the layout data plus a thumbnail, filed under
     * mTime. The loading dialog stays up while the work runs off the UI thread.
     */
    class SaveDesignAsync extends AsyncTask<Void, String, Void> {

        SaveDesignAsync() {
            // Runs on the calling (UI) thread when the task is built, so every design gets its own
            // time-based name.
            mTime = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            // Without the grant nothing is written: this task stops and a new one runs once it is
            // given.
            if (Build.VERSION.SDK_INT > 22 && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, 301);
                // Cancelling before execution stops doInBackground and onPostExecute from running,
                // so no toast appears and the dialog is never shown.
                cancel(false);
                return;
            }

            mLoading.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The thumbnail is half the screen width on each side, for example 540 by 540 on a
            // 1080-pixel screen. mViewsData stays null when no ViewsData event was posted.
            Functions.saveDesignData(mContext, mViewsData, mTime,
                    Functions.getResizedBitmap(mBitmap, size.x / 2, size.x / 2)
                    , null, "Design Saved");

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Writes the new design's timestamp into CreateQuotes2's static refreshFolder.
            CreateQuotes2.refreshFolder = mTime;
            Toast.makeText(mContext, "Design Saved", Toast.LENGTH_SHORT).show();
            mLoading.dismiss();
        }
    }


    @Override
    protected void onDestroy() {

        if (adView != null) {
            adView.destroy();
        }

        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        if (admobAdView != null) {
            admobAdView.destroy();
        }

        // Only the layout data is removed here. The sticky PutBitmap event is left on the bus.
        EventBus.getDefault().removeStickyEvent(ViewsData.class);
        super.onDestroy();
    }



    /**
     * Assigned only when the first banner fails and admobBanner runs, so it can still be null in
     * onDestroy.
     */
    private com.google.android.gms.ads.AdView admobAdView;

    private void bannerAds() {
        adView = new AdView(this, getString(R.string.banner), AdSize.BANNER_HEIGHT_50);
        final LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // On a load error the first banner's container is hidden and the fallback banner
                // from the gms ads library is tried in its place.
                adContainer.setVisibility(View.GONE);
                admobBanner();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        adView.loadAd();

    }

    void admobBanner() {
        // The fallback view comes from the layout. It becomes visible only once its ad loads, and
        // a failure leaves it as it was.
        admobAdView = findViewById(R.id.adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        admobAdView.loadAd(adRequest);
        admobAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                admobAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    /**
     * The interstitial is shown as soon as it loads, unless this screen is paused. Load errors are
     * ignored.
     */
    private void fullScreenAds() {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fullScreen));

        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (flagAd)
                    interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        interstitialAd.loadAd();

    }
}
