package com.dravomex.dynamicpdf.merger;

/**
 * An annotation of an existing PDF document that is copied into a new document as a resource of
 * its own.
 */
public interface ResourceProvider extends AnnotationObject {
}
