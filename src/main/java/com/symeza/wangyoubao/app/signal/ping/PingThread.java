/*
 * Runs ping in a loop on its own thread. Each round pings the address in the system property
 * "ping.address" once, stores the parsed average round-trip time in m_latency, then sleeps one
 * second. requestStop changes the running token, and the loop checks it only at the top of each
 * round, so the current ping and sleep finish first. isRunning compares the two tokens: it is
 * false before run starts (0 against 1), true while looping and false after requestStop.
 */
package com.symeza.wangyoubao.app.signal.ping;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**========================================================================
 * PingThread 持续循环执行的 ping 测试。
 * =======================================================================
 **/
public final class PingThread extends Thread {
    /**
     * -1 never equals a start token taken from the clock, so the loop exits at its next check; the
     * thread is not interrupted.
     */
    public final void requestStop() {
        this.m_running_token = -1;
    }
    public final boolean isRunning() {
        return (this.m_running_token == this.m_start_token);
    }
    /**
     * The last round's average RTT in whole ms, 0 before the first round ends.
     */
    public final long getLatency() {
        return this.m_latency;
    }

    @Override
    public final void run() {
        // Both tokens are volatile, so a stop request from another thread is seen at the next
        // check.
        m_start_token = System.currentTimeMillis();
        m_running_token = m_start_token;
        while (true) {
            if (m_running_token != m_start_token)
                break;
            try {
                // The given default is used when the property is not set.
                String address = System.getProperty("ping.address", "203.0.113.10");
                long start_ms = System.currentTimeMillis();

                // With the fields as set, this runs "ping -c 1 -w 15 <address>": one echo request
                // with a 15-second overall deadline.
                String exec = new StringBuilder()
                        .append("ping -c ").append(this.m_ping_count)
                        .append(" -w ").append(this.m_ping_timeout)
                        .append(" ").append(address)
                        .toString();
                m_ping_process = Runtime.getRuntime().exec(exec);

                boolean error = (this.m_ping_process == null);
                if (!error) {
                    try {
                        // Reading the output to its end before waitFor keeps the pipe from filling
                        // and blocking the child. A round whose exec throws keeps the previous
                        // m_latency, while a finished round without a summary line sets it to 0.
                        m_latency = readAverageRtt(m_ping_process, start_ms);
                        m_ping_process.waitFor();
                    } finally {
                        // Ends the process if it still runs and closes its pipes.
                        m_ping_process.destroy();
                    }
                }
            } catch (Exception ignore) {
            }
            try {
                sleep(1000);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Spaces are removed first, so "rtt min/avg/max/mdev = 10.123/20.456/30.789/4.012 ms" becomes
     * "=10.123/20.456/30.789/4.012ms". The text between "=" and "ms" is split on "/", the last
     * character of the second field is dropped to give "20.45", and the cast truncates that to 20.
     * If several lines match, the last one wins.
     */
    private static long readAverageRtt(Process process, long start_ms) throws IOException {
        long latency = 0;
        BufferedReader bReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line = null;
        while ((line = bReader.readLine()) != null) {
            // 从 rtt 统计行中取出平均值
            if (line.contains("min/avg/max/mdev")) {
                line = line.replaceAll(" ", "");
                int start = line.indexOf("=");
                int end = line.indexOf("ms");
                try {
                    String[] vals = line.substring(start + 1, end).split("/");
                    String value = vals[1].substring(0, vals[1].length() - 1);
                    latency = (long)Float.parseFloat(value);
                } catch (Exception ex) {
                    // If the line cannot be parsed, the elapsed milliseconds since the round began
                    // are used instead.
                    latency = System.currentTimeMillis() - start_ms;
                }
            }
        }

        return latency;
    }

    private volatile long m_running_token = 0;
    private volatile long m_start_token = 1;
    private volatile long m_latency = 0;
    /**
     * Together with m_ping_timeout, this supplies the -c and -w arguments of each command.
     */
    private int m_ping_count = 1;
    private int m_ping_timeout = 15;
    private Process m_ping_process = null;
}
