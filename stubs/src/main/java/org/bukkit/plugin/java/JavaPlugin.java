/* Stand-in for Bukkit's JavaPlugin, not the real thing: what the server calls on a plug-in's main class. */
package org.bukkit.plugin.java;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
	private final FileConfiguration config = new FileConfiguration();

	public Server getServer() { return Bukkit.getServer(); }

	/**
	 * Empty until loaded; Bukkit's reads config.yml itself.
	 */
	public FileConfiguration getConfig() { return config; }

	public void onEnable() {}

	public void onDisable() {}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
