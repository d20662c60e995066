package com.callero.geulgram_textonphoto.quotemaker.classes;

/**
 * A quote and its author, handed to the editor as a sticky event.
 */
public class Quotes {
    private String quotes;
    private String author;

    public String getQuotes() {
        return quotes;
    }

    public void setQuotes(String quotes) {
        this.quotes = quotes;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
