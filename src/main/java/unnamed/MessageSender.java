package unnamed;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The transfer engine: the connections to nearby peers and what goes over them. A receiver listens
 * on the transfer port; a sender connects to the receiver's address (the hotspot's, that is the
 * gateway of the Wi-Fi it joined, unless the setting "transfer_host" names one) and introduces
 * itself with a NewDeviceMessage; the receiver answers with its own once the user accepts, and
 * the sender then sends the queued items (TransferQueue). Each frame is the message's type, the
 * length of its JSON body and the body; an item's file bytes follow its frame. Both sides record
 * each item in the history once it is whole.
 */
public final class MessageSender {
    /**
     * Used when the "transfer_port" setting is absent.
     */
    static final int DEFAULT_PORT = 40404;
    private static final MessageSender INSTANCE = new MessageSender();

    /** The peers with an open connection. */
    public final ArrayList<DeviceInfo> peers = new ArrayList<>();
    private ServerSocket server;

    /** What the session hears from the engine, on the engine's threads. */
    public interface Listener {
        /** A sender asks to connect (receiving side), or the receiver accepted (sending side). */
        void onPeer(DeviceInfo peer);

        /** An item begins (done false), or arrived whole and was recorded (done true). */
        void onTransfer(DeviceInfo peer, SendItem item, boolean done);

        void onPeerLost(DeviceInfo peer);
    }

    public static MessageSender getInstance() {
        return INSTANCE;
    }

    /** The receiver's address: the setting "transfer_host", else the gateway of the joined Wi-Fi. */
    static String getPeerHost(Context context) {
        String host = PrefUtil.getString(context, "transfer_host", "");
        if (!TextUtils.isEmpty(host)) {
            return host;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // 0 when there is no Wi-Fi manager or no DHCP info; the host is then null and connect()
        // reports the peer lost.
        int gateway = wifiManager == null || wifiManager.getDhcpInfo() == null ? 0 : wifiManager.getDhcpInfo().gateway;
        // The low byte is the first octet: 0x0101A8C0 gives 192.168.1.1. The unsigned shift keeps
        // a high byte of 128 or more from going negative.
        return gateway == 0 ? null : String.format(Locale.US, "%d.%d.%d.%d", gateway & 0xff, gateway >> 8 & 0xff,
                gateway >> 16 & 0xff, gateway >>> 24);
    }

    /** The transfer port: the setting "transfer_port". */
    static int getPort(Context context) {
        return PrefUtil.getInt(context, "transfer_port", DEFAULT_PORT);
    }

    /** Where received items are written. */
    public static File getReceiveFolder() {
        return new File(Environment.getExternalStorageDirectory(), "TShare");
    }

    /** Queues the files for the send session. */
    public void send(ArrayList<DocFile> docs) {
        TransferQueue.getInstance().addItems(docs);
    }

    /** Sends the message over the open connection to the peer of that name; false when there is none. */
    public boolean send(DeviceInfo device, BaseMessage message) {
        for (DeviceInfo peer : snapshot()) {
            // Peers are matched by name, and the first open match gets the message.
            if (peer.connection != null && TextUtils.equals(peer.name, device.name)) {
                peer.sendMessage(message);
                return true;
            }
        }
        return false;
    }

    /** Receiving side: waits for senders on the transfer port. */
    public synchronized void listen(final Context context, final Listener listener) throws IOException {
        // Closing any earlier server first means only one socket listens on the port.
        closeServer();
        final ServerSocket serverSocket = new ServerSocket();
        // This has to be set before bind to take effect; it lets the port be rebound while an old
        // connection lingers.
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(getPort(context)));
        server = serverSocket;
        new Thread("transfer-accept") {
            @Override
            public void run() {
                try {
                    while (true) {
                        // The sender's name and the rest stay unset until its NewDeviceMessage
                        // arrives in serve().
                        final DeviceInfo sender = new DeviceInfo(null, null, 0);
                        // This blocks; closing the server makes it throw, which ends the loop.
                        sender.connection = serverSocket.accept();
                        new Thread("transfer-peer") {
                            @Override
                            public void run() {
                                serve(context, sender, listener, false);
                            }
                        }.start();
                    }
                } catch (IOException e) {
                    // the server was closed
                }
            }
        }.start();
    }

    /** Receiving side: the user accepted the sender; this device introduces itself in turn. */
    public void accept(final Context context, final DeviceInfo sender) {
        new Thread("transfer-accept-peer") {
            @Override
            public void run() {
                // Runs off the caller's thread because writing to the socket blocks.
                sender.sendMessage(new NewDeviceMessage(DeviceInfo.getLocalDevice(context)));
                new AppListSender().sendAppListToDevice(sender);
            }
        }.start();
    }

    /** Sending side: joins the receiver's hotspot where the device lets the app, connects and says hello. */
    public void connect(final Context context, final DeviceInfo receiver, final Listener listener) {
        final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!DeviceUtil.isSendUnsupported(context) && receiver.ssid != null
                && !receiver.ssid.equals(WifiUtil.getSsid(wifiManager))) {
            WifiConfiguration config = new WifiConfiguration();
            // WifiConfiguration needs the SSID in quotes; KeyMgmt.NONE joins it as an open
            // network.
            config.SSID = "\"" + receiver.ssid + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiManager.enableNetwork(wifiManager.addNetwork(config), true);
        }
        new Thread("transfer-connect") {
            @Override
            public void run() {
                Socket socket = new Socket();
                try {
                    // 15-second timeout; a null host throws IllegalArgumentException, which is
                    // handled like a failed connect.
                    socket.connect(new InetSocketAddress(getPeerHost(context), getPort(context)), 15000);
                } catch (IOException | IllegalArgumentException e) {
                    closeQuietly(socket);
                    listener.onPeerLost(receiver);
                    return;
                }
                // The connection is set only after the connect succeeds, so sendMessage has a
                // socket.
                receiver.connection = socket;
                receiver.sendMessage(new NewDeviceMessage(DeviceInfo.getLocalDevice(context)));
                // This thread now becomes the reader of the receiver's frames.
                serve(context, receiver, listener, true);
            }
        }.start();
    }

    /** Reads the peer's frames until the connection ends. */
    void serve(Context context, DeviceInfo peer, Listener listener, boolean sending) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(peer.connection.getInputStream()));
            while (true) {
                // Frame: an int type, an int body length, then the body (DataInput reads
                // big-endian). A 20-byte body takes 28 bytes.
                int type = in.readInt();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                String json = new String(body, StandardCharsets.UTF_8);
                // 101 carries a NewDeviceMessage and 102 an item; other types are read and
                // dropped.
                if (type == 101) {
                    NewDeviceMessage message = new NewDeviceMessage(json);
                    peer.name = message.device.name;
                    peer.avatarId = message.device.avatarId;
                    peer.version = message.versionCode;
                    synchronized (peers) {
                        // A repeated hello does not add the peer twice.
                        if (!peers.contains(peer)) {
                            peers.add(peer);
                        }
                    }
                    listener.onPeer(peer);
                    // Only the sending side starts sending, after the receiver's hello shows the
                    // user accepted.
                    if (sending) {
                        new AppListSender().sendAppListToDevice(peer);
                        startSending(context, peer, listener);
                    }
                } else if (type == 102) {
                    // receive consumes exactly the item's bytes, so the next readInt starts at the
                    // next frame.
                    receive(context, peer, new SendItem(json), in, listener);
                }
            }
        } catch (IOException | JSONException e) {
            // the peer left, or the connection broke
        } finally {
            // Runs however the loop ends, so the listener always hears of the loss once.
            disconnect(peer);
            listener.onPeerLost(peer);
        }
    }

    /** Writes an item's files into the receive folder; an item cut off is removed, unrecorded. */
    private void receive(Context context, DeviceInfo peer, SendItem item, InputStream in, Listener listener)
            throws IOException {
        listener.onTransfer(peer, item, false);
        File folder = getReceiveFolder();
        // getName drops any folders from the sender's name.
        File top = new File(folder, new File(item.name).getName());
        // Example: if "a.jpg" exists, "1_a.jpg" is tried, then "2_a.jpg".
        for (int i = 1; top.exists(); i++) {
            top = new File(folder, i + "_" + new File(item.name).getName());
        }
        item.path = top.getPath();
        try {
            // For type 17 the top is made as a folder even before any entry arrives.
            if (item.type == 17) {
                top.mkdirs();
            }
            for (int i = 0; i < item.entries.size(); i++) {
                String entry = item.entries.get(i);
                // Example: name "photos" and entry "photos/a.jpg" leave "/a.jpg", written as
                // top/a.jpg. An entry equal to the name is written to top itself.
                String rest = entry.substring(Math.min(entry.length(), item.name.length()));
                File out = rest.isEmpty() ? top : new File(top, rest);
                // Refuses an entry whose path resolves outside top, for instance through "..".
                if (!out.getCanonicalPath().startsWith(top.getCanonicalPath())) {
                    throw new IOException("entry outside the item: " + entry);
                }
                out.getParentFile().mkdirs();
                OutputStream file = new FileOutputStream(out);
                try {
                    // Reads exactly the entry's size so that the stream stays aligned with the
                    // frames.
                    copy(in, file, item.sizes.get(i));
                } finally {
                    file.close();
                }
            }
        } catch (IOException e) {
            // The partial item is removed, and rethrowing ends serve() and the connection.
            delete(top);
            throw e;
        }
        // Recorded only after every entry has arrived.
        HistoryDao.add(context, item, peer.name, true);
        listener.onTransfer(peer, item, true);
    }

    /** Sends the queued items while the connection lasts, recording each one sent. */
    private void startSending(final Context context, final DeviceInfo peer, final Listener listener) {
        new Thread("transfer-send") {
            @Override
            public void run() {
                Socket socket = peer.connection;
                TransferQueue queue = TransferQueue.getInstance();
                try {
                    while (socket != null && !socket.isClosed()) {
                        // The 500 ms poll lets the loop notice a closed socket without an item
                        // arriving.
                        SendItem item = queue.poll(500);
                        if (item == null) {
                            continue;
                        } else if (socket.isClosed()) {
                            // The taken item is put back so a later session can send it.
                            queue.putBack(item);
                            break;
                        }
                        listener.onTransfer(peer, item, false);
                        writeItem(socket, item);
                        // Recorded only after the whole item is written.
                        HistoryDao.add(context, item, peer.name, false);
                        listener.onTransfer(peer, item, true);
                    }
                } catch (IOException | JSONException | InterruptedException e) {
                    // Closing the socket makes serve()'s read fail, and that reports the peer
                    // lost.
                    disconnect(peer);
                }
            }
        }.start();
    }

    static void write(Socket socket, BaseMessage message) throws IOException, JSONException {
        JSONObject body = new JSONObject();
        message.toJson(body);
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        // The lock keeps frames written from different threads (hello, app list, items) from
        // interleaving.
        synchronized (socket) {
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            out.writeInt(message.getType());
            out.writeInt(bytes.length);
            out.write(bytes);
            // Flushed inside the lock so no bytes are left buffered when another writer takes
            // over.
            out.flush();
        }
    }

    /** The item's frame, then each entry's bytes (entries are relative to the item's parent folder). */
    private static void writeItem(Socket socket, SendItem item) throws IOException, JSONException {
        // Holding the lock across the frame and the file bytes keeps any other frame from landing
        // between them; write() takes the same lock again.
        synchronized (socket) {
            write(socket, item);
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            // Example: path "/sdcard/DCIM/photos" with entry "photos/a.jpg" reads
            // "/sdcard/DCIM/photos/a.jpg".
            File parent = new File(item.path).getParentFile();
            for (int i = 0; i < item.entries.size(); i++) {
                InputStream in = new FileInputStream(new File(parent, item.entries.get(i)));
                try {
                    // The size sent must match the file; a shorter file throws EOFException here.
                    copy(in, out, item.sizes.get(i));
                } finally {
                    in.close();
                }
            }
            out.flush();
        }
    }

    private static void copy(InputStream in, OutputStream out, long size) throws IOException {
        byte[] buffer = new byte[16384];
        while (size > 0) {
            // The cast holds because the minimum never exceeds 16384.
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, size));
            if (n < 0) {
                throw new EOFException("cut off with " + size + " bytes to go");
            }
            out.write(buffer, 0, n);
            size -= n;
        }
    }

    private static void delete(File file) {
        // Null for a plain file, which is then deleted on its own.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Closes the connection to the peer and forgets it. */
    public void disconnect(DeviceInfo peer) {
        synchronized (peers) {
            peers.remove(peer);
        }
        // Closing the socket unblocks the reader in serve(), which then reports the loss.
        closeQuietly(peer.connection);
    }

    /** Stops listening and closes every connection. */
    public synchronized void close() {
        closeServer();
        for (DeviceInfo peer : snapshot()) {
            disconnect(peer);
        }
    }

    private void closeServer() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
                // already closed
            }
            // Cleared so a repeated close or listen does not close it again.
            server = null;
        }
    }

    private ArrayList<DeviceInfo> snapshot() {
        synchronized (peers) {
            // A copy lets callers iterate and disconnect without holding the lock.
            return new ArrayList<>(peers);
        }
    }

    private static void closeQuietly(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
