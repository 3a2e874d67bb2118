// Stand-in for the sticky-headers library's StickyHeaderHandler (not served here): the adapter
// that hands its items to StickyLayoutManager.
package com.brandongogetap.stickyheaders.exposed;

import java.util.List;

public interface StickyHeaderHandler {
    List<?> getAdapterData();
}
