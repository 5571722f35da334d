/* Stand-in for Bukkit's Player, not the real thing: what it receives is printed with its name. */
package org.bukkit.entity;

import java.net.InetSocketAddress;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
	private final String name;
	private final InetSocketAddress address;
	private final PlayerInventory inventory;
	private boolean op;

	public Player(String name, InetSocketAddress address) {
		this.name = name;
		this.address = address;
		inventory = new PlayerInventory(name);
	}

	public String getName() { return name; }

	public InetSocketAddress getAddress() { return address; }

	public PlayerInventory getInventory() { return inventory; }

	public boolean isOp() { return op; }

	public void setOp(boolean op) { this.op = op; }

	/**
	 * Prints to standard output, unlike Bukkit, which sends the text to the player's client.
	 */
	public void sendMessage(String message) { System.out.println("[" + name + "] " + message); }
}
