/*
 * Checks that enabling copies config.yml into plugins/SecurePay and that a player's first /pay
 * asks for a new PIN.
 */
package com.qualafen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {
    @Test
    void enablesWithConfigAndAnswersPay() {
        assertTrue(new File(dir, "plugins/SecurePay/config.yml").isFile());
        assertEquals("[alice] Type a new 4-digit PIN in chat.", type("alice: /pay bob 10").trim());
    }
}
