// Stand-in for the https servers the plug-in asks: opens web/<host><path> in the stand-in server's folder.
package web.https;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import org.bukkit.Bukkit;

public class Handler extends URLStreamHandler {

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        // The query is dropped, so every query reads the same file.
        return new File(Bukkit.server.folder, "web/" + url.getHost() + url.getPath()).toURI().toURL().openConnection();
    }
}
