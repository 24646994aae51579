package com.example.goingnuclear.reactor;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/** What a reactor port connects to: the hot leg, the cold leg, the relief valve or the fuel tank. */
public enum ReactorPortKind implements StringRepresentable {
    HOT_LEG, COLD_LEG, RELIEF, FUEL;

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public String langKey() {
        return "reactor.goingnuclear.port." + getSerializedName();
    }
}
