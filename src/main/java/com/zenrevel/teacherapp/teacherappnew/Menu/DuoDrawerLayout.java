package com.zenrevel.teacherapp.teacherappnew.Menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The home screen's drawer: a DrawerLayout whose start drawer is a DuoMenuView.
 */
public class DuoDrawerLayout extends DrawerLayout {

    public DuoDrawerLayout(Context context) {
        super(context);
    }

    public DuoDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DuoDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The DuoMenuView inside this layout, or null when there is none.
     */
    public View getMenuView() {
        return findMenuView(this);
    }

    private static View findMenuView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof DuoMenuView) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findMenuView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Closes the start drawer (the menu).
     */
    public void closeDrawer() {
        closeDrawer(GravityCompat.START);
    }
}
