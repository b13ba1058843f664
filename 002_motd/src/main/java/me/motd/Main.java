/*
 * Customizes the join and quit broadcasts of a Bukkit server from two config keys, "JoinMassage"
 * and "LeaveMassage", and provides commands to view, set and reload them. onEnable must run first:
 * it writes the default config and registers this same object as the listener for the two event
 * handlers. The handlers and onCommand share the plugin config, so a set or reload command changes
 * the text used by the next join or quit.
 */
package me.motd;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

	/**
	 * Color codes are already translated here, so this prefix is ready to prepend to every command
	 * reply and to the console banner.
	 */
	public String prefix = color("&6&lJoinLeaveMassage Plugin | ");

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();

		e.setJoinMessage(null);
		// Every "&" becomes "§" and %player% becomes the display name, so a stored "&aHi %player%"
		// broadcasts as "§aHi Steve".
		e.setJoinMessage(getConfig().getString("JoinMassage").replace("&", "§").replace("%player%", p.getDisplayName()));

	}
	
	  @EventHandler
	  public void onPlayerLeave(PlayerQuitEvent e)
	  {
		    Player p = e.getPlayer();
		    
		    e.setQuitMessage(null);
		    e.setQuitMessage(getConfig().getString("LeaveMassage").replace("&", "§").replace("%player%", p.getDisplayName()));
		   
	  }
	  
	    public void onEnable()
	    {
	      // Copies the bundled config.yml to disk only when no file exists yet, so edits an admin
	      // has made are kept.
	      saveDefaultConfig();
	      Bukkit.getServer().getConsoleSender().sendMessage(color(this.prefix + "\n\n&b&lPlugin JoinLeave Massage Enblead" + "\n\n"));
	      // Without this registration the two @EventHandler methods would never be called.
	      Bukkit.getServer().getPluginManager().registerEvents(this,this);

	  }
	  
	  private static String color(final String s) {
			// Only an "&" followed by a valid color or format character is turned into "§", which
			// differs from the blanket replace done in the event handlers.
			return ChatColor.translateAlternateColorCodes('&', s);
		}
	  
	  /**
	   * Returns true on every path, so Bukkit never prints the command's usage text. The command
	   * names are all distinct, so at most one of these separate ifs can match.
	   */
	  public boolean onCommand(CommandSender sender, Command cmd, String commandLabel , String[] args)
	    {
	      if ((cmd.getName().equalsIgnoreCase("rlconfig")))
	      {
	        if (!sender.hasPermission("JoinLeaveMassage.reload"))
	        {
	          sender.sendMessage(this.prefix + color("&4You Dont Have Permission"));
	          return true;
	        }
	        reloadConfig();
	        sender.sendMessage(this.prefix + color("&b&lJoinLeaveMassage Config File Reload"));
	      }
	      if ((cmd.getName().equalsIgnoreCase("JoinMassage")))
	      {
	        if (sender.hasPermission("JoinLeaveMassage.see"))
	        {
	          // The stored value is concatenated before color() runs, so its "&" codes are
	          // rendered in the reply.
	          sender.sendMessage(this.prefix + color("&2&lJoineMassage is : &e&l" + getConfig().getString("JoinMassage")));
	        }
	        else
	        {
	          sender.sendMessage(this.prefix + ChatColor.DARK_RED + "You Dont Have Permission");
	          return true;
	        }
	        
	      }
	      if ((cmd.getName().equalsIgnoreCase("LeaveMassage")))
	      {
	        if (sender.hasPermission("JoinLeaveMassage.see"))
	        {
	          sender.sendMessage(this.prefix + color("&4&lLeaveMassage is : &e&l" + 
	            getConfig().getString("LeaveMassage")));
	        }
	        else
	        {
	          sender.sendMessage(this.prefix + ChatColor.DARK_RED + "You Dont Have Permission");
	          return true;
	        }
	      }
	      if ((cmd.getName().equalsIgnoreCase("setJoinMassage")))
	      {
	        if (sender.hasPermission("JoinLeaveMassage.setJoinMassage"))
	        {
	          if (args.length == 0)
	          {
	            sender.sendMessage(this.prefix + ChatColor.RED + "Please specify a message!");
	            return true;
	          }
	          StringBuilder str = new StringBuilder();
	          // Each argument is followed by a space, so ["Welcome", "%player%"] is stored as
	          // "Welcome %player% " with a trailing space.
	          for (int i = 0; i < args.length; i++) {
	            str.append(args[i] + " ");
	          }
	          String motd = str.toString();
	          getConfig().set("JoinMassage", motd);
	          saveConfig();
	          sender.sendMessage(this.prefix + color("&b&lJoined Massage set to: " + motd));
	        }
	        else
	        {
	          sender.sendMessage(this.prefix + ChatColor.DARK_RED + "You Dont Have Permission");
	          return true;
	        }
	      }
	      // The permission check is part of this condition, so a sender without it gets no reply
	      // at all.
	      if ((cmd.getName().equalsIgnoreCase("setLeaveMassage")) && 
	        (sender.hasPermission("JoinLeaveMassage.setLeaveMassage")))
	      {
	        if (args.length == 0)
	        {
	          sender.sendMessage(this.prefix + ChatColor.RED + "Please specify a message!");
	          return true;
	        }
	        StringBuilder str = new StringBuilder();
	        for (int i = 0; i < args.length; i++) {
	          str.append(args[i] + " ");
	        }
	        String motd = str.toString();
	        getConfig().set("LeaveMassage", motd);
	        saveConfig();
	        sender.sendMessage(this.prefix + color("&b&lThe Leave Massage set to: " + motd));
	      }
	      return true;
	    }
	
}
