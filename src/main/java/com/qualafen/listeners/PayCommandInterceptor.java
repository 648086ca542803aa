/*
 * Intercepts each "/pay " command a player types, cancels it, checks the target and amount, and
 * then requires the player's PIN before the payment goes through. It sets VERIFY_PIN and a pending
 * payment in PinManager and prompts in chat. ChatListener then reads the PIN and replays /pay with
 * a bypass flag, which this listener honours by letting that one command pass. Players without a
 * PIN are sent into PIN creation instead, and a delayed task ends an unanswered verification.
 */
package com.qualafen.listeners;

import com.qualafen.SecurePay;
import com.qualafen.managers.PinManager;
import com.qualafen.managers.TransactionManager;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class PayCommandInterceptor implements Listener {
    private final SecurePay plugin;
    private final PinManager pinManager;
    private final TransactionManager transactionManager;

    public PayCommandInterceptor(SecurePay plugin, PinManager pinManager, TransactionManager transactionManager) {
        this.plugin = plugin;
        this.pinManager = pinManager;
        this.transactionManager = transactionManager;
    }

    @EventHandler
    public void onCommandPreprocess(PlayerCommandPreprocessEvent event) {
        // Lowercased so that "/PAY" and "/Pay" are caught too; the target name and amount text
        // below come from this lowercased copy.
        String command = event.getMessage().toLowerCase();
        if (!command.startsWith("/pay ")) return;

        Player player = event.getPlayer();
        // A set flag marks a /pay replayed by ChatListener after a correct PIN. Clearing it here
        // lets through only that one command.
        if (pinManager.isBypassPay(player.getUniqueId())) {
            pinManager.clearBypassPay(player.getUniqueId());
            return;
        }
        // Every other /pay is cancelled from this point on, whether it is later rejected or sent
        // for PIN verification.
        event.setCancelled(true);

        if (pinManager.isLocked(player.getUniqueId())) {
            long minutes = pinManager.getRemainingLockTime(player.getUniqueId());
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                plugin.getConfig().getString("messages.pin-locked")
                    .replace("%minutes%", String.valueOf(minutes))));
            return;
        }

        // Takes the text after "/pay ", so "/pay steve 10" gives ["steve", "10"]. Any other word
        // count is rejected, including a missing amount or a double space, which adds an empty
        // element.
        String[] args = command.substring(5).trim().split(" ");
        if (args.length != 2) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getConfig().getString("messages.invalid-amount")));
            return;
        }

        OfflinePlayer target = plugin.getServer().getOfflinePlayer(args[0]);
        // An offline target passes only if the economy has an account for it.
        if (target == null || (!target.isOnline() && !plugin.getEconomy().hasAccount(target))) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getConfig().getString("messages.player-not-found")));
            return;
        }

        double amount;
        try {
            amount = Double.parseDouble(args[1]);
            // Zero and negative amounts are refused, and so is text that is not a number; both get
            // the invalid-amount message.
            if (amount <= 0) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getConfig().getString("messages.invalid-amount")));
                return;
            }
        } catch (NumberFormatException e) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getConfig().getString("messages.invalid-amount")));
            return;
        }

        // The player is put into PIN creation and the payment is dropped, so /pay must be typed
        // again once the PIN exists.
        if (!pinManager.hasPin(player.getUniqueId())) {
            pinManager.setPendingAction(player, PinManager.PinAction.CREATE_PIN);
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getConfig().getString("messages.pin-create-prompt")));
            return;
        }

        player.sendTitle(ChatColor.translateAlternateColorCodes('&',
            plugin.getConfig().getString("messages.payment-processing")
                .replace("%target%", target.getName())), "", 10, 70, 20);

        pinManager.setPendingAction(player, PinManager.PinAction.VERIFY_PIN);
        // ChatListener later reads this name and amount back by index and replays them as a /pay.
        pinManager.setPendingPayment(player.getUniqueId(), target.getName(), amount);

        player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getConfig().getString("messages.pin-enter-prompt")
                    .replace("%amount%", plugin.getEconomy().format(amount))
                    .replace("%target%", target.getName())));
        
        // The timeout ends only this payment, not a newer one started after it.
        Object[] payment = pinManager.getPendingPayment(player.getUniqueId());
        // The check compares the captured array by reference. A successful verify, which clears
        // the payment, or a newer /pay, which stores a new array, therefore makes this task do
        // nothing.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            if (pinManager.getPendingAction(player.getUniqueId()) == PinManager.PinAction.VERIFY_PIN
                    && pinManager.getPendingPayment(player.getUniqueId()) == payment) {
                pinManager.clearPendingAction(player.getUniqueId());
                pinManager.clearPendingPayment(player.getUniqueId());
                player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getConfig().getString("messages.payment-failed")));
            }
        }, 200L); // 10 seconds timeout
    }
}
