/*
 * Runs the example's main with standard output captured and checks that a sample of its lines
 * appears: a tab item, a key mapping, the client payload set, the build and undo chat, and a HUD
 * hint.
 */
package com.landenor.example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class StructuraExampleTest {
    @Test
    void theStartPrintsTheRegistrationsTheBuildThePanelAndTheUndo() {
        PrintStream standardOut = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            StructuraExample.main(new String[0]);
        } finally {
            // Restored in finally, so a failure inside main still leaves later output on the real
            // stream.
            System.setOut(standardOut);
        }
        String output = captured.toString(StandardCharsets.UTF_8);
        for (String expected : new String[] {"  structura:symmetry_focal (Symmetry Focal)", "  Paste or Build [B]",
                "Payloads to the client: [structura:undo_preview]", "  [chat] Kinetic Blueprint: Built Cube (Solid) using 27 blocks.",
                "    Next: Build shape [B]", "  [chat] Eraser Glyph: Reverted 27 blocks from Kinetic Blueprint."}) {
            // Appending the line separator means each expected text must end a printed line, not
            // just occur inside one.
            assertTrue(output.contains(expected + System.lineSeparator()), expected);
        }
    }
}
