/*
 * Wraps one YAML file in the plugin's data folder, optionally inside a subfolder, with fallback
 * values read from a resource bundled in the plugin jar. reloadConfiguration works out the file,
 * writes it out if it doesn't exist yet, loads it and attaches the jar defaults. getConfiguration
 * and saveConfiguration call it lazily when nothing is loaded yet, so setFolder and setJarFolder
 * must be called before the first load to take effect.
 */
package me.syvinex.plugins.theplague.utils.configuration;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import me.syvinex.plugins.theplague.ThePlague;

import org.bukkit.configuration.file.YamlConfiguration;

public class AdvancedConfiguration {

    // Plugin
    private final ThePlague plugin;
    // Folder and file related strings
    private final String fileName;
    /**
     * When false, getDefault returns null and the loaded file gets no fallback values.
     */
    protected boolean hasJarDefault;
    protected File folderFile;
    /**
     * Subfolder relative to the plugin data folder; null places the file directly in the data
     * folder.
     */
    protected String folder;
    /**
     * Prefix for the jar resource path; null looks the file name up at the jar root.
     */
    protected String jarFolder;
    // Config file
    private File configurationFile;
    protected YamlConfiguration configuration;

    public AdvancedConfiguration(String fileName) {
        this.plugin = ThePlague.instance();
        this.fileName = fileName;
        this.hasJarDefault = true;
    }

    public AdvancedConfiguration(String fileName, boolean hasJarDefault) {
        this.plugin = ThePlague.instance();
        this.fileName = fileName;
        this.hasJarDefault = hasJarDefault;
    }

    public void setFolder(String folder) {
        this.folder = folder;
        this.folderFile = new File(plugin.getDataFolder(), folder);
    }

    public void setJarFolder(String jarFolder) {
        this.jarFolder = jarFolder;
    }

    public void reloadConfiguration() {
        if (folderFile != null) {
            folderFile.mkdirs();
        }
        // Assigned here because getFile only stores the field itself when folder is null.
        configurationFile = getFile(folder);
        configuration = new YamlConfiguration();

        YamlConfiguration defConfig = getDefault();
        if (defConfig != null) {
            if (configurationFile.exists()) {
            } else {
                // At this point configuration is a fresh empty YamlConfiguration, so a missing
                // file is created empty and then loaded below.
                saveConfiguration();
            }
            configuration = YamlConfiguration.loadConfiguration(configurationFile);
            // Keys absent from the file fall back to the jar values.
            configuration.setDefaults(defConfig);
        } else {
            if (configurationFile.exists()) {
            } else {
                saveConfiguration();
            }
            configuration = YamlConfiguration.loadConfiguration(configurationFile);
        }
    }

    public YamlConfiguration getConfiguration() {
        // Lazy load on first use, so callers need not call reloadConfiguration first.
        if (configurationFile == null || configuration == null) {
            reloadConfiguration();
        }
        return configuration;
    }

    public void saveConfiguration() {
        if (configurationFile == null || configuration == null) {
            reloadConfiguration();
        }
        try {
            configuration.save(configurationFile);
        } catch (IOException e) {
            plugin.getLogger().log(Level.INFO, "An Error occurred while attempting to save a configuration to " + configurationFile.getAbsolutePath(), e);
        }
    }

    public String getPath() {
        // Resolves the path without loading or creating anything.
        if (configurationFile == null) {
            configurationFile = getFile(folder);
        }
        return configurationFile.getAbsolutePath();
    }

    /**
     * Stays null until a reload or getPath has run.
     */
    public File getFile() {
        return configurationFile;
    }


    private File getFile(String folder) {
        File file = null;
        if (folder != null) {
            file = new File(plugin.getDataFolder().getAbsolutePath() + File.separator + folder, fileName);
        } else {
            file = this.configurationFile = new File(plugin.getDataFolder(), fileName);
        }
        return file;
    }

    private YamlConfiguration getDefault() {
        if (!hasJarDefault) {
            return null;
        }
        InputStream defConfigStream = null;
        YamlConfiguration defConfig = null;
        if (jarFolder != null) {
            // With jarFolder "data" and fileName "x.yml" the resource looked up is "data/x.yml".
            defConfigStream = plugin.getResource(jarFolder + "/" + fileName);
            defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
        } else {
            defConfigStream = new BufferedInputStream(plugin.getResource(fileName));
            defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
        }
        try {
            // The stream is closed once the YAML has been parsed from it.
            defConfigStream.close();
        } catch (IOException e) {
            plugin.getLogger().log(Level.INFO, "An Error occurred while attempting to close a Stream.", e);
        }
        return defConfig;
    }
}
