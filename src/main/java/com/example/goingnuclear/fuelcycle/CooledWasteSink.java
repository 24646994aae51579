package com.example.goingnuclear.fuelcycle;

/** A neighbour that the spent fuel pool may hand its cooled waste to. */
public interface CooledWasteSink {

    /** Room left for waste, in mB. */
    int freeSpace();

    void receive(SpentFuelStore.Transfer transfer);
}
