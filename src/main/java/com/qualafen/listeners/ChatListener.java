/*
 * Catches chat from players who are in the middle of a PIN step and treats each message as PIN
 * input instead of public chat. PinManager holds each player's pending action. This listener moves
 * it through CREATE_PIN, CONFIRM_PIN and VERIFY_PIN, and keeps the first entry of a new PIN in its
 * own map until it is confirmed. A verified PIN either replays the pending /pay on the main thread
 * with the bypass flag set or, when no payment is pending, starts choosing a new PIN.
 */
package com.qualafen.listeners;

import com.qualafen.SecurePay;
import com.qualafen.managers.PinManager;
import com.qualafen.managers.TransactionManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatListener implements Listener {
    private final PinManager pinManager;
    private final TransactionManager transactionManager;
    /**
     * Holds the first PIN typed during creation for each player until the confirmation arrives. It
     * is a ConcurrentHashMap because chat events run off the main thread.
     */
    private final Map<UUID, String> tempPinStorage = new ConcurrentHashMap<>();
    private final Map<UUID, Object[]> pendingPayments = new HashMap<>();

    public ChatListener(PinManager pinManager, TransactionManager transactionManager) {
        this.pinManager = pinManager;
        this.transactionManager = transactionManager;
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        UUID playerId = player.getUniqueId();
        
        PinManager.PinAction action = pinManager.getPendingAction(playerId);

        // Players with no pending action chat normally, and their event is left untouched.
        if (action == null) return;

        // Cancelled before validation, so even a malformed PIN attempt never appears in public
        // chat.
        event.setCancelled(true);
        
        String message = ChatColor.stripColor(event.getMessage()).trim();

        // Only exactly four digits 0-9 pass: "0427" passes, while "427", "04271" and "12a4" fail.
        // On failure the pending action stays as it was, so the player can simply type again.
        if (!isValidPin(message)) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                "&cInvalid PIN format. Must be exactly 4 digits."));
            return;
        }

        switch (action) {
            case CREATE_PIN:
                tempPinStorage.put(playerId, message);
                pinManager.setPendingAction(player, PinManager.PinAction.CONFIRM_PIN);
                
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                    SecurePay.getInstance().getConfig().getString("messages.pin-confirm-prompt")));
                break;

            case CONFIRM_PIN:
                String tempPin = tempPinStorage.get(playerId);
                
                // A missing first entry is treated like a mismatch.
                if (tempPin != null && tempPin.equals(message)) {
                    pinManager.setPin(playerId, message);
                    tempPinStorage.remove(playerId);
                    pinManager.clearPendingAction(playerId);
                    
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                        SecurePay.getInstance().getConfig().getString("messages.pin-created")));
                } else {
                    // A mismatch ends the whole flow, so the player must start PIN creation again
                    // rather than retry only the confirmation.
                    tempPinStorage.remove(playerId);
                    pinManager.clearPendingAction(playerId);
                    
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                        SecurePay.getInstance().getConfig().getString("messages.pin-mismatch")));
                }
                break;

            case VERIFY_PIN:
                if (pinManager.verifyPin(playerId, message)) {
                    pinManager.clearPendingAction(playerId);

                    // The pending payment holds the target name at index 0 and the amount at index
                    // 1, as PayCommandInterceptor stores it.
                    Object[] payment = pinManager.getPendingPayment(playerId);
                    if (payment != null) {
                        String targetName = (String) payment[0];
                        double amount = (double) payment[1];

                        // Chat arrives off the main thread; the title and the command run on it.
                        SecurePay plugin = SecurePay.getInstance();
                        plugin.getServer().getScheduler().runTask(plugin, () -> {
                            player.sendTitle("§aPayment Going ➜ " + targetName, "", 10, 40, 10);

                            // The bypass flag makes PayCommandInterceptor let this one /pay
                            // through instead of cancelling it and asking for the PIN again.
                            // Setting and clearing it inside the same task limits it to this
                            // command.
                            pinManager.setBypassPay(playerId);
                            // The amount is written in Java's double form, so an amount of 25
                            // becomes "pay Steve 25.0".
                            player.performCommand("pay " + targetName + " " + amount);
                            // performCommand fires no PlayerCommandPreprocessEvent to clear it.
                            pinManager.clearBypassPay(playerId);
                        });
                        // Cleared at once on the chat thread, before the scheduled task runs; the
                        // task has already captured targetName and amount.
                        pinManager.clearPendingPayment(playerId);
                    } else {
                        // /changepin asked for the current PIN; now the new one.
                        pinManager.setPendingAction(player, PinManager.PinAction.CREATE_PIN);
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                            SecurePay.getInstance().getConfig().getString("messages.pin-create-prompt")));
                    }
                } else {
                    int attempts = pinManager.getWrongAttempts(playerId);
                    // Remaining tries are three minus the count PinManager reports, so one wrong
                    // attempt shows 2 remaining.
                    int remaining = 3 - attempts;

                    player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        SecurePay.getInstance().getConfig().getString("messages.pin-wrong")
                        .replace("%remaining%", String.valueOf(remaining))));
                }
                break;
        }
    }

    private boolean isValidPin(String pin) {
        return pin.matches("\\d{4}");
    }

    /**
     * Stores the target and amount under the player's UUID in this listener's own map, which is
     * separate from PinManager's pending payment.
     */
    public void setPendingPayment(UUID playerId, OfflinePlayer target, double amount) {
        pendingPayments.put(playerId, new Object[]{target, amount});
    }
}
