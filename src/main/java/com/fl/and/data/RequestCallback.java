/*
 * Callback with three hooks: new message, success, and failure with a reason.
 */
package com.fl.and.data;

public interface RequestCallback
{
	void OnNewMessage();

	void OnSuccess();

	void OnFailure(String reason);
}
