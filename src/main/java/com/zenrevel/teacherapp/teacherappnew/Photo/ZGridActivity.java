/*
 * Reads the extras written by ZGrid and builds the screen in code: a RecyclerView with a
 * GridLayoutManager whose adapter makes one ImageView per URL and loads it with Glide. The cell
 * height is the screen width divided by the column count, and each column is that same width, so
 * the cells come out square. onCreate must set mUrls, mPlaceholder and mCellSize before the
 * adapter is attached, because the adapter reads them.
 */
package com.zenrevel.teacherapp.teacherappnew.Photo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

/**
 * An album's photos in a grid of square cells, opened by ZGrid.
 */
public class ZGridActivity extends AppCompatActivity {

    public static final String EXTRA_URLS = "urls";
    public static final String EXTRA_ALBUM_ID = "album_id";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TOOLBAR_COLOR_RES_ID = "toolbar_color_res_id";
    /** A ZColor name: "WHITE" or "BLACK". */
    public static final String EXTRA_TITLE_COLOR = "title_color";
    public static final String EXTRA_SPAN_COUNT = "span_count";
    public static final String EXTRA_PLACEHOLDER_RES_ID = "placeholder_res_id";

    ArrayList<String> mUrls;
    int mPlaceholder;
    int mCellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mUrls = intent.getStringArrayListExtra(EXTRA_URLS);
        // With no URL extra the grid shows nothing instead of failing on a null list.
        if (mUrls == null) {
            mUrls = new ArrayList<>();
        }
        mPlaceholder = intent.getIntExtra(EXTRA_PLACEHOLDER_RES_ID, 0);
        // The count is kept at 1 or more because 0 would make the division below fail and
        // GridLayoutManager needs at least one column. The default is 3.
        int spanCount = Math.max(1, intent.getIntExtra(EXTRA_SPAN_COUNT, 3));
        // Integer division, for example a 1080 px wide screen with 3 columns gives 360 px cells;
        // with 7 columns 1080 / 7 gives 154 and drops the remainder.
        mCellSize = getResources().getDisplayMetrics().widthPixels / spanCount;

        String title = intent.getStringExtra(EXTRA_TITLE);
        if (title != null) {
            SpannableString coloured = new SpannableString(title);
            // Only the exact name "BLACK" gives a black title; a missing extra or "WHITE" gives
            // white.
            int titleColor = ZColor.BLACK.name().equals(intent.getStringExtra(EXTRA_TITLE_COLOR)) ? Color.BLACK : Color.WHITE;
            // The span covers the whole title, from character 0 to its length.
            coloured.setSpan(new ForegroundColorSpan(titleColor), 0, coloured.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitle(coloured);
        }
        ActionBar actionBar = getSupportActionBar();
        int toolbarColor = intent.getIntExtra(EXTRA_TOOLBAR_COLOR_RES_ID, 0);
        // 0 means no colour was set, since 0 is never a valid resource id, so the action bar keeps
        // its theme background.
        if (actionBar != null && toolbarColor != 0) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, toolbarColor)));
        }

        RecyclerView rv = new RecyclerView(this);
        rv.setLayoutManager(new GridLayoutManager(this, spanCount));
        rv.setAdapter(new SimpleAdapter());
        setContentView(rv);
    }

    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            ImageView image;

            Holder(ImageView image) {
                super(image);
                this.image = image;
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            // The width fills the column, and the fixed height of mCellSize makes the cell square.
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCellSize));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A 2 dp inset on each side; at density 3 that is 6 px, so neighbouring images sit 12
            // px apart.
            int gap = (int) (2 * getResources().getDisplayMetrics().density);
            image.setPadding(gap, gap, gap, gap);
            return new Holder(image);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            String url = mUrls.get(position);
            RequestOptions options = new RequestOptions();
            // A placeholder is applied only when a resource id was passed.
            if (mPlaceholder != 0) {
                options = options.placeholder(mPlaceholder);
            }
            // Glide ties the request to this activity's lifecycle, and loading into a reused
            // ImageView replaces that view's earlier request.
            Glide.with(ZGridActivity.this).load(url).apply(options).into(holder.image);
        }

        @Override
        public int getItemCount() {
            // mUrls is never null here, because onCreate replaces a missing list with an empty
            // one.
            return mUrls.size();
        }
    }
}
