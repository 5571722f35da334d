/* Stand-in for Bukkit's scheduler, not the real thing: the server calls tick() 20 times a second and the due tasks run. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final List<Task> tasks = new ArrayList<Task>();
	private long ticks;
	private int ids;

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable run, long delay, long period) {
		tasks.add(new Task(plugin, run, ticks + delay, period));
		return ++ids;
	}

	public void cancelTasks(JavaPlugin plugin) { tasks.removeIf(task -> task.plugin == plugin); }

	public void tick() {
		ticks++;
		for (Task task : new ArrayList<Task>(tasks)) {
			if (task.next <= ticks) {
				task.next += task.period;
				// A throwing task ends the server; Bukkit logs it instead.
				task.run.run();
			}
		}
	}

	private static class Task {
		final JavaPlugin plugin;
		final Runnable run;
		final long period;
		long next;

		Task(JavaPlugin plugin, Runnable run, long next, long period) {
			this.plugin = plugin;
			this.run = run;
			this.next = next;
			this.period = period;
		}
	}
}
