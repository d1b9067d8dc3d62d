package com.belsavex.constants;

import com.belsavex.Config;

/**
 *  any global and static constants should be defined here.
 */
public final class Constants {

    /**
     * should record some necessary logs for error handling after publish?
     * if {@link Config#DEBUG} enable, then logs are not recorded
     */
    public static final boolean RECORD_CRASH_LOG = !Config.DEBUG;
}
