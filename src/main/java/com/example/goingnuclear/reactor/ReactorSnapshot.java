package com.example.goingnuclear.reactor;

/** What the control desk shows of a reactor, as {@link ReactorControllerBlockEntity#snapshot()} fills it. */
public record ReactorSnapshot(boolean present, boolean assembled, ReactorState state, boolean scram,
                              boolean venting, float temperature, float pressure, float power,
                              float decayHeat, float xenon, float radiation, int insertion, int fuel,
                              int fuelCapacity, int coolant, int coolantCapacity, int waste,
                              int wasteCapacity, float kEff, float flux, float enrichment, float poison,
                              float flow, float containmentPressure, float hydrogen, float fuelDamage,
                              int channels, int rods, int graphite, boolean pump, boolean manualValve,
                              float[] ext) {
}
