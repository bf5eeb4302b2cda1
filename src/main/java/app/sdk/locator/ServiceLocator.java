/*
 * Returns the ServiceLocator that SingletonRegistry.get holds under this class.
 */
package app.sdk.locator;

import app.sdk.lib.base.pattern.singleton.SingletonRegistry;

public abstract class ServiceLocator extends SingletonRegistry {

    public static ServiceLocator getInstance(){
        return get(ServiceLocator.class);
    }
}
