/*
 * Collects a grid's settings as extras on one Intent for ZGridActivity; each setter adds one extra
 * and returns the same builder, so calls chain. An option whose setter is never called is left
 * out, and ZGridActivity then uses its default: three columns, no placeholder, no toolbar colour,
 * and a white title.
 */
package com.zenrevel.teacherapp.teacherappnew.Photo;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

/**
 * Builds and opens the photo grid of one album: ZGrid.with(activity, urls, albumId), the
 * setters, then show().
 */
class ZGrid {

    private final FragmentActivity activity;
    private final Intent intent;

    private ZGrid(FragmentActivity activity, ArrayList<String> urls, String albumId) {
        this.activity = activity;
        // The Intent is created here, so the URLs and album id are fixed by with() and the setters
        // only add to it.
        this.intent = new Intent(activity, ZGridActivity.class);
        intent.putStringArrayListExtra(ZGridActivity.EXTRA_URLS, urls);
        intent.putExtra(ZGridActivity.EXTRA_ALBUM_ID, albumId);
    }

    static ZGrid with(FragmentActivity activity, ArrayList<String> urls, String albumId) {
        return new ZGrid(activity, urls, albumId);
    }

    ZGrid setToolbarColorResId(int colorResId) {
        intent.putExtra(ZGridActivity.EXTRA_TOOLBAR_COLOR_RES_ID, colorResId);
        return this;
    }

    ZGrid setTitle(String title) {
        intent.putExtra(ZGridActivity.EXTRA_TITLE, title);
        return this;
    }

    ZGrid setToolbarTitleColor(ZColor color) {
        // The colour travels by enum name; ZGridActivity gives a black title only for BLACK's name
        // and a white one for any other.
        intent.putExtra(ZGridActivity.EXTRA_TITLE_COLOR, color.name());
        return this;
    }

    ZGrid setSpanCount(int spanCount) {
        intent.putExtra(ZGridActivity.EXTRA_SPAN_COUNT, spanCount);
        return this;
    }

    ZGrid setGridImgPlaceHolder(int placeholderResId) {
        intent.putExtra(ZGridActivity.EXTRA_PLACEHOLDER_RES_ID, placeholderResId);
        return this;
    }

    void show() {
        // Calling show() again reuses the same Intent with whatever extras were set last.
        activity.startActivity(intent);
    }
}
