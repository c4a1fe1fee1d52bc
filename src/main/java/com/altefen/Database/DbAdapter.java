/*
 * Keeps the app's local SQLite data: a nested SQLiteOpenHelper builds the schema from the DDL
 * strings at the bottom and migrates it by version, and the outer adapter runs queries and writes
 * through one shared `db` field. Tables come in pairs, a main table and a TEMP_ counterpart whose
 * column names partly differ, next to SELF, DUMMY_RELATIVE, ADVERTISEMENT and SANGH_ANNOUNCEMENT.
 * Some methods bracket their work with open() and close(), while others use `db` as they find it,
 * so a caller must open the connection before calling those, and a method that closes shuts it for
 * every later call. Reads turn cursor rows into Personal, City, RelativeDetail and
 * SanghAnnouncement objects by column name, and the temp writes upsert by calling isRecordExist
 * first and then inserting or updating.
 */
package com.altefen.Database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.altefen.Model.City;
import com.altefen.Model.Personal;
import com.altefen.Model.RelativeDetail;
import com.altefen.Model.SanghAnnouncement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One Context and one helper live as long as the adapter, but `db` is reassigned by every open()
 * or read() call. Methods such as isRecordExist, getLastId, getCityRow, getPersonalRow and
 * truncateDatabase do not open anything themselves, so on a fresh instance `db` is still null for
 * them until some caller has called open().
 */
public class DbAdapter {
    private final Context context;
    /**
     * Public so outside code can reach the helper, and through it the same cached connection that
     * open() hands out.
     */
    public myDbHelper dbHelper;
    /**
     * The single connection shared by every method; it is replaced on each open() or read() and
     * closed by close(), so a cursor obtained from it depends on no one closing it in the
     * meantime.
     */
    public SQLiteDatabase db;

    public static final String DATABASE_NAME = "RAJDATABASE";
    /**
     * Raising this number sends existing installs through onUpgrade with their stored version, so
     * each new schema change needs both a branch there and the same column in the CREATE strings
     * used by fresh installs.
     */
    public static final int DATABASE_VERSION = 4;

    /**
     * The TEMP_ names mirror the main tables, but PERSONAL and CITY name their columns differently
     * from TEMP_PERSONAL and TEMP_CITY_TABLE (CITY against CITY_ID, DISTRICT against
     * CITY_DISTRICT), which is why separate TEMP_KEY_ constants exist.
     */
    static final String TABLE_PERSONAL = "PERSONAL";
    public static final String TABLE_CITY = "CITY";
    public static final String TABLE_SELF = "SELF";
    public static final String TABLE_RELATIVE = "RELATIVE";
    public static final String TABLE_SANGH_OFFICER = "SANGH_OFFICER";
    public static final String TABLE_SANGH_MEMBER = "SANGH_MEMBER";
    public static final String TABLE_SELF_MEMBERSHIP = "SELF_MEMBERSHIP";
    public static final String TABLE_SANGH_DETAILS = "SANGH_DETAILS";
    public static final String TABLE_SANGH_ANNOUNCEMENT = "SANGH_ANNOUNCEMENT";
    public static final String TEMP_TABLE_PERSONAL = "TEMP_PERSONAL";
    public static final String TEMP_TABLE_CITY = "TEMP_CITY_TABLE";
    public static final String TEMP_TABLE_RELATIVE = "TEMP_RELATIVE";
    public static final String TEMP_TABLE_SANGH_OFFICER = "TEMP_SANGH_OFFICER";
    public static final String TEMP_TABLE_SANGH_MEMBER = "TEMP_SANGH_MEMBER";
    public static final String TEMP_TABLE_SELF_MEMBERSHIP = "TEMP_SELF_MEMBERSHIP";
    public static final String TEMP_TABLE_SANGH_DETAILS = "TEMP_SANGH_DETAILS";
    private static final String TABLE_ADVERTISEMENT = "ADVERTISEMENT";
    public static final String KEY_LAST_LOGIN_DATE = "LAST_LOGIN_DATE";
    public static final String KEY_USER_TYPE = "USER_TYPE";

    /**
     * Many KEY_ constants share the text "ID" or "VIPRA_ID", so they are interchangeable in SQL;
     * setPersonalTempData filtering TEMP_PERSONAL by KEY_VIPRA_ID therefore still reaches that
     * table's VIPRA_ID column.
     */
    static final String KEY_ID = "ID";
    static final String KEY_VIPRA_ID = "VIPRA_ID";
    static final String KEY_PERSONAL_NAME = "NAME";
    static final String KEY_PERSONAL_ADDRESS = "ADDRESS";
    static final String KEY_PERSONAL_CITY_ID = "CITY";
    static final String KEY_PERSONAL_PHONE_NO = "PHONE";
    static final String KEY_PERSONAL_MOBILE_NO = "MOBILE";
    static final String KEY_PERSONAL_EMAIL = "EMAIL";
    static final String KEY_PERSONAL_FATHER_NAME = "FATHER";
    static final String KEY_PERSONAL_MOTHER_NAME = "MOTHER";
    static final String KEY_PERSONAL_ANCESTRAL_TOWN_ID = "ANCESTRAL_TOWN";
    private static final String KEY_ID_PERSONAL = "ID";

    public static final String KEY_RELATIVE_VIPRA_ID = "VIPRA_ID";
    private static final String KEY_RELATIVE_ID = "ID";
    private static final String TEMP_KEY_RELATIVE_ID = "ID";
    public static final String TEMP_KEY_RELATIVE_VIPRA_ID = "VIPRA_ID";

    /**
     * Holds "VIPRA_ID", the column the ADVERTISEMENT table stores next to its ADVERTISEMENT text.
     */
    private static final String KEY_ADVERTISEMENT_LOCATION = "VIPRA_ID";
    private static final String KEY_ADVERTISEMENT_ID = "ID";
    private static final String KEY_ADVERTISEMENT_DETAIL = "ADVERTISEMENT";

    public static final String KEY_SELF_ID = "ID";
    public static final String KEY_SELF_VIPRA_ID = "VIPRA_ID";
    public static final String KEY_SELF_VIPRA_PASSWORD = "VIPRA_PASSWORD";
    public static final String KEY_SELF_NAME = "NAME";
    public static final String KEY_SELF_JAATI_NAME = "JAATI_NAME";
    public static final String KEY_SELF_DATA_UPDATE_STATUS = "DATA_UPDATE_STATUS";
    public static final String KEY_SELF_LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String KEY_SELF_MEMBERSHIP_ID = "ID";
    public static final String KEY_SELF_MEMBERSHIP_SANGH_ID = "SANGH_ID";

    private static final String KEY_SANGH_MEMBER_ID = "ID";
    public static final String KEY_SANGH_MEMBER_VIPRA_ID = "VIPRA_ID";
    public static final String KEY_SANGH_MEMBER_SANGH_ID = "SANGH_ID";

    public static final String TEMP_KEY_SANGH_MEMBER_ID = "ID";
    public static final String TEMP_KEY_SANGH_MEMBER_VIPRA_ID = "VIPRA_ID";
    public static final String TEMP_KEY_SANGH_MEMBER_SANGH_ID = "SANGH_ID";

    public static final String KEY_SANGH_OFFICER_VIPRA_ID = "VIPRA_ID";
    private static final String KEY_SANGH_OFFICER_ID = "ID";
    public static final String KEY_SANGH_OFFICER_POST_NAME = "POST_NAME";
    public static final String KEY_SANGH_OFFICER_ORDER = "OFFICER_ORDER";
    public static final String KEY_SANGH_OFFICER_SANGH_ID = "SANGH_ID";

    public static final String TEMP_KEY_SANGH_OFFICER_VIPRA_ID = "VIPRA_ID";
    public static final String TEMP_KEY_SANGH_OFFICER_ID = "ID";
    public static final String TEMP_KEY_SANGH_OFFICER_POST_NAME = "POST_NAME";
    public static final String TEMP_KEY_SANGH_OFFICER_ORDER = "OFFICER_ORDER";
    public static final String TEMP_KEY_SANGH_OFFICER_SANGH_ID = "SANGH_ID";

    public static final String KEY_SANGH_ANNOUNCEMENT_ANNOUNCE_ID = "ANNOUNCE_ID";
    public static final String KEY_SANGH_ANNOUNCEMENT_DATE = "ANNOUNCE_DATE";
    public static final String KEY_SANGH_ANNOUNCEMENT_SANGH_ID = "SANGH_ID";
    public static final String KEY_SANGH_ANNOUNCEMENT_TEXT = "ANNOUNCE_TEXT";
    public static final String KEY_SANGH_ANNOUNCEMENT_TITLE = "ANNOUNCE_TITLE";
    public static final String KEY_SANGH_ANNOUNCEMENT_READ_STATUS = "READ_STATUS";
    private static final String KEY_SANGH_ANNOUNCEMENT_ID = "ID";

    private static final String KEY_SANGH_DETAILS_ID = "ID";
    public static final String KEY_SANGH_DETAILS_SANGH_ID = "SANGH_ID";
    public static final String KEY_SANGH_DETAILS_NAME = "NAME";
    public static final String KEY_SANGH_DETAILS_ADDRESS = "ADDRESS";
    public static final String KEY_SANGH_DETAILS_CITY_ID = "CITY";
    public static final String KEY_SANGH_DETAILS_PHONE = "PHONE";
    public static final String KEY_SANGH_DETAILS_EMAIL = "EMAIL";
    public static final String KEY_SANGH_DETAILS_WEBSITE = "WEBSITE";
    public static final String KEY_SANGH_DETAILS_STICKY = "STICKY";
    public static final String KEY_SANGH_DETAILS_ABOUT_SHORT = "ABOUT_SHORT";

    public static final String TEMP_KEY_SANGH_DETAILS_ID = "ID";
    public static final String TEMP_KEY_SANGH_DETAILS_SANGH_ID = "SANGH_ID";
    public static final String TEMP_KEY_SANGH_DETAILS_NAME = "NAME";
    public static final String TEMP_KEY_SANGH_DETAILS_ADDRESS = "ADDRESS";
    public static final String TEMP_KEY_SANGH_DETAILS_CITY_ID = "CITY";
    public static final String TEMP_KEY_SANGH_DETAILS_PHONE = "PHONE";
    public static final String TEMP_KEY_SANGH_DETAILS_EMAIL = "EMAIL";
    public static final String TEMP_KEY_SANGH_DETAILS_WEBSITE = "WEBSITE";
    public static final String TEMP_KEY_SANGH_DETAILS_STICKY = "STICKY";
    public static final String TEMP_KEY_SANGH_DETAILS_ABOUT_SHORT = "ABOUT_SHORT";

    static final String TEMP_KEY_PERSONAL_VIPRA_ID = "VIPRA_ID";
    static final String TEMP_KEY_PERSONAL_NAME = "NAME";
    static final String TEMP_KEY_PERSONAL_ADDRESS = "ADDRESS";
    static final String TEMP_KEY_PERSONAL_CITY_ID = "CITY_ID";
    static final String TEMP_KEY_PERSONAL_PHONE_NO = "PHONE_NO";
    static final String TEMP_KEY_PERSONAL_MOBILE_NO = "MOBILE_NO";
    static final String TEMP_KEY_PERSONAL_EMAIL = "EMAIL_ID";
    static final String TEMP_KEY_PERSONAL_FATHER_NAME = "FATHER_NAME";
    static final String TEMP_KEY_PERSONAL_MOTHER_NAME = "MOTHER_NAME";
    static final String TEMP_KEY_PERSONAL_ANCESTRAL_TOWN_ID = "ANCESTRAL_TOWN_ID";
    private static final String TEMP_KEY_ID_PERSONAL = "ID";
    private static final String TEMP_KEY_ID = "ID";
    private static final String DUMMY_KEY_RELATIVE_VIPRA_ID = "VIPRA_ID";
    private static final String DUMMY_KEY_RELATIVE_ID = "ID";

    /**
     * Only CITY_ID and CITY_NAME are spelled the same in CITY and TEMP_CITY_TABLE; setCityData
     * writes with the TEMP_KEY_ names and getCityRow reads with the KEY_ names.
     */
    public static final String KEY_CITY_ID = "CITY_ID";
    public static final String TEMP_KEY_CITY_ID = "CITY_ID";
    public static final String KEY_CITY_NAME = "CITY_NAME";
    public static final String TEMP_KEY_CITY_NAME = "CITY_NAME";
    public static final String KEY_CITY_DISTRICT = "DISTRICT";
    public static final String TEMP_KEY_CITY_DISTRICT = "CITY_DISTRICT";
    public static final String KEY_CITY_STATE = "STATE";
    public static final String TEMP_KEY_CITY_STATE = "CITY_STATE";
    public static final String KEY_CITY_COUNTRY = "COUNTRY";
    public static final String TEMP_KEY_CITY_COUNTRY = "CITY_COUNTRY";


    /**
     * Only builds the helper; no database file is opened or created until open() or read() asks
     * the helper for a connection, which is also when onCreate, onUpgrade or onDowngrade runs.
     */
    public DbAdapter(Context c) {
        this.context = c;
        this.dbHelper = new myDbHelper(this.context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Static so it carries no reference to the adapter, yet it can still read the outer class's
     * private static DDL strings.
     */
    public static class myDbHelper extends SQLiteOpenHelper {

        public myDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }
        /**
         * Runs once, on a file with no schema, and creates 18 tables. The CREATE strings already
         * contain STICKY, JAATI_NAME and ABOUT_SHORT, so a fresh version 4 install never passes
         * through onUpgrade; the DDL declares no foreign keys, so the order of these statements
         * does not matter.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(TABLE_CREATE_SELF);
            db.execSQL(TABLE_CREATE_SELF_RELATIVE);
            db.execSQL(TABLE_CREATE_SELF_MEMBERSHIP);
            db.execSQL(TABLE_CREATE_SANGH_OFFICER);
            db.execSQL(TABLE_CREATE_SANGH_MEMBER);
            db.execSQL(TABLE_CREATE_SANGH_DETAILS);
            db.execSQL(TABLE_CREATE_PERSONAL);
            db.execSQL(TABLE_CREATE_CITY);
            db.execSQL(TABLE_CREATE_SANGH_ANNOUNCEMENT);
            db.execSQL(TABLE_CREATE_ADVERTISEMENT);
            db.execSQL(DUMMY_TABLE_CREATE_SELF_RELATIVE);
            db.execSQL(TEMP_TABLE_CREATE_PERSONAL);
            db.execSQL(TEMP_TABLE_CREATE_CITY);
            db.execSQL(TEMP_TABLE_CREATE_SANGH_DETAILS);
            db.execSQL(TEMP_TABLE_CREATE_SANGH_OFFICER);
            db.execSQL(TEMP_TABLE_CREATE_SELF_MEMBERSHIP);
            db.execSQL(TEMP_TABLE_CREATE_SANGH_MEMBER);
            db.execSQL(TEMP_TABLE_CREATE_SELF_RELATIVE);
        }

        /**
         * The branches are cumulative, not exclusive: a version 1 file runs all three steps, a
         * version 2 file the last two, and a version 3 file only the ABOUT_SHORT step. The STICKY
         * step tests for exactly 1, so a version 2 file is taken to have that column already.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            if(oldVersion ==1 ) {
                Log.d("Alter", "Sticky column alter");

                db.execSQL("ALTER TABLE SANGH_DETAILS ADD COLUMN STICKY TEXT;");
                db.execSQL("ALTER TABLE TEMP_SANGH_DETAILS ADD COLUMN STICKY TEXT;");
            }
            // JAATI_NAME is added to SELF alone, as SELF has no TEMP_ counterpart.
            if(oldVersion < 3 ) {
               db.execSQL("ALTER TABLE SELF ADD COLUMN JAATI_NAME TEXT;");
            }
            // Both sangh detail tables get ABOUT_SHORT so that the main and temp copies keep
            // matching columns.
            if(oldVersion < 4) {
                db.execSQL("ALTER TABLE TEMP_SANGH_DETAILS ADD COLUMN ABOUT_SHORT TEXT;");
                db.execSQL("ALTER TABLE SANGH_DETAILS ADD COLUMN ABOUT_SHORT TEXT;");
            }
        }

        /**
         * SQLiteOpenHelper calls this when the stored version is higher than DATABASE_VERSION.
         * Rather than migrating back, it drops every table named here, DUMMY_RELATIVE included,
         * and rebuilds the current schema through onCreate, so all local rows are lost.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PERSONAL);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SELF);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CITY);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SANGH_DETAILS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SELF_MEMBERSHIP);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SANGH_OFFICER);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SANGH_MEMBER);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_RELATIVE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADVERTISEMENT);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SANGH_ANNOUNCEMENT);
            db.execSQL("DROP TABLE IF EXISTS " + TEMP_TABLE_PERSONAL);
            db.execSQL("DROP TABLE IF EXISTS " + TEMP_TABLE_CITY);
            db.execSQL("DROP TABLE IF EXISTS " + TEMP_TABLE_SANGH_DETAILS);
            db.execSQL("DROP TABLE IF EXISTS " + TEMP_TABLE_SELF_MEMBERSHIP);
            db.execSQL("DROP TABLE IF EXISTS " + TEMP_TABLE_SANGH_OFFICER);
            db.execSQL("DROP TABLE IF EXISTS " + TEMP_TABLE_SANGH_MEMBER);
            db.execSQL("DROP TABLE IF EXISTS " + TEMP_TABLE_RELATIVE);
            db.execSQL("DROP TABLE IF EXISTS " + DUMMY_TABLE_RELATIVE);
            onCreate(db);
        }
    }

    /**
     * Only `value` is bound; the table and column names are joined into the SQL text, so they must
     * come from the constants here. It returns false only for a non-null cursor with zero rows.
     * Example: with one TEMP_CITY_TABLE row whose CITY_ID is 12, isRecordExist("TEMP_CITY_TABLE",
     * "CITY_ID", "12") counts 1 and returns true. It uses `db` without opening it.
     */
    public boolean isRecordExist(String tableName, String checkColumnName, String value)
    {
        String query="Select * from " + tableName + " where " + checkColumnName + "=?";
        Cursor mCursor = db.rawQuery(query, new String[] {String.valueOf(value)});
        if(mCursor!=null)
        {
            if(mCursor.getCount()<=0)
            {
                mCursor.close();
                return false;
            }
        }
        if(mCursor!=null)
            mCursor.close();
        return true;
    }
    /**
     * The first placeholder, on columnName1, gets vipraId and the second, on columnName2, gets
     * sanghId, so callers pass the vipra id column first. The cursor is moved once, landing on the
     * first row when there is one, and the caller must close it; if rawQuery throws, the result is
     * null.
     */
    public Cursor checkSanghIdWithVPId(String tableName, String columnName1, String columnName2, String sanghId,String vipraId) {

        Cursor mCursor = null;
        try {
            String query="SELECT * FROM " + tableName + " WHERE " + columnName1 + " =? AND " + columnName2 + " = ?";
            mCursor = db.rawQuery(query, new String[] {vipraId,sanghId});
            mCursor.moveToNext();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mCursor;
    }

    /**
     * Reads the TEMP_PERSONAL rows for one vipra id by the TEMP_KEY_ column names, opening and
     * closing the connection itself; no match gives an empty list.
     */
    public List<Personal> getDummyData(String vpId) {
        open();
        List<Personal> personalList=new ArrayList<>();
        String query=  "SELECT * FROM "+ TEMP_TABLE_PERSONAL+" WHERE "+ TEMP_KEY_PERSONAL_VIPRA_ID +" = ?";
        // Joining with "" means a null id is bound as the text "null" instead of reaching
        // bindString as null.
        Cursor mCursor = db.rawQuery(query, new String[] {  vpId+""});
        if(mCursor!=null)
        {
          if(mCursor.getCount()>0) {
           mCursor.moveToFirst();
            do {
                Personal personal = new Personal();
                personal.setVipraid(mCursor.getString(mCursor.getColumnIndex(TEMP_KEY_PERSONAL_VIPRA_ID)));
                personal.setName(mCursor.getString(mCursor.getColumnIndex(TEMP_KEY_PERSONAL_NAME)));
                personal.setAddress(mCursor.getString(mCursor.getColumnIndex(TEMP_KEY_PERSONAL_ADDRESS)));
                personal.setPhone(mCursor.getString(mCursor.getColumnIndex(TEMP_KEY_PERSONAL_PHONE_NO)));
                personal.setMobile(mCursor.getString(mCursor.getColumnIndex(TEMP_KEY_PERSONAL_MOBILE_NO)));
                personal.setEmail(mCursor.getString(mCursor.getColumnIndex(TEMP_KEY_PERSONAL_EMAIL)));
                personal.setFather(mCursor.getString(mCursor.getColumnIndex(TEMP_KEY_PERSONAL_FATHER_NAME)));
                personal.setMother(mCursor.getString(mCursor.getColumnIndex(TEMP_KEY_PERSONAL_MOTHER_NAME)));
                personal.setCityid(mCursor.getString(mCursor.getColumnIndex(TEMP_KEY_PERSONAL_CITY_ID)));
                personal.setAncestraltownid(mCursor.getString(mCursor.getColumnIndex(TEMP_KEY_PERSONAL_ANCESTRAL_TOWN_ID)));
                personalList.add(personal);
            }while(mCursor.moveToNext());}
            mCursor.close();
        }
        close();
        return personalList;
    }

    /**
     * Walks every SELF row and keeps the NAME of the last one visited, so it returns null when
     * SELF is empty; the connection must already be open.
     */
    public String getUserNameFromDb()
    {
        String userName=null;
        Cursor mCursor = db.rawQuery("SELECT * FROM SELF", null);
        if(mCursor!=null) {
            mCursor.moveToFirst();
            if(mCursor.getCount()>0) {
                do {
                    userName = mCursor.getString(mCursor.getColumnIndex(KEY_SELF_NAME));

                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }
        return userName;

    }
    // Adds the vipra id to the dummy relative table unless it is already there
    public void setData(String value) {
        open();

        if(isRecordExist(DUMMY_TABLE_RELATIVE, DUMMY_KEY_RELATIVE_VIPRA_ID, value)==false){

            // The insert is compiled once with a single placeholder; endTransaction sits in
            // finally, so a failing execute rolls the insert back and leaves no transaction open
            // on the shared connection.
            SQLiteStatement statement = db.compileStatement(String.format(
                    "Insert into %s (%s) values (?)", DUMMY_TABLE_RELATIVE,
                    DUMMY_KEY_RELATIVE_VIPRA_ID));
            try {
                db.beginTransaction();

                statement.bindString(1, value);
                statement.execute();
                db.setTransactionSuccessful();

            } finally {
                db.endTransaction();
            }
        }
        close();
    }

    /**
     * Opens its own connection, queries every SELF row and positions the returned cursor on the
     * first row, if any; the cursor is handed to the caller as is.
     */
    public Cursor getSelfData() {

        open();
        Cursor mCursor = db.rawQuery("SELECT * FROM SELF", null);
        if(mCursor!=null) {
            mCursor.moveToFirst();
        }
        close();
        return mCursor;
    }

    /**
     * Same last-row-wins walk as getUserNameFromDb, returning the LAST_LOGIN_DATE text written by
     * setLastLoginDate, or null when SELF is empty; the connection must already be open.
     */
    public String getLastLoginDate(){
        String lastLogin= null;
        Cursor mCursor = db.rawQuery("SELECT * FROM SELF", null);
        if(mCursor!=null) {
            mCursor.moveToFirst();
            if(mCursor.getCount()>0){
            do
            {
                lastLogin =mCursor.getString(mCursor.getColumnIndex(KEY_LAST_LOGIN_DATE));
            }while (mCursor.moveToNext());}
            mCursor.close();
        }
        return lastLogin;
    }
    /**
     * Stamps only the SELF row that getLastId picks, with the text from getCurrentDateTime; it
     * neither opens nor closes the connection, so the caller must have opened it.
     */
    public void setLastLoginDate() {
        String id=getLastId();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DbAdapter.KEY_LAST_LOGIN_DATE, getCurrentDateTime());
            db.update(DbAdapter.TABLE_SELF, contentValues,DbAdapter.KEY_SELF_ID + "=?",
                    new String[]{id});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

        /**
         * Casting orders the IDs as numbers: with IDs 9 and 10 it picks 10, while comparing them
         * as text would put "9" first. The ID comes back as a String, or null when SELF has no
         * rows.
         */
        public String getLastId() {
            String id= null;
            Cursor mCursor = db.rawQuery("SELECT ID FROM SELF ORDER BY CAST(ID AS INTEGER) DESC LIMIT 1", null);
            if(mCursor!=null) {
                mCursor.moveToFirst();
                if(mCursor.getCount()>0){
                        id =mCursor.getString(mCursor.getColumnIndex(KEY_SELF_ID));
                }
                mCursor.close();
            }
            return id;
        }

    /**
     * Walks SELF and returns the LAST_UPDATE_DATE of the last row visited, or null when the table
     * is empty; it relies on an already open connection.
     */
    public String getLastUpdateDate(){
        String lastUpdate= null;
        Cursor mCursor = db.rawQuery("SELECT * FROM SELF", null);
        if(mCursor!=null) {
            mCursor.moveToFirst();
            if(mCursor.getCount()>0){
                do
                {
                    lastUpdate =mCursor.getString(mCursor.getColumnIndex(KEY_SELF_LAST_UPDATE_DATE));
                }while (mCursor.moveToNext());}
            mCursor.close();
        }
        return lastUpdate;
    }
    /**
     * Unlike setLastLoginDate it opens the connection itself, so getLastId runs on that fresh
     * connection; it closes again once the update is done.
     */
    public void setLastUpDate() {
        open();
        String id=getLastId();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DbAdapter.KEY_SELF_LAST_UPDATE_DATE, getCurrentDateTime());
            db.update(DbAdapter.TABLE_SELF, contentValues,DbAdapter.KEY_SELF_ID + "=?" ,
                    new String[]{id} );
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        close();
    }

    /**
     * Opens when db has never been assigned or is closed, and always closes the shared connection
     * before returning. Returns "" when SELF is empty. Otherwise it returns the last row's value,
     * which can be null.
     */
    public String getUserJaati() {
        String userJaati= "";
        // The check keeps an already open connection in place, yet close() further down still
        // shuts it for everyone sharing `db`.
        if(db == null || !db.isOpen()) {
            open();
        }
        Cursor mCursor = db.rawQuery("SELECT * FROM SELF", null);
        if(mCursor!=null) {
            if(mCursor.getCount()>0){
                mCursor.moveToFirst();
                do
                {
                    userJaati=mCursor.getString(mCursor.getColumnIndex(KEY_SELF_JAATI_NAME)) ;
                }while (mCursor.moveToNext());}
            mCursor.close();
        }
          close();
        return userJaati;
    }

    /**
     * getWritableDatabase returns the helper's cached connection while it stays open, so calling
     * this again does not make a second one; the first call may create or migrate the schema and
     * can throw if the file cannot be opened.
     */
    public SQLiteDatabase open() throws SQLException {
        db = dbHelper.getWritableDatabase();
        return db;
    }

    /**
     * Like open() but asks for a readable connection; SQLiteOpenHelper usually hands back the same
     * writable one, and the result is only stored in `db`, not returned.
     */
    public void read(){
        db = dbHelper.getReadableDatabase();
    }

    /**
     * The guard makes repeated calls, or a call before any open(), do nothing; after it, any
     * method that uses `db` directly needs a new open() first.
     */
    public void close() {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * Must be paired with endTransaction below, on the same open connection.
     */
    public void startTransaction() {
        db.beginTransaction();
    }

    /**
     * Marks the transaction successful before ending it, so everything done since startTransaction
     * commits; this pair offers no path that rolls back.
     */
    public void endTransaction() {
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Matches on ANNOUNCE_ID, the value stored by setSanghAnnouncement, not on the local ID.
     * Setting "Y" takes the row out of getAnnouncList, which lists only "N" rows.
     */
    public void setAnnouncReadStatus(String id) {

        open();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DbAdapter.KEY_SANGH_ANNOUNCEMENT_READ_STATUS, "Y");
            db.update(DbAdapter.TABLE_SANGH_ANNOUNCEMENT, contentValues, DbAdapter.KEY_SANGH_ANNOUNCEMENT_ANNOUNCE_ID + " = ?",
                    new String[]{id});
        } catch (SQLException e) {
            e.printStackTrace();
        }

        close();
    }

    /**
     * Reads every table name from sqlite_master and empties them all in one transaction, keeping
     * their schemas. The list includes sqlite_sequence, which exists because the tables use
     * AUTOINCREMENT, so its counters are cleared too and new IDs start again from 1. It needs an
     * open connection.
     */
    public void truncateDatabase()
    {
        try {
            ArrayList<String> tableNames = new ArrayList<>();
            Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);

            //iterate  through the database table names and add them to arraylist
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    tableNames.add(c.getString(0));
                    c.moveToNext();
                }
            }
            //empty the tables one by one, then vacuum the database
            db.beginTransaction();
            try {
                for (String tableName : tableNames) {
                    db.execSQL("DELETE FROM " + tableName);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // VACUUM runs after endTransaction because SQLite refuses to VACUUM inside an open
            // transaction.
            db.execSQL("VACUUM");

            c.close();

        }
        catch (SQLException e)
        {
            e.printStackTrace();

        }

    }

    /**
     * Empties the seven TEMP_ tables in one transaction, all or none, leaving DUMMY_RELATIVE and
     * the main tables alone; it opens and closes the connection itself and runs VACUUM after the
     * transaction ends.
     */
    public void truncateTempTableData()
    {
        open();
        db.beginTransaction();
        try {
            String[] tableNames = new String[]{TEMP_TABLE_PERSONAL,TEMP_TABLE_CITY,TEMP_TABLE_SANGH_DETAILS,TEMP_TABLE_SELF_MEMBERSHIP,TEMP_TABLE_SANGH_OFFICER,
            TEMP_TABLE_SANGH_MEMBER,TEMP_TABLE_RELATIVE};
            for (String tableName : tableNames) {
                db.execSQL("DELETE FROM " + tableName);
            }
            db.setTransactionSuccessful();
        }
         finally {
            db.endTransaction();
        }
        db.execSQL("VACUUM");
        close();
    }

    /**
     * Deletes every row of the named table in a one-element loop, then runs VACUUM outside the
     * transaction; the name is joined into the SQL text and the connection must already be open.
     */
    public void truncateTableByName(String tableName)
    {
        db.beginTransaction();
        try {
            String[] tableNames = new String[]{tableName};
            for (String tableName1 : tableNames) {
                db.execSQL("DELETE FROM " + tableName1);
            }
            db.setTransactionSuccessful();

        }
        finally {
            db.endTransaction();
        }
        db.execSQL("VACUUM");
    }

    /**
     * Returns a new Personal in every case: with no matching row its fields stay unset, and with
     * several rows only the first is read. The vipra id itself is not copied into the result, and
     * the connection must already be open.
     */
    public Personal getPersonalRowById(String vipraId) {

        Personal personal = new Personal();
        Cursor mCursor = db.rawQuery("SELECT * FROM PERSONAL WHERE VIPRA_ID = ?", new String[]{vipraId});
        if(mCursor!=null)
        {
            mCursor.moveToFirst();
            if(mCursor.getCount()>0) {
                personal.setName(mCursor.getString(mCursor.getColumnIndex(KEY_PERSONAL_NAME)));
                personal.setAddress(mCursor.getString(mCursor.getColumnIndex(KEY_PERSONAL_ADDRESS)));
                personal.setCityid(mCursor.getString(mCursor.getColumnIndex(KEY_PERSONAL_CITY_ID)));
                personal.setPhone(mCursor.getString(mCursor.getColumnIndex(KEY_PERSONAL_PHONE_NO)));
                personal.setMobile(mCursor.getString(mCursor.getColumnIndex(KEY_PERSONAL_MOBILE_NO)));
                personal.setEmail(mCursor.getString(mCursor.getColumnIndex(KEY_PERSONAL_EMAIL)));
                personal.setFather(mCursor.getString(mCursor.getColumnIndex(KEY_PERSONAL_FATHER_NAME)));
                personal.setMother(mCursor.getString(mCursor.getColumnIndex(KEY_PERSONAL_MOTHER_NAME)));
                personal.setAncestraltownid(mCursor.getString(mCursor.getColumnIndex(KEY_PERSONAL_ANCESTRAL_TOWN_ID)));
            }
            mCursor.close();
        }
        return personal;
    }

    /**
     * Finds PERSONAL rows whose NAME contains `name`; for example "am" matches both "Ram" and
     * "Amit", since SQLite's LIKE ignores ASCII case. The leading + is SQLite's no-op unary plus,
     * so the filter is just the LIKE. Each row may trigger up to two getCityRow lookups on the
     * same open connection.
     */
    public List<RelativeDetail> getPersonalRow(String name) {

        String city;
        String anTown;
        City cityRow;
        City anTownRow;

        Cursor mCursor = db.rawQuery("SELECT * FROM PERSONAL WHERE +(NAME LIKE ?)", new String[]{"%"+name+"%"});
        List<RelativeDetail> Details = new ArrayList<>();
        if(mCursor!=null)
        {
            mCursor.moveToFirst();
            if(mCursor.getCount()>0) {

                do {
                    RelativeDetail relativeDetail = new RelativeDetail();

                    // A null city id becomes "" and a present one is trimmed, so the isEmpty test
                    // below decides whether CITY is consulted.
                    city = mCursor.getString(mCursor.getColumnIndex(KEY_PERSONAL_CITY_ID));
                    if(city != null) {
                        city = mCursor.getString(mCursor.getColumnIndex(KEY_PERSONAL_CITY_ID)).trim();
                    } else {
                        city = "";
                    }

                    if (!city.isEmpty()) {
                        // getCityRow returns a blank City when the id is not in CITY, so the names
                        // set here can be null even when the id is present.
                        cityRow = getCityRow(city);
                        relativeDetail.setCityid(city);
                        relativeDetail.setCityname(cityRow.getCityname());
                        relativeDetail.setDistrict(cityRow.getDistrict());
                        relativeDetail.setState(cityRow.getState());
                        relativeDetail.setCountry(cityRow.getCountry());
                    }

                    relativeDetail.setName(mCursor.getString(mCursor.getColumnIndex(KEY_PERSONAL_NAME)));
                    relativeDetail.setAddress(mCursor.getString(mCursor.getColumnIndex(KEY_PERSONAL_ADDRESS)));
                    relativeDetail.setPhone(mCursor.getString(mCursor.getColumnIndex(KEY_PERSONAL_PHONE_NO)));
                    relativeDetail.setMobile(mCursor.getString(mCursor.getColumnIndex(KEY_PERSONAL_MOBILE_NO)));
                    relativeDetail.setEmail(mCursor.getString(mCursor.getColumnIndex(KEY_PERSONAL_EMAIL)));
                    relativeDetail.setFather(mCursor.getString(mCursor.getColumnIndex(KEY_PERSONAL_FATHER_NAME)));
                    relativeDetail.setMother(mCursor.getString(mCursor.getColumnIndex(KEY_PERSONAL_MOTHER_NAME)));

                    anTown = mCursor.getString(mCursor.getColumnIndex(KEY_PERSONAL_ANCESTRAL_TOWN_ID));
                    // Ancestral town fields are filled only when the current city is also present;
                    // for example, city "" with ancestral town "5" leaves every ancestral field
                    // unset.
                    if (!city.isEmpty() && anTown != null && !anTown.isEmpty()) {
                        anTownRow = getCityRow(anTown);
                        relativeDetail.setAncestraltownid(anTown);
                        relativeDetail.setAncestraltownname(anTownRow.getCityname());
                        relativeDetail.setAndistrict(anTownRow.getDistrict());
                        relativeDetail.setAnstate(anTownRow.getState());
                        relativeDetail.setAncountry(anTownRow.getCountry());

                    }

                    Details.add(relativeDetail);
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }
        return Details;
    }

    /**
     * Upserts one TEMP_PERSONAL row keyed by vipra id, then upserts the current city and the
     * ancestral town into TEMP_CITY_TABLE. The two branches differ only in insert versus update; a
     * null city or town id skips that city write. The connection must already be open.
     */
    public void setTempPersonalData(String vipraId, String name, String address, String cityId, String phoneNo, String mblNo, String email,
                                    String father, String mother, String cityName, String cityDis, String cityState, String cityCountry,
                                    String ancestralTownId, String aName, String aDis, String aState, String aCountry) {

        if (!isRecordExist("TEMP_PERSONAL", "VIPRA_ID", vipraId)) {
            setPersonalTempData(true, vipraId, name, address, cityId, phoneNo, mblNo, email, father, mother, ancestralTownId);
            if(cityId != null)
                checkAndSetCityData(cityId, cityName, cityDis, cityState, cityCountry);
            if(ancestralTownId != null)
                checkAndSetCityData(ancestralTownId, aName, aDis, aState, aCountry);
        } else {
            setPersonalTempData(false, vipraId, name, address, cityId, phoneNo, mblNo, email, father, mother, ancestralTownId);
            if(cityId != null)
                checkAndSetCityData(cityId, cityName, cityDis, cityState, cityCountry);
            if(ancestralTownId != null)
                checkAndSetCityData(ancestralTownId, aName, aDis, aState, aCountry);
        }
    }

    /**
     * A name, father or mother made only of whitespace, such as "  ", is stored as NULL, while the
     * other fields go in exactly as passed. The update applies to every TEMP_PERSONAL row with
     * that vipra id, and SQLiteException is printed rather than thrown.
     */
    private void setPersonalTempData(boolean isNewRecord, String vipraId, String name, String address, String cityId,
                                     String phoneNo, String mblNo, String email, String father, String mother, String ancestralTownId) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(TEMP_KEY_PERSONAL_VIPRA_ID, vipraId);
            contentValues.put(TEMP_KEY_PERSONAL_NAME, name!=null && name.trim().isEmpty() ? null:name);
            contentValues.put(TEMP_KEY_PERSONAL_ADDRESS, address);
            contentValues.put(TEMP_KEY_PERSONAL_CITY_ID, cityId);
            contentValues.put(TEMP_KEY_PERSONAL_PHONE_NO, phoneNo);
            contentValues.put(TEMP_KEY_PERSONAL_MOBILE_NO, mblNo);
            contentValues.put(TEMP_KEY_PERSONAL_EMAIL, email);
            contentValues.put(TEMP_KEY_PERSONAL_FATHER_NAME, father!=null && father.trim().isEmpty()? null:father);
            contentValues.put(TEMP_KEY_PERSONAL_MOTHER_NAME, mother!=null && mother.trim().isEmpty() ? null:mother);
            contentValues.put(TEMP_KEY_PERSONAL_ANCESTRAL_TOWN_ID, ancestralTownId);

            if (isNewRecord) {
                db.insert(TEMP_TABLE_PERSONAL, null, contentValues);
            } else {
                db.update(TEMP_TABLE_PERSONAL, contentValues, KEY_VIPRA_ID + "=?",
                        new String[]{vipraId});
            }
        }
        catch (SQLiteException ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Upserts by CITY_ID into TEMP_CITY_TABLE; the caller's null checks are repeated here, so a
     * null id writes nothing. It needs an open connection.
     */
    public void checkAndSetCityData(String cityId, String cityName, String cityDis, String cityState, String cityCountry) {
        if(cityId != null) {
            if (!isRecordExist("TEMP_CITY_TABLE", "CITY_ID", cityId)) {
                setCityData(true, cityId, cityName, cityDis, cityState, cityCountry);
            } else {
                setCityData(false, cityId, cityName, cityDis, cityState, cityCountry);
            }
        }
    }

    /**
     * Writes through the TEMP_KEY_ column names that TEMP_CITY_TABLE uses; the update matches
     * every row with that CITY_ID, and any exception is printed rather than thrown.
     */
    private void setCityData(boolean isNewRecord, String cityId, String cityName, String cityDis, String cityState,
                             String cityCountry) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(TEMP_KEY_CITY_ID, cityId);
            contentValues.put(TEMP_KEY_CITY_NAME, cityName);
            contentValues.put(TEMP_KEY_CITY_DISTRICT, cityDis);
            contentValues.put(TEMP_KEY_CITY_STATE, cityState);
            contentValues.put(TEMP_KEY_CITY_COUNTRY, cityCountry);

            if (isNewRecord) {
                db.insert(TEMP_TABLE_CITY, null, contentValues);
            } else {
                db.update(TEMP_TABLE_CITY, contentValues, TEMP_KEY_CITY_ID  + "=?",
                        new String[]{cityId});
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Looks in the main CITY table by CITY_ID, not by the row ID, and returns a blank City rather
     * than null when nothing matches; only the first row is read, and the connection must already
     * be open.
     */
    public City getCityRow(String cityId) {

        Cursor mCursor = db.rawQuery("SELECT * FROM CITY WHERE CITY_ID= ?", new String[]{cityId});
        City city = new City();
        if(mCursor!=null)
        {
            mCursor.moveToFirst();
            if(mCursor.getCount()>0) {
                city.setCityname(mCursor.getString(mCursor.getColumnIndex(KEY_CITY_NAME)));
                city.setDistrict(mCursor.getString(mCursor.getColumnIndex(KEY_CITY_DISTRICT)));
                city.setState(mCursor.getString(mCursor.getColumnIndex(KEY_CITY_STATE)));
                city.setCountry(mCursor.getString(mCursor.getColumnIndex(KEY_CITY_COUNTRY)));
            }
            mCursor.close();
        }
        return city;
    }

    /**
     * Returns the fixed text "Sangh Name not found" when no SANGH_DETAILS row has that id. It
     * calls open() but does not close, so calling it inside getAnnouncList's loop leaves the outer
     * cursor's connection open.
     */
    public String getSanghNameById(String sanghId) {
        String sanghName = "Sangh Name not found";
        open();
        String query = "SELECT NAME FROM SANGH_DETAILS WHERE SANGH_ID=?";
        Cursor mCursor = db.rawQuery(query, new String[]{String.valueOf(sanghId)});
        if(mCursor!=null) {
            if (mCursor.moveToFirst()) {
                sanghName = mCursor.getString(0);
            }
            mCursor.close();
        }
        return sanghName;

    }

    /**
     * Lists unread ("N") announcements newest first by local AUTOINCREMENT ID, and runs one extra
     * getSanghNameById query per row to fill the sangh name. close() is reached only inside the
     * cursor null check.
     */
    public List<SanghAnnouncement> getAnnouncList()
    {
        List<SanghAnnouncement> announceData = new ArrayList<>();
        open();
        Cursor mCursor = db.rawQuery("SELECT * FROM SANGH_ANNOUNCEMENT WHERE READ_STATUS = ? ORDER BY (ID) DESC",
                new String[]{"N"});
        if (mCursor != null) {
            mCursor.moveToFirst();
            if (mCursor.getCount() > 0) {
                do {
                    SanghAnnouncement sanghAnn = new SanghAnnouncement();
                    sanghAnn.setAnnouncId(mCursor.getString(mCursor.getColumnIndex(KEY_SANGH_ANNOUNCEMENT_ANNOUNCE_ID)));
                    sanghAnn.setDate(mCursor.getString(mCursor.getColumnIndex(KEY_SANGH_ANNOUNCEMENT_DATE)));
                    sanghAnn.setTitle(mCursor.getString(mCursor.getColumnIndex(KEY_SANGH_ANNOUNCEMENT_TITLE)));
                    String sId = mCursor.getString(mCursor.getColumnIndex(KEY_SANGH_ANNOUNCEMENT_SANGH_ID));
                    sanghAnn.setSanghId(sId);
                    sanghAnn.setSanghName(getSanghNameById(sId));
                    sanghAnn.setText(mCursor.getString(mCursor.getColumnIndex(KEY_SANGH_ANNOUNCEMENT_TEXT)));
                    sanghAnn.setReadStatus(mCursor.getString(mCursor.getColumnIndex(KEY_SANGH_ANNOUNCEMENT_READ_STATUS)));
                    announceData.add(sanghAnn);
                }
                while (mCursor.moveToNext());
            }
            mCursor.close();
            close();
        }
        return announceData;
    }

    /**
     * max() over an empty table still returns one row holding NULL, and Android's SQLite cursor
     * reads that NULL through getInt as 0, the same as the starting value. ANNOUNCE_ID is an
     * INTEGER column, so the maximum is numeric.
     */
    public int getMaxAnnouncId() {
        int maxId = 0;
        open();
        String query = "SELECT max("+KEY_SANGH_ANNOUNCEMENT_ANNOUNCE_ID+") FROM "+TABLE_SANGH_ANNOUNCEMENT;
        Cursor mCursor = db.rawQuery(query, new String[]{});
        if(mCursor != null && mCursor.moveToFirst()) {
            maxId = mCursor.getInt(0);
            mCursor.close();
        }
        close();
        return maxId;

    }

    /**
     * Uses the device's default time zone and locale. The zero-padded 24-hour pattern makes text
     * order match time order, so stored values compare correctly as strings; a new formatter per
     * call avoids sharing SimpleDateFormat, which is not thread-safe.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getCurrentDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(new Date());
    }

    /**
     * Writes through the connection passed in, not the shared `db`, so the caller chooses and owns
     * it. bindString throws on a null argument, and the finally block then ends the transaction
     * and closes the statement. Nothing checks ANNOUNCE_ID for duplicates, so inserting the same
     * one twice gives two rows.
     */
    public void setSanghAnnouncement(SQLiteDatabase db, String aId, String date, String sId, String aText, String aTitle,
                                     String readStatus) {


        SQLiteStatement statement = db.compileStatement(String.format(
                "Insert into %s (%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?)",
                DbAdapter.TABLE_SANGH_ANNOUNCEMENT, DbAdapter.KEY_SANGH_ANNOUNCEMENT_ANNOUNCE_ID,
                DbAdapter.KEY_SANGH_ANNOUNCEMENT_DATE, DbAdapter.KEY_SANGH_ANNOUNCEMENT_SANGH_ID,
                DbAdapter.KEY_SANGH_ANNOUNCEMENT_TEXT, DbAdapter.KEY_SANGH_ANNOUNCEMENT_TITLE,
                DbAdapter.KEY_SANGH_ANNOUNCEMENT_READ_STATUS));
        try {
            db.beginTransaction();
            statement.bindString(1, aId);
            statement.bindString(2, date);
            statement.bindString(3, sId);
            statement.bindString(4, aText);
            statement.bindString(5, aTitle);
            statement.bindString(6, readStatus);
            statement.execute();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            statement.close();
        }

    }

    /**
     * Already includes JAATI_NAME, which older files gain through onUpgrade; any column added
     * there must also be added here.
     */
    private static final String TABLE_CREATE_SELF="CREATE TABLE SELF (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, LAST_LOGIN_DATE DATE,NAME TEXT,LAST_UPDATE_DATE DATE,VIPRA_ID TEXT,VIPRA_PASSWORD TEXT,JAATI_NAME TEXT,DATA_UPDATE_STATUS INTEGER);";

    /**
     * The table that setData fills with one vipra id per row, and that isRecordExist checks before
     * each insert.
     */
    private static final String DUMMY_TABLE_CREATE_SELF_RELATIVE="CREATE TABLE DUMMY_RELATIVE (ID INTEGER PRIMARY KEY AUTOINCREMENT,VIPRA_ID VARCHAR);";

    //relative member list table
    private static final String TABLE_CREATE_SELF_RELATIVE="CREATE TABLE RELATIVE (ID INTEGER PRIMARY KEY AUTOINCREMENT, VIPRA_ID TEXT);";

    /**
     * SANGH_ID is an INTEGER column, so text ids bound into it are stored as integers when they
     * look numeric, following SQLite's type affinity.
     */
    private static final String TABLE_CREATE_SELF_MEMBERSHIP="CREATE TABLE SELF_MEMBERSHIP (ID INTEGER PRIMARY KEY AUTOINCREMENT, SANGH_ID INTEGER);";

    private static final String TABLE_CREATE_SANGH_OFFICER="CREATE TABLE SANGH_OFFICER (ID INTEGER PRIMARY KEY AUTOINCREMENT, POST_NAME TEXT,VIPRA_ID TEXT, OFFICER_ORDER INTEGER,SANGH_ID INTEGER);";
    private static final String TABLE_CREATE_SANGH_MEMBER="CREATE TABLE SANGH_MEMBER (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, VIPRA_ID TEXT,SANGH_ID INTEGER);";
    /**
     * STICKY and ABOUT_SHORT appear here for fresh installs and are added by onUpgrade on older
     * files; the TEMP_SANGH_DETAILS string below has to keep the same columns.
     */
    private static final String TABLE_CREATE_SANGH_DETAILS="CREATE TABLE SANGH_DETAILS (ID INTEGER PRIMARY KEY AUTOINCREMENT, SANGH_ID INTEGER,NAME TEXT, ADDRESS TEXT,CITY INTEGER,PHONE INTEGER,EMAIL TEXT,WEBSITE TEXT,STICKY TEXT,ABOUT_SHORT TEXT);";
    /**
     * Column names here (CITY, PHONE, MOBILE, FATHER) differ from TEMP_PERSONAL's (CITY_ID,
     * PHONE_NO, MOBILE_NO, FATHER_NAME), so data moved between them must be mapped column by
     * column.
     */
    private static final String TABLE_CREATE_PERSONAL="CREATE TABLE PERSONAL (ID INTEGER PRIMARY KEY AUTOINCREMENT,VIPRA_ID TEXT,NAME TEXT,ADDRESS TEXT,CITY INTEGER,MOBILE INTEGER,PHONE TEXT,EMAIL TEXT,FATHER TEXT,MOTHER TEXT,ANCESTRAL_TOWN INTEGER);";

    /**
     * ID is the local row key, while CITY_ID is the id that getCityRow and the personal rows refer
     * to.
     */
    private static final String TABLE_CREATE_CITY="CREATE TABLE CITY (ID INTEGER PRIMARY KEY AUTOINCREMENT, CITY_ID INTEGER,CITY_NAME TEXT,DISTRICT TEXT, STATE TEXT,COUNTRY TEXT);";

    /**
     * ID is local and AUTOINCREMENT, ordering getAnnouncList; ANNOUNCE_ID holds the id passed to
     * setSanghAnnouncement; READ_STATUS holds the text "N" or "Y".
     */
    private static final String TABLE_CREATE_SANGH_ANNOUNCEMENT="CREATE TABLE SANGH_ANNOUNCEMENT (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ANNOUNCE_ID INTEGER,ANNOUNCE_DATE DATE, SANGH_ID INTEGER,ANNOUNCE_TEXT TEXT,ANNOUNCE_TITLE TEXT,READ_STATUS TEXT);";
    private static final String TABLE_CREATE_ADVERTISEMENT = "CREATE TABLE ADVERTISEMENT (ID INTEGER PRIMARY KEY AUTOINCREMENT, VIPRA_ID TEXT,ADVERTISEMENT TEXT);";

    /**
     * Matches the TEMP_KEY_PERSONAL_ names used by setPersonalTempData and getDummyData.
     */
    private static final String TEMP_TABLE_CREATE_PERSONAL="CREATE TABLE TEMP_PERSONAL (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, VIPRA_ID TEXT,NAME TEXT,ADDRESS TEXT,CITY_ID INTEGER,MOBILE_NO INTEGER, PHONE_NO TEXT, EMAIL_ID TEXT,FATHER_NAME TEXT, MOTHER_NAME TEXT,ANCESTRAL_TOWN_ID INTEGER);";
    /**
     * The CITY_-prefixed district, state and country columns match the TEMP_KEY_CITY_ constants.
     */
    private static final String TEMP_TABLE_CREATE_CITY="CREATE TABLE TEMP_CITY_TABLE (ID INTEGER PRIMARY KEY AUTOINCREMENT, CITY_ID INTEGER,CITY_NAME TEXT,CITY_DISTRICT TEXT, CITY_STATE TEXT,CITY_COUNTRY TEXT);";
    private static final String TEMP_TABLE_CREATE_SANGH_DETAILS="CREATE TABLE TEMP_SANGH_DETAILS (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, SANGH_ID INTEGER,NAME TEXT,ADDRESS TEXT,CITY INTEGER,PHONE INTEGER,EMAIL TEXT,WEBSITE TEXT,STICKY TEXT,ABOUT_SHORT TEXT);";
    private static final String TEMP_TABLE_CREATE_SELF_MEMBERSHIP="CREATE TABLE TEMP_SELF_MEMBERSHIP (ID INTEGER PRIMARY KEY AUTOINCREMENT, SANGH_ID INTEGER);";
    private static final String TEMP_TABLE_CREATE_SANGH_OFFICER="CREATE TABLE TEMP_SANGH_OFFICER (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, POST_NAME TEXT,VIPRA_ID TEXT, OFFICER_ORDER INTEGER,SANGH_ID INTEGER);";
    private static final String TEMP_TABLE_CREATE_SANGH_MEMBER="CREATE TABLE TEMP_SANGH_MEMBER (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, VIPRA_ID TEXT,SANGH_ID INTEGER);";
    private static final String TEMP_TABLE_CREATE_SELF_RELATIVE="CREATE TABLE TEMP_RELATIVE (ID INTEGER PRIMARY KEY AUTOINCREMENT, VIPRA_ID TEXT);";

    /**
     * Must equal the table name in DUMMY_TABLE_CREATE_SELF_RELATIVE, since setData and onDowngrade
     * refer to the table only through this constant.
     */
    private static final String DUMMY_TABLE_RELATIVE="DUMMY_RELATIVE";

}
