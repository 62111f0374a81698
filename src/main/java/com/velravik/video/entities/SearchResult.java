/*
 * Holds one search result row: a title, an optional icon and a view type that stays 0 unless the
 * two-argument int constructor sets it. toString returns the title, so list adapters display it.
 */
package com.velravik.video.entities;

import android.graphics.drawable.Drawable;

/**
 * 搜索结果
 */
public class SearchResult {
    public int viewType = 0;
    public String title;
    public Drawable icon;

    public SearchResult(String title, Drawable icon) {
        super();
        this.title = title;
        this.icon = icon;
    }

    public SearchResult(int viewType, String title) {
        super();
        this.viewType = viewType;
        this.title = title;
    }

    public SearchResult(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return this.title;
    }
}
