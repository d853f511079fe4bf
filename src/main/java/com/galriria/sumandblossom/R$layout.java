package com.galriria.sumandblossom;

public final class R$layout {
    /**
     * Passed where a layout id is expected; must match packaged resources.
     */
    public static final int main = 2130903040;
}
