/*
 * Shows the shared files as a list and serves them over HTTP while this screen is alive. onCreate
 * builds the rows from the FileItems, reads the port and starts a FileServer over the same list,
 * then shows the address, a no-network text or a failure text. Because the server gets the very
 * list the rows show, a row's position is the number in its link. The server runs from onCreate
 * until onDestroy stops it. FileServer answers only the root page and the exact links that page
 * writes.
 */
package com.belvoto.transfer.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvoto.transfer.R;
import com.belvoto.transfer.widget.TitleBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;

import fi.iki.elonen.NanoHTTPD;
import unnamed.BaseActivity;
import unnamed.DeviceUtil;
import unnamed.FileItem;
import unnamed.PropConfig;
import unnamed.ShareFileHolder;

/**
 * Serves the files that ShareFileHolder hands over (extra "extra_shareLocalFiles") over HTTP to a
 * browser on the same network, and shows the address to type in. The port is "web_share.port" in
 * the asset web_share.prop.
 */
public class WebShareActivity extends BaseActivity {
    /**
     * Stays null after a failed start, so onDestroy has nothing to stop.
     */
    private FileServer server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView; otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web_share);
        ((TitleBar) findViewById(R.id.title_bar)).setTitle(getString(R.string.web_share_title));
        findViewById(R.id.ic_back).setOnClickListener(this);

        // If the extra is missing or false, the list is empty, so both the rows and the web page
        // show nothing.
        ArrayList<FileItem> files = getIntent().getBooleanExtra("extra_shareLocalFiles", false)
                ? ShareFileHolder.getInstance().getFiles() : new ArrayList<FileItem>();
        String[] names = new String[files.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = files.get(i).getName() + "  " + DeviceUtil.formatSize(files.get(i).getSize());
        }
        ((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));

        // This one port is used both to bind the server and to build the address shown, so the two
        // always match.
        int port = new PropConfig(this, "web_share.prop").getInt("web_share.port", 8899);
        TextView address = (TextView) findViewById(R.id.path);
        // It gets the same list as the adapter's rows, so index i on the page is row i here.
        server = new FileServer(port, files);
        try {
            // Throws IOException when the port cannot be bound, and the catch below handles it;
            // true runs the server threads as daemons.
            server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            // A null host still leaves the server running; only the text changes to the no-network
            // message.
            String host = getLocalAddress();
            address.setText(host == null ? getString(R.string.web_share_no_network)
                    : "http://" + host + ":" + port + "/");
        } catch (IOException e) {
            // Dropped so that onDestroy skips stop for a server that never started.
            server = null;
            address.setText(getString(R.string.web_share_failed, port));
        }
    }

    @Override
    protected void onDestroy() {
        if (server != null) {
            server.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ic_back) {
            finish();
        }
    }

    /** This device's first IPv4 address outside the loopback, or null without a network. */
    private static String getLocalAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // Skips loopback and IPv6 addresses; the first match in enumeration order
                    // wins, even when several interfaces are up.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // no interfaces to read: no address to show
        }
        return null;
    }

    /** "/" lists the shared files; "/<position>/<name>" sends that entry; anything else is refused. */
    static final class FileServer extends NanoHTTPD {
        private final ArrayList<FileItem> files;

        FileServer(int port, ArrayList<FileItem> files) {
            super(port);
            this.files = files;
        }

        /**
         * Uses the raw name. NanoHTTPD percent-decodes the request URI, so the encoded href
         * matches: "a b.jpg" at position 2 is written as /2/a%20b.jpg and arrives as /2/a b.jpg.
         */
        private String link(int position) {
            return "/" + position + "/" + files.get(position).getName();
        }

        @Override
        public Response serve(IHTTPSession session) {
            String uri = session.getUri();
            if ("/".equals(uri)) {
                StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><ul>");
                for (int i = 0; i < files.size(); i++) {
                    // The name is URI-encoded inside the href and HTML-escaped in the visible
                    // text.
                    page.append("<li><a href=\"/").append(i).append('/').append(Uri.encode(files.get(i).getName()))
                            .append("\">").append(TextUtils.htmlEncode(files.get(i).getName())).append("</a></li>");
                }
                return newFixedLengthResponse(Response.Status.OK, MIME_HTML, page.append("</ul></body></html>").toString());
            }
            // Only an exact link matches. The position makes each link unique, so two files with
            // the same name are still served apart.
            for (int i = 0; i < files.size(); i++) {
                if (link(i).equals(uri)) {
                    File file = files.get(i).toFile();
                    try {
                        return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.getName()),
                                new FileInputStream(file), file.length());
                    } catch (IOException e) {
                        // A missing or unreadable file raises FileNotFoundException, an
                        // IOException, and this answers 404 with its message.
                        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, e.getMessage());
                    }
                }
            }
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not shared: " + uri);
        }
    }
}
