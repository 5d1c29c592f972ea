/*
 * Pairs each clock operation with its integer id and a display text; the ids follow declaration
 * order, so ordinal() and getId agree for both constants.
 */
package com.quavorio.newkiosk.dataObjectModel;

/**
 * Operation type ids of a clock record. 0 is a valid type (IN), which is why ClockInOut marks an
 * unset type with -1.
 */
public enum ClockInOutOperationType {
    IN(0, "IN"),
    OUT(1, "OUT");

    private final int id;
    private final String description;

    ClockInOutOperationType(int id, String description) {
        this.id = id;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
