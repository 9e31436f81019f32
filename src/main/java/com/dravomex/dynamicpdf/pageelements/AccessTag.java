/*
 * Has no members and a private constructor, so no other code can create an instance.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * Marks the constructors of the text area's internal lists as package-internal: only code that
 * holds the tag (the text area's layout) creates them.
 */
final class AccessTag
{
    private AccessTag() {
    }
}
