package Vote.System;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class Timer implements Runnable {

	public static VoteSystem plugin;
	/**
	 * This is built once per Timer. Each scheduling creates a new Timer, so it carries the color
	 * and text loaded before then.
	 */
	String message = VoteSystem.AutoAnnounce(null); //Colored announce message
	/*Config File*/
	File configFile;
	FileConfiguration config;

	//This is called when constructing your class ( in the main class )
	public Timer(VoteSystem instance){
		plugin = instance;
	}
	public void run() {
		for(Player player : Bukkit.getServer().getOnlinePlayers()){
			player.sendMessage(message); 
		}
	}

}
