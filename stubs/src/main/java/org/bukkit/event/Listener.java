// Stand-in for the Bukkit server API, written for these plug-ins: a holder of @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
