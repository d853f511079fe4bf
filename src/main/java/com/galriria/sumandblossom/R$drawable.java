package com.galriria.sumandblossom;

public final class R$drawable {
    /**
     * Must stay equal to the id of the packaged launcher drawable.
     */
    public static final int ic_launcher = 2130837504;
}
