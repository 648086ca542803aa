/*
 * Tracks each player's PIN and the state of the steps around it. setPin stores a PIN and clears
 * any failure state. verifyPin counts misses and sets a timed lock at the third miss, and isLocked
 * expires that lock lazily the next time it is checked. The pending-action, pending-payment and
 * bypass entries carry a multi-step chat exchange from one call to the next, and resetPin wipes a
 * player from every map. The lock length is read from the plugin config in minutes.
 */
package com.qualafen.managers;

import com.qualafen.SecurePay;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * Per-player PIN state, keyed by UUID and held only in these maps, so all of it is lost when the
 * instance goes away. The chat thread and the main thread both use them, so they are concurrent.
 */
public class PinManager {
    private final SecurePay plugin;
    private final Map<UUID, String> pins = new ConcurrentHashMap<>();
    private final Map<UUID, Integer> wrongAttempts = new ConcurrentHashMap<>();
    /**
     * Each value is the absolute epoch-millisecond time at which the lock ends, not the time it
     * started.
     */
    private final Map<UUID, Long> lockTimes = new ConcurrentHashMap<>();
    private final Map<UUID, PinAction> pendingActions = new ConcurrentHashMap<>();
    /**
     * Each array is {target name as String, amount autoboxed to Double}, so readers must cast
     * element 0 and element 1 to those types.
     */
    private final Map<UUID, Object[]> pendingPayments = new ConcurrentHashMap<>();
    private final Set<UUID> bypassPay = ConcurrentHashMap.newKeySet();

    public enum PinAction {
        CREATE_PIN,
        CONFIRM_PIN,
        VERIFY_PIN
    }

    public PinManager(SecurePay plugin) {
        this.plugin = plugin;
    }

    // PIN Manager Methods
    public boolean hasPin(UUID uuid) {
        return pins.containsKey(uuid);
    }


    public void setPin(UUID uuid, String pin) {
        pins.put(uuid, pin);
        wrongAttempts.remove(uuid);
        lockTimes.remove(uuid);
    }


    public boolean verifyPin(UUID uuid, String inputPin) {
        // A locked player is rejected before the comparison, so tries made during a lock neither
        // succeed nor add to the counter.
        if (isLocked(uuid)) return false;

        String storedPin = pins.get(uuid);
        if (storedPin != null && storedPin.equals(inputPin)) {
            wrongAttempts.remove(uuid);
            return true;
        }

        // A player with no stored PIN also counts as a miss here, because storedPin is null.
        int attempts = wrongAttempts.getOrDefault(uuid, 0) + 1;
        wrongAttempts.put(uuid, attempts);

        // The counter does not grow while the lock holds, because the early return above fires
        // first. The lock is therefore set when the counter reaches 3.
        if (attempts >= 3) {
            // With the default of 5, the lock is 5 * 60 * 1000 = 300000 ms. getLong returns a
            // long, so this multiplication is done in long arithmetic.
            long duration = plugin.getConfig().getLong("pin-lock-duration", 5) * 60 * 1000;
            lockTimes.put(uuid, System.currentTimeMillis() + duration);
        }
        return false;
    }

    public void resetPin(UUID uuid) {
        pins.remove(uuid);
        wrongAttempts.remove(uuid);
        lockTimes.remove(uuid);
        pendingActions.remove(uuid);
        pendingPayments.remove(uuid);
        bypassPay.remove(uuid);
    }


    public boolean isLocked(UUID uuid) {
        Long lockTime = lockTimes.get(uuid);
        if (lockTime == null) return false;

        // Expiry removes both the lock and the counter, so the player starts again with three
        // fresh tries.
        if (System.currentTimeMillis() > lockTime) {
            lockTimes.remove(uuid);
            wrongAttempts.remove(uuid);
            return false;
        }
        return true;
    }

    public long getRemainingLockTime(UUID uuid) {
        Long lockTime = lockTimes.get(uuid);
        if (lockTime == null) return 0;
        // Integer division rounds down. For example, 119000 ms left gives 1 minute, and anything
        // under 60 s gives 0. Math.max covers a lock that has passed but has not yet been cleared
        // by isLocked.
        return Math.max(0, (lockTime - System.currentTimeMillis()) / (60 * 1000));
    }

    public int getWrongAttempts(UUID uuid) {
        return wrongAttempts.getOrDefault(uuid, 0);
    }

    // Pending action tracking
    public void setPendingAction(Player player, PinAction action) {
        pendingActions.put(player.getUniqueId(), action);
    }

    public PinAction getPendingAction(UUID uuid) {
        return pendingActions.get(uuid);
    }

    public void clearPendingAction(UUID uuid) {
        pendingActions.remove(uuid);
    }

    public void setPendingPayment(UUID uuid, String target, double amount) {
        pendingPayments.put(uuid, new Object[]{target, amount});
    }

    public Object[] getPendingPayment(UUID uuid) {
        return pendingPayments.get(uuid);
    }

    public void clearPendingPayment(UUID uuid) {
        pendingPayments.remove(uuid);
    }

    // Bypass Tracking
    public void setBypassPay(UUID uuid) {
        bypassPay.add(uuid);
    }

    public boolean isBypassPay(UUID uuid) {
        return bypassPay.contains(uuid);
    }

    public void clearBypassPay(UUID uuid) {
        bypassPay.remove(uuid);
    }
}
