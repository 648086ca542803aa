/*
 * Lets a sender with the securepay.admin.forgotpin permission wipe another player's PIN by name.
 * The name is looked up as an offline player, so the target need not be online. The result is
 * reported through configured messages, with %player% filled in.
 */
package com.qualafen.commands;

import com.qualafen.SecurePay;
import com.qualafen.managers.PinManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ForgotPinCommand implements CommandExecutor {
    private final PinManager pinManager;

    public ForgotPinCommand(PinManager pinManager) {
        this.pinManager = pinManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The argument count is checked before the permission, so a sender without permission who
        // gives the wrong count sees the usage text rather than the no-permission message.
        if (args.length != 1) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                "Usage: /forgotpin <player>"));
            return true;
        }

        if (!sender.hasPermission("securepay.admin.forgotpin")) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                SecurePay.getInstance().getConfig().getString("messages.no-permission")));
            return true;
        }

        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
        
        // A player who exists but has no PIN also gets the not-found message, so "no such player"
        // and "no PIN set" look the same to the sender.
        if (target == null || !pinManager.hasPin(target.getUniqueId())) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                SecurePay.getInstance().getConfig().getString("messages.player-not-found")));
            return true;
        }

        // Reached only after hasPin returned true for this same UUID.
        pinManager.resetPin(target.getUniqueId());
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
            SecurePay.getInstance().getConfig().getString("messages.pin-reset")
                .replace("%player%", target.getName())));

        return true;
    }
}
