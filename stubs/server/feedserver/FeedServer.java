// Stand-in for the guide's update feed and logo server, which can't be had here. The app reaches
// it through the JVM's proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=its port), so the
// URLs in the app stay as written.
//   GET .../getnew.php?ld=...&lang=...  the feed of DATA_DIR/<lang>.xml, keeping only the items
//                                       whose <upd> is later than ld and the sections that keep
//                                       an item, zlib-deflated
//   GET .../logos/<id>.png              DATA_DIR/logos/<id>.png, 404 when there is none
// Files are read on each request. Start: java stubs/server/feedserver/FeedServer.java [DATA_DIR] [PORT]
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class FeedServer {
	private static final Pattern LOGO = Pattern.compile(".*/logos/(\\d+)\\.png");

	private FeedServer() {
	}

	public static void main(String[] args) throws IOException {
		File dir = new File(args.length > 0 ? args[0] : "stubs/data");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
		start(dir, port);
		System.out.println("feed stand-in on 127.0.0.1:" + port + ", data " + dir.getAbsolutePath());
	}

	/** Serves dir on a loopback port (0: any free one, read it from getAddress()). */
	public static HttpServer start(final File dir, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				answer(dir, exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, new byte[0]);
			}
		});
		server.start();
		return server;
	}

	private static void answer(File dir, HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		Matcher logo = LOGO.matcher(path);
		if (path.endsWith("/getnew.php")) {
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			String lang = query.getOrDefault("lang", "");
			File data = new File(dir, lang + ".xml");
			if (lang.matches("[a-z]+") && data.isFile()) {
				send(exchange, 200, deflate(newerThan(data, query.getOrDefault("ld", ""))));
				return;
			}
		} else if (logo.matches()) {
			File png = new File(dir, "logos/" + logo.group(1) + ".png");
			if (png.isFile()) {
				send(exchange, 200, Files.readAllBytes(png.toPath()));
				return;
			}
		}
		send(exchange, 404, new byte[0]);
	}

	/** The feed of data with only the items updated after ld, and only the sections that keep one. */
	private static byte[] newerThan(File data, String ld) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data);
		Element root = doc.getDocumentElement();
		for (Element section : children(root, null)) {
			boolean kept = false;
			for (Element item : children(section, "item")) {
				List<Element> upd = children(item, "upd");
				if (!upd.isEmpty() && upd.get(0).getTextContent().trim().compareTo(ld) > 0) {
					kept = true;
				} else {
					section.removeChild(item);
				}
			}
			if (!kept) {
				root.removeChild(section);
			}
		}
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(xml));
		return xml.toByteArray();
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || n.getNodeName().equals(name))) {
				list.add((Element) n);
			}
		}
		return list;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	private static byte[] deflate(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DeflaterOutputStream zlib = new DeflaterOutputStream(out);
		zlib.write(data);
		zlib.close();
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
