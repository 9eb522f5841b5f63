package com.mellario.classschedule.event;

import android.view.View;

/**
 * Posted when an exam row is tapped outside selection mode. Only the position is read, so the
 * tapped view is not kept.
 */
public class ItemClickEvent {

    private int position;

    public ItemClickEvent(View view, int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
