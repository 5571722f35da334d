/* Stand-in for Bukkit's Listener, not the real thing. */
package org.bukkit.event;

public interface Listener {
}
