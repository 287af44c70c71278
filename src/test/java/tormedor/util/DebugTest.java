/*
 * Pins the exact text Debug appends to smc_debug.log. Each test seeds the log with one line, runs
 * some calls, then reads back what followed it through logged. The printed helper captures
 * System.out, where Debug reports a log it cannot open.
 */
package tormedor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Runs in target/test-run (surefire's workingDirectory), where Debug writes smc_debug.log.
class DebugTest {
    /**
     * The path is relative, so it names Debug's file only because both resolve against the same
     * working directory.
     */
    private static final Path LOG = Path.of("smc_debug.log");

    @BeforeEach
    void startLog() throws IOException {
        // Seeding a known first line lets logged prove that Debug appends rather than truncates.
        // The delete also removes the empty directory the unopenable-log test leaves behind.
        Files.deleteIfExists(LOG);
        Files.write(LOG, List.of("earlier"));
    }

    /** The lines the calls appended, after checking that the earlier line is still there. */
    private static List<String> logged() throws IOException {
        List<String> lines = Files.readAllLines(LOG);
        assertEquals("earlier", lines.get(0));
        return lines.subList(1, lines.size());
    }

    /** Runs the calls with System.out pointed at a buffer and returns what was printed on it. */
    private static String printed(Runnable calls) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            calls.run();
        } finally {
            // Restoring in finally keeps a failing assertion from leaving later tests printing
            // into a discarded buffer.
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    void printlnAppendsMessageLines() throws IOException {
        Debug.println("hello");
        Debug.println("Module", "run", "started");
        assertEquals(List.of("hello", "Module.run() - started"), logged());
    }

    @Test
    void printlnWritesAThrowableOnOneLine() throws IOException {
        Exception e = new IllegalStateException("bad state");
        Debug.println(e);
        Debug.println("Module", "run", e);
        assertEquals(List.of("java.lang.IllegalStateException: bad state",
                "Module.run() - Throwable: java.lang.IllegalStateException: bad state"), logged());
    }

    @Test
    void printStackTraceWritesTheTrace() throws IOException {
        Exception e = new IllegalStateException("bad state");
        Debug.printStackTrace(e);
        Debug.printStackTrace("Module", "run", e);
        List<String> lines = logged();
        // A trace is the toString line plus one tab-indented line per frame. For example, 40
        // frames give 41 lines, and 83 in all with the prefixed header between the two traces.
        int trace = 1 + e.getStackTrace().length;
        assertEquals(2 * trace + 1, lines.size());
        assertEquals(e.toString(), lines.get(0));
        assertTrue(lines.get(1).startsWith("\tat tormedor.util.DebugTest.printStackTraceWritesTheTrace("));
        assertEquals("Module.run() - Throwable: " + e, lines.get(trace));
        assertEquals(lines.subList(0, trace), lines.subList(trace + 1, lines.size()));
    }

    @Test
    void dumpThreadWritesTheCallersStack() throws IOException {
        Debug.dumpThread();
        Debug.dumpThread("Module", "run");
        List<String> lines = logged();
        // Both dumps start at the same call depth, so each has the same length n. The 2n+1 lines
        // split so that n/2 rounded down lands on the header. For example, 30-line dumps give 61
        // lines and second = 30.
        int second = lines.size() / 2;
        assertEquals("Module.run() - Dumping a stacktrace ", lines.get(second));
        for (int start : new int[] {0, second + 1}) {
            assertEquals("java.lang.Throwable: Thread dump", lines.get(start));
            // No helper frame may sit between Debug's frame and the caller's.
            assertTrue(lines.get(start + 1).startsWith("\tat tormedor.util.Debug.dumpThread("));
            assertTrue(lines.get(start + 2).startsWith("\tat tormedor.util.DebugTest.dumpThreadWritesTheCallersStack("));
        }
    }

    @Test
    void reportsALogThatCannotBeOpened() throws IOException {
        Files.delete(LOG);
        // With a directory in the file's place the open fails, and Debug is expected to print the
        // failure rather than throw.
        Files.createDirectory(LOG);
        String text = printed(() -> Debug.println("lost"));
        assertTrue(text.startsWith("debug:  Failed to create file output stream: java.io.FileNotFoundException: smc_debug.log"), text);
    }

    @Test
    void leavesSystemOutAsItFoundIt() throws IOException {
        String text = printed(() -> {
            PrintStream caller = System.out;
            Debug.println("hello");
            assertSame(caller, System.out);
            System.out.println("after");
            // A null throwable yields a NullPointerException report on System.out and no log line,
            // so the log holds only hello.
            Debug.println((Throwable) null);
            assertSame(caller, System.out);
            System.out.println("after null");
        });
        String[] lines = text.split("\n");
        assertEquals(3, lines.length, text);
        assertEquals("after", lines[0]);
        assertTrue(lines[1].startsWith("debug:  Failed to create file output stream: java.lang.NullPointerException"));
        assertEquals("after null", lines[2]);
        assertEquals(List.of("hello"), logged());
    }
}
