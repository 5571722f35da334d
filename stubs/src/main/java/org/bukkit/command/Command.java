/* Stand-in for Bukkit's Command, not the real thing: the server hands one to onCommand, which reads nothing of it. */
package org.bukkit.command;

/**
 * Empty, unlike Bukkit's Command with its name, usage and aliases.
 */
public class Command {
}
