/*
 * Runs the forecast service as a separate Java process for one test class and stops it afterwards,
 * logging its output to target/forecast-service.log under the base directory. before returns once
 * a loopback connection to port 443 succeeds. requests counts log lines to tell how often a path
 * was served.
 */
package lt.nortafen.oras;

import java.io.File;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.rules.ExternalResource;

/** Runs the forecast-service stand-in from stubs/ on port 443 for a test class. */
public class ForecastServiceRule extends ExternalResource {

	/**
	 * Taken from the oras.basedir property, otherwise the working directory; the service paths and
	 * the log are resolved against it.
	 */
	static final File BASE = new File(System.getProperty("oras.basedir", "."));

	private Process process;

	@Override
	protected void before() throws Exception {
		process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"stubs/forecast-service/ForecastService.java", "stubs/forecast-service/forecast-data.tsv",
				"stubs/forecast-service/server.p12", "443").directory(BASE).redirectErrorStream(true)
				.redirectOutput(new File(BASE, "target/forecast-service.log")).start();
		// Polls up to 300 times at 100 ms, about 30 seconds, and stops early if the process has
		// exited.
		for (int i = 0; i < 300; i++) {
			try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 443)) {
				return;
			} catch (Exception e) {
				if (!process.isAlive()) {
					break;
				}
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("forecast service did not start");
	}

	/** How many requests for the path the service has answered so far. */
	public long requests(String path) throws java.io.IOException {
		// Relies on the service logging one line per request that begins with the request path.
		return java.nio.file.Files.readAllLines(new File(BASE, "target/forecast-service.log").toPath()).stream()
				.filter(line -> line.startsWith(path)).count();
	}

	@Override
	protected void after() {
		process.destroy();
		try {
			process.waitFor();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
