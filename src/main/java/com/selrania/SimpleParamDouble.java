/*
 * Carries one double reading in a public field; it is Serializable, so it can go through Java
 * serialization.
 */
package com.selrania;

import java.io.Serializable;

/**
 * A reading broadcast by the engine-data (ECM) app, such as the engine RPM: one double value.
 */
public class SimpleParamDouble implements Serializable {
    public double value;
}
