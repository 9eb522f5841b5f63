// A small stand-in for the MZBannerView library (com.zhouwei.mzbanner), written for this project
// from how it is called here.
package com.zhouwei.mzbanner.holder;

/**
 * Makes a new view holder for each banner page.
 */
public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}
