package com.mellario.classschedule.event;

/**
 * Sets HomeActivity's title and its optional right icon when a page becomes visible.
 */
public class ChangeTitleEvent {

    private String title;
    private boolean showIcon;
    private int iconRes;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    /**
     * Page index some pages pass; HomeActivity does not read it, so it is not kept.
     */
    public void setIndex(int index) {
    }

    /**
     * Action type the find page passes; HomeActivity does not read it, so it is not kept.
     */
    public void setActionType(int actionType) {
    }
}
