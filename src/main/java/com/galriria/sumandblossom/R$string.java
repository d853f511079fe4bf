package com.galriria.sumandblossom;

public final class R$string {
    /**
     * These two values differ by one and must never collide.
     */
    public static final int app_name = 2130968577;
    public static final int ga_trackingId = 2130968576;
}
