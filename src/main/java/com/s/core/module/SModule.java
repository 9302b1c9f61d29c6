package com.s.core.module;

import com.s.core.plugin.SPlugin;
import com.s.core.plugin.SPluginManager;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Public face of one kind of plugin (platform, share, track), chosen by getTag. Results reach
 * the game through the listener; plugin functions that have no API of their own are found and
 * called by name through reflection.
 */
public abstract class SModule {

    /**
     * Receives the module's status codes with their result fields (null when there are none).
     */
    public interface SModuleListener {
        void onCallback(int code, Map<String, String> result);
    }

    private SModuleListener listener;

    /**
     * One of the SPlugin.PLUGIN_ constants.
     */
    protected abstract int getTag();

    public void setListener(SModuleListener listener) {
        this.listener = listener;
    }

    /**
     * Called by the plugin with a status code. The listener runs on the calling thread; without
     * a listener the result is dropped.
     */
    public void _callback(int code, Map<String, String> result) {
        if (listener != null) {
            listener.onCallback(code, result);
        }
    }

    private SPlugin getPlugin() {
        return SPluginManager.getInstance().getPluginByTag(getTag());
    }

    /**
     * The plugin's public method with that name and parameter types, or null if there is no such
     * method or no plugin.
     */
    public Method getMethod(String name, Class<?>... parameterTypes) {
        SPlugin plugin = getPlugin();
        if (plugin == null || name == null) {
            return null;
        }
        try {
            return plugin.getClass().getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * True when the plugin has a public method with that name and no parameters.
     */
    public boolean isFunctionSupported(String functionName) {
        return getMethod(functionName) != null;
    }

    /**
     * Calls the plugin's no-parameter method of that name. Returns its result, or null if it
     * isn't there or fails.
     */
    public Object callFunction(String functionName) {
        Method method = getMethod(functionName);
        if (method == null) {
            return null;
        }
        return callFunction(method);
    }

    /**
     * Calls a method got from getMethod on the plugin. Failures, including the method's own
     * exceptions, are printed and give null.
     */
    public Object callFunction(Method method, Object... args) {
        SPlugin plugin = getPlugin();
        if (plugin == null || method == null) {
            return null;
        }
        try {
            return method.invoke(plugin, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
