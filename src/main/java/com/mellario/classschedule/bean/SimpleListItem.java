package com.mellario.classschedule.bean;

/**
 * A list row with an image, a title and a subtitle.
 */
public interface SimpleListItem {

    int getImageId();

    String getTitle();

    String getSubTitle();
}
