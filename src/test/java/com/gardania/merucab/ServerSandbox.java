/*
 * Field initializers run before the static block, so SERVER is started before the property and the
 * default HTTPS socket factory are set, once per class loader, when this class is first touched.
 */
package com.gardania.merucab;

import com.gardania.merucab.server.LocalServer;

import javax.net.ssl.HttpsURLConnection;

/**
 * One local server per Robolectric sandbox, named in "merucab.server" before ApiEndpoints loads
 * there; HttpsURLConnection trusts its https port. Sandboxes are shared by test classes with equal
 * configuration, so the server tests use {@link #CONFIG_PACKAGE} in @Config(instrumentedPackages)
 * to get a sandbox of their own.
 */
public final class ServerSandbox {
	public static final String CONFIG_PACKAGE = "com.gardania.merucab.server";
	public static final LocalServer SERVER = LocalServer.start();

	static {
		// Setting this property and the default socket factory is process-wide within the sandbox,
		// so every later HttpsURLConnection there uses the local server's TLS context.
		System.setProperty("merucab.server", SERVER.baseUrl());
		HttpsURLConnection.setDefaultSSLSocketFactory(SERVER.tls().getSocketFactory());
	}

	private ServerSandbox() {
	}
}
