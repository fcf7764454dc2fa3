// Stand-in for the game's resource-update web server: serves ver.txt, md5.txt, bac.txt and back/<file>, computed from a folder;
// with no version, a plain web server of the folder's files (the switches file on game.example).
package host;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Properties;

public class UpdateServer {

	private HttpServer m_server;
	private final File m_root;
	private final String m_ver;

	/** root: the files the client should have (bac.txt keys are "/" + their paths under root); ver: ver.txt's version. */
	public UpdateServer(File root, String ver) {
		m_root = root;
		m_ver = ver;
	}

	public void start(int port) throws IOException {
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		m_server.createContext("/", ex -> {
			byte[] body = answer(ex.getRequestURI().getPath());
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				OutputStream os = ex.getResponseBody();
				os.write(body);
				os.close();
			}
			ex.close();
		});
		m_server.start();
	}

	public void stop() {
		m_server.stop(0);
	}

	byte[] answer(String path) throws IOException {
		if (m_ver == null) {
			File f = new File(m_root, path);
			return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
		} else if (path.equals("/ver.txt")) {
			return ("ver=" + m_ver + "\nisForce=false\n").getBytes("ISO-8859-1");
		} else if (path.equals("/bac.txt")) {
			return bac();
		} else if (path.equals("/md5.txt")) {
			return md5(bac()).getBytes("ISO-8859-1");
		} else if (path.startsWith("/back/")) {
			File f = new File(m_root, path.substring(6));
			return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
		}
		return null;
	}

	/** The file list: one property a file, "/" + its path -> md5 of its bytes, in a fixed order. */
	private byte[] bac() throws IOException {
		Properties p = new Properties();
		list(m_root, "", p);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String k : new java.util.TreeSet<String>(p.stringPropertyNames())) {
			out.write((k + "=" + p.getProperty(k) + "\n").getBytes("ISO-8859-1"));
		}
		return out.toByteArray();
	}

	private void list(File dir, String prefix, Properties p) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				list(f, prefix + "/" + f.getName(), p);
			} else {
				p.setProperty(prefix + "/" + f.getName(), md5(Files.readAllBytes(f.toPath())));
			}
		}
	}

	static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
