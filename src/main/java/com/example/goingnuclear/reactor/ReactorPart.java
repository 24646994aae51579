package com.example.goingnuclear.reactor;

/** Marker for every block the controller's scan walks through. */
public interface ReactorPart {
}
