package com.s.core.module;

import java.util.ArrayList;
import java.util.List;

/**
 * The modules created so far, in creation order.
 */
public final class SModuleManager {

    private static SModuleManager sInstance;
    private final List<SModule> modules = new ArrayList<>();

    private SModuleManager() {
    }

    public static SModuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new SModuleManager();
        }
        return sInstance;
    }

    /**
     * The same object is kept once.
     */
    public void addModule(SModule module) {
        if (module != null && !modules.contains(module)) {
            modules.add(module);
        }
    }

    /**
     * The first module that is an instance of clazz (a module class or an interface such as
     * SIPlatformFinal), or null.
     */
    public SModule getModule(Class<?> clazz) {
        for (SModule module : modules) {
            if (clazz.isInstance(module)) {
                return module;
            }
        }
        return null;
    }
}
