/*
 * Declares a string constant naming a permission, grouped under a nested permission class.
 */
package com.cyvolia.b12driver;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "b12.b12schoolbus.permission.C2D_MESSAGE";
    }
}
