package com.example.goingnuclear.reactor;

/** Enrichment arithmetic and the enrichment that fuel-port fills bring. */
public final class NuclearFuel {

    /** Per cent U-235 in natural uranium. */
    public static final float NATURAL = 0.711f;
    /** Enriched uranyl nitrate carries no enrichment of its own; it counts as 4 % reactor fuel. */
    public static final float ENRICHED_FUEL = 4.0f;
    /** MOX solution counts as 4.5 % fissile equivalent, all of it MOX. */
    public static final float MOX_FUEL = 4.5f;
    public static final float MOX_SHARE = 1.0f;

    private NuclearFuel() {
    }

    /** Per cent U-235 after an ideal cascade of {@code stages}, each multiplying x/(100-x) by alpha. */
    public static float enrichmentAfter(int stages, float alpha) {
        double r = NATURAL / (100.0 - NATURAL) * Math.pow(alpha, stages);
        return (float) (100.0 * r / (1.0 + r));
    }

    /** Share of the feed that leaves as product: (feed - tails) / (product - tails). */
    public static float productFraction(float feed, float product, float tails) {
        return (feed - tails) / (product - tails);
    }
}
