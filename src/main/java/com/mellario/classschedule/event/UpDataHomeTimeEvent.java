package com.mellario.classschedule.event;

/**
 * Posted after the class times are saved, so the grid's time column is redrawn.
 */
public class UpDataHomeTimeEvent {
}
