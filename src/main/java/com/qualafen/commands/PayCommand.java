/*
 * Executes /pay for a player: it checks that the sender is a player and that there are exactly two
 * arguments, turns the first into an OfflinePlayer by name and the second into a double, and
 * leaves the payment itself to TransactionManager.processPayment.
 */
package com.qualafen.commands;

import com.qualafen.SecurePay;
import com.qualafen.managers.TransactionManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Runs the payment itself; PayCommandInterceptor has asked for the PIN before it gets here, and
 * ChatListener runs it with the player's bypass flag set.
 */
public class PayCommand implements CommandExecutor {
    private final TransactionManager transactionManager;

    public PayCommand(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                "This command can only be used by players."));
            return true;
        }

        Player player = (Player) sender;

        if (args.length != 2) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                "Usage: /pay <player> <amount>"));
            return true;
        }

        // Bukkit's getOfflinePlayer gives a player object for any name, so no lookup failure is
        // handled here.
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);

        double amount;
        try {
            // Whatever parseDouble accepts goes on unchanged, so "-5", "0" or "1e3" all reach
            // processPayment.
            amount = Double.parseDouble(args[1]);
        } catch (NumberFormatException e) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                SecurePay.getInstance().getConfig().getString("messages.invalid-amount")));
            return true;
        }

        transactionManager.processPayment(player, target, amount);
        // Returning true on every path keeps Bukkit from also sending the usage text from
        // plugin.yml.
        return true;
    }
}
