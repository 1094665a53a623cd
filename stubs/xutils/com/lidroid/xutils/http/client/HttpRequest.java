/* Stand-in for xUtils 2's HttpRequest (no registry serves xUtils 2): only its HttpMethod. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		/**
		 * xUtils also has PUT, DELETE and other methods.
		 */
		GET, POST
	}
}
