package com.dortaria.astralboundpatches;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** Captures what the game's log backend (slf4j-simple, writing to System.err) prints during a run. */
public final class Logs {
    private Logs() {}

    public static String capture(Runnable run) {
        PrintStream err = System.err;
        var captured = new ByteArrayOutputStream();
        // Autoflush and UTF-8 on both sides keep the captured text complete and decoded as
        // written.
        System.setErr(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            run.run();
        } finally {
            // Restored in finally so a failed assertion cannot swallow later output.
            System.setErr(err);
        }
        return captured.toString(StandardCharsets.UTF_8);
    }
}
