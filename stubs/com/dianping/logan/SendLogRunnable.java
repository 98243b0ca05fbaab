/* Stand-in for Logan (com.dianping.logan, not served): replaces the log writer and uploader.
 * Records nothing; an upload has nothing to send and answers failure. Member names are the ones
 * the app calls. */
package com.dianping.logan;

import java.io.File;

/** Sends one log file; the app supplies the sending. */
public abstract class SendLogRunnable implements Runnable {
    /** Sends the file. */
    public abstract void a(File logFile);

    /** The stand-in writes no log file, so there is none to send. */
    @Override
    public void run() {}
}
