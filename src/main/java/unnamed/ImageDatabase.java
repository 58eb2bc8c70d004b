/*
 * Keeps a SQLite store of photo metadata, of the faces found in each photo, and of a Config table
 * read for run count and time. For each tag the tables carry ranked label/confidence column pairs
 * named tag_N_label and tag_N_confidence, with N running from 1 to that tag's count. The
 * constructor builds the CREATE statements from the tag lists, then onCreate creates any table
 * that is missing or adds the rank columns a table lacks. Writers run inside one transaction per
 * call, and readers left-join Image to Face on imagepath, optionally filtered by photo type. The
 * static database name must be set before an instance is built.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Helper for the Image, Face and Config tables, whose label columns grow at runtime as tags or
 * their counts grow.
 */
public final class ImageDatabase extends SQLiteOpenHelper {
    /**
     * Static because the super constructor receives it before any instance field exists, so every
     * instance opens the same file and setDatabaseName has to run first.
     */
    private static String databaseName;
    /**
     * The CREATE statements below are built only by the constructor and used by onCreate, which
     * needs them whenever a table is absent.
     */
    private String imageTableSql;
    private String faceTableSql;
    private String configTableSql;
    /**
     * Tags whose label columns go into Image; each one is looked up in
     * PhotoConstants.LABEL_COUNTS, so each must have an entry there or unboxing the count throws.
     */
    private List<String> imageTags;
    private List<String> faceTags;

    /**
     * With empty true nothing is built or opened: both tag lists and all three SQL strings stay
     * null and only the super constructor runs.
     */
    public ImageDatabase(Context context, List<String> imageTags, List<String> faceTags, Boolean empty) {
        super(context, databaseName, null, 1);

        if (!empty) {
            this.imageTags = imageTags;
            // Fixed metadata columns; imagepath is UNIQUE because Face rows refer to it and
            // getImages groups joined rows by it.
            imageTableSql = "CREATE TABLE Image ( _id INTEGER PRIMARY KEY, aperture REAL, date INTEGER, exposuretime REAL, flash TEXT, focallength REAL, latitude REAL, longitude REAL, height INTEGER, width INTEGER, iso INTEGER, whitebalance TEXT, orientation TEXT, make TEXT, model TEXT, phototype TEXT, imagepath TEXT UNIQUE, timestamp INTEGER";
            for (String tag : this.imageTags) {
                // Counts down, so the highest rank comes first; for a tag "mood" with count 2 this
                // appends mood_2_label, mood_2_confidence, then mood_1_label, mood_1_confidence.
                for (int i = PhotoConstants.LABEL_COUNTS.get(tag); i > 0; i--) {
                    imageTableSql += ", " + tag + "_" + String.valueOf(i) + "_label TEXT, " + tag + "_" + String.valueOf(i) + "_confidence REAL";
                }
            }
            imageTableSql += ")";

            this.faceTags = faceTags;
            // Face rows carry a box, a tagfacebox flag and their own tag columns, linked to the
            // image by path rather than by id.
            faceTableSql = "CREATE TABLE Face ( _id INTEGER PRIMARY KEY, imagepath TEXT, facebox_x INT, facebox_y INT, facebox_width INT, facebox_height INT, tagfacebox INT";
            for (String tag : this.faceTags) {
                for (int i = PhotoConstants.LABEL_COUNTS.get(tag); i > 0; i--) {
                    faceTableSql += ", " + tag + "_" + String.valueOf(i) + "_label TEXT, " + tag + "_" + String.valueOf(i) + "_confidence REAL";
                }
            }
            // Enforced only while foreign keys are on, which onOpen turns on for writable
            // connections, so a Face insert needs a matching Image.imagepath.
            faceTableSql += ", FOREIGN KEY(imagepath) REFERENCES Image(imagepath)";
            faceTableSql += ")";

            // SQLite fills the timestamp default as UTC text, the form getLastRun parses.
            configTableSql = "CREATE TABLE Config ( _id INTEGER PRIMARY KEY, runs INT, timestamp DATETIME DEFAULT CURRENT_TIMESTAMP )";

            // Opening happens after all SQL strings are set, because a first open of a new file
            // makes the helper call onCreate, which runs those strings.
            SQLiteDatabase db = this.getReadableDatabase();

            // Run again on the open database so that tables created by an earlier instance get any
            // rank columns added by the current tag lists.
            this.onCreate(db);
        }
    }

    /**
     * Must be called before the constructor, since the constructor passes this name to
     * SQLiteOpenHelper.
     */
    public static void setDatabaseName(String dbName) {
        databaseName = dbName;
    }

    /**
     * Safe to run more than once: each table is created only when absent, otherwise its label
     * columns are compared with the current tags and missing ones are added; columns are never
     * dropped when a tag vanishes or its count shrinks.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Checked against the given db rather than through getReadableDatabase.
        if (!tableExists(db, "Image")) {
            db.execSQL(imageTableSql);
        }
        else {
            List<String> newColumns = new ArrayList<String>();
            // Maximum rank per tag as it stands in the table now, parsed from the column names.
            Map<String, Integer> existingLabels = this.getLabelCounts("Image");
            for (String newTag : this.imageTags) {
                Integer newLabelCount = PhotoConstants.LABEL_COUNTS.get(newTag);
                // A tag with no columns yet gets every rank from its count down to 1.
                if (!existingLabels.containsKey(newTag)) {
                    for (int i = newLabelCount; i > 0; i--) {
                        newColumns.add(newTag + "_" + String.valueOf(i));
                    }
                }
                else {
                    Integer currentLabelCount = existingLabels.get(newTag);
                    // Only the missing higher ranks are added: an existing count of 2 and a new
                    // count of 4 adds mood_4 then mood_3, while a smaller new count adds nothing.
                    if (newLabelCount > currentLabelCount) {
                        for (int i = newLabelCount; i > currentLabelCount; i--) {
                            newColumns.add(newTag + "_" + String.valueOf(i));
                        }
                    }
                }
            }
            // addLabelColumns turns each base name into its _label and _confidence columns.
            if (newColumns.size() > 0) {
                ImageDatabase.addLabelColumns(db, "Image", newColumns);
            }

            // Add the timestamp column if the existing Image table lacks it
            Cursor c = this.getReadableDatabase().query("Image", null, null, null, null, null, null);
            String[] imageColumns = c.getColumnNames();
            List<String> imageColumnsList = new ArrayList<String>(Arrays.asList(imageColumns));
            // Tables made before timestamp existed get it with default 0, so older rows read back
            // a timestamp of 0.
            if (!imageColumnsList.contains("timestamp")) {
                db.execSQL("ALTER TABLE " + "Image" + " ADD COLUMN " + "timestamp" + " INTEGER DEFAULT 0");
            }
        }

        // Same create-or-extend steps as for Image, driven by faceTags, without the timestamp
        // check.
        if (!tableExists(db, "Face")) {
            db.execSQL(faceTableSql);
        }
        else {
            List<String> newColumns = new ArrayList<String>();
            Map<String, Integer> existingLabels = this.getLabelCounts("Face");
            for (String newTag : this.faceTags) {
                Integer newLabelCount = PhotoConstants.LABEL_COUNTS.get(newTag);
                if (!existingLabels.containsKey(newTag)) {
                    for (int i = newLabelCount; i > 0; i--) {
                        newColumns.add(newTag + "_" + String.valueOf(i));
                    }
                }
                else {
                    Integer currentLabelCount = existingLabels.get(newTag);
                    if (newLabelCount > currentLabelCount) {
                        for (int i = newLabelCount; i > currentLabelCount; i--) {
                            newColumns.add(newTag + "_" + String.valueOf(i));
                        }
                    }
                }
            }
            if (newColumns.size() > 0) {
                ImageDatabase.addLabelColumns(db, "Face", newColumns);
            }
        }

        // Config has no label columns, so it is only created when missing.
        if (!tableExists(db, "Config")) {
            db.execSQL(configTableSql);
        }
    }

    /**
     * SQLite's ALTER TABLE adds one column per statement, so each base name costs two statements:
     * a TEXT label and a REAL confidence.
     */
    private static void addLabelColumns(SQLiteDatabase db, String tableName, List<String> newColumns) {
        String sql = "ALTER TABLE " + tableName;

        for (String column : newColumns) {
            db.execSQL(sql + " ADD COLUMN " + column + "_label TEXT");
            db.execSQL(sql + " ADD COLUMN " + column + "_confidence REAL");
        }
    }

    /**
     * Migration reuses onCreate, which adds what the current tag lists need to existing tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.onCreate(db);
    }

    /**
     * Routed to the same path so that a lower version number does not hit SQLiteOpenHelper's
     * default downgrade, which throws.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Looks the name up in sqlite_master; any matching row counts as present.
     */
    public boolean tableExists(SQLiteDatabase db, String table) {
        String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
        // A null db falls back to the helper's own readable database; the cursor is closed on both
        // outcomes.
        Cursor cursor = db == null ? this.getReadableDatabase().rawQuery(query, new String[] {String.valueOf(table)}) :
                db.rawQuery(query, new String[] {String.valueOf(table)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Each record becomes one Image row holding its label columns, its metadata and the insert
     * time; the whole list is written in one transaction.
     */
    public void insertImages(List<ImageRecord> imageRecords) {
        SQLiteDatabase db = this.getWritableDatabase();

        // If anything throws before setTransactionSuccessful, endTransaction in the finally block
        // rolls back every row of this call.
        db.beginTransaction();

        try {
            for (ImageRecord record : imageRecords) {
                ContentValues values = new ContentValues();

                // ##### This is for when we have multi-class labels for a single image
                if (record.labels != null) {
                    // For each tag, exactly LABEL_COUNTS ranks are written, so the record's list
                    // for that tag must hold at least that many entries, and index 0 goes to rank
                    // 1.
                    for (Map.Entry<String, List<LabelConfidence>> labelType : record.labels.entrySet()) {
                        String labelName = labelType.getKey();
                        List<LabelConfidence> labels = labelType.getValue();
                        Integer labelCount = PhotoConstants.LABEL_COUNTS.get(labelName);

                        for (int i = 0; i < labelCount; i++) {
                            values.put(labelName + "_" + String.valueOf(i + 1) + "_label", labels.get(i).label);
                            values.put(labelName + "_" + String.valueOf(i + 1) + "_confidence", labels.get(i).confidence);
                        }
                    }
                }

                values.put("aperture", record.aperture);
                values.put("date", record.dateTaken);
                values.put("exposuretime", record.exposureTime);
                // Enum-valued fields are stored through the *_DB maps, and getImages maps them
                // back through FLASH, WHITE_BALANCE and ORIENTATION.
                values.put("flash", PhotoConstants.FLASH_DB.get(record.flash));
                values.put("focallength", record.focalLength);
                // record.location must be non-null, as both coordinates are read from it.
                values.put("latitude", record.location.latitude);
                values.put("longitude", record.location.longitude);
                values.put("width", record.width);
                values.put("height", record.height);
                values.put("iso", record.iso);
                values.put("whitebalance", PhotoConstants.WHITE_BALANCE_DB.get(record.whiteBalance));
                values.put("orientation", PhotoConstants.ORIENTATION_DB.get(record.orientation));
                values.put("make", record.make);
                values.put("model", record.model);
                // The source is matched by enum name, then mapped to a photo type whose name is
                // stored; the photo-type filters of the readers compare against that name.
                PhotoConstants.PhotoSource source = PhotoConstants.PhotoSource.valueOf(record.photoSource.name());
                PhotoConstants.PhotoType type = PhotoConstants.PHOTO_TYPE_BY_SOURCE.get(source);
                values.put("phototype", type.name());
                values.put("imagepath", record.imagePath);
                // Insert time in milliseconds, unlike the Config timestamp, which is text.
                values.put("timestamp", System.currentTimeMillis());

                // SQLiteDatabase.insert reports a failed row, such as a duplicate imagepath, by
                // returning -1 rather than throwing, so the other rows still commit.
                db.insert("Image", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * imageIds is matched to imageRecords by position, so both lists must be in the same order and
     * imageIds at least as long; only the label columns and timestamp are rewritten, and the
     * metadata is left as it was.
     */
    public void updateImages(List<ImageRecord> imageRecords, List<Long> imageIds) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();

        try {
            int i = 0;
            for (ImageRecord record : imageRecords) {
                ContentValues values = new ContentValues();

                // ##### This is for when we have multi-class labels for a single image
                if (record.labels != null) {
                    for (Map.Entry<String, List<LabelConfidence>> labelType : record.labels.entrySet()) {
                        String labelName = labelType.getKey();
                        List<LabelConfidence> labels = labelType.getValue();
                        Integer labelCount = PhotoConstants.LABEL_COUNTS.get(labelName);

                        for (int j = 0; j < labelCount; j++) {
                            values.put(labelName + "_" + String.valueOf(j + 1) + "_label", labels.get(j).label);
                            values.put(labelName + "_" + String.valueOf(j + 1) + "_confidence", labels.get(j).confidence);
                        }
                    }
                }

                values.put("timestamp", System.currentTimeMillis());
                // A record with null labels still updates its timestamp; i moves forward once per
                // record.
                db.update("Image", values, "_id=" + String.valueOf(imageIds.get(i++)), null);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * imagePaths is matched to imageRecords by position. An image with null faces gets a single
     * Face row holding only its path, and one with an empty list gets no row at all.
     */
    public void insertFaces(List<ImageWithFaces> imageRecords, List<String> imagePaths) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();

        try {
            int i = 0;
            for (ImageWithFaces imageFaces : imageRecords) {
                // The ContentValues object is shared across that image's faces and emptied for
                // each, so a face without a given tag stores none of the previous face's values.
                ContentValues values = new ContentValues();

                if (imageFaces.faces != null) {
                    for (FaceRecord record : imageFaces.faces) {
                        values.clear();
                        // Each row needs its path to exist in Image, because of the foreign key
                        // that onOpen enables.
                        values.put("imagepath", imagePaths.get(i));
                        values.put("facebox_x", record.box.x);
                        values.put("facebox_y", record.box.y);
                        values.put("facebox_width", record.box.width);
                        values.put("facebox_height", record.box.height);
                        if (record.box.tagged)
                            values.put("tagfacebox", 1);
                        else
                            values.put("tagfacebox", 0);

                        // ##### This is for when we have multi-class labels for a single image
                        if (record.labels != null) {
                            for (Map.Entry<String, List<LabelConfidence>> labelType : record.labels.entrySet()) {
                                String labelName = labelType.getKey();
                                List<LabelConfidence> labels = labelType.getValue();
                                Integer labelCount = PhotoConstants.LABEL_COUNTS.get(labelName);

                                for (int j = 0; j < labelCount; j++) {
                                    values.put(labelName + "_" + String.valueOf(j + 1) + "_label", labels.get(j).label);
                                    values.put(labelName + "_" + String.valueOf(j + 1) + "_confidence", labels.get(j).confidence);
                                }
                            }
                        }

                        // One row per detected face; tagfacebox stores the tagged flag as 1 or 0.
                        db.insert("Face", null, values);
                    }
                }
                else {
                    // Placeholder row: box columns and tagfacebox stay null, so getUntaggedFaceIds
                    // finds it through tagfacebox is null, and getImages skips it as face data.
                    values.put("imagepath", imagePaths.get(i));
                    db.insert("Face", null, values);
                }
                ++i;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Rewrites existing Face rows chosen by each FaceRecord's id, setting imagepath to the path at
     * the same position in imagePaths; faces must be non-null for every image.
     */
    public void updateFaces(List<ImageWithFaces> imageRecords, List<String> imagePaths) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();

        try {
            int i = 0;
            for (ImageWithFaces imageFaces : imageRecords) {
                ContentValues values = new ContentValues();
                // values is cleared per face, so a tag missing from this face is left unchanged in
                // its row rather than copied from the previous face.
                for (FaceRecord record : imageFaces.faces) {
                    values.clear();
                    values.put("imagepath", imagePaths.get(i));
                    values.put("facebox_x", record.box.x);
                    values.put("facebox_y", record.box.y);
                    values.put("facebox_width", record.box.width);
                    values.put("facebox_height", record.box.height);
                    if (record.box.tagged)
                        values.put("tagfacebox", 1);
                    else
                        values.put("tagfacebox", 0);

                    // ##### This is for when we have multi-class labels for a single image
                    if (record.labels != null) {
                        for (Map.Entry<String, List<LabelConfidence>> labelType : record.labels.entrySet()) {
                            String labelName = labelType.getKey();
                            List<LabelConfidence> labels = labelType.getValue();
                            Integer labelCount = PhotoConstants.LABEL_COUNTS.get(labelName);

                            for (int j = 0; j < labelCount; j++) {
                                values.put(labelName + "_" + String.valueOf(j + 1) + "_label", labels.get(j).label);
                                values.put(labelName + "_" + String.valueOf(j + 1) + "_confidence", labels.get(j).confidence);
                            }
                        }
                    }

                    // An id with no matching row updates nothing and raises no error.
                    db.update("Face", values, "_id=" + String.valueOf(record.id), null);
                }
                ++i;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Swaps one Face row per image, found by the id at the same position in unTaggedFaceIds, for
     * new rows built from the image's faces; all three lists are read by the same index.
     */
    public void replaceFaces(List<ImageWithFaces> imageRecords, List<String> imagePaths, List<Long> unTaggedFaceIds) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();

        try {
            int i = 0;
            for (ImageWithFaces imageFaces : imageRecords) {
                // Delete the existing face row before inserting the new face rows
                db.delete("Face", "_id=" + String.valueOf(unTaggedFaceIds.get(i)), null);

                ContentValues values = new ContentValues();
                // An empty faces list leaves the image with no Face row after the delete.
                for (FaceRecord record : imageFaces.faces) {
                    values.clear();
                    values.put("imagepath", imagePaths.get(i));
                    values.put("facebox_x", record.box.x);
                    values.put("facebox_y", record.box.y);
                    values.put("facebox_width", record.box.width);
                    values.put("facebox_height", record.box.height);
                    if (record.box.tagged)
                        values.put("tagfacebox", 1);
                    else
                        values.put("tagfacebox", 0);

                    // ##### This is for when we have multi-class labels for a single image
                    if (record.labels != null) {
                        for (Map.Entry<String, List<LabelConfidence>> labelType : record.labels.entrySet()) {
                            String labelName = labelType.getKey();
                            List<LabelConfidence> labels = labelType.getValue();
                            Integer labelCount = PhotoConstants.LABEL_COUNTS.get(labelName);

                            for (int j = 0; j < labelCount; j++) {
                                values.put(labelName + "_" + String.valueOf(j + 1) + "_label", labels.get(j).label);
                                values.put(labelName + "_" + String.valueOf(j + 1) + "_confidence", labels.get(j).confidence);
                            }
                        }
                    }

                    db.insert("Face", null, values);
                }
                ++i;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // Query all non-null values of a column
    public List<String> queryColumn(String table, String label) {
        // Duplicates are kept and come back in query order; computeLabelScores depends on this to
        // count how often each label occurs.
        SQLiteDatabase dbr = this.getReadableDatabase();

        String[] columns = {label};
        String selection = label + " is not null";

        Cursor cursor = dbr.query(
                table,      // The table to query
                columns,    // The array of columns to return (pass null to get all)
                selection,  // The columns for the WHERE clause
                null,       // The values for the WHERE clause
                null,       // don't group the rows
                null,       // don't filter by row groups
                null,       // The sort order
                null
        );

        List<String> uniqueLabels = new ArrayList<String>();

        // label must name an existing column, or getColumnIndexOrThrow throws.
        while (cursor.moveToNext()) {
            String uniqueLabelKey = cursor.getString(cursor.getColumnIndexOrThrow(label));
            uniqueLabels.add(uniqueLabelKey);
        }
        cursor.close();

        return uniqueLabels;
    }

    /**
     * Collects tagged face boxes (tagfacebox 1) whose rank-1 column for the given face tag is
     * still null, grouped by image path, limited to the requested photo types unless those expand
     * to ANY.
     */
    public HashMap<String, List<FaceEntry>> getUntaggedFaces(String label, List<PhotoConstants.PhotoSource> photoTypes) {
        SQLiteDatabase db = this.getReadableDatabase();

        String[] selectColumns = { "Face._id AS faceid", "Face.imagepath", "facebox_x", "facebox_y", "facebox_width", "facebox_height" };
        // label is pasted into the SQL text, so it must be a face tag with columns in Face.
        String selection = "tagfacebox is 1 and " + label + "_1_label is null";

        List<PhotoConstants.PhotoType> coaleasedTypes = PhotoTypes.expand(photoTypes);

        // PhotoTypes.expand must return at least one type when ANY is absent, since get(0) below
        // reads the first one.
        if (!coaleasedTypes.contains(PhotoConstants.PhotoType.ANY)) {
            List<PhotoConstants.PhotoType> types = new ArrayList<PhotoConstants.PhotoType>(coaleasedTypes);
            selection += " and phototype IN (";
            // For types A and B the selection ends with: and phototype IN ( "A", "B").
            selection += " \"" + types.get(0) + "\"";
            types.remove(0);

            for (PhotoConstants.PhotoType type : types) {
                selection += ", \"" + type.name() + "\"";
            }
            selection += ")";
        }

        // Joining from Image gives each Face row its image's phototype; with the selection
        // requiring tagfacebox 1, only rows with a Face match remain.
        Cursor cursor = db.query(
                "Image LEFT OUTER JOIN Face ON Image.imagepath=Face.imagepath",    // The table to query
                selectColumns,              // The array of columns to return (pass null to get all)
                selection,                  // The columns for the WHERE clause
                null,                       // The values for the WHERE clause
                null,                       // don't group the rows
                null,                       // don't filter by row groups
                null                        // The sort order
        );

        HashMap<String, List<FaceEntry>> faceEntries = new HashMap<String, List<FaceEntry>>();
        while (cursor.moveToNext()) {
            FaceEntry record = new FaceEntry();

            String imagepath = cursor.getString(cursor.getColumnIndexOrThrow("imagepath"));
            long faceId = cursor.getLong(cursor.getColumnIndexOrThrow("faceid"));
            Integer facebox_x = cursor.getInt(cursor.getColumnIndexOrThrow("facebox_x"));
            Integer facebox_y = cursor.getInt(cursor.getColumnIndexOrThrow("facebox_y"));
            Integer facebox_width = cursor.getInt(cursor.getColumnIndexOrThrow("facebox_width"));
            Integer facebox_height = cursor.getInt(cursor.getColumnIndexOrThrow("facebox_height"));
            record.id = faceId;
            record.box = new FaceBox();
            record.box.tagged = true;
            record.box.x = facebox_x;
            record.box.y = facebox_y;
            record.box.width = facebox_width;
            record.box.height = facebox_height;

            // One list per path, holding faces in cursor order.
            if (faceEntries.containsKey(imagepath))
                faceEntries.get(imagepath).add(record);
            else {
                List<FaceEntry> list = new ArrayList<FaceEntry>();
                list.add(record);
                faceEntries.put(imagepath, list);
            }
        }

        return faceEntries;
    }

    /**
     * Maps the path of each image whose rank-1 column for the given tag is null to its _id,
     * limited by photo type as in getUntaggedFaces; imagepath is UNIQUE, so each image appears
     * once.
     */
    public HashMap<String, Long> getUnlabeledImageIds(String label, List<PhotoConstants.PhotoSource> photoTypes) {
        SQLiteDatabase db = this.getReadableDatabase();

        String[] selectColumns = { "_id", "imagepath" };
        String selection;

        List<PhotoConstants.PhotoType> coaleasedTypes = PhotoTypes.expand(photoTypes);

        if (!coaleasedTypes.contains(PhotoConstants.PhotoType.ANY)) {
            List<PhotoConstants.PhotoType> types = new ArrayList<PhotoConstants.PhotoType>(coaleasedTypes);
            selection = "phototype IN ( ";
            selection += "\"" + types.get(0) + "\"";
            types.remove(0);

            for (PhotoConstants.PhotoType type : types) {
                selection += ", \"" + type.name() + "\"";
            }
            selection += ")";
            // The label test is appended after the IN list, so both conditions must hold.
            selection += " and " + label + "_1_label is null";
        }
        else
            selection = label + "_1_label is null";

        Cursor cursor = db.query(
                "Image",    // The table to query
                selectColumns,              // The array of columns to return (pass null to get all)
                selection,                  // The columns for the WHERE clause
                null,                       // The values for the WHERE clause
                null,                       // don't group the rows
                null,                       // don't filter by row groups
                null,                       // The sort order
                null
        );

        // The returned ids are the kind updateImages takes, matched there by list position.
        HashMap<String, Long> imageIds = new HashMap<String, Long>();
        while (cursor.moveToNext()) {
            imageIds.put(cursor.getString(cursor.getColumnIndexOrThrow("imagepath")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        }

        return imageIds;
    }

    /**
     * Finds images whose joined Face side has a null tagfacebox, meaning no Face row or only the
     * path-only placeholder from insertFaces, and maps each path to that face id.
     */
    public HashMap<String, Long> getUntaggedFaceIds(List<PhotoConstants.PhotoSource> photoTypes) {
        SQLiteDatabase db = this.getReadableDatabase();

        String[] selectColumns = { "Face._id AS faceid", "Image.imagepath" };
        String selection;

        List<PhotoConstants.PhotoType> coaleasedTypes = PhotoTypes.expand(photoTypes);

        if (!coaleasedTypes.contains(PhotoConstants.PhotoType.ANY)) {
            List<PhotoConstants.PhotoType> types = new ArrayList<PhotoConstants.PhotoType>(coaleasedTypes);
            selection = "phototype IN ( ";
            selection += "\"" + types.get(0) + "\"";
            types.remove(0);

            for (PhotoConstants.PhotoType type : types) {
                selection += ", \"" + type.name() + "\"";
            }
            selection += ")";
            // Only the placeholder rows or missing matches pass, since every face row written with
            // a box has tagfacebox 0 or 1.
            selection += " and tagfacebox is null";
        }
        else
            selection = "tagfacebox is null";

        Cursor cursor = db.query(
                "Image LEFT OUTER JOIN Face ON Image.imagepath=Face.imagepath",    // The table to query
                selectColumns,              // The array of columns to return (pass null to get all)
                selection,                  // The columns for the WHERE clause
                null,                       // The values for the WHERE clause
                null,                       // don't group the rows
                null,                       // don't filter by row groups
                null                        // The sort order
        );

        // With several such rows for one path, the one read last is kept.
        HashMap<String, Long> faceIds = new HashMap<String, Long>();
        while (cursor.moveToNext()) {
            faceIds.put(cursor.getString(cursor.getColumnIndexOrThrow("imagepath")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("faceid")));
        }

        return faceIds;
    }

    /**
     * Returns each tag's highest rank found in the table's column names, so gaps in ranks are not
     * detected.
     */
    private Map<String, Integer> getLabelCounts(String tableName) {
        //create the cursor object
        Cursor c = this.getReadableDatabase().query(tableName, null, null, null, null, null, null);

        // Use cursor.getColumnNames to get all the columns in that table
        String[] imageColumns = c.getColumnNames();
        c.close();

        // Maps each tag name to the number of label columns it has in the table
        Map<String, Integer> labelCounts = new HashMap<String, Integer>();

        for (String imageColumn : imageColumns) {
            if (imageColumn.contains("_label")) {
                // The tag is the text before the first underscore and the rank is the text between
                // it and "_label": "mood_3_label" gives mood and 3, so a tag name must not contain
                // an underscore for this to parse.
                String key = imageColumn.substring(0, imageColumn.indexOf("_"));
                Integer labelCount = Integer.parseInt(imageColumn.substring(imageColumn.indexOf("_") + 1, imageColumn.indexOf("_label")));

                // Get the maximum label position for each label name
                if (labelCounts.containsKey(key)) {
                    // Keeps the largest rank seen, since the column order does not follow rank.
                    if (labelCount > labelCounts.get(key))
                        labelCounts.put(key, labelCount);
                }
                else
                    labelCounts.put(key, labelCount);
            }
        }

        return labelCounts;
    }

    /**
     * Scores one tag across all rows of a table: each non-null label at rank i adds 1/2^(i-1),
     * scores are these sums divided by the total of all weights, and count is the number of
     * non-null rank-1 labels.
     */
    private LabelScores computeLabelScores(String label, Integer labelCount, String tableName) {
        LabelScores labelScores = new LabelScores();

        HashMap<String, Float> labels = new HashMap<String, Float>();
        float confidenceSum = 0.0f;
        Integer count = 0;

        for (int i = 1; i <= labelCount; i++) {
            List<String> uniqueLabels = this.queryColumn(tableName, label + "_" + String.valueOf(i) + "_label");
            for (String uniqueLabelKey : uniqueLabels) {
                // Worked case with two rows, one labelled x then y, the other x then z: x gets 1+1
                // = 2, y and z get 0.5 each, the total is 3, so the scores are about 0.667, 0.167
                // and 0.167, and count is 2.
                float confidence = (float)(1.0 / Math.pow(2, i-1));

                if (labels.containsKey(uniqueLabelKey)) {
                    labels.put(uniqueLabelKey, labels.get(uniqueLabelKey) + confidence);
                }
                else
                    labels.put(uniqueLabelKey, confidence);

                confidenceSum += confidence;
                // Counting only rank 1 gives the number of rows labelled at all for this tag.
                if (i == 1)
                    count++;
            }
        }

        // Normalize the scores and store in a list
        List<Map.Entry<String, Float>> list = new ArrayList<>(labels.entrySet());
        // The reversed comparator sorts the highest weight first.
        Collections.sort(list, Collections.reverseOrder(new Comparator<Map.Entry<String, Float>>() {
            @Override
            public int compare(final Map.Entry<String, Float> e1, final Map.Entry<String, Float> e2) {
                return Float.compare(e1.getValue(), e2.getValue());
            }
        }));

        List<LabelScore> scores = new ArrayList<LabelScore>();
        for (Map.Entry entry : list) {
            LabelScore score = new LabelScore();
            score.label = (String)entry.getKey();
            // No labels means an empty list, so the division never runs with a zero total.
            score.score = (float)entry.getValue() / confidenceSum;

            scores.add(score);
        }

        labelScores.scores = scores;
        labelScores.count = count;

        return labelScores;
    }

    /**
     * Builds scores for every tag with label columns in Image and then in Face, in one map keyed
     * by tag.
     */
    public Map<String, LabelScores> getLabelScores() {
        Map<String, LabelScores> labelScores = new HashMap<String, LabelScores>();

        // ##### Image Labels #####
        Map<String, Integer> imageLabelCounts = this.getLabelCounts("Image");
        for (Map.Entry<String, Integer> entry : imageLabelCounts.entrySet()) {
            String key = entry.getKey();
            Integer labelCount = entry.getValue();

            LabelScores scores = this.computeLabelScores(key, labelCount, "Image");

            labelScores.put(key, scores);
        }

        // ##### Face Labels #####
        Map<String, Integer> faceLabelCounts = this.getLabelCounts("Face");
        for (Map.Entry<String, Integer> entry : faceLabelCounts.entrySet()) {
            String key = entry.getKey();
            Integer labelCount = entry.getValue();

            LabelScores scores = this.computeLabelScores(key, labelCount, "Face");

            // Face tags are put after image tags, so a tag name present in both tables keeps its
            // Face result.
            labelScores.put(key, scores);
        }

        return labelScores;
    }

    /**
     * Returns one ImageWithFaces per image path, with its metadata, image labels and the faces
     * that have box data, for the requested photo types; order follows HashMap iteration, not the
     * table.
     */
    public List<ImageWithFaces> getImages(List<PhotoConstants.PhotoSource> photoTypes) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selection;

        List<PhotoConstants.PhotoType> coaleasedTypes = PhotoTypes.expand(photoTypes);

        // ANY means no WHERE clause, so every image row is read.
        if (coaleasedTypes.contains(PhotoConstants.PhotoType.ANY)) {
            selection = null;
        }
        else {
            List<PhotoConstants.PhotoType> types = new ArrayList<PhotoConstants.PhotoType>(coaleasedTypes);
            selection = "phototype IN ( ";
            selection += "\"" + types.get(0) + "\"";
            types.remove(0);

            for (PhotoConstants.PhotoType type : types) {
                selection += ", \"" + type.name() + "\"";
            }
            selection += ")";
        }

        // The left join yields one row per face, or one row with null face columns for an image
        // without faces. Rows are regrouped by imagepath below: Face's is null for an image
        // without faces, so Image's is selected once more under that name, first and last.
        Cursor cursor = db.query(
                "Image LEFT OUTER JOIN Face ON Image.imagepath=Face.imagepath",    // The table to query
                new String[] {"*", "Image.imagepath AS imagepath"},    // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                null,           // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null                    // The sort order
        );

        // Label column counts of the Image and Face tables
        Map<String, Integer> imageLabelCounts = this.getLabelCounts("Image");
        // Read once for the whole loop, and used to rebuild each row's label lists by rank.
        Map<String, Integer> faceLabelCounts = this.getLabelCounts("Face");

        HashMap<String, ImageWithFaces> map = new HashMap<String, ImageWithFaces>();
        while (cursor.moveToNext()) {
            // Every Image column and label list is read on every joined row, even those that only
            // add a face.
            String imagepath = cursor.getString(cursor.getColumnIndexOrThrow("imagepath"));
            Float aperture = cursor.getFloat(cursor.getColumnIndexOrThrow("aperture"));
            long datetaken = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
            Float exposure_time = cursor.getFloat(cursor.getColumnIndexOrThrow("exposuretime"));
            String flash = cursor.getString(cursor.getColumnIndexOrThrow("flash"));
            Float focal_length = cursor.getFloat(cursor.getColumnIndexOrThrow("focallength"));
            Float latitude = cursor.getFloat(cursor.getColumnIndexOrThrow("latitude"));
            Float longitude = cursor.getFloat(cursor.getColumnIndexOrThrow("longitude"));
            Integer image_height = cursor.getInt(cursor.getColumnIndexOrThrow("height"));
            Integer image_width = cursor.getInt(cursor.getColumnIndexOrThrow("width"));
            Integer iso = cursor.getInt(cursor.getColumnIndexOrThrow("iso"));
            String white_balance = cursor.getString(cursor.getColumnIndexOrThrow("whitebalance"));
            String orientation = cursor.getString(cursor.getColumnIndexOrThrow("orientation"));
            String make = cursor.getString(cursor.getColumnIndexOrThrow("make"));
            String model = cursor.getString(cursor.getColumnIndexOrThrow("model"));
            String phototype = cursor.getString(cursor.getColumnIndexOrThrow("phototype"));
            long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));

            HashMap<String, List<LabelConfidence>> imageLabels = new HashMap<String, List<LabelConfidence>>();

            // Each tag gives one LabelConfidence per rank, index 0 holding rank 1; a null label
            // cell comes back as a null label string.
            for (Map.Entry<String, Integer> labelType : imageLabelCounts.entrySet()) {
                String labelName = labelType.getKey();
                Integer labelCount = labelType.getValue();

                List<LabelConfidence> labels = new ArrayList<LabelConfidence>();
                for (int i = 0; i < labelCount; i++) {
                    LabelConfidence labelConfidence = new LabelConfidence();
                    labelConfidence.label = cursor.getString(cursor.getColumnIndexOrThrow(labelName + "_" + String.valueOf(i + 1) + "_label"));
                    labelConfidence.confidence = cursor.getFloat(cursor.getColumnIndexOrThrow(labelName + "_" + String.valueOf(i + 1) + "_confidence"));
                    labels.add(labelConfidence);
                }

                imageLabels.put(labelName, labels);
            }

            // Only facebox_x is tested for null; it alone decides below whether this row carries a
            // face.
            Integer facebox_x = cursor.isNull(cursor.getColumnIndexOrThrow("facebox_x")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("facebox_x"));
            Integer facebox_y = cursor.getInt(cursor.getColumnIndexOrThrow("facebox_y"));
            Integer facebox_width = cursor.getInt(cursor.getColumnIndexOrThrow("facebox_width"));
            Integer facebox_height = cursor.getInt(cursor.getColumnIndexOrThrow("facebox_height"));
            Integer tagfacebox = cursor.getInt(cursor.getColumnIndexOrThrow("tagfacebox"));
            Long faceId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));

            HashMap<String, List<LabelConfidence>> facePersonnalityLabels = new HashMap<String, List<LabelConfidence>>();

            for (Map.Entry<String, Integer> labelType : faceLabelCounts.entrySet()) {
                String labelName = labelType.getKey();
                Integer labelCount = labelType.getValue();

                List<LabelConfidence> labels = new ArrayList<LabelConfidence>();
                for (int i = 0; i < labelCount; i++) {
                    LabelConfidence labelConfidence = new LabelConfidence();
                    labelConfidence.label = cursor.getString(cursor.getColumnIndexOrThrow(labelName + "_" + String.valueOf(i + 1) + "_label"));
                    labelConfidence.confidence = cursor.getFloat(cursor.getColumnIndexOrThrow(labelName + "_" + String.valueOf(i + 1) + "_confidence"));
                    labels.add(labelConfidence);
                }

                facePersonnalityLabels.put(labelName, labels);
            }

            boolean hasFaceData = false;
            FaceRecord face = new FaceRecord();
            // facebox_x is null for an image without faces and for its placeholder Face row, so
            // neither counts as face data.
            if (facebox_x != null && facebox_x >= 0) {
                hasFaceData = true;
                face.box = new FaceBox();
                face.box.x = facebox_x;
                face.box.y = facebox_y;
                face.box.width = facebox_width;
                face.box.height = facebox_height;
                if (tagfacebox == 1)
                    face.box.tagged = true;
                else
                    face.box.tagged = false;
                face.id = faceId;
                face.labels = facePersonnalityLabels;
            }

            // A row with a face for a path already seen adds that face to the existing record.
            if (map.containsKey(imagepath) && hasFaceData) {
                ImageWithFaces record = map.get(imagepath);
                record.faces.add(face);
            }
            else {
                // Otherwise a new record is built from this row's image columns and stored under
                // the path, replacing any record already there.
                ImageWithFaces record = new ImageWithFaces();
                record.faces = new ArrayList<FaceRecord>();
                ImageRecord irec = new ImageRecord();
                irec.labels = imageLabels;
                irec.aperture = aperture;
                irec.dateTaken = datetaken;
                irec.exposureTime = exposure_time;
                irec.flash = PhotoConstants.FLASH.get(flash);
                irec.focalLength = focal_length;
                GeoLocation loc = new GeoLocation();
                loc.latitude = latitude;
                loc.longitude = longitude;
                irec.location = loc;
                irec.height = image_height;
                irec.width = image_width;
                irec.iso = iso;
                irec.whiteBalance = PhotoConstants.WHITE_BALANCE.get(white_balance);
                irec.orientation = PhotoConstants.ORIENTATION.get(orientation);
                irec.make = make;
                irec.model = model;
                // phototype text is turned back into the enum by name and then into a photo
                // source, reversing insertImages.
                PhotoConstants.PhotoType type = PhotoConstants.PhotoType.valueOf(phototype);
                irec.photoSource = PhotoConstants.PHOTO_SOURCE_BY_TYPE.get(type);
                irec.imagePath = imagepath;
                irec.timestamp = timestamp;
                record.record = irec;

                if (hasFaceData)
                    record.faces.add(face);

                map.put(imagepath, record);
            }
        }

        // The map values become the result list, one entry per distinct path.
        List<ImageWithFaces> records = new ArrayList<ImageWithFaces>();
        for (Map.Entry<String, ImageWithFaces> entry : map.entrySet()) {
            records.add(entry.getValue());
        }

        return records;
    }

    /**
     * Returns the run count and time from the first Config row in query order; with no row or an
     * unparsable time it returns 0 runs and the UTC epoch instead.
     */
    public Pair<Integer, java.util.Date> getLastRun() {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(
                "Config",   // The table to query
                new String[] {"*"},  // The array of columns to return (pass null to get all)
                null,       // The columns for the WHERE clause
                null,       // The values for the WHERE clause
                null,       // don't group the rows
                null,       // don't filter by row groups
                null        // The sort order
        );

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // UTC matches the CURRENT_TIMESTAMP default, which SQLite writes as UTC text in this
        // yyyy-MM-dd HH:mm:ss form.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        // A parse failure is printed and falls through to the default pair below.
        if (cursor != null && cursor.moveToFirst()) {
            int runs = cursor.getInt(cursor.getColumnIndexOrThrow("runs"));
            String timestamp = cursor.getString(cursor.getColumnIndexOrThrow("timestamp"));

            try {
                Date date = sdf.parse(timestamp);
                return new Pair<Integer, java.util.Date>(runs, date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Fallback: zero runs at the start of the epoch.
        Pair<Integer, java.util.Date> pair = null;
        try {
            pair = new Pair<Integer, java.util.Date>(0, sdf.parse("1970-01-01 00:00:00"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return pair;
    }

    /**
     * Sets the journal mode and, on writable connections, foreign key enforcement each time a
     * connection opens, as both are per-connection settings.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        String query = "PRAGMA journal_mode=DELETE";
        Cursor cursor = db.rawQuery(query, null);
        cursor.getCount();
        super.onOpen(db);

        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }
}
