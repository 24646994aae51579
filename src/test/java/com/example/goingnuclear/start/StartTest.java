/*
 * Checks what starting the mod sets up. The creative tab's items are all registered under
 * goingnuclear and two config values hold their start values. The tab is laid out in sections,
 * each under a blank banner row, and padded to full rows. Every language key the main source
 * builds, or that enums and registries supply, has a translation. SableCompat hands positions back
 * unchanged when Sable is not loaded. Host is started once for the whole class, and every test
 * reads the registries, config and tab it sets up.
 */
package com.example.goingnuclear.start;

import static org.junit.jupiter.api.Assertions.*;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.GoingNuclear;
import com.example.goingnuclear.TabSections;
import com.example.goingnuclear.compat.SableCompat;
import com.example.goingnuclear.desk.DeskActionPayload;
import com.example.goingnuclear.fuelcycle.ReprocessingPlantBlockEntity;
import com.example.goingnuclear.reactor.ReactorPortKind;
import com.example.goingnuclear.reactor.ReactorState;
import com.example.goingnuclear.registry.ModItems;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

class StartTest {
    @BeforeAll
    static void start() { Host.start(false); }

    @Test
    void startRegistersTabItemsAndLoadsConfigDefaults() {
        for (TabSections.Section s : TabSections.SECTIONS)
            for (var item : s.items())
                assertEquals("goingnuclear", BuiltInRegistries.ITEM.getKey(item.get().asItem()).getNamespace());
        // Values as Host loads them at start, before any test changes config.
        assertEquals(Config.PhysicsMode.SIMPLE, Config.PHYSICS_MODE.get());
        assertEquals(2400, Config.GENERATOR_MAX_OUTPUT.get());
    }

    @Test
    void tabIsLaidOutInSectionsUnderBanners() {
        CreativeModeTab tab = GoingNuclear.MAIN_TAB.get();
        // getDisplayItems holds nothing until buildContents has filled the tab, so this call must
        // come first.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters());
        NonNullList<ItemStack> items = NonNullList.create();
        items.addAll(tab.getDisplayItems());
        Item rod = ModItems.CONTROL_ROD.get();
        // Before padding, the control rod appears once in the built contents.
        assertEquals(1, items.stream().filter(s -> s.getItem() == rod).count());
        // 51, 7 and 8 items: banners on rows 0, 7 and 9, eleven rows in all
        assertEquals(List.of(0, 7, 9, -100), IntStream.range(0, 4).map(TabSections::bannerRow).boxed().toList());
        // pad rewrites the list in place as the laid-out grid: 11 rows of 9 give 99 slots.
        TabSections.pad(items);
        assertEquals(99, items.size());
        // All nine slots of each banner row are empty stacks.
        for (int row : new int[] {0, 7, 9}) assertTrue(items.subList(row * 9, row * 9 + 9).stream().allMatch(ItemStack::isEmpty));
        // Slots 9, 72 and 90 start rows 1, 8 and 10, the first row under each banner, so each
        // section opens with the item named here.
        assertEquals(List.of(ModItems.REACTOR_CREATOR.get(), ModItems.REACTOR_CONTROLLER.get(), ModItems.RBMK_CONSOLE.get()),
                Stream.of(9, 72, 90).map(i -> items.get(i).getItem()).toList());
        // After padding the control rod is in the list twice, so pad adds items as well as blanks.
        assertEquals(2, items.stream().filter(s -> s.getItem() == rod).count());
    }

    @Test
    void everyKeyTheCodeBuildsIsTranslated() throws IOException {
        List<String> keys = new ArrayList<>();
        // The empty prefix takes whole quoted keys whose second segment is goingnuclear. The key
        // must end in a letter, digit or underscore, so a literal ending in a dot, such as a
        // prefix, is left out. The other three patterns capture only a suffix from a set code
        // shape and join it to their prefix.
        Map<String, Pattern> built = Map.of("", Pattern.compile("\"([a-zA-Z_]+\\.goingnuclear\\.[a-z0-9_.]*[a-z0-9_])\""),
                "reactor.goingnuclear.problem.", Pattern.compile("bad = (?:rbmk \\? )?\"([a-z_]+)\"(?: : \"([a-z_]+)\")?"),
                "repository.goingnuclear.", Pattern.compile("new Result\\(\"([a-z_]+)\""),
                "desk.goingnuclear.alarm.", Pattern.compile("a\\.add\\(\"([a-z_]+)\"\\)"));
        // Paths are relative to the working directory, so the test must run from the project root;
        // every .java file under src/main/java is read as plain text.
        for (Path f : Files.walk(Path.of("src/main/java")).filter(p -> p.toString().endsWith(".java")).toList()) {
            String src = Files.readString(f);
            built.forEach((prefix, p) -> {
                // The problem pattern can match a ternary with two literals and so yield two
                // groups. An optional group that did not match is null and is skipped.
                for (Matcher m = p.matcher(src); m.find(); )
                    for (int g = 1; g <= m.groupCount(); g++) if (m.group(g) != null) keys.add(prefix + m.group(g));
            });
        }
        // These keys come from the enum values and registries themselves, not from the source
        // text.
        for (ReactorState s : ReactorState.values()) keys.add(s.langKey());
        for (ReactorPortKind k : ReactorPortKind.values()) keys.add(k.langKey());
        for (var s : ReprocessingPlantBlockEntity.Status.values())
            keys.add("fuelcycle.goingnuclear.reprocessing." + s.name().toLowerCase(Locale.ROOT));
        for (var a : DeskActionPayload.Action.values()) // no REFRESH button
            if (a != DeskActionPayload.Action.REFRESH) keys.add("desk.goingnuclear.button." + a.name().toLowerCase(Locale.ROOT));
        for (TabSections.Section s : TabSections.SECTIONS) keys.add("itemGroup.goingnuclear.section." + s.key());
        NeoForgeRegistries.FLUID_TYPES.forEach(t -> keys.add(t.getDescriptionId()));
        BuiltInRegistries.ITEM.stream().filter(i -> "goingnuclear".equals(BuiltInRegistries.ITEM.getKey(i).getNamespace()))
                .forEach(i -> keys.add(i.getDescriptionId()));
        // A floor on the count: if the patterns stop matching the source, this fails rather than
        // letting the check below pass on too few keys.
        assertTrue(keys.size() > 150);
        // An empty list passes; otherwise the failure message names each untranslated key once.
        assertEquals(List.of(), keys.stream().filter(k -> !I18n.exists(k)).distinct().toList());
    }

    @Test
    void sableCompatIsIdentityWithoutSable() {
        var level = Host.newLevel();
        BlockPos pos = new BlockPos(3, -7, 12);
        Vec3 a = new Vec3(1, 2, 3), b = new Vec3(4, 6, 3);
        // Both must be false: Sable is not loaded and the position is not on a ship.
        assertFalse(SableCompat.loaded() || SableCompat.onShip(level, pos));
        // assertSame checks that the very same object comes back, not an equal copy.
        assertSame(pos, SableCompat.global(level, pos));
        assertSame(a, SableCompat.global(level, a));
        assertSame(b, SableCompat.toLocal(level, pos, b));
        // Plain squared distance: a and b differ by 3, 4 and 0, so 9 + 16 + 0 = 25.
        assertEquals(25.0, SableCompat.distSqr(level, a, b), 1e-9);
        AABB box = SableCompat.around(level, pos, 2);
        // around spans pos minus 2 to pos plus 3 on each axis: x 3 gives 1 to 6, y -7 gives -9 to
        // -4, z 12 gives 10 to 15.
        assertArrayEquals(new double[] {1, -9, 10, 6, -4, 15}, new double[] {box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ});
    }
}
