package com.mellario.classschedule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * A LitePal row and a Parcelable for one exam. The time is its own Time row, stored as a
 * reference: findAll(Exam.class, true) loads it back, and it must be saved before the exam.
 */
public class Exam extends DataSupport implements Parcelable {

    private int id;
    private String name; //考试名称
    private String place; //考试地点
    private int colorId; //colorPickerArray 中的颜色序号
    private Time time;
    private boolean selected; //删除模式下是否选中
    private boolean alreadyNotice; //是否已提醒过

    public Exam() {
    }

    /**
     * Copies another exam's values into this one. The other exam's time values go into this
     * exam's own Time object (made when it has none), so this exam keeps its Time row.
     */
    public void update(Exam other) {
        if (other == null || other == this) {
            return;
        }
        this.name = other.name;
        this.place = other.place;
        this.colorId = other.colorId;
        this.selected = other.selected;
        this.alreadyNotice = other.alreadyNotice;
        if (other.time != null) {
            if (this.time == null) {
                this.time = new Time();
            }
            this.time.setYear(other.time.getYear());
            this.time.setMonth(other.time.getMonth());
            this.time.setDay(other.time.getDay());
            this.time.setHour(other.time.getHour());
            this.time.setMinute(other.time.getMinute());
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public Time getTime() {
        return time;
    }

    public void setTime(Time time) {
        this.time = time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isAlreadyNotice() {
        return alreadyNotice;
    }

    public void setAlreadyNotice(boolean alreadyNotice) {
        this.alreadyNotice = alreadyNotice;
    }

    /**
     * Reads in the same order writeToParcel writes. The time travels with the exam.
     */
    protected Exam(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.place = in.readString();
        this.colorId = in.readInt();
        this.selected = in.readInt() == 1;
        this.alreadyNotice = in.readInt() == 1;
        this.time = in.readParcelable(Time.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.place);
        dest.writeInt(this.colorId);
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(alreadyNotice ? 1 : 0);
        dest.writeParcelable(this.time, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Exam> CREATOR = new Creator<Exam>() {
        @Override
        public Exam createFromParcel(Parcel source) {
            return new Exam(source);
        }

        @Override
        public Exam[] newArray(int size) {
            return new Exam[size];
        }
    };
}
