package com.example.goingnuclear.reactor;

import com.example.goingnuclear.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;

/**
 * Minimal reactors: a 4 x 4 x 3 shell from o, controller at o + (1, 1, 0), columns x 1 and 2 at
 * z 1, drive at o + (1 or 2, 3, 1). One Host.tick scans it and links the ports.
 */
public final class TestReactors {

    /** Casing; fuel channels at x 1 under a drive, water space at x 2. */
    public static BlockPos waterCooled(ServerLevel level, BlockPos o) {
        shell(level, o, ModBlocks.REACTOR_CASING.get());
        for (int y = 1; y <= 2; y++) set(level, o.offset(1, y, 1), ModBlocks.FUEL_CHANNEL.get());
        set(level, o.offset(1, 3, 1), ModBlocks.CONTROL_ROD.get());
        return parts(level, o, ModBlocks.REACTOR_CONTROLLER.get(), ModBlocks.REACTOR_NOZZLE.get());
    }

    /** Shield; RBMK fuel channels at x 1 under a cap, rod channels at x 2 under a drive. */
    public static BlockPos rbmk(ServerLevel level, BlockPos o) {
        shell(level, o, ModBlocks.RBMK_SHIELD.get());
        for (int y = 1; y <= 2; y++) {
            set(level, o.offset(1, y, 1), ModBlocks.RBMK_FUEL_CHANNEL.get());
            set(level, o.offset(2, y, 1), ModBlocks.RBMK_ROD_CHANNEL.get());
        }
        set(level, o.offset(1, 3, 1), ModBlocks.RBMK_CAP.get());
        set(level, o.offset(2, 3, 1), ModBlocks.CONTROL_ROD.get());
        return parts(level, o, ModBlocks.RBMK_CONSOLE.get(), ModBlocks.RBMK_NOZZLE.get());
    }

    public static BlockPos hotLeg(BlockPos controller) { return controller.offset(1, 1, 0); }
    public static BlockPos coldLeg(BlockPos controller) { return controller.offset(1, 0, 2); }
    public static BlockPos fuelPort(BlockPos controller) { return controller.offset(0, 1, 2); }

    private static BlockPos parts(ServerLevel level, BlockPos o, Block controller, Block port) {
        BlockPos c = o.offset(1, 1, 0);
        set(level, c, controller);
        port(level, hotLeg(c), port, ReactorPortKind.HOT_LEG);
        port(level, coldLeg(c), port, ReactorPortKind.COLD_LEG);
        port(level, fuelPort(c), port, ReactorPortKind.FUEL);
        return c;
    }

    private static void port(ServerLevel level, BlockPos pos, Block port, ReactorPortKind kind) {
        level.setBlock(pos, port.defaultBlockState().setValue(ReactorPortBlock.MODE, kind), 3);
    }

    private static void shell(ServerLevel level, BlockPos o, Block block) {
        for (int x = 0; x < 4; x++)
            for (int y = 0; y < 4; y++)
                for (int z = 0; z < 3; z++)
                    if (x % 3 == 0 || y % 3 == 0 || z != 1) set(level, o.offset(x, y, z), block);
    }

    private static void set(ServerLevel level, BlockPos pos, Block block) {
        level.setBlock(pos, block.defaultBlockState(), 3);
    }
}
