// Stand-in for Minecraft's BlockState: behaviour goes to the owner block.
package net.minecraft.world.level.block.state;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.server.level.*;
import net.minecraft.tags.*;
import net.minecraft.util.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.properties.*;
import net.minecraft.world.level.material.*;
import net.minecraft.world.phys.*;

/**
 * setValue builds a new map and asks the definition for a state even when the value is unchanged,
 * whereas Minecraft returns the same state instance in that case.
 */
public class BlockState {
    private final Block owner;
    private final StateDefinition<?, ?> definition;
    private final Map<Property<?>, Comparable<?>> values;

    BlockState(Block owner, StateDefinition<?, ?> definition, Map<Property<?>, Comparable<?>> values) { this.owner = owner; this.definition = definition; this.values = values; }

    public Block getBlock() { return owner; }
    public boolean is(Block b) { return owner == b; }
    public boolean is(TagKey<Block> tag) { return tag.contains(owner); }
    public boolean isAir() { return owner.properties.isAir; }
    public boolean canOcclude() { return owner.properties.canOcclude; }
    public boolean hasBlockEntity() { return owner instanceof EntityBlock; }
    public boolean hasProperty(Property<?> p) { return values.containsKey(p); }

    public <T extends Comparable<T>> T getValue(Property<T> p) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + owner);
        return p.getValueClass().cast(values.get(p));
    }
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V v) {
        if (!values.containsKey(p) || !p.getPossibleValues().contains(v)) throw new IllegalArgumentException("Cannot set property " + p + " to " + v + " on " + owner);
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(values);
        m.put(p, v);
        return definition.state(m);
    }

    public FluidState getFluidState() { return owner.getFluidState(this); }
    public BlockState rotate(Rotation r) { return owner.rotate(this, r); }
    public BlockState mirror(Mirror m) { return owner.mirror(this, m); }
    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) { return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit); }
    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }
    public void onPlace(Level level, BlockPos pos, BlockState old, boolean moved) { owner.onPlace(this, level, pos, old, moved); }
    public void onRemove(Level level, BlockPos pos, BlockState next, boolean moved) { owner.onRemove(this, level, pos, next, moved); }
    public BlockState updateShape(Direction d, BlockState other, LevelAccessor level, BlockPos pos, BlockPos otherPos) { return owner.updateShape(this, d, other, level, pos, otherPos); }
    public int getAnalogOutputSignal(Level level, BlockPos pos) { return owner.getAnalogOutputSignal(this, level, pos); }
    public void tick(ServerLevel level, BlockPos pos, RandomSource r) { owner.tick(this, level, pos, r); }
    public void entityInside(Level level, BlockPos pos, Entity e) { owner.entityInside(this, level, pos, e); }

    /**
     * Appends the value map's own toString, in braces, whereas Minecraft writes the values in
     * square brackets.
     */
    public String toString() { return owner + (values.isEmpty() ? "" : values.toString()); }
}
