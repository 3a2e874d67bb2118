// Stand-in for the sticky-headers library's StickyLayoutManager (not served here): lays the items
// out as a vertical LinearLayoutManager does; headers are not pinned to the top while scrolling.
package com.brandongogetap.stickyheaders;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;

public class StickyLayoutManager extends LinearLayoutManager {

    public StickyLayoutManager(Context context, StickyHeaderHandler headerHandler) {
        super(context);
    }
}
