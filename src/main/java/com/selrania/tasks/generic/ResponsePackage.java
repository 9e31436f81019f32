/*
 * Bundles a task's outcome, typed result and any exception; the request it answers is attached
 * afterwards through setRequestPackage.
 */
package com.selrania.tasks.generic;

/**
 * What a task hands back: the outcome, the result value (type T), the exception on failure, and
 * the request it answers.
 */
public class ResponsePackage<T> {

    private ResponseType responseType;
    private T type;
    private Exception exception;
    /**
     * Not a constructor argument, so it stays null until setRequestPackage is called.
     */
    private RequestPackage requestPackage;

    public ResponsePackage(ResponseType responseType, T type, Exception exception) {
        this.responseType = responseType;
        this.type = type;
        this.exception = exception;
    }

    public ResponseType getResponseType() {
        return responseType;
    }

    public T getType() {
        return type;
    }

    /**
     * Lets the result be replaced after construction, while the outcome and exception have no
     * setters and stay fixed.
     */
    public void setType(T type) {
        this.type = type;
    }

    public Exception getException() {
        return exception;
    }

    public RequestPackage getRequestPackage() {
        return requestPackage;
    }

    public void setRequestPackage(RequestPackage requestPackage) {
        this.requestPackage = requestPackage;
    }
}
