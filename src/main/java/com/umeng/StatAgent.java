/*
 * Two static values shared with the plugin framework. blackPkgs starts empty, and any caller can
 * change it.
 */
package com.umeng;

import java.util.ArrayList;
import java.util.List;

public class StatAgent {
    /** The host's package name, set when the plugin framework is attached. */
    public static String PACKAGE_NAME;
    /** Packages never kept as plugins. */
    public static final List<String> blackPkgs = new ArrayList<>();
}
