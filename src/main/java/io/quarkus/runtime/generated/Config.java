/*
 * Builds the SmallRye configuration once, in the static initializer, registers it as the global
 * config, and fills three configuration root objects by reflection. Each root is created with its
 * no-argument constructor and its fields are walked in turn. Nested config groups recurse with a
 * longer prefix, while plain items are looked up by hyphenated name and converted to the field's
 * declared type. The static fields are ready as soon as the class is loaded, so the first startup
 * step that reads one triggers all of this.
 */
package io.quarkus.runtime.generated;

import io.quarkus.kubernetes.client.runtime.KubernetesClientBuildConfig;
import io.quarkus.runtime.ThreadPoolConfig;
import io.quarkus.runtime.annotations.ConfigGroup;
import io.quarkus.runtime.annotations.ConfigItem;
import io.quarkus.runtime.annotations.ConfigRoot;
import io.quarkus.runtime.configuration.ConfigUtils;
import io.quarkus.runtime.configuration.HyphenateEnumConverter;
import io.quarkus.runtime.configuration.QuarkusConfigFactory;
import io.quarkus.runtime.logging.LogConfig;
import io.smallrye.config.SmallRyeConfig;

import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;

import org.eclipse.microprofile.config.spi.ConfigProviderResolver;

/**
 * The configuration roots that the startup steps read, filled once from the defaults of their
 * config items and from application.properties, system properties and the environment.
 */
public class Config {

    public static final LogConfig LogConfig_2;
    public static final ThreadPoolConfig ThreadPoolConfig_2;
    public static final KubernetesClientBuildConfig KubernetesClientBuildConfig_1;

    static {
        // The same config object is both set on QuarkusConfigFactory and registered for the
        // context class loader, so lookups along either path see the same values.
        SmallRyeConfig config = (SmallRyeConfig) ConfigUtils.configBuilder(true).build();
        QuarkusConfigFactory.setConfig(config);
        ConfigProviderResolver.instance().registerConfig(config, Thread.currentThread().getContextClassLoader());
        // An exception while reading any root escapes the static initializer, which leaves Config
        // unusable for the rest of the run.
        LogConfig_2 = readRoot(config, LogConfig.class);
        ThreadPoolConfig_2 = readRoot(config, ThreadPoolConfig.class);
        KubernetesClientBuildConfig_1 = readRoot(config, KubernetesClientBuildConfig.class);
    }

    /**
     * A root is read under "quarkus." and its name, by default the class name less "Config",
     * hyphenated.
     */
    private static <T> T readRoot(SmallRyeConfig config, Class<T> type) {
        // The type must carry @ConfigRoot, because getAnnotation returns null otherwise.
        String name = type.getAnnotation(ConfigRoot.class).name();
        if (name.equals(ConfigItem.HYPHENATED_ELEMENT_NAME)) {
            // Only a trailing Config is stripped before hyphenating: LogConfig gives log, and
            // ThreadPoolConfig gives ThreadPool and then thread-pool, read under
            // quarkus.thread-pool.
            name = hyphenate(type.getSimpleName().replaceFirst("Config$", ""));
        }
        try {
            return read(config, type, "quarkus." + name);
        } catch (ReflectiveOperationException e) {
            // Reflection failures surface as an unchecked exception that names the root's class.
            throw new IllegalStateException("Cannot read the configuration of " + type.getName(), e);
        }
    }

    /**
     * Fills each field: a config group is read under the field's name, a map stays empty, any other
     * item takes its configured value or else its default.
     */
    private static <T> T read(SmallRyeConfig config, Class<T> type, String prefix) throws ReflectiveOperationException {
        // Every root and group class needs a no-argument constructor, which may be private because
        // setAccessible is called.
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        T object = constructor.newInstance();
        for (Field field : type.getDeclaredFields()) {
            // Static fields are not config items and are left untouched.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            ConfigItem item = field.getAnnotation(ConfigItem.class);
            // An explicit item name takes precedence; otherwise the field name is hyphenated, so a
            // field masterUrl under quarkus.kubernetes-client gives
            // quarkus.kubernetes-client.master-url.
            String name = prefix + "." + (item == null || item.name().equals(ConfigItem.HYPHENATED_ELEMENT_NAME) ? hyphenate(field.getName()) : item.name());
            // A Map field is set to an empty HashMap, and no keys are read from the config for it.
            if (field.getType() == Map.class) {
                field.set(object, new HashMap<>());
            } else if (field.getType().isAnnotationPresent(ConfigGroup.class)) {
                // Groups recurse with the field's key as the new prefix, so each level of nesting
                // adds one dotted segment to the keys.
                field.set(object, read(config, field.getType(), name));
            } else {
                // Values are read as raw strings so that convert can handle Optional, lists and
                // enums itself.
                Optional<String> value = config.getOptionalValue(name, String.class);
                // A configured value always overrides the default, and NO_DEFAULT leaves the value
                // empty.
                if (!value.isPresent() && !item.defaultValue().equals(ConfigItem.NO_DEFAULT)) {
                    value = Optional.of(item.defaultValue());
                }
                field.set(object, convert(config, field.getGenericType(), value));
            }
        }
        return object;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Object convert(SmallRyeConfig config, Type type, Optional<String> value) {
        // Parameterized types are reduced to their raw class for the checks below, while the full
        // type is kept for Optional's element type.
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (raw == Optional.class) {
            Type element = ((ParameterizedType) type).getActualTypeArguments()[0];
            // The result is empty when there is no value; otherwise it holds the element converted
            // the same way, so Optional<Integer> given "5" yields Optional.of(5).
            return value.map(text -> convert(config, element, Optional.of(text)));
        } else if (raw == OptionalInt.class) {
            // Surrounding spaces are trimmed before parsing, and a non-numeric value throws
            // NumberFormatException.
            return value.isPresent() ? OptionalInt.of(Integer.parseInt(value.get().trim())) : OptionalInt.empty();
        } else if (!value.isPresent()) {
            // No value and no default: false, zero or null.
            return raw.isPrimitive() ? Array.get(Array.newInstance(raw, 1), 0) : null;
        } else if (raw == java.util.List.class) {
            // Splits on commas without trimming, so "a, b" gives "a" and " b", and the resulting
            // list has a fixed size.
            return Arrays.asList(value.get().split(","));
        } else if (raw == String[].class) {
            return value.get().split(",");
        } else if (raw.isEnum()) {
            // Enums are converted by HyphenateEnumConverter for the field's enum class.
            return new HyphenateEnumConverter(raw).convert(value.get());
        }
        // All other types are converted by SmallRye. wrap turns a primitive such as int into
        // Integer so a converter is found: "8" for an int field yields Integer 8, which Field.set
        // unboxes.
        return config.convert(value.get(), MethodType.methodType(raw).wrap().returnType());
    }

    private static String hyphenate(String name) {
        // Inserts a hyphen between a lowercase letter or digit and a following capital, then
        // lowercases: maxThreads gives max-threads, and masterURL gives master-url because a run
        // of capitals is never split.
        return name.replaceAll("([a-z0-9])([A-Z])", "$1-$2").toLowerCase();
    }
}
