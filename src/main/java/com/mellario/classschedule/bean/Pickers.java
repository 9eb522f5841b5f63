package com.mellario.classschedule.bean;

/**
 * One entry of a PickerScrollView: the text shown and the value it stands for, e.g. "05" and "5".
 */
public class Pickers {

    private String showContent;
    private String showId;

    public Pickers(String showContent, String showId) {
        this.showContent = showContent;
        this.showId = showId;
    }

    public String getShowContent() {
        return showContent;
    }

    public String getShowId() {
        return showId;
    }
}
