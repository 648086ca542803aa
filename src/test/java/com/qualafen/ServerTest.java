package com.qualafen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Each test gets the stand-in server with the plug-in enabled from the build's own classes. */
abstract class ServerTest {
    @TempDir
    File dir;
    StandInServer server;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    @BeforeEach
    void enable() throws Exception {
        server = new StandInServer(dir, new PrintStream(buffer, true, StandardCharsets.UTF_8),
                "alice:60000,bob:100,carol:50");
        server.enable(getClass().getClassLoader());
    }

    /** What the server printed since the last call. */
    String output() {
        String text = buffer.toString(StandardCharsets.UTF_8);
        buffer.reset();
        return text;
    }

    /**
     * Types the lines at the console, as players ("name: text") or as the console, one tick after
     * each, and returns what came back.
     */
    String type(String... lines) {
        output();
        for (String line : lines) {
            server.handle(line);
            server.tick(1);
        }
        return output();
    }

    /** Creates the PIN 1234 through the player's first /pay. */
    void withPin(String player) {
        type(player + ": /pay bob 1", player + ": 1234", player + ": 1234");
    }

    String pay(String player, String target, Object amount) {
        return type(player + ": /pay " + target + " " + amount, player + ": 1234");
    }

    static void assertHas(String output, String... parts) {
        for (String part : parts) assertTrue(output.contains(part), () -> "no '" + part + "' in:\n" + output);
    }
}
