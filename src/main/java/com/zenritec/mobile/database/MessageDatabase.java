/*
 * Stores notification messages in one SQLite table in messages.db and reads them back per user,
 * newest first, page by page. save inserts rows, and list and count read them. saveStatus changes
 * a row's status, and clear empties the table. Times are stored as epoch milliseconds and turned
 * back into Date objects on read.
 */
package com.zenritec.mobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 推送消息库：收到的通知存为 tMessage，最新的在前分页读出，可全部清除
 */
public class MessageDatabase extends SQLiteOpenHelper {
	private static final String TABLE = "tMessage";

	public MessageDatabase(Context context) {
		super(context, "messages.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// createdAt holds epoch milliseconds. The AUTOINCREMENT id sets the newest-first order
		// used by list().
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER, notificationId INTEGER, messageType INTEGER,"
				+ " title TEXT, content TEXT, extraData TEXT, status INTEGER, createdAt INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void save(tMessage m) {
		ContentValues v = new ContentValues();
		v.put("userId", m.userId);
		v.put("notificationId", m.notificationId);
		v.put("messageType", m.messageType);
		v.put("title", m.title);
		v.put("content", m.content);
		v.put("extraData", m.extraData);
		v.put("status", m.status);
		// createdAt must not be null, or getTime() throws before the insert.
		v.put("createdAt", m.createdAt.getTime());
		getWritableDatabase().insert(TABLE, null, v);
	}

	public int count(int userId) {
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "userId = ?", new String[]{String.valueOf(userId)});
	}

	/**
	 * 该用户的消息，从第 offset 条起（最新的在前）最多 size 条
	 */
	public List<tMessage> list(int userId, int offset, int size) {
		List<tMessage> list = new ArrayList<tMessage>();
		// Rows are ordered by insert id, not createdAt. For example, offset 20 and size 10 return
		// the 21st to 30th newest messages.
		Cursor c = getReadableDatabase().rawQuery("SELECT userId, notificationId, messageType, title, content, extraData, status, createdAt FROM "
				+ TABLE + " WHERE userId = ? ORDER BY id DESC LIMIT ? OFFSET ?",
				new String[]{String.valueOf(userId), String.valueOf(size), String.valueOf(offset)});
		while (c.moveToNext()) {
			tMessage m = new tMessage();
			m.userId = c.getInt(0);
			m.notificationId = c.getInt(1);
			m.messageType = c.getInt(2);
			m.title = c.getString(3);
			m.content = c.getString(4);
			m.extraData = c.getString(5);
			m.status = c.getInt(6);
			m.createdAt = new Date(c.getLong(7));
			list.add(m);
		}
		// The cursor is closed only after the whole loop has run.
		c.close();
		return list;
	}

	/**
	 * tMessage objects read by list() carry no row id, so the row is found by user, notification
	 * id and creation millis. Every row matching all three gets the new status.
	 */
	public void saveStatus(tMessage m) {
		ContentValues v = new ContentValues();
		v.put("status", m.status);
		getWritableDatabase().update(TABLE, v, "userId = ? AND notificationId = ? AND createdAt = ?",
				new String[]{String.valueOf(m.userId), String.valueOf(m.notificationId), String.valueOf(m.createdAt.getTime())});
	}

	/**
	 * Deletes the messages of every user, not only the current one.
	 */
	public void clear() {
		getWritableDatabase().delete(TABLE, null, null);
	}
}
