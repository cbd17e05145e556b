package com.melsaro.rum.engine.common.utils.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 *
 * This class allows to use ObjectInputStream with a particular class-loader
 */
public class ObjectInputStreamWithClassLoader extends ObjectInputStream {
    ClassLoader loader;

    public ObjectInputStreamWithClassLoader(ClassLoader loader) throws IOException, SecurityException {
        super();
        this.loader = loader;
    }

    public ObjectInputStreamWithClassLoader(InputStream in, ClassLoader loader) throws IOException, SecurityException {
        super(in);
        this.loader = loader;
    }

    @Override
    protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        // A null loader falls back to the superclass resolution. getLoader reports null in this
        // case.
        if (loader == null) {
            return super.resolveClass(desc);
        } else {
            String name = desc.getName();
            // Passing false leaves the class uninitialized, so no static initializer runs just
            // because a stream names the class.
            return Class.forName(name, false, loader);
        }
    }

    /**
     * Returns null if the default class resolution is used
     * @return the class loader used to resolve classes, or null
     */
    public ClassLoader getLoader () {
        return loader;
    }
}
