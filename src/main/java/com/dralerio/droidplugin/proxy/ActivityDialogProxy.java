/*
 * Declares a base Activity subclass with no behaviour of its own, plus sixty empty static nested
 * subclasses, P0 to P59. Each nested class is a distinct type with its own fully qualified name,
 * so each can be registered and started as a separate Activity component while sharing everything
 * inherited from the base. Any behaviour added to the base reaches all sixty at once. This
 * hierarchy extends Activity directly and is independent of ActivityProxy, so a type check against
 * one base never matches classes of the other.
 */
package com.dralerio.droidplugin.proxy;

import android.app.Activity;

/**
 * Base of the P classes below. It overrides nothing, so every instance behaves as a plain
 * Activity, and any method added here applies to all sixty subclasses together.
 */
public class ActivityDialogProxy extends Activity {

    /**
     * P0 through P59 differ only in their names. A nested class's binary name has the form
     * ActivityDialogProxy$P0, and that is the name the Android runtime uses when it instantiates
     * one.
     */
    public static class P0 extends ActivityDialogProxy {
    }

    public static class P1 extends ActivityDialogProxy {
    }

    public static class P2 extends ActivityDialogProxy {
    }

    public static class P3 extends ActivityDialogProxy {
    }

    public static class P4 extends ActivityDialogProxy {
    }

    public static class P5 extends ActivityDialogProxy {
    }

    public static class P6 extends ActivityDialogProxy {
    }

    public static class P7 extends ActivityDialogProxy {
    }

    public static class P8 extends ActivityDialogProxy {
    }

    public static class P9 extends ActivityDialogProxy {
    }

    public static class P10 extends ActivityDialogProxy {
    }

    public static class P11 extends ActivityDialogProxy {
    }

    public static class P12 extends ActivityDialogProxy {
    }

    public static class P13 extends ActivityDialogProxy {
    }

    public static class P14 extends ActivityDialogProxy {
    }

    public static class P15 extends ActivityDialogProxy {
    }

    public static class P16 extends ActivityDialogProxy {
    }

    public static class P17 extends ActivityDialogProxy {
    }

    public static class P18 extends ActivityDialogProxy {
    }

    public static class P19 extends ActivityDialogProxy {
    }

    public static class P20 extends ActivityDialogProxy {
    }

    public static class P21 extends ActivityDialogProxy {
    }

    public static class P22 extends ActivityDialogProxy {
    }

    public static class P23 extends ActivityDialogProxy {
    }

    public static class P24 extends ActivityDialogProxy {
    }

    public static class P25 extends ActivityDialogProxy {
    }

    public static class P26 extends ActivityDialogProxy {
    }

    public static class P27 extends ActivityDialogProxy {
    }

    public static class P28 extends ActivityDialogProxy {
    }

    public static class P29 extends ActivityDialogProxy {
    }

    public static class P30 extends ActivityDialogProxy {
    }

    public static class P31 extends ActivityDialogProxy {
    }

    public static class P32 extends ActivityDialogProxy {
    }

    public static class P33 extends ActivityDialogProxy {
    }

    public static class P34 extends ActivityDialogProxy {
    }

    public static class P35 extends ActivityDialogProxy {
    }

    public static class P36 extends ActivityDialogProxy {
    }

    public static class P37 extends ActivityDialogProxy {
    }

    public static class P38 extends ActivityDialogProxy {
    }

    public static class P39 extends ActivityDialogProxy {
    }

    public static class P40 extends ActivityDialogProxy {
    }

    public static class P41 extends ActivityDialogProxy {
    }

    public static class P42 extends ActivityDialogProxy {
    }

    public static class P43 extends ActivityDialogProxy {
    }

    public static class P44 extends ActivityDialogProxy {
    }

    public static class P45 extends ActivityDialogProxy {
    }

    public static class P46 extends ActivityDialogProxy {
    }

    public static class P47 extends ActivityDialogProxy {
    }

    public static class P48 extends ActivityDialogProxy {
    }

    public static class P49 extends ActivityDialogProxy {
    }

    public static class P50 extends ActivityDialogProxy {
    }

    public static class P51 extends ActivityDialogProxy {
    }

    public static class P52 extends ActivityDialogProxy {
    }

    public static class P53 extends ActivityDialogProxy {
    }

    public static class P54 extends ActivityDialogProxy {
    }

    public static class P55 extends ActivityDialogProxy {
    }

    public static class P56 extends ActivityDialogProxy {
    }

    public static class P57 extends ActivityDialogProxy {
    }

    public static class P58 extends ActivityDialogProxy {
    }

    /**
     * Last in the sequence. Adding or removing a nested class changes how many distinct component
     * names this hierarchy offers.
     */
    public static class P59 extends ActivityDialogProxy {
    }
}
