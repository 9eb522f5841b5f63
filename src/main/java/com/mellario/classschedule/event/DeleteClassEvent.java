package com.mellario.classschedule.event;

/**
 * Posted when the tables page leaves delete mode.
 */
public class DeleteClassEvent {
}
