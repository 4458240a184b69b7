// Stand-in for the Paper API: who types a command, a player or the console.
package org.bukkit.command;

public interface CommandSender {
}
