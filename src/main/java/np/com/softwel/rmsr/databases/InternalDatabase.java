/*
 * Holds on-device records of potholes and of uploads in a second SQLite file, and reads project
 * names from a project_details table, which onCreate does not create. Each method opens its own
 * connection; all except insertData close it before returning. The generic readers and writers
 * take table and column names from the caller and splice them into SQL. insertData writes many
 * rows inside a single transaction, so either all of them are kept or none are.
 */
package np.com.softwel.rmsr.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import np.com.softwel.rmsr.models.Pothole_Model;
import np.com.softwel.rmsr.models.ProjectDetailsModel;

public class InternalDatabase extends SQLiteOpenHelper {
    public static final String POTHOLE_DATA = "tbl_pothole";
    public static final String UPLOAD_LOG = "tbl_upload_log";
    /**
     * onUpgrade drops only the pothole table. The upload log survives because its CREATE uses IF
     * NOT EXISTS.
     */
    private static final int KEY_DATABASE_VERSION = 1;
    private static final String KEY_DATABASE_NAME = "rmsr_csm_in.db";
    private final Context context;

    public InternalDatabase(Context context) {
        super(context, KEY_DATABASE_NAME, null, KEY_DATABASE_VERSION);
        this.context = context;

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            db.disableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            String tbl_pothole = "CREATE TABLE IF NOT EXISTS " + POTHOLE_DATA + "(" +
                    "id         INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "uuid       VARCHAR, " +
                    "obs_type   VARCHAR, " +
                    "cons_type  VARCHAR, " +
                    "lat        REAL, " +
                    "lon        REAL, " +
                    "area       REAL, " +
                    "photo      VARCHAR" +
                    ");";
            db.execSQL(tbl_pothole);

            String tbl_upload_log = "CREATE TABLE IF NOT EXISTS " + UPLOAD_LOG + "(" +
                    "id           INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "file_size    INTEGER, " +
                    "file_name    VARCHAR, " +
                    "upload_time  VARCHAR" +
                    ");";
            db.execSQL(tbl_upload_log);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Pothole rows are lost on any upgrade, and onCreate then recreates the pothole table
        // empty.
        db.execSQL("DROP TABLE IF EXISTS " + POTHOLE_DATA);
        onCreate(db);
    }

    // Get all pothole
    public List<Pothole_Model> getAllPotholes() {
        List<Pothole_Model> potholeList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // No ORDER BY is used, so rows come in whatever order SQLite returns them. An empty table
        // makes moveToFirst false and returns an empty list.
        String selectQuery = "SELECT * FROM " + POTHOLE_DATA;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                Pothole_Model model = new Pothole_Model(
                        c.getInt(c.getColumnIndexOrThrow("id")),
                        c.getString(c.getColumnIndexOrThrow("uuid")),
                        c.getString(c.getColumnIndexOrThrow("obs_type")),
                        c.getString(c.getColumnIndexOrThrow("cons_type")),
                        c.getDouble(c.getColumnIndexOrThrow("lat")),
                        c.getDouble(c.getColumnIndexOrThrow("lon")),
                        c.getDouble(c.getColumnIndexOrThrow("area")),
                        c.getString(c.getColumnIndexOrThrow("photo"))
                );
                potholeList.add(model);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return potholeList;
    }

    // Get project details
    public ArrayList<ProjectDetailsModel> getProjects(String provinceCode, String districtCode, String municipalityCode) {
        ArrayList<ProjectDetailsModel> projects = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        // A project matches only when all three codes are equal to the given values, and only the
        // code and name columns are read.
        Cursor cursor = db.query(
                "project_details",
                new String[]{"projectCode", "projectName"},
                "provinceCode=? AND districtCode=? AND munCode=?",
                new String[]{provinceCode, districtCode, municipalityCode},
                null, null, null
        );

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String projectCode = cursor.getString(cursor.getColumnIndex("projectCode"));
                String projectName = cursor.getString(cursor.getColumnIndex("projectName"));

                ProjectDetailsModel project = new ProjectDetailsModel();
                project.setProjectCode(projectCode);
                project.setProjectName(projectName);
                projects.add(project);
            } while (cursor.moveToNext());
        } else {
            // Debug: Log when no projects found
            Log.d("DEBUG", "No projects found for: province=" + provinceCode +
                    ", district=" + districtCode + ", municipality=" + municipalityCode);
        }
        // Closed whether or not it held rows.
        if (cursor != null) {
            cursor.close();
        }

        db.close();

        // Debug: Log the projects found
        for (ProjectDetailsModel project : projects) {
            Log.d("DEBUG", "Project: " + project.getProjectName());
        }

        return projects;
    }


    // Get a single column with a specific where condition
    public String getUsingWherecondn(String table, String select_col, String where_condn) {
        String val = "";
        SQLiteDatabase db = this.getReadableDatabase();
        // Both select_col and where_condn are spliced as raw SQL, and no arguments are bound. Only
        // the last distinct row's value is kept, and the result is "" when no row matches.
        String selectQuery = String.format("SELECT DISTINCT " + select_col + " FROM %s WHERE " + where_condn, table);
        Cursor c = db.rawQuery(selectQuery, new String[]{});
        if (c.getCount() != 0) {
            if (c.moveToFirst()) {
                do {
                    // String.valueOf turns a NULL column into the four-letter string "null", not
                    // "".
                    val = String.valueOf(c.getString(c.getColumnIndex(select_col)));
                } while (c.moveToNext());
            }
        }
        c.close();
        db.close();
        return val;
    }

    // Get a single column
    public String getWhereValue(String table, String select_col, String where_col, String val, int num) {
        String value = "";
        SQLiteDatabase db = this.getReadableDatabase();
        // val is bound, but select_col and where_col are spliced into the format pattern. Any % in
        // them is therefore treated as part of the format.
        String selectQuery = String.format("SELECT DISTINCT " + select_col + " FROM %s WHERE " + where_col + "=?", table);
        Cursor c = db.rawQuery(selectQuery, new String[]{val});
        if (c.getCount() != 0) {
            if (c.moveToFirst()) {
                do {
                    // num 1 reads the column as an integer, so a stored 12 returns "12"; any other
                    // num reads it as text. As in getUsingWherecondn, the last distinct row wins.
                    if (num == 1)
                        value = String.valueOf(c.getInt(c.getColumnIndex(select_col)));
                    else
                        value = String.valueOf(c.getString(c.getColumnIndex(select_col)));
                } while (c.moveToNext());
            }
        }
        c.close();
        db.close();
        return value;
    }

    // Inserting data in table
    public void insertData(ContentValues[] cv, String tablename, String[] columns) {
        SQLiteDatabase db = this.getWritableDatabase();
        DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(db, tablename);
        try {
            db.beginTransaction();
            for (ContentValues values : cv) {
                inserter.prepareForInsert();
                for (String col : columns) {
                    // A column that is missing from a row's ContentValues gives null and is bound
                    // as SQL NULL. Every other value is bound as text through toString.
                    Object value = values.get(col);
                    if (value == null)
                        inserter.bindNull(inserter.getColumnIndex(col));
                    else
                        inserter.bind(inserter.getColumnIndex(col), value.toString());
                }
                inserter.execute();
            }
            // If any row throws, this line is skipped, so endTransaction rolls back every row
            // inserted by this call.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            inserter.close();
        }
    }

    // Records one uploaded report
    public void setUploadedLog(int fileSize, String fileName, String uploadTime) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("file_size", fileSize);
        values.put("file_name", fileName);
        values.put("upload_time", uploadTime);
        // The result of insert is not checked, so a failed write gives no sign to the caller.
        db.insert(UPLOAD_LOG, null, values);
        db.close();
    }

    public void emptyTable(String table) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from " + table);
            // Resets the table's AUTOINCREMENT counter so the next row starts again at id 1, with
            // the table name quoted straight into the SQL.
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ=0 WHERE NAME='" + table + "'");
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
