/*
 * Holds the app's custom permission name as a string constant for code references.
 */
package com.dorlebex.swipethepanda;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dorlebex.swipethepanda.permission.C2D_MESSAGE";
    }
}
