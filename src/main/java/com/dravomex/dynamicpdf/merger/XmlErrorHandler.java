/*
 * SAX error policy for XMP parsing: warnings are printed to standard error and parsing continues,
 * while recoverable and fatal errors are rethrown, so the parse ends with that exception.
 */
package com.dravomex.dynamicpdf.merger;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * An error handler for parsing the XMP metadata of an existing document: warnings are ignored,
 * errors and fatal errors stop the parsing.
 */
class XmlErrorHandler implements ErrorHandler {
    XmlErrorHandler() {
    }

    public void warning(SAXParseException exception) throws SAXException {
        // a warning does not make the metadata unusable: it is only reported
        System.err.println(exception.getMessage());
    }

    public void error(SAXParseException exception) throws SAXException {
        // Rethrowing turns even a recoverable error into a failed parse for the caller.
        throw exception;
    }

    public void fatalError(SAXParseException exception) throws SAXException {
        throw exception;
    }
}
