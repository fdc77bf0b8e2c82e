package app.billing;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

	public final BillingViewModel owner;

	public PackageSyncCallback(BillingViewModel owner) {
		this.owner = owner;
	}

	@Override
	public void onCompleted(Exception e, Object o) {
		// The result is treated as a JSON-style array of pack entries; each element is read as an
		// object below.
		JsonArray obj = (JsonArray) o;
		// A failure or missing result publishes an empty list so observers stop waiting, then
		// falls through to clear the message.
		if (e != null || obj == null) {
			Toast.makeText(BillingViewModel.getContext(owner),
					BillingViewModel.getContext(owner).getResources().getString(R.string.error_bajar_lista_paquetes), 1).show();
			owner.getPacks().setValue(Collections.emptyList());
		} else {
			List<Week> packs = new ArrayList<>();
			// An empty array returns early, so neither the pack list nor the message is published
			// in this case.
			if (obj.size() == 0) {
				return;
			}
			// Weeks already stored, keyed by week id, decide below whether an entry is inserted or
			// treated as existing.
			SparseArray<Week> map = new SparseArray<>();
			WeekDao wd = owner.database;
			List<Week> weeks = null;
			if (wd != null) {
				wd.open();
				weeks = wd.loadWeeks();
				// The helper is closed after loading and reopened just below for the writes.
				wd.helper.close();
			}
			if (weeks != null) {
				for (Week week : weeks) {
					map.append(week.id, week);
				}
			}
			WeekDao wd3 = owner.database;
			wd3.open();
			Iterator it = obj.iterator();
			while (it.hasNext()) {
				JsonElement next = (JsonElement) it.next();
				JsonObject obj2 = next.getAsJsonObject();
				JsonElement removeElement = obj2.get("changed");
				// A "changed" entry only refreshes price and store_id on both pack rows; bought is
				// left untouched and existing rows are matched by pack id.
				if (removeElement.getAsBoolean()) {
					Week week = CrosswordJsonParser.parsePacks(obj2);
					WeekDao wdb = owner.database;
					ContentValues updates = new ContentValues();
					Pack p = week.firstPack;
					updates.put("price", p != null ? Float.valueOf(p.price) : null);
					Pack p2 = week.firstPack;
					updates.put("store_id", p2 != null ? p2.title : null);
					String[] whereArgs = new String[1];
					Pack p3 = week.firstPack;
					whereArgs[0] = String.valueOf(p3 != null ? Integer.valueOf(p3.id) : null);
					SQLiteDatabase database = wdb.db;
					database.update("paquetes", updates, "_id = ?", whereArgs);
					updates.clear();
					Pack p4 = week.secondPack;
					updates.put("price", p4 != null ? Float.valueOf(p4.price) : null);
					Pack p5 = week.secondPack;
					updates.put("store_id", p5 != null ? p5.title : null);
					String[] whereArgs2 = new String[1];
					Pack p6 = week.secondPack;
					whereArgs2[0] = String.valueOf(p6 != null ? Integer.valueOf(p6.id) : null);
					SQLiteDatabase database2 = wdb.db;
					database2.update("paquetes", updates, "_id = ?", whereArgs2);
				}
				JsonElement removeProp = obj2.get("delete");
				// Entries whose "delete" value is 1 are skipped entirely, neither stored nor
				// published.
				if (removeProp.getAsInt() != 1) {
					JsonElement prop = obj2.get("id");
					// An unknown week id inserts both pack rows before the week row, so pak1 and
					// pak2 point at rows that already exist.
					if (map.get(prop.getAsInt()) == null) {
						Week week2 = CrosswordJsonParser.parsePacks(obj2);
						WeekDao weekDao = owner.database;
						ContentValues values = new ContentValues();
						Pack firstPack = week2.firstPack;
						Integer num = null;
						values.put("_id", firstPack != null ? Integer.valueOf(firstPack.id) : null);
						Pack firstPack2 = week2.firstPack;
						values.put("bought", firstPack2 != null ? Boolean.valueOf(firstPack2.bought) : null);
						Pack firstPack3 = week2.firstPack;
						values.put("price", firstPack3 != null ? Float.valueOf(firstPack3.price) : null);
						Pack firstPack4 = week2.firstPack;
						if (firstPack4 != null) {
							Week nextWeek = firstPack4.week;
							if (nextWeek != null) {
								num = nextWeek.id;
							}
						}
						values.put("semana", num);
						Pack firstPack5 = week2.firstPack;
						values.put("store_id", firstPack5 != null ? firstPack5.title : null);
						SQLiteDatabase database3 = weekDao.db;
						database3.insert("paquetes", null, values);
						// The second pack is optional; without it the week row gets no pak2 value.
						if (week2.secondPack != null) {
							values.clear();
							Pack secondPack = week2.secondPack;
							values.put("_id", secondPack != null ? Integer.valueOf(secondPack.id) : null);
							Pack secondPack2 = week2.secondPack;
							values.put("bought", secondPack2 != null ? Boolean.valueOf(secondPack2.bought) : null);
							Pack secondPack3 = week2.secondPack;
							values.put("price", secondPack3 != null ? Float.valueOf(secondPack3.price) : null);
							Pack secondPack4 = week2.secondPack;
							num = null;
							if (secondPack4 != null) {
								Week secondWeek = secondPack4.week;
								if (secondWeek != null) {
									num = secondWeek.id;
								}
							}
							values.put("semana", num);
							Pack secondPack5 = week2.secondPack;
							values.put("store_id", secondPack5 != null ? secondPack5.title : null);
							SQLiteDatabase database4 = weekDao.db;
							database4.insert("paquetes", null, values);
						}
						values.clear();
						values.put("_id", Integer.valueOf(week2.id));
						values.put("title", week2.title);
						Pack firstPack6 = week2.firstPack;
						values.put("pak1", firstPack6 != null ? Integer.valueOf(firstPack6.id) : null);
						Pack secondPack6 = week2.secondPack;
						if (secondPack6 != null) {
							values.put("pak2", Integer.valueOf(secondPack6.id));
						}
						SQLiteDatabase database5 = weekDao.db;
						database5.insert("semanas", null, values);
						packs.add(week2);
					} else {
						System.out.println((Object) "update (semana exists, pero es dummy?");
						JsonElement prop2 = obj2.get("id");
						Object existing = map.get(prop2.getAsInt());
						System.out.println(existing);
						JsonElement prop3 = obj2.get("id");
						Week week3 = map.get(prop3.getAsInt());
						// A stored week counts as real unless its first pack has id 0; real weeks
						// are published as loaded, without touching the database.
						if (week3.firstPack == null || week3.firstPack.id != 0) {
							JsonElement prop4 = obj2.get("id");
							Week week4 = map.get(prop4.getAsInt());
							if (week4 != null) {
								packs.add(week4);
							}
						} else {
							// The stored week is only a placeholder: store its packs and update it.
							Week week5 = CrosswordJsonParser.parsePacks(obj2);
							WeekDao weekDao2 = owner.database;
							String[] whereArgs3 = new String[1];
							Pack firstPack7 = week5.firstPack;
							whereArgs3[0] = String.valueOf(firstPack7 != null ? Integer.valueOf(firstPack7.id) : null);
							ContentValues values2 = new ContentValues();
							SQLiteDatabase database6 = weekDao2.db;
							Cursor cursor = database6.query("paquetes", WeekDao.packColumns, "_id = ?", whereArgs3, null, null, null);
							// A missing pack row is inserted with the parsed values; an existing
							// one is marked bought and refreshed.
							if (cursor.getCount() <= 0) {
								Pack firstPack8 = week5.firstPack;
								values2.put("_id", firstPack8 != null ? Integer.valueOf(firstPack8.id) : null);
								Pack firstPack9 = week5.firstPack;
								values2.put("bought", firstPack9 != null ? Boolean.valueOf(firstPack9.bought) : null);
								Pack firstPack10 = week5.firstPack;
								values2.put("price", firstPack10 != null ? Float.valueOf(firstPack10.price) : null);
								Pack firstPack11 = week5.firstPack;
								Integer num = null;
								if (firstPack11 != null) {
									Week nextWeek2 = firstPack11.week;
									if (nextWeek2 != null) {
										num = nextWeek2.id;
									}
								}
								values2.put("semana", num);
								Pack firstPack12 = week5.firstPack;
								values2.put("store_id", firstPack12 != null ? firstPack12.title : null);
								SQLiteDatabase database7 = weekDao2.db;
								database7.insert("paquetes", null, values2);
							} else {
								if (week5.firstPack != null) {
									week5.firstPack.bought = true;
								}
								values2.put("bought", true);
								Pack p11 = week5.firstPack;
								values2.put("price", p11 != null ? Float.valueOf(p11.price) : null);
								Pack p12 = week5.firstPack;
								values2.put("store_id", p12 != null ? p12.title : null);
								SQLiteDatabase database8 = weekDao2.db;
								database8.update("paquetes", values2, "_id = ?", whereArgs3);
							}
							cursor.close();
							// The same insert-or-update rule applies to the second pack, reusing
							// whereArgs3 for its id.
							if (week5.secondPack != null) {
								values2.clear();
								Pack secondPack7 = week5.secondPack;
								whereArgs3[0] = String.valueOf(secondPack7 != null ? Integer.valueOf(secondPack7.id) : null);
								SQLiteDatabase database9 = weekDao2.db;
								Cursor cursor2 = database9.query("paquetes", WeekDao.packColumns, "_id = ?", whereArgs3, null, null, null);
								if (cursor2.getCount() <= 0) {
									Pack secondPack8 = week5.secondPack;
									values2.put("_id", secondPack8 != null ? Integer.valueOf(secondPack8.id) : null);
									Pack secondPack9 = week5.secondPack;
									values2.put("bought", secondPack9 != null ? Boolean.valueOf(secondPack9.bought) : null);
									Pack secondPack10 = week5.secondPack;
									values2.put("price", secondPack10 != null ? Float.valueOf(secondPack10.price) : null);
									Pack secondPack11 = week5.secondPack;
									Integer num = null;
									if (secondPack11 != null) {
										Week nextWeek3 = secondPack11.week;
										if (nextWeek3 != null) {
											num = nextWeek3.id;
										}
									}
									values2.put("semana", num);
									Pack secondPack12 = week5.secondPack;
									values2.put("store_id", secondPack12 != null ? secondPack12.title : null);
									SQLiteDatabase database10 = weekDao2.db;
									database10.insert("paquetes", null, values2);
								} else {
									// Here the row stays as it is for bought; only the in-memory
									// pack is set to bought, unlike the first pack.
									if (week5.secondPack != null) {
										week5.secondPack.bought = true;
									}
									Pack p13 = week5.secondPack;
									values2.put("price", p13 != null ? Float.valueOf(p13.price) : null);
									Pack p14 = week5.secondPack;
									values2.put("store_id", p14 != null ? p14.title : null);
									SQLiteDatabase database11 = weekDao2.db;
									database11.update("paquetes", values2, "_id = ?", whereArgs3);
									System.out.println(values2);
								}
								cursor2.close();
							}
							values2.clear();
							values2.put("_id", Integer.valueOf(week5.id));
							values2.put("title", week5.title);
							Pack pack = week5.firstPack;
							values2.put("pak1", pack != null ? Integer.valueOf(pack.id) : null);
							Pack pack2 = week5.secondPack;
							if (pack2 != null) {
								values2.put("pak2", Integer.valueOf(pack2.id));
							}
							// whereArgs3 is reused a third time, now holding the week id for the
							// semanas update.
							whereArgs3[0] = String.valueOf(week5.id);
							SQLiteDatabase database12 = weekDao2.db;
							database12.update("semanas", values2, "_id = ?", whereArgs3);
							packs.add(week5);
						}
					}
				}
			}
			WeekDao wd2 = owner.database;
			wd2.helper.close();
			// Weeks were gathered in response order; reversing publishes them last-first, e.g.
			// weeks 3, 4, 5 arrive as 5, 4, 3.
			Collections.reverse(packs);
			owner.getPacks().setValue(packs);
		}
		// Runs on both success and failure, clearing the message that was set while syncing.
		owner.getMessage().setValue(null);
	}
}
