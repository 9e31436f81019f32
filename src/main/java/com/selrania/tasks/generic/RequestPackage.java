/*
 * Collects a task's inputs in a name-to-value map, plus an optional title, both filled before the
 * task runs.
 */
package com.selrania.tasks.generic;

import java.util.HashMap;
import java.util.Map;

/**
 * The input of a task: named parameters, and a title that the default error dialog shows.
 */
public class RequestPackage {

    private Map<String, Object> params = new HashMap<>();
    private String title;

    public RequestPackage() {
    }

    public void setParam(String name, Object value) {
        // Setting the same name again replaces its earlier value.
        params.put(name, value);
    }

    /**
     * Returns null for a parameter that was never set.
     */
    public Object getParam(String name) {
        return params.get(name);
    }

    /**
     * Null until setTitle is called.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
