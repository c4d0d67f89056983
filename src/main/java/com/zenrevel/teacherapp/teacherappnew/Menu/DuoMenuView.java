/*
 * Builds its children in code in a fixed order and passes header, footer and option taps to one
 * OnMenuClickListener, which is set later; until then taps do nothing. The options come from the
 * MenuAdapter given to setAdapter.
 */
package com.zenrevel.teacherapp.teacherappnew.Menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenrevel.teacherapp.teacherappnew.R;

/**
 * The drawer menu: the header (duo_view_header), the list of options (a ListView with the
 * platform id android.R.id.list) and the footer (duo_view_footer), top to bottom.
 */
public class DuoMenuView extends LinearLayout {

    public interface OnMenuClickListener {
        void onFooterClicked();

        void onHeaderClicked();

        void onOptionClicked(int position, Object objectClicked);
    }

    /**
     * May stay null; each click handler checks it first.
     */
    private OnMenuClickListener mListener;
    private ListView mOptions;

    public DuoMenuView(Context context) {
        this(context, null);
    }

    public DuoMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated with this view as parent but not attached, so its layout params suit a
        // LinearLayout and addView below puts it first.
        View header = inflater.inflate(R.layout.duo_view_header, this, false);
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onHeaderClicked();
                }
            }
        });
        addView(header);

        mOptions = new ListView(context);
        mOptions.setId(android.R.id.list);
        mOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // The clicked object comes from the adapter; with MenuAdapter it is the title
                    // String at that position.
                    mListener.onOptionClicked(position, parent.getItemAtPosition(position));
                }
            }
        });
        // Height 0 with weight 1 gives the list all the height the header and footer leave.
        addView(mOptions, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        // The footer's own buttons (logout) get their listeners from the activity.
        View footer = inflater.inflate(R.layout.duo_view_footer, this, false);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFooterClicked();
                }
            }
        });
        addView(footer);
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Rows and their order come from the adapter; this view keeps no copy.
     */
    public void setAdapter(MenuAdapter adapter) {
        mOptions.setAdapter(adapter);
    }
}
