package com.example.goingnuclear.desk;

import com.example.goingnuclear.reactor.Radiation;
import com.example.goingnuclear.reactor.ReactorControllerBlockEntity;

import io.netty.buffer.ByteBuf;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** A desk button pressed by the player (or the open screen asking for a refresh), sent to the server. */
public record DeskActionPayload(BlockPos pos, Action action) implements CustomPacketPayload {

    public static final Type<DeskActionPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("goingnuclear", "desk_action"));
    public static final StreamCodec<ByteBuf, DeskActionPayload> CODEC = ByteBufCodecs.COMPOUND_TAG.map(
            t -> new DeskActionPayload(BlockPos.of(t.getLong("Pos")), Action.values()[t.getInt("Action")]),
            p -> {
                CompoundTag t = new CompoundTag();
                t.putLong("Pos", p.pos.asLong());
                t.putInt("Action", p.action.ordinal());
                return t;
            });
    /** Rod insertion change per press of "rods in" / "rods out", in per cent. */
    public static final int ROD_STEP = 5;

    /** The desk's buttons, each mapped onto the controller's public action. */
    public enum Action {
        REFRESH(c -> {}),
        SCRAM(ReactorControllerBlockEntity::remoteScram),
        RESET(ReactorControllerBlockEntity::powerOn),
        RODS_IN(c -> c.changeInsertion(ROD_STEP)),
        RODS_OUT(c -> c.changeInsertion(-ROD_STEP)),
        ALL_RODS_IN(ReactorControllerBlockEntity::powerOff),
        PUMP(ReactorControllerBlockEntity::togglePump),
        RELIEF_VALVE(ReactorControllerBlockEntity::toggleManualValve);

        private final Consumer<ReactorControllerBlockEntity> apply;

        Action(Consumer<ReactorControllerBlockEntity> apply) {
            this.apply = apply;
        }
    }

    @Override
    public Type<DeskActionPayload> type() {
        return TYPE;
    }

    /** Server side: acts on the controller if it is still within a desk's reach, then sends a fresh snapshot. */
    public static void handle(DeskActionPayload p, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer player)) return;
        // The player stands at a desk, which reaches RANGE; a few blocks more allow for that.
        for (ReactorControllerBlockEntity c : Radiation.nearbyReactors(player.level(), player.blockPosition(), ControlDeskBlock.RANGE + 8)) {
            if (!c.getBlockPos().equals(p.pos)) continue;
            p.action.apply.accept(c);
            PacketDistributor.sendToPlayer(player, new DeskSnapshotPayload(c.getBlockPos(), false, false, c.snapshot()));
        }
    }
}
