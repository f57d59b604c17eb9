// Stand-in for Bukkit's Player: an online player, who can get messages and run commands.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends OfflinePlayer, CommandSender {
}
