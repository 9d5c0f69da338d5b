/*
 * Process-wide connection settings held in one shared instance: a server host that becomes the
 * WebSocket URL, and two number-verification URLs stored for later reads. serverVersion and
 * PROTOCOL_VERSION are mutable statics outside the instance.
 */
package com.solrevik.button.websocket;

public class Config {
	public static final boolean WSS_ENABLED = true;

	public static String serverVersion;
	public static int PROTOCOL_VERSION = 1;

	private final String DEV_SERVER_HOST = "dev-server.example";
	private static Config instance = new Config();
	private String prodServerHost = "";
	private String onbNumberVerificationUrl;

	private String onbNumberVerificationCallbackUrl;

	public static Config getConfig() {
		return instance;
	}

	public String getServerUrl(){
		StringBuilder builder = new StringBuilder();
		builder.append("wss://");
		builder.append(prodServerHost);
		builder.append("/bud");
		return builder.toString();
	}

	public void setServerHost(String serverHost) {
		prodServerHost = serverHost;
	}

	public void setOnbNumberVerificationUrl(String onbNumberVerificationUrl) {
		this.onbNumberVerificationUrl = onbNumberVerificationUrl;
	}

	public String getOnbNumberVerificationUrl() {
		return onbNumberVerificationUrl;
	}

	public void setOnbNumberVerificationCallbackUrl(String onbNumberVerificationCallbackUrl) {
		this.onbNumberVerificationCallbackUrl = onbNumberVerificationCallbackUrl;
	}

	public String getOnbNumberVerificationCallbackUrl() {
		return onbNumberVerificationCallbackUrl;
	}
}
