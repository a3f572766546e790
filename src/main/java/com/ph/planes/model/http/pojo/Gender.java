package com.ph.planes.model.http.pojo;

public enum Gender {
    MALE(0),
    FEMALE(1),
    ;

    private int index;

    Gender(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Any out-of-range index falls back to MALE.
     */
    public static Gender of(int index) {
        Gender[] values = Gender.values();
        return index < 0 || index >= values.length ? MALE : values[index];
    }
}
