/* Stand-in for Bukkit's PlayerInventory, not the real thing: it prints each item the player receives. */
package org.bukkit.inventory;

public class PlayerInventory {
	private final String owner;

	public PlayerInventory(String owner) { this.owner = owner; }

	/**
	 * Returns nothing; Bukkit's returns what did not fit.
	 */
	public void addItem(ItemStack... items) {
		for (ItemStack item : items) System.out.println("[" + owner + "] gets " + item.amount + " of item " + item.type);
	}
}
