package com.ph.planes.model.http.pojo;

public enum PilotFindStrategy {
    UNKNOWN(0),
    SEARCH(1),
    RECOMMENDATION(2),
    AUTO_MATCH(3),
    OPPONENT_PROFILE(4),
    ;

    private final int index;

    PilotFindStrategy(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public static PilotFindStrategy of(Integer index) {
        PilotFindStrategy[] values = PilotFindStrategy.values();
        return index == null || index < 0 || index >= values.length ? UNKNOWN : values[index];
    }
}
