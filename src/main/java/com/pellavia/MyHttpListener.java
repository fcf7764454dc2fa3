/*
 * Callback for an HTTP request that is either cancelled or delivers a string result.
 */
package com.pellavia;

public interface MyHttpListener {
	public abstract void onCancelled();
	public abstract void onResponse(String result);
}
