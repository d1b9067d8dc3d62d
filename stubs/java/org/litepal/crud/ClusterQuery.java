// Stand-in for the LitePal ORM, which is not served: a pending where() query.
package org.litepal.crud;

import java.util.List;

/**
 * Conditions from {@link DataSupport#where(String...)}: the first string is the where clause
 * with ? placeholders, the rest are its bound values. Rows come back in insertion order.
 */
public class ClusterQuery {

    private final String[] mConditions;

    ClusterQuery(String[] conditions) {
        mConditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, mConditions, null);
    }

    /**
     * The first matching row, or null when none matches.
     */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = DataSupport.query(modelClass, mConditions, "1");
        return list.isEmpty() ? null : list.get(0);
    }
}
