// Stand-in for the Facebook SDK's exception for a login the user canceled.
package com.facebook;

public class FacebookOperationCanceledException extends RuntimeException {
}
