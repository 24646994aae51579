// Stand-in for Sable's sub-level handle: its pose maps world points into the sub-level.
package dev.ryanhcode.sable.companion;

import net.minecraft.world.phys.Vec3;

public interface SubLevelAccess {
    Pose logicalPose();

    interface Pose {
        Vec3 transformPositionInverse(Vec3 global);
    }
}
