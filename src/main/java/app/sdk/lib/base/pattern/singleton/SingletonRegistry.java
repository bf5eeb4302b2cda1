package app.sdk.lib.base.pattern.singleton;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One instance per class for the whole process, made on first use through the class's no-arg
 * constructor (which may be private).
 */
public class SingletonRegistry {

    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

    /**
     * @throws IllegalStateException when the class can't be instantiated (abstract, or without a
     *                               no-arg constructor)
     */
    public static <T> T get(Class<T> type) {
        Object instance = INSTANCES.get(type);
        if (instance == null) {
            synchronized (INSTANCES) {
                instance = INSTANCES.get(type);
                if (instance == null) {
                    try {
                        Constructor<T> constructor = type.getDeclaredConstructor();
                        constructor.setAccessible(true);
                        instance = constructor.newInstance();
                    } catch (Exception e) {
                        throw new IllegalStateException("can't create " + type.getName(), e);
                    }
                    INSTANCES.put(type, instance);
                }
            }
        }
        return type.cast(instance);
    }
}
