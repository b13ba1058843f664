/*
 * Bukkit plugin that replaces the join greeting and the server-list MOTD with texts kept in the
 * plugin's config, and lets staff read or change those texts with commands. onEnable writes the
 * two on/off toggles into the config and registers this same object as the event listener. The
 * join and ping handlers then read a toggle from the config field and, if it is on, send the
 * stored text after translating '&' colour codes. onCommand dispatches on the command name; the
 * Set commands persist new text at once with saveConfig, so the handlers pick it up on the next
 * join or ping.
 */
package me.MOTD;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class MOTD extends JavaPlugin implements Listener {
  /**
   * Captured when the plugin object is built; every toggle check ("Custom Join", "Custom MOTD")
   * reads through this field, while the stored texts are read through getConfig().
   */
  FileConfiguration config = this.getConfig();
@EventHandler
public void onPlayerJoin(PlayerJoinEvent e) {
	// Players who have joined before get "message" and first-time players get "newcomer"; with the
	// toggle off nothing is sent, so no custom greeting appears.
	Player p = e.getPlayer();
	if(config.getBoolean("Custom Join")==true) {
		// translateAlternateColorCodes turns '&' codes into colour codes, so a stored "&aWelcome"
		// is shown as green "Welcome".
		if(p.hasPlayedBefore()) p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("message")));
		else p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("newcomer")));
	}
	else return;
}

@EventHandler

public void onServerListPing(ServerListPingEvent event) {
	// Fires for each server-list ping; with "Custom MOTD" off the event is left alone and the list
	// shows whatever MOTD it already carries.
	if(config.getBoolean("Custom MOTD")==true) {
		event.setMotd(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Serverlist MOTD")));
	}
	else return;
}

  public void onEnable()
  {
    this.getConfig();
    // Only the two toggles get defaults here, both true, so a fresh config enables both features;
    // the text keys must be supplied in the config.
    config.addDefault("Custom Join", true);
    config.addDefault("Custom MOTD", true);
	// copyDefaults plus saveConfig writes any missing toggle into config.yml on disk, so admins
	// can find and switch it off.
	this.getConfig().options().copyDefaults(true);
	this.saveConfig();
	// Registration must happen here so the two @EventHandler methods above receive join and ping
	// events.
	Bukkit.getServer().getPluginManager().registerEvents(this, this);
    getLogger().info("This Plugin Was Made By Sample_Maker!");
	// Logged once at startup so the console shows which feature is switched off.
	if(config.getBoolean("Custom Join")==false) {
		getLogger().info("The custom join message is disabled!");
		getLogger().info("Re-enable it anytime in the config");
	}
	if(config.getBoolean("Custom MOTD")==false) {
		getLogger().info("The custom MOTD is disabled!");
		getLogger().info("Re-enable it anytime in the config");
	}
  }

  public void onDisable()
  {
    getLogger().info("MOTD Disabled!");
  }

  /**
   * Each command name has its own if block rather than an else chain; a block that does not return
   * falls to the final return true, so Bukkit never prints the command's usage text.
   */
  public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
  {
	  if(cmd.getName().equalsIgnoreCase("Join")) {
		  if(config.getBoolean("Custom Join")==true) {
			  // With no arguments the current join text is shown; exactly one argument, whatever
			  // it is, prints the help page, and two or more arguments print nothing.
			  if (args.length == 0) {
			          sender.sendMessage(ChatColor.GREEN + "The custom join message for this server is: " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("message")));
			          return true;
			        } else if (args.length == 1){
			        	sender.sendMessage(ChatColor.AQUA + "--------------------");
			        	sender.sendMessage(ChatColor.GOLD + "      Commands      ");
			        	sender.sendMessage(ChatColor.AQUA +"--------------------");
			        	sender.sendMessage(ChatColor.GOLD + "Join = Display the join message");
			        	sender.sendMessage(ChatColor.GREEN + "SetJoin = Set the join message");
			        	sender.sendMessage(ChatColor.LIGHT_PURPLE + "NewcomerJoin = Display the join message for newcomers");
			        	sender.sendMessage(ChatColor.AQUA + "SetNewcomerJoin = Set the join message for newcomers");
			        	sender.sendMessage(ChatColor.GREEN + "MOTD = Display the MOTD");
			        	sender.sendMessage(ChatColor.DARK_AQUA + "SetMotd = Set the MOTD");
			        	sender.sendMessage(ChatColor.AQUA + "--------------------");
			        	sender.sendMessage(ChatColor.GOLD + "   Permissions      ");
			        	sender.sendMessage(ChatColor.AQUA + "--------------------");
			        	sender.sendMessage(ChatColor.GOLD + "join.set = SetJoin");
			        	sender.sendMessage(ChatColor.GREEN + "join.setnew = SetNewcomerJoin");
			        	sender.sendMessage(ChatColor.LIGHT_PURPLE + "motd.set = set MOTD");
			        	sender.sendMessage(ChatColor.GOLD + "This Plugin Was Made By Sample_Maker!");
			        	return true;
			        }
		  }
		  else {
			  sender.sendMessage(ChatColor.RED + "The custom Join mode is disabled in the config");
			  sender.sendMessage(ChatColor.RED + "Please contact either the Server Owner or an Admin to enable it");
		  }
					   
	  }
	  if(cmd.getName().equalsIgnoreCase("SetJoin")) {
		  if(config.getBoolean("Custom Join")==true) {
				// Order of checks is toggle, then permission, then arguments, so a disabled
				// feature answers with the disabled notice even to senders lacking join.set.
				if(!sender.hasPermission("join.set")){
					// The refusal text comes from the "noperm" config key, prefixed with red.
					sender.sendMessage(ChatColor.RED + this.getConfig().getString("noperm"));
		      return true;
		    }
				if(args.length == 0) {
					sender.sendMessage(ChatColor.RED + "Please specify a message!");
					return true;
				}
				StringBuilder str = new StringBuilder();
		    // Arguments are rejoined with a space after each, so "/setjoin &aHello world" stores
		    // "&aHello world " including a trailing space; the raw '&' codes are stored and only
		    // translated when shown.
		    for(int i =  0; i < args.length; i++) {
		    	str.append(args[i] + " ");
		    }
		    String motd = str.toString();
		    this.getConfig().set("message", motd);
		    // Saving immediately makes the new text survive a restart and appear on the next join.
		    this.saveConfig();
		    sender.sendMessage(ChatColor.GREEN + "The custom join message was set to: " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', motd));
		    return true;
		  }
		  else {
			  sender.sendMessage(ChatColor.RED + "The custom Join mode is disabled in the config");
			  sender.sendMessage(ChatColor.RED + "Please contact either the Server Owner or an Admin to enable it");
		  }
	    
	  }
	  if(cmd.getName().equalsIgnoreCase("NewcomerJoin")) {
		  if(config.getBoolean("Custom Join")==true) {
			  sender.sendMessage(ChatColor.GREEN + "The custom join message for people who have joined for the first time is: " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("newcomer")));
			  return true;
		  }
		  else {
			  sender.sendMessage(ChatColor.RED + "The custom Join mode is disabled in the config");
			  sender.sendMessage(ChatColor.RED + "Please contact either the Server Owner or an Admin to enable it");
		  }
	  }
	  	  
	  	  // Same flow as SetJoin but gated by join.setnew and writing the "newcomer" key that
	  	  // first-time joins receive.
	  	  if(cmd.getName().equalsIgnoreCase("SetNewcomerJoin")) {
	  		if(config.getBoolean("Custom Join")==true) {
	  			if(!sender.hasPermission("join.setnew")){
				sender.sendMessage(ChatColor.RED + this.getConfig().getString("noperm"));
		      return true;
		    }
				if(args.length == 0) {
					sender.sendMessage(ChatColor.RED + "Please specify a message!");
					return true;
				}
				StringBuilder str = new StringBuilder();
		    for(int i =  0; i < args.length; i++) {
		    	str.append(args[i] + " ");
		    }
		    String motd = str.toString();
		    this.getConfig().set("newcomer", motd);
		    this.saveConfig();
		    sender.sendMessage(ChatColor.GREEN + "The custom join message for people who have joined for the first time was set to: " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', motd));
		    return true;
		    
	  }
	  		else {
				  sender.sendMessage(ChatColor.RED + "The custom Join mode is disabled in the config");
				  sender.sendMessage(ChatColor.RED + "Please contact either the Server Owner or an Admin to enable it");
			  }
		   
	  }
	  // Same flow again under the "Custom MOTD" toggle and motd.set permission; the text goes to
	  // "Serverlist MOTD", which the ping handler sends on the next server-list refresh.
	  if(cmd.getName().equalsIgnoreCase("SetMotd")) {
		  		if(config.getBoolean("Custom MOTD")==true) {
		  			if(!sender.hasPermission("motd.set")){
		  				sender.sendMessage(ChatColor.RED + this.getConfig().getString("noperm"));
		  	      return true;
		  	    }
		  			if(args.length == 0) {
		  				sender.sendMessage(ChatColor.RED + "Please specify a message!");
						return true;
		  			}
		  			
		  		StringBuilder str = new StringBuilder();
			    for(int i =  0; i < args.length; i++) {
			    	str.append(args[i] + " ");
			    }
			    String motd = str.toString();
			    this.getConfig().set("Serverlist MOTD", motd);
			    this.saveConfig();
			    sender.sendMessage(ChatColor.GREEN + "The MOTD was set to: " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', motd));
			    return true;	
		  		}
		  		else {
					  sender.sendMessage(ChatColor.RED + "The custom MOTD mode is disabled in the config");
					  sender.sendMessage(ChatColor.RED + "Please contact either the Server Owner or an Admin to enable it");
					  return true;
				  }
	  }
	  if(cmd.getName().equalsIgnoreCase("MOTD")) {
		  if(config.getBoolean("Custom MOTD")==true) {
			  // As with Join: no arguments shows the stored MOTD, one argument prints the same
			  // help page, more arguments print nothing.
			  if (args.length == 0) {
			          sender.sendMessage(ChatColor.GREEN + "The MOTD for this server is: " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Serverlist MOTD")));
			          return true;
			        } else if (args.length == 1){
			        	sender.sendMessage(ChatColor.AQUA + "--------------------");
			        	sender.sendMessage(ChatColor.GOLD + "      Commands      ");
			        	sender.sendMessage(ChatColor.AQUA +"--------------------");
			        	sender.sendMessage(ChatColor.GOLD + "Join = Display the join message");
			        	sender.sendMessage(ChatColor.GREEN + "SetJoin = Set the join message");
			        	sender.sendMessage(ChatColor.LIGHT_PURPLE + "NewcomerJoin = Display the join message for newcomers");
			        	sender.sendMessage(ChatColor.AQUA + "SetNewcomerJoin = Set the join message for newcomers");
			        	sender.sendMessage(ChatColor.GREEN + "MOTD = Display the MOTD");
			        	sender.sendMessage(ChatColor.DARK_AQUA + "SetMotd = Set the MOTD");
			        	sender.sendMessage(ChatColor.AQUA + "--------------------");
			        	sender.sendMessage(ChatColor.GOLD + "   Permissions      ");
			        	sender.sendMessage(ChatColor.AQUA + "--------------------");
			        	sender.sendMessage(ChatColor.GOLD + "join.set = SetJoin");
			        	sender.sendMessage(ChatColor.GREEN + "join.setnew = SetNewcomerJoin");
			        	sender.sendMessage(ChatColor.LIGHT_PURPLE + "motd.set = set MOTD");
			        	sender.sendMessage(ChatColor.GOLD + "This Plugin Was Made By Sample_Maker!");
			        	return true;
			        }
		  }
		  else {
			  sender.sendMessage(ChatColor.RED + "The custom MOTD mode is disabled in the config");
			  sender.sendMessage(ChatColor.RED + "Please contact either the Server Owner or an Admin to enable it");
			  return true;
		  }
	   
	  }
	  // Reached by unmatched names, disabled Join branches and argument counts above one;
	  // returning true marks the command handled.
	  return true;
	  }
}
