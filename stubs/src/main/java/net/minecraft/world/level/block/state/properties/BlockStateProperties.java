// Stand-in for Minecraft's BlockStateProperties.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.*;

public final class BlockStateProperties {
    public static final DirectionProperty FACING = DirectionProperty.create("facing"),
            HORIZONTAL_FACING = DirectionProperty.create("facing", Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);
    public static final BooleanProperty LOCKED = BooleanProperty.create("locked"), PERSISTENT = BooleanProperty.create("persistent"),
            UP = BooleanProperty.create("up"), DOWN = BooleanProperty.create("down"), NORTH = BooleanProperty.create("north"),
            EAST = BooleanProperty.create("east"), SOUTH = BooleanProperty.create("south"), WEST = BooleanProperty.create("west");
    public static final IntegerProperty AGE_7 = IntegerProperty.create("age", 0, 7);
    public static final EnumProperty<Direction.Axis> HORIZONTAL_AXIS = EnumProperty.create("axis", Direction.Axis.class, Direction.Axis.X, Direction.Axis.Z);
}
