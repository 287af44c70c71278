/*
 * Exercises each Debug call once plainly and once with a module and method name, so the two output
 * shapes can be compared side by side in the log.
 */
import tormedor.util.Debug;

/** Calls each job of tormedor.util.Debug in both its forms; the output lands in ./smc_debug.log. */
public class DebugExample {
    public static void main(String[] args) {
        Exception problem = new IllegalArgumentException("the example's own failure");

        Debug.println("a message line");
        Debug.println("DebugExample", "main", "a message line with its module and method");

        Debug.println(problem);
        Debug.println("DebugExample", "main", problem);

        Debug.printStackTrace(problem);
        Debug.printStackTrace("DebugExample", "main", problem);

        // The dump takes no throwable and records the caller's own stack.
        Debug.dumpThread();
        Debug.dumpThread("DebugExample", "main");

        System.out.println("Done: read smc_debug.log in this folder.");
    }
}
