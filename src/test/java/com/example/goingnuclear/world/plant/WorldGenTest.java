/*
 * Checks the abandoned plant structure and the uranium features over a flat generator whose ground
 * is at height 65. Seeds are tried until every variant, with and without cascade, has appeared.
 * Each of these is rebuilt from its tag facing north and placed chunk by chunk, then checked for
 * landmark blocks, end stone scars and chest loot tables. Another test requires the same blocks
 * whatever the chunk order and after a tag round trip, and checks that reactor casing joins its
 * neighbours. A third places vein and cavern features under different config values, and restore
 * resets those values after each test.
 */
package com.example.goingnuclear.world.plant;

import static org.junit.jupiter.api.Assertions.*;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.registry.*;

import java.util.*;

import net.minecraft.core.*;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.*;
import net.minecraft.world.level.levelgen.feature.*;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.*;
import net.minecraft.world.level.levelgen.structure.pieces.*;

import org.junit.jupiter.api.*;

import standin.Host;

class WorldGenTest {

    /**
     * Reports ground height 65 for every column and any heightmap type.
     */
    private static final ChunkGenerator FLAT = new ChunkGenerator() {
        @Override
        public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) { return 65; }
    };
    private static final StructurePieceSerializationContext CTX = new StructurePieceSerializationContext();

    @BeforeAll
    static void start() { Host.start(false); }

    @AfterEach
    void restore() {
        Config.ORE_ENABLED.set(true);
        Config.ORE_CHANCE_PER_CHUNK.set(0.12);
        Config.ORE_MIN_VEIN_SIZE.set(1);
        Config.ORE_MIN_Y.set(-64);
        Config.CAVERN_CHANCE_PER_CHUNK.set(0.03);
    }

    /** Places the piece chunk by chunk (full-height chunks), forward or in reverse; returns its blocks. */
    private static Map<BlockPos, BlockState> place(ServerLevel level, AbandonedPlantPiece piece, boolean reverse) {
        BoundingBox b = piece.getBoundingBox();
        List<ChunkPos> chunks = new ArrayList<>();
        // Block x and z shifted right by 4 give chunk coordinates; every chunk touching the box is
        // listed.
        for (int cx = b.minX() >> 4; cx <= b.maxX() >> 4; cx++)
            for (int cz = b.minZ() >> 4; cz <= b.maxZ() >> 4; cz++) chunks.add(reverse ? 0 : chunks.size(), new ChunkPos(cx, cz));
        // Each chunk gets its own full-height box and a fresh RandomSource seeded with 1, so any
        // difference between orders can come only from the piece itself.
        for (ChunkPos c : chunks)
            piece.postProcess(level, null, FLAT, RandomSource.create(1), new BoundingBox(c.getMinBlockX(), -64,
                    c.getMinBlockZ(), c.getMinBlockX() + 15, 319, c.getMinBlockZ() + 15), c, BlockPos.ZERO);
        Map<BlockPos, BlockState> m = new HashMap<>();
        // Starts three blocks below the box, so blocks set just under the piece are part of the
        // compared result.
        for (BlockPos p : BlockPos.betweenClosed(b.minX(), b.minY() - 3, b.minZ(), b.maxX(), b.maxY(), b.maxZ()))
            m.put(p.immutable(), level.getBlockState(p));
        return m;
    }

    @Test
    void structureBuildsEachVariantWithItsLandmarksScarsAndChests() {
        Map<Integer, AbandonedPlantPiece> kinds = new HashMap<>();
        // Tries seeds from 0 upward, keeping the first piece found for each key Variant x 2 +
        // Cascade, until ten keys are held: variants 0 to 4, each with and without cascade.
        for (long seed = 0; kinds.size() < 10; seed++) {
            List<StructurePiece> pieces = new ArrayList<>();
            new AbandonedPlantStructure(new Structure.StructureSettings()).findGenerationPoint(new Structure.GenerationContext(FLAT,
                    new RandomState(), new WorldgenRandom(RandomSource.create(seed)), seed, new ChunkPos(2, 3), null))
                    .orElseThrow().generator().accept(new StructurePiecesBuilder() {
                        @Override
                        public void addPiece(StructurePiece piece) { pieces.add(piece); }
                    });
            // Exactly one piece is generated at chunk (2, 3).
            assertEquals(1, pieces.size());
            // Rebuilt from its tag facing north, so local x, z map to minX + x, maxZ - z.
            var t = pieces.get(0).createTag(CTX);
            // O is overwritten so each rebuilt piece faces north, whatever facing the seed gave.
            t.putInt("O", Direction.NORTH.get2DDataValue());
            kinds.putIfAbsent(t.getInt("Variant") * 2 + (t.getBoolean("Cascade") ? 1 : 0), new AbandonedPlantPiece(t));
        }
        // Per variant: local x y z of the core, the tower and the hall, dome, arch or lab, then their blocks.
        int[][] cells = {{17, 2, 20, 7, 3, 32, 14, 3, 14}, {17, 2, 17, 9, 4, 32, 14, 3, 14}, {17, 2, 20, 7, 3, 32, 15, 11, 20},
                {17, 2, 17, 9, 4, 32, 21, 12, 13}, {21, 1, 20, 5, 4, 30, 14, 4, 12}};
        Block casing = ModBlocks.REACTOR_CASING.get(), rods = ModBlocks.RBMK_ROD_CHANNEL.get();
        Block[][] marks = {{casing, Blocks.MUD, Blocks.POLISHED_ANDESITE}, {rods, Blocks.RED_CONCRETE, Blocks.POLISHED_ANDESITE},
                {casing, Blocks.MUD, Blocks.OXIDIZED_COPPER}, {rods, Blocks.RED_CONCRETE, Blocks.IRON_BLOCK},
                {ModBlocks.FUEL_CHANNEL.get(), Blocks.STONE_BRICK_WALL, Blocks.BOOKSHELF}};
        kinds.forEach((k, piece) -> {
            BoundingBox b = piece.getBoundingBox();
            ServerLevel level = Host.newLevel();
            var built = place(level, piece, false);
            // v is the variant. Steps 0 to 2 read a landmark position from cells, and step 3 reads
            // the control room at local (8, 4, 14), which is the same for every variant.
            for (int i = 0, v = k / 2; i < 4; i++) {
                int[] c = i < 3 ? Arrays.copyOfRange(cells[v], i * 3, i * 3 + 3) : new int[]{8, 4, 14};
                BlockState s = built.get(new BlockPos(b.minX() + c[0], b.minY() + c[1] - AbandonedPlantPiece.G, b.maxZ() - c[2]));
                // A basin holds water or mud, a steam generator weathered or oxidised copper; every control room has desks.
                assertTrue(s.is(i < 3 ? marks[v][i] : ModBlocks.CONTROL_DESK.get()) || s.is(Blocks.WATER) || s.is(Blocks.WEATHERED_COPPER), k + ": " + s);
            }
            // End stone appears exactly when cascade is set: odd keys must have some, even keys
            // none.
            assertEquals(k % 2 == 1, built.values().stream().anyMatch(s -> s.is(Blocks.END_STONE)), "scars " + k);
            // The chest sits at local (13, 1, 27), without the G offset that the landmarks use.
            var table = ((ChestBlockEntity) level.getBlockEntity(new BlockPos(b.minX() + 13, b.minY() + 1, b.maxZ() - 27))).getLootTable();
            // Variant 4 uses the abandoned_plant table and variants 0 to 3 the core table; the
            // JSON file must also exist on the test classpath.
            assertEquals(k / 2 == 4 ? "chests/abandoned_plant" : "chests/abandoned_plant_core", table.location().getPath());
            assertNotNull(getClass().getResource("/data/goingnuclear/loot_table/" + table.location().getPath() + ".json"));
        });
    }

    @Test
    void sameBlocksInAnyChunkOrderAfterATagRoundTripAndCasingJoinsNeighbours() {
        // Each horizontal facing is built forward in one fresh level and, after a tag round trip,
        // in reverse chunk order in another; the two block maps must be equal.
        for (Direction facing : Direction.Plane.HORIZONTAL) {
            AbandonedPlantPiece piece = new AbandonedPlantPiece(100, 64, -40, facing, 42L, false, 0);
            var built = place(Host.newLevel(), piece, false);
            assertEquals(built, place(Host.newLevel(), new AbandonedPlantPiece(piece.createTag(CTX)), true));
            // A single-slot array so that the lambda can update the count.
            int[] casings = {0};
            built.forEach((p, s) -> {
                if (!s.is(ModBlocks.REACTOR_CASING.get())) return;
                casings[0]++;
                // Each of a casing's six direction flags is true exactly when the block on that
                // side is also casing.
                for (Direction d : Direction.values())
                    assertEquals(built.get(p.relative(d)).is(s.getBlock()), s.getValue(PipeBlock.PROPERTY_BY_DIRECTION.get(d)));
            });
            // Requiring more than 20 casings means the neighbour check cannot pass on a nearly
            // empty build.
            assertTrue(casings[0] > 20);
        }
    }

    @Test
    void uraniumVeinsAndCavernsFollowTheConfig() {
        ServerLevel level = Host.newLevel();
        // Fills a 32 x 45 x 32 block of deepslate around the feature origin (0, -64, 0). Flag 18
        // sends the change to clients without neighbour shape updates.
        for (BlockPos p : BlockPos.betweenClosed(-8, -64, -8, 23, -20, 23)) level.setBlock(p, Blocks.DEEPSLATE.defaultBlockState(), 18);
        Config.ORE_CHANCE_PER_CHUNK.set(1.0);
        Config.ORE_MIN_VEIN_SIZE.set(4); // above the max of 3: veins of 4
        Config.ORE_MIN_Y.set(-45);
        // A chance of 1.0 makes every seed place a vein.
        for (long seed = 0; seed < 5; seed++) assertTrue(place(level, ModStructures.URANIUM_VEIN.get(), seed));
        Config.ORE_ENABLED.set(false);
        Config.CAVERN_CHANCE_PER_CHUNK.set(0.0);
        // With ore off and a cavern chance of 0, neither feature places anything.
        assertFalse(place(level, ModStructures.URANIUM_VEIN.get(), 9) || place(level, ModStructures.URANIUM_CAVERN.get(), 3));
        // Five veins of four give 20 ore blocks, all within -45..-40, and no air.
        assertArrayEquals(new int[]{20, 20, 0, 0}, count(level));
        Config.CAVERN_CHANCE_PER_CHUNK.set(1.0);
        assertTrue(place(level, ModStructures.URANIUM_CAVERN.get(), 3));
        // At least a 14 x 8 x 14 hollow, all below -27, with ore in its walls.
        int[] c = count(level);
        // c[1] counts all ore, c[2] air at or below -28 and c[3] air above that; the cavern must
        // leave no air above -28.
        assertTrue(c[1] > 50 && c[2] > 400 && c[3] == 0, Arrays.toString(c));
    }

    private static boolean place(ServerLevel level, Feature<NoneFeatureConfiguration> f, long seed) {
        // Runs the feature at origin (0, -64, 0) with no chunk generator and a RandomSource made
        // from seed; the result tells whether anything was placed.
        return f.place(new FeaturePlaceContext<>(level, null, RandomSource.create(seed), new BlockPos(0, -64, 0), NoneFeatureConfiguration.INSTANCE));
    }

    /** Ore within -45..-40, ore anywhere, air below -27, air above. */
    private static int[] count(ServerLevel level) {
        int[] n = new int[4];
        // Same box as the deepslate fill.
        for (BlockPos p : BlockPos.betweenClosed(-8, -64, -8, 23, -20, 23)) {
            BlockState s = level.getBlockState(p);
            // Ore within -45..-40 goes to slot 0 and other ore to slot 1; air at or below -28 goes
            // to slot 2 and air above to slot 3.
            if (s.is(ModBlocks.DEEPSLATE_URANIUM_ORE.get())) n[p.getY() >= -45 && p.getY() <= -40 ? 0 : 1]++;
            if (s.isAir()) n[p.getY() <= -28 ? 2 : 3]++;
        }
        // Slot 1 then holds all ore, inside the band and outside it.
        n[1] += n[0];
        return n;
    }
}
