package com.mellario.classschedule.event;

import com.mellario.classschedule.bean.Exam;

/**
 * Posted by HomeExamDialog after saving an exam; isAdd tells an added exam from an edited one.
 */
public class TransferDataEvent {

    private Exam exam;
    public boolean isAdd;

    public TransferDataEvent(Exam exam, boolean isAdd) {
        this.exam = exam;
        this.isAdd = isAdd;
    }

    public Exam getExam() {
        return exam;
    }
}
