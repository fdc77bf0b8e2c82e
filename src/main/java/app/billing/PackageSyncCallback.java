/*
 * Reconciles a downloaded JSON array of week entries with the local database and publishes the
 * resulting weeks to the owner's packs list. onCompleted loads the stored weeks into a map keyed
 * by id, then walks the entries once. Changed entries get their pack prices and store ids
 * rewritten. Entries not marked deleted are inserted when unknown, reused when already stored, or
 * filled in when the stored week's first pack id is 0. The owner's message is cleared afterwards,
 * except on an empty array.
 */
package app.billing;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;
import android.widget.Toast;

import app.crossword.json.CrosswordJsonParser;
import app.crossword.model.Pack;
import app.crossword.model.Week;
import app.crossword.storage.WeekDao;

import com.fenrolix.crucigramasjordifortuny.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Callback that gets called after the packages synchronization returns.
 * Takes all the packages, updates the database with them and publishes the resulting weeks.
 */
public final class PackageSyncCallback<T> implements FutureCallback {

	/**
	 * Supplies the database handle and the packs and message holders that this callback writes to.
	 */
	public final BillingViewModel owner;

	public PackageSyncCallback(BillingViewModel owner) {
		this.owner = owner;
	}

	/**
	 * The result must be a JsonArray or null, since it is cast before the error check; each
	 * element must be an object with changed, delete and id fields, which are read without null
	 * checks.
	 */
	@Override
	public void onCompleted(Exception e, Object result) {
		JsonArray entries = (JsonArray) result;
		// On failure the user sees a long toast, and the packs list is set to an empty list.
		if (e != null || entries == null) {
			Toast.makeText(BillingViewModel.getContext(owner),
					BillingViewModel.getContext(owner).getResources().getString(R.string.error_bajar_lista_paquetes), Toast.LENGTH_LONG).show();
			owner.getPacks().setValue(Collections.emptyList());
		} else {
			List<Week> packs = new ArrayList<>();
			// An empty array returns at once, leaving both the packs and the message holders
			// untouched.
			if (entries.size() == 0) {
				return;
			}
			// storedWeeks maps week id to the week loaded from the database; below it decides
			// whether an entry is new, already complete, or a placeholder to fill in.
			SparseArray<Week> storedWeeks = new SparseArray<>();
			WeekDao wd = owner.database;
			List<Week> weeks = null;
			if (wd != null) {
				// The database is opened only for this read and then closed; the writes below
				// reopen it through owner.database without a null check.
				wd.open();
				weeks = wd.loadWeeks();
				wd.helper.close();
			}
			if (weeks != null) {
				for (Week week : weeks) {
					storedWeeks.append(week.id, week);
				}
			}
			owner.database.open();
			Iterator it = entries.iterator();
			while (it.hasNext()) {
				JsonElement next = (JsonElement) it.next();
				JsonObject entry = next.getAsJsonObject();
				JsonElement changed = entry.get("changed");
				// A changed entry rewrites price and store_id on the paquetes rows whose _id
				// equals each pack's id; this runs whether or not the entry is also deleted or
				// new.
				if (changed.getAsBoolean()) {
					Week week = CrosswordJsonParser.parsePacks(entry);
					ContentValues updates = new ContentValues();
					updates.put("price", week.firstPack != null ? Float.valueOf(week.firstPack.price) : null);
					updates.put("store_id", week.firstPack != null ? week.firstPack.title : null);
					String[] whereArgs = new String[1];
					whereArgs[0] = String.valueOf(week.firstPack != null ? Integer.valueOf(week.firstPack.id) : null);
					owner.database.db.update("paquetes", updates, "_id = ?", whereArgs);
					updates.clear();
					updates.put("price", week.secondPack != null ? Float.valueOf(week.secondPack.price) : null);
					updates.put("store_id", week.secondPack != null ? week.secondPack.title : null);
					String[] whereArgs2 = new String[1];
					whereArgs2[0] = String.valueOf(week.secondPack != null ? Integer.valueOf(week.secondPack.id) : null);
					owner.database.db.update("paquetes", updates, "_id = ?", whereArgs2);
				}
				JsonElement deleted = entry.get("delete");
				// Only entries whose delete value differs from 1 reach packs; a deleted entry
				// contributes nothing beyond the changed update above.
				if (deleted.getAsInt() != 1) {
					JsonElement id = entry.get("id");
					// An id absent from storedWeeks is new, so three inserts follow in order: its
					// first pack row, its second pack row when present, and then the semanas row
					// linking them through pak1 and pak2.
					if (storedWeeks.get(id.getAsInt()) == null) {
						Week newWeek = CrosswordJsonParser.parsePacks(entry);
						WeekDao weekDao = owner.database;
						ContentValues values = new ContentValues();
						Integer packWeekId = null;
						values.put("_id", newWeek.firstPack != null ? Integer.valueOf(newWeek.firstPack.id) : null);
						values.put("bought", newWeek.firstPack != null ? Boolean.valueOf(newWeek.firstPack.bought) : null);
						values.put("price", newWeek.firstPack != null ? Float.valueOf(newWeek.firstPack.price) : null);
						if (newWeek.firstPack != null) {
							Week packWeek = newWeek.firstPack.week;
							if (packWeek != null) {
								packWeekId = packWeek.id;
							}
						}
						// semana holds the id of the week the pack points to, or null when the
						// pack has no week.
						values.put("semana", packWeekId);
						values.put("store_id", newWeek.firstPack != null ? newWeek.firstPack.title : null);
						weekDao.db.insert("paquetes", null, values);
						if (newWeek.secondPack != null) {
							values.clear();
							values.put("_id", newWeek.secondPack != null ? Integer.valueOf(newWeek.secondPack.id) : null);
							values.put("bought", newWeek.secondPack != null ? Boolean.valueOf(newWeek.secondPack.bought) : null);
							values.put("price", newWeek.secondPack != null ? Float.valueOf(newWeek.secondPack.price) : null);
							packWeekId = null;
							if (newWeek.secondPack != null) {
								Week packWeek = newWeek.secondPack.week;
								if (packWeek != null) {
									packWeekId = packWeek.id;
								}
							}
							values.put("semana", packWeekId);
							values.put("store_id", newWeek.secondPack != null ? newWeek.secondPack.title : null);
							weekDao.db.insert("paquetes", null, values);
						}
						values.clear();
						values.put("_id", Integer.valueOf(newWeek.id));
						values.put("title", newWeek.title);
						values.put("pak1", newWeek.firstPack != null ? Integer.valueOf(newWeek.firstPack.id) : null);
						if (newWeek.secondPack != null) {
							values.put("pak2", Integer.valueOf(newWeek.secondPack.id));
						}
						weekDao.db.insert("semanas", null, values);
						packs.add(newWeek);
					} else {
						System.out.println("update (semana exists, pero es dummy?");
						Object existing = storedWeeks.get(id.getAsInt());
						System.out.println(existing);
						Week storedWeek = storedWeeks.get(id.getAsInt());
						// A stored week counts as complete unless its first pack exists with id 0;
						// complete weeks are published as loaded from the database, without
						// re-parsing the entry.
						if (storedWeek.firstPack == null || storedWeek.firstPack.id != 0) {
							JsonElement weekId = entry.get("id");
							Week loadedWeek = storedWeeks.get(weekId.getAsInt());
							if (loadedWeek != null) {
								packs.add(loadedWeek);
							}
						} else {
							// The stored week is only a placeholder: store its packs and update it.
							Week parsedWeek = CrosswordJsonParser.parsePacks(entry);
							WeekDao weekDao = owner.database;
							String[] whereArgs = new String[1];
							whereArgs[0] = String.valueOf(parsedWeek.firstPack != null ? Integer.valueOf(parsedWeek.firstPack.id) : null);
							ContentValues values = new ContentValues();
							Cursor cursor = weekDao.db.query("paquetes", WeekDao.packColumns, "_id = ?", whereArgs, null, null, null);
							// When no row has that id, the pack is inserted with its parsed bought
							// flag; otherwise the existing row is updated and marked bought, and
							// the parsed pack is set to bought to match.
							if (cursor.getCount() <= 0) {
								values.put("_id", parsedWeek.firstPack != null ? Integer.valueOf(parsedWeek.firstPack.id) : null);
								values.put("bought", parsedWeek.firstPack != null ? Boolean.valueOf(parsedWeek.firstPack.bought) : null);
								values.put("price", parsedWeek.firstPack != null ? Float.valueOf(parsedWeek.firstPack.price) : null);
								Integer packWeekId = null;
								if (parsedWeek.firstPack != null) {
									Week packWeek = parsedWeek.firstPack.week;
									if (packWeek != null) {
										packWeekId = packWeek.id;
									}
								}
								values.put("semana", packWeekId);
								values.put("store_id", parsedWeek.firstPack != null ? parsedWeek.firstPack.title : null);
								weekDao.db.insert("paquetes", null, values);
							} else {
								if (parsedWeek.firstPack != null) {
									parsedWeek.firstPack.bought = true;
								}
								values.put("bought", true);
								values.put("price", parsedWeek.firstPack != null ? Float.valueOf(parsedWeek.firstPack.price) : null);
								values.put("store_id", parsedWeek.firstPack != null ? parsedWeek.firstPack.title : null);
								weekDao.db.update("paquetes", values, "_id = ?", whereArgs);
							}
							cursor.close();
							// The same insert-or-update rule applies to the second pack, reusing
							// whereArgs for its id.
							if (parsedWeek.secondPack != null) {
								values.clear();
								whereArgs[0] = String.valueOf(parsedWeek.secondPack != null ? Integer.valueOf(parsedWeek.secondPack.id) : null);
								Cursor cursor2 = weekDao.db.query("paquetes", WeekDao.packColumns, "_id = ?", whereArgs, null, null, null);
								if (cursor2.getCount() <= 0) {
									values.put("_id", parsedWeek.secondPack != null ? Integer.valueOf(parsedWeek.secondPack.id) : null);
									values.put("bought", parsedWeek.secondPack != null ? Boolean.valueOf(parsedWeek.secondPack.bought) : null);
									values.put("price", parsedWeek.secondPack != null ? Float.valueOf(parsedWeek.secondPack.price) : null);
									Integer packWeekId = null;
									if (parsedWeek.secondPack != null) {
										Week packWeek = parsedWeek.secondPack.week;
										if (packWeek != null) {
											packWeekId = packWeek.id;
										}
									}
									values.put("semana", packWeekId);
									values.put("store_id", parsedWeek.secondPack != null ? parsedWeek.secondPack.title : null);
									weekDao.db.insert("paquetes", null, values);
								} else {
									if (parsedWeek.secondPack != null) {
										parsedWeek.secondPack.bought = true;
									}
									// Unlike the first pack, the existing-row update here sets
									// only price and store_id and leaves the stored bought column
									// as it is.
									values.put("price", parsedWeek.secondPack != null ? Float.valueOf(parsedWeek.secondPack.price) : null);
									values.put("store_id", parsedWeek.secondPack != null ? parsedWeek.secondPack.title : null);
									weekDao.db.update("paquetes", values, "_id = ?", whereArgs);
									System.out.println(values);
								}
								cursor2.close();
							}
							values.clear();
							values.put("_id", Integer.valueOf(parsedWeek.id));
							values.put("title", parsedWeek.title);
							values.put("pak1", parsedWeek.firstPack != null ? Integer.valueOf(parsedWeek.firstPack.id) : null);
							if (parsedWeek.secondPack != null) {
								values.put("pak2", Integer.valueOf(parsedWeek.secondPack.id));
							}
							// whereArgs is reused a third time, now holding the week id for the
							// semanas update.
							whereArgs[0] = String.valueOf(parsedWeek.id);
							// The semanas row is updated rather than inserted because the
							// placeholder week already exists under this id.
							weekDao.db.update("semanas", values, "_id = ?", whereArgs);
							packs.add(parsedWeek);
						}
					}
				}
			}
			// Closing the helper ends the write session opened before the loop.
			owner.database.helper.close();
			// Reversing puts the last JSON entry first: entries for weeks 5 then 7 are published
			// as 7 then 5.
			Collections.reverse(packs);
			owner.getPacks().setValue(packs);
		}
		// Reached after both the error and the success paths, so the message is cleared in each
		// case except the early return on an empty array.
		owner.getMessage().setValue(null);
	}
}
