// Stand-in for Minecraft's LivingEntity.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.world.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;
import net.neoforged.neoforge.common.*;
import net.neoforged.neoforge.event.entity.living.*;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private float health;

    protected LivingEntity(Level level) { super(level); health = getMaxHealth(); }

    public abstract ItemStack getItemBySlot(EquipmentSlot slot);
    public abstract void setItemSlot(EquipmentSlot slot, ItemStack stack);
    public void setItemInHand(InteractionHand h, ItemStack s) { setItemSlot(h == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, s); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public AttributeInstance getAttribute(Holder<Attribute> a) { return attributes.computeIfAbsent(a, AttributeInstance::new); }

    public float getHealth() { return health; }
    public void setHealth(float h) { health = Math.max(0, Math.min(getMaxHealth(), h)); }
    public float getMaxHealth() { return (float) getAttribute(Attributes.MAX_HEALTH).getValue(); }
    public void heal(float amount) {
        LivingHealEvent e = NeoForge.EVENT_BUS.post(new LivingHealEvent(this, amount));
        if (!e.isCanceled() && e.getAmount() > 0 && health > 0) setHealth(health + e.getAmount());
    }
    protected boolean isInvulnerableTo(DamageSource source) { return false; }
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide || health <= 0 || isInvulnerableTo(source)) return false;
        // The full amount comes off each call, with none of Minecraft's armor, effect or
        // invulnerability-frame reductions.
        setHealth(health - amount);
        return true;
    }

    public boolean addEffect(MobEffectInstance e) {
        // No effect events or immunity checks run here, unlike Minecraft.
        MobEffectInstance old = effects.putIfAbsent(e.getEffect(), e);
        return old == null || old.update(e);
    }
    public boolean hasEffect(Holder<MobEffect> e) { return effects.containsKey(e); }
    public void tick() {
        super.tick();
        effects.values().removeIf(e -> !e.tick());
    }
}
