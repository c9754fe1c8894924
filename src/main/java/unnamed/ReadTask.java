/*
 * Two-step I/O job for an upload sink, with the step chosen by the step field. Step 0 opens the
 * connection for output once, wraps its stream in a channel, resets the sink's state to 0 and
 * schedules step 1 as "readFromProvider". Any other step asks the provider to fill the sink's
 * buffer, then posts a DrawRunnable to the sink's executor.
 */
package unnamed;

import java.io.IOException;
import java.nio.channels.Channels;

public final class ReadTask implements IoRunnable {
    public final int step;
    public final UploadSink task;

    public ReadTask(UploadSink task, int step) {
        this.step = step;
        this.task = task;
    }

    @Override
    public final void run() throws IOException {
        switch (this.step) {
            case 0: {
                // Step 0 requires the sink to be an OutputStreamUploadSink, or the cast fails.
                OutputStreamUploadSink task = (OutputStreamUploadSink) this.task;
                
                // The channel also serves as an already-connected marker, so rerunning step 0
                // skips the connect. Request status moves to 10 before connecting and to 12 once
                // connected.
                if (task.channel == null) {
                    task.request.status = 10;
                    task.connection.setDoOutput(true);
                
                    task.connection.connect();
                
                    task.request.status = 12;
                
                    task.outputStream = task.connection.getOutputStream();
                    task.channel = Channels.newChannel(task.outputStream);
                }

                task.state.set(0);
                task.runTask(new ReadTask(task, 1), "readFromProvider");
                break;
            }
            default: {
                UploadSink task = this.task;
                task.provider.read(task, task.buffer);
                task.executor.execute(new DrawRunnable(task, 10));
                break;
            }
        }
    }
}
