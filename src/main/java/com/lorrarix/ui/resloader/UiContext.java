/*
 * Wraps a base context so that class loading, resources and assets come from the supplied objects
 * when they are non-null. It also hands out a layout inflater whose factory builds views from
 * classes defined by that class loader. The inflater is created on first request and cached. Its
 * factory keeps a per-context constructor cache, so repeated inflation of the same tag skips the
 * class lookup.
 */
package com.lorrarix.ui.resloader;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;

public class UiContext extends ContextThemeWrapper {
    private LayoutInflater mInflater;
    /**
     * Keyed by the tag name exactly as the inflater passes it; only names that resolved to a
     * plugin-defined class with a public (Context, AttributeSet) constructor are stored.
     */
    HashMap<String, Constructor<?>> constructorCache = new HashMap<>();
    HashSet<String> missingViewNames = new HashSet<>();
    /**
     * Returning null from this factory makes the inflater fall back to its own view creation.
     */
    LayoutInflater.Factory viewFactory = (name, context, attrs) -> createView(name, context, attrs);
    ClassLoader classLoader;
    private final Resources resources;

    public UiContext(Context base, int themeres, ClassLoader loader, Resources resources) {
        super(base, themeres);
        this.classLoader = loader;
        this.resources = resources;
    }


    @Override
    public ClassLoader getClassLoader() {
        if (classLoader != null) {
            return classLoader;
        }
        return super.getClassLoader();

    }


    @Override
    public Resources getResources() {
        if (resources != null) {
            return resources;
        }
        return super.getResources();
    }


    @Override
    public AssetManager getAssets() {
        if (resources != null) {
            // Keeps asset lookups consistent with the substituted Resources.
            return resources.getAssets();
        }
        return super.getAssets();
    }

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (mInflater == null) {
                // Cloning into this context makes inflated views receive this wrapper, so they get
                // its resources and class loader.
                mInflater = ((LayoutInflater) super.getSystemService(name))
                        .cloneInContext(this);
                mInflater.setFactory(viewFactory);
                // The clone carries the factory over, so the returned inflater still routes every
                // tag through createView.
                mInflater = mInflater.cloneInContext(this);
            }
            return mInflater;
        }
        return super.getSystemService(name);
    }


    // Creates views whose classes come from the plugin's class loader; returns null for others
    private View createView(String name, Context context, AttributeSet attrs) {
        Constructor<?> constructor = constructorCache.get(name);
        if (constructor == null) {
            boolean isViewInPlugin = false;
            Class<?> clazz = null;
            try {
                // A bare framework tag such as TextView names no class, so loading it throws, and
                // the method returns null, leaving the inflater to build that widget itself.
                clazz = getClassLoader().loadClass(name);
                // Only classes defined by this context's class loader (the base one when none was
                // given) count; parent-supplied classes and ViewStub return null so the inflater
                // builds them itself.
                if (clazz != null && clazz != ViewStub.class
                        && clazz.getClassLoader() == getClassLoader()) {
                    isViewInPlugin = true;
                }
            } catch (ClassNotFoundException e) {
                isViewInPlugin = false;
            }
            if (!isViewInPlugin) {
                missingViewNames.add(name);
                return null;
            }
            try {
                constructor = clazz.getConstructor(new Class[]{Context.class,
                        AttributeSet.class});
                constructorCache.put(name, constructor);
            } catch (Exception ex) {
                throw new InflateException(
                        attrs.getPositionDescription()
                                + ": Error inflating mobilesafe class " + name,
                        ex);
            }
        }
        try {
            // Uses the context the inflater passes in, which may differ from this wrapper.
            return (View) constructor.newInstance(context, attrs);
        } catch (Exception ex) {
            throw new InflateException(attrs.getPositionDescription()
                    + ": Error inflating mobilesafe class " + name, ex);
        }
    }
}
