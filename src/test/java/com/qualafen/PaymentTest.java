/*
 * Drives payments through typed console lines on the test server, where alice starts with 60000,
 * bob with 100 and carol with 50. The tests cover money moving with its log and history, refusals
 * before and after the PIN, the PIN timeout, the daily limit and who may read the history.
 */
package com.qualafen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class PaymentTest extends ServerTest {
    @Test
    void payWithPinMovesMoneyAndRecordsIt() throws Exception {
        // bob types once so the test server has him online; only then does he get the received
        // message and the sound.
        type("bob: hi");
        withPin("alice");
        // 60000 - 100 = 59900 and 100 + 100 = 200, so the /pay bob 1 that withPin used to create
        // the PIN moved no money.
        assertHas(pay("alice", "bob", 100), "[economy] alice: $59900.00", "[economy] bob: $200.00",
                "[alice] You sent $100.00 to bob.", "[bob] You received $100.00 from alice.",
                "[alice] sound: ENTITY_EXPERIENCE_ORB_PICKUP", "[bob] sound: ENTITY_EXPERIENCE_ORB_PICKUP");
        // The file holds just one line: date and time, payer, payee, the amount as a double, and
        // the test player's loopback address.
        assertTrue(Files.readString(Path.of(dir.getPath(), "plugins/SecurePay/transactions.log"))
                .matches("[-\\d]+ [:\\d]+ \\| alice \\| bob \\| 100\\.0 \\| 127\\.0\\.0\\.1\\R"));
        assertTrue(type("payhistory alice").matches("(?s).*\\R[-\\d]+ [:\\d]+ alice ➜ bob \\$100\\.00\\R"));
        assertHas(type("payhistory bob"), "alice ➜ bob $100.00");
        // The bypass is used up: the next typed /pay asks for the PIN again.
        assertHas(type("alice: /pay bob 1"), "[alice] Type your PIN in chat to send $1.00 to bob.");
    }

    @Test
    void payRefusesBadArgumentsBeforeAskingForPin() {
        String invalid = "[alice] Usage: /pay <player> <amount>, with an amount above zero.";
        for (String line : new String[]{"/pay bob", "/pay bob ten", "/pay bob 0", "/pay bob -5"}) {
            assertEquals(invalid, type("alice: " + line).trim());
        }
        assertEquals("[alice] Player not found.", type("alice: /pay nobody 5").trim());
    }

    @Test
    void paymentRules() {
        withPin("bob");
        assertHas(pay("bob", "bob", 5), "[bob] You cannot pay yourself.");
        String tooMuch = pay("bob", "alice", 500);
        assertHas(tooMuch, "[bob] You do not have enough money.");
        assertFalse(tooMuch.contains("[economy]"));
        // carol is offline but has an account: she is paid, and only bob is told.
        String offline = pay("bob", "carol", 30);
        assertHas(offline, "[economy] carol: $80.00", "[bob] You sent $30.00 to carol.");
        assertFalse(offline.contains("[carol]"));
    }

    @Test
    void unenteredPinTimesOutAfter200Ticks() {
        withPin("alice");
        type("alice: /pay bob 1");
        // type already ran one tick, so ticks 1 to 199 stay silent and tick 200 brings the
        // failure.
        server.tick(198);
        assertEquals("", output());
        server.tick(1);
        assertEquals("[alice] The payment failed.", output().trim());
        assertEquals("<alice> 1234", type("alice: 1234").trim());
    }

    @Test
    void dailyLimitIsInclusiveAndStartsOverAfter24Hours() {
        withPin("alice");
        assertHas(pay("alice", "bob", 40000), "You sent");
        // 40000 + 10000.01 = 50000.01 passes the 50000 limit and is refused, while 40000 + 10000 =
        // 50000 just below is allowed, so reaching the limit exactly is fine.
        String over = pay("alice", "bob", 10000.01);
        assertHas(over, "[alice] This would pass your daily limit of $50000.00.");
        assertFalse(over.contains("[economy]"));
        assertHas(pay("alice", "bob", 10000), "You sent");
        assertHas(pay("alice", "bob", 1), "daily limit");
        server.tick(1728000);
        assertHas(pay("alice", "bob", 1), "You sent");
    }

    @Test
    void historyIsNewestFirstAndAdminOnly() {
        withPin("alice");
        for (int amount = 1; amount <= 11; amount++) pay("alice", "bob", amount);
        String history = type("payhistory alice");
        // The 11 lines are one line ahead of the entries plus the ten newest payments, $11.00 down
        // to $2.00, so $1.00 is left out.
        assertEquals(11, history.lines().count());
        assertTrue(history.indexOf("$11.00") < history.indexOf("$10.00") && !history.contains(" $1.00"));
        assertHas(type("payhistory carol"), "No payments yet.");
        assertHas(type("bob: /payhistory alice"), "[bob] You do not have permission to do that.");
    }
}
