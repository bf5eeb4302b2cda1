package app.sdk.locator;

import app.sdk.registry.SingletonRegistry;

/**
 * Delegates to SingletonRegistry.get, keyed by this class.
 */
public abstract class ServiceLocator extends SingletonRegistry {

    public static ServiceLocator getInstance(){
        return get(ServiceLocator.class);
    }
}
