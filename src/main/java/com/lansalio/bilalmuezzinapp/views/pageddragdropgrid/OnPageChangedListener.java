package com.lansalio.bilalmuezzinapp.views.pageddragdropgrid;

/**
 * Told when a PagedDragDropGrid shows another page.
 */
public interface OnPageChangedListener {

    void onPageChanged(PagedDragDropGrid sender, int newPageNumber);
}
