// Stand-in launcher: does the host's part of loading the mod (buses, registries, config, setup), then makes and ticks levels.
package standin;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Host {
    public static final List<String> MOD_CLASSES = List.of("com.example.goingnuclear.GoingNuclear",
            "com.example.goingnuclear.GoingNuclearClient");
    public static final List<ModelResourceLocation> REPLACED_MODELS = new ArrayList<>();
    private static final Map<String, ModContainer> CONTAINERS = new LinkedHashMap<>();
    private static final Set<Class<?>> CONSTRUCTED = new LinkedHashSet<>();
    private static final Map<ServerLevel, ClientLevel> CLIENT_LEVELS = new HashMap<>();
    private static IEventBus modBus;
    private static boolean client;

    private Host() {}

    public static void start(boolean withClient) { start(withClient, MOD_CLASSES); }

    public static synchronized void start(boolean withClient, List<String> modClasses) {
        if (modBus == null) {
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
            modBus = BusBuilder.builder().build();
            ModList.get().loaded.addAll(List.of("minecraft", "neoforge", "create", "ponder", "flywheel"));
            construct(modClasses, withClient ? Dist.CLIENT : Dist.DEDICATED_SERVER);
            Set<Registry<?>> order = new LinkedHashSet<>();
            for (var key : List.of(Registries.SOUND_EVENT, NeoForgeRegistries.FLUID_TYPES.key(), Registries.FLUID,
                    Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE))
                order.add(BuiltInRegistries.REGISTRY.get(key.location()));
            BuiltInRegistries.REGISTRY.forEach(order::add);
            for (Registry<?> registry : order) modBus.post(new RegisterEvent(registry.key(), registry));
            for (ModContainer c : CONTAINERS.values())
                for (ModConfig config : c.getConfigs()) config.getSpec().acceptConfig(new IConfigSpec.ILoadedConfig() {});
            modBus.post(new FMLCommonSetupEvent());
            modBus.post(new RegisterCapabilitiesEvent());
            modBus.post(new RegisterPayloadHandlersEvent());
        } else if (withClient && !client) {
            construct(modClasses, Dist.CLIENT);
        }
        if (withClient && !client) {
            client = true;
            modBus.post(new FMLClientSetupEvent());
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
            modBus.post(new RegisterGuiLayersEvent());
            Map<ModelResourceLocation, BakedModel> models = new HashMap<>();
            for (ResourceLocation id : BuiltInRegistries.BLOCK.keySet())
                models.put(new ModelResourceLocation(id, ""), (state, side, rand) -> List.of());
            Map<ModelResourceLocation, BakedModel> original = new HashMap<>(models);
            modBus.post(new ModelEvent.ModifyBakingResult(models));
            // A model counts as replaced when a listener left a different object under its key; a
            // new key also counts, since the copy has nothing under it.
            models.forEach((id, model) -> { if (model != original.get(id)) REPLACED_MODELS.add(id); });
            Minecraft.getInstance().getBlockRenderer().models.putAll(models);
            PonderIndex.registerAll();
        }
    }

    private static void construct(List<String> modClasses, Dist dist) {
        for (String name : modClasses) {
            try {
                Class<?> c = Class.forName(name);
                Mod mod = c.getAnnotation(Mod.class);
                // A class whose dist excludes this side, or that was already built, is skipped, so
                // a second start for the client builds only the client-only classes.
                if (!List.of(mod.dist()).contains(dist) || !CONSTRUCTED.add(c)) continue;
                ModContainer container = CONTAINERS.computeIfAbsent(mod.value(), ModContainer::new);
                ModList.get().loaded.add(mod.value());
                c.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct " + name, e);
            }
        }
    }

    public static ServerLevel newLevel() {
        ServerLevel level = new ServerLevel();
        // Each server level is paired with one client level, which is kept for reuse and made only
        // once the client side has started.
        if (client) Minecraft.getInstance().level = CLIENT_LEVELS.computeIfAbsent(level, ClientLevel::new);
        return level;
    }

    public static void tick(ServerLevel level, int ticks) {
        Minecraft mc = Minecraft.getInstance();
        for (int i = 0; i < ticks; i++) {
            if (client) NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            level.tick(() -> true);
            if (!client) continue;
            if (mc.screen != null) mc.screen.tick();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
    }

    public static ServerPlayer newPlayer(ServerLevel level, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(level);
        player.setPos(x, y, z);
        level.addFreshEntity(player);
        if (client) {
            Minecraft.getInstance().player = player;
            Minecraft.getInstance().level = CLIENT_LEVELS.computeIfAbsent(level, ClientLevel::new);
        }
        return player;
    }

    public static void main(String[] args) {
        List<String> classes = new ArrayList<>(List.of(args));
        boolean withClient = classes.remove("--client");
        start(withClient, classes.isEmpty() ? MOD_CLASSES : classes);
        System.out.println("Loaded " + CONSTRUCTED.stream().map(Class::getSimpleName).toList()
                + (withClient ? " on a client" : " on a dedicated server"));
        Map<String, Integer> counts = new TreeMap<>();
        BuiltInRegistries.REGISTRY.forEach(r -> r.keySet().forEach(id -> {
            if (CONTAINERS.containsKey(id.getNamespace())) counts.merge(r.key().location().getPath(), 1, Integer::sum);
        }));
        System.out.println("Registered: " + counts);
        for (ModContainer c : CONTAINERS.values())
            for (ModConfig config : c.getConfigs())
                if (config.getSpec() instanceof ModConfigSpec spec) {
                    Map<String, Integer> sections = new LinkedHashMap<>();
                    spec.getValues().forEach(v -> sections.merge(v.getPath().get(0), 1, Integer::sum));
                    System.out.println("Config " + c.getModId() + " " + config.getType() + " values per section: " + sections);
                }
        if (withClient)
            System.out.println("Client: " + EntityRenderersEvent.BLOCK_ENTITY_RENDERERS.size() + " block entity renderers, GUI layers "
                    + RegisterGuiLayersEvent.LAYERS.keySet() + ", " + PonderIndex.SCENES.size() + " ponder scenes, block models replaced "
                    + REPLACED_MODELS.stream().map(m -> m.id().toString()).toList());

        ServerLevel level = newLevel();
        List<BlockPos> placed = new ArrayList<>();
        for (Block block : BuiltInRegistries.BLOCK)
            if (block instanceof EntityBlock && CONTAINERS.containsKey(BuiltInRegistries.BLOCK.getKey(block).getNamespace())) {
                BlockPos pos = new BlockPos(placed.size() * 4, 64, 0);
                level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
                placed.add(pos);
            }
        ServerPlayer player = newPlayer(level, 0, 65, -3);
        tick(level, 100);
        System.out.println("Ticked 100 times (game time " + level.getGameTime() + "); " + placed.size() + " block entities:");
        for (BlockPos pos : placed) {
            List<Component> lines = new ArrayList<>();
            if (level.getBlockEntity(pos) instanceof IHaveGoggleInformation g) g.addToGoggleTooltip(lines, false);
            System.out.println("  " + BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()) + " "
                    + lines.stream().map(l -> l.getString().trim()).filter(s -> !s.isEmpty()).toList());
        }
        System.out.println("Payloads sent to the player: " + PacketDistributor.SENT.getOrDefault(player, List.of()).stream()
                .map(p -> p.type().id().toString()).toList());
    }
}
