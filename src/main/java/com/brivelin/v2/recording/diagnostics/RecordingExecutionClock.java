package com.brivelin.v2.recording.diagnostics;

/**
 * 录制期本地诊断使用的执行时间快照：elapsed 为开机后经过时间，uptime 为非深睡运行时间，
 * cpu 为当前线程 CPU 时间（毫秒）。
 */
public interface RecordingExecutionClock {
    /**
     * All three values are milliseconds; AndroidExecutionClock converts cpu from nanoseconds.
     */
    long elapsed();

    long uptime();

    long cpu();
}
