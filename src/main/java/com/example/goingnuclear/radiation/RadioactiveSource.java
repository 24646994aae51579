package com.example.goingnuclear.radiation;

/** A block entity whose contents radiate; the dosimetry scan reads its emission. */
public interface RadioactiveSource {

    RadioSources.Emission emission();
}
