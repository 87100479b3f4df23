/*
 * Holds one custom permission name as a nested string constant.
 */
package com.weltevan.tap.screen.onandoff;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.double.tap.screen.onandoff.permission.C2D_MESSAGE";
    }
}
