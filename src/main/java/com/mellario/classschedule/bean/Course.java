/*
 * Holds one course saved through LitePal and links it to its course table through courseTableId.
 * Its time slots are read back from the database by matching AddCourseTimeItem.courseId to this
 * course's id. A separate in-memory list, filled by the constructor, the setter or a Parcel, is
 * returned by getOldTimeItems and is the list that goes into the Parcel. As a result, the database
 * list and the in-memory list can differ.
 */
package com.mellario.classschedule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class Course extends DataSupport implements Parcelable {

    /**
     * Key that AddCourseTimeItem.courseId refers to; no setter is shown, and it stays 0 until set
     * some other way.
     */
    private int id;

    private String courseName;
    private String comment;
    private int markColorIndex;

    private boolean isAlreadyNotice;

    /**
     * In-memory list only; getTimeItems does not return it.
     */
    private List<AddCourseTimeItem> timeItems = new ArrayList<>();

    /**
     * Matched against CourseTable.getCourseTableId by CourseTable.getCourseItems.
     */
    private int courseTableId; //标注属于哪个课表

    public void setAlreadyNotice(boolean alreadyNotice) {
        isAlreadyNotice = alreadyNotice;
    }

    public boolean isAlreadyNotice() {
        return isAlreadyNotice;
    }

    public int getId() {
        return id;
    }

    //查找所有
    public List<AddCourseTimeItem> getTimeItems() {
         // Runs a new query on each call and returns a new list. For a course whose id is still 0,
         // this returns any saved items with courseId 0.
         return DataSupport.where("courseId=?", String.valueOf(id)).find(AddCourseTimeItem.class);
    }

    public List<AddCourseTimeItem> getOldTimeItems() {
        return timeItems;
    }

    public Course() {
    }

    /**
     * Sets neither id nor courseTableId, so both start at 0.
     */
    public Course(String courseName, String comment, int markColorIndex, ArrayList<AddCourseTimeItem> timeItems) {
        this.courseName = courseName;
        this.comment = comment;
        this.markColorIndex = markColorIndex;
        this.timeItems = timeItems;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public void setMarkColorIndex(int markColorIndex) {
        this.markColorIndex = markColorIndex;
    }

    public int getMarkColorIndex() {
        return markColorIndex;
    }

    public void setTimeItems(ArrayList<AddCourseTimeItem> timeItems) {
        this.timeItems = timeItems;
    }

    public int getCourseTableId() {
        return courseTableId;
    }

    public void setCourseTableId(int courseTableId) {
        this.courseTableId = courseTableId;
    }

    /**
     * Must read in the same order as writeToParcel. readList needs this class loader to find the
     * CREATOR of the AddCourseTimeItem elements.
     */
    private Course(Parcel parcel) {
        id = parcel.readInt();
        courseName = parcel.readString();
        comment = parcel.readString();
        markColorIndex = parcel.readInt();
        isAlreadyNotice = parcel.readInt() == 1;
        timeItems = new ArrayList<>();
        parcel.readList(timeItems, getClass().getClassLoader());
        courseTableId = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.courseName);
        dest.writeString(this.comment);
        dest.writeInt(this.markColorIndex);
        dest.writeInt(isAlreadyNotice ? 1 : 0);
        // Writes the in-memory list, not the result of the database query in getTimeItems.
        dest.writeList(this.timeItems);
        dest.writeInt(this.courseTableId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel source) {
            return new Course(source);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
}
