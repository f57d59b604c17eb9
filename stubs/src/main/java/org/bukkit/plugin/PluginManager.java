// Stand-in for Bukkit's PluginManager: the loaded plug-ins by name, and the event handlers.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class PluginManager {

    private record Handler(EventPriority priority, Listener listener, Method method) {}

    private final Map<String, Plugin> plugins = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public void addPlugin(String name, Plugin plugin) { plugins.put(name, plugin); }

    public Plugin getPlugin(String name) { return plugins.get(name); }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            // Only public methods are found and the plugin is ignored; Bukkit also registers
            // non-public handlers.
            if (handler != null) handlers.add(new Handler(handler.priority(), listener, method));
        }
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    /** Calls every handler that takes this event, lowest priority first. */
    public void callEvent(Object event) throws ReflectiveOperationException {
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                // A throwing handler stops the loop, where Bukkit logs it and goes on.
                handler.method().invoke(handler.listener(), event);
            }
        }
    }
}
