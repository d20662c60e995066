/*
 * Wrapper around a list of Quotes; the list is null until setAlQuotes stores one, kept by
 * reference.
 */
package com.callero.geulgram_textonphoto.quotemaker.classes;

import java.util.ArrayList;

public class QuotesData {
    ArrayList<Quotes> alQuotes;

    public ArrayList<Quotes> getAlQuotes() {
        return alQuotes;
    }

    public void setAlQuotes(ArrayList<Quotes> alQuotes) {
        this.alQuotes = alQuotes;
    }
}
