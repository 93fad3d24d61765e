// Stand-in for NeoForge's mod loader, once per JVM: reads META-INF/neoforge.mods.toml, has its mixins applied before
// any target class loads, reports its mods and their dependencies as loaded, constructs each one that has an @Mod
// class with a real mod bus, and posts the mod-bus registration events. Server configs are read per world when a server starts.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.ModMixinService;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class ModLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final List<ModContainer> MODS = new ArrayList<>();

    private ModLoader() {
    }

    public static synchronized void loadMods() {
        if (!MODS.isEmpty()) {
            return;
        }
        try {
            URL toml = ModLoader.class.getClassLoader().getResource(MODS_TOML);
            if (toml == null) {
                throw new IllegalStateException("No " + MODS_TOML + " on the classpath");
            }
            Config config;
            try (InputStreamReader reader = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
                config = new TomlParser().parse(reader);
            }
            ModMixinService.apply(config.<List<Config>>getOrElse("mixins", List.of()).stream().map(mixin -> mixin.<String>get("config")).toList());
            Path root = Path.of(toml.toURI()).getParent().getParent();
            List<String> modIds = new ArrayList<>();
            for (Config mod : config.<List<Config>>get("mods")) {
                String modId = mod.get("modId");
                modIds.add(modId);
                // Each dependency listed for a mod is reported as loaded here without checking
                // that it is present, unlike NeoForge's ModList, which holds only the mods
                // actually found.
                for (Config dependency : config.<List<Config>>getOrElse(List.of("dependencies", modId), List.of())) {
                    modIds.add(dependency.get("modId"));
                }
            }
            modIds.forEach(ModList.get()::add);
            Map<String, Class<?>> modClasses = findModClasses(root);
            for (String modId : modIds) {
                Class<?> modClass = modClasses.get(modId);
                if (modClass != null) {
                    IEventBus modBus = BusBuilder.builder().build();
                    ModContainer container = new ModContainer(modId, modBus);
                    // Only a public constructor taking exactly an IEventBus and then a
                    // ModContainer is accepted here, while NeoForge also accepts other argument
                    // sets such as none or a Dist.
                    modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
                    MODS.add(container);
                }
            }
            // RegisterPayloadHandlersEvent is the only mod-bus event posted here; NeoForge also
            // posts setup and registry events.
            MODS.forEach(mod -> mod.getEventBus().post(new RegisterPayloadHandlersEvent()));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (ReflectiveOperationException | URISyntaxException exception) {
            throw new IllegalStateException("Could not load mods", exception);
        }
    }

    public static void loadServerConfigs(Path folder) {
        MODS.forEach(mod -> mod.loadConfig(ModConfig.Type.SERVER, folder));
    }

    // The @Mod classes below the toml's classpath root, by mod id; found in the class files without loading the others.
    private static Map<String, Class<?>> findModClasses(Path root) throws IOException, ClassNotFoundException {
        Map<String, Class<?>> modClasses = new HashMap<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains("Lnet/neoforged/fml/common/Mod;")) {
                    continue;
                }
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                Class<?> candidate = Class.forName(name, false, ModLoader.class.getClassLoader());
                Mod mod = candidate.getAnnotation(Mod.class);
                if (mod != null) {
                    modClasses.put(mod.value(), candidate);
                }
            }
        }
        return modClasses;
    }
}
