package net.solvetra.cnlib.java.executor;

/**
 * A unit of work handed to {@link JobExecutor} (background) or {@link UIThread} (main thread).
 */
public interface Interactor extends Runnable {
}
