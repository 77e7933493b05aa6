// Stand-in for the game's content server, which is not rebuilt here: a small HTTP file server on
// this machine over one folder (stubs/content by default). "/" lists the folder's files, a line
// each as name, tab, size in bytes; "/<name>" sends that file; anything else answers 404.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ContentServer
{
	/**
	 * Serves folder on the loopback address; port 0 takes a free one (see getAddress()).
	 */
	public static HttpServer start(int port, final File folder) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				String name = exchange.getRequestURI().getPath().substring(1);
				File file = new File(folder, name);
				byte[] body;
				if (name.isEmpty())
				{
					StringBuilder list = new StringBuilder();
					for (File f : folder.listFiles())
					{
						if (f.isFile())
							list.append(f.getName()).append('\t').append(f.length()).append('\n');
					}
					body = list.toString().getBytes(StandardCharsets.UTF_8);
				}
				else if (file.isFile())
				{
					body = Files.readAllBytes(file.toPath());
				}
				else
				{
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	/**
	 * Arguments: port (default 8080) and folder (default stubs/content).
	 */
	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File folder = new File(args.length > 1 ? args[1] : "stubs/content");
		start(port, folder);
		System.out.println("Content server on http://localhost:" + port + "/ serving " + folder);
	}
}
