// Stand-in for an economy plug-in behind Vault: balances in memory, each change printed.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;

class MemoryEconomy implements Economy {
    private final StandInServer server;
    private final Map<UUID, Double> balances = new HashMap<>();

    /** Starting balances as name:amount pairs, comma separated; a named player has an account. */
    MemoryEconomy(StandInServer server, String startingBalances) {
        this.server = server;
        for (String pair : startingBalances.split(",")) {
            String[] parts = pair.trim().split(":");
            if (parts.length == 2) balances.put(StandInPlayer.uuidOf(parts[0]), Double.parseDouble(parts[1]));
        }
    }

    private double balance(OfflinePlayer player) {
        return balances.getOrDefault(player.getUniqueId(), 0.0);
    }

    @Override
    public boolean has(OfflinePlayer player, double amount) {
        return balance(player) >= amount;
    }

    @Override
    public boolean hasAccount(OfflinePlayer player) {
        return balances.containsKey(player.getUniqueId());
    }

    @Override
    public String format(double amount) {
        // Always a dollar sign and two decimals in this stub, whereas behind Vault each economy
        // plug-in formats amounts in its own way.
        return String.format("$%.2f", amount);
    }

    @Override
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        if (!has(player, amount)) return new EconomyResponse(false);
        return setBalance(player, balance(player) - amount);
    }

    @Override
    public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        return setBalance(player, balance(player) + amount);
    }

    private EconomyResponse setBalance(OfflinePlayer player, double balance) {
        balances.put(player.getUniqueId(), balance);
        server.print("[economy] " + player.getName() + ": " + format(balance));
        return new EconomyResponse(true);
    }
}
