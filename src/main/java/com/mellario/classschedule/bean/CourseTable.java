/*
 * Holds one named course table saved through LitePal, with a type number, a nullable selected flag
 * and a local file path. Its courses are found by querying Course rows whose courseTableId equals
 * this table's id. A separate in-memory course list, set through setCourseItems or a Parcel, is
 * what gets written to and read from the Parcel. The nullable selected flag is written as one byte
 * with three possible values.
 */
package com.mellario.classschedule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class CourseTable extends DataSupport implements Parcelable {

    private int id;
    private String courseTableName; //课表名称
    private int tableType; //课表类型
    /**
     * A Boolean rather than a boolean, so null is a third state that the Parcel code keeps.
     */
    private Boolean isSelected;
    private String cacheFilePath; //本地存储的文件路径

    /**
     * In-memory only; getCourseItems runs a query and ignores this list.
     */
    private List<Course> courseItems = new ArrayList<>();

    public CourseTable() {
    }

    /**
     * Returns id; Course.courseTableId holds this value for each course in the table.
     */
    public int getCourseTableId() {
        return id;
    }

    public String getCourseTableName() {
        return courseTableName;
    }

    public void setCourseTableName(String courseTableName) {
        this.courseTableName = courseTableName;
    }

    public int getTableType() {
        return tableType;
    }

    public void setTableType(int tableType) {
        this.tableType = tableType;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public String getCacheFilePath() {
        return cacheFilePath;
    }

    public void setCacheFilePath(String cacheFilePath) {
        this.cacheFilePath = cacheFilePath;
    }

    //获取所有课程
    public List<Course> getCourseItems() {
        // Makes a new query on each call, and a table with id 0 matches courses whose
        // courseTableId is 0.
        return DataSupport.where("courseTableId=?", String.valueOf(id)).find(Course.class);
    }

    public void setCourseItems(List<Course> courseItems) {
        this.courseItems = courseItems;
    }

    public CourseTable(String courseTableName, int tableType, Boolean isSelected) {
        this.courseTableName = courseTableName;
        this.tableType = tableType;
        this.isSelected = isSelected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.courseTableName);
        dest.writeInt(this.tableType);
        // Maps null to 0, true to 1 and false to 2, so all three states survive the trip.
        dest.writeByte(this.isSelected == null ? (byte) 0 : this.isSelected ? (byte) 1 : (byte) 2);
        dest.writeString(this.cacheFilePath);
        // Written as a typed list, so the reading side must use createTypedArrayList with
        // Course.CREATOR in the same position.
        dest.writeTypedList(this.courseItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected CourseTable(Parcel in) {
        this.id = in.readInt();
        this.courseTableName = in.readString();
        this.tableType = in.readInt();
        byte tmpIsSelected = in.readByte();
        // Reverses the byte mapping: 0 gives null, 1 gives true, and any other value (2) gives
        // false.
        this.isSelected = tmpIsSelected == 0 ? null : tmpIsSelected == 1;
        this.cacheFilePath = in.readString();
        this.courseItems = in.createTypedArrayList(Course.CREATOR);
    }

    public static final Creator<CourseTable> CREATOR = new Creator<CourseTable>() {
        @Override
        public CourseTable createFromParcel(Parcel source) {
            return new CourseTable(source);
        }

        @Override
        public CourseTable[] newArray(int size) {
            return new CourseTable[size];
        }
    };
}
