/*
 * Shows menu rows, each pairing an icon resource and a label taken from two parallel lists at the
 * same index, and tints the icon of the last tapped row pink and every other icon dark grey. A tap
 * records the row's position, reports it to the AdapterItemOnClick listener with a first argument
 * of 0, then rebinds every row so the highlight moves. The listener has to be set with
 * setClickListener before rows are tapped.
 */
package com.callero.geulgram_textonphoto.quotemaker.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callero.geulgram_textonphoto.quotemaker.R;
import com.callero.geulgram_textonphoto.quotemaker.interfaces.AdapterItemOnClick;

import java.util.ArrayList;

public class MenuListListAdapter extends RecyclerView.Adapter<MenuListListAdapter.MyViewHolder> {

    /**
     * The row count comes from this list alone, so alMenuIcon needs at least as many entries, or
     * binding a row throws.
     */
    ArrayList<String> alMenuName;
    ArrayList<Integer> alMenuIcon;
    Activity mContext;
    AdapterItemOnClick mClick;
    private boolean isImageviewBlur = true;
    /**
     * -1 means no row is selected, so on first display every icon gets the non-selected tint.
     */
    private int selectedPos = -1;

    public MenuListListAdapter(Activity mContext, ArrayList<String> alMenuName, ArrayList<Integer> alIcon) {
        this.alMenuName = alMenuName;
        this.alMenuIcon = alIcon;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_list, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder hld, final int position) {
        hld.ivIcon.setImageResource(alMenuIcon.get(position));
        hld.tvName.setText(alMenuName.get(position));
        hld.llRow.setTag(position);
        hld.llRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    selectedPos = Integer.parseInt(v.getTag().toString());
                    mClick.OnClick(0, selectedPos);
                    // Rebinding all rows is what moves the tint: the old row falls into the else
                    // branch and only the new one matches selectedPos.
                    notifyDataSetChanged();
                    Log.e("error", "on click" + selectedPos);
                } catch (Exception e) {
                    Log.e("Error", "" + e.toString());
                }

            }
        });

        // highlight the icon of the selected row
        if (selectedPos == position) {
            hld.ivIcon.setColorFilter(mContext.getResources().getColor(R.color.pink));
        } else {
            hld.ivIcon.setColorFilter(mContext.getResources().getColor(R.color.darkgrey));
        }

    }

    @Override
    public int getItemCount() {
        return alMenuName.size();
    }

    public void setClickListener(AdapterItemOnClick itemClickListener) {
        this.mClick = itemClickListener;
        Log.e("error", "on click");
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        LinearLayout llRow;

        public MyViewHolder(View Viewitem) {
            super(Viewitem);
            ivIcon = Viewitem.findViewById(R.id.ivIcon);
            tvName = Viewitem.findViewById(R.id.tvName);
            llRow = Viewitem.findViewById(R.id.ll_row);
        }
    }

}
