/*
 * Permission name constants: the app's own C2D message permission and the platform's flashlight
 * permission.
 */
package com.melraria.pickupalert;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.melraria.pickupalert.permission.C2D_MESSAGE";
        public static final String FLASHLIGHT="android.permission.FLASHLIGHT";
    }
}
