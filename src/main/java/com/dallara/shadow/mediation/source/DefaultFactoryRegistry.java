/*
 * Maps integer types to MaterialLoader factories; getFactory returns a new DefaultMaterialLoader
 * for an unregistered type, and setFactory overwrites any earlier entry.
 */
package com.dallara.shadow.mediation.source;

import android.util.SparseArray;

import com.dallara.shadow.mediation.api.FactoryRegistry;
import com.dallara.shadow.mediation.api.MaterialLoader;

public class DefaultFactoryRegistry implements FactoryRegistry {
    public final SparseArray<MaterialLoader<?>> factories = new SparseArray<>();

    @Override
    public <T>  MaterialLoader<T> getFactory(int type) {
        MaterialLoader factory = this.factories.get(type);
        return factory == null ? new DefaultMaterialLoader() : factory;
    }

    @Override
    public void setFactory(int id, MaterialLoader factory) {
        this.factories.put(id, factory);
    }
}
