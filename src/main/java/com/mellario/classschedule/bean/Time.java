/*
 * Holds a calendar moment as five plain int fields plus the LitePal row id. A Time is built empty,
 * from the system clock by getCurrentTime, or from a Parcel through CREATOR. writeToParcel and the
 * Parcel constructor must list the same six ints in the same order, id first, or each later field
 * is read into the wrong slot.
 */
package com.mellario.classschedule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

import java.util.Calendar;

/**
 * A LitePal row and a Parcelable for a moment of an exam: year, month (1 to 12), day of month,
 * hour (0 to 23) and minute.
 */
public class Time extends DataSupport implements Parcelable {

    private int id;
    private int year;
    private int month; //1 为一月
    private int day;
    private int hour;
    private int minute;

    public Time() {
    }

    /**
     * Now, to the minute, with the month counted from 1.
     */
    public static Time getCurrentTime() {
        Calendar now = Calendar.getInstance();
        Time time = new Time();
        time.year = now.get(Calendar.YEAR);
        // Calendar.MONTH counts January as 0, so adding 1 gives the 1 to 12 range this class
        // keeps; March, read as 2, is stored as 3.
        time.month = now.get(Calendar.MONTH) + 1;
        time.day = now.get(Calendar.DAY_OF_MONTH);
        // HOUR_OF_DAY gives 0 to 23; Calendar.HOUR would give 0 to 11 and lose whether it is
        // afternoon.
        time.hour = now.get(Calendar.HOUR_OF_DAY);
        time.minute = now.get(Calendar.MINUTE);
        return time;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    /**
     * No range check is made, so callers must keep 1 to 12; a 13 is stored as it is and is not
     * carried into the next year.
     */
    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    protected Time(Parcel in) {
        // The id travels too, so the rebuilt copy holds the same value in its id field as the one
        // written.
        this.id = in.readInt();
        this.year = in.readInt();
        this.month = in.readInt();
        this.day = in.readInt();
        this.hour = in.readInt();
        this.minute = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.year);
        dest.writeInt(this.month);
        dest.writeInt(this.day);
        dest.writeInt(this.hour);
        dest.writeInt(this.minute);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Time> CREATOR = new Creator<Time>() {
        @Override
        public Time createFromParcel(Parcel source) {
            return new Time(source);
        }

        @Override
        public Time[] newArray(int size) {
            return new Time[size];
        }
    };
}
