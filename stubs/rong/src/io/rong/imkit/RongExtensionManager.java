/* Stands in for the RongCloud IM SDK 2.x (io.rong.imkit): the list of input-bar extension modules. */
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Starts with a DefaultExtensionModule (an image plugin). */
public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();
    private final List<IExtensionModule> modules = new CopyOnWriteArrayList<>();

    private RongExtensionManager() {
        modules.add(new DefaultExtensionModule());
    }

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    public List<IExtensionModule> getExtensionModules() {
        return new ArrayList<>(modules);
    }

    /** One module per class: a second one of a class already registered is ignored (e.g. when init runs again). */
    public void registerExtensionModule(IExtensionModule module) {
        if (module == null) return;
        for (IExtensionModule m : modules) if (m.getClass() == module.getClass()) return;
        modules.add(module);
    }

    public void unregisterExtensionModule(IExtensionModule module) {
        modules.remove(module);
    }
}
