/*
 * Starts a PIN change for the player running the command, after turning away console senders,
 * locked players and players who have no PIN yet. It only arms the flow: the pending action
 * becomes VERIFY_PIN, and ChatListener handles the PINs the player types next.
 */
package com.qualafen.commands;

import com.qualafen.SecurePay;
import com.qualafen.managers.PinManager;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ChangePinCommand implements CommandExecutor {
    private final PinManager pinManager;

    public ChangePinCommand(PinManager pinManager) {
        this.pinManager = pinManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                "This command can only be used by players."));
            return true;
        }

        Player player = (Player) sender;

        // The lock check comes before the PIN check, so a locked player is told the remaining
        // minutes instead of getting any prompt.
        if (pinManager.isLocked(player.getUniqueId())) {
            long minutes = pinManager.getRemainingLockTime(player.getUniqueId());
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                SecurePay.getInstance().getConfig().getString("messages.pin-locked")
                    .replace("%minutes%", String.valueOf(minutes))));
            return true;
        }

        if (!pinManager.hasPin(player.getUniqueId())) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                SecurePay.getInstance().getConfig().getString("messages.pin-required")));
            return true;
        }

        // The current PIN comes first; ChatListener then asks for the new one.
        pinManager.clearPendingPayment(player.getUniqueId());
        // Because the payment was cleared just above, ChatListener's VERIFY_PIN branch finds no
        // pending payment and moves on to CREATE_PIN instead of replaying a /pay; a leftover
        // payment here would send money instead of changing the PIN.
        pinManager.setPendingAction(player, PinManager.PinAction.VERIFY_PIN);
        player.sendMessage(ChatColor.translateAlternateColorCodes('&',
            SecurePay.getInstance().getConfig().getString("messages.pin-current-prompt")));

        return true;
    }
}
