/*
 * Lists the saved design folders as a two-column grid and deletes a folder, with its files, when
 * the adapter reports a click. The folder names are read from external storage again on every
 * onResume. So after a trip to CreateQuotes2, opened from the empty-state view or the add button,
 * the grid shows the new designs. An empty-state layout is shown whenever the list has no entries.
 */
package com.callero.geulgram_textonphoto.quotemaker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.callero.geulgram_textonphoto.quotemaker.adapters.SavedQuotesListAdapter;
import com.callero.geulgram_textonphoto.quotemaker.interfaces.AdapterItemOnClick;
import com.callero.geulgram_textonphoto.quotemaker.utils.Constants;

import java.io.File;
import java.util.ArrayList;

public class SavedQuotesActivity extends AppCompatActivity implements AdapterItemOnClick {

    Context mContext;
    RecyclerView rViewSaveList;
    LinearLayout layBack, layDone, layNoSaveDesign;
    TextView tvSaveTitle;
    /**
     * Names of the design folders, in the order listFiles returned them. Positions from the
     * adapter index into this list.
     */
    ArrayList<String> alSavedQuoteFolder;
    SavedQuotesListAdapter adapter;
    ImageView imgDone;

    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_quotes_list);

        // Banner setup only needs the inflated layout, so it can run before mContext is assigned.
        bannerAds();
        
        mContext = this;
        
        alSavedQuoteFolder = new ArrayList<>();
        
        layBack = findViewById(R.id.layBack);
        layDone = findViewById(R.id.layDone);
        tvSaveTitle = findViewById(R.id.tvHeaderTitle);
        layNoSaveDesign = findViewById(R.id.layNoSaveDesign);
        imgDone = findViewById(R.id.imgDone);
        rViewSaveList = findViewById(R.id.rViewSaveList);
        rViewSaveList.setLayoutManager(new GridLayoutManager(this, 2));
        rViewSaveList.setItemAnimator(new DefaultItemAnimator());
        
        tvSaveTitle.setText("My Creations");
        imgDone.setImageResource(R.drawable.ic_add);
        layDone.setVisibility(View.VISIBLE);

        layNoSaveDesign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, CreateQuotes2.class));
            }
        });
        
        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        layDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, CreateQuotes2.class));
            }
        });
    }

    public void getSavedQuotesImageFolder() {
        
        // A fresh list on each call, so folders deleted or added elsewhere are reflected after
        // every resume.
        alSavedQuoteFolder = new ArrayList<>();
        
        String path = Environment.getExternalStorageDirectory().toString();
        String directory_download = Constants.directory_saved_quotes;

        File directory = new File(path + directory_download);
        File[] files = directory.listFiles();

        // listFiles returns null when the directory does not exist or cannot be read. That case
        // falls through to the empty-state view.
        if (files != null) {
            for (File value : files) {

                alSavedQuoteFolder.add(value.getName());
            }
        }

        if (alSavedQuoteFolder.size() > 0) {
            // The adapter is built and attached only when at least one folder exists.
            adapter = new SavedQuotesListAdapter(this, alSavedQuoteFolder);

            adapter.setClickListener(new AdapterItemOnClick() {
                @Override
                public void OnClick(int group, int pos) {
                    
                    String path = Environment.getExternalStorageDirectory().toString();
                    String directory_download = Constants.directory_saved_quotes;
                    String dirName = alSavedQuoteFolder.get(pos);

                    // The full path is the storage root, then the saved-quotes constant, then the
                    // folder name, joined without adding a separator.
                    File dir = new File(path + directory_download + dirName);
                    if (dir.isDirectory()) {
                        String[] children = dir.list();
                        // Only the direct children are deleted. File.delete does not remove a
                        // non-empty directory, so a subfolder inside would leave its parent in
                        // place.
                        for (String s : children) {
                            new File(dir, s).delete();
                        }
                        dir.delete();
                    }

                    // Removes the entry at the clicked position, so pos must be a current index
                    // into alSavedQuoteFolder.
                    alSavedQuoteFolder.remove(pos);

                    if (alSavedQuoteFolder.size() == 0) {
                        layNoSaveDesign.setVisibility(View.VISIBLE);
                    } else {
                        layNoSaveDesign.setVisibility(View.GONE);
                    }
                    
                }
            });
            rViewSaveList.setAdapter(adapter);

            layNoSaveDesign.setVisibility(View.GONE);
        } else {
            layNoSaveDesign.setVisibility(View.VISIBLE);
        }
        
    }

    @Override
    public void OnClick(int group, int pos) {
        
        String path = Environment.getExternalStorageDirectory().toString();
        String directory_download = Constants.directory_saved_quotes;
        String dirName = alSavedQuoteFolder.get(pos);

        File dir = new File(path + directory_download + dirName);
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String s : children) {
                new File(dir, s).delete();
            }
            dir.delete();
        }

        alSavedQuoteFolder.remove(pos);

        if (alSavedQuoteFolder.size() == 0) {
            layNoSaveDesign.setVisibility(View.VISIBLE);
        } else {
            layNoSaveDesign.setVisibility(View.GONE);
        }
        
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rescanning here, not in onCreate, keeps the grid current when returning from the editor.
        getSavedQuotesImageFolder();
    }

    @Override
    protected void onDestroy() {

        if (adView != null) {
            adView.destroy();
        }

        if (admobAdView != null) {
            admobAdView.destroy();
        }

        super.onDestroy();
    }



    /**
     * Set only on the fallback path in admobBanner. onDestroy checks it for null for that reason.
     */
    private com.google.android.gms.ads.AdView admobAdView;

    private void bannerAds() {
        adView = new AdView(this, getString(R.string.banner), AdSize.BANNER_HEIGHT_50);
        final LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // When the first banner cannot load, its container is hidden and the gms ads
                // banner is tried instead.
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
}
