package com.galriria.sumandblossom;

public final class R {
}
