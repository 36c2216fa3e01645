// A stand-in for the Bukkit API: the loaded plugins, and the listeners that events are dispatched to.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
    private final List<RegisteredHandler> handlers = new ArrayList<RegisteredHandler>();

    private static class RegisteredHandler {
        final Listener listener;
        final Method method;
        final EventPriority priority;
        final Plugin plugin;

        RegisteredHandler(Listener listener, Method method, EventPriority priority, Plugin plugin) {
            this.listener = listener;
            this.method = method;
            this.priority = priority;
            this.plugin = plugin;
        }
    }

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /**
     * Bukkit returns a Plugin array here.
     */
    public List<Plugin> getPlugins() {
        return new ArrayList<Plugin>(plugins.values());
    }

    /**
     * Registers the listener's public @EventHandler methods that take one event.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Bukkit throws when the plugin is disabled and also registers the class's own non-public
        // handlers; here neither happens.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterTypes().length == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new RegisteredHandler(listener, method, handler.priority(), plugin));
            }
        }
    }

    public void unregisterEvents(Listener listener) {
        for (RegisteredHandler handler : new ArrayList<RegisteredHandler>(handlers)) {
            if (handler.listener == listener) {
                handlers.remove(handler);
            }
        }
    }

    /**
     * Runs the handlers of the event by priority, LOWEST first, on a copy of the list; a handler's
     * exception is logged and the next one still runs.
     */
    public void callEvent(Event event) {
        List<RegisteredHandler> run = new ArrayList<RegisteredHandler>(handlers);
        run.sort(Comparator.comparing((RegisteredHandler handler) -> handler.priority));
        for (RegisteredHandler handler : run) {
            // A handler taking a supertype such as PlayerEvent gets every subtype here; Bukkit
            // dispatches by each event class's handler list.
            if (!handler.method.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                Bukkit.getServer().getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName()
                        + " to " + handler.plugin.getName(), e instanceof InvocationTargetException ? e.getCause() : e);
            }
        }
    }
}
