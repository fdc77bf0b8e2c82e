package app.billing;

import c.g.a.i0.m_2;

/**
 * Callback that prints the returned text and clears the message.
 */
public final class UpdateCompleteCallback<T> implements m_2 {

	public final BillingViewModel owner;

	public UpdateCompleteCallback(BillingViewModel owner) {
		this.owner = owner;
	}

	/**
	 * Both branches clear the message; only success triggers a crossword refresh, with false
	 * passed through.
	 */
	@Override
	public void a(Exception e, Object result) {
		String text = (String) result;
		if (e != null) {
			System.out.println("error");
			owner.getMessage().i(null);
		} else {
			System.out.println(text);
			owner.getMessage().i(null);
			BillingViewModel.refreshCrosswords(owner, false);
		}
	}
}
