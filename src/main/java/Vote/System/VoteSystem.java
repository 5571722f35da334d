/*
 * A Bukkit plugin that sends player votes to a remote vote service and broadcasts a repeating
 * announcement. All of its settings and messages live in static fields. createNewConfigFile writes
 * those fields out as YAML, and LoadConfigParameters reads them back. Voting takes two steps of
 * /minevote: the first call hands the player a random code, and the second call with that code
 * sends a UDP request and acts on the one-word reply. Join and quit events each open a short TCP
 * connection to report the online count. Op-only /minetop commands change the announce state and
 * then rewrite the config file from the current field values.
 */
package Vote.System;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Acts as both the plugin main class and the event listener; onEnable registers it for its own
 * join and quit handlers.
 */
public class VoteSystem extends JavaPlugin implements Listener {
	/*Logger*/
	private static final Logger log = Logger.getLogger("Minecraft");
	/*Main configuration directory*/
	static String maindir = "plugins/MineTop/";
	/*Configuration file*/
	public static String ConfName = "config.yml";
	/**
	 * Both paths are relative, so they resolve against the server's working directory, under the
	 * same folder that maindir names.
	 */
	public static File configfile = new File(maindir+ConfName);
	/*Vote log*/
	public static File votelog = new File (maindir+"vote.log");
	/**
	 * Holds the pending code for each player between the two /minevote calls. An entry is replaced
	 * when a new code is generated and removed only after a vote exchange finishes without an
	 * exception.
	 */
	public static HashMap<Player, String> capatchacode = new HashMap<Player, String>();
	/*--------------------------------Don't edit this--------------------------------*/
	String VersionPlugin = "3"; //Current Version of the plugin
	/*--------------------------------Parameters*/
	/*Scheduler*/
	private Runnable timer;
	/*MineTop Configuration*/
	static String acceptVote = "Your vote has been refused. You can vote only every 2 hours.";
	static String captchaMSG = "Your code is:"; 
	/**
	 * The host for both the UDP vote exchange on serverPort and the TCP join/quit reports on
	 * serverPortNode.
	 */
	static String serverAddress = "votesite.example";
	/**
	 * The load check expects a key of exactly 10 characters. This default text is longer, so a
	 * freshly generated config logs the warning until the key is replaced.
	 */
	static String setK = "WARNING. Replace with your Key.";
	static String MSGVote = "Merci du vote !";
	/**
	 * Must be the name of a ChatColor constant, because ChatColor.valueOf converts it at class
	 * load and again on every reload.
	 */
	static String ChatColormsg = "WHITE"; //Chat color
	static String MSGAnnounce = "Vote for us on MineTop ! (/minevote)";
	/*Commands*/
	static String helpCMDs = "Show the commands.";
	static String checkMAJ = "Check if an update is available.";
	static String notMAJ = "They are no updates available at this time.";
	static String reloadParameters = "Reload settings.";
	static String showConfig = "Show the settings.";
	static String activateAnn = "On/Off the announce.";
	static String AnnDelay = "Change the delay.";
	static String DelayModified = "The delay has just been changed";
	static String LoadingParameters = "Loading the plugin settings.";
	static String WrongCode = "Wrong security code, please retry";
	static String Unknownerror = "Unknown Error. Please contact our staff on : contact@votesite.example";
	static String Needupdate = "A new plugin is available, please download it on www.votesite.example";
	static String Maintenance = "Le serveur est actuellement en maintenance/maintenance in progress";
	/*Errors*/
	static String ErrorAnnActive = "The announce is already enabled.";
	static String ErrorAnnUnactive = "The announce is already disabled.";
	static String Delay1min = "The delay cannot be less than 1 minute.";
	static String AnnounceOFF = "You cannot change the delay because the announce is disabled.";
	static String ServerError = "The server is currently offline.";
	static String NotPermissions = "You dont have the permissions for this.";
	/**
	 * Set by randomPASS and read straight afterwards by the /minevote code path, so generating a
	 * code and storing it must stay in that order.
	 */
	static String PASSrandom = null;
	/**
	 * Worked out once from the default "WHITE" at class load, then again at the end of each config
	 * load.
	 */
	static ChatColor ChatColormsgc = ChatColor.valueOf(ChatColormsg);//Original color
	/*--------------------------------MineTop Configuration. DONT TOUCH*/
	public static int serverPort = 7788;  
	public static int serverPortNode= 7789;  
	/*--------------------------------Plugin Configuration*/
	static int DelayTimer = 50; //Delay for announce
	static int ItemID = 0;
	static int ItemQuanti = 0;
	static boolean GiveItemVote = false;
	static boolean Underline = false;
	static boolean Bold = false;
	static boolean Italic = false;
	static boolean AnnounceActivate = true;
	/**
	 * Read from the config key votelog. When true, each vote attempt that passes the code check
	 * appends a line to vote.log.
	 */
	static boolean VoteActivate = false;
	/**
	 * A single flag shared by all players. It is false while one vote request is being processed
	 * and set back to true on every exit path of that branch.
	 */
	static boolean CanVoteOrNot = true;
	static boolean TimeOut = false;

	/**
	 * Only logs; scheduled tasks are not cancelled here.
	 */
	public void onDisable() {
		 log.info("MineTop Disabled");
	}
	
	/*Create configuration directory and file*/
	private static void createNewConfigFile()
    {
        try
        {
        	// Deletes the old file first so the whole document is regenerated from the current
        	// static values. The same method writes first-run defaults and saves command changes.
        	if(configfile.exists()){
        		configfile.delete();	
        	}
            // Opening the FileWriter creates the file, so the write works even after the delete
            // above.
            FileWriter fstream = new FileWriter(maindir+ConfName);
            BufferedWriter out = new BufferedWriter(fstream);
            //File
            configfile.createNewFile();
            //Contents
            out.write("configuration:\n");
            out.write("        general:\n");
            // Each line writes the current value of its field, so the YAML mirrors memory at the
            // moment of the call. Message strings are wrapped in single quotes.
            out.write("                votelog: "+VoteActivate+"\n");
            out.write("                #Available on votesite.example\n");
            out.write("                key: '"+setK+"'\n");
            out.write("                msgvote: '"+MSGVote+"'\n");
            out.write("        announce:\n");
            out.write("                activate: "+AnnounceActivate+"\n");
            out.write("                delay: "+DelayTimer+"\n");
            out.write("                message: '"+MSGAnnounce+"'\n");
            out.write("        announce_font:\n");
            out.write("                #BLACK,DARK_BLUE,DARK_GREEN,DARK_AQUA,DARK_RED,DARK_PURPLE,GOLD,\n");
            out.write("                #DARK_GRAY,BLUE,GREEN,AQUA,RED,LIGHT_PURPLE,YELLOW,WHITE,MAGIC.\n");
            out.write("                Color: '"+ChatColormsg+"'\n");
            out.write("        reward:\n");
            out.write("                GiveAnItem: "+GiveItemVote+"\n");
            out.write("                GiveItemID: "+ItemID+"\n");
            out.write("                GiveItemQuantity: "+ItemQuanti+"\n");
            out.write("        messages_translate:\n");
            out.write("                acceptVote: '"+acceptVote+"'\n");
            out.write("                captchaMSG: '"+captchaMSG+"'\n");
            out.write("                LoadingParameters: '"+LoadingParameters+"'\n");
            out.write("                helpCMDs: '"+helpCMDs+"'\n");
            out.write("                checkMAJ: '"+checkMAJ+"'\n");
            out.write("                notMAJ: '"+notMAJ+"'\n");
            out.write("                reloadParameters: '"+reloadParameters+"'\n");
            out.write("                showConfig: '"+showConfig+"'\n");
            out.write("                activateAnnounce: '"+activateAnn+"'\n");
            out.write("                AnnounceDelay: '"+AnnDelay+"'\n");
            out.write("                ErrorAnnounceActive: '"+ErrorAnnActive+"'\n");
            out.write("                ErrorAnnounceUnactive: '"+ErrorAnnUnactive+"'\n");
            out.write("                Delay1min: '"+Delay1min+"'\n");
            out.write("                AnnounceOFF: '"+AnnounceOFF+"'\n");
            out.write("                NotPermissions: '"+NotPermissions+"'\n");
            out.write("                ServerError: '"+ServerError+"'\n");
            out.write("                WrongCode: '"+WrongCode+"'\n");
            out.write("                Unknownerror: '"+Unknownerror+"'\n");
            out.write("                Needupdate: '"+Needupdate+"'\n");
            out.write("                Maintenance: '"+Maintenance+"'\n");
            // The writer is closed only on the success path; an IOException is printed and the
            // method returns.
            out.close();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }
	
    /*When de plugin is enabled*/
	public void onEnable() {
		 log.info("[MineTop] Loading plugin...");
		/*Loading Configuration*/
        if(!configfile.exists()){
          // mkdir creates only the final directory of maindir, so its parent must already exist.
          log.info("[MineTop] Config file not found. Auto-generation...");
          new File(maindir).mkdir();
          createNewConfigFile(); 
        }
		// Runs after the file is guaranteed to exist; a missing file would make getConfig().load
		// fail inside the try.
		LoadConfigParameters();
		// Registers this object so whenPlayerJoins and whenPlayerQuit receive events.
		getServer().getPluginManager().registerEvents(this, this);
	}// end onEnable
	
	/*Load configuration value*/
	private void LoadConfigParameters(){
		try{

			// Cancels every task this plugin owns before any rescheduling, so /minetop reload does
			// not stack a second repeating announcer on top of the first.
			getServer().getScheduler().cancelTasks(this); //If we use reload Command
			
			// Reads the YAML written by createNewConfigFile. Boolean and int keys keep the current
			// field value as their default, but string keys get no default.
			getConfig().load(configfile);
			
			//General
			setK = getConfig().getString("configuration.general.key");
			VoteActivate = getConfig().getBoolean("configuration.general.votelog", VoteActivate);
			//Announce
			AnnounceActivate = getConfig().getBoolean("configuration.announce.activate", AnnounceActivate);
			DelayTimer = getConfig().getInt("configuration.announce.delay", DelayTimer);
			MSGAnnounce = getConfig().getString("configuration.announce.message");
			//Font
			ChatColormsg = getConfig().getString("configuration.announce_font.Color");
			//Vote
			MSGVote = getConfig().getString("configuration.general.msgvote");
			//Reward
			GiveItemVote = getConfig().getBoolean("configuration.reward.GiveAnItem", GiveItemVote);
			ItemID = getConfig().getInt("configuration.reward.GiveItemID", ItemID);	
			ItemQuanti = getConfig().getInt("configuration.reward.GiveItemQuantity", ItemQuanti);
			//Translate
			acceptVote = getConfig().getString("configuration.messages_translate.acceptVote");
			captchaMSG = getConfig().getString("configuration.messages_translate.captchaMSG");
			LoadingParameters = getConfig().getString("configuration.messages_translate.LoadingParameters");
			helpCMDs = getConfig().getString("configuration.messages_translate.helpCMDs");
			checkMAJ = getConfig().getString("configuration.messages_translate.checkMAJ");
			notMAJ = getConfig().getString("configuration.messages_translate.notMAJ");
			reloadParameters = getConfig().getString("configuration.messages_translate.reloadParameters");
			showConfig = getConfig().getString("configuration.messages_translate.showConfig");
			activateAnn = getConfig().getString("configuration.messages_translate.activateAnnounce");
			AnnDelay = getConfig().getString("configuration.messages_translate.AnnounceDelay");
			ErrorAnnActive = getConfig().getString("configuration.messages_translate.ErrorAnnounceActive");
			ErrorAnnUnactive = getConfig().getString("configuration.messages_translate.ErrorAnnounceUnactive");
			Delay1min = getConfig().getString("configuration.messages_translate.Delay1min");
			AnnounceOFF = getConfig().getString("configuration.messages_translate.AnnounceOFF");
			ServerError = getConfig().getString("configuration.messages_translate.ServerError");
			NotPermissions = getConfig().getString("configuration.messages_translate.NotPermissions");
			WrongCode  = getConfig().getString("configuration.messages_translate.WrongCode");
			Unknownerror  = getConfig().getString("configuration.messages_translate.Unknownerror");
			Needupdate  = getConfig().getString("configuration.messages_translate.Needupdate");
			Maintenance  = getConfig().getString("configuration.messages_translate.Maintenance");
			
			// An unknown color name throws here. The catch below then logs the config error, and
			// because tasks were already cancelled and scheduling comes later, no announce timer
			// runs after such a load.
			ChatColormsgc = ChatColor.valueOf(ChatColormsg);//Original color
			
			AutoAnnounce(MSGAnnounce);
			/*Timers*/
			if(DelayTimer > 0 && AnnounceActivate){ AnnounceAutoTimer(DelayTimer); }
			if(DelayTimer < 0){ DelayTimer = 0; }
			
			// For example, the default placeholder key has more than 10 characters, so loading
			// still finishes but logs the warning. Only the message differs between the two
			// branches.
			if(setK.length() != 10){
				log.info("[MineTop] WARNING: Loading finished but you must complete the line 'key' in MineTop/config.yml !");
			}else{
				log.info("[MineTop] Loading finished.");
			}
			
		}catch(Exception e){
			e.printStackTrace();
			log.info("[MineTop] ERROR: Check MineTop/config.yml and reload the plugin !");
		}
	}
	
	/*Auto Schedule*/
	private void AnnounceAutoTimer(int delay){
		// Fallback period in ticks. At 20 ticks per second, 36000 is 30 minutes, and it is used
		// when delay is 0, as with /minetop announce on after a 0 delay.
		int FinalDelayTimer = 36000;
		if(delay != 0){
			DelayTimer = delay;
			// Converts minutes to ticks: a delay of 5 gives 6000 ticks, and the same value serves
			// as both the first wait and the repeat period.
			FinalDelayTimer = delay * 1200;
		}
		// A new Timer is built on each call, so its message field is colored with the current
		// ChatColormsgc and MSGAnnounce at that moment.
		timer = new Timer(this);
		getServer().getScheduler().scheduleSyncRepeatingTask(this, timer,FinalDelayTimer,FinalDelayTimer);
	}
	/*Auto Announce*/
	public static String AutoAnnounce(String message){
		//Colored message
		message = ChatColormsgc + MSGAnnounce;
		// Builds the result from ChatColormsgc and MSGAnnounce; the parameter is overwritten, so
		// callers may pass null.
		return message; //Return in Timer Class
	}



	/*--------------------------------
	  When players join. Sending players online count to minetop*/
	
	/*When players join and quit*/
	@EventHandler
	public void whenPlayerJoins(PlayerJoinEvent event){
		// The joining player is part of this count, so the service receives, for example,
		// "name=Steve&st=on&pon=3" when the third player joins.
		int onlinePlayers = Bukkit.getOnlinePlayers().length;
		String message = "name="+event.getPlayer().getName()+"&st=on&pon="+onlinePlayers;
		try {
			InetAddress ipAddress = InetAddress.getByName(serverAddress);
			// A new TCP connection is opened and closed for each event. Any IOException, including
			// an unknown host, is only printed.
			Socket socket = new Socket(ipAddress, serverPortNode);
			sendSocketMessage(socket, message);
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@EventHandler
	public void whenPlayerQuit(PlayerQuitEvent event){
		// Subtracts one to leave out the departing player, who is still in the online list while
		// this event runs.
		int onlinePlayers = Bukkit.getOnlinePlayers().length-1;
		String message = "name="+event.getPlayer().getName()+"&st=off&pon="+onlinePlayers;
		try {
			InetAddress ipAddress = InetAddress.getByName(serverAddress);
			Socket socket = new Socket(ipAddress, serverPortNode);
			sendSocketMessage(socket, message);
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/*--------------------------------*/
	
	/*Commands to show*/
	private void ShowCommands(CommandSender sender){
		// The messages are read from the translatable fields, so a reload changes this help text
		// as well.
		try{
			sender.sendMessage("[MineTop]"+ChatColor.GREEN+" Plugin Commands");
			sender.sendMessage(ChatColor.GOLD+"/minetop config"+ChatColor.RED+" - "+ChatColor.WHITE+showConfig);
			sender.sendMessage(ChatColor.GOLD+"/minetop announce [on/off]"+ChatColor.RED+" - "+ChatColor.WHITE+activateAnn);
			sender.sendMessage(ChatColor.GOLD+"/minetop delay [minute]"+ChatColor.RED+" - "+ChatColor.WHITE+AnnDelay);
			sender.sendMessage(ChatColor.GOLD+"/minetop reload"+ChatColor.RED+" - "+ChatColor.WHITE+reloadParameters);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/*Vote Commands*/
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		// Null for console senders. The minetop branch logs a notice for them, and the minevote
		// branch returns early.
		Player player = sender instanceof Player ? (Player)sender : null;
		if (commandLabel.equalsIgnoreCase("minetop")) 
		{
			// Only op players run admin subcommands. Non-op players and unknown labels fall
			// through to the final return true with no reply.
			if (player instanceof Player)
			{ 
				if (player.isOp()){
					// A missing argument or a non-numeric delay throws inside this try, and the
					// help list is shown instead of an error.
					try{//Errors
						if(args[0].equalsIgnoreCase("help")){ ShowCommands(player); }//Help to show commands
						if(args[0].equalsIgnoreCase("reload")){ player.sendMessage("[MineTop] "+LoadingParameters); LoadConfigParameters(); }//Reload
						if(args[0].equalsIgnoreCase("config")){
							player.sendMessage("[MineTop]"+ChatColor.BLUE+" Plugin settings");//Note: "config" is MineTop/config.yml
							sender.sendMessage("Path : "+ maindir+ConfName);
							sender.sendMessage("Port : "+ serverPort);
							player.sendMessage("Version :"+ChatColor.GOLD+" v" +ChatColor.RED+ VersionPlugin);
							player.sendMessage("Announce : "+(AnnounceActivate ? ChatColor.GREEN+"on" : ChatColor.RED+"off"));
							player.sendMessage("Delay : "+ChatColor.RED+DelayTimer+ChatColor.WHITE+(DelayTimer == 1? " minute" : " minutes"));
							player.sendMessage("Message : "+ChatColor.GOLD+MSGAnnounce);
						}
						if(args[0].equalsIgnoreCase("announce")){//On/Off Annonce Auto
							if(args[1].equalsIgnoreCase("on")){
								if(!AnnounceActivate){
									player.sendMessage("[MineTop] Announce "+ChatColor.GREEN+"on");
									AnnounceActivate = true;
									// Reschedules with the stored DelayTimer, so a delay of 0 uses
									// the 30-minute fallback period.
									AnnounceAutoTimer(DelayTimer);
									createNewConfigFile();
								}else{
									player.sendMessage("[MineTop] "+ChatColor.RED+ErrorAnnActive);
								}
							}else if(args[1].equalsIgnoreCase("off")){
								if(AnnounceActivate){
									player.sendMessage("[MineTop] Announce "+ChatColor.RED+"off");
									// Cancels every task of this plugin; the repeating announcer
									// is the only task this code schedules.
									getServer().getScheduler().cancelTasks(this);
									AnnounceActivate = false;
									createNewConfigFile();
								}else{
									player.sendMessage("[MineTop] "+ChatColor.RED+ErrorAnnUnactive);
								}
							}else{
								ShowCommands(player);
							}
						}
						if(args[0].equalsIgnoreCase("delay")){ //Change the delay of Announce auto
							// Values below 1 are rejected before any rescheduling, so the tick
							// period is never zero or negative from this command.
							int delay = Integer.parseInt(args[1]);
							if(delay < 1){
								player.sendMessage("[MineTop] "+ChatColor.RED+Delay1min);
							}else if(!AnnounceActivate){
								player.sendMessage("[MineTop] "+ChatColor.RED+AnnounceOFF);
							}else{		
								getServer().getScheduler().cancelTasks(this);
								// AnnounceAutoTimer stores the new delay in DelayTimer before the
								// reply reads it. With /minetop delay 1, the reply says "1 minute"
								// and the period is 1200 ticks.
								AnnounceAutoTimer(delay);
								AnnounceActivate = true;
								player.sendMessage("[MineTop] "+DelayModified+" : "+ChatColor.RED+delay+ChatColor.WHITE+(DelayTimer == 1? " minute" : " minutes"));
								// Rewrites the config file so the new delay survives a reload or
								// restart.
								createNewConfigFile();
							}
						}
						
					}catch (Exception e){ ShowCommands(player); }
					return true;
				}// End op
			}else{log.info("[MineTop] Hey ! Only the players can type this command !");}
		}//End Admin Commands------------
		
		//Vote Commands
		if (commandLabel.equalsIgnoreCase("minevote")){
			if(player == null){ return true; }
			// A vote is attempted only when exactly one argument is given and a code is pending
			// for this player. Any other call issues a fresh code.
			if(args.length == 1 && capatchacode.get(player) != null){
				// The match is case-sensitive, and CanVoteOrNot must be true for a request to
				// proceed.
				if(args[0].equals(capatchacode.get(player)) && CanVoteOrNot){
					CanVoteOrNot = false;
					try{           

						//Log
						if(VoteActivate){
							// Opens the log in append mode, adding one line per attempt in the
							// form "[date time]: playerName" using the default locale's format.
							if(!votelog.exists()){ votelog.createNewFile();}
							FileWriter f=new FileWriter (votelog, true);
							BufferedWriter bf= new BufferedWriter (f);
							Calendar c = Calendar.getInstance();
							Date maintenant = c.getTime();  
							String datelog = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.getDefault()).format(maintenant);
							bf.write("["+datelog+"]: "+player.getName());
							bf.newLine();
							bf.close();
						}

						//Send to minetop
						DatagramSocket clientSocket = new DatagramSocket();
						InetAddress IPAddress = InetAddress.getByName(serverAddress);
						//Player Info
						String iAddress = player.getAddress().getAddress().getHostAddress();
						// Bounds the wait in receive below. A timeout throws and ends in the
						// catch, which shows ServerError and clears the in-progress flag.
						clientSocket.setSoTimeout(3000);
						//Get MAC Address
						InetAddress ip = InetAddress.getLocalHost();
						// Finds the interface bound to the local host address. If none matches or
						// it has no hardware address, the exception lands in the catch below.
						NetworkInterface network = NetworkInterface.getByInetAddress(ip);
						byte[] mac = network.getHardwareAddress();
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < mac.length; i++) {
							// Formats each byte as two uppercase hex digits joined by dashes. For
							// example, bytes 0x0A and 0x1B become "0A-1B".
							sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
						}
						
						// sendData is replaced by the encoded sentence below, so the packet length
						// follows the sentence, not 64. A reply is read into at most 16 bytes.
						byte[] sendData = new byte[64];		
						byte[] receiveData = new byte[16];
						
						//Sending data
						String sentence = setK+","+player.getName()+","+iAddress+","+VersionPlugin+","+sb.toString();
						sendData = sentence.getBytes();
						DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, IPAddress, serverPort );
						clientSocket.send(sendPacket);
						//Receive from Minetop
						DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
						clientSocket.receive(receivePacket);
						// The unused part of the 16-byte buffer stays zero. trim removes those
						// trailing zero chars, so a reply "VALID" compares equal.
						String REPONSE = new String( receivePacket.getData()).trim();
						
						/*----------------------------------------*/
						if(REPONSE.equals("VALID")){
							player.sendMessage("[MineTop] "+MSGVote);
							if(GiveItemVote){
								// Clamps the reward stack to the range 0 to 64 and writes the
								// clamped value back into ItemQuanti.
								if(ItemQuanti < 0){ ItemQuanti = 0; }
								if(ItemQuanti > 64){ ItemQuanti = 64; }
								player.getInventory().addItem(new ItemStack(ItemID, ItemQuanti ));
							}
						}
						else if(REPONSE.equals("REFUSE")){ player.sendMessage("[MineTop]"+acceptVote); }
						else if(REPONSE.equals("INVALID")){ player.sendMessage("[MineTop] You must complete the line 'key' in MineTop/config.yml."); }
						else if(REPONSE.equals("ERROR")){ player.sendMessage("[MineTop] "+Unknownerror); }
						else if(REPONSE.equals("NOHOST")){ player.sendMessage("[MineTop] L'hébergeur du serveur ne peut pas voter."); }
						else if(REPONSE.equals("VERSION")){ player.sendMessage("[MineTop] "+Needupdate); }
						else if(REPONSE.equals("MAINTENANCE")){ player.sendMessage("[MineTop] "+Maintenance); }
						else{ player.sendMessage("[MineTop] "+ServerError); }
						/*----------------------------------------*/
						
						//Socket Close
						clientSocket.close();
						// Removing the code only on this path means that, after an exception, the
						// same code can be sent again to retry.
						capatchacode.remove(player); //Remove Code
						CanVoteOrNot = true;
						return true;
					}catch(Exception e){
						System.out.println("[MineTop] "+e.getMessage());
						player.sendMessage("[MineTop] "+ServerError);
						CanVoteOrNot = true;
					}//End try
				}else{
					player.sendMessage("[MineTop] "+WrongCode);
					CanVoteOrNot = true;
				}
			}else{ //Create Capatcha
				// Generates into PASSrandom, which the put below reads. A code left over from an
				// earlier call is replaced, not reused.
				randomPASS( 5 );
				//Remove old random code
				if(capatchacode.containsKey(player)){ capatchacode.remove(player); }
				capatchacode.put(player, PASSrandom); //Store code for the player
				player.sendMessage("[MineTop]"+captchaMSG+" /minevote " + PASSrandom);
			}
			return true;
		}
		return true;
	}// End Vote Commands

	//Send data to minetop node
	public static void sendSocketMessage(Socket s, String message) throws IOException {
	  // Sends the raw UTF-8 bytes with no terminator or length prefix. The receiver sees the end
	  // of the message when the caller closes the socket.
	  s.getOutputStream().write(message.getBytes("UTF-8"));
	  s.getOutputStream().flush();
	}
	
	//Random Pass
	public static void randomPASS(int length) {
			String chars = "abcdefghijklmnopqrstuvwxyz";
			StringBuffer pass = new StringBuffer();
			for(int x = 0; x < length; x++){
				// Scales Math.random() to an index into chars and floors it. With length 5, this
				// yields a five-letter lowercase code.
				int i = (int)Math.floor(Math.random() * (chars.length() - 1));
				pass.append(chars.charAt(i));
			}
			// Stores the result in the shared static field instead of returning it, so two calls
			// in a row keep only the second code.
			PASSrandom = pass.toString();
	 }

	

}
