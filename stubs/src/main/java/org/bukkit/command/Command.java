// A stand-in for the Bukkit API: a command by its name and aliases.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class Command {
    private final String name;
    private final List<String> aliases;

    protected Command(String name, List<String> aliases) {
        this.name = name;
        this.aliases = new ArrayList<String>(aliases);
    }

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return new ArrayList<String>(aliases);
    }
}
