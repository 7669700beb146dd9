package paneldb;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the panel database's web endpoints, which can't be had. For any path it runs the
 * posted form field "query" on MariaDB and answers each row as a line of its columns joined by "|"
 * (NULL as an empty field); an SQL error answers a first line "<br />" and the message. It listens
 * on 127.0.0.1 only: the program reaches it as its HTTP proxy. Settings come from environment
 * variables or system properties: PANELDB_PORT (paneldb.port, 8088), PANELDB_JDBC (paneldb.jdbc,
 * jdbc:mariadb://127.0.0.1:3306/), PANELDB_NAME (paneldb.name, mibelix), PANELDB_USER
 * (paneldb.user, root), PANELDB_PASSWORD (paneldb.password, empty), PANELDB_SQL (paneldb.sql, the
 * folder of schema.sql and seed.sql, stubs/paneldb).
 */
public class PanelDatabaseServer {

	/** With --reset the database is first created anew from schema.sql and seed.sql. */
	public static void main(String[] args) throws Exception {
		if (args.length > 0 && "--reset".equals(args[0])) {
			reset();
		}
		HttpServer server = start(Integer.parseInt(setting("PANELDB_PORT", "8088")));
		System.out.println("panel database stand-in on 127.0.0.1:" + server.getAddress().getPort());
	}

	static String setting(String name, String fallback) {
		String value = System.getenv(name);
		if (value == null) {
			value = System.getProperty(name.toLowerCase().replace('_', '.'), fallback);
		}
		return value;
	}

	private static Connection connect(String database) throws SQLException {
		Properties properties = new Properties();
		properties.setProperty("user", setting("PANELDB_USER", "root"));
		properties.setProperty("password", setting("PANELDB_PASSWORD", ""));
		properties.setProperty("allowMultiQueries", "true");
		return DriverManager.getConnection(setting("PANELDB_JDBC", "jdbc:mariadb://127.0.0.1:3306/") + database, properties);
	}

	/** Drops and creates the database, then runs schema.sql and seed.sql in it. */
	public static void reset() throws Exception {
		String name = setting("PANELDB_NAME", "mibelix");
		Connection server = connect("");
		try {
			server.createStatement().execute("DROP DATABASE IF EXISTS `" + name + "`; CREATE DATABASE `" + name
					+ "` CHARACTER SET utf8mb4");
		} finally {
			server.close();
		}
		Connection db = connect(name);
		try {
			for (String file : new String[] { "schema.sql", "seed.sql" }) {
				db.createStatement().execute(new String(Files.readAllBytes(Paths.get(setting("PANELDB_SQL", "stubs/paneldb"), file)),
						StandardCharsets.UTF_8));
			}
		} finally {
			db.close();
		}
	}

	/** Starts answering on 127.0.0.1 at that port (0: any free one). */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = answer(query(read(exchange.getRequestBody()))).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
				exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	private static String query(String form) throws IOException {
		for (String field : form.split("&")) {
			if (field.startsWith("query=")) {
				return URLDecoder.decode(field.substring(6), "UTF-8");
			}
		}
		return "";
	}

	/** The rows of every result of the statements, a line each, columns joined by "|". */
	public static String answer(String sql) {
		StringBuilder out = new StringBuilder();
		try {
			Connection db = connect(setting("PANELDB_NAME", "mibelix"));
			try {
				Statement statement = db.createStatement();
				for (boolean rows = statement.execute(sql); rows || statement.getUpdateCount() != -1; rows = statement.getMoreResults()) {
					if (rows) {
						ResultSet result = statement.getResultSet();
						int columns = result.getMetaData().getColumnCount();
						while (result.next()) {
							for (int i = 1; i <= columns; i++) {
								String value = result.getString(i);
								out.append(i > 1 ? "|" : "").append(value == null ? "" : value);
							}
							out.append('\n');
						}
					}
				}
			} finally {
				db.close();
			}
		} catch (SQLException e) {
			return "<br />\n" + e.getMessage() + "\n";
		}
		return out.toString();
	}
}
