/*
 * Three report outcomes, declared so that their ordinals run 0, 1 and 2 in this order.
 */
package com.selrania.model;

public enum VehicleCondition {
    SATISFACTORY,
    DEFECTS_CORRECTED,
    DEFECTS_NOT_CORRECTED;
}
