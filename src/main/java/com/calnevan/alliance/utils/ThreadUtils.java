package com.calnevan.alliance.utils;

public class ThreadUtils {

    /** Runs the task on a new background thread. */
    public static void runOnChildThread(Runnable task) {
        new Thread(task).start();
    }
}
