/*
 * Stores pushed notifications and team posts in two SQLite tables, both keyed by a linkId text
 * column that has no unique constraint. savePushData and savePostData upsert JSON payloads: they
 * check for a row with that linkId, then update it or insert a new one. The list readers return
 * the 20 newest rows, and the deleteExtra methods prune each table to those same 20. Methods that
 * remove push rows or mark them seen also cancel the matching system notification through
 * NotificationHelper. The write and existence-check methods close the handle they get, and the
 * next getReadableDatabase or getWritableDatabase call on the shared helper reopens it.
 */
package cricket.cricteam.dream11_prediction_news_tips.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cricket.cricteam.dream11_prediction_news_tips.fcm.NotificationHelper;
import cricket.cricteam.dream11_prediction_news_tips.model.PostBean;
import cricket.cricteam.dream11_prediction_news_tips.model.PushBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "dream_team_db.db";
    public static final String PUSH_TABLE_NAME = "push_table";
    public static final String POST_TABLE_NAME = "team_table";
    /**
     * Raising this makes onUpgrade run, and onUpgrade drops both tables and loses every stored
     * row.
     */
    public static final int DATABASE_VERSION = 2;
    private Context mContext;
    private static DatabaseHelper instance;

    /**
     * Synchronized so that concurrent first calls build only one helper. Later calls ignore their
     * Context and return that first helper.
     */
    public static synchronized DatabaseHelper getInstance(Context context){
        if(instance == null){
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is new or has just been dropped by onUpgrade. It
        // creates both tables from the schema strings below.
        db.execSQL(CREATE_PUSH_TABLE);
        db.execSQL(CREATE_TEAM_TABLE);
    }

    private static boolean doesDatabaseExist(Context context, String dbName) {
        File dbFile = context.getDatabasePath(dbName);
        return dbFile.exists();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped whatever oldVersion is; no data is carried over.
        db.execSQL("DROP TABLE IF EXISTS " + PUSH_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + POST_TABLE_NAME);
        onCreate(db);
    }

    public void savePushData(JSONObject object) {
        // optString yields an empty string when linkId is missing, so such a payload is matched
        // against rows whose linkId is empty. checkIfExist closes the database, and the update or
        // add call then reopens it.
        if (checkIfExist(object.optString("linkId"))) {
            updatePushData(object);
        } else {
            addPushData(object);
        }
    }

    public void savePostData(JSONObject object) {
        if (checkPostIfExist(object.optString("linkId"))) {
            updatePostData(object);
        } else {
            addPostData(object);
        }
    }


    /*Passed JSObject contains Push Data.*/
    public long addPushData(JSONObject jsonObject) {
        SQLiteDatabase db = openDatabaseInWritableMode();
        long rowId = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("linkId", jsonObject.optString("linkId"));
            values.put("title", jsonObject.optString("title"));
            values.put("body", jsonObject.optString("body"));
            values.put("level", jsonObject.optString("level"));
            values.put("deadLine", jsonObject.optString("deadLine"));
            values.put("currentTime", jsonObject.optString("currentTime"));
            values.put("post_url", jsonObject.optString("post_url"));
            // New rows start unseen, which is the value getPushCount counts.
            values.put("is_seen","0");

            // CONFLICT_REPLACE acts only on a constraint violation, and this table has no unique
            // key, so a second insert with the same linkId adds a duplicate row. That is why
            // savePushData checks for the row first.
            rowId = db.insertWithOnConflict(PUSH_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns 0 if an exception is caught; insertWithOnConflict itself returns -1 on failure.
        // Unlike the update methods, this leaves the database open.
        return rowId;
    }

    /*Passed JSObject contains Post Data.*/
    public long addPostData(JSONObject jsonObject) {
        SQLiteDatabase db = openDatabaseInWritableMode();
        long rowId = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("linkId", jsonObject.optString("linkId"));
            values.put("post_title", jsonObject.optString("post_title"));
            values.put("level", jsonObject.optString("level"));
            values.put("post_url", jsonObject.optString("post_url"));
            // The payload key "banner" is stored in the post_img column.
            values.put("post_img", jsonObject.optString("banner"));
            values.put("post_time", jsonObject.optString("post_time"));
            values.put("deadLine", jsonObject.optString("deadLine"));

            rowId = db.insertWithOnConflict(POST_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /*Update push data*/
   public boolean updatePushData(JSONObject jsonObject) {
        SQLiteDatabase db = openDatabaseInWritableMode();
       boolean stat = false;
       try{
           ContentValues values = new ContentValues();
           values.put("linkId", jsonObject.optString("linkId"));
           values.put("title", jsonObject.optString("title"));
           values.put("body", jsonObject.optString("body"));
           values.put("level", jsonObject.optString("level"));
           values.put("deadLine", jsonObject.optString("deadLine"));
           values.put("currentTime", jsonObject.optString("currentTime"));
           values.put("post_url", jsonObject.optString("post_url"));
           // An update resets is_seen to 0, so a re-sent push counts as unseen again.
           values.put("is_seen","0");

           // true only if at least one row matched linkId. Exceptions are logged and give false.
           int updatedRows = db.update(PUSH_TABLE_NAME, values,"linkId = ?", new String[]{jsonObject.optString("linkId")});
           if(updatedRows > 0){
               stat = true;
           }
       }catch (Exception e){
           e.printStackTrace();
       }
       finally {
           db.close();
       }
       return stat;
   }

    /*Update post data*/
    public boolean updatePostData(JSONObject jsonObject) {
        SQLiteDatabase db = openDatabaseInWritableMode();
        boolean stat = false;
        try{
            ContentValues values = new ContentValues();
            values.put("linkId", jsonObject.optString("linkId"));
            values.put("post_title", jsonObject.optString("post_title"));
            values.put("level", jsonObject.optString("level"));
            values.put("post_url", jsonObject.optString("post_url"));
            values.put("post_img", jsonObject.optString("banner"));
            values.put("post_time", jsonObject.optString("post_time"));
            values.put("deadLine", jsonObject.optString("deadLine"));

            int updatedRows = db.update(POST_TABLE_NAME, values,"linkId = ?", new String[]{jsonObject.optString("linkId")});
            if(updatedRows > 0){
                stat = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            // The finally block closes the handle even when the update throws, and the next call
            // reopens the helper's connection.
            db.close();
        }
        return stat;
    }

    public List<PushBean> getAppPushData(){
        SQLiteDatabase db = openDatabaseInReadMode();
        List<PushBean> list = new ArrayList<>();
        try{
            // All columns are TEXT, so ORDER BY compares strings: "9" sorts above "10" unless the
            // values share a fixed width. LIMIT 20 matches the number of rows deleteExtraPushData
            // keeps.
            String query = "SELECT  * FROM " + PUSH_TABLE_NAME + " ORDER BY currentTime DESC LIMIT 20";
            Cursor result = db.rawQuery(query,null);
            // An empty table gives an empty list. An exception partway through keeps the beans
            // read so far.
            if(result.moveToFirst()){
                try {
                    do {
                        PushBean pushBean = new PushBean();
                        pushBean.setLinkId(result.getString(result.getColumnIndex("linkId")));
                        pushBean.setTitle(result.getString(result.getColumnIndex("title")));
                        pushBean.setBody(result.getString(result.getColumnIndex("body")));
                        pushBean.setLevel(result.getString(result.getColumnIndex("level")));
                        pushBean.setDeadLine(result.getString(result.getColumnIndex("deadLine")));
                        pushBean.setCurrentTime(result.getString(result.getColumnIndex("currentTime")));
                        pushBean.setPostUrl(result.getString(result.getColumnIndex("post_url")));
                        pushBean.setIsSeen(result.getString(result.getColumnIndex("is_seen")));
                        list.add(pushBean);
                    }while (result.moveToNext());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // The cursor is closed, but the database is left open for later calls.
            result.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    public List<PostBean> getAppPostData(){
        SQLiteDatabase db = openDatabaseInReadMode();
        List<PostBean> list = new ArrayList<>();
        try{
            // Sorted by deadLine as text, newest first, matching the order deleteExtraPostData
            // uses for pruning.
            String query = "SELECT * FROM " + POST_TABLE_NAME + " ORDER BY deadLine DESC LIMIT 20" ;
            Cursor result = db.rawQuery(query,null);
            if(result.moveToFirst()){
                try {
                    do {
                        PostBean postBean = new PostBean();
                        postBean.setLinkId(result.getString(result.getColumnIndex("linkId")));
                        postBean.setTitle(result.getString(result.getColumnIndex("post_title")));
                        postBean.setLevel(result.getString(result.getColumnIndex("level")));
                        postBean.setUrl(result.getString(result.getColumnIndex("post_url")));
                        postBean.setImgUrl(result.getString(result.getColumnIndex("post_img")));
                        postBean.setPostTime(result.getString(result.getColumnIndex("post_time")));
                        postBean.setDeadLine(result.getString(result.getColumnIndex("deadLine")));

                        list.add(postBean);
                    }while (result.moveToNext());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            result.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Always returns a bean, never null. If no row matches, its fields stay unset; if several rows
     * share the linkId, only the first is read.
     */
    public PostBean getAppPostData(String linkId){
        SQLiteDatabase db = openDatabaseInReadMode();
        PostBean postBean = new PostBean();
        try{
            String query = "SELECT  * FROM " + POST_TABLE_NAME + " WHERE " + "linkId" + " = ?";
            Cursor result = db.rawQuery(query, new String[]{linkId});
            if(result.moveToFirst()){
                try {
                    postBean.setLinkId(result.getString(result.getColumnIndex("linkId")));
                    postBean.setTitle(result.getString(result.getColumnIndex("post_title")));
                    postBean.setLevel(result.getString(result.getColumnIndex("level")));
                    postBean.setUrl(result.getString(result.getColumnIndex("post_url")));
                    postBean.setImgUrl(result.getString(result.getColumnIndex("post_img")));
                    postBean.setPostTime(result.getString(result.getColumnIndex("post_time")));
                    postBean.setDeadLine(result.getString(result.getColumnIndex("deadLine")));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            result.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return postBean;
    }

    /**
     * Every linkId in push_table; duplicate rows collapse into one entry of the set.
     */
    public Set<String> getAllId(){
        SQLiteDatabase db = openDatabaseInReadMode();
        Set<String> list = new HashSet<>();
        try{
            String query = "SELECT  * FROM " + PUSH_TABLE_NAME;
            Cursor result = db.rawQuery(query,null);
            if(result.moveToFirst()){
                try {
                    do {
                        list.add(result.getString(result.getColumnIndex("linkId")));
                    }while (result.moveToNext());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            result.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Maps each linkId to its deadLine. If linkIds repeat, the row read last wins.
     */
    public Map<String, String> getAllIdValue(){
        SQLiteDatabase db = openDatabaseInReadMode();
        Map<String, String> map = new HashMap<>();
        try{
            String query = "SELECT  * FROM " + PUSH_TABLE_NAME;
            Cursor result = db.rawQuery(query,null);
            if(result.moveToFirst()){
                try {
                    do {
                        map.put(result.getString(result.getColumnIndex("linkId")), result.getString(result.getColumnIndex("deadLine")));
                    } while (result.moveToNext());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            result.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return map;
    }

    public int getPushCount(){
        SQLiteDatabase db = openDatabaseInReadMode();
        int count = 0;
        try{
            // Counts unseen rows through the cursor's getCount rather than a COUNT query.
            String query = "SELECT  * FROM " + PUSH_TABLE_NAME +" WHERE is_seen = '0'";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Cancels the system notification first, using the id from AppUtils.getPostId. A failure there
     * is logged and does not stop the row from being marked seen. Returns true if any row was
     * updated.
     */
    public boolean pushSeen(String linkId){
        try{
            NotificationHelper.getHelper(mContext).cancelNotification(AppUtils.getPostId(linkId));
        }catch (Exception e){
            e.printStackTrace();
        }
        SQLiteDatabase db = openDatabaseInWritableMode();
        boolean stat = false;
        try{
            ContentValues values = new ContentValues();
            values.put("is_seen","1");
            int updatedRows = db.update(PUSH_TABLE_NAME, values,"linkId = ?", new String[]{linkId});
            if(updatedRows > 0){
                stat = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            db.close();
        }
        return stat;
    }

    /**
     * Closes the cached connection and removes the database file through the Context; the
     * singleton instance is kept.
     */
    public void clearDatabase(){
        // close() shuts the helper's connection before the file is deleted. The next
        // getReadableDatabase or getWritableDatabase call creates a fresh file and tables through
        // onCreate.
        close();
        mContext.deleteDatabase(DATABASE_NAME);
    }

    public SQLiteDatabase openDatabaseInReadMode() {
        return getReadableDatabase();
    }

    public SQLiteDatabase openDatabaseInWritableMode() {
        return getWritableDatabase();
    }


    /**
     * Returns the number of push rows deleted, or 0 on an error; the notification is cancelled
     * even if no row exists.
     */
    public int deleteMessage(String linkId) {
        try {
            NotificationHelper.getHelper(mContext).cancelNotification(AppUtils.getPostId(linkId));
        } catch (Exception e) {
            e.printStackTrace();
        }

        SQLiteDatabase db = openDatabaseInWritableMode();
        try {
            // The return value is computed inside try, and finally still closes the database
            // before it is returned.
            return db.delete(PUSH_TABLE_NAME, "linkId = ?", new String[]{linkId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return 0;
    }

    /**
     * Push rows and their notification go first, then post rows. Only the post row count is
     * returned.
     */
    public int deletePost(String linkId) {
        deleteMessage(linkId);
        SQLiteDatabase db = openDatabaseInWritableMode();
        try {
            return db.delete(POST_TABLE_NAME, "linkId = ?", new String[]{linkId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return 0;
    }

    /**
     * Clears both tables: all notifications and push rows first, then every post row.
     */
    public int deletePost() {
        deleteMessage();
        SQLiteDatabase db = openDatabaseInWritableMode();
        try {
            return db.delete(POST_TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return 0;
    }
    public int deleteMessage() {
        try {
            // Cancels every notification, not only the ones stored in push_table.
            NotificationHelper.getHelper(mContext).cancelNotificationAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SQLiteDatabase db = openDatabaseInWritableMode();
        try {
            return db.delete(PUSH_TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return 0;
    }

    public boolean checkIfExist(String id) {
        // Uses a writable handle just to read and closes it, so the update or add that follows in
        // savePushData reopens the database.
        SQLiteDatabase db = getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery("SELECT * FROM push_table WHERE linkId= ?", new String[]{id});
            int count = cursor.getCount();
            cursor.close();
            // Any number of matches counts as existing. An exception gives false, so the caller
            // falls through to an insert.
            return count > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return false;
    }
    public boolean checkPostIfExist(String id) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery("SELECT * FROM team_table WHERE linkId= ?", new String[]{id});
            int count = cursor.getCount();
            cursor.close();
            return count > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return false;
    }

    public void removeUnUsedPush(Set<String> set){
        // Acts only when the set holds more than 2 ids; with 1 or 2 nothing is deleted. deletePost
        // calls deleteMessage again, so the second push delete for each id finds nothing.
        if(set.size() > 2) {
            for (String linkId : set) {
                deleteMessage(linkId);
                deletePost(linkId);
            }
        }
    }

    public int deleteExtraPushData(){
        SQLiteDatabase db = openDatabaseInWritableMode();
        try{
            // Keeps the 20 newest rows by currentTime. The match is by linkId, so older rows that
            // share a kept linkId survive too.
            String query = "DELETE FROM push_table  WHERE linkId  NOT IN (" +
                    "SELECT linkId FROM push_table ORDER BY currentTime DESC LIMIT 20" +
                    ")";
            db.execSQL(query);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.close();
        }
        // Returns 0 whether or not rows were deleted, because execSQL gives no count.
        return 0;
    }
    public int deleteExtraPostData(){
        SQLiteDatabase db = openDatabaseInWritableMode();
        try{
            String query = "DELETE FROM team_table  WHERE linkId  NOT IN (" +
                    "SELECT linkId FROM team_table ORDER BY deadLine DESC LIMIT 20" +
                    ")";
            db.execSQL(query);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.close();
        }
        return 0;
    }

    /**
     * No primary key or unique constraint is declared, so uniqueness of linkId rests only on the
     * check-then-write in the save methods.
     */
    private static final String CREATE_PUSH_TABLE = "CREATE TABLE " + PUSH_TABLE_NAME
            + "(linkId TEXT, title TEXT, body TEXT, level TEXT, deadLine TEXT, currentTime TEXT, post_url TEXT, is_seen TEXT)";
    private static final String CREATE_TEAM_TABLE = "CREATE TABLE " + POST_TABLE_NAME
            + "(linkId TEXT, post_title TEXT, level TEXT, post_url TEXT, post_img TEXT, post_time TEXT, deadLine TEXT)";

}
