package com.callero.geulgram_textonphoto.quotemaker.interfaces;

/**
 * Row click callback of the list adapters.
 */
public interface AdapterItemOnClick {
    void OnClick(int group, int pos);
}
