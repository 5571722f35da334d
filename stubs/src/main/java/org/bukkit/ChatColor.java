/* Stand-in for Bukkit's ChatColor, not the real thing: each colour prints as Minecraft's § code. */
package org.bukkit;

public enum ChatColor {
	/**
	 * Unlike Bukkit's ChatColor, there is no BOLD, ITALIC, UNDERLINE, STRIKETHROUGH or RESET.
	 */
	BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE, MAGIC;

	public String toString() { return "\u00A7" + "0123456789abcdefk".charAt(ordinal()); }
}
