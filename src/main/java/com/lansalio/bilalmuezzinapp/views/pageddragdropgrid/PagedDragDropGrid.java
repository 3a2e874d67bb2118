/*
 * notifyDataSetChanged flattens the adapter's pages into one list of child views, and measuring
 * and layout place each view by its list index alone: index / perPage gives its page and index %
 * perPage its cell. Pages sit side by side, one grid width apart, shifted so the current page
 * starts at zero. Touch has two modes that share the down position: a horizontal swipe,
 * intercepted once it passes the touch slop, and a drag, started by a child's long click setting
 * dragged. A drop reorders childViews and then calls the adapter's onReorderComplete.
 */
package com.lansalio.bilalmuezzinapp.views.pageddragdropgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of item views in pages of rowCount x columnCount cells, one page shown at a time: a
 * horizontal swipe turns the page; a long press picks an item up, dragging it to a page edge turns
 * the page, and dropping it on a cell moves it there (the items after it shift by one). The views
 * keep their adapter item as tag; getChildViews() gives them in their new order.
 */
public class PagedDragDropGrid extends ViewGroup {

    private PagedDragDropGridAdapter adapter;
    private OnPageChangedListener onPageChangedListener;
    /**
     * Flat order of the item views across all pages; layout reads this order and a drop rewrites
     * it.
     */
    private final List<View> childViews = new ArrayList<>();
    private final int touchSlop;
    private int currentPage;
    /**
     * Cells per page, at least 1, so pageCount and onLayout never divide by zero.
     */
    private int perPage = 1;
    /**
     * The view picked up by a long click; while it is non-null every touch goes to drag and drop.
     */
    private View dragged;
    private boolean swiping;
    /**
     * Set when a drag enters a side edge, so the page turns only once per visit to that edge;
     * cleared when the finger comes back inside.
     */
    private boolean pageTurnedDuringDrag;
    private float downX;
    private float downY;

    public PagedDragDropGrid(Context context) {
        this(context, null);
    }

    public PagedDragDropGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagedDragDropGridAdapter adapter) {
        this.adapter = adapter;
        notifyDataSetChanged();
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.onPageChangedListener = listener;
    }

    /** Builds the item views again from the adapter. */
    public void notifyDataSetChanged() {
        removeAllViews();
        childViews.clear();
        if (adapter == null) {
            return;
        }
        // For example, 3 rows by 4 columns gives 12 cells per page; a 0 by 0 adapter gives 1.
        perPage = Math.max(1, adapter.rowCount() * adapter.columnCount());
        for (int page = 0; page < adapter.pageCount(); page++) {
            for (int index = 0; index < adapter.itemCountInPage(page); index++) {
                View view = adapter.view(page, index);
                // The tag carries the adapter item, so callers can map the reordered views back to
                // their items.
                view.setTag(adapter.getItemAt(page, index));
                // Returning true consumes the long press; because dragged is now set,
                // onInterceptTouchEvent takes the following moves from the child.
                view.setOnLongClickListener(v -> {
                    dragged = v;
                    v.setAlpha(0.5f);
                    return true;
                });
                childViews.add(view);
                addView(view);
            }
        }
        // Pulls the current page back into range when there are fewer items; with no items it
        // becomes 0.
        currentPage = Math.min(currentPage, Math.max(0, pageCount() - 1));
        requestLayout();
    }

    /** The item views in their order on the grid. */
    public List<View> getChildViews() {
        return childViews;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    private int pageCount() {
        // Ceiling division: 13 items at 12 per page gives (13 + 11) / 12 = 2 pages.
        return (childViews.size() + perPage - 1) / perPage;
    }

    private void showPage(int page) {
        // Pages out of range and the current page are ignored, so a swipe or edge drag past the
        // first or last page does nothing and the listener is not told.
        if (page >= 0 && page < pageCount() && page != currentPage) {
            currentPage = page;
            requestLayout();
            if (onPageChangedListener != null) {
                onPageChangedListener.onPageChanged(this, page);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (adapter != null) {
            // Children are measured AT_MOST the cell size, so they may be smaller; onLayout
            // centres them in the cell.
            int cellWidth = width / Math.max(1, adapter.columnCount());
            int cellHeight = height / Math.max(1, adapter.rowCount());
            for (View child : childViews) {
                child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.AT_MOST));
            }
        }
        // The grid takes the spec sizes as they are, whatever the spec mode.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null) {
            return;
        }
        int columns = Math.max(1, adapter.columnCount());
        int cellWidth = (r - l) / columns;
        int cellHeight = (b - t) / Math.max(1, adapter.rowCount());
        for (int i = 0; i < childViews.size(); i++) {
            View child = childViews.get(i);
            int page = i / perPage;
            int cell = i % perPage;
            // With width 1000, 4 columns (cells 250 wide) and 12 per page, item 14 is on page 1 in
            // cell 2: while page 0 is shown its left edge is at 1500 plus half the spare cell
            // width, off screen; on page 1 it is at 500.
            int left = (page - currentPage) * (r - l) + (cell % columns) * cellWidth
                    + (cellWidth - child.getMeasuredWidth()) / 2;
            // The row is cell / columns; cell 2 with 4 columns is row 0, and the child is centred
            // vertically in that row.
            int top = (cell / columns) * cellHeight + (cellHeight - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A down only records the start and clears swiping, so children still receive clicks and
        // long clicks.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            swiping = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragged == null
                && Math.abs(event.getX() - downX) > touchSlop && Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)) {
            // A move counts as a swipe only when no drag is in progress and the horizontal
            // distance exceeds both the slop and the vertical distance.
            swiping = true;
        }
        // Returning true takes the rest of the gesture from the child; during a drag this happens
        // on the first event after the long click.
        return dragged != null || swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (dragged != null) {
            if (action == MotionEvent.ACTION_MOVE) {
                drag(event.getX(), event.getY());
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                drop(event.getX(), event.getY(), action == MotionEvent.ACTION_UP);
            }
            return true;
        }
        // Reached when no child took the down; returning true keeps the rest of the gesture coming
        // here.
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            // A release more than a quarter of the width from the start turns the page, forward
            // when the finger moved left: at width 800, dx of -250 passes -200 and shows the next
            // page.
            if (Math.abs(dx) > getWidth() / 4f) {
                showPage(dx < 0 ? currentPage + 1 : currentPage - 1);
            }
            swiping = false;
        }
        return true;
    }

    private void drag(float x, float y) {
        // Translation moves the view's centre under the finger without relayout; its left and top
        // stay at its cell position.
        dragged.setTranslationX(x - (dragged.getLeft() + dragged.getWidth() / 2f));
        dragged.setTranslationY(y - (dragged.getTop() + dragged.getHeight() / 2f));
        // The edge zones are the outer tenth on each side, 80 px on an 800 px wide grid.
        float edge = getWidth() / 10f;
        if (!pageTurnedDuringDrag && (x < edge || x > getWidth() - edge)) {
            pageTurnedDuringDrag = true;
            showPage(x < edge ? currentPage - 1 : currentPage + 1);
        } else if (x >= edge && x <= getWidth() - edge) {
            pageTurnedDuringDrag = false;
        }
    }

    private void drop(float x, float y, boolean moved) {
        View view = dragged;
        // Drag state is reset before the early return, so a cancel or a zero-sized grid leaves no
        // item half transparent or offset.
        dragged = null;
        pageTurnedDuringDrag = false;
        view.setAlpha(1f);
        view.setTranslationX(0);
        view.setTranslationY(0);
        // moved is false on ACTION_CANCEL, and the item returns to its old place.
        if (!moved || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int columns = Math.max(1, adapter.columnCount());
        // Clamped so a drop outside the grid maps to the nearest cell: at width 800 with 4
        // columns, x 610 gives column 3.
        int column = Math.min(columns - 1, Math.max(0, (int) (x * columns / getWidth())));
        int row = Math.min(adapter.rowCount() - 1, Math.max(0, (int) (y * adapter.rowCount() / getHeight())));
        // Clamped to the last index, so a drop on an empty cell of the last page moves the item to
        // the end of the list.
        int target = Math.min(childViews.size() - 1, currentPage * perPage + row * columns + column);
        int from = childViews.indexOf(view);
        if (target != from) {
            // Remove then insert: the items between the old and new index shift one place toward
            // the freed slot.
            childViews.remove(from);
            childViews.add(target, view);
            requestLayout();
            // Called after the list is reordered, so the adapter can read the new order through
            // getChildViews.
            adapter.onReorderComplete();
        }
    }
}
