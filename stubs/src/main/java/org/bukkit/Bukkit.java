/* Stand-in for Bukkit's Bukkit class, not the real thing: it hands out the running stand-in server. */
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {
	static Server server;

	public static Server getServer() { return server; }

	public static Player[] getOnlinePlayers() { return server.getOnlinePlayers(); }
}
