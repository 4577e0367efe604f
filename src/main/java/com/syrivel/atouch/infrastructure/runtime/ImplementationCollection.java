package com.syrivel.atouch.infrastructure.runtime;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

/**
 * The plugin implementations of one type, as listed in META-INF/services. Each iteration loads
 * fresh instances.
 */
public class ImplementationCollection<T> implements Iterable<T> {

    private final Class<T> type;

    ImplementationCollection(Class<T> type) {
        this.type = type;
    }

    @Override
    public Iterator<T> iterator() {
        // A new ServiceLoader each time, so instances are never cached between iterations.
        return ServiceLoader.load(type, type.getClassLoader()).iterator();
    }

    /**
     * A proxy of the type whose every call is made on each implementation in turn; with none, a
     * call does nothing.
     */
    @SuppressWarnings("unchecked")
    public T each() {
        // Loaded once here, so the proxy calls the same instances every time.
        final List<T> implementations = new ArrayList<>();
        for (T implementation : this) {
            implementations.add(implementation);
        }
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    // equals, hashCode and toString go to the list, not to each implementation.
                    return method.invoke(implementations, args);
                }
                for (T implementation : implementations) {
                    // An implementation that throws stops the later ones, and the caller gets the
                    // exception wrapped by reflection.
                    method.invoke(implementation, args);
                }
                // Fit for void methods only: results are dropped, and returning null for a
                // primitive return type throws.
                return null;
            }
        });
    }
}
