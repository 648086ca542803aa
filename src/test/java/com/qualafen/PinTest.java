/*
 * Walks a player's PIN through chat: creating and confirming the first PIN, the lock after three
 * wrong answers, changing it with /changepin and resetting it with /forgotpin from the console.
 * Lines without a "name:" prefix are console commands, which hold every permission on the test
 * server.
 */
package com.qualafen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class PinTest extends ServerTest {
    @Test
    void firstPinIsCreatedAndConfirmedInChat() {
        assertEquals("<alice> hello", type("alice: hello").trim());
        assertHas(type("alice: /pay bob 1"), "[alice] Type a new 4-digit PIN in chat.");
        assertHas(type("alice: 12a4"), "[alice] Invalid PIN format. Must be exactly 4 digits.");
        assertHas(type("alice: 1234"), "[alice] Type the same PIN again to confirm it.");
        // A mismatch ends the setup, so the next 1234 is shown as plain chat.
        assertHas(type("alice: 9999"), "[alice] The PINs did not match.");
        assertEquals("<alice> 1234", type("alice: 1234").trim());
        assertHas(type("alice: /pay bob 1", "alice: 1234", "alice: 1234"), "[alice] Your PIN is set.");
        assertHas(type("alice: /pay bob 1"), "[alice] Type your PIN in chat");
    }

    @Test
    void thirdWrongPinLocksThePlayer() throws InterruptedException {
        withPin("alice");
        type("alice: /pay bob 1");
        // The count starts at 3: each wrong PIN takes one, the third locks alice, and after that
        // even 1234 counts as wrong and moves no money.
        assertHas(type("alice: 0000"), "[alice] Wrong PIN. 2 attempts remaining.");
        assertHas(type("alice: 0000"), "[alice] Wrong PIN. 1 attempts remaining.");
        type("alice: 0000");
        String rightPin = type("alice: 1234");
        assertHas(rightPin, "[alice] Wrong PIN.");
        assertFalse(rightPin.contains("[economy]"));
        // pin-lock-duration is 5 minutes, shown rounded down once a millisecond of it has passed.
        Thread.sleep(1);
        assertEquals("[alice] Too many wrong PINs. Try again in 4 minutes.", type("alice: /pay bob 1").trim());
        assertEquals("[alice] Too many wrong PINs. Try again in 4 minutes.", type("alice: /changepin").trim());
    }

    @Test
    void changePinNeedsTheCurrentPinAndAPlayer() {
        assertHas(type("alice: /changepin"), "[alice] You have no PIN yet.");
        assertHas(type("changepin"), "This command can only be used by players.");
        withPin("alice");
        // A wrong current PIN uses up an attempt, just as a wrong PIN for /pay does.
        assertHas(type("alice: /changepin", "alice: 5678"), "[alice] Type your current PIN in chat.",
                "[alice] Wrong PIN. 2 attempts remaining.");
        assertHas(type("alice: /changepin", "alice: 1234", "alice: 5678", "alice: 5678"), "[alice] Your PIN is set.");
        // The new PIN 5678 now authorises a payment.
        assertHas(type("alice: /pay bob 1", "alice: 5678"), "[alice] You sent $1.00 to bob.");
    }

    @Test
    void forgotPinResetsForAdminsOnly() {
        withPin("alice");
        // bob, like every test player, lacks the permission; the console below has it.
        assertHas(type("bob: /forgotpin alice"), "[bob] You do not have permission to do that.");
        assertHas(type("forgotpin"), "Usage: /forgotpin <player>");
        assertHas(type("forgotpin carol"), "Player not found.");
        assertHas(type("forgotpin alice"), "The PIN of alice has been reset.");
        assertHas(type("alice: /pay bob 1"), "[alice] Type a new 4-digit PIN in chat.");
    }
}
