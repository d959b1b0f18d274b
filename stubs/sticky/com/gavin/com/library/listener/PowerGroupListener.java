/*
 * Stand-in for the listener of the sticky header library com.gavin.com.library
 * (not served by any registry here): only the members that the app calls.
 */
package com.gavin.com.library.listener;

import android.view.View;

public interface PowerGroupListener {
    // The name of the group that the row at this position belongs to, or null
    String getGroupName(int position);

    // The header view drawn above the group's first row
    View getGroupView(int position);
}
