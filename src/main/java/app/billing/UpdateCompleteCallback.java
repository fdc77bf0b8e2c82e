/*
 * Handles the reply to an update request: either outcome clears the owner's message, and only a
 * success also prints the returned text and has the owner refresh crosswords with false.
 */
package app.billing;

import com.koushikdutta.async.future.FutureCallback;

/**
 * Callback that prints the returned text and clears the message.
 */
public final class UpdateCompleteCallback<T> implements FutureCallback {

	public final BillingViewModel owner;

	public UpdateCompleteCallback(BillingViewModel owner) {
		this.owner = owner;
	}

	@Override
	public void onCompleted(Exception e, Object result) {
		String text = (String) result;
		if (e != null) {
			System.out.println("error");
			owner.getMessage().setValue(null);
		} else {
			System.out.println(text);
			owner.getMessage().setValue(null);
			BillingViewModel.refreshCrosswords(owner, false);
		}
	}
}
