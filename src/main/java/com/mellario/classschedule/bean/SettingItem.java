package com.mellario.classschedule.bean;

/**
 * One row of the settings list. Type 0 shows the title with an arrow, type 1 the title with its
 * subtitle.
 */
public class SettingItem {

    private String title;
    private String subTitle;
    private int type;

    public SettingItem(String title, String subTitle, int type) {
        this.title = title;
        this.subTitle = subTitle;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getType() {
        return type;
    }
}
