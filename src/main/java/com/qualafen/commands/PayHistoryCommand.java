/*
 * Lists a player's stored transactions for a sender holding securepay.admin.history.
 * TransactionManager supplies the entries as plain strings. Each entry is cut into fields and
 * filled into the configured history-entry template, below a header that names the target.
 */
package com.qualafen.commands;

import com.qualafen.SecurePay;
import com.qualafen.managers.TransactionManager;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class PayHistoryCommand implements CommandExecutor {
    private final TransactionManager transactionManager;

    public PayHistoryCommand(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length != 1) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                "Usage: /payhistory <player>"));
            return true;
        }

        if (!sender.hasPermission("securepay.admin.history")) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                SecurePay.getInstance().getConfig().getString("messages.no-permission")));
            return true;
        }

        // Resolved as an offline player, so the history of a player who is not online can still be
        // listed.
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
        if (target == null) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                SecurePay.getInstance().getConfig().getString("messages.player-not-found")));
            return true;
        }

        List<String> history = transactionManager.getTransactionHistory(target.getUniqueId());
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
            SecurePay.getInstance().getConfig().getString("messages.history-header")
                .replace("%player%", target.getName())));

        // An empty list still prints the header, followed by a single no-history line.
        if (history.isEmpty()) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                SecurePay.getInstance().getConfig().getString("messages.no-history")));
        } else {
            // Each entry is read as fields joined by " | ", in the order date, sender, receiver,
            // amount. For example, "A | B | C | 5" fills %date% with A, %sender% with B,
            // %receiver% with C and %amount% with 5. The bar is escaped because split takes a
            // regex, and any fields after the fourth are not shown.
            for (String entry : history) {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                    SecurePay.getInstance().getConfig().getString("messages.history-entry")
                        .replace("%date%", entry.split(" \\| ")[0])
                        .replace("%sender%", entry.split(" \\| ")[1])
                        .replace("%receiver%", entry.split(" \\| ")[2])
                        .replace("%amount%", entry.split(" \\| ")[3])));
            }
        }

        return true;
    }
}
