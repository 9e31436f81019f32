/*
 * Outcome kinds for tasks, each with a numeric code. onPostExecute treats only OK as success and
 * every other value as failure.
 */
package com.selrania.tasks.generic;

public enum ResponseType {

    ERROR_PARAMETER_REQUIRED(101),
    ERROR_AT_LEAST_ONE_PARAMETER(102),
    ERROR_INTERNAL(200),
    ERROR_USERNAME_PASSWORD(300),
    ERROR_EXECUTION(500),
    OK(1),
    TIMEOUT(404),
    EMPTY(400),
    NO_INTERNET(302);

    private int numVal;

    ResponseType(int numVal) {
        this.numVal = numVal;
    }

    public int getNumVal() {
        return numVal;
    }
}
