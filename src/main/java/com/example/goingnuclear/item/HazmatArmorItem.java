package com.example.goingnuclear.item;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;

/**
 * A piece of the hazmat suit (beta and dust protection, no slowdown) or of the lead suit (gamma
 * protection, heavy). {@link com.example.goingnuclear.radiation.RadiationHandler} sums the worn
 * pieces' {@link Suit} shares.
 */
public class HazmatArmorItem extends ArmorItem {

    /** One piece's share of its suit's protection (fractions of the dose stopped) and slowdown. */
    public static final class Suit {
        public final double alpha, beta, gamma, slowdown;

        Suit(double alpha, double beta, double gamma, double slowdown) {
            this.alpha = alpha;
            this.beta = beta;
            this.gamma = gamma;
            this.slowdown = slowdown;
        }
    }

    private final Suit suit;

    public HazmatArmorItem(boolean lead, ArmorItem.Type type, Item.Properties properties) {
        // Vanilla materials stand in for the suits' armour values: leather for hazmat, iron for lead.
        super(lead ? ArmorMaterials.IRON : ArmorMaterials.LEATHER, type, properties);
        // Each piece's share of the whole suit: the chest covers most of the body.
        double share = switch (type) {
            case HELMET, BOOTS -> 0.15;
            case CHESTPLATE -> 0.4;
            case LEGGINGS -> 0.3;
            default -> 0;
        };
        // Full suits: hazmat stops 90 % of beta and dust (the helmet's respirator most of the
        // latter); lead stops 80 % of gamma and beta and takes 20 % off the walking speed.
        suit = lead ? new Suit(0, 0.8 * share, 0.8 * share, 0.2 * share)
                : new Suit(type == ArmorItem.Type.HELMET ? 0.6 : 0.1, 0.9 * share, 0, 0);
    }

    public Suit suit() {
        return suit;
    }
}
