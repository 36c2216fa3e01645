// A stand-in for the Bukkit API: the sounds the plugin plays.
package org.bukkit;

public enum Sound {
    NOTE_PLING
}
