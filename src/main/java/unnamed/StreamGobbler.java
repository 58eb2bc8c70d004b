/*
 * Drains one stream on its own thread, line by line, until the stream ends or an IOException
 * occurs. Each line is logged through SuperuserLog, tagged with the shell name, and added to the
 * list when one was given; the reader is closed at the end.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Thread that reads lines from a shell stream, logs them and adds them to
 * the given list, if any.
 */
final class StreamGobbler extends Thread {
	interface LineListener {}
    private LineListener listener = null;

    private String tag = null;

    private BufferedReader reader = null;

    private List<String> outputLines = null;

    /**
     * outputDestination may be null; lines are then only logged.
     */
    StreamGobbler(String shell, InputStream inputStream, List<String> outputDestination) {
    	this.tag = shell;

        // No charset is given, so the platform default decodes the bytes.
        this.reader = new BufferedReader(new InputStreamReader(inputStream));
        this.outputLines = outputDestination;
    }

    @Override
	public final void run() {
        String line = null;

        try {
            // readLine returns null once the writing side closes the stream, which ends the loop.
            while ((line = reader.readLine()) != null) {

                SuperuserLog.logOutput(String.format("[%s] %s", tag, line));

                if (outputLines != null) {
                	outputLines.add(line);
                }

                if (listener != null) {
                }
            }
        } catch (IOException e) {
            // Thread exiting
        }

        try {
            reader.close();
        } catch (IOException e) {
            // Cannot close reader
        }
    }
}
