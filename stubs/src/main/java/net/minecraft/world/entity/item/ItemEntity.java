// Stand-in for Minecraft's ItemEntity.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;

public class ItemEntity extends Entity {
    private ItemStack item;
    private int age;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) { super(level); setPos(x, y, z); this.item = item; }

    public ItemStack getItem() { return item; }
    public int getAge() { return age; }
    public float getBbWidth() { return 0.25f; }
    public float getBbHeight() { return 0.25f; }
    /**
     * Only ages toward despawn, with no merging or pickup as in Minecraft.
     */
    public void tick() {
        super.tick();
        if (++age >= 6000) discard();
    }
}
