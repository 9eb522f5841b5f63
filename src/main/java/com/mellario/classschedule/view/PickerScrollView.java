/*
 * Draws a vertical picker wheel of Pickers items and lets the user drag it. The selected entry
 * always sits at the fixed middle index selectedIndex. Dragging rotates the list itself, and the
 * leftover partial drag is kept in scrollOffset, which shifts every drawn row. On release a
 * TimerTask fires every 10 ms on the Timer thread and posts to the Handler, which eases
 * scrollOffset back to zero in 2-pixel steps and then reports the centred item to the listener.
 */
package com.mellario.classschedule.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mellario.classschedule.bean.Pickers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({"HandlerLeak", "ClickableViewAccessibility"})
public class PickerScrollView extends View {
    /*数据*/
    private List<Pickers> items;
    /*View宽高*/
    private int viewHeight, viewWidth;
    /*选取数据监听回调*/
    private onSelectListener selectListener;
    /*计时器*/
    private Timer timer;
    public MyTimerTask scrollTask;
    private Paint paint;
    /*按下时y坐标*/
    private float lastTouchY;
    /*滑动偏移值*/
    public float scrollOffset = 0;
    /*选项，该值始终固定在view上下中间的位置*/
    private int selectedIndex;
    /*文字最大和最小字号*/
    private float maxTextSize = 15;
    private float minTextSize = 10;
    /*文字最大和最小透明度*/
    private float maxAlpha = 255;
    private float minAlpha = 120;
    /*默认文字颜色*/
    private int textColor = 0x333333;
    /*是否测量*/
    private boolean measured = false;

    // Created on the constructing thread, so the offset changes and invalidate calls run there and
    // not on the Timer thread.
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            /*加入惯性效果*/
            if (Math.abs(scrollOffset) < 2) {
                scrollOffset = 0;
                if (scrollTask != null) {
                    // Once scrollTask is cancelled and cleared, messages still queued find it null
                    // and do not notify again.
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                // Moves 2 pixels toward zero: an offset of 7 goes to 5, 3 and 1, and the next
                // message sees |1| < 2 and snaps it to 0.
                scrollOffset -= scrollOffset / Math.abs(scrollOffset) * 2;
            }
            invalidate();
        }
    };

    public PickerScrollView(Context context) {
        super(context);
        initView();
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 设置透明度等
     */
    private void initView() {
        timer = new Timer();
        items = new ArrayList<>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }


    public void setOnSelectListener(onSelectListener listener) {
        selectListener = listener;
    }

    public void notifySelected() {
        if (selectListener != null) {
            selectListener.onSelected(items.get(selectedIndex));
        }

    }

    /**
     * 设置数据
     *
     * @param list
     */
    public void setData(List<Pickers> list) {
        items = list;
        // Picks the middle index, for example 3 for 7 items; rotations reorder the given list in
        // place rather than a copy.
        selectedIndex = items.size() / 2;
        invalidate();
    }

    /**
     * 选中数据
     *
     * @param selected
     */
    public void setSelected(int selected) {
        selectedIndex = selected;
        // Rotates the list until the requested item sits at the middle index. With 7 items and
        // selected 5, distance is 3 - 5 = -2, so two forward rotations move that item to index 3
        // while selectedIndex steps back to 3.
        int distance = items.size() / 2 - selectedIndex;
        if (distance < 0) {
            for (int i = 0; i < -distance; i++) {
                rotateForward();
                /*选中数值*/
                selectedIndex--;
            }
        } else if (distance > 0) {
            for (int i = 0; i < distance; i++) {
                rotateBackward();
                selectedIndex++;
            }
        }
        invalidate();
    }

    // Only the first index whose item equals text is selected; with no match nothing changes.
    public void setSelected(String text) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(text)) {
                setSelected(i);
                break;
            }
        }
    }

    /**
     * 向前滚动
     */
    private void rotateForward() {
        items.add(items.remove(0));
    }

    /**
     * 向后滚动
     */
    private void rotateBackward() {
        items.add(0, items.remove(items.size() - 1));
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Sizes follow the height: 400 px gives 50 for the centre text and 25 as the minimum, and
        // the row spacing used elsewhere is minTextSize × 2.8 = 70.
        maxTextSize = (viewHeight / 8f);
        minTextSize = maxTextSize / 2f;
        measured = true;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the data is set.
        if (measured && !items.isEmpty()) {
            drawItems(canvas);
        }
    }

    /**
     * 绘图操作
     *
     * @param canvas
     */

    private void drawItems(Canvas canvas) {
        float scale = parabola(viewHeight / 4.0f, scrollOffset);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        /*y值运算*/
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        /*绘制文字中间的文字*/
        String text = items.get(selectedIndex).getShowContent();
        // Subtracting the average of the font's top and bottom places the text's vertical centre,
        // not its baseline, on the target y.
        canvas.drawText(text, (float) (viewWidth / 2.0), (float) ((float) (viewHeight / 2.0 + scrollOffset) - (fmi.bottom / 2.0 + fmi.top / 2.0)), paint);

        /*向上绘制文字*/
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }
        /*向下绘制文字*/
        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    /**
     * 绘制文字
     *
     * @param canvas
     * @param position
     * @param type
     */
    private void drawItem(Canvas canvas, int position, int type) {
        // Distance from the centre is the row spacing times position, plus or minus the drag. The
        // text's y is then viewHeight/2 + d × type, so rows above (type -1) and below (type 1)
        // both move with scrollOffset.
        float d = minTextSize * 2.8f * position + type * scrollOffset;
        /*字体大小*/
        float scale = parabola(viewHeight/4.0f, d);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        String text = items.get(selectedIndex + type * position).getShowContent();
        canvas.drawText(text, (float) (viewWidth / 2.0), (float) ((float) (d * type + viewHeight / 2.0) - (fmi.top / 2.0 + fmi.bottom / 2.0)), paint);
    }

    /**
     * 抛物线
     *
     * @param zero
     * @param x
     * @return
     */

    private float parabola(float zero, float x) {
        float y = (float) (1 - Math.pow(x / zero, 2));
        // Clamped at 0, so rows at or past the zero point get the minimum size and alpha instead
        // of negative values.
        return y < 0 ? 0 : y;

    }


    /**
     * 触摸事件
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            default:
                break;

        }
        // Returning true keeps the view receiving the MOVE and UP events that follow DOWN.
        return true;
    }

    /**
     * 触摸按下
     *
     * @param event
     */
    private void onTouchDown(MotionEvent event) {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    /**
     * 触摸移动
     *
     * @param event
     */
    private void onTouchMove(MotionEvent event) {
        scrollOffset += event.getY() - lastTouchY;
        // Once the drag passes half the row spacing, the list is rotated and the offset pulled
        // back by one spacing. With spacing 70, an offset of 40 becomes -30 after a backward
        // rotation.
        if (scrollOffset > minTextSize * 2.8f / 2) {
            rotateBackward();
            scrollOffset -= minTextSize * 2.8f;
        } else if (scrollOffset < -minTextSize * 2.8f / 2) {
            rotateForward();
            scrollOffset += minTextSize * 2.8f;
        }
        lastTouchY = event.getY();
        invalidate();
    }

    /**
     * 触摸停止
     *
     * @param event
     */
    private void onTouchUp(MotionEvent event) {
        // A release with no drag left ends here without starting the settle task or notifying the
        // listener.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new MyTimerTask(handler);
        // Starts with no delay, then repeats every 10 ms until the Handler cancels the task.
        timer.schedule(scrollTask, 0, 10);
    }


    /**
     * The timer's thread ends when the view leaves its window, and a new timer starts if it is
     * attached again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null) {
            timer = new Timer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timer.cancel();
        timer = null;
    }

    /**
     * TimerTask的子类
     */
    class MyTimerTask extends TimerTask {
        Handler handler;

        public MyTimerTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // Runs on the Timer thread and only sends a message; the Handler does the work on its
            // own thread.
            handler.sendMessage(handler.obtainMessage());
        }
    }

    /* 供调用者获取选择的数据*/
    public interface onSelectListener {
        /**
         * Receives the item at selectedIndex once a settle animation ends.
         */
        void onSelected(Pickers picker);
    }

}
