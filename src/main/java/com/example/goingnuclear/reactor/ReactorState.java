package com.example.goingnuclear.reactor;

import java.util.Locale;

/** The controller's operating state, with its goggles severity (0 normal, 1 warning, 2 danger). */
public enum ReactorState {
    MELTDOWN(2), COLD(0), FUEL_DAMAGE(2), OVERHEATED(1), POWER(0), CRITICAL(0), HEATING(0);

    private final int severity;

    ReactorState(int severity) {
        this.severity = severity;
    }

    public String langKey() {
        return "reactor.goingnuclear.state." + name().toLowerCase(Locale.ROOT);
    }

    public int severity() {
        return severity;
    }
}
