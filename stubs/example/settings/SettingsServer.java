// Stand-in for the game's settings server (settings.example), which can't be had: it serves
// /android/ads/config2.php (the ad settings) and /android/ads/cross.php (the promoted game's address),
// answering for the "app" parameter from the files <app>.config and <app>.cross in its folder.
// An unknown app gets an empty answer. It listens on this machine's loopback address only, over TLS
// with the key store that the JVM is given (javax.net.ssl.keyStore).
package example.settings;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

public class SettingsServer {
	private final HttpsServer mServer;
	private final Path mFolder;

	public SettingsServer(Path folder, int port) throws IOException, GeneralSecurityException {
		mFolder = folder;
		mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		mServer.createContext("/android/ads/config2.php", exchange -> answer(exchange, ".config"));
		mServer.createContext("/android/ads/cross.php", exchange -> answer(exchange, ".cross"));
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void answer(HttpExchange exchange, String suffix) throws IOException {
		String app = null;
		String query = exchange.getRequestURI().getQuery();
		for (String param : query == null ? new String[0] : query.split("&")) {
			if (param.startsWith("app=")) {
				app = param.substring(4);
			}
		}
		Path file = app == null ? null : mFolder.resolve(app + suffix);
		byte[] body = file != null && Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
