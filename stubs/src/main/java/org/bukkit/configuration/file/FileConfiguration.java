// Stand-in for the Bukkit server API, written for these plug-ins: a YAML config with defaults, read and written through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> data;
    private final Map<String, Object> defaults;
    private boolean copyDefaults;
    private String header;

    /** Reads file, if it exists, and the defaults from defaultsUrl, if given. */
    public FileConfiguration(File file, URL defaultsUrl) throws IOException {
        String text = file.exists() ? Files.readString(file.toPath()) : "";
        data = parse(text);
        StringBuilder comments = new StringBuilder();
        for (String line : text.split("\n")) {
            if (!line.startsWith("#")) {
                break;
            }
            comments.append(comments.length() > 0 ? "\n" : "").append(line.replaceFirst("^# ?", ""));
        }
        header = comments.length() > 0 ? comments.toString() : null;
        if (defaultsUrl == null) {
            defaults = new LinkedHashMap<>();
        } else {
            try (InputStream in = defaultsUrl.openStream()) {
                defaults = parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> parse(String yaml) {
        Object root = new Yaml().load(yaml);
        // A top level that is not a mapping loads as empty here, unlike YamlConfiguration, which
        // rejects it with InvalidConfigurationException.
        return root instanceof Map ? (Map<String, Object>) root : new LinkedHashMap<>();
    }

    /** Follows a dotted path such as "ServerList.MOTD" through nested sections. */
    private static Object find(Map<String, Object> root, String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> root, String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++) {
            section = (Map<String, Object>) section.compute(keys[i], (k, v) -> v instanceof Map ? v : new LinkedHashMap<>());
        }
        if (value == null) {
            section.remove(keys[keys.length - 1]);
        } else {
            section.put(keys[keys.length - 1], value);
        }
    }

    /** Adds each default that target lacks, section by section. */
    @SuppressWarnings("unchecked")
    private static void fill(Map<String, Object> target, Map<String, Object> from) {
        for (Map.Entry<String, Object> entry : from.entrySet()) {
            Object have = target.get(entry.getKey());
            if (entry.getValue() instanceof Map) {
                if (have == null) {
                    target.put(entry.getKey(), have = new LinkedHashMap<String, Object>());
                }
                if (have instanceof Map) {
                    fill((Map<String, Object>) have, (Map<String, Object>) entry.getValue());
                }
            } else if (have == null) {
                target.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public Object get(String path) {
        Object value = find(data, path);
        return value != null ? value : find(defaults, path);
    }

    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean value && value;
    }

    public int getInt(String path) {
        return get(path) instanceof Number value ? value.intValue() : 0;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null || value instanceof Map ? null : value.toString();
    }

    /** A new, changeable list on every call; empty when the path holds no list. */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            for (Object value : values) {
                // Every non-null element is kept through toString, unlike Bukkit, which keeps only
                // strings and primitive wrappers.
                if (value != null) {
                    list.add(value.toString());
                }
            }
        }
        return list;
    }

    public void set(String path, Object value) {
        put(data, path, value);
    }

    public void addDefault(String path, Object value) {
        put(defaults, path, value);
    }

    public Options options() {
        return new Options();
    }

    /** Writes the header as '# ' lines, then the values; with copyDefaults, also the defaults the file lacks. */
    public void save(File file) throws IOException {
        if (copyDefaults) {
            fill(data, defaults);
        }
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        StringBuilder text = new StringBuilder();
        if (header != null) {
            for (String line : header.split("\n")) {
                text.append("# ").append(line).append('\n');
            }
            text.append('\n');
        }
        text.append(data.isEmpty() ? "" : new Yaml(dumper).dump(data));
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    public class Options {
        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }

        public Options header(String value) {
            header = value;
            return this;
        }
    }
}
