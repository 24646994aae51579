// Stand-in for Minecraft's Player: client messages are recorded.
package net.minecraft.world.entity.player;

import java.util.*;
import net.minecraft.network.chat.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;
import net.neoforged.neoforge.common.*;
import net.neoforged.neoforge.event.tick.*;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public final List<Component> messages = new ArrayList<>();

    public Player(Level level) { super(level); }

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public boolean isCreative() { return false; }
    public boolean isSpectator() { return false; }
    /**
     * Messages are kept in the list instead of being sent to a client.
     */
    public void displayClientMessage(Component c, boolean actionBar) { messages.add(c); }
    /**
     * Fixed standing eye height, while Minecraft varies it by pose.
     */
    public float getEyeHeight() { return 1.62f; }
    protected boolean isInvulnerableTo(DamageSource s) { return isCreative() || isSpectator(); }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.items.get(inventory.selected);
            case OFFHAND -> inventory.offhand.get(0);
            case BODY -> ItemStack.EMPTY;
            default -> inventory.armor.get(slot.getIndex());
        };
    }
    public void setItemSlot(EquipmentSlot slot, ItemStack s) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, s);
            case OFFHAND -> inventory.offhand.set(0, s);
            case BODY -> {}
            default -> inventory.armor.set(slot.getIndex(), s);
        }
    }

    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        inventory.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }
}
