/*
 * Reactor snapshot packet from server to client, encoded as one CompoundTag through the two static
 * converters. toTag writes the position, the open and physics flags and every ReactorSnapshot
 * field under its own key. fromTag reads the same keys back and passes them to the ReactorSnapshot
 * constructor in the order of its components. Any field added to the snapshot needs a matching
 * put, get and constructor argument in both methods.
 */
package com.example.goingnuclear.desk;

import com.example.goingnuclear.client.ControlDeskScreen;
import com.example.goingnuclear.reactor.ReactorSnapshot;
import com.example.goingnuclear.reactor.ReactorState;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * A reactor's snapshot sent to a player: {@code open} when a desk was used (opens the screen on
 * the physics page for a Physics Desk), otherwise a refresh for a screen already open.
 */
public record DeskSnapshotPayload(BlockPos pos, boolean open, boolean physics, ReactorSnapshot snapshot)
        implements CustomPacketPayload {

    /**
     * The packet id, which must be the same on client and server.
     */
    public static final Type<DeskSnapshotPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("goingnuclear", "desk_snapshot"));
    /**
     * fromTag decodes and toTag encodes; the tag is the only form the data has on the wire.
     */
    public static final StreamCodec<ByteBuf, DeskSnapshotPayload> CODEC =
            ByteBufCodecs.COMPOUND_TAG.map(DeskSnapshotPayload::fromTag, DeskSnapshotPayload::toTag);

    @Override
    public Type<DeskSnapshotPayload> type() {
        return TYPE;
    }

    /** Client side: opens or refreshes the desk screen. */
    public static void handle(DeskSnapshotPayload p, IPayloadContext ctx) {
        // Registered as client-bound, so this runs only on a client; show() chooses between
        // opening a screen and refreshing one.
        ControlDeskScreen.show(p);
    }

    /**
     * Key names here must match the ones fromTag reads; a misspelt key reads back as zero or
     * false.
     */
    public static CompoundTag toTag(DeskSnapshotPayload p) {
        ReactorSnapshot s = p.snapshot;
        CompoundTag t = new CompoundTag();
        t.putLong("Pos", p.pos.asLong());
        t.putBoolean("Open", p.open);
        t.putBoolean("Physics", p.physics);
        t.putBoolean("present", s.present());
        t.putBoolean("assembled", s.assembled());
        // The state is sent as its ordinal and decoded with values()[ordinal], so both sides need
        // ReactorState in the same order.
        t.putInt("state", s.state().ordinal());
        t.putBoolean("scram", s.scram());
        t.putBoolean("venting", s.venting());
        t.putFloat("temperature", s.temperature());
        t.putFloat("pressure", s.pressure());
        t.putFloat("power", s.power());
        t.putFloat("decayHeat", s.decayHeat());
        t.putFloat("xenon", s.xenon());
        t.putFloat("radiation", s.radiation());
        t.putInt("insertion", s.insertion());
        t.putInt("fuel", s.fuel());
        t.putInt("fuelCapacity", s.fuelCapacity());
        t.putInt("coolant", s.coolant());
        t.putInt("coolantCapacity", s.coolantCapacity());
        t.putInt("waste", s.waste());
        t.putInt("wasteCapacity", s.wasteCapacity());
        t.putFloat("kEff", s.kEff());
        t.putFloat("flux", s.flux());
        t.putFloat("enrichment", s.enrichment());
        t.putFloat("poison", s.poison());
        t.putFloat("flow", s.flow());
        t.putFloat("containmentPressure", s.containmentPressure());
        t.putFloat("hydrogen", s.hydrogen());
        t.putFloat("fuelDamage", s.fuelDamage());
        t.putInt("channels", s.channels());
        t.putInt("rods", s.rods());
        t.putInt("graphite", s.graphite());
        t.putBoolean("pump", s.pump());
        t.putBoolean("manualValve", s.manualValve());
        // floats travel as their bit patterns in an int array
        int[] ext = new int[s.ext().length];
        // Bit patterns keep each float unchanged across the int array, since CompoundTag has no
        // float-array type.
        for (int i = 0; i < ext.length; i++) ext[i] = Float.floatToIntBits(s.ext()[i]);
        t.putIntArray("ext", ext);
        return t;
    }

    public static DeskSnapshotPayload fromTag(CompoundTag t) {
        // The array length on the wire sets the decoded ext length, so client and server need not
        // agree on it beforehand.
        int[] bits = t.getIntArray("ext");
        float[] ext = new float[bits.length];
        for (int i = 0; i < ext.length; i++) ext[i] = Float.intBitsToFloat(bits[i]);
        // Arguments follow the record's component order, not the order the keys were written.
        ReactorSnapshot s = new ReactorSnapshot(t.getBoolean("present"), t.getBoolean("assembled"),
                ReactorState.values()[t.getInt("state")], t.getBoolean("scram"), t.getBoolean("venting"),
                t.getFloat("temperature"), t.getFloat("pressure"), t.getFloat("power"), t.getFloat("decayHeat"),
                t.getFloat("xenon"), t.getFloat("radiation"), t.getInt("insertion"), t.getInt("fuel"),
                t.getInt("fuelCapacity"), t.getInt("coolant"), t.getInt("coolantCapacity"), t.getInt("waste"),
                t.getInt("wasteCapacity"), t.getFloat("kEff"), t.getFloat("flux"), t.getFloat("enrichment"),
                t.getFloat("poison"), t.getFloat("flow"), t.getFloat("containmentPressure"), t.getFloat("hydrogen"),
                t.getFloat("fuelDamage"), t.getInt("channels"), t.getInt("rods"), t.getInt("graphite"),
                t.getBoolean("pump"), t.getBoolean("manualValve"), ext);
        // The position is decoded from the long that BlockPos.asLong wrote.
        return new DeskSnapshotPayload(BlockPos.of(t.getLong("Pos")), t.getBoolean("Open"), t.getBoolean("Physics"), s);
    }
}
