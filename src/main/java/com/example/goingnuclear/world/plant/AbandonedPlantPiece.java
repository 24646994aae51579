package com.example.goingnuclear.world.plant;

import com.example.goingnuclear.desk.ControlDeskBlock;
import com.example.goingnuclear.hazard.Ruins;
import com.example.goingnuclear.reactor.FuelChannelBlock;
import com.example.goingnuclear.registry.ModBlocks;
import com.example.goingnuclear.registry.ModStructures;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.storage.loot.LootTable;

/** The abandoned plant, built from one of several layout variants. */
public class AbandonedPlantPiece extends StructurePiece {

    public static final int SIZE = 41;
    private static final int HEIGHT = 31;
    static final int G = 3;
    private static final int CORE_X = 21;
    private static final int CORE_Z = 20;

    private static final ResourceKey<LootTable> LOOT =
            ResourceKey.create(Registries.LOOT_TABLE,
                    ResourceLocation.fromNamespaceAndPath("goingnuclear", "chests/abandoned_plant"));

    private static final ResourceKey<LootTable> LOOT_CORE =
            ResourceKey.create(Registries.LOOT_TABLE,
                    ResourceLocation.fromNamespaceAndPath("goingnuclear", "chests/abandoned_plant_core"));

    /**
     * Every branch tests for 1, 2, 3 or 4 explicitly, so any other value takes the variant 0
     * paths.
     */
    public static final int VARIANTS = 5;

    private final long seed;
    private final boolean cascade;
    /**
     * 0 = vessel core with cooling tower, 1 = graphite core with vent stack, 2 = domed hall,
     * 3 = graphite core under an arched roof, 4 = flooded pool with lab, courtyard and water tower.
     */
    private final int variant;

    public AbandonedPlantPiece(int x, int groundY, int z, Direction facing, long seed, boolean cascade, int variant) {
        super(ModStructures.ABANDONED_PLANT_PIECE.get(), 0,
                makeBoundingBox(x, groundY - 1, z, facing, SIZE, HEIGHT - G, SIZE));
        setOrientation(facing);
        this.seed = seed;
        this.cascade = cascade;
        this.variant = variant;
    }

    public AbandonedPlantPiece(CompoundTag tag) {
        super(ModStructures.ABANDONED_PLANT_PIECE.get(), tag);
        // A missing key reads as 0 or false, which selects variant 0 and no cascade.
        this.seed = tag.getLong("Seed");
        this.cascade = tag.getBoolean("Cascade");
        this.variant = tag.getInt("Variant");
    }

    @Override
    protected int getWorldY(int y) {
        // Local heights put the ground layer at G; that layer lands on the box floor
        // and the buried layers below it.
        return this.boundingBox.minY() + y - G;
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        tag.putLong("Seed", this.seed);
        tag.putBoolean("Cascade", this.cascade);
        tag.putInt("Variant", this.variant);
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        for (int x = 0; x < SIZE; x++) {
            for (int z = 0; z < SIZE; z++) {
                // Only x and z are tested because the orientation turns the piece horizontally.
                // Every chunk computes its own columns and their neighbours independently, so each
                // decision must come out the same whichever chunk asks.
                BlockPos.MutableBlockPos column = this.getWorldPos(x, 0, z);
                if (column.getX() < chunkBox.minX() || column.getX() > chunkBox.maxX()
                        || column.getZ() < chunkBox.minZ() || column.getZ() > chunkBox.maxZ()) {
                    continue;
                }
                for (int y = 0; y < HEIGHT; y++) {
                    BlockState s = at(x, y, z);
                    // Null means the world keeps whatever it already has at this cell.
                    if (s == null) {
                        continue;
                    }
                    placeBlock(level, s, x, y, z, chunkBox);
                    // Panes and walls get post-processed so they connect to their neighbours.
                    if (s.is(Blocks.GLASS_PANE) || s.is(Blocks.STONE_BRICK_WALL)) {
                        BlockPos p = this.getWorldPos(x, y, z);
                        if (chunkBox.isInside(p)) {
                            level.getChunk(p).markPosForPostprocessing(p);
                        }
                    }
                }
            }
        }
        // Built from the piece seed on every call rather than taken from the chunk's random, so
        // the loot does not depend on the chunk's random.
        RandomSource loot = RandomSource.create(this.seed ^ 0x5deece66dL);
        // Chests stand at local y 4, one above the ground layer; createChest only places one
        // inside chunkBox.
        createChest(level, chunkBox, loot, 4, 4, 13, LOOT);
        createChest(level, chunkBox, loot, 37, 4, 31, LOOT);
        // The lab variant gets ordinary loot here and a fourth chest below.
        createChest(level, chunkBox, loot, 13, 4, 27, this.variant == 4 ? LOOT : LOOT_CORE);
        if (this.variant == 4) {
            createChest(level, chunkBox, loot, 28, 4, 12, LOOT);
        }
    }

    private double roll(int x, int y, int z) {
        // Neighbour lookups (vines, connections, the second dressing layer) recompute cells
        // through this, so the same arguments must always give the same value. Offsets such as z +
        // 7, y + 50, z + 101 and z + 300 draw a separate value for the same cell.
        return Ruins.hash(this.seed, x, y, z);
    }

    private double noise(int x, int z, int cell) {
        return Ruins.noise(this.seed, x, z, cell);
    }

    private static BlockState st(Block b) {
        return b.defaultBlockState();
    }

    /** A Create block, or a vanilla stand-in when Create isn't loaded. */
    private static BlockState create(String name, Block fallback) {
        // An unregistered id resolves to the registry's default entry, air, which is the test for
        // Create being absent.
        Block b = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("create", name));
        return (b == Blocks.AIR ? fallback : b).defaultBlockState();
    }

    /** 1 near the core, falling to 0 with distance from it. */
    private static double blast(int x, int z) {
        double d = Math.sqrt((x - CORE_X) * (x - CORE_X) + (z - CORE_Z) * (z - CORE_Z));
        // Stays 1 up to d = 3.25 and reaches 0 from d ≈ 16.25; at d = 9 it is about 0.56.
        return Mth.clamp(1.25 - d / 13.0, 0.0, 1.0);
    }

    /** Full decision: the structure plus dressing and vines in its empty spaces. */
    BlockState at(int x, int y, int z) {
        BlockState b = base(x, y, z);
        if (b == null) {
            return null;
        }
        // Dressing goes on any air cell over a solid base block, not only at ground level, so it
        // can also land on roofs, wall tops and machinery.
        if (b.isAir() && y > 0) {
            BlockState below = base(x, y - 1, z);
            if (below != null && !below.isAir() && below.getFluidState().isEmpty() && solidFloor(below)) {
                BlockState d = dressing(x, y, z, false);
                if (!d.isAir()) {
                    return d;
                }
            } else if (below != null && below.isAir() && y >= 2) {
                BlockState twoBelow = base(x, y - 2, z);
                if (twoBelow != null && !twoBelow.isAir() && solidFloor(twoBelow)) {
                    // A second layer of rubble may pile on cobblestone or gravel scatter.
                    BlockState first = dressing(x, y - 1, z, false);
                    if (first != null && (first.is(Blocks.COBBLESTONE) || first.is(Blocks.GRAVEL))
                            && roll(x, y, z + 101) < 0.35) {
                        return dressing(x, y, z, true);
                    }
                }
            }
            // Vines on the walls above ground level.
            if (y > 3) {
                BlockState vine = vine(x, y, z);
                if (vine != null) {
                    return vine;
                }
            }
        }
        return b;
    }

    /**
     * Checked against base() results only, so dressing never rests on another dressing block
     * except through the second-layer rule in at().
     */
    private static boolean solidFloor(BlockState s) {
        return !(s.getBlock() instanceof IronBarsBlock) && !s.is(Blocks.STONE_BRICK_WALL)
                && !s.is(Blocks.LIGHTNING_ROD) && !s.is(Blocks.WATER) && !s.is(Blocks.COBWEB)
                && !s.is(Blocks.VINE) && !s.is(Blocks.MOSS_CARPET) && !s.is(Blocks.AMETHYST_CLUSTER)
                && !s.is(ModBlocks.CONTAMINATION.get()) && !s.is(ModBlocks.REACTOR_DEBRIS.get())
                && !(s.getBlock() instanceof ControlDeskBlock) && !s.is(Blocks.POLISHED_ANDESITE_SLAB);
    }

    /** The structure without dressing. */
    private BlockState base(int x, int y, int z) {
        if (y < 0 || y >= HEIGHT || x < 0 || x >= SIZE || z < 0 || z >= SIZE) {
            return null;
        }
        BlockState s;
        // The first non-null answer wins, so order settles overlaps: the pit owns the core area,
        // the arch overrides hall cells, and the hall, dome or lab owns the shared x = 30 wall
        // ahead of the turbine hall or courtyard. A null from one feature only passes the cell on;
        // only a null at the end of this method leaves the world block as it is.
        if ((s = pit(x, y, z)) != null) return s;
        if ((s = tower(x, y, z)) != null) return s;
        if (this.variant == 3 && (s = arch(x, y, z)) != null) return s;
        if ((s = hall(x, y, z)) != null) return s;
        if ((s = turbineHall(x, y, z)) != null) return s;
        if ((s = controlRoom(x, y, z)) != null) return s;
        if ((s = fence(x, y, z)) != null) return s;
        if ((s = yard(x, y, z)) != null) return s;
        if (y < G) {
            // The buried layers: stone at the bottom, dirt above it.
            return y == 0 ? st(Blocks.STONE) : st(Blocks.DIRT);
        }
        if (y == G) {
            return ground(x, z);
        }
        // Clear the space inside the fence up to a fixed height; leave the rest untouched.
        boolean inside = x >= 2 && x <= 38 && z >= 2 && z <= 38;
        if (inside && y <= G + 14) {
            return st(Blocks.AIR);
        }
        return null;
    }

    private BlockState ground(int x, int z) {
        // A scar overrides everything else on the ground layer, hazard stripes included.
        if (cascade && scar(x, z) > 0.0) {
            double k = roll(x, G, z + 7);
            return st(k < 0.22 ? Blocks.CRYING_OBSIDIAN : k < 0.28 ? Blocks.OBSIDIAN : Blocks.END_STONE);
        }
        if (z >= 37 && z <= 38 && x >= 17 && x <= 24) {
            // Diagonal stripes two wide: (17, 37) and (18, 37) are black, (19, 37) and (20, 37)
            // yellow.
            return st(((x + z) / 2) % 2 == 0 ? Blocks.YELLOW_CONCRETE : Blocks.BLACK_CONCRETE);
        }
        boolean pad = x >= 3 && x <= 37 && z >= 3 && z <= 37;
        if (!pad) {
            return st(Blocks.GRASS_BLOCK); // the yard around the pad still grows
        }
        // A cracked concrete pad, overgrown where the cracks are.
        double r = roll(x, G, z);
        double crack = noise(x, z, 5);
        // With crack = 0.5, grass takes r < 0.07 and gravel 0.07 to 0.10.
        if (r < 0.04 + crack * 0.06) return st(Blocks.GRASS_BLOCK);
        if (r < 0.10) return st(Blocks.GRAVEL);
        if (r < 0.18) return st(Blocks.COBBLESTONE);
        if (r < 0.24) return st(Blocks.MOSS_BLOCK);
        return st(r < 0.62 ? Blocks.SMOOTH_STONE : Blocks.LIGHT_GRAY_CONCRETE);
    }

    /** The perimeter fence: iron bars between stone-brick wall posts. */
    private BlockState fence(int x, int y, int z) {
        boolean line = ((x == 1 || x == 39) && z >= 1 && z <= 39)
                || ((z == 1 || z == 39) && x >= 1 && x <= 39);
        if (!line || y <= G || y > G + 2) {
            return null;
        }
        // Gate opening.
        if (z == 39 && x >= 18 && x <= 23) {
            return st(Blocks.AIR);
        }
        // Posts stand where (x + z) % 4 == 0, such as (1, 3) and (1, 7). roll(x, 0, z) ignores y,
        // so a missing bar clears both heights of its column; only post tops drop on their own.
        if ((x + z) % 4 != 0) {
            // Bars between the posts, some of them rusted away.
            return roll(x, 0, z) < 0.25 ? st(Blocks.AIR) : st(Blocks.IRON_BARS);
        }
        return y == G + 2 && roll(x, 1, z) < 0.2
                ? st(Blocks.AIR) : st(Blocks.STONE_BRICK_WALL);
    }

    /** Cascade scar strength at a column: 1 at a centre, 0 at and beyond the rim. */
    private double scar(int x, int z) {
        int[][] centres = {{24, 25}, {8, 8}, {26, 35}};
        double best = 0;
        // Takes the strongest centre; d = 1 with r = 3 gives about 0.67.
        for (int[] c : centres) {
            double d = Math.sqrt((x - c[0]) * (x - c[0]) + (z - c[1]) * (z - c[1]));
            double r = 2.2 + noise(x, z, 2) * 1.6;
            if (d < r) {
                best = Math.max(best, 1.0 - d / r);
            }
        }
        return best;
    }

    /** The reactor pit, sunk below the ground around the core. */
    private BlockState pit(int x, int y, int z) {
        if (this.variant == 4) {
            return pool(x, y, z);
        }
        if (x < 16 || x > 26 || z < 15 || z > 25 || y > G + 9) {
            return null;
        }
        boolean wall = x == 16 || x == 26 || z == 15 || z == 25;
        if (y == 0) return st(Blocks.POLISHED_DEEPSLATE);
        if (y < G) {
            return !wall ? core(x, y, z)
                    : st(roll(x, y, z) < 0.4 ? Blocks.CRACKED_DEEPSLATE_TILES : Blocks.DEEPSLATE_TILES);
        }
        if (y == G && wall) {
            return st(Blocks.DEEPSLATE_TILES); // rim lip at floor level
        }
        return wall ? null : core(x, y, z); // above the rim the pit walls are left to the hall
    }

    /** The core itself: an RBMK stack for graphite variants, otherwise a broken vessel. */
    private BlockState core(int x, int y, int z) {
        return graphiteCore() ? rbmkStack(x, y, z) : vessel(x, y, z);
    }

    private boolean graphiteCore() {
        return this.variant == 1 || this.variant == 3;
    }

    /**
     * The ruptured vessel: a broken casing shell, a moderator grid of varying height,
     * corium on the floor, and the blown-off lid standing upright.
     */
    private BlockState vessel(int x, int y, int z) {
        if (lid(x, y, z)) {
            return lidState(y, z);
        }
        boolean inVessel = x >= 17 && x <= 25 && z >= 16 && z <= 24;
        if (!inVessel) {
            return st(Blocks.AIR);
        }
        int dx = x - CORE_X, dz = z - CORE_Z;
        double d = Math.sqrt(dx * dx + dz * dz);
        if (y == 1) {
            // Corium pooled in the centre, with a flow running out toward +x.
            boolean flow = d < 2.7 || (x >= 22 && Math.abs(dz) <= 1 + (int) (noise(x, z, 2) * 2));
            return flow && roll(x, y, z) < 0.92
                    ? st(ModBlocks.COOLED_CORIUM.get()) : st(Blocks.POLISHED_DEEPSLATE);
        }
        boolean shell = x == 17 || x == 25 || z == 16 || z == 24;
        if (shell) {
            // The shell is lower on the +x side.
            int top = x > CORE_X ? 2 + (int) (noise(x, z, 2) * 2.5)
                                 : 3 + (int) (noise(x, z, 2) * 7);
            return y <= top ? connected(ModBlocks.REACTOR_CASING.get(), x, y, z) : st(Blocks.AIR);
        }
        // Moderator columns on a checkerboard, taller further from the centre.
        if ((x + z) % 2 == 0 && d > 1.2) {
            // At (18, 17) d ≈ 4.24, so roll 0.5 gives top 4.
            int top = 2 + (int) (roll(x, 0, z) * d);
            return y <= top ? connected(ModBlocks.GRAPHITE_MODERATOR.get(), x, y, z) : st(Blocks.AIR);
        }
        return y == 2 && d < 1.6 ? st(ModBlocks.COOLED_CORIUM.get()) : st(Blocks.AIR);
    }

    // The lid's face: a deepslate rim around an iron and deepslate checker.
    private static BlockState lidState(int y, int z) {
        double ly = y - (G + 4.5);
        double lz = z - 19.5;
        boolean rim = ly * ly + lz * lz > 7;
        return rim ? st(Blocks.POLISHED_DEEPSLATE)
                : (Math.floorMod((int) Math.floor(ly) + (int) Math.floor(lz), 2) == 0
                        ? st(Blocks.IRON_BLOCK) : st(Blocks.POLISHED_DEEPSLATE));
    }

    private static boolean lid(int x, int y, int z) {
        double ly = y - (G + 4.5);
        double lz = z - 19.5;
        // A disc standing upright in the x = 19 plane.
        return x == 19 && ly * ly + lz * lz <= 11;
    }

    /** A connecting block, joined on each side where the vessel has the same block. */
    private BlockState connected(Block block, int x, int y, int z) {
        BlockState s = block.defaultBlockState();
        for (Direction d : Direction.values()) {
            // Only the vessel's own blocks count as neighbours.
            BlockState n = vesselOnly(x + d.getStepX(), y + d.getStepY(), z + localStepZ(d));
            // setValue throws when the block lacks the property, so casing and moderator must
            // carry all six PipeBlock direction properties. The neighbour is found in piece-local
            // cells, while the property key goes through pieceToWorld.
            s = s.setValue(PipeBlock.PROPERTY_BY_DIRECTION.get(pieceToWorld(d)),
                    n != null && n.is(block));
        }
        return s;
    }

    /** Piece-local z steps opposite to the direction's z step. */
    private static int localStepZ(Direction d) {
        return -d.getStepZ();
    }

    /** The vessel's casing and moderator blocks only, for working out connections. */
    private BlockState vesselOnly(int x, int y, int z) {
        // These bounds and the shell and moderator formulas below must match vessel() exactly, so
        // a connection only points at a block vessel really places; change both together. Local y
        // 0 is the floor and y 1 corium, hence the G - 1 lower limit, and lid cells return null
        // because the lid wins in vessel().
        if (x < 17 || x > 25 || z < 16 || z > 24 || y < G - 1 || y > G + 9 || lid(x, y, z)) {
            return null;
        }
        int dx = x - CORE_X, dz = z - CORE_Z;
        boolean shell = x == 17 || x == 25 || z == 16 || z == 24;
        double d = Math.sqrt(dx * dx + dz * dz);
        if (shell) {
            int top = x > CORE_X ? 2 + (int) (noise(x, z, 2) * 2.5) : 3 + (int) (noise(x, z, 2) * 7);
            return y <= top ? st(ModBlocks.REACTOR_CASING.get()) : null;
        }
        if ((x + z) % 2 == 0 && d > 1.2) {
            int top = 2 + (int) (roll(x, 0, z) * d);
            return y <= top ? st(ModBlocks.GRAPHITE_MODERATOR.get()) : null;
        }
        return null;
    }

    /** A piece-local direction to the world's: mirror, then rotation. */
    private Direction pieceToWorld(Direction d) {
        return d.getAxis().isVertical() ? d : getRotation().rotate(getMirror().mirror(d));
    }

    // ---------------- buildings ----------------

    /** The reactor hall around the core, broken down toward its centre. */
    private BlockState hall(int x, int y, int z) {
        if (this.variant == 2) {
            return dome(x, y, z);
        }
        if (this.variant == 4) {
            return lab(x, y, z);
        }
        if (x < 12 || x > 30 || z < 11 || z > 29 || y < G) {
            return null;
        }
        boolean wall = x == 12 || x == 30 || z == 11 || z == 29;
        if (y == G) return wall ? st(Blocks.STONE_BRICKS)
                : ((x + z) % 2 == 0 ? st(Blocks.POLISHED_ANDESITE) : st(Blocks.SMOOTH_STONE));
        double s = blast(x, z);
        // Walls stand lower the closer they are to the core.
        int cut = G + (int) (20 * (1 - s) * (0.35 + 0.65 * noise(x, z, 3)));
        if (y > cut) return st(Blocks.AIR);
        // Interior cells of the hall box are air at every height, clearing it to the top of the
        // piece.
        if (!wall) return st(Blocks.AIR);
        // A door in the x = 12 wall and a wide gap in the z = 29 wall.
        if (x == 12 && z == 17 && y <= G + 2) return st(Blocks.AIR);
        if (z == 29 && x >= 19 && x <= 22 && y <= G + 4) return st(Blocks.AIR);
        // Pilasters stand at x = 12, 18, 24, 30 on the z walls and z = 11, 17, 23, 29 on the x
        // walls; the door cell (12, 17) is cut before this.
        boolean pilaster = (x - 12) % 6 == 0 && (z == 11 || z == 29) || (z - 11) % 6 == 0 && (x == 12 || x == 30);
        BlockState m;
        if (y <= G + 3) {
            m = st(Blocks.STONE_BRICKS);
        } else if (pilaster) {
            m = st(Blocks.GRAY_CONCRETE);
        } else if (y >= 13 && y <= 15) {
            m = st(Blocks.GLASS_PANE);
        } else {
            m = st(Blocks.LIGHT_GRAY_CONCRETE);
        }
        BlockState w = Ruins.weather(m, roll(x, y, z), true);
        // Air from Ruins.weather is kept as is. Pilasters and the lowest courses skip the extra
        // drop, which runs from 5% far from the core to 20% at it.
        if (w.isAir()) return w;
        // Upper wall blocks drop out more often near the core.
        return !pilaster && y > G + 3 && roll(x, y + 50, z) < 0.05 + s * 0.15
                ? st(Blocks.AIR) : w;
    }

    /** The turbine hall along the +x side: three turbines under a broken roof. */
    private BlockState turbineHall(int x, int y, int z) {
        if (this.variant == 4) {
            return courtyard(x, y, z);
        }
        if (x < 30 || x > 38 || z < 6 || z > 33 || y < G) {
            return null;
        }
        boolean wall = x == 30 || x == 38 || z == 6 || z == 33;
        if (y == G) return wall ? st(Blocks.STONE_BRICKS) : st(Blocks.SMOOTH_STONE);
        // Damage is worst on the side facing the core and around the middle of the hall.
        double damage = Mth.clamp(1 - (x - 30) / 9.0, 0, 1)
                * Mth.clamp(1.2 - Math.abs(z - 20) / 14.0, 0, 1);
        int cut = (G + 12) - (int) (10 * damage * noise(x, z, 3))
                - (int) (3 * noise(x + 99, z, 2));
        if (y > cut) return st(Blocks.AIR);
        // The roof slab exists only where both noise terms truncate to zero, leaving cut at G +
        // 12.
        if (y == G + 12) {
            // Roof slab.
            return Ruins.weather(st(Blocks.LIGHT_GRAY_CONCRETE), roll(x, y, z), true);
        }
        if (!wall) {
            BlockState t = turbine(x, y, z);
            if (t != null) return t;
            // A copper pipe run along x = 32.
            if (y == G + 9 && x == 32) {
                return roll(x, y, z) < 0.15 ? st(Blocks.AIR) : st(Blocks.OXIDIZED_CUT_COPPER);
            }
            return st(Blocks.AIR);
        }
        // Opening in the outer wall.
        if (x == 38 && z >= 18 && z <= 21 && y <= G + 4) return st(Blocks.AIR);
        // Pilasters at z = 6, 12, 18, 24, 30; the window band at local 9 to 11 is G + 6 to G + 8.
        boolean pilaster = (z - 6) % 6 == 0;
        BlockState m = y <= G + 2 ? st(Blocks.STONE_BRICKS)
                : (pilaster ? create("andesite_casing", Blocks.POLISHED_ANDESITE)
                : (y >= 9 && y <= 11) ? st(Blocks.GLASS_PANE)
                : st(Blocks.GRAY_CONCRETE));
        return Ruins.weather(m, roll(x, y, z), true);
    }

    /**
     * The turbines: three housings along z at x = 34, with copper pieces standing in
     * the gaps between them. The middle one has lost part of its top.
     */
    private BlockState turbine(int x, int y, int z) {
        // Housings span z 9–14, 17–22 and 25–30, each a plus-shaped section around x = 34, y = G +
        // 3.
        int cx = 34, cy = G + 3;
        for (int k = 0; k < 3; k++) {
            int z0 = 9 + k * 8;
            int z1 = z0 + 5;
            if (z < z0 || z > z1) {
                continue;
            }
            // Foundation blocks under the housing.
            if (y == G + 1 && Math.abs(x - cx) <= 1 && (z == z0 + 1 || z == z1 - 1)) {
                return st(Blocks.STONE_BRICKS);
            }
            int dx = x - cx, dy = y - cy;
            if (Math.abs(dx) > 1 || Math.abs(dy) > 1) {
                // Any z inside a housing's range returns here, so the copper loop only sees z
                // outside every housing.
                return null;
            }
            if (k == 1 && dy == 1 && roll(x, y, z) < 0.6) {
                return st(Blocks.AIR);
            }
            if (dx == 0 && dy == 0) {
                return create("andesite_casing", Blocks.POLISHED_ANDESITE);
            }
            if (Math.abs(dx) == 1 && Math.abs(dy) == 1) {
                return null; // corners left open
            }
            if (z == z0 || z == z1) {
                return create("brass_casing", Blocks.CUT_COPPER); // end faces
            }
            return Ruins.weather(create("industrial_iron_block", Blocks.IRON_BLOCK), roll(x, y, z), true);
        }
        // Copper between the housings.
        for (int k = 0; k < 3; k++) {
            // zg = 15, 23, 31 is one block past each housing's end face.
            int zg = 15 + k * 8;
            if (z != zg || Math.abs(x - cx) > 1 || y < G + 2 || y > G + 4) {
                continue;
            }
            return st(roll(x, y, z) < 0.5 ? Blocks.OXIDIZED_COPPER : Blocks.WEATHERED_COPPER);
        }
        return null;
    }

    /** The control room with its desks. */
    private BlockState controlRoom(int x, int y, int z) {
        if (x < 3 || x > 11 || z < 12 || z > 22 || y < G) {
            return null;
        }
        boolean wall = x == 3 || x == 11 || z == 12 || z == 22;
        if (y == G) return st(Blocks.POLISHED_ANDESITE);
        // The ceiling at G + 6 survives only where noise × 2.6 truncates to 0.
        int cut = (G + 6) - (int) (noise(x, z, 3) * 2.6);
        if (y > cut) return st(Blocks.AIR); // broken ceiling
        if (y == G + 6) return Ruins.weather(st(Blocks.STONE_BRICKS), roll(x, y, z), true);
        if (!wall) {
            if (y == G + 1 && x == 8 && z >= 14 && z <= 20 && z != 17) {
                // setValue needs the desk blocks to carry FACING.
                return st(ModBlocks.CONTROL_DESK.get())
                        .setValue(HorizontalDirectionalBlock.FACING, Direction.WEST);
            }
            if (y == G + 1 && x == 5 && z == 20) {
                return st(ModBlocks.PHYSICS_DESK.get())
                        .setValue(HorizontalDirectionalBlock.FACING, Direction.EAST);
            }
            // Cobwebs along the walls under the ceiling.
            return y == G + 5 && (x == 4 || x == 10 || z == 13 || z == 21)
                    && roll(x, y, z) < 0.3 ? st(Blocks.COBWEB) : st(Blocks.AIR);
        }
        if (x == 11 && z == 17 && y <= G + 2) return st(Blocks.AIR);
        return x == 11 && y >= G + 3 && y <= G + 4 && z != 17 && z > 13 && z < 21
                ? Ruins.weather(st(Blocks.GLASS_PANE), roll(x, y, z), true)
                : Ruins.weather(st(Blocks.STONE_BRICKS), roll(x, y, z), true);
    }

    /** The cooling tower; graphite variants get a vent stack and the pool variant a water tower. */
    private BlockState tower(int x, int y, int z) {
        if (graphiteCore()) {
            return ventStack(x, y, z);
        }
        if (this.variant == 4) {
            return waterTower(x, y, z);
        }
        // A hyperboloid concrete shell over a basin.
        int cx = 7, cz = 32;
        int h = y - G;
        if (x < 1 || x > 13 || z < 26 || z > 38 || h < 0 || h > 24) {
            return null;
        }
        double d = Math.sqrt((x - cx) * (x - cx) + (z - cz) * (z - cz));
        double t = h / 24.0 - 0.7;
        // The radius is smallest, 3.2, where h / 24 = 0.7 (h ≈ 17), 5.0 at the basin and about
        // 3.53 at h = 24; cells within 0.55 of it form the shell.
        double r = 3.2 + 1.8 * (t * t / 0.49);
        if (h == 0) {
            // Basin: water and mud inside a concrete ring.
            return d < 5.4 ? (d < 4.2 ? (roll(x, 0, z) < 0.45 ? st(Blocks.WATER) : st(Blocks.MUD))
                    : st(Blocks.LIGHT_GRAY_CONCRETE)) : null;
        }
        if (Math.abs(d - r) > 0.55) {
            // Hollow inside the shell.
            return d < r ? st(Blocks.AIR) : null;
        }
        // The side facing the core is torn open above a few blocks, and the top is ragged.
        double angle = Math.atan2(z - cz, x - cx);
        double toCore = Math.atan2(CORE_Z - cz, CORE_X - cx);
        // The difference is taken in radians, turned into degrees and wrapped, so the 55° test
        // holds across the ±180° seam.
        double off = Math.abs(Mth.wrapDegrees(Math.toDegrees(angle - toCore)));
        if (off < 55 && h > 5 + noise(x, z + y, 2) * 6) {
            return st(Blocks.AIR);
        }
        if (h > 24 - noise(x * 3, z * 3, 2) * 7) {
            return st(Blocks.AIR);
        }
        // Layers h = 6, 12, 18 and 24 are white.
        return roll(x, y, z) < 0.05 ? st(Blocks.AIR)
                : st(h % 6 == 0 ? Blocks.WHITE_CONCRETE : Blocks.LIGHT_GRAY_CONCRETE);
    }

    /** Yard furniture: lead pillars under slabs and lightning rods on brick bases. */
    private BlockState yard(int x, int y, int z) {
        if (y <= G || y > G + 3 || this.variant == 4) {
            return null;
        }
        // Lead pillars capped with a slab.
        if (z >= 33 && z <= 36 && x >= 14 && x <= 20 && (x - 14) % 3 == 0 && (z - 33) % 3 == 0) {
            return y <= G + 2 ? st(ModBlocks.LEAD_BLOCK.get())
                    : (y == G + 3 ? st(Blocks.POLISHED_ANDESITE_SLAB) : null);
        }
        // Lightning rods on stone-brick bases.
        if (z >= 35 && z <= 37 && x >= 32 && x <= 37 && (x - 32) % 2 == 0 && (z - 35) % 2 == 0) {
            if (y == G + 1) return st(Blocks.STONE_BRICKS);
            if (y == G + 2) return st(Blocks.LIGHTNING_ROD);
        }
        return null;
    }

    /**
     * The graphite core: corium on the floor, a hole blown in the centre, channel
     * stubs of varying height around it, a few caps, and the lid standing upright.
     */
    private BlockState rbmkStack(int x, int y, int z) {
        if (lid(x, y, z)) {
            return lidState(y, z);
        }
        if (x < 17 || x > 25 || z < 16 || z > 24) {
            return st(Blocks.AIR);
        }
        int dx = x - CORE_X, dz = z - CORE_Z;
        double d = Math.sqrt(dx * dx + dz * dz);
        if (y == 1) {
            boolean flow = d < 2.7 || (x >= 22 && Math.abs(dz) <= 1 + (int) (noise(x, z, 2) * 2));
            return flow && roll(x, y, z) < 0.92
                    ? st(ModBlocks.COOLED_CORIUM.get()) : st(Blocks.POLISHED_DEEPSLATE);
        }
        if (d < 1.8) {
            // The blown-out centre.
            return y == 2 ? st(ModBlocks.COOLED_CORIUM.get()) : st(Blocks.AIR);
        }
        int top = x > CORE_X ? 1 + (int) (noise(x, z, 2) * 2.5)
                             : 2 + (int) (noise(x, z, 2) * 4);
        if (y <= top) {
            return channelAt(x, z);
        }
        // A few caps resting on channels on the -x side.
        return y == top + 1 && x < CORE_X && noise(x, z, 2) > 0.55
                ? st(ModBlocks.RBMK_CAP.get()) : st(Blocks.AIR);
    }

    /** Graphite on odd squares of a checkerboard, rod and fuel channels on the even ones. */
    private static BlockState channelAt(int x, int z) {
        if ((x + z) % 2 != 0) {
            return st(ModBlocks.RBMK_GRAPHITE.get());
        }
        // (17, 17) gives 8 + 8 = 16, a rod channel; (18, 18) gives 18, a fuel channel.
        return ((x / 2 + z / 2) % 4 == 0)
                ? st(ModBlocks.RBMK_ROD_CHANNEL.get()) : st(ModBlocks.RBMK_FUEL_CHANNEL.get());
    }

    /** A striped vent stack inside an iron-bar frame, on a round base. */
    private BlockState ventStack(int x, int y, int z) {
        int cx = 7, cz = 32;
        int h = y - G;
        if (x < 1 || x > 13 || z < 26 || z > 38 || h < 0 || h > 27) {
            return null;
        }
        double d = Math.sqrt((x - cx) * (x - cx) + (z - cz) * (z - cz));
        if (h == 0) {
            return d < 4.5 ? st(Blocks.POLISHED_ANDESITE) : null;
        }
        // Ragged top.
        int top = 26 - (int) (noise(x * 3, z * 3, 2) * 3);
        // Frame corner posts.
        if (Math.abs(x - cx) == 3 && Math.abs(z - cz) == 3 && h <= 22) {
            return st(Blocks.IRON_BARS);
        }
        // Frame rings every four blocks, some pieces missing.
        if (h % 4 == 0 && h <= 22 && d >= 2.9 && d < 3.7) {
            return roll(x, y, z) < 0.15 ? st(Blocks.AIR) : st(Blocks.IRON_BARS);
        }
        // Hollow flue inside a red and white striped wall.
        if (d <= 1.2) {
            return h > top ? null : st(Blocks.AIR);
        }
        if (d <= 2.2) {
            // Layers h 1–2 are red, 3–5 white, 6–8 red, and so on.
            return h > top ? null : st(h / 3 % 2 == 0 ? Blocks.RED_CONCRETE : Blocks.WHITE_CONCRETE);
        }
        return null;
    }

    /**
     * An arched roof over the hall: a half-cylinder vault along z with iron ribs,
     * closed at both ends by walls with a doorway.
     */
    private BlockState arch(int x, int y, int z) {
        if (x < 11 || x > 31 || z < 9 || z > 31 || y <= G || y > G + 11) {
            return null;
        }
        // r is the distance from the line x = CORE_X, y = G running along z; the 9 ≤ r < 10 band
        // is the vault, rising to G + 9 over the core.
        double dx = x - CORE_X, dy = y - G;
        double r = Math.sqrt(dx * dx + dy * dy);
        if (r >= 9 && r < 10) {
            // Iron rib every fourth block along the vault.
            return (z - 9) % 4 == 0 ? st(Blocks.IRON_BLOCK) : st(Blocks.WHITE_CONCRETE);
        }
        // End walls up to a height, with an opening in the middle.
        if (z == 9 || z == 31) {
            if (r < 9 && dy <= 6) {
                if (Math.abs(dx) <= 1 && dy <= 3) {
                    return st(Blocks.AIR);
                }
                return ((int) (Math.abs(dx) + dy)) % 3 == 0 ? st(Blocks.IRON_BLOCK) : st(Blocks.LIGHT_GRAY_CONCRETE);
            }
        }
        return null;
    }

    /** A domed hall over the core, broken open on one side, with steam generators inside. */
    private BlockState dome(int x, int y, int z) {
        if (x < 12 || x > 30 || z < 11 || z > 29 || y < G) {
            return null;
        }
        if (y == G) return (x + z) % 2 == 0 ? st(Blocks.POLISHED_ANDESITE) : st(Blocks.SMOOTH_STONE);
        // A cylinder up to the springline, a hemisphere above it.
        double dx = x - CORE_X, dz = z - CORE_Z;
        double dh = Math.sqrt(dx * dx + dz * dz);
        int springline = G + 5;
        // Below the springline r3 is the horizontal distance, giving a wall; above it the distance
        // to the axis point at springline, so the shell closes near springline + 9.3.
        double r3 = y <= springline ? dh : Math.sqrt(dh * dh + (y - springline) * (y - springline));
        if (r3 >= 8.3 && r3 < 9.3) {
            // Torn open over a quarter of the circle.
            double off = Math.abs(Mth.wrapDegrees(Math.toDegrees(
                    Math.atan2(dz, dx) - Math.PI / 4)));
            if (off < 45 && y > G + 2 + noise(x, z + y, 3) * 4) {
                return st(Blocks.AIR);
            }
            if (y > springline + 6 && noise(x, z, 3) > 0.55) {
                return st(Blocks.AIR);                  // eroded crown
            }
            return Ruins.weather(st(y == springline ? Blocks.GRAY_CONCRETE
                    : Blocks.LIGHT_GRAY_CONCRETE), roll(x, y, z), true);
        }
        if (r3 < 8.3) {
            BlockState sg = steamGenerator(x, y, z);
            if (sg != null) return sg;
        }
        // Cells outside the shell, the box corners included, are air too, so the dome clears its
        // whole box to the top of the piece.
        return st(Blocks.AIR);
    }

    /** Four copper steam generators around the core. */
    private BlockState steamGenerator(int x, int y, int z) {
        // Each centre is six blocks from the core, just outside the pit rim; radius 1.3 gives a
        // five-cell plus shape.
        int[][] centres = {{15, 20}, {27, 20}, {21, 14}, {21, 26}};
        for (int[] c : centres) {
            double d = Math.sqrt((x - c[0]) * (x - c[0]) + (z - c[1]) * (z - c[1]));
            if (d <= 1.3 && y >= G + 1 && y <= G + 8) {
                return st(y != G + 8 && roll(x, y, z) >= 0.4
                        ? Blocks.WEATHERED_COPPER : Blocks.OXIDIZED_COPPER);
            }
        }
        return null;
    }

    // ---------------- flooded pool ----------------

    /** A water-filled pit ringed by andesite, with fuelled channels on its floor. */
    private BlockState pool(int x, int y, int z) {
        // Returns a block for every y up to G in its box, so the lab there starts at G + 1 and the
        // water surface sits at ground level.
        if (x < 16 || x > 26 || z < 15 || z > 25 || y > G) {
            return null;
        }
        if (y == 0) return st(Blocks.POLISHED_DEEPSLATE);
        if (x == 16 || x == 26 || z == 15 || z == 25) {
            return st(Blocks.POLISHED_ANDESITE);
        }
        // A three by three block of glowing fuel channels in the middle of the floor.
        if (y == 1 && Math.abs(x - CORE_X) <= 1 && Math.abs(z - CORE_Z) <= 1) {
            // setValue throws unless the fuel channel carries FUELED and GLOW.
            return st(ModBlocks.FUEL_CHANNEL.get()).setValue(FuelChannelBlock.FUELED, true)
                    .setValue(FuelChannelBlock.GLOW, 2);
        }
        return st(Blocks.WATER);
    }

    // ---------------- laboratory ----------------

    /**
     * A low lab building around the pool: window bands between posts, bookshelves,
     * physics desks, cauldrons, and an iron-bar railing around the pool.
     */
    private BlockState lab(int x, int y, int z) {
        if (x < 12 || x > 30 || z < 11 || z > 29 || y < G) {
            return null;
        }
        boolean wall = x == 12 || x == 30 || z == 11 || z == 29;
        if (y == G) return wall ? st(Blocks.STONE_BRICKS)
                : ((x + z) % 2 == 0 ? st(Blocks.SMOOTH_STONE) : st(Blocks.POLISHED_ANDESITE));
        int cut = (G + 8) - (int) (noise(x, z, 4) * 2.5);
        if (y > cut) return st(Blocks.AIR);
        // The gap roll and the weathering roll use y and y + 1 so the two are independent.
        if (y == G + 8) return roll(x, y, z) < 0.1 ? st(Blocks.AIR)   // roof with gaps
                : Ruins.weather(st(Blocks.STONE_BRICKS), roll(x, y + 1, z), true);
        if (wall) {
            if ((x == 12 && z == 17 && y <= G + 2) || (z == 29 && x >= 20 && x <= 21 && y <= G + 3)) {
                return st(Blocks.AIR);
            }
            // Window bands broken up by posts every fourth block.
            boolean post = (x != 12 && x != 30) ? (x - 12) % 4 == 0 : (z - 11) % 4 == 0;
            return !post && y >= G + 3 && y <= G + 5 ? Ruins.weather(st(Blocks.GLASS_PANE), roll(x, y, z), true)
                    : Ruins.weather(st(y <= G + 2 ? Blocks.STONE_BRICKS : Blocks.WHITE_CONCRETE), roll(x, y, z), true);
        }
        if (z == 12 && x >= 14 && x <= 18 && y <= G + 2) {
            return st(Blocks.BOOKSHELF);
        }
        if (y == G + 1 && x == 14 && (z == 20 || z == 23)) {
            return st(ModBlocks.PHYSICS_DESK.get())
                    .setValue(HorizontalDirectionalBlock.FACING, Direction.EAST);
        }
        if (y == G + 1 && x == 27 && (z == 13 || z == 14)) {
            return st(Blocks.CAULDRON);
        }
        // The railing stands at G + 1 on the pool's andesite rim, with a gap at (21, 25).
        if ((y == G + 1 && (x == 16 || x == 26) && z >= 15 && z <= 25)
                || (y == G + 1 && (z == 15 || z == 25) && x >= 16 && x <= 26)) {
            return (z == 25 && x == 21) ? st(Blocks.AIR) : st(Blocks.IRON_BARS);  // gap in the railing
        }
        return st(Blocks.AIR);
    }

    /** A grassed courtyard with three oak trees. */
    private BlockState courtyard(int x, int y, int z) {
        if (x < 30 || x > 38 || z < 6 || z > 33 || y < G) {
            return null;
        }
        if (y == G) return st(Blocks.GRASS_BLOCK);
        int[][] trees = {{34, 10}, {35, 19}, {33, 28}};
        for (int[] t : trees) {
            if (x == t[0] && z == t[1] && y <= G + 5) return st(Blocks.OAK_LOG);
            // The height term is weighted 1.4: a cell two across and one along is a leaf at
            // log-top height (5 ≤ 6.25) but not one layer higher (6.4).
            double d = Math.sqrt((x - t[0]) * (x - t[0]) + (z - t[1]) * (z - t[1])
                    + (y - (G + 5)) * (y - (G + 5)) * 1.4);
            if (y >= G + 4 && d <= 2.5 && roll(x, y, z) < 0.92) {
                // Persistent leaves do not decay.
                return st(Blocks.OAK_LEAVES).setValue(LeavesBlock.PERSISTENT, true);
            }
        }
        return y <= G + 14 ? st(Blocks.AIR) : null;
    }

    /** A copper water tank on four stone-brick wall legs. */
    private BlockState waterTower(int x, int y, int z) {
        int cx = 7, cz = 32;
        int h = y - G;
        if (x < 3 || x > 11 || z < 28 || z > 36 || h < 1 || h > 13) {
            return null;
        }
        // Legs.
        if (Math.abs(x - cx) == 2 && Math.abs(z - cz) == 2 && h <= 8) {
            return st(Blocks.STONE_BRICK_WALL);
        }
        // Tank: copper floor, roof and sides, water inside.
        double d = Math.sqrt((x - cx) * (x - cx) + (z - cz) * (z - cz));
        if (h >= 9) {
            if (d <= 2.6) {
                if (h == 9 || h == 13 || d > 1.6) {
                    return st(roll(x, y, z) < 0.5 ? Blocks.OXIDIZED_CUT_COPPER
                            : Blocks.WEATHERED_CUT_COPPER);
                }
                return st(Blocks.WATER);
            }
        }
        return null;
    }

    /** Surface dressing: debris, contamination, rubble and moss. */
    private BlockState dressing(int x, int y, int z, boolean second) {
        double r = roll(x, y, z + 300);
        boolean inHall = x > 12 && x < 30 && z > 11 && z < 29;
        double d = Math.sqrt((x - CORE_X) * (x - CORE_X) + (z - CORE_Z) * (z - CORE_Z));
        if (second) {
            return r < 0.6 ? st(Blocks.COBBLESTONE) : st(Blocks.GRAVEL);
        }
        if (this.variant == 4) {
            // A little contamination near the pool, moss elsewhere.
            if (inHall && d < 7 && r < 0.03) {
                return st(ModBlocks.CONTAMINATION.get());
            }
            return r > 0.72 ? st(Blocks.MOSS_CARPET) : st(Blocks.AIR);
        }
        // scar > 0.15 keeps amethyst off the thin rim of a scar.
        if (this.cascade && scar(x, z) > 0.15 && r < 0.18) {
            // Amethyst growing in the scars.
            return st(Blocks.AMETHYST_CLUSTER).setValue(AmethystClusterBlock.FACING, Direction.UP);
        }
        if (inHall) {
            // Inside the hall, more of everything toward the core.
            double s = blast(x, z);
            // With s = 1: debris below 0.09, contamination to 0.15, graphite to 0.24 on graphite
            // cores, then rubble below 0.15 + 0.25 × noise.
            if (r < 0.05 + s * 0.04) return st(ModBlocks.REACTOR_DEBRIS.get());
            if (r < 0.10 + s * 0.05) return st(ModBlocks.CONTAMINATION.get());
            if (graphiteCore() && r < 0.16 + s * 0.08) return st(ModBlocks.RBMK_GRAPHITE.get());
            if (r < 0.10 + s * 0.05 + 0.25 * noise(x, z, 3)) {
                return r < 0.3 ? st(Blocks.COBBLESTONE) : st(Blocks.GRAVEL);
            }
        } else if (d < 27) {
            // Outside, a thin scatter that fades with distance from the core.
            double falloff = 1 - d / 27;
            if (r < 0.018 * falloff) return st(ModBlocks.REACTOR_DEBRIS.get());
            if (r < 0.03 * falloff) return st(ModBlocks.CONTAMINATION.get());
        }
        // Rubble along the hall walls at ground level.
        if (y == G + 1 && nearWall(x, z) && r < 0.3) {
            return r < 0.2 ? st(Blocks.COBBLESTONE) : st(Blocks.GRAVEL);
        }
        return r > 0.93 ? st(Blocks.MOSS_CARPET) : st(Blocks.AIR);
    }

    private static boolean nearWall(int x, int z) {
        return x >= 10 && x <= 32 && z >= 9 && z <= 31
                && (x <= 12 || x >= 30 || z <= 11 || z >= 29);
    }

    /** Vines hanging on the faces of masonry and concrete walls. */
    private BlockState vine(int x, int y, int z) {
        BlockState v = null;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            // Uses base(), not at(), so vines attach to structure blocks only, never to dressing.
            BlockState n = base(x + dir.getStepX(), y, z + localStepZ(dir));
            if (n == null || n.isAir() || !n.getFluidState().isEmpty()) {
                continue;
            }
            // Only brick and concrete walls carry vines.
            boolean plantStone = n.is(Blocks.STONE_BRICKS) || n.is(Blocks.MOSSY_STONE_BRICKS)
                    || n.is(Blocks.CRACKED_STONE_BRICKS) || n.is(Blocks.LIGHT_GRAY_CONCRETE)
                    || n.is(Blocks.GRAY_CONCRETE) || n.is(Blocks.WHITE_CONCRETE);
            // Some wall faces get vines, starting at a random height.
            if (!plantStone || roll(x, 0, z + 17 * dir.ordinal()) > 0.2) {
                continue;
            }
            int run = 4 + (int) (roll(x, 1, z + 17 * dir.ordinal()) * 7);
            if (y >= run) {
                if (v == null) {
                    v = st(Blocks.VINE);
                }
                v = v.setValue(VineBlock.getPropertyForFace(dir), true);
            }
        }
        return v;
    }
}
