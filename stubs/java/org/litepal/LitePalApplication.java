// Stand-in for the LitePal ORM, which is not served: keeps the context its database is opened with.
package org.litepal;

import android.content.Context;

/**
 * Holds the application context that {@link org.litepal.crud.DataSupport} opens its database
 * with. Call {@link #initialize(Context)} before any entity is saved or queried.
 */
public class LitePalApplication {

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
