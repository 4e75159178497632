/*
 * Holds a recent search keyword and its date as a mutable pair of strings, set by the constructor
 * and changed through setters.
 */
package com.belnovex.mobile.search.model;

public class ItemSearchQuery_Java {
    private String recentKeyword;
    /**
     * Kept as a plain String, so no date format is checked or parsed here.
     */
    private String recentKeywordDate;

    /**
     * Stores both arguments as given, nulls included.
     */
    public ItemSearchQuery_Java(String recentKeyword, String recentKeywordDate) {
        this.recentKeyword = recentKeyword;
        this.recentKeywordDate = recentKeywordDate;
    }

    public String getRecentKeyword() {
        return this.recentKeyword;
    }

    public String getRecentKeywordDate() {
        return this.recentKeywordDate;
    }

    public void setRecentKeyword(String recentKeyword) {
        this.recentKeyword = recentKeyword;
    }

    public void setRecentKeywordDate(String recentKeywordDate) {
        this.recentKeywordDate = recentKeywordDate;
    }
}
