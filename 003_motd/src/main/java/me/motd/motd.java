/*
 * A Bukkit plugin that keeps a list of server-list messages and a max-player number in its config
 * file, lets senders view and edit them by command, and applies them whenever the server is
 * pinged. On enable it registers itself as a listener and then seeds and saves the config
 * defaults. The command handler branches on the argument count and then on the first word, checks
 * a permission for each subcommand, and saves the config after every edit. The ping handler reads
 * the config on every ping, so edits and reloads show on the next ping.
 */
package me.motd;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class motd extends JavaPlugin implements Listener
{
    Random random;
    
    
    public void onEnable()
    {
    	getLogger().info("Loading MOTD list...");
    	getLogger().info("Done!");
    	// Registration comes first, then config() writes the defaults to disk.
    	Bukkit.getPluginManager().registerEvents(this, this);
    	this.config();
    }
    
    public void onDisable()
    {
    	getLogger().info("Saving MOTD list...");
    	getLogger().info("Done!");
    }
    
    /**
     * Zero arguments gives the credit line, one gives list or reload, and two gives maxplayer. Add
     * and remove take any count, with their text joined from args[1] on. Returning false makes
     * Bukkit show the command's usage message.
     */
    public boolean onCommand(final CommandSender sender, final Command cmd, final String label, final String[] args) {
        if(cmd.getName().equalsIgnoreCase("motd")){
            if(args.length == 0){
            	sender.sendMessage("§8[§3MOTD§8] §ePlugin by: ExampleDev");
            	return true;
            } else if(args.length == 2 && !args[0].equalsIgnoreCase("add") && !args[0].equalsIgnoreCase("remove")){
            	if(args[0].equalsIgnoreCase("maxplayer")){
            		if(sender.hasPermission("motd.maxplayer")){
                		final String s = args[1];
                		final int i;
                		try {
                			// For example, "maxplayer 50" stores 50 and "maxplayer -1" stores -1,
                			// which the ping handler treats as keeping the server's own count.
                			i = Integer.parseInt(s);
                		} catch (NumberFormatException e) {
                			sender.sendMessage("§8[§3MOTD§8] §eMaxplayer must be a number.");
                			return true;
                		}
            			this.getConfig().set("ServerList.MaxPlayer", i);
            			this.saveConfig();
            			sender.sendMessage("§8[§3MOTD§8] §eMaxplayer has been set to §6" + i);
            			return true;
            		} else {
            			sender.sendMessage("§cYou don't have permissions to perform that command.");
            			return true;
            		}
            	} else {
            		sender.sendMessage("§8[§3MOTD§8] §eUnknown command.");
            	}
            } else if(args.length == 1){
            	if(args[0].equalsIgnoreCase("list")){
            		if(sender.hasPermission("motd.list")){
            			final List<String> motds = this.getConfig().getStringList("ServerList.MOTD");
            			if(motds != null && !motds.isEmpty()){
            				sender.sendMessage("§3§lMOTD's:");
            				for (String s : this.getConfig().getStringList("ServerList.MOTD")) {
							// RESET stops the prefix colour from carrying into the entry, and the
							// & codes are translated so the entry shows as it does in the server
							// list.
							sender.sendMessage("§b> " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', s));
						}
            			} else {
            				sender.sendMessage("§8[§3MOTD§8] §eYou don't have any MOTDs.");
            			}
            			return true;
            		} else {
            			sender.sendMessage("§cYou don't have permissions to perform that command.");
            			return false;
            		}
            	} else if(args[0].equalsIgnoreCase("reload")){
            		if(sender.hasPermission("motd.reload")){
            			// This rereads the file from disk, so hand edits to it take effect on the
            			// next ping.
            			this.reloadConfig();
            			sender.sendMessage("§8[§3MOTD§8] §eConfig reloaded.");
            			return true;
            		} else {
            			sender.sendMessage("§cYou don't have permissions to perform that command.");

            		}
            	} else {
            		sender.sendMessage("§8[§3MOTD§8] §eUnknown command.");
            	}
            } else {
            	// Reached with three or more arguments, or two for "add" and "remove", so these
            	// take a text of one word or more.
            	if(args[0].equalsIgnoreCase("add")){
            		if(sender.hasPermission("motd.add")){
            			// For example, "add &aHello world" gives args ["add", "&aHello", "world"],
            			// and "&aHello world" is stored raw. Its & codes are translated only when
            			// it is shown.
            			final String s = getArgs(1, args);
            			final List<String> motds = this.getConfig().getStringList("ServerList.MOTD");
            			// No duplicate check is made, so the same text can be stored twice, and
            			// the whole list is written back with set.
            			motds.add(s);
            			this.getConfig().set("ServerList.MOTD", motds);
            			this.saveConfig();
            			sender.sendMessage("§8[§3MOTD§8] §eMOTD added.");
            			return true;
            		} else {
            			sender.sendMessage("§cYou don't have permissions to perform that command.");
            			return true;
            		}
            	} else if(args[0].equalsIgnoreCase("remove")){
            		if(sender.hasPermission("motd.remove")){
            			final String s = getArgs(1, args);
            			// stripColor removes § codes but leaves & codes, so text typed with &
            			// still matches the stored entries.
            			final String input = ChatColor.stripColor(s);
            			final List<String> motds = this.getConfig().getStringList("ServerList.MOTD");
            			// Matching is exact and case-sensitive, and List.remove(Object) drops only
            			// the first equal entry.
            			if(motds.contains(input)){
            				motds.remove(input);
            				this.getConfig().set("ServerList.MOTD", motds);
            				this.saveConfig();
            				sender.sendMessage("§8[§3MOTD§8] §eMOTD removed.");
            				return true;
            			} else {
            				sender.sendMessage(input);
            				sender.sendMessage("§8[§3MOTD§8] §eMOTD not found.");
            			}
            		} else {
            			sender.sendMessage("§cYou don't have permissions to perform that command.");
            			return true;
            		}
            	} else {
            		sender.sendMessage("§8[§3MOTD§8] §eUnknown command.");
            	}
            }
        }
        return false;
    }
    
    @EventHandler
    public void serverlist(ServerListPingEvent event)
    {
    	// A new pick is made on each ping, so refreshing the server list can show a different
    	// message.
    	final String motd = this.returnMotd();
    	if(motd != null){
    		event.setMotd(ChatColor.translateAlternateColorCodes('&' , motd));
    	}
    	// -1 keeps the server's own max player count
    	final int i = this.getConfig().getInt("ServerList.MaxPlayer");
    	// For example, a stored 50 makes the list show 50 as the player cap.
    	if(i != -1){
    		event.setMaxPlayers(i);
    	}
    }
    
    @EventHandler
    public void join(PlayerJoinEvent event){
    	event.getPlayer();
    }
    
    /**
     * The current list plus two sample entries is registered as the default. copyDefaults(true)
     * then copies defaults only into paths the file lacks, so an existing MOTD list or MaxPlayer
     * value is kept.
     */
    public void config(){
    	final List<String> motd = this.getConfig().getStringList("ServerList.MOTD");
    	motd.add("&cThis is a test MOTD.");
    	motd.add("&bJoin our server.");
    	this.getConfig().addDefault("ServerList.MOTD", motd);
    	this.getConfig().addDefault("ServerList.MaxPlayer", 32);
    	this.getConfig().options().header("You can use color codes with '§'\nPlugin by: ExampleDev");
    	this.getConfig().options().copyDefaults(true);
    	this.saveConfig();
    }
    
    /**
     * Joins the words from index start onward with single spaces, and trim drops the trailing
     * space. For example, start 1 with ["add", "a", "b"] gives "a b", and a start of args.length
     * or more gives an empty string.
     */
    public String getArgs(final int start, final String[] args) {
        final StringBuilder sb = new StringBuilder();
        for (int i = start; i < args.length; ++i) {
            sb.append(args[i]).append(" ");
        }
        return sb.toString().trim();
    }
    
    // picks a random MOTD from the config, or null if there are none
    private String returnMotd(){
    	final List<String> motds = this.getConfig().getStringList("ServerList.MOTD");
    	// Shuffling and taking the first entry gives each entry the same chance, for example one
    	// in three with three entries. Shuffling an empty list is harmless, and the size check
    	// that follows returns null for it.
    	Collections.shuffle(motds);
    	if(motds.size() == 0) return null;
    	return motds.get(0);
    }
	}
