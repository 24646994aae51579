/*
 * Holds three deferred registers for world generation, for structure types, structure piece types
 * and features, each keyed by the mod id. The abandoned plant gets both a structure type, which
 * supplies the codec that reads its structure definition, and a piece type, which restores its
 * saved pieces from their tags. The two uranium features take no configuration.
 */
package com.example.goingnuclear.registry;

import com.example.goingnuclear.GoingNuclear;
import com.example.goingnuclear.world.UraniumCavernFeature;
import com.example.goingnuclear.world.UraniumVeinFeature;
import com.example.goingnuclear.world.plant.AbandonedPlantPiece;
import com.example.goingnuclear.world.plant.AbandonedPlantStructure;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** World generation: the abandoned plant's structure and piece types, and the uranium features. */
public final class ModStructures {
    public static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES =
            DeferredRegister.create(Registries.STRUCTURE_TYPE, GoingNuclear.MODID);
    public static final DeferredRegister<StructurePieceType> PIECES =
            DeferredRegister.create(Registries.STRUCTURE_PIECE, GoingNuclear.MODID);
    public static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(Registries.FEATURE, GoingNuclear.MODID);

    /**
     * The outer lambda is the registry's supplier; the inner one is the StructureType itself,
     * whose single method returns the codec.
     */
    public static final DeferredHolder<StructureType<?>, StructureType<AbandonedPlantStructure>> ABANDONED_PLANT =
            STRUCTURE_TYPES.register("abandoned_plant", () -> () -> AbandonedPlantStructure.CODEC);
    /** Rebuilds a saved piece from its tag. */
    public static final DeferredHolder<StructurePieceType, StructurePieceType> ABANDONED_PLANT_PIECE =
            PIECES.register("abandoned_plant", () -> (context, tag) -> new AbandonedPlantPiece(tag));

    /**
     * NoneFeatureConfiguration.CODEC means placing these features needs no per-placement settings.
     */
    public static final DeferredHolder<Feature<?>, UraniumVeinFeature> URANIUM_VEIN =
            FEATURES.register("uranium_vein", () -> new UraniumVeinFeature(NoneFeatureConfiguration.CODEC));
    public static final DeferredHolder<Feature<?>, UraniumCavernFeature> URANIUM_CAVERN =
            FEATURES.register("uranium_cavern", () -> new UraniumCavernFeature(NoneFeatureConfiguration.CODEC));

    private ModStructures() {}
}
