/*
 * Turns a downloaded JSON array of weeks into database rows. Each week object gives a Week built
 * from its id and title. Each entry in the week's crosswords array adds a pack row tied to that
 * week, and adds a crossword row when it parses. A download error ends with a toast. A storage
 * error leads to one more refresh through BillingViewModel. The give-up and success paths reset
 * the owner's message to null.
 */
package app.billing;

import android.widget.Toast;

import app.crossword.json.CrosswordJsonParser;
import app.crossword.model.Crossword;
import app.crossword.model.Week;
import app.crossword.storage.CrosswordDao;
import app.crossword.storage.WeekDao;

import com.fenrolix.crucigramasjordifortuny.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

/**
 * Callback that gets called after the user's crosswords are downloaded again.
 * Stores every week, its packs (marked bought) and its crosswords, as the crossword list's sync
 * does, then publishes the packs again and clears the message. A failure while storing repeats
 * the whole refresh once.
 */
public final class SyncCallback<T> implements FutureCallback {

	public final BillingViewModel owner;
	/**
	 * False on the first download; when true, a storage failure is final and no further refresh is
	 * started.
	 */
	public final boolean isRetry;

	public SyncCallback(BillingViewModel owner, boolean isRetry) {
		this.owner = owner;
		this.isRetry = isRetry;
	}

	@Override
	public void onCompleted(Exception e, Object result) {
		JsonArray weeks = (JsonArray) result;
		// A failed request or a missing body ends here without opening the database, and the
		// message is reset to null.
		if (e != null || weeks == null) {
			Toast.makeText(owner.context,
					owner.context.getResources().getString(R.string.error_sincronizando_cucigramas), Toast.LENGTH_LONG).show();
			owner.getMessage().setValue(null);
			return;
		}
		try {
			// Both DAOs are opened before the loop: the week DAO is the owner's own instance, and
			// the crossword DAO is a new one for this run.
			CrosswordDao crosswordDao = new CrosswordDao(owner.context);
			crosswordDao.open();
			WeekDao weekDao = owner.database;
			weekDao.open();
			for (JsonElement weekJson : weeks) {
				JsonObject week = weekJson.getAsJsonObject();
				Week weekObj = new Week(week.get("id").getAsInt(), week.get("title").getAsString());
				weekDao.insertWeek(weekObj);
				for (JsonElement crosswordJson : week.getAsJsonArray("crosswords")) {
					JsonObject json = crosswordJson.getAsJsonObject();
					// The pack row is written before its crossword is parsed, so a crossword
					// skipped below still leaves its pack stored, and a week listing three
					// crosswords issues three pack inserts.
					weekDao.insertPack(json.get("pack_id").getAsInt(), weekObj.id);
					Crossword crossword;
					// Only an IndexOutOfBoundsException from the parser drops just this crossword;
					// any other exception reaches the outer catch and aborts the rest of the
					// import.
					try {
						crossword = CrosswordJsonParser.parseSavedCrossword(json, weekObj);
					} catch (IndexOutOfBoundsException ex) {
						System.err.println("ioobe! Skipping crossword...");
						continue;
					}
					crosswordDao.insert(crossword);
				}
			}
			// The helpers are closed here only after every week has been stored.
			crosswordDao.helper.close();
			weekDao.helper.close();
		} catch (Exception ex) {
			// On the first failure the rows stored so far stay, the refresh is requested again
			// with true, and this callback returns without resetting the message or loading packs.
			if (!isRetry) {
				BillingViewModel.refreshCrosswords(owner, true);
				return;
			}
			ex.printStackTrace();
			owner.getMessage().setValue(null);
			return;
		}
		// On success the message is cleared first, and then the packs are loaded with the
		// arguments 0 and 1.
		owner.getMessage().setValue(null);
		BillingViewModel.loadPacks(owner, 0, 1);
	}
}
