/*
 * Static console logger behind one flag that is off by default. print and its alias log write to
 * standard output, and printError writes to standard error, each with a fixed prefix.
 */
package debug;

public class DebugLog {
    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        DebugLog.enabled = enabled;
    }

    public static void print(String s) {
        if (enabled)
            System.out.println("OkSocket, " + s);
    }

    public static void log(String s) {
        print(s);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void printError(String s) {
        if (enabled)
            System.err.println("OkSocket, " + s);
    }
}
