package com.galriria.sumandblossom;

public final class R$attr {
    /**
     * Declares no constants, so no attribute resource can be looked up here.
     */
    public R$attr() {
    }
}
