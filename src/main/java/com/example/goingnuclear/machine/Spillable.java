package com.example.goingnuclear.machine;

/** A machine whose radioactive contents can spill; the volume is in mB. */
public interface Spillable {

    int radioactiveVolume();
}
