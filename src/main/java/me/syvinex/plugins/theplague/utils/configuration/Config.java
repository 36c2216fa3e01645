package me.syvinex.plugins.theplague.utils.configuration;

import me.syvinex.plugins.theplague.ThePlague;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Holds arenas.yml and classes.yml. Both are loaded, and created if missing, when this object is
 * constructed.
 */
public class Config {


    // Plugin
    private static ThePlague plugin = ThePlague.instance();

    private final AdvancedConfiguration arenas;
    private final AdvancedConfiguration classes;

    public Config(){
        arenas = new AdvancedConfiguration("arenas.yml");
        // The header is set only in memory. It reaches the file on the next save of that
        // configuration.
        arenas.getConfiguration().options().header(getHeader());

        classes = new AdvancedConfiguration("classes.yml");
        classes.getConfiguration().options().header(getHeader());
    }

    /**
     * Returns the arena config
     * @return the arena configuration
     */
    public YamlConfiguration getArenaConfig(){
        return arenas.getConfiguration();
    }

    /**
     * Returns the classes config
     * @return the classes configuration
     */
    public YamlConfiguration getClassesConfig(){ return classes.getConfiguration(); }

    /**
     * Saves the classes yml
     */
    public void saveClassesConfig(){
        classes.saveConfiguration();
    }

    /**
     * Saves the arena yml
     */
    public void saveArenaConfig(){
        arenas.saveConfiguration();
    }



    /**
     * gets Header
     * @return Header as a String
     */
    private String getHeader(){
        return "##### ThePlague #####\n"
                +"Plugin Configuration file. If you are looking for\n"
                +"the main confiuration file, try config.yml";
    }
}
