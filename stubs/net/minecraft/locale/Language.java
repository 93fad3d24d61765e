// Stand-in for Minecraft 1.21.1's Language: en_us translations from assets/<namespace>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the real Language, only the lang file named by the key's first segment is searched, so
 * block.minecraft.stone looks under assets/block.
 */
public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, Map<String, String>> byNamespace = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized String getOrDefault(String key) {
        String namespace = key.contains(".") ? key.substring(0, key.indexOf('.')) : key;
        Map<String, String> translations = byNamespace.computeIfAbsent(namespace, ignored -> {
            try (InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
                return in == null ? Map.of() : new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        });
        return translations.getOrDefault(key, key);
    }
}
