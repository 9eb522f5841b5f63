// A small stand-in for LitePal, written for this project: only what its code calls.
package org.litepal.crud;

import java.util.List;

/**
 * A query made by DataSupport.where: its conditions are a WHERE clause and the values bound to
 * its "?" marks.
 */
public class ClusterQuery {

    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /**
     * Loads the matching rows of the model's table, in id order. Fields that refer to other
     * models stay null.
     */
    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, false, conditions);
    }
}
