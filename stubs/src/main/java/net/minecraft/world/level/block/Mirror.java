// Stand-in for Minecraft's Mirror.
package net.minecraft.world.level.block;

import net.minecraft.core.*;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    public Direction mirror(Direction d) {
        return this == LEFT_RIGHT && d.getAxis() == Direction.Axis.Z || this == FRONT_BACK && d.getAxis() == Direction.Axis.X ? d.getOpposite() : d;
    }
    public Rotation getRotation(Direction d) { return mirror(d) != d ? Rotation.CLOCKWISE_180 : Rotation.NONE; }
}
