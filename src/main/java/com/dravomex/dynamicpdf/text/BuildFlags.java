/*
 * Holds static fields that every user in the class loader shares, so setting one affects all font
 * builds.
 */
package com.dravomex.dynamicpdf.text;

/**
 * Switches consulted by the control flow of the font builders; zero unless set.
 */
class BuildFlags
{
    static int enabled;
    static int flowFlag;
    static int level;
    /** Version of the OS/2 table written into subsets. */
    static float version = 1.0f;
}
