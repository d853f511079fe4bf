package com.galriria.sumandblossom;

public final class R$style {
    /**
     * Must match the packaged styles; callers keep inlined copies of these numbers.
     */
    public static final int AppBaseTheme = 2131099648;
    public static final int AppTheme = 2131099649;
}
