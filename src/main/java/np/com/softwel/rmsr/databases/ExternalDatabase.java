/*
 * Stores construction observations and their attached files in a local SQLite database, with each
 * file linked to its observation by form_id. The helper creates the observation and file tables,
 * and each public method opens its own connection for the one operation it does. Most of these
 * methods close that connection before returning. File content is kept as a blob, and the
 * file-listing method leaves the blob out of its query when the type is video. The generic methods
 * take a table name plus ContentValues, a where clause or a column name, so the caller decides
 * which table is touched.
 */
package np.com.softwel.rmsr.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;

import np.com.softwel.rmsr.models.Construction_Observation_Model;
import np.com.softwel.rmsr.models.File_Model;
import np.com.softwel.rmsr.models.Initial_details_Model;
import np.com.softwel.rmsr.models.Observation_Model;

public class ExternalDatabase extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "rmsr_csm_ex.db";
    public static final String TABLE_CONSTRUCTION_OBSERVATION = "tbl_construction_observation_details";
    public static final String TABLE_FILE = "tbl_file";
    public static final String TABLE_INITIAL_DETAILS = "tbl_initial_details";
    /**
     * A device that holds a lower stored version gets onUpgrade on first open, and a fresh install
     * gets onCreate.
     */
    private static final int KEY_DATABASE_VERSION = 2;

    public ExternalDatabase(Context context) {
        super(context, DATABASE_NAME, null, KEY_DATABASE_VERSION);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // On Android P and later, each connection is switched out of write-ahead logging, so
        // commits go into the main database file instead of a separate -wal file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            db.disableWriteAheadLogging();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // IF NOT EXISTS lets this statement run harmlessly when onUpgrade's else path does not
            // apply and the table is already present.
            String tbl_construction_observation = "CREATE TABLE IF NOT EXISTS " + TABLE_CONSTRUCTION_OBSERVATION + " (" +
                    "    cons_id                INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "    uuid                   VARCHAR," +
                    "    username               VARCHAR," +
                    "    form_id                VARCHAR," +
                    "    observation_category   VARCHAR," +
                    "    observation_item       VARCHAR," +
                    "    width                  VARCHAR NOT NULL DEFAULT 0," +
                    "    length                 VARCHAR NOT NULL DEFAULT 0," +
                    "    area                   VARCHAR NOT NULL DEFAULT 0," +
                    "    shallow                INTEGER DEFAULT 0," +
                    "    deep                   INTEGER DEFAULT 0," +
                    "    responsible            VARCHAR," +
                    "    other                  VARCHAR," +
                    "    observation_notes      VARCHAR," +
                    "    latitude               REAL NOT NULL DEFAULT 0," +
                    "    longitude              REAL NOT NULL DEFAULT 0," +
                    "    altitude               REAL NOT NULL DEFAULT 0," +
                    "    obsdate                VARCHAR" +
                    ");";
            db.execSQL(tbl_construction_observation);
            // This statement has no IF NOT EXISTS. If tbl_file already exists, execSQL throws and
            // the catch below swallows it, and the observation table created just before is kept.
            String tbl_file = "CREATE TABLE " + TABLE_FILE + " (" +
                    "    file_id     INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "    form_id     VARCHAR," +
                    "    file_name   VARCHAR," +
                    "    file_note   VARCHAR," +
                    "    file_type   VARCHAR," +
                    "    file_b      BLOB" +
                    ");";
            db.execSQL(tbl_file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Inside onUpgrade the stored version has not yet been raised. A database at version 1
        // therefore only gains the dyear column, while any other stored version loses all three
        // tables and is rebuilt by onCreate.
        if (db.getVersion() != 1) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_INITIAL_DETAILS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONSTRUCTION_OBSERVATION);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FILE);
            onCreate(db);
        } else {
            db.execSQL("ALTER TABLE " + TABLE_INITIAL_DETAILS
                    + " ADD COLUMN dyear VARCHAR DEFAULT '';");
        }
    }

    // Check if the database exist
    public boolean checkDataBase(String path) {
        SQLiteDatabase checkDB = null;
        try {
            // The given path is the database's full path. The method returns true only if a
            // regular file exists there and opens read-only; an open failure counts as absent.
            File file = new File(path);
            if (file.exists() && !file.isDirectory())
                checkDB = SQLiteDatabase.openDatabase(path, null,
                        SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            // database doesn't exist yet.
        }
        // The probe handle exists only to prove that the file opens, so it is closed at once, and
        // its non-null state is the whole answer.
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null ? true : false;
    }

    // Removes the files of the observation with the given form id
    public void removeImagesOfObservation(String formId) {
        try {
            // Only tbl_file rows are removed here; the observation rows with the same form_id stay
            // until removeObservation is called.
            String[] whereArg = {formId};
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_FILE, "form_id=?", whereArg);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Get initial details
    public ArrayList<Initial_details_Model> getInitialDetail() {
        ArrayList<Initial_details_Model> initialDetails = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Rows come highest id first, and an empty table gives an empty list.
        String selectQuery = "SELECT * FROM " + TABLE_INITIAL_DETAILS + " ORDER BY id DESC";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.getCount() != 0) {
            if (c.moveToFirst()) {
                do {
                    Initial_details_Model initialDetail = new Initial_details_Model();

                    // Only these five columns are copied into each model; any other columns in the
                    // row are ignored.
                    initialDetail.id = c.getInt(c.getColumnIndex("id"));
                    initialDetail.uuid = c.getString(c.getColumnIndex("uuid"));
                    initialDetail.db_name = c.getString(c.getColumnIndex("db_name"));
                    initialDetail.username = c.getString(c.getColumnIndex("username"));
                    initialDetail.visit_date = c.getString(c.getColumnIndex("visit_date"));
                    initialDetails.add(initialDetail);
                } while (c.moveToNext());
            }
        }
        c.close();
        db.close();
        return initialDetails;
    }

    // Get rows count
    public int getRowCount(String table) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The long count is narrowed to int, and the table name is spliced in unchecked.
        long cnt = DatabaseUtils.queryNumEntries(db, table);
        db.close();
        return (int) cnt;
    }

    // Get the observation category of a form ID
    public String getObservationCategory(String formId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_CONSTRUCTION_OBSERVATION + " WHERE form_id=? ORDER BY form_id DESC";
        String observation_category = "";
        // Every matching row overwrites observation_category, so the value from the last row the
        // cursor yields is returned.
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(formId)});
        if (c.getCount() != 0) {
            if (c.moveToFirst()) {
                do {
                    observation_category = c.getString(c.getColumnIndex("observation_category"));
                } while (c.moveToNext());
            }
        }
        c.close();
        db.close();
        // Both a NULL column and no matching row give "" rather than null.
        if (observation_category == null)
            return "";
        return observation_category;
    }

    // Gets the observation details list from observation details record
    public ArrayList<Observation_Model> getObservationList(String table) {
        ArrayList<Observation_Model> observationModelList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // The table name is spliced in, so the given table must have cons_id, form_id,
        // observation_category and observation_item columns, or getColumnIndex will not find them.
        String selectQuery = "SELECT * FROM " + table + " ORDER BY form_id DESC";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.getCount() != 0) {
            if (c.moveToFirst()) {
                do {
                    Observation_Model observationModel = new Observation_Model();
                    observationModel.id = c.getInt(c.getColumnIndex("cons_id"));
                    observationModel.form_id = c.getString(c.getColumnIndex("form_id"));
                    observationModel.observation_category = c.getString(c.getColumnIndex("observation_category"));
                    // observation_item is stored in the model's type field.
                    observationModel.type = c.getString(c.getColumnIndex("observation_item"));
                    observationModelList.add(observationModel);
                } while (c.moveToNext());
            }
        }
        c.close();
        db.close();
        return observationModelList;
    }

    // Empty TABLE
    public void emptyTable(String table) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Removes every row but keeps the table itself.
            db.execSQL("delete from " + table);
            // Resets the AUTOINCREMENT counter kept in sqlite_sequence. For example, after rows
            // with ids 1 to 5 are deleted, the next insert gets id 1 instead of 6. The table name
            // is quoted straight into the SQL.
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ=0 WHERE NAME='" + table + "'");
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Inserting data in table
    public boolean insertDataInTable(ContentValues cv, String table) {
        SQLiteDatabase db = this.getWritableDatabase();

        // insert returns the new rowid, or -1 when the row could not be added, so the check below
        // treats -1 and 0 as failure.
        long i = db.insert(table, null, cv);

        db.close();
        return i > 0;
    }

    // Updating data in table
    public boolean updateDataTable(ContentValues cv, String whereClause, String table) {
        SQLiteDatabase db = this.getWritableDatabase();
        long i;
        // whereClause is passed whole as the WHERE clause with no bound arguments, so the caller
        // embeds the key value in it. It returns true only if at least one row changed.
        i = db.update(table, cv, whereClause, null);

        db.close();
        return i > 0;
    }

    public boolean deleteFromWhereVal(String tableName, String identifier, String val) {
        boolean isDel = false;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // identifier is spliced in as the column name and only val is bound. The method
            // returns true when at least one row was deleted, and an exception leaves the result
            // false.
            long del = db.delete(tableName, identifier + "=?", new String[]{val});
            isDel = del > 0;
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDel;
    }

    // Delete Observation
    public void removeObservation(String formId) {
        try {
            String[] whereArg = {formId};
            SQLiteDatabase db = this.getWritableDatabase();
            // Only observation rows are deleted here; the files of the same form are removed
            // separately by removeImagesOfObservation or removeFileWithFormId.
            db.delete(TABLE_CONSTRUCTION_OBSERVATION, "form_id=?", whereArg);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Removes the files of the observation
    public boolean removeFileWithFormId(String formId) {
        int i;
        try {
            String whereArg[] = {formId};
            SQLiteDatabase db = this.getWritableDatabase();
            // delete returns the number of rows removed. That count, or 0 after an exception,
            // decides the boolean result.
            i = db.delete(TABLE_FILE, "form_id=?", whereArg);
        } catch (Exception e) {
            e.printStackTrace();
            i = 0;
        }
        return i > 0;
    }

    // Removes a single file by its id
    public boolean removeFile(String id) {

        int i;
        try {
            String whereArg[] = {id};
            SQLiteDatabase db = this.getWritableDatabase();
            // file_id is bound as a string, and SQLite's type affinity still matches it against
            // the integer key.
            i = db.delete(TABLE_FILE, "file_id=?", whereArg);
        } catch (Exception e) {
            e.printStackTrace();
            i = 0;
        }
        return i > 0;
    }

    // Get files of the given type for a form; blobs are not loaded for videos
    public ArrayList<File_Model> getFileFromFormId(String fileType, String formId) {
        ArrayList<File_Model> fileList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery;
            // A null fileType throws here, inside the try, so the call logs the exception and
            // returns an empty list. The "Video" branch selects no file_b, which keeps video blobs
            // out of the cursor.
            if (fileType.equals("Video"))
                selectQuery = "SELECT file_id, form_id, file_name, file_note, file_type  FROM " + TABLE_FILE + " where file_type=? and form_id=? ORDER BY file_id DESC";
            else
                selectQuery = "SELECT file_id, form_id, file_name, file_note, file_type, file_b, LENGTH(file_b) as blob_len FROM " + TABLE_FILE + " where file_type=? and form_id=? ORDER BY file_id DESC";
            // Results are filtered by both type and form and come newest file_id first;
            // String.valueOf gives "null" for a null formId, which matches no row.
            Cursor c = db.rawQuery(selectQuery, new String[]{fileType, String.valueOf(formId)});
            if (c.getCount() != 0) {
                if (c.moveToFirst()) {
                    do {
                        File_Model fileModel = new File_Model();
                        fileModel.id = c.getInt(c.getColumnIndex("file_id"));
                        fileModel.form_id = c.getString(c.getColumnIndex("form_id"));
                        fileModel.file_name = c.getString(c.getColumnIndex("file_name"));
                        fileModel.file_note = c.getString(c.getColumnIndex("file_note"));
                        fileModel.file_type = c.getString(c.getColumnIndex("file_type"));
                        // This check uses the stored file_type, which the WHERE clause makes equal
                        // to fileType. It therefore stays in line with the choice of query above.
                        if (!fileModel.file_type.equals("Video"))
                            fileModel.file_b = c.getBlob(c.getColumnIndex("file_b"));
                        fileList.add(fileModel);
                    } while (c.moveToNext());
                }
            }
            c.close();
            // If an exception is thrown after the query, these close calls are skipped and the
            // list built so far is returned.
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return fileList;
    }

    // Get construction observations of the given form id
    public ArrayList<Construction_Observation_Model> getConstructionObs(String formId) {
        ArrayList<Construction_Observation_Model> constructionModelList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Rows come newest cons_id first. getColumnIndexOrThrow below throws
        // IllegalArgumentException if any expected column is missing.
        String selectQuery = "SELECT * FROM " + TABLE_CONSTRUCTION_OBSERVATION + " WHERE form_id=? ORDER BY cons_id DESC";
        Cursor c = db.rawQuery(selectQuery, new String[]{formId});
        if (c.getCount() != 0) {
            if (c.moveToFirst()) {
                do {
                    Construction_Observation_Model constructionModel = new Construction_Observation_Model();
                    constructionModel.uuid = c.getString(c.getColumnIndexOrThrow("uuid"));
                    constructionModel.form_id = c.getString(c.getColumnIndexOrThrow("form_id"));
                    constructionModel.observation_category = c.getString(c.getColumnIndexOrThrow("observation_category"));
                    // observation_item maps to const_type and altitude maps to elevation; cons_id
                    // and username are not copied.
                    constructionModel.const_type = c.getString(c.getColumnIndexOrThrow("observation_item"));
                    constructionModel.width = c.getString(c.getColumnIndexOrThrow("width"));
                    constructionModel.length = c.getString(c.getColumnIndexOrThrow("length"));
                    constructionModel.area = c.getString(c.getColumnIndexOrThrow("area"));
                    constructionModel.shallow = c.getInt(c.getColumnIndexOrThrow("shallow"));
                    constructionModel.deep = c.getInt(c.getColumnIndexOrThrow("deep"));
                    constructionModel.responsible = c.getString(c.getColumnIndexOrThrow("responsible"));
                    constructionModel.other = c.getString(c.getColumnIndexOrThrow("other"));
                    constructionModel.observation_notes = c.getString(c.getColumnIndexOrThrow("observation_notes"));
                    constructionModel.latitude = c.getDouble(c.getColumnIndexOrThrow("latitude"));
                    constructionModel.longitude = c.getDouble(c.getColumnIndexOrThrow("longitude"));
                    constructionModel.elevation = c.getDouble(c.getColumnIndexOrThrow("altitude"));
                    constructionModel.obsdate = c.getString(c.getColumnIndexOrThrow("obsdate"));
                    constructionModelList.add(constructionModel);
                } while (c.moveToNext());
            }
        }
        c.close();
        db.close();
        return constructionModelList;
    }

    public ArrayList<File_Model> getImagesOfObservation(String formId) {
        ArrayList<File_Model> singleImageList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Unlike getFileFromFormId, this returns files of every type for the form in no set order.
        // Although SELECT * includes file_b, the blob is not copied into the model.
        String sql_query = "SELECT * FROM " + TABLE_FILE + " where form_id=?";
        Cursor c = db.rawQuery(sql_query, new String[]{String.valueOf(formId)});
        if (c.getCount() != 0) {
            if (c.moveToFirst()) {
                do {
                    File_Model single_image = new File_Model();
                    single_image.id = c.getInt(c.getColumnIndex("file_id"));
                    single_image.form_id = c.getString(c.getColumnIndex("form_id"));
                    single_image.file_name = c.getString(c.getColumnIndex("file_name"));
                    single_image.file_note = c.getString(c.getColumnIndex("file_note"));
                    single_image.file_type = c.getString(c.getColumnIndex("file_type"));
                    // The file table created in onCreate has no unique_file column, so it is read
                    // only from a table that was created with that column some other way.
                    int uniqueIndex = c.getColumnIndex("unique_file");
                    if (uniqueIndex >= 0)
                        single_image.unique = c.getString(uniqueIndex);
                    singleImageList.add(single_image);
                } while (c.moveToNext());
            }
        }

        c.close();
        db.close();

        return singleImageList;
    }

    public int getEmptyObservationCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        // A row counts as empty when its category is NULL or the empty string. The empty argument
        // array means nothing is bound.
        long cnt = DatabaseUtils.longForQuery(db,
                "SELECT COUNT (*) FROM " + TABLE_CONSTRUCTION_OBSERVATION + " WHERE observation_category is NULL OR observation_category = ''",
                new String[0]);
        db.close();
        return (int) cnt;
    }
}
