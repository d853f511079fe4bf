package com.galriria.sumandblossom;

public final class R$id {
    /**
     * Both ids must stay unique and match the views in the layout.
     */
    public static final int adView = 2131165184;
    public static final int wrapper = 2131165185;
}
