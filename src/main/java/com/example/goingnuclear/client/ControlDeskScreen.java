/*
 * Client screen for a desk, tied to one reactor controller's position. show() opens a new screen
 * for an open packet, or swaps in a new snapshot when the open screen belongs to the same reactor.
 * Buttons and the tick timer send DeskActionPayload packets back to the server, which answers with
 * fresh snapshots. The static page builders and reactivityBar turn a ReactorSnapshot into lines
 * and a bar that render() draws. The physics page reads the packed ext array by fixed indices.
 */
package com.example.goingnuclear.client;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.desk.DeskActionPayload;
import com.example.goingnuclear.desk.DeskSnapshotPayload;
import com.example.goingnuclear.reactor.ReactorControllerBlockEntity;
import com.example.goingnuclear.reactor.ReactorSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The desk screen: the main page (the reactor's state and the reactivity bar) or the physics page
 * (the Physics Desk's readout and rod curve), the desk's buttons, and a refresh twice a second.
 */
public class ControlDeskScreen extends Screen {

    /**
     * The reactor controller's position, not the desk's. Outgoing actions are addressed to it, and
     * it is used to match incoming refreshes.
     */
    private final BlockPos pos;
    /**
     * Switched only by the page button on this client; the server is never told which page is
     * shown.
     */
    private boolean physics;
    /**
     * Replaced wholesale by show() on each matching refresh.
     */
    private ReactorSnapshot snapshot;
    /**
     * Counts screen ticks to time the refresh requests.
     */
    private int ticks;

    public ControlDeskScreen(BlockPos pos, boolean physics, ReactorSnapshot snapshot) {
        super(Component.translatable("desk.goingnuclear.title"));
        this.pos = pos;
        this.physics = physics;
        this.snapshot = snapshot;
    }

    /** Opens the screen for a used desk, or refreshes the open one. */
    public static void show(DeskSnapshotPayload p) {
        Minecraft mc = Minecraft.getInstance();
        // A refresh for another reactor, or one that arrives after the screen is closed, is
        // dropped.
        if (p.open()) mc.setScreen(new ControlDeskScreen(p.pos(), p.physics(), p.snapshot()));
        else if (mc.screen instanceof ControlDeskScreen s && s.pos.equals(p.pos())) s.snapshot = p.snapshot();
    }

    @Override
    protected void init() {
        // The button loop starts at index 1, so it depends on REFRESH being the first constant of
        // Action.
        DeskActionPayload.Action[] actions = DeskActionPayload.Action.values();
        // every action but REFRESH gets a button, in a row along the bottom
        for (int i = 1; i < actions.length; i++) {
            DeskActionPayload.Action a = actions[i];
            // The label key comes from the constant's name: ALL_RODS_IN gives
            // desk.goingnuclear.button.all_rods_in. Seven buttons 58 wide at a 60 pitch span from
            // 210 left of centre to 208 right of it; at width 480 they run from x 30 to 448.
            addRenderableWidget(Button.builder(Component.translatable("desk.goingnuclear.button." + a.name().toLowerCase(Locale.ROOT)),
                    b -> PacketDistributor.sendToServer(new DeskActionPayload(pos, a)))
                    .bounds(width / 2 - 210 + (i - 1) * 60, height - 30, 58, 20).build());
        }
        // Flips the page locally; no packet is sent.
        addRenderableWidget(Button.builder(Component.translatable("desk.goingnuclear.button.page"), b -> physics = !physics)
                .bounds(width / 2 + 150, 10, 60, 20).build());
    }

    @Override
    public void tick() {
        // Sends a refresh on every tenth tick, so the first one goes at tick 10. The server's
        // reply arrives through show() as a non-open snapshot.
        if (++ticks % 10 == 0) PacketDistributor.sendToServer(new DeskActionPayload(pos, DeskActionPayload.Action.REFRESH));
    }

    @Override
    public boolean isPauseScreen() {
        // A pausing screen would stop a singleplayer world, so the reactor would freeze and the
        // refreshes would show nothing new.
        return false;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Draws the widgets first, so the text below is drawn over them.
        super.render(g, mouseX, mouseY, partialTick);
        int x = width / 2 - 200, y = 12;
        g.drawString(font, Component.translatable(physics ? "desk.goingnuclear.physics_title" : "desk.goingnuclear.title"), x, y, 0xFFFFFF);
        // y grows by 11 before each line, so the first page line sits at 23, under the title at
        // 12.
        for (Component line : physics ? physicsPage(snapshot) : mainPage(snapshot)) g.drawString(font, line, x, y += 11, 0xFFFFFF);
        // Only the main page has the reactivity bar.
        if (physics) return;
        Bar bar = reactivityBar(snapshot, Config.REACTIVITY_READOUT.get());
        y += 16;
        // The track is 200 wide; the bar's fill is clamped to 0..1, so the green part never runs
        // past it.
        g.fill(x, y, x + 200, y + 6, 0xFF303030);
        g.fill(x, y, x + Math.round(200 * bar.fill()), y + 6, 0xFF40C040);
        g.drawString(font, bar.text(), x, y + 9, 0xFFFFFF);
    }

    /** The reactivity bar: its reading, the filled share of the bar and its text. */
    public record Bar(float value, float fill, Component text) {}

    /**
     * In K_EFF mode, k = 1.0 gives fill (1.0 - 0.95) / 0.1 = 0.5. In the other mode the bar shows
     * the startup rate.
     */
    public static Bar reactivityBar(ReactorSnapshot s, Config.ReactivityReadout mode) {
        if (mode == Config.ReactivityReadout.K_EFF) {
            // 0.95 .. 1.05: critical in the middle
            return new Bar(s.kEff(), clamp((s.kEff() - 0.95f) / 0.1f),
                    Component.translatable("desk.goingnuclear.k_eff", String.format("%.4f", s.kEff())));
        }
        // A steady power (infinite period) is sent as a period of 0: no rate.
        float period = s.ext()[1];
        // Startup rate in decades per minute is 26.06 divided by the period, with 26.06 = 60 / ln
        // 10. A period of 52.12 gives +0.50 and fill (0.5 + 1) / 6 = 0.25, and a negative period
        // gives a negative rate.
        float sur = period == 0 ? 0 : 26.06f / period;
        // -1 .. +5 dpm, the usual scale of a startup-rate meter
        return new Bar(sur, clamp((sur + 1) / 6f), Component.translatable("desk.goingnuclear.sur", String.format("%+.2f", sur)));
    }

    /**
     * Keeps a bar's fill within the 0..1 share of the track.
     */
    private static float clamp(float f) {
        return Math.max(0, Math.min(1, f));
    }

    /**
     * Labels and translated values are resolved to strings here on the client, then wrapped by
     * line().
     */
    public static List<Component> mainPage(ReactorSnapshot s) {
        List<Component> lines = new ArrayList<>();
        lines.add(line("reactor.goingnuclear.state", Component.translatable(s.state().langKey()).getString()));
        lines.add(line("reactor.goingnuclear.temperature", String.format("%.0f C", s.temperature())));
        lines.add(line("reactor.goingnuclear.pressure", String.format("%.0f bar", s.pressure())));
        lines.add(line("reactor.goingnuclear.power", String.format("%.1f", s.power())));
        // The rod insertion is an integer percentage.
        lines.add(line("reactor.goingnuclear.rods", s.insertion() + " %"));
        lines.add(line("reactor.goingnuclear.coolant", s.coolant() + " / " + s.coolantCapacity() + " mB"));
        lines.add(line("reactor.goingnuclear.fuel", s.fuel() + " / " + s.fuelCapacity() + " mB ("
                + String.format("%.2f", s.enrichment()) + " %)"));
        lines.add(line("desk.goingnuclear.waste", s.waste() + " / " + s.wasteCapacity() + " mB"));
        // a negative containment pressure means no sealed containment
        lines.add(line("reactor.goingnuclear.containment", s.containmentPressure() < 0
                ? Component.translatable("reactor.goingnuclear.no_containment").getString()
                : String.format("%.1f bar", s.containmentPressure())));
        lines.add(line("reactor.goingnuclear.hydrogen", String.format("%.0f", s.hydrogen())));
        // An empty alarm list shows the "none" text instead of an empty value.
        List<String> alarms = alarms(s);
        lines.add(line("desk.goingnuclear.alarms", alarms.isEmpty() ? Component.translatable("desk.goingnuclear.alarm.none").getString()
                : String.join(", ", alarms.stream().map(a -> Component.translatable("desk.goingnuclear.alarm." + a).getString()).toList())));
        return lines;
    }

    /** The alarms lit on the main page, by key. */
    public static List<String> alarms(ReactorSnapshot s) {
        List<String> a = new ArrayList<>();
        if (s.scram()) a.add("scram");
        // Strictly above the warning temperature; a reading equal to it raises no alarm.
        if (s.temperature() > ReactorControllerBlockEntity.WARN_TEMPERATURE) a.add("temperature");
        if (s.venting()) a.add("venting");
        // This alarm is lit while the pump is off.
        if (!s.pump()) a.add("pump");
        if (s.fuelDamage() > 0) a.add("fuel_damage");
        // the goggles warn of hydrogen from 5 on
        if (s.hydrogen() > 5) a.add("hydrogen");
        // ext[12]: the plant simulation's protection trips
        if (s.ext()[12] != 0) a.add("trip");
        return a;
    }

    /**
     * Every value after the guard is read from fixed ext indices, so this page depends on the
     * order in which the snapshot packs them.
     */
    public static List<Component> physicsPage(ReactorSnapshot s) {
        List<Component> lines = new ArrayList<>();
        // ext[17] is 1 while the plant simulation runs; the simpler models have no physics readout
        if (s.ext()[17] == 0) {
            lines.add(Component.translatable("desk.goingnuclear.no_plant").withStyle(ChatFormatting.GRAY));
            return lines;
        }
        float[] e = s.ext();
        // e[48..68]: the PhysicsReadout as PhysicsExt packs it; a critical rod position of -1 means none
        lines.add(line("desk.goingnuclear.critical_rod", e[48] < 0
                ? Component.translatable("desk.goingnuclear.none").getString() : String.format("%.1f %%", e[48] * 100)));
        lines.add(line("desk.goingnuclear.shutdown_margin", String.format("%.2f $", e[49])));
        lines.add(line("desk.goingnuclear.startup_rate", String.format("%+.2f dpm, %.0f s", e[50], e[51])));
        lines.add(line("desk.goingnuclear.reactivity", String.format("%+.3f $ (beta %.4f)", e[52], e[53])));
        lines.add(line("desk.goingnuclear.decay_heat", String.format("%.2f %% (1 min %.2f %%, 1 h %.2f %%, 1 d %.2f %%)",
                e[57] * 100, e[59] * 100, e[60] * 100, e[61] * 100)));
        lines.add(line("desk.goingnuclear.xenon", String.format("%.2f, peak %.2f after %.0f s (%.2f $)", e[65], e[66], e[67], e[68])));
        // e[133..143]: reactivity in dollars at 0, 10, .. 100 % regulating rod insertion
        lines.add(line("desk.goingnuclear.rod_curve", ""));
        // Two rows: row 0 holds entries 0..5 and row 1 holds 6..10, since the bound stops at 11.
        // Entry 7 is "70%" from e[140].
        for (int row = 0; row < 2; row++) {
            StringBuilder curve = new StringBuilder();
            for (int i = row * 6; i < Math.min(11, row * 6 + 6); i++)
                curve.append(String.format("%3d%%: %+.2f $  ", i * 10, e[133 + i]));
            lines.add(Component.literal(curve.toString()));
        }
        return lines;
    }

    /**
     * Gray label, a colon, then the value in white.
     */
    private static Component line(String key, String value) {
        MutableComponent c = Component.translatable(key).withStyle(ChatFormatting.GRAY);
        return c.append(Component.literal(": ")).append(Component.literal(value).withStyle(ChatFormatting.WHITE));
    }
}
