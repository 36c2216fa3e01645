// A stand-in for the Bukkit API: a plugin that the server enables and disables.
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    void onEnable();

    void onDisable();
}
