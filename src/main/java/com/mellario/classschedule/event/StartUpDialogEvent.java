package com.mellario.classschedule.event;

import com.mellario.classschedule.bean.Exam;

/**
 * Asks the exam page to open the exam dialog. The page always opens it to add a new exam, so the
 * given exam (null for a new one) is not kept.
 */
public class StartUpDialogEvent {

    public StartUpDialogEvent(Exam exam) {
    }
}
