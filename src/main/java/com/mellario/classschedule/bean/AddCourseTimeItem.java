/*
 * Holds one time slot of a course as a row saved through LitePal, in one of two forms: a weekday
 * with a start time and a duration, or a weekday with a learn-time text. The courseId field ties
 * the row to a Course, and Course.getTimeItems finds a course's slots by matching it. The type
 * also fills one list row through SimpleListItem, with the weekday as title and the formatted time
 * range as subtitle. It can be passed in a Parcel: writeToParcel and the private Parcel
 * constructor must keep the same field order, and the course reference is not part of that data.
 */
package com.mellario.classschedule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellario.classschedule.util.StringUtil;

import org.litepal.crud.DataSupport;

/**
 * 每一条添加课表元素
 */
public class AddCourseTimeItem extends DataSupport implements Parcelable, SimpleListItem {
    //哪一天上课
    private String weekDay;
    //上课开始时间
    private int startTime;
    //持续时间
    private int duration;

    /**
     * Icon resource returned by getImageId for the list row; the learn-time constructor leaves it
     * at 0.
     */
    private int imageId;

    /**
     * Travels through the Parcel as an int, 1 for true and 0 for false.
     */
    private boolean isAlreadyNotice;

    private String learnTime; //学习时长 eg 3小时

    /**
     * Must equal the owning Course's id, because Course.getTimeItems queries on "courseId=?" with
     * that id.
     */
    private int courseId; //该条记录属于哪个课程

    /**
     * Never written to the Parcel, so a copy rebuilt from a Parcel has this as null.
     */
    private Course course;

    public boolean isAlreadyNotice() {
        return isAlreadyNotice;
    }

    public void setAlreadyNotice(boolean alreadyNotice) {
        isAlreadyNotice = alreadyNotice;
    }

    @Override
    public int getImageId() {
        return imageId;
    }

    @Override
    public String getTitle() {
        return weekDay;
    }

    /**
     * Built only from startTime and duration, so an item made with the learn-time constructor
     * formats a range from 0 and 0.
     */
    @Override
    public String getSubTitle() {
        return StringUtil.formatTimeRange(startTime, duration);
    }

    /**
     * Weekday, start and duration form, as the dialog uses them; it passes start times in minutes,
     * such as 6 * 60 = 360 for the default.
     */
    public AddCourseTimeItem(String weekDay, int startTime, int duration, int imageId) {
        this.weekDay = weekDay;
        this.imageId = imageId;
        this.startTime = startTime;
        this.duration = duration;
    }

    /**
     * Learn-time form: startTime, duration, imageId and courseId stay at 0 until their setters are
     * called.
     */
    public AddCourseTimeItem(String weekDay, String learnTime) {
        this.weekDay = weekDay;
        this.learnTime = learnTime;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public String getLearnTime() {
        return learnTime;
    }

    public void setLearnTime(String learnTime) {
        this.learnTime = learnTime;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them: string, three ints, notice flag
     * as an int, string, int. Reordering one side alone shifts every later field.
     */
    private AddCourseTimeItem(Parcel parcel) {
        weekDay = parcel.readString();
        startTime = parcel.readInt();
        duration = parcel.readInt();
        imageId = parcel.readInt();
        isAlreadyNotice = parcel.readInt() == 1;
        learnTime = parcel.readString();
        courseId = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.weekDay);
        dest.writeInt(this.startTime);
        dest.writeInt(this.duration);
        dest.writeInt(this.imageId);
        // Encodes the boolean as 1 or 0; the constructor above treats only 1 as true.
        dest.writeInt(isAlreadyNotice ? 1 : 0);
        dest.writeString(this.learnTime);
        dest.writeInt(this.courseId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AddCourseTimeItem> CREATOR = new Creator<AddCourseTimeItem>() {
        @Override
        public AddCourseTimeItem createFromParcel(Parcel source) {
            return new AddCourseTimeItem(source);
        }

        @Override
        public AddCourseTimeItem[] newArray(int size) {
            return new AddCourseTimeItem[size];
        }
    };
}
