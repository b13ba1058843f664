/*
 * A Bukkit plugin that picks a random message for the server list from a config list on each ping,
 * and can override the maximum player count shown there. A "motd" command lets senders list, add
 * and remove messages, reload the config and set that player count. Player senders are checked
 * against a separate permission for each action, while other senders such as the console skip
 * those checks and get their replies in the log. The plugin config is the shared state: the
 * command writes it and saves it, and the ping handler reads it fresh on every ping.
 */
package me.motd;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class motd extends JavaPlugin implements Listener {
    Random random;
   
    public void onEnable() {
       getLogger().info("Loading MOTD list...");
       getLogger().info("Done!");
       // Registering this instance is what lets serverlist and join receive events; without it the
       // list message and player count are never changed.
       Bukkit.getPluginManager().registerEvents(this, this);
       // Seeds the defaults and writes the config file, so later reads of the two ServerList keys
       // find values.
       config();
    }
   
    public void onDisable() {
       getLogger().info("Saving MOTD list...");
       getLogger().info("Done!");
    }
    // command system
    public boolean onCommand(CommandSender sender, Command cmd, String label, String args[]) {
       // Any other command name falls through to the final return false.
       if (cmd.getName().equalsIgnoreCase("motd")) {
          if (sender instanceof Player) {
             Player p = (Player) sender;
             if (args.length == 0) {
                p.sendMessage("§8[§3MOTD§8] §ePlugin by: ExampleDev");
                return true;
             } else {
                // Two arguments whose first word is add or remove are left out here on purpose, so
                // "/motd add hello" reaches the add branch below instead of being reported as an
                // unknown command.
                if (args.length == 2 && !args[0].equalsIgnoreCase("add") && !args[0].equalsIgnoreCase("remove")) {
                   if (args[0].equalsIgnoreCase("maxplayer")) {
                      if (!p.hasPermission("motd.maxplayer")) {
                         p.sendMessage("§cYou don't have permissions to perform that command.");
                         return true;
                      } else {
                         String s = args[1];
                         int i;
                         try {
                            i = Integer.parseInt(s);
                         } catch (NumberFormatException e) {
                            p.sendMessage("§8[§3MOTD§8] §eMaxplayer must be a number.");
                            return true;
                         }
                         // A stored -1 tells serverlist to keep the server's own limit; any other
                         // parsed integer, including zero or another negative, is sent to the ping
                         // as is.
                         getConfig().set("ServerList.MaxPlayer", i);
                         saveConfig();
                         p.sendMessage("§8[§3MOTD§8] §eMaxplayer has been set to §6" +i);
                         return true;
                      }
                   } else {
                      // No return here, so control reaches return false at the end, and Bukkit
                      // then shows the command's usage text as well.
                      p.sendMessage("§8[§3MOTD§8] §eUnknown command.");
                   }
                } else if (args.length == 1) {
                   if (args[0].equalsIgnoreCase("list")) {
                      if (p.hasPermission("motd.list")) {
                         if (!getConfig().getStringList("ServerList.MOTD").isEmpty()) {
                            p.sendMessage("§3§lMOTD's:");
                            for (String s : getConfig().getStringList("ServerList.MOTD")) {
                               // The '&' codes saved in the list are turned into real colours only
                               // for display; the stored entry is left as it is.
                               p.sendMessage("§b> " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&',s));
                               
                            }
                            return true;
                         } else {
                            p.sendMessage("§8[§3MOTD§8] §eYou don't have any MOTDs.");
                            return true;
                         }
                      } else {
                         p.sendMessage("§cYou don't have permissions to perform that command.");
                      }
                   } else if (args[0].equalsIgnoreCase("reload")) {
                      if (p.hasPermission("motd.reload")) {
                         reloadConfig();
                         p.sendMessage("§8[§3MOTD§8] §eConfig reloaded.");
                         return true;
                      } else {
                         p.sendMessage("§cYou don't have permissions to perform that command.");
                      }
                   } else {
                      p.sendMessage("§8[§3MOTD§8] §eUnknown command.");
                   }
                } else if (args[0].equalsIgnoreCase("add")) {
                   if (p.hasPermission("motd.add")) {
                      // Everything after the first word becomes one entry, e.g. "/motd add
                      // &aWelcome back" stores "&aWelcome back".
                      String s = getArgs(1, args);
                      List<String> motds = getConfig().getStringList("ServerList.MOTD");
                      motds.add(s);
                      getConfig().set("ServerList.MOTD", motds);
                      saveConfig();
                      p.sendMessage("§8[§3MOTD§8] §eMOTD added.");
                      return true;
                   } else {
                      p.sendMessage("§cYou don't have permissions to perform that command.");
                      return true;
                   }
                } else if (args[0].equalsIgnoreCase("remove")) {
                   if (p.hasPermission("motd.remove")) {
                      String s = getArgs(1, args);
                      // Entries are matched exactly and case-sensitively after removing '§' codes;
                      // '&' codes are not removed, so they must be typed as they appear in the
                      // list.
                      String input = ChatColor.stripColor(s);
                      List<String> motds = getConfig().getStringList("ServerList.MOTD");
                      if (motds.contains(input)) {
                         // List.remove drops only the first match, so a duplicated message needs
                         // one remove per copy.
                         motds.remove(input);
                         getConfig().set("ServerList.MOTD", motds);
                         saveConfig();
                         p.sendMessage("§8[§3MOTD§8] §eMOTD removed.");
                         return true;
                      } else {
                         // Echoes the text that was searched for, so the sender can compare it
                         // with the list.
                         p.sendMessage(input);
                         p.sendMessage("§8[§3MOTD§8] §eMOTD not found.");
                      }
                   } else {
                      p.sendMessage("§cYou don't have permissions to perform that command.");
                      return true;
                   }
                } else {
                
                p.sendMessage("§8[§3MOTD§8] §eUnknown command.");
                }
             }
          } else {
             // Senders that are not players reach this branch, which mirrors the player branch
             // without any permission checks.
             if (args.length == 0) {
                info(" Plugin by: ExampleDev");
                return true;
             } else {
                if (args.length == 2 && !args[0].equalsIgnoreCase("add") && !args[0].equalsIgnoreCase("remove")) {
                   if (args[0].equalsIgnoreCase("maxplayer")) {
                      {
                         String s = args[1];
                         int i;
                         try {
                            i = Integer.parseInt(s);
                         } catch (NumberFormatException e) {
                            info(" Maxplayer must be a number.");
                            return true;
                         }
                         getConfig().set("ServerList.MaxPlayer", i);
                         saveConfig();
                         info(" Maxplayer has been set to " +i);
                         return true;
                      }
                   } else {
                      info(" Unknown command.");
                   }
                } else {
                   if (args.length == 1) {
                      if (args[0].equalsIgnoreCase("list")) {
                         if (!getConfig().getStringList("ServerList.MOTD").isEmpty()) {
                            info("MOTD's:");
                            for (String s : getConfig().getStringList("ServerList.MOTD")) {
                               // stripColor removes '§' codes only, so the '&' codes stored in the
                               // config show up in the log as typed.
                               info("> " + ChatColor.stripColor(s));
                               
                            }
                            return true;
                         } else {
                            info(" You don't have any MOTDs.");
                            return true;
                         }
                      } else if (args[0].equalsIgnoreCase("reload")) {
                         reloadConfig();
                         info(" Config reloaded.");
                         return true;
                      } else {
                         info(" Unknown command.");
                      }
                   } else {
                      if (args[0].equalsIgnoreCase("add")) {
                         String s = getArgs(1, args);
                         List<String> motds = getConfig().getStringList("ServerList.MOTD");
                         motds.add(s);
                         getConfig().set("ServerList.MOTD", motds);
                         saveConfig();
                         info(" MOTD added.");
                         return true;
                      } else if (args[0].equalsIgnoreCase("remove")) {
                         String s = getArgs(1, args);
                         String input = ChatColor.stripColor(s);
                         List<String> motds = getConfig().getStringList("ServerList.MOTD");
                         if (motds.contains(input)) {
                            motds.remove(input);
                            getConfig().set("ServerList.MOTD", motds);
                            saveConfig();
                            info(" MOTD removed.");
                            return true;
                         } else {
                            info(" MOTD not found.");
                         }
                      } else {
                         info(" Unknown command.");
                      }
                   }
                }
             }
          }
       }
       return false;
    }
   
    /**
     * Sends console replies to the plugin logger instead of to the sender.
     */
    public void info(String s) {
       getLogger().info(s);
    }
   
    @EventHandler
    public void serverlist(ServerListPingEvent event) {
       String motd = returnMotd();
       // With an empty list the ping keeps the server's own message.
       if (motd != null) {
          event.setMotd(ChatColor.translateAlternateColorCodes('&', motd));
       }
       // A missing key falls back to the default of 32 registered in config().
       int i = getConfig().getInt("ServerList.MaxPlayer");
       if (i != -1) {
          event.setMaxPlayers(i);
       }
    }
   
   
    @EventHandler
    public void join(PlayerJoinEvent event) {
       Player p = event.getPlayer();
    }
    // config
    public void config() {
       
       // The two sample messages are added to whatever list is already loaded, but the result is
       // only registered as a default; copyDefaults writes defaults only for keys that are not
       // set, so an existing list in the file is kept.
       List<String> motd = getConfig().getStringList("ServerList.MOTD");
       motd.add("&cThis is a test MOTD.");
       motd.add("&bJoin our server.");
       getConfig().addDefault("ServerList.MOTD", motd);
       getConfig().addDefault("ServerList.MaxPlayer", 32);
       getConfig().options().header("You can use color codes with '§'\nPlugin by: ExampleDev");
       getConfig().options().copyDefaults(true);
       // Writes the merged config to disk, creating the file on first start.
       saveConfig();
    }
    
    /**
     * Joins args from start onward with single spaces and trims the trailing one; e.g.
     * ["add","a","b"] with start 1 gives "a b", and a start at or past the end gives an empty
     * string.
     */
    public String getArgs(int start, String[] args) {
       StringBuilder sb = new StringBuilder();
       for (int i = start; i < args.length; ++i) {
          sb.append(args[i]).append(" ");
       }
       return sb.toString().trim();
    }

    private String returnMotd() {
       List<String> motds = getConfig().getStringList("ServerList.MOTD");
       // Shuffling and taking the first element picks each entry with equal chance; an empty list
       // is caught next and returns null.
       Collections.shuffle(motds);
       if (motds.size() == 0) {
          return null;
       }
       return motds.get(0);
    }
}
