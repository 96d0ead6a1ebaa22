// Stand-in for com.chauthai.swipereveallayout.ViewBinderHelper: remembers, by row id, which swipe rows are
// open, so recycled rows show their own state, and keeps that across a saved instance state.
package com.chauthai.swipereveallayout;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ViewBinderHelper {
    private static final String KEY = "ViewBinderHelper.opened";
    private final Set<String> opened = new HashSet<>();

    public void bind(SwipeRevealLayout layout, final String id) {
        layout.stateListener = null;
        layout.move(opened.contains(id), false);
        layout.stateListener = open -> { if (open) opened.add(id); else opened.remove(id); };
    }

    public void saveStates(Bundle outState) {
        outState.putStringArrayList(KEY, new ArrayList<>(opened));
    }

    public void restoreStates(Bundle inState) {
        if (inState == null || !inState.containsKey(KEY)) return;
        opened.clear();
        opened.addAll(inState.getStringArrayList(KEY));
    }
}
