// Stand-in for the Bukkit server API, written for these plug-ins: a connected player.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    String getDisplayName();

    boolean hasPlayedBefore();
}
