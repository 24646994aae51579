// Stand-in for Minecraft's ServerLevel: tick() runs scheduled, entity and block-entity ticks.
package net.minecraft.server.level;

import java.util.*;
import java.util.function.*;
import net.minecraft.core.*;
import net.minecraft.core.particles.*;
import net.minecraft.server.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.storage.*;
import net.neoforged.neoforge.common.*;
import net.neoforged.neoforge.event.tick.*;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server = new MinecraftServer();
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    public final List<SimpleParticleType> particles = new ArrayList<>();

    public ServerLevel() { super(false, OVERWORLD, 0); }

    public MinecraftServer getServer() { return server; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public List<ServerPlayer> players() { return getEntitiesOfClass(ServerPlayer.class, null); }

    /**
     * Only records the type and returns count; Minecraft sends packets and returns the number of
     * players reached.
     */
    public int sendParticles(SimpleParticleType type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(type);
        return count;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick(BooleanSupplier hasTimeLeft) {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(this));
        gameTime++;
        for (Object[] t : new ArrayList<>(scheduled))
            if ((long) t[2] <= gameTime) {
                scheduled.remove(t);
                BlockState s = getBlockState((BlockPos) t[0]);
                if (s.is((Block) t[1])) s.tick(this, (BlockPos) t[0], random);
            }
        for (Entity e : new ArrayList<>(entities)) {
            if (e.isRemoved() || NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e)).isCanceled()) continue;
            e.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
        }
        entities.removeIf(Entity::isRemoved);
        for (BlockEntity be : new ArrayList<>(blockEntities())) {
            BlockState s = be.getBlockState();
            if (be.isRemoved() || !(s.getBlock() instanceof EntityBlock eb)) continue;
            // The ticker is asked of the block on every tick, whereas Minecraft binds it when the
            // block entity is loaded.
            BlockEntityTicker ticker = eb.getTicker(this, s, (BlockEntityType) be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), s, be);
        }
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }
}
