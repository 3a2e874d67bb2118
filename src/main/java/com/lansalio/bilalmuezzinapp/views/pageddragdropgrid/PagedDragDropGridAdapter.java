package com.lansalio.bilalmuezzinapp.views.pageddragdropgrid;

import android.view.View;

/**
 * Feeds a PagedDragDropGrid: pages of rowCount x columnCount item views, each tagged with its
 * getItemAt value; onReorderComplete is told after the user dropped a dragged item.
 */
public interface PagedDragDropGridAdapter {

    int pageCount();

    int itemCountInPage(int page);

    View view(int page, int index);

    int rowCount();

    int columnCount();

    void swapItems(int page, int itemA, int itemB);

    void moveItemToPreviousPage(int page, int index);

    void moveItemToNextPage(int page, int index);

    int getPageWidth(int page);

    void onReorderComplete();

    Integer getItemAt(int page, int index);
}
