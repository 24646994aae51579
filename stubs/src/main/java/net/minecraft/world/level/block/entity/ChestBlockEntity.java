// Stand-in for Minecraft's ChestBlockEntity: keeps the loot table it is to be filled from.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.*;
import net.minecraft.resources.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.storage.loot.*;

public class ChestBlockEntity extends BlockEntity {
    private ResourceKey<LootTable> lootTable;

    public ChestBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.CHEST, pos, state); }

    public ResourceKey<LootTable> getLootTable() { return lootTable; }
    public void setLootTable(ResourceKey<LootTable> table, long seed) { lootTable = table; }
}
