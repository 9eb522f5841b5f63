// A small stand-in for the LoopView library (com.weigan.loopview), written for this project from
// how it is called here.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker. It draws the visible items with the selected one in the middle, between two
 * lines. Dragging up or down moves the selection by whole items, and when the drag ends the
 * listener is told the new index. The selection always stays within the items.
 */
public class LoopView extends View {
    /** Height of one item as a multiple of the text size. */
    private static final float LINE_SPACING = 2.0f;

    private final List<String> items = new ArrayList<>();
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int initPosition;
    private int selectedIndex;
    private int itemsVisibleCount = 7;
    private OnItemSelectedListener listener;

    private float downY;
    private int downIndex;
    /** Pixels the items are shifted from their rest position while a drag goes on. */
    private float dragOffset;

    public LoopView(Context context) {
        super(context);
        init();
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        centerPaint.setColor(0xFF313131);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(0xFFAFAFAF);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFD5D5D5);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        setTextSize(16);
    }

    /**
     * Replaces the items. The selection goes back to the initial position, clamped to the new
     * items.
     */
    public void setItems(List<String> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        selectedIndex = clamp(initPosition);
        requestLayout();
        invalidate();
    }

    /**
     * Selects the item at position (clamped to the items) without telling the listener.
     */
    public void setInitPosition(int position) {
        initPosition = position;
        selectedIndex = clamp(position);
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the index of the selected item (0 when there are no items).
     */
    public int getSelectedItem() {
        return selectedIndex;
    }

    /**
     * Sets the text size in sp.
     */
    public void setTextSize(float size) {
        if (size > 0) {
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                    getResources().getDisplayMetrics());
            centerPaint.setTextSize(px);
            outerPaint.setTextSize(px);
            requestLayout();
            invalidate();
        }
    }

    /**
     * Sets how many items the wheel is tall.
     */
    public void setItemsVisibleCount(int count) {
        if (count > 0) {
            itemsVisibleCount = count;
            requestLayout();
            invalidate();
        }
    }

    private int clamp(int index) {
        if (items.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(index, items.size() - 1));
    }

    private float itemHeight() {
        return centerPaint.getTextSize() * LINE_SPACING;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (String item : items) {
            widest = Math.max(widest, centerPaint.measureText(item));
        }
        int wantedWidth = (int) Math.ceil(widest + centerPaint.getTextSize() * 2)
                + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (int) Math.ceil(itemHeight() * itemsVisibleCount)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(
                resolveSize(Math.max(wantedWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(wantedHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = itemHeight();
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        float centerX = (left + right) / 2f;
        float centerY = (top + bottom) / 2f;
        canvas.drawLine(left, centerY - height / 2, right, centerY - height / 2, linePaint);
        canvas.drawLine(left, centerY + height / 2, right, centerY + height / 2, linePaint);
        if (items.isEmpty()) {
            return;
        }
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        // One extra item on each side shows the partly visible ones while dragging.
        int half = itemsVisibleCount / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selectedIndex + i;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            float y = centerY + i * height + dragOffset;
            Paint paint = Math.abs(y - centerY) < height / 2 ? centerPaint : outerPaint;
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(items.get(index), centerX, baseline, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty() || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downIndex = selectedIndex;
                dragOffset = 0;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                dragTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                dragTo(event.getY());
                endDrag();
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
            default:
                return true;
        }
    }

    /**
     * Moves the selection by the whole items the finger has moved since the drag began (up means
     * later items), and keeps the rest as a shift of at most half an item.
     */
    private void dragTo(float y) {
        float height = itemHeight();
        float dy = y - downY;
        int steps = Math.round(-dy / height);
        selectedIndex = clamp(downIndex + steps);
        dragOffset = dy + (selectedIndex - downIndex) * height;
        dragOffset = Math.max(-height / 2, Math.min(height / 2, dragOffset));
        invalidate();
    }

    /**
     * Settles on the selected item and tells the listener when the selection changed.
     */
    private void endDrag() {
        dragOffset = 0;
        invalidate();
        if (selectedIndex != downIndex && listener != null) {
            listener.onItemSelected(selectedIndex);
        }
    }
}
