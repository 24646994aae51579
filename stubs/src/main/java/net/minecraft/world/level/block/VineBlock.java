// Stand-in for Minecraft's VineBlock.
package net.minecraft.world.level.block;

import net.minecraft.core.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.block.state.properties.*;

/**
 * No support check or spreading here: the inherited updateShape keeps the state, so unsupported
 * vines stay.
 */
public class VineBlock extends Block {
    public VineBlock(BlockBehaviour.Properties properties) {
        super(properties);
        BlockState s = defaultBlockState();
        for (Direction d : Direction.values()) if (d != Direction.DOWN) s = s.setValue(getPropertyForFace(d), false);
        registerDefaultState(s);
    }
    public static BooleanProperty getPropertyForFace(Direction d) { return PipeBlock.PROPERTY_BY_DIRECTION.get(d); }
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(PipeBlock.UP, PipeBlock.NORTH, PipeBlock.EAST, PipeBlock.SOUTH, PipeBlock.WEST);
    }
    protected BlockState rotate(BlockState s, Rotation r) {
        BlockState out = s;
        for (Direction d : Direction.Plane.HORIZONTAL) out = out.setValue(getPropertyForFace(r.rotate(d)), s.getValue(getPropertyForFace(d)));
        return out;
    }
    protected BlockState mirror(BlockState s, Mirror m) {
        BlockState out = s;
        for (Direction d : Direction.Plane.HORIZONTAL) out = out.setValue(getPropertyForFace(m.mirror(d)), s.getValue(getPropertyForFace(d)));
        return out;
    }
}
