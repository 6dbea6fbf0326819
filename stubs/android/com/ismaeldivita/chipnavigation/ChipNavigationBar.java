/*
 * Small stand-in for the ChipNavigationBar library (com.ismaeldivita.chipnavigation), written for
 * this app: only setItemSelected(int, boolean) and setOnItemSelectedListener(OnItemSelectedListener),
 * the members CustomerDashboard calls. Not the library's code.
 *
 * Design: the real bar reads its items from a menu resource (app:cnb_menuResource), an attribute
 * our aapt cannot see. Here the bar is a plain LinearLayout and its items are its child views: the
 * layout gives each child the id of the matching menu item (nav_near, nav_new_chat, nav_profile).
 * Clicking a child selects it and reports its id to the listener; setItemSelected(id, true) does
 * the same from code. The selected child is shown selected (View.setSelected) at full opacity, the
 * others dimmed.
 */
package com.ismaeldivita.chipnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ChipNavigationBar extends LinearLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(int id);
    }

    private OnItemSelectedListener listener;

    public ChipNavigationBar(Context context) {
        super(context);
    }

    public ChipNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Selects the child whose id is id and reports it; isSelected false only clears that child. */
    public void setItemSelected(int id, boolean isSelected) {
        View item = findViewById(id);
        if (item == null || item.getParent() != this) return;
        if (!isSelected) {
            item.setSelected(false);
            item.setAlpha(0.5f);
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(child == item);
            child.setAlpha(child == item ? 1f : 0.5f);
        }
        if (listener != null) listener.onItemSelected(id);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setAlpha(0.5f);
        child.setOnClickListener(v -> setItemSelected(v.getId(), true));
    }
}
