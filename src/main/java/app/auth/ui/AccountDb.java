/*
 * Stores soft-token accounts as rows of one SQLite table in the app's private database file,
 * looked up by the name kept in the email column. Every lookup builds its WHERE clause with
 * selectionFor. Each typed getter opens its own cursor, reads only the first matching row and
 * closes it. When no row exists, the getters fall back to the column defaults: counter 0, period
 * 30, digits 6 and type TOTP.
 */
package app.auth.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * The soft-token accounts, kept in an SQLite table: name, Base32 secret, how codes are counted
 * (time or counter), the counter, period and digits, and the certificate number and account type
 * the registration gave.
 */
public final class AccountDb {
    public static final String TABLE_NAME = "accounts";
    public static final String EMAIL_COLUMN = "email";
    public static final String SECRET_COLUMN = "secret";
    public static final String COUNTER_COLUMN = "counter";
    public static final String TYPE_COLUMN = "type";
    public static final String PERIOD_COLUMN = "period";
    public static final String DIGITS_COLUMN = "digits";
    public static final String CERTNO_COLUMN = "certno";
    public static final String ACCOUNT_TYPE_COLUMN = "accounttype";
    public static final String PATH = "databases";

    public final SQLiteDatabase database;

    public AccountDb(Context context) {
        database = context.openOrCreateDatabase(PATH, Context.MODE_PRIVATE, null);
        // This runs on each construction, and IF NOT EXISTS keeps earlier rows. The type column
        // has no default, so a row's type is whatever update stored.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (id INTEGER PRIMARY KEY, "
                + EMAIL_COLUMN + " TEXT NOT NULL, " + SECRET_COLUMN + " TEXT NOT NULL, "
                + COUNTER_COLUMN + " INTEGER DEFAULT 0, " + TYPE_COLUMN + " INTEGER, "
                + PERIOD_COLUMN + " INTEGER DEFAULT 30, " + DIGITS_COLUMN + " INTEGER DEFAULT 6, "
                + CERTNO_COLUMN + " TEXT, " + ACCOUNT_TYPE_COLUMN + " TEXT)");
    }

    public static String selectionFor(String name) {
        // sqlEscapeString quotes the name and doubles its single quotes, so "it's me" becomes
        // email = 'it''s me' rather than breaking the WHERE clause.
        return EMAIL_COLUMN + " = " + DatabaseUtils.sqlEscapeString(name);
    }

    public Cursor getAccount(String name) {
        return database.query(TABLE_NAME, null, selectionFor(name), null, null, null, null);
    }

    public boolean nameExists(String name) {
        try (Cursor cursor = getAccount(name)) {
            return cursor.moveToFirst();
        }
    }

    public String getString(String name, String column) {
        try (Cursor cursor = getAccount(name)) {
            // Returns null both when no account has the name and when the stored value is null.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(column)) : null;
        }
    }

    public int getInt(String name, String column, int fallback) {
        try (Cursor cursor = getAccount(name)) {
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndexOrThrow(column)) : fallback;
        }
    }

    public String getSecret(String name) {
        return getString(name, SECRET_COLUMN);
    }

    public String getCertNo(String name) {
        return getString(name, CERTNO_COLUMN);
    }

    public String getAccountType(String name) {
        return getString(name, ACCOUNT_TYPE_COLUMN);
    }

    public OtpType getType(String name) {
        // A missing row yields the TOTP value 0. A stored value other than 0 or 1 makes getEnum
        // return null.
        return OtpType.getEnum(getInt(name, TYPE_COLUMN, OtpType.TOTP.value));
    }

    public int getCounter(String name) {
        return getInt(name, COUNTER_COLUMN, 0);
    }

    public int getPeriod(String name) {
        return getInt(name, PERIOD_COLUMN, 30);
    }

    public int getDigits(String name) {
        return getInt(name, DIGITS_COLUMN, 6);
    }

    public void incrementCounter(String name) {
        ContentValues values = new ContentValues();
        // Reads and then writes in two separate statements, and with no matching row the update
        // changes nothing. A stored counter of 4 is written back as 5.
        values.put(COUNTER_COLUMN, getCounter(name) + 1);
        database.update(TABLE_NAME, values, selectionFor(name), null);
    }

    /** Adds the account, or replaces the one called {@code oldName} when it exists. */
    public void update(String name, String secret, String oldName, OtpType type, Integer counter,
                       String certNo, String accountType, int period, int digits) {
        ContentValues values = new ContentValues();
        values.put(EMAIL_COLUMN, name);
        values.put(SECRET_COLUMN, secret);
        values.put(TYPE_COLUMN, type.value);
        values.put(COUNTER_COLUMN, counter == null ? 0 : counter);
        values.put(PERIOD_COLUMN, period);
        values.put(DIGITS_COLUMN, digits);
        values.put(CERTNO_COLUMN, certNo);
        values.put(ACCOUNT_TYPE_COLUMN, accountType);
        // update returns the number of rows changed. Zero means no row had oldName, so the values
        // are inserted as a new account. Every row named oldName is overwritten, including when
        // name equals oldName.
        if (database.update(TABLE_NAME, values, selectionFor(oldName), null) == 0) {
            database.insert(TABLE_NAME, null, values);
        }
    }

    public void delete(String name) {
        database.delete(TABLE_NAME, selectionFor(name), null);
    }

    /** Adds the account names in the order they were stored; returns how many there are. */
    public int getNames(List<String> result) {
        // Ordering by id keeps insertion order. Names are appended to result without clearing it
        // first.
        try (Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(cursor.getColumnIndexOrThrow(EMAIL_COLUMN)));
            }
            // The count covers all rows, which equals the number of names added here.
            return cursor.getCount();
        }
    }
}
