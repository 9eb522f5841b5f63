// A small stand-in for LitePal, written for this project: only what its code calls.
package org.litepal;

import android.content.Context;

/**
 * Holds the application context that the database is opened with.
 */
public class LitePal {

    private static Context context;

    private LitePal() {
    }

    /**
     * Keeps the application context. A later call with another context (a new application, as in
     * each Robolectric test) makes Connector open a new database helper on its next use.
     */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext();
        LitePal.context = app != null ? app : context;
    }

    /**
     * Returns the context given to initialize, or throws when initialize was not called.
     */
    public static synchronized Context getContext() {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(Context) was not called");
        }
        return context;
    }
}
