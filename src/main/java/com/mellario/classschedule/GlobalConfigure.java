package com.mellario.classschedule;

import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.util.SharePreferenceUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * The current course table as the preferences name it. Every getter reads the stored values
 * again, since the screens change them while the app runs.
 */
public class GlobalConfigure {

    private static GlobalConfigure instance;

    private GlobalConfigure() {
    }

    public static synchronized GlobalConfigure getInstance() {
        if (instance == null) {
            instance = new GlobalConfigure();
        }
        return instance;
    }

    /**
     * Id of the current table, stored under "COURSE_TABLE_ID" (0 when none was stored, -1 after
     * the last table was deleted).
     */
    public int getCourseTableId() {
        return SharePreferenceUtil.getInt("COURSE_TABLE_ID");
    }

    /**
     * Type of the current table, stored under "COURSE_TABLE_CURRENT": 0 and 1 are tables by
     * periods, 2 a table by hours.
     */
    public int getCurrentTableType() {
        return SharePreferenceUtil.getInt("COURSE_TABLE_CURRENT");
    }

    /**
     * Loads the stored table whose id is getCourseTableId(), or returns null when there is none.
     */
    public CourseTable getCurrentCourseTable() {
        List<CourseTable> tables = DataSupport.where("id=?", String.valueOf(getCourseTableId()))
                .find(CourseTable.class);
        if (tables == null || tables.isEmpty()) {
            return null;
        }
        return tables.get(0);
    }
}
