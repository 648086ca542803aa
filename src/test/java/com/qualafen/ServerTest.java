package com.qualafen;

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
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    @BeforeEach
    void enable() throws Exception {
        server = new StandInServer(dir, new PrintStream(output, true, StandardCharsets.UTF_8),
                "alice:60000,bob:100,carol:50");
        server.enable(getClass().getClassLoader());
    }

    /** Types the lines at the console, as players ("name: text") or as the console, and returns what came back. */
    String type(String... lines) {
        output.reset();
        for (String line : lines) server.handle(line);
        return output.toString(StandardCharsets.UTF_8);
    }
}
