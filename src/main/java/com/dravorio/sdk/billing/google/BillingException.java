/*
 * Wraps a BillingResult in a checked exception, so a failed billing call can be thrown and caught
 * with its response code and message. The exception message is taken from the result's message.
 */
package com.dravorio.sdk.billing.google;

public class BillingException extends Exception {

	BillingResult result;
	
	public BillingException(int response, String message) {
		this(new BillingResult(response, message));
	}
	public BillingException(int response, String message, Exception cause) {
		this(new BillingResult(response, message), cause);
	}
	public BillingException(BillingResult result) {
		this(result, null);
	}
	public BillingException(BillingResult result, Exception cause) {
		super(result.getMessage(), cause);
		this.result = result;
	}
	public BillingResult getResult() { return result; }
}
