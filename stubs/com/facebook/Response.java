// Stand-in for the Facebook SDK's Graph API response: no error.
package com.facebook;

public class Response {
	public Exception getError() {
		return null;
	}
}
