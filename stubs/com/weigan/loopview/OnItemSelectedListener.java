// A small stand-in for the LoopView library (com.weigan.loopview), written for this project from
// how it is called here.
package com.weigan.loopview;

/**
 * Told the new index when a drag on a LoopView has moved its selection.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
