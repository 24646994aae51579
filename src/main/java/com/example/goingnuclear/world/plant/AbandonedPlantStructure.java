package com.example.goingnuclear.world.plant;

import com.example.goingnuclear.registry.ModStructures;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.Direction;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/** The abandoned plant: one {@link AbandonedPlantPiece} on the ground at a chunk's corner. */
public class AbandonedPlantStructure extends Structure {

    public static final MapCodec<AbandonedPlantStructure> CODEC = simpleCodec(AbandonedPlantStructure::new);
    /** One plant in four is a cascade site, scarred by the other side. */
    private static final float CASCADE_CHANCE = 0.25f;

    public AbandonedPlantStructure(Structure.StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<Structure.GenerationStub> findGenerationPoint(Structure.GenerationContext ctx) {
        WorldgenRandom random = ctx.random();
        int x = ctx.chunkPos().getMinBlockX(), z = ctx.chunkPos().getMinBlockZ();
        int mid = AbandonedPlantPiece.SIZE / 2;
        // The first free cell above the ground at the plant's middle: the piece lays its ground layer one below it.
        int groundY = ctx.chunkGenerator().getBaseHeight(x + mid, z + mid,
                Heightmap.Types.WORLD_SURFACE_WG, ctx.heightAccessor(), ctx.randomState());
        Direction facing = Direction.Plane.HORIZONTAL.getRandomDirection(random);
        long seed = random.nextLong();
        boolean cascade = random.nextFloat() < CASCADE_CHANCE;
        int variant = random.nextInt(AbandonedPlantPiece.VARIANTS);
        AbandonedPlantPiece piece = new AbandonedPlantPiece(x, groundY, z, facing, seed, cascade, variant);
        return Optional.of(new Structure.GenerationStub(piece.getBoundingBox().getCenter(), b -> b.addPiece(piece)));
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.ABANDONED_PLANT.get();
    }
}
