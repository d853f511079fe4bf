package com.galriria.sumandblossom;

public final class R$bool {
    /**
     * Static final ints are inlined into callers; recompile them after any change.
     */
    public static final int ga_autoActivityTracking = 2131034112;
    public static final int ga_reportUncaughtExceptions = 2131034113;
}
