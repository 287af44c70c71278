/*
 * Appends debug text, messages tagged with a module and method name, exception strings and stack
 * traces to one log file. Every method runs the same sequence: open the file for append, wrap it
 * in a buffered print stream, install that stream as System.out, write, close the streams so the
 * buffer reaches the disk, then put back the saved System.out. All methods are static and
 * synchronized on the class, so their writes don't interleave and their swaps of System.out run
 * one at a time. Failures in the sequence are printed to the caller's standard output instead of
 * being thrown.
 */
package tormedor.util;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * Holds only static members; the state they share is the file name and, for the length of each
 * call, the process-wide System.out.
 */
public final class Debug {
    static final String THIS  = "debug";

    /**
     * A compile-time constant, so other classes that read it get the value inlined when they are
     * compiled and must be rebuilt to see a change.
     */
    public  static final boolean DEBUG_ON  = true;
    /**
     * Every method opens this name, so all output from all methods lands in the same file.
     */
    private static String m_logFileName = "smc_debug.log";

    public static synchronized void println(String string) {
	
	FileOutputStream foutLogFile = null;
	PrintStream systemOut = System.out;
    	try {
            // Opens in append mode, so every call adds to the same file. The path is relative and
            // resolves against the process working directory. A new stream is opened and closed on
            // each call. The methods are synchronized, so one call's swap of System.out below ends
            // before another call saves it.
            foutLogFile = new FileOutputStream(m_logFileName, true);
            // With a 1024-byte buffer and a PrintStream built without auto-flush, nothing reaches
            // the file until the close below flushes it.
            BufferedOutputStream bufferOutputStream = new BufferedOutputStream(foutLogFile, 1024);
            PrintStream printStream = new PrintStream(bufferOutputStream, false);
            // System.setOut replaces the JVM-wide standard output with this stream for the write;
            // the caller's stream, saved above, is set back after the closes and in the catch.
            System.setOut(printStream);
            System.out.println(string);
            // Closing the PrintStream flushes the buffer and closes the wrapped streams, so the
            // next line closes foutLogFile a second time, which FileOutputStream treats as a
            // no-op.
            printStream.close();
            foutLogFile.close();
            System.setOut(systemOut);
        } catch (Exception e) {
            // The caller's System.out is set back first, so the failure message reaches it.
            System.setOut(systemOut);
            // The catch takes any Exception from the try, not only a failed open, and still prints
            // this same text.
            System.out.println("debug:  Failed to create file output stream: " + e);
        }
    }//end println()

    public static synchronized void println(String module, String method, String message) {
        
        FileOutputStream foutLogFile = null;
        PrintStream systemOut = System.out;
        try {
            foutLogFile = new FileOutputStream(m_logFileName, true);
            BufferedOutputStream bufferOutputStream = new BufferedOutputStream(foutLogFile, 1024);
            PrintStream printStream = new PrintStream(bufferOutputStream, false);
            System.setOut(printStream);
            // For module "Parser", method "load" and message "done", the line written is
            // "Parser.load() - done".
            System.out.println( (module + "." + method + "() - " + message) );
            printStream.close();
            foutLogFile.close();
            System.setOut(systemOut);
        } catch (Exception e) {
            System.setOut(systemOut);
            System.out.println("debug:  Failed to create file output stream: " + e);
        }
    }//end println()

    public static synchronized void println(Throwable throwable) {
	
    FileOutputStream foutLogFile = null;
    PrintStream systemOut = System.out;
	try {
            foutLogFile = new FileOutputStream(m_logFileName, true);
            BufferedOutputStream bufferOutputStream = new BufferedOutputStream(foutLogFile, 1024);
            PrintStream printStream = new PrintStream(bufferOutputStream, false);
            System.setOut(printStream);
            // A null throwable makes toString throw a NullPointerException, which ends in the
            // catch below, so the failure line goes to the caller's output instead of the file.
            System.out.println(throwable.toString());
            printStream.close();
            foutLogFile.close();
            System.setOut(systemOut);
        } catch (Exception e) {
            System.setOut(systemOut);
            System.out.println("debug:  Failed to create file output stream: " + e);
        }
    }//end println()

    public static synchronized void println(String module, String method, Throwable throwable) {
        
        FileOutputStream foutLogFile = null;
        PrintStream systemOut = System.out;
        try {
            foutLogFile = new FileOutputStream(m_logFileName, true);
            BufferedOutputStream bufferOutputStream = new BufferedOutputStream(foutLogFile, 1024);
            PrintStream printStream = new PrintStream(bufferOutputStream, false);
            System.setOut(printStream);
            // For an IOException with message "eof", the text after "Throwable: " is
            // Throwable.toString, here "java.io.IOException: eof".
            System.out.println(module + "." + method + "() - Throwable: " + throwable.toString());
            printStream.close();
            foutLogFile.close();
            System.setOut(systemOut);
        } catch (Exception e) {
            System.setOut(systemOut);
            System.out.println("debug:  Failed to create file output stream: " + e);
        }
    }//end println()


    public static synchronized void printStackTrace(Throwable throwable) {
    	
    	FileOutputStream foutLogFile = null;
    	PrintStream systemOut = System.out;
        try {
            foutLogFile = new FileOutputStream(m_logFileName, true);
            BufferedOutputStream bufferOutputStream = new BufferedOutputStream(foutLogFile, 1024);
            PrintStream printStream = new PrintStream(bufferOutputStream, false);
            System.setOut(printStream);
	        
            // The trace is written straight to printStream, the same stream now installed as
            // System.out; its first line is the throwable's toString, followed by one line per
            // frame.
            throwable.printStackTrace(printStream);
        
            printStream.close();
            foutLogFile.close();
            System.setOut(systemOut);
        } catch (Exception e) {
            System.setOut(systemOut);
            System.out.println("debug:  Failed to create file output stream: " + e);
        }
    }//end printStacktrace()
 
    public static synchronized void printStackTrace(String module, String method, Throwable throwable) {
    	
    	FileOutputStream foutLogFile = null;
    	PrintStream systemOut = System.out;
        try {
        	foutLogFile = new FileOutputStream(m_logFileName, true);
            BufferedOutputStream bufferOutputStream = new BufferedOutputStream(foutLogFile, 1024);
            PrintStream printStream = new PrintStream(bufferOutputStream, false);
            System.setOut(printStream);
	        
	        System.out.println(module + "." + method + "() - Throwable: " + throwable.toString());
	        // The header and the trace share one buffer, so the header always comes before the
	        // trace in the file.
	        throwable.printStackTrace(printStream);
        
        	printStream.close();
        	foutLogFile.close();
        	System.setOut(systemOut);
        } catch (Exception e) {
            System.setOut(systemOut);
            System.out.println("debug:  Failed to create file output stream: " + e);
        }
    }//end printStacktrace()

    public static synchronized void dumpThread() 
	{

        FileOutputStream foutLogFile = null;
        PrintStream systemOut = System.out;
        try {
            foutLogFile = new FileOutputStream(m_logFileName, true);
            BufferedOutputStream bufferOutputStream = new BufferedOutputStream(foutLogFile, 1024);
            PrintStream printStream = new PrintStream(bufferOutputStream, false);
            System.setOut(printStream);
	    
			// Constructing the Throwable records the current thread's stack without throwing
			// anything, so the trace starts with "java.lang.Throwable: Thread dump" and lists
			// dumpThread followed by the calls that led to it.
			Throwable throwable = new Throwable("Thread dump");
	    	throwable.printStackTrace(printStream);
        
            printStream.close();
            foutLogFile.close();
            System.setOut(systemOut);
        } catch (Exception e) {
            System.setOut(systemOut);
            System.out.println("debug:  Failed to create file output stream: " + e);
        }
    }//end dumpThread()

    public static synchronized void dumpThread(String module, String method) {
        
        FileOutputStream foutLogFile = null;
        PrintStream systemOut = System.out;
        try {
            foutLogFile = new FileOutputStream(m_logFileName, true);
            BufferedOutputStream bufferOutputStream = new BufferedOutputStream(foutLogFile, 1024);
            PrintStream printStream = new PrintStream(bufferOutputStream, false);
            System.setOut(printStream);
	    
            
	    	// The header line is written first, then the trace of the calling thread's stack from
	    	// the Throwable built below.
	    	System.out.println(module + "." + method + "() - Dumping a stacktrace ");
			Throwable throwable = new Throwable("Thread dump");
	    	throwable.printStackTrace(printStream);
        
            printStream.close();
            foutLogFile.close();
            System.setOut(systemOut);
        } catch (Exception e) {
            System.setOut(systemOut);
            System.out.println("debug:  Failed to create file output stream: " + e);
        }
    }//end dumpThread()
}
