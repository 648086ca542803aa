/*
 * Starts the plug-in: it writes the default config, builds one PinManager and one
 * TransactionManager, and hands these same two objects to both event listeners and to the
 * executors of pay, changepin, forgotpin and payhistory, so any state they keep is shared by all
 * of them. A repeating task then calls resetDailyTransfers on that same TransactionManager.
 */
package com.qualafen;

import com.qualafen.commands.ChangePinCommand;
import com.qualafen.commands.ForgotPinCommand;
import com.qualafen.commands.PayCommand;
import com.qualafen.commands.PayHistoryCommand;
import com.qualafen.listeners.ChatListener;
import com.qualafen.listeners.PayCommandInterceptor;
import com.qualafen.managers.PinManager;
import com.qualafen.managers.TransactionManager;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.java.JavaPlugin;

public class SecurePay extends JavaPlugin {
    /**
     * Set in onEnable and read through getInstance, as PayCommand does for the config; it is null
     * until the plug-in is enabled.
     */
    private static SecurePay instance;

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();

        PinManager pinManager = new PinManager(this);
        // getEconomy is asked once here; if no economy is registered, Bukkit's load gives null,
        // and that null is what the manager receives.
        TransactionManager transactionManager = new TransactionManager(this, getEconomy());

        getServer().getPluginManager().registerEvents(new ChatListener(pinManager, transactionManager), this);
        getServer().getPluginManager().registerEvents(
                new PayCommandInterceptor(this, pinManager, transactionManager), this);

        getCommand("pay").setExecutor(new PayCommand(transactionManager));
        getCommand("changepin").setExecutor(new ChangePinCommand(pinManager));
        getCommand("forgotpin").setExecutor(new ForgotPinCommand(pinManager));
        getCommand("payhistory").setExecutor(new PayHistoryCommand(transactionManager));

        // Daily totals start over every 24 hours of ticks (20 ticks a second).
        getServer().getScheduler().runTaskTimer(this, transactionManager::resetDailyTransfers,
                1728000L, 1728000L);
    }

    public static SecurePay getInstance() {
        return instance;
    }

    /** The economy that Vault serves; SecurePay depends on Vault, so it is there once enabled. */
    public Economy getEconomy() {
        return getServer().getServicesManager().load(Economy.class);
    }
}
