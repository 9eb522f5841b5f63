package com.mellario.classschedule.event;

/**
 * Asks HomeActivity to show its hint overlay.
 */
public class GoneHIntEvent {
}
