/*
 * Decides whether the signed-in user, read from the shared Core.USER, follows one of the two
 * Canadian rule sets.
 */
package com.selrania.util;

import com.selrania.Core;

public class Utils {

    /**
     * True when the signed-in user drives under a Canadian rule set (5 or 6), which uses the
     * Canadian (Ontario) inspection form. False when no user is loaded.
     */
    public static boolean IsCanadaRule() {
        return Core.USER != null && (Core.USER.getRuleSetId() == 5 || Core.USER.getRuleSetId() == 6);
    }
}
