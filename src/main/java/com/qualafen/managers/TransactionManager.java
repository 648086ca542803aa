/*
 * Moves money between players through a Vault Economy and keeps per-sender daily totals and a
 * short per-player history in memory. processPayment checks in this order: self-payment, the
 * recipient's account, then funds and the daily limit through canTransfer. It then withdraws, and
 * deposits, putting the money back if the deposit fails. Only a payment that fully succeeds
 * updates the totals, appends a line to transactions.log in the data folder, records history for
 * both players and notifies them. Daily totals build up until resetDailyTransfers clears them.
 */
package com.qualafen.managers;

import com.qualafen.SecurePay;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import com.cryptomorin.xseries.XSound;

public class TransactionManager {
    private final SecurePay plugin;
    private final Economy economy;
    private final File logFile;
    /**
     * Sum of each sender's successful payments since the last reset. Recipients are not counted.
     */
    private final Map<UUID, Double> dailyTransfers = new HashMap<>();
    /**
     * Newest entry first, capped at ten entries per player by addToHistory.
     */
    private final Map<UUID, List<String>> transactionHistory = new HashMap<>();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public TransactionManager(SecurePay plugin, Economy economy) {
        this.plugin = plugin;
        this.economy = economy;
        this.logFile = new File(plugin.getDataFolder(), "transactions.log");
        loadHistory();
    }

    public boolean canTransfer(Player player, double amount) {
        if (!economy.has(player, amount)) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getConfig().getString("messages.insufficient-funds")));
            return false;
        }

        double limit = plugin.getConfig().getDouble("daily-transfer-limit", 50000);
        double current = dailyTransfers.getOrDefault(player.getUniqueId(), 0.0);
        // Example: with the default limit of 50000, a player who has already sent 45000 is refused
        // a payment of 6000 (51000 > 50000). A payment of 5000 that lands exactly on the limit is
        // allowed.
        if (current + amount > limit) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getConfig().getString("messages.daily-limit-exceeded")
                            .replace("%limit%", economy.format(limit))));
            return false;
        }
        return true;
    }

    public boolean processPayment(Player sender, OfflinePlayer target, double amount) {
        if (sender.getUniqueId().equals(target.getUniqueId())) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getConfig().getString("messages.cannot-pay-self")));
            return false;
        }

        // Online targets pass whether or not they have an account. An offline target needs an
        // existing economy account.
        if (!target.isOnline() && !economy.hasAccount(target)) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getConfig().getString("messages.player-offline")));
            return false;
        }

        // canTransfer has already sent the player its own reason for refusing.
        if (!canTransfer(sender, amount)) return false;

        // The withdrawal comes first, so money is never deposited unless it was first taken from
        // the sender.
        EconomyResponse withdraw = economy.withdrawPlayer(sender, amount);
        if (!withdraw.transactionSuccess()) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getConfig().getString("messages.payment-failed")));
            return false;
        }

        EconomyResponse deposit = economy.depositPlayer(target, amount);
        if (!deposit.transactionSuccess()) {
            // Deposits the withdrawn amount back to the sender. The response of this refund is not
            // checked.
            economy.depositPlayer(sender, amount); // Refund
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getConfig().getString("messages.payment-failed")));
            return false;
        }

        // Update daily transfers
        double currentTotal = dailyTransfers.getOrDefault(sender.getUniqueId(), 0.0);
        // The total is updated only after both the withdrawal and the deposit succeed, so a failed
        // attempt does not use up the daily limit.
        dailyTransfers.put(sender.getUniqueId(), currentTotal + amount);

        // Log transaction
        logTransaction(sender, target, amount);

        // Update history
        addToHistory(sender.getUniqueId(), formatHistoryEntry(sender.getName(), target.getName(), amount));
        // The same entry text goes into both players' histories, so each player sees the sender
        // and the target in the same order.
        addToHistory(target.getUniqueId(), formatHistoryEntry(sender.getName(), target.getName(), amount));

        // Send messages
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getConfig().getString("messages.payment-success")
                        .replace("%amount%", economy.format(amount))
                        .replace("%target%", target.getName())));

        // An offline recipient gets no message and no sound plays. The sender hears the pickup
        // sound only when the target is online.
        if (target.isOnline()) {
            Player onlineTarget = target.getPlayer();
            onlineTarget.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getConfig().getString("messages.payment-received")
                            .replace("%amount%", economy.format(amount))
                            .replace("%sender%", sender.getName())));
            
            // Play sounds
            XSound.ENTITY_EXPERIENCE_ORB_PICKUP.play(sender);
            XSound.ENTITY_EXPERIENCE_ORB_PICKUP.play(onlineTarget);
        }

        return true;
    }

    public List<String> getTransactionHistory(UUID uuid) {
        // When a history exists, the stored list itself is returned, so a caller that changes it
        // changes the history. A player with no history gets a new empty list that is not stored.
        return transactionHistory.getOrDefault(uuid, new ArrayList<>());
    }

    private void logTransaction(Player sender, OfflinePlayer target, double amount) {
        // The log line holds the raw double amount, not economy.format, plus the sender's IP
        // address. That part needs an online Player, which is why the sender is typed as Player.
        String log = dateFormat.format(new Date()) + " | " +
                sender.getName() +
                " | " + target.getName() +
                " | " + amount +
                " | " + sender.getAddress().getAddress().getHostAddress();

        // The FileWriter is opened in append mode and closed after each line. A write error is
        // only logged, and the payment still counts as complete.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(logFile, true))) {
            writer.write(log);
            writer.newLine();
        } catch (IOException e) {
            plugin.getLogger().severe("Could not log transaction!");
        }
    }

    private void addToHistory(UUID uuid, String entry) {
        List<String> history = transactionHistory.computeIfAbsent(uuid, k -> new ArrayList<>());
        // Inserting at index 0 keeps the newest entry first.
        history.add(0, entry); // Add to beginning
        // After the insert the list holds at most 11 entries, so removing index 10 drops the
        // oldest and leaves 10.
        if (history.size() > 10) {
            history.remove(10);
        }
    }

    private String formatHistoryEntry(String sender, String target, double amount) {
        return dateFormat.format(new Date()) + " | " +
                sender + " | " + target +
                " | " + economy.format(amount);
    }

    private void loadHistory() {
    }

    public void resetDailyTransfers() {
        // Clears every sender's total at once, giving each player the full limit again.
        dailyTransfers.clear();
    }
}
