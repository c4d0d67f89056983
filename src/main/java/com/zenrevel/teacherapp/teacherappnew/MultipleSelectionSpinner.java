package com.zenrevel.teacherapp.teacherappnew;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner that picks several items. A tap opens a dialog with a check box for each item; the
 * picks, joined by a bare comma, are shown as the spinner's single item.
 */
public class MultipleSelectionSpinner extends AppCompatSpinner {

    private String[] mItems = new String[0];
    private boolean[] mSelection = new boolean[0];
    // Always one entry, so the spinner's selection stays on position 0.
    private final List<String> mShown = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    public MultipleSelectionSpinner(Context context) {
        this(context, null);
    }

    public MultipleSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShown.add("");
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, mShown);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        super.setAdapter(mAdapter);
        showSelection();
    }

    /**
     * Replaces the items and clears the picks.
     */
    public void setItems(List<String> items) {
        mItems = items.toArray(new String[0]);
        mSelection = new boolean[mItems.length];
        showSelection();
    }

    /**
     * The picked items in list order joined by "," with no spaces, or "" when none is picked.
     */
    public String getSelectedItemsAsString() {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < mItems.length; i++) {
            if (mSelection[i]) {
                if (joined.length() > 0) {
                    joined.append(",");
                }
                joined.append(mItems[i]);
            }
        }
        return joined.toString();
    }

    @Override
    public boolean performClick() {
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(mItems, mSelection, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        mSelection[which] = isChecked;
                        showSelection();
                    }
                })
                .setPositiveButton("OK", null)
                .show();
        return true;
    }

    private void showSelection() {
        mShown.set(0, getSelectedItemsAsString());
        mAdapter.notifyDataSetChanged();
    }
}
