/* Stand-in for Bukkit's ItemStack, not the real thing: an amount of one item id. */
package org.bukkit.inventory;

public class ItemStack {
	final int type;
	final int amount;

	public ItemStack(int type, int amount) {
		this.type = type;
		this.amount = amount;
	}
}
