/*
 * Lists saved quote designs by folder name, showing for each one the image file named icon inside
 * that folder under the saved-quotes directory on external storage. Tapping the preview or the
 * edit control opens CreateQuotes2 with the folder name as the "folder" extra. Tapping delete asks
 * for confirmation and, on DELETE, hands the row position to the AdapterItemOnClick listener with
 * a first argument of 0 and then refreshes the list. The adapter removes nothing itself, so a row
 * only disappears if the listener has changed the data list that this adapter holds by reference.
 */
package com.callero.geulgram_textonphoto.quotemaker.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callero.geulgram_textonphoto.quotemaker.CreateQuotes2;
import com.callero.geulgram_textonphoto.quotemaker.R;
import com.callero.geulgram_textonphoto.quotemaker.interfaces.AdapterItemOnClick;
import com.callero.geulgram_textonphoto.quotemaker.utils.Constants;

import java.io.File;
import java.util.ArrayList;

public class SavedQuotesListAdapter extends RecyclerView.Adapter<SavedQuotesListAdapter.MyViewHolder> {

    /**
     * Folder names, one per row. The list passed to the constructor is kept as is, so changes the
     * caller makes show after the next refresh.
     */
    private ArrayList<String> data;
    Activity mContext;
    AdapterItemOnClick mClick;

    public SavedQuotesListAdapter(Activity mContext,
                                  ArrayList<String> data) {

        this.data = data;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saved_quote_list, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder hld, final int position) {
        // The folder path is the storage root string joined directly to
        // Constants.directory_saved_quotes, so that constant must supply its own leading
        // separator.
        String bitmapPath = Environment.getExternalStorageDirectory().toString();
        String strSaveFolderPath = Constants.directory_saved_quotes;
        File folder = new File(bitmapPath + strSaveFolderPath);

        String itemname = data.get(position);
        // decodeFile returns null when the file is missing or cannot be decoded, and
        // setImageBitmap(null) then leaves the preview empty.
        Bitmap bm = BitmapFactory.decodeFile(new File(folder, itemname + "/icon").getAbsolutePath());
        hld.ivQuote.setImageBitmap(bm);
        // The position is kept as the view's tag and parsed back on click to pick the folder name
        // from data.
        hld.ivQuote.setTag(position);
        hld.ivQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedPos = Integer.parseInt(v.getTag().toString());
                Intent intent= new Intent(mContext, CreateQuotes2.class);
                intent.putExtra("folder",data.get(selectedPos));
                mContext.startActivity(intent);
            }
        });


        hld.llEdit.setTag(position);
        // Edit behaves exactly like tapping the preview: both open the design in CreateQuotes2.
        hld.llEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedPos = Integer.parseInt(v.getTag().toString());
                Intent intent= new Intent(mContext, CreateQuotes2.class);
                intent.putExtra("folder",data.get(selectedPos));
                mContext.startActivity(intent);
            }
        });


        hld.llDelete.setTag(position);
        hld.llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("Are you sure, you want to delete this quote design?")
                        .setCancelable(false)
                        .setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // setClickListener must have been called before this point; the
                                // listener receives the row position, not the folder name.
                                mClick.OnClick(0, Integer.parseInt(v.getTag().toString()));

                                // Refreshes every row after the listener has run, so any removal
                                // it made from the data list is shown.
                                notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancel only closes the dialog; nothing in the list changes.
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setClickListener(AdapterItemOnClick itemClickListener) {
        this.mClick = itemClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivQuote;
        LinearLayout llDelete, llEdit;

        public MyViewHolder(View v) {
            super(v);

            ivQuote = v.findViewById(R.id.iv_quote);
            llDelete = v.findViewById(R.id.ll_delete);
            llEdit = v.findViewById(R.id.ll_edit);

        }
    }

}
