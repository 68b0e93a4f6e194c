/*
 * Declares a base Activity subclass with no members of its own and sixty empty static nested
 * subclasses, P0 to P59, as a hierarchy separate from ActivityDialogProxy. Each nested class
 * differs only by name, which gives sixty distinct Activity class names that share whatever the
 * base defines. Because both families extend Activity independently, an instanceof check on either
 * base tells them apart.
 */
package com.dralerio.droidplugin.proxy;

import android.app.Activity;

/**
 * Overrides nothing, so each P class runs with stock Activity behaviour, and changes made here
 * apply to all sixty subclasses together.
 */
public class ActivityProxy extends Activity {

    /**
     * Its binary name is ActivityProxy$P0. The same simple names P0 to P59 also exist under
     * ActivityDialogProxy, so references must be qualified by the outer class to pick the right
     * family.
     */
    public static class P0 extends ActivityProxy {
    }

    public static class P1 extends ActivityProxy {
    }

    public static class P2 extends ActivityProxy {
    }

    public static class P3 extends ActivityProxy {
    }

    public static class P4 extends ActivityProxy {
    }

    public static class P5 extends ActivityProxy {
    }

    public static class P6 extends ActivityProxy {
    }

    public static class P7 extends ActivityProxy {
    }

    public static class P8 extends ActivityProxy {
    }

    public static class P9 extends ActivityProxy {
    }

    public static class P10 extends ActivityProxy {
    }

    public static class P11 extends ActivityProxy {
    }

    public static class P12 extends ActivityProxy {
    }

    public static class P13 extends ActivityProxy {
    }

    public static class P14 extends ActivityProxy {
    }

    public static class P15 extends ActivityProxy {
    }

    public static class P16 extends ActivityProxy {
    }

    public static class P17 extends ActivityProxy {
    }

    public static class P18 extends ActivityProxy {
    }

    public static class P19 extends ActivityProxy {
    }

    public static class P20 extends ActivityProxy {
    }

    public static class P21 extends ActivityProxy {
    }

    public static class P22 extends ActivityProxy {
    }

    public static class P23 extends ActivityProxy {
    }

    public static class P24 extends ActivityProxy {
    }

    public static class P25 extends ActivityProxy {
    }

    public static class P26 extends ActivityProxy {
    }

    public static class P27 extends ActivityProxy {
    }

    public static class P28 extends ActivityProxy {
    }

    public static class P29 extends ActivityProxy {
    }

    public static class P30 extends ActivityProxy {
    }

    public static class P31 extends ActivityProxy {
    }

    public static class P32 extends ActivityProxy {
    }

    public static class P33 extends ActivityProxy {
    }

    public static class P34 extends ActivityProxy {
    }

    public static class P35 extends ActivityProxy {
    }

    public static class P36 extends ActivityProxy {
    }

    public static class P37 extends ActivityProxy {
    }

    public static class P38 extends ActivityProxy {
    }

    public static class P39 extends ActivityProxy {
    }

    public static class P40 extends ActivityProxy {
    }

    public static class P41 extends ActivityProxy {
    }

    public static class P42 extends ActivityProxy {
    }

    public static class P43 extends ActivityProxy {
    }

    public static class P44 extends ActivityProxy {
    }

    public static class P45 extends ActivityProxy {
    }

    public static class P46 extends ActivityProxy {
    }

    public static class P47 extends ActivityProxy {
    }

    public static class P48 extends ActivityProxy {
    }

    public static class P49 extends ActivityProxy {
    }

    public static class P50 extends ActivityProxy {
    }

    public static class P51 extends ActivityProxy {
    }

    public static class P52 extends ActivityProxy {
    }

    public static class P53 extends ActivityProxy {
    }

    public static class P54 extends ActivityProxy {
    }

    public static class P55 extends ActivityProxy {
    }

    public static class P56 extends ActivityProxy {
    }

    public static class P57 extends ActivityProxy {
    }

    public static class P58 extends ActivityProxy {
    }

    /**
     * Last of the sixty. The set runs without gaps from P0, so any index from 0 to 59 names a
     * class here.
     */
    public static class P59 extends ActivityProxy {
    }
}
