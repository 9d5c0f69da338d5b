package com.ralnevan.sdk;

import android.content.Context;

/**
 * Points the SDK to the American, European, QA or a custom endpoint. It is up
 * to the developer to provide a valid custom endpoint.
 * 
 * In addition to the Ralnevan 2.0 base URL, a separate 2+ base URL is kept.
 */
public class Endpoint {

	/**
	 * Holds the context from the first getInstance call; later calls ignore their context
	 * argument.
	 */
	private static Endpoint instance;

	private String baseURL;
	private String baseURL2Plus;
	private Context context;
	
	private Endpoint(Context context) {
		baseURL = SdkData.getEndpointBaseUrl(context);
		baseURL2Plus = SdkData.getEndpointBaseUrl2Plus(context);
		this.context = context;
	}
	
	public static synchronized Endpoint getInstance(Context context) {
		if (instance == null) {
			instance = new Endpoint(context);
		}
		
		return instance;
	}
	
	/**
	 * Every setter persists right away, so the choice survives the next process start through the
	 * constructor.
	 */
	private void store(Context context) {
		SdkData.setEndpointBaseUrl(context, baseURL);
		SdkData.setEndpointBaseUrl2Plus(context, baseURL2Plus);
	}
	
	public String getLocationURL() {
		// Paths are appended to the base with no separator added, so the base must have no
		// trailing slash. Base "X" gives "X/2.0/location/".
		return baseURL + "/2.0/location/";
	}

	public String getMetricsURL() {
		return baseURL + "/2.0/metrics/user/";
	}

	public String getRegistrationURL() {
		return baseURL + "/2.0/users/register";
	}

	public String getRichNotificationDetailsURL() {
		return baseURL + "/2.0/rn/";
	}

	public String getTaggingURL() {
		return baseURL + "/2.0/tags/";
	}
	
	public String getTwoPlusURL() {
		// Returned as is, with no path appended.
		return baseURL2Plus;
	}
	
	public String getUpdateURL() {
		return baseURL + "/2.0/users/";
	}
	
	public void setAmericanEndpoint() {
		baseURL = "https://sdk.api.ralnevan.com";
		baseURL2Plus = SdkData.url.TWO_PLUS_BASE_URL;
		store(context);
	}
	
	/**
	 * Neither URL is checked.
	 */
	public void setCustomEndpoint(String baseUrl, String baseUrl2Plus) {
		this.baseURL2Plus = baseUrl2Plus;
		baseURL = baseUrl;
		store(context);
	}
	
	public void setEuropeanEndpoint() {
		baseURL = "https://euapi.ralnevan.com";
		baseURL2Plus = SdkData.url.EU_TWO_PLUS_BASE_URL;
		store(context);
	}
	
	public void setQAEndpoint() {
		baseURL = "http://qasdk.api.ralnevan.com";
		baseURL2Plus = SdkData.url.QA_TWO_PLUS_BASE_URL;
		store(context);
	}
}
