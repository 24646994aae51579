// Stand-in for Catnip's CachedBuffers: hands out a buffer per partial; each draw is recorded in DRAWN.
package net.createmod.catnip.render;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.state.BlockState;

public class CachedBuffers {
    public record Drawn(PartialModel partial, BlockState state, float x, float y, float z, float rotX,
                        float rotY, float rotZ, float scaleY, int color, int light) {}

    public static final List<Drawn> DRAWN = new ArrayList<>();

    public static SuperByteBuffer partial(PartialModel partial, BlockState state) {
        return new SuperByteBuffer(partial, state);
    }
}
