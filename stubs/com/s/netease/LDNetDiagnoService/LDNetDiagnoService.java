// Small working replacement for the NetEase LDNetDiagnoService library (library not bundled):
// off the main thread it resolves the host (InetAddress lookup, timed) and times a TCP connect to
// it, fills an SNetConfig and hands it to the listener on the main thread. No traceroute or ping.
package com.s.netease.LDNetDiagnoService;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.s.core.entity.SNetConfig;
import com.s.core.helper.SDevicesHelper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class LDNetDiagnoService {

    /** Port tried when the host carries none, as in "api.example.com". */
    private static final int DEFAULT_PORT = 80;
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final Context context;
    private final String host;
    private final LDNetDiagnoListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean useJNICTrace;
    private boolean started;

    /**
     * @param host a host name or IP, optionally with ":port" ("example.com", "127.0.0.1:8080",
     *             "[::1]:8080"), as SUtils.formatHost gives it
     */
    public LDNetDiagnoService(Context context, String host, LDNetDiagnoListener listener) {
        this.context = context;
        this.host = host;
        this.listener = listener;
    }

    /**
     * Kept for the library's API; this replacement has no native traceroute, so the flag changes
     * nothing.
     */
    public void setIfUseJNICTrace(boolean use) {
        this.useJNICTrace = use;
    }

    /**
     * Starts the diagnosis on a new thread and returns at once. Only the first call runs.
     */
    public synchronized void execute() {
        if (started) {
            return;
        }
        started = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final SNetConfig config = diagnose();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.OnNetDiagnoFinished(config);
                        }
                    }
                });
            }
        }, "LDNetDiagnoService");
        thread.setDaemon(true);
        thread.start();
    }

    private SNetConfig diagnose() {
        SNetConfig config = new SNetConfig();
        config.hostName = host == null ? "" : host;
        config.dnsTime = -1;
        config.connectTime = -1;
        try {
            config.netType = new SDevicesHelper(context).getNetworkType();
        } catch (Exception e) {
            config.netType = "";
        }

        String name = config.hostName;
        int port = DEFAULT_PORT;
        // Split off ":port"; an IPv6 literal must be bracketed for a port to be read.
        if (name.startsWith("[")) {
            int end = name.indexOf(']');
            if (end > 0) {
                String rest = name.substring(end + 1);
                name = name.substring(1, end);
                if (rest.startsWith(":")) {
                    port = parsePort(rest.substring(1));
                }
            }
        } else if (name.indexOf(':') > 0 && name.indexOf(':') == name.lastIndexOf(':')) {
            int colon = name.indexOf(':');
            port = parsePort(name.substring(colon + 1));
            name = name.substring(0, colon);
        }
        log("diagnose host: " + name + ", port: " + port + ", network: " + config.netType);

        if (name.length() == 0) {
            log("no host given");
            config.time = System.currentTimeMillis();
            return config;
        }

        // DNS
        InetAddress[] addresses = null;
        long start = System.currentTimeMillis();
        try {
            addresses = InetAddress.getAllByName(name);
            config.dnsTime = System.currentTimeMillis() - start;
            StringBuilder ips = new StringBuilder();
            for (InetAddress address : addresses) {
                if (ips.length() > 0) {
                    ips.append(",");
                }
                ips.append(address.getHostAddress());
            }
            config.hostIP = ips.toString();
            log("DNS: " + config.hostIP + " (" + config.dnsTime + "ms)");
        } catch (Exception e) {
            log("DNS failed: " + e);
        }

        // TCP connect to the first address that answers
        if (addresses != null) {
            for (InetAddress address : addresses) {
                Socket socket = new Socket();
                try {
                    start = System.currentTimeMillis();
                    socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT_MS);
                    config.connectTime = System.currentTimeMillis() - start;
                    InetAddress local = socket.getLocalAddress();
                    config.localIP = local != null ? local.getHostAddress() : "";
                    log("connect " + address.getHostAddress() + ":" + port + " (" + config.connectTime + "ms)");
                    break;
                } catch (Exception e) {
                    log("connect " + address.getHostAddress() + ":" + port + " failed: " + e);
                } finally {
                    try {
                        socket.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        config.time = System.currentTimeMillis();
        return config;
    }

    private static int parsePort(String text) {
        try {
            int port = Integer.parseInt(text.trim());
            return port > 0 && port < 65536 ? port : DEFAULT_PORT;
        } catch (NumberFormatException e) {
            return DEFAULT_PORT;
        }
    }

    private void log(final String line) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.OnNetDiagnoUpdated(line);
                }
            }
        });
    }
}
