/*
 * Keeps the music download queue in a local SQLite table and maps its rows to and from MusicDTO
 * objects. A caller builds the adapter, calls open (or eopen_readable) to set the handle held in
 * db, runs queries or writes, then calls close. The query and write methods all dereference db, so
 * they must follow an open. Tasks are found by their mid value when it is non-blank and by kid
 * otherwise. Multi-row writes run in one transaction, so a failure on any row rolls back the whole
 * batch, and the nested helper creates the table and drops it on any version change.
 */
package com.alvenor.android.download.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alvenor.android.download.services.Enum_CurrentState;
import com.alvenor.android.utils.Logger;
import com.alvenor.android.vo.download.Enum_DownloadType;
import com.alvenor.android.vo.download.MusicDTO;
import com.alvenor.android.vo.download.cart.DownloadCartInfoForMenuButton;
import com.alvenor.android.vo.download.cart.Enum_LimitAdult;

import java.security.MessageDigest;
import java.util.ArrayList;

public class DownloadDBAdapter {
  /**
   * Name of the SQLite file that SQLiteOpenHelper creates or opens in the app's private database
   * directory.
   */
  private static final String DATABASE_NAME = "alvenor_download.db";
  private static final String DATABASE_TABLE_DOWNLOAD_MUSIC = "music_download";
  /**
   * Raising this number makes the helper's onUpgrade drop and recreate the table, so every queued
   * task is lost on that first open.
   */
  private static final int DATABASE_VERSION = 1;

  /**
   * Created in the constructor; the database file is not opened until open or eopen_readable asks
   * the helper for a handle.
   */
  private toDoDBOpenHelper dbHelper;
  /**
   * Null until open or eopen_readable assigns it. executeRawQuery catches the resulting exception
   * and yields null, but the delete and update methods would throw.
   */
  private SQLiteDatabase db;
  private final Context context;

  public static final String FIELD_SEQ = "seq";
  public static final String FIELD_CONNECTIONINFO_VID = "connectionInfo_vid";
  public static final String FIELD_CONNECTIONINFO_KID = "connectionInfo_kid";
  public static final String FIELD_CONNECTIONINFO_MID = "connectionInfo_mid";
  public static final String FIELD_CONNECTIONINFO_DEVICEID = "connectionInfo_deviceId";
  public static final String FIELD_CONNECTIONINFO_BITRATE = "connectionInfo_bitRate";
  public static final String FIELD_CONNECTIONINFO_STARTBYTE = "connectionInfo_startByte";
  public static final String FIELD_CONNECTIONINFO_AUTHKEY = "connectionInfo_authKey";
  /**
   * Holds generateHashKey's digest of kid and mid. The column is UNIQUE, so a second insert with
   * the same kid and mid pair is rejected and db.insert reports -1.
   */
  public static final String FIELD_CONNECTIONINFO_HASHKEY = "connectionInfo_hashKey";
  public static final String FIELD_TITLE = "title";
  public static final String FIELD_ALBUM = "album";
  public static final String FIELD_ARTIST = "artist";
  public static final String FIELD_JACKETM = "jacketM";
  public static final String FIELD_TID = "tid";
  public static final String FIELD_AID = "aid";
  public static final String FIELD_LIMIT_AUTULT = "limitAudult";
  public static final String FIELD_MD5 = "md5";
  public static final String FIELD_URL = "url";
  public static final String FIELD_ID3V1 = "id3v1";
  public static final String FIELD_ID3V2 = "id3v2";
  public static final String FIELD_ID3V1_SIZE = "id3v1Size";
  public static final String FIELD_ID3V2_SIZE = "id3v2Size";
  public static final String FIELD_PROCESSSPEED = "processSpeed";
  public static final String FIELD_PROCESSPROGRESS = "processProgress";
  public static final String FIELD_DOWNFILESIZE = "downFileSize";
  public static final String FIELD_FILESIZE = "fileSize";
  public static final String FIELD_CURRENTSTATE = "currentState";
  public static final String FIELD_CURRENTSTATESUB = "currentStateSub";
  public static final String FIELD_DOWNLOADTYPE = "downloadType";
  public static final String FIELD_FILEEXPENSION = "fileExpension";
  /**
   * Queue position behind getDownloadAllItem's ascending sort; new rows get max plus one from
   * nextOrderNumber, and updateOrderNum rewrites it.
   */
  public static final String FIELD_ORDER_NUM = "order_num";
  public static final String FIELD_RETRY_COUNT = "reTryCnt";

  public static final int UPDATE = 10;
  public static final int INSERT = 11;

  public DownloadDBAdapter(Context _context) {
    context = _context;
    // Only builds the helper and touches no disk, so a fresh adapter still needs open before use.
    dbHelper = new toDoDBOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  /**
   * Runs a read query on db and returns the cursor, which the caller must close. A null or empty
   * sql returns null without touching db. Any exception, including db still being null, is printed
   * and also yields null, so callers treat null as no rows.
   */
  private Cursor executeRawQuery(String sql, String... selectionArgs) {
    Cursor cursor = null;

    if (sql != null && sql.length() > 0)
      try {
        // rawQuery expects null rather than an empty array when the statement has no ?
        // placeholders, so the varargs are dropped when none were passed.
        cursor = db.rawQuery(sql, selectionArgs.length > 0 ? selectionArgs : null);
      } catch (Exception e) {
        e.printStackTrace();
      }
    return cursor;
  }

  /**
   * Builds the unique key for the hash key column. kid and mid are joined as "kid,mid", with each
   * null or blank part replaced by "-", and the text is SHA-1 hashed into 40 lowercase hex
   * characters. For kid null and mid "m1" the input is "-,m1". The same pair always gives the same
   * key, which lets the UNIQUE constraint reject duplicates.
   */
  private String generateHashKey(String kid, String mid) {
    StringBuilder sbRet = new StringBuilder();
    sbRet.append((kid == null || kid.trim().length() == 0) ? "-" : kid);
    sbRet.append(",");
    sbRet.append((mid == null || mid.trim().length() == 0) ? "-" : mid);

    String ret = sbRet.toString();

    try {
      MessageDigest msgDigest = MessageDigest.getInstance("SHA-1");
      msgDigest.reset();
      // getBytes uses the platform default charset, so the key for a non-ASCII id depends on that
      // charset.
      msgDigest.update(ret.getBytes());

      byte byteData[] = msgDigest.digest();
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < byteData.length; i++) {
        // The mask turns a negative byte into 0 to 255, and adding 0x100 forces three hex digits
        // so substring(1) keeps a zero-padded pair. Byte 0x0a gives 10 + 256 = 266, "10a", then
        // "0a"; byte 0xff gives 511, "1ff", then "ff".
        sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
      }

      ret = sb.toString();
    } catch (Exception e) {
      // fall back to the plain key
    }
    // If SHA-1 is unavailable, the joined "kid,mid" text is returned unhashed; it still tells
    // pairs apart, but in a different format.
    return ret;

  }

  /**
   * Builds the data for a menu button with its own short-lived adapter, so callers need no open
   * instance. Any exception yields an empty info object, and the finally block closes the database
   * on every path, including both returns.
   */
  public static DownloadCartInfoForMenuButton getDownloadCartInfoForMenuButton(Context context) {
    DownloadDBAdapter downloadDBAdapter = new DownloadDBAdapter(context);

    try {
      downloadDBAdapter.open();
      DownloadCartInfoForMenuButton downloadCartInfoForMenuButton = new DownloadCartInfoForMenuButton();
      // Counted first so the image lookup can be skipped for an empty table, where
      // getFirstImageUrl would return null.
      int totalCount =  downloadDBAdapter.getTotalTaskCount();
      downloadCartInfoForMenuButton.setTotalCount(totalCount);
      if(totalCount > 0)
        downloadCartInfoForMenuButton.setImgUrl(DownloadUtils.nullCheck(downloadDBAdapter.getFirstImageUrl()));
      return downloadCartInfoForMenuButton;
    } catch (Exception e) {
      e.printStackTrace();
      return new DownloadCartInfoForMenuButton();
    } finally {
      downloadDBAdapter.close();
    }
  }

  /**
   * Writes one MusicDTO as a new row. Returns the row id from db.insert, -1 when SQLite rejects
   * the row, or 0 without writing when the item is flagged streaming-ever. Null enums fall back to
   * ADULT for the adult limit and to WAITING_ON_WAIT_QUEUE and PAUSED_NONE for the states. The
   * download type has no fallback, so a null type throws. The caller owns the transaction.
   */
  private long insertDownloadTask(MusicDTO targetItem) {
    // 0 is never a real row id, because the seq autoincrement starts at 1; replaceAllDownloadTask
    // counts this return as a failed insert.
    if (targetItem.getStreamingEver() == true)
      return 0;

    ContentValues initialValues = new ContentValues();

    // connectionInfo_vid
    initialValues.put(FIELD_CONNECTIONINFO_VID,
        DownloadUtils.nullCheck(targetItem.getConnectionInfo_vid()));
    // connectionInfo_kid
    initialValues.put(FIELD_CONNECTIONINFO_KID,
        DownloadUtils.nullCheck(targetItem.getConnectionInfo_kid()));
    // connectionInfo_mid
    initialValues.put(FIELD_CONNECTIONINFO_MID,
        DownloadUtils.nullCheck(targetItem.getConnectionInfo_mid()));
    // connectionInfo_deviceId
    initialValues.put(FIELD_CONNECTIONINFO_DEVICEID,
        DownloadUtils.nullCheck(targetItem.getConnectionInfo_deviceId()));
    // connectionInfo_bitRate
    initialValues.put(FIELD_CONNECTIONINFO_BITRATE,
        DownloadUtils.nullCheck(targetItem.getConnectionInfo_bitRate()));
    // connectionInfo_startByte
    initialValues.put(FIELD_CONNECTIONINFO_STARTBYTE,
        DownloadUtils.nullCheck(targetItem.getConnectionInfo_startByte()));
    // connectionInfo_authKey
    initialValues.put(FIELD_CONNECTIONINFO_AUTHKEY,
        DownloadUtils.nullCheck(targetItem.getConnectionInfo_authKey()));
    // The hash is computed from the same kid and mid values stored just above, so it matches those
    // columns. updateDownloadAllColumnTask rewrites none of the three, which keeps the key valid.
    initialValues.put(FIELD_CONNECTIONINFO_HASHKEY, generateHashKey(

    DownloadUtils.nullCheck(targetItem.getConnectionInfo_kid()),

    DownloadUtils.nullCheck(targetItem.getConnectionInfo_mid())));
    initialValues.put(FIELD_TITLE, DownloadUtils.nullCheck(targetItem.getTitle()));
    // album
    initialValues.put(FIELD_ALBUM, DownloadUtils.nullCheck(targetItem.getAlbum()));
    // artist
    initialValues.put(FIELD_ARTIST, DownloadUtils.nullCheck(targetItem.getArtist()));
    // jacketM
    initialValues.put(FIELD_JACKETM, DownloadUtils.nullCheck(targetItem.getJacketM()));
    // tid
    initialValues.put(FIELD_TID, DownloadUtils.nullCheck(targetItem.getTid()));
    // aid
    initialValues.put(FIELD_AID, DownloadUtils.nullCheck(targetItem.getAid()));
    // limitAudult
    initialValues
        .put(FIELD_LIMIT_AUTULT,
            (targetItem.getLimitAudult() == null) ? Enum_LimitAdult.ADULT.getStatusCode()
                : targetItem.getLimitAudult().getStatusCode());
    // md5
    initialValues.put(FIELD_MD5, DownloadUtils.nullCheck(targetItem.getMd5()));
    // url
    initialValues.put(FIELD_URL, DownloadUtils.nullCheck(targetItem.getUrl()));
    // id3v1
    initialValues.put(FIELD_ID3V1, DownloadUtils.nullCheck(targetItem.getId3v1()));
    // id3v2
    initialValues.put(FIELD_ID3V2, DownloadUtils.nullCheck(targetItem.getId3v2()));
    // id3v1Size
    initialValues.put(FIELD_ID3V1_SIZE, targetItem.getId3v1Size());
    // id3v2Size
    initialValues.put(FIELD_ID3V2_SIZE, targetItem.getId3v2Size());
    // processSpeed
    initialValues.put(FIELD_PROCESSSPEED, DownloadUtils.nullCheck(targetItem.getProcessSpeed()));
    // processProgress
    initialValues.put(FIELD_PROCESSPROGRESS, targetItem.getProcessProgress());
    // downFileSize
    initialValues.put(FIELD_DOWNFILESIZE, DownloadUtils.nullCheck(targetItem.getDownFileSize()));
    // fileSize
    initialValues.put(FIELD_FILESIZE, targetItem.getFileSize());
    // currentState
    initialValues
        .put(FIELD_CURRENTSTATE,
            (targetItem.getCurrentState() == null) ? Enum_CurrentState.WAITING_ON_WAIT_QUEUE
                .getStatusCode() : targetItem.getCurrentState().getStatusCode());
    // currentStateSub
    initialValues.put(FIELD_CURRENTSTATESUB,
        (targetItem.getCurrentStateSub() == null) ? Enum_CurrentState.PAUSED_NONE.getStatusCode()
            : targetItem.getCurrentStateSub().getStatusCode());
    // downloadType
    initialValues.put(FIELD_DOWNLOADTYPE, targetItem.getDownloadType().getStatusCode());
    // fileExpension
    initialValues.put(FIELD_FILEEXPENSION, DownloadUtils.nullCheck(targetItem.getFileExpension()));
    // order_num
    initialValues.put(FIELD_ORDER_NUM, targetItem.getOrderNum());
    // reTryCnt
    initialValues.put(FIELD_RETRY_COUNT, targetItem.getReTryCnt());

    return db.insert(DATABASE_TABLE_DOWNLOAD_MUSIC, null, initialValues);
  }

  /**
   * Computes order_num for a new row as one past the current maximum: stored values 0, 1 and 2
   * give 3, so the new task sorts last in getDownloadAllItem. On an empty table max() is NULL and
   * NULL + 1 stays NULL, so the result is whatever getInt returns for a null column. A null cursor
   * leaves 0.
   */
  private int nextOrderNumber() {
    int ret = 0;
    // max(order_num) + 1
    String sql = " select max(order_num) + 1 as orderNum from music_download";

    Cursor cursor = executeRawQuery(sql);

    if (cursor != null) {
      if (cursor.moveToFirst()) {
        // The aggregate query returns exactly one row, so this loop body runs once.
        do {
          ret = cursor.getInt(cursor.getColumnIndex("orderNum"));
        } while (cursor.moveToNext());
      }

      cursor.close();
    }

    return ret;
  }

  /**
   * Adds a task, or, when a row with the same mid (or kid) and download type already exists, only
   * resets that row's two state columns. The outer catch covers failures before either transaction
   * starts, such as a null download type, and turns them into false.
   */
  public boolean addDownloadTask(MusicDTO downDTO) {
    try {

      int downloadType = downDTO.getDownloadType().getStatusCode();
      String mid = downDTO.getConnectionInfo_mid();
      String kid = downDTO.getConnectionInfo_kid();

      if (hasTask(kid, mid, downloadType)) {
        // Update
        try {
          db.beginTransaction();

          // order_num 설정 안함
          boolean ok = updateDownloadStatusTask(kid, mid,
              (downDTO.getCurrentState() == null) ? Enum_CurrentState.WAITING_ON_WAIT_QUEUE
                  .getStatusCode() : downDTO.getCurrentState().getStatusCode(),
              (downDTO.getCurrentStateSub() == null) ? Enum_CurrentState.PAUSED_NONE
                  .getStatusCode() : downDTO.getCurrentStateSub().getStatusCode());

          // ok only decides whether the update is committed. When no row matched, the transaction
          // rolls back, yet the method still goes on to return true.
          if (ok) {
            db.setTransactionSuccessful();
          }
        } catch (Exception e) {
          e.printStackTrace();
          return false;
        } finally {
          db.endTransaction();
        }

        return true;
      } else {
        // Insert
        downDTO.setOrderNum(nextOrderNumber());
        // The order number is taken before this transaction starts and is written into the passed
        // DTO, so the caller's object carries the assigned position afterwards.
        try {
          db.beginTransaction();
          // -1 means SQLite rejected the row. This happens, for example, when the same kid and mid
          // are stored under another download type: hasTask did not match, but the hash key
          // collides. Returning inside try still runs endTransaction, which rolls back. A 0 from a
          // streaming-ever item passes this check and counts as success.
          if (insertDownloadTask(downDTO) == -1) {
            return false;
          }
          db.setTransactionSuccessful();
        } catch (Exception e) {
          e.printStackTrace();
          return false;
        } finally {
          db.endTransaction();
        }
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Returns at once when open was never called. db keeps its reference after closing, and a later
   * open replaces it.
   */
  public void close() {
    if (db == null)
      return;

    try {
      db.close();
    } catch (NullPointerException e) {
      Logger.error(e);
    }

  }

  /**
   * Same as close, named to pair with eopen_readable.
   */
  public void endReadOperation() {
    this.close();
  }

  /**
   * Sets db from getReadableDatabase directly, without the writable attempt that open makes.
   */
  public void eopen_readable() {
    db = dbHelper.getReadableDatabase();
  }

  /**
   * Loads every queued task as a MusicDTO in ascending order_num, the queue order that
   * nextOrderNumber and updateOrderNum maintain. Every stored column except the hash key is copied
   * back, and the integer codes go through the enums' lookup methods. A null cursor or an empty
   * table gives an empty list, never null.
   */
  public ArrayList<MusicDTO> getDownloadAllItem() {
    ArrayList<MusicDTO> ret = new ArrayList<MusicDTO>();
    String sql = "select * from music_download order by order_num asc ";

    Cursor cursor = executeRawQuery(sql);

    if (cursor != null) {
      if (cursor.moveToFirst()) {
        do {
          MusicDTO oneResult = new MusicDTO();

          // seq
          oneResult.setSeq(cursor.getInt(cursor.getColumnIndex(FIELD_SEQ)));
          // connectionInfo_vid
          oneResult.setConnectionInfo_vid(cursor.getString(cursor.getColumnIndex(FIELD_CONNECTIONINFO_VID)));
          // connectionInfo_kid
          oneResult.setConnectionInfo_kid(cursor.getString(cursor.getColumnIndex(FIELD_CONNECTIONINFO_KID)));
          // connectionInfo_mid
          oneResult.setConnectionInfo_mid(cursor.getString(cursor.getColumnIndex(FIELD_CONNECTIONINFO_MID)));
          // connectionInfo_deviceId
          oneResult.setConnectionInfo_deviceId(cursor.getString(cursor.getColumnIndex(FIELD_CONNECTIONINFO_DEVICEID)));
          // connectionInfo_bitRate
          oneResult.setConnectionInfo_bitRate(cursor.getString(cursor.getColumnIndex(FIELD_CONNECTIONINFO_BITRATE)));
          // connectionInfo_startByte
          oneResult.setConnectionInfo_startByte(cursor.getString(cursor.getColumnIndex(FIELD_CONNECTIONINFO_STARTBYTE)));
          // connectionInfo_authKey
          oneResult.setConnectionInfo_authKey(cursor
              .getString(cursor.getColumnIndex(FIELD_CONNECTIONINFO_AUTHKEY)));
          // title
          oneResult.setTitle(cursor.getString(cursor.getColumnIndex(FIELD_TITLE)));
          // album
          oneResult.setAlbum(cursor.getString(cursor.getColumnIndex(FIELD_ALBUM)));
          // artist
          oneResult.setArtist(cursor.getString(cursor.getColumnIndex(FIELD_ARTIST)));
          // jacketM
          oneResult.setJacketM(cursor.getString(cursor.getColumnIndex(FIELD_JACKETM)));
          // tid
          oneResult.setTid(cursor.getString(cursor.getColumnIndex(FIELD_TID)));
          // aid
          oneResult.setAid(cursor.getString(cursor.getColumnIndex(FIELD_AID)));
          // limitAudult
          oneResult.setLimitAudult(Enum_LimitAdult.getLimitAudult(cursor.getInt(cursor
              .getColumnIndex(FIELD_LIMIT_AUTULT))));
          // md5
          oneResult.setMd5(cursor.getString(cursor.getColumnIndex(FIELD_MD5)));
          // url
          oneResult.setUrl(cursor.getString(cursor.getColumnIndex(FIELD_URL)));
          // id3v1
          oneResult.setId3v1(cursor.getString(cursor.getColumnIndex(FIELD_ID3V1)));
          // id3v2
          oneResult.setId3v2(cursor.getString(cursor.getColumnIndex(FIELD_ID3V2)));
          // id3v1Size
          oneResult.setId3v1Size(cursor.getLong(cursor.getColumnIndex(FIELD_ID3V1_SIZE)));
          // id3v2Size
          oneResult.setId3v2Size(cursor.getLong(cursor.getColumnIndex(FIELD_ID3V2_SIZE)));
          // processSpeed
          oneResult.setProcessSpeed(cursor.getString(cursor.getColumnIndex(FIELD_PROCESSSPEED)));
          // processProgress
          oneResult.setProcessProgress(cursor.getInt(cursor.getColumnIndex(FIELD_PROCESSPROGRESS)));
          // downFileSize
          oneResult.setDownFileSize(cursor.getString(cursor.getColumnIndex(FIELD_DOWNFILESIZE)));
          // fileSize
          oneResult.setFileSize(cursor.getLong(cursor.getColumnIndex(FIELD_FILESIZE)));
          // currentState
          oneResult.setCurrentState(Enum_CurrentState.getCurrentState(cursor.getInt(cursor
              .getColumnIndex(FIELD_CURRENTSTATE))));
          // currentStateSub
          oneResult.setCurrentStateSub(Enum_CurrentState.getCurrentStateSub(cursor.getInt(cursor
              .getColumnIndex(FIELD_CURRENTSTATESUB))));
          // downloadType
          oneResult.setDownloadType(Enum_DownloadType.getDownload(cursor.getInt(cursor
              .getColumnIndex(FIELD_DOWNLOADTYPE))));
          // fileExpension
          oneResult.setFileExpension(cursor.getString(cursor.getColumnIndex(FIELD_FILEEXPENSION)));
          // order_num
          oneResult.setOrderNum(cursor.getInt(cursor.getColumnIndex(FIELD_ORDER_NUM)));
          // reTryCnt
          oneResult.setReTryCnt(cursor.getInt(cursor.getColumnIndex(FIELD_RETRY_COUNT)));

          ret.add(oneResult);
        } while (cursor.moveToNext());
      }

      cursor.close();
    }

    return ret;
  }

  /**
   * Returns the jacketM of one row, or null when the table is empty or the query fails. The query
   * has no order by, so the row is whichever SQLite returns first; it need not have the lowest
   * order_num.
   */
  public String getFirstImageUrl() {
    String ret = null;

    String sql = "    select *     from music_download limit 1";

    Cursor cursor = executeRawQuery(sql);

    if (cursor != null) {
      if (cursor.moveToFirst()) {
        do {
          // jacketM
          ret = cursor.getString(cursor.getColumnIndex(FIELD_JACKETM));
        } while (cursor.moveToNext());
      }

      cursor.close();
    }

    return ret;
  }

  /**
   * Counts all rows regardless of state or download type; returns 0 when the query fails.
   */
  protected int getTotalTaskCount() {
    int ret = 0;
    String sql = "select count(*) as cnt from music_download";

    Cursor cursor = executeRawQuery(sql);

    if (cursor != null) {
      if (cursor.moveToFirst()) {
        ret = cursor.getInt(cursor.getColumnIndex("cnt"));
      }

      cursor.close();
    }

    return ret;
  }

  /**
   * Reports whether a row exists for the given key and download type. A non-blank mid always
   * decides the lookup, and kid is used only when mid is blank; if both are blank it returns false
   * without querying. The key is bound as a ? argument, while the int downloadType is concatenated
   * into the SQL text.
   */
  public boolean hasTask(String kid, String mid, int downloadType) {
    boolean ret = false;
    String sql = "";
    String key;

    if (mid != null && mid.trim().length() > 0) {
      sql = "select count(*) as cnt from music_download where " + FIELD_CONNECTIONINFO_MID
          + " = ? AND " + FIELD_DOWNLOADTYPE + " = " + downloadType;
      key = mid;
    }
    else {
      if (kid == null || kid.trim().length() <= 0)
        return ret;

      sql = "select count(*) as cnt from music_download where " + FIELD_CONNECTIONINFO_KID
          + " = ? AND " + FIELD_DOWNLOADTYPE + " = " + downloadType;
      key = kid;
    }

    Cursor cursor = executeRawQuery(sql, key);
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        do {
          // count(*) yields one row, so this runs once; any count above zero, duplicates included,
          // means the task is present.
          if (cursor.getInt(cursor.getColumnIndex("cnt")) > 0) {
            ret = true;
            break;
          }
        } while (cursor.moveToNext());
      }

      cursor.close();
    }
    return ret;
  }

  /**
   * Asks for a writable handle and falls back to a readable one when SQLite cannot open for
   * writing, so db may be read-only afterwards and writes would then fail.
   */
  public void open() {
    try {
      db = dbHelper.getWritableDatabase();
    } catch (SQLiteException ex) {
      db = dbHelper.getReadableDatabase();
    }
  }

  /**
   * Deletes by primary key; true only when a row with that seq existed.
   */
  public boolean removeDownloadTask(long seq) {
    return db.delete(DATABASE_TABLE_DOWNLOAD_MUSIC, FIELD_SEQ + "=" + seq, null) > 0;
  }

  /**
   * Deletes every row with the given mid when it is non-blank, otherwise every row with the given
   * kid, across all download types. String.valueOf turns a null kid into the text "null", so that
   * call matches only rows storing that literal.
   */
  public boolean removeDownloadTask(String kid, String mid) {
    if (mid != null && mid.trim().length() > 0) {
      return db.delete(DATABASE_TABLE_DOWNLOAD_MUSIC, FIELD_CONNECTIONINFO_MID + "= ?",
          new String[] { mid }) > 0;
    }
    else {
      return db.delete(DATABASE_TABLE_DOWNLOAD_MUSIC, FIELD_CONNECTIONINFO_KID + "= ?",
          new String[] { String.valueOf(kid) }) > 0;
    }
  }

  /**
   * Replaces the whole table with dataSet in one transaction: all rows are deleted, then each item
   * is inserted in list order. If any insert returns -1, or 0 for a streaming-ever item, the loop
   * stops, the transaction rolls back and restores the deleted rows, and false is returned. An
   * empty list leaves the table empty and returns true.
   */
  public boolean replaceAllDownloadTask(ArrayList<MusicDTO> dataSet) {
    try {
      db.beginTransaction();

      truncateTable();

      boolean ok = true;

      // Items keep the order_num values they carry; nothing is renumbered here.
      for (MusicDTO targetItem : dataSet) {
        long newRowPos = insertDownloadTask(targetItem);
        if (newRowPos <= 0) {
          ok = false;
          break;
        }
      }

      if (ok) {
        db.setTransactionSuccessful();
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      db.endTransaction();
    }
    return false;
  }

  /**
   * Removes all rows with a plain delete. Because seq is AUTOINCREMENT, later rows keep counting
   * above the highest seq ever used rather than restarting at 1. Outside a transaction the delete
   * commits at once.
   */
  public void truncateTable() {
    String sql = "delete from " + DATABASE_TABLE_DOWNLOAD_MUSIC;

    db.execSQL(sql);
  }

  /**
   * Overwrites every non-key column of the rows matched by mid, or by kid when mid is blank, using
   * the same null defaults as insertDownloadTask. The hash key column is not written either, so it
   * stays in step with the unchanged kid and mid. The match ignores download type.
   */
  public boolean updateDownloadAllColumnTask(MusicDTO updateItem) {
    String mid = updateItem.getConnectionInfo_mid(); // key

    String WHERE = "";
    String[] whereArgs;
    if (mid != null && updateItem.getConnectionInfo_mid().trim().length() > 0) {
      WHERE = FIELD_CONNECTIONINFO_MID + "= ?";
      whereArgs = new String[] { updateItem.getConnectionInfo_mid() };
    }
    else {
      WHERE = FIELD_CONNECTIONINFO_KID + "= ?";
      // A null kid becomes the string "null" here, as in the other kid lookups.
      whereArgs = new String[] { String.valueOf(updateItem.getConnectionInfo_kid()) };
    }

    ContentValues args = new ContentValues();

    // connectionInfo_vid
    args.put(FIELD_CONNECTIONINFO_VID,
        DownloadUtils.nullCheck(updateItem.getConnectionInfo_vid()));

    // 키(kid, mid)는 업데이트 하지 않음

    // connectionInfo_deviceId
    args.put(FIELD_CONNECTIONINFO_DEVICEID,
        DownloadUtils.nullCheck(updateItem.getConnectionInfo_deviceId()));
    // connectionInfo_bitRate
    args.put(FIELD_CONNECTIONINFO_BITRATE,
        DownloadUtils.nullCheck(updateItem.getConnectionInfo_bitRate()));
    // connectionInfo_startByte
    args.put(FIELD_CONNECTIONINFO_STARTBYTE,
        DownloadUtils.nullCheck(updateItem.getConnectionInfo_startByte()));
    // connectionInfo_authKey
    args.put(FIELD_CONNECTIONINFO_AUTHKEY,
        DownloadUtils.nullCheck(updateItem.getConnectionInfo_authKey()));

    args.put(FIELD_TITLE, DownloadUtils.nullCheck(updateItem.getTitle()));
    // album
    args.put(FIELD_ALBUM, DownloadUtils.nullCheck(updateItem.getAlbum()));
    // artist
    args.put(FIELD_ARTIST, DownloadUtils.nullCheck(updateItem.getArtist()));
    // jacketM
    args.put(FIELD_JACKETM, DownloadUtils.nullCheck(updateItem.getJacketM()));
    // tid
    args.put(FIELD_TID, DownloadUtils.nullCheck(updateItem.getTid()));
    // aid
    args.put(FIELD_AID, DownloadUtils.nullCheck(updateItem.getAid()));
    // limitAudult
    args.put(FIELD_LIMIT_AUTULT, (updateItem.getLimitAudult() == null) ? Enum_LimitAdult.ADULT
        .getStatusCode() : updateItem.getLimitAudult().getStatusCode());
    // md5
    args.put(FIELD_MD5, DownloadUtils.nullCheck(updateItem.getMd5()));
    // url
    args.put(FIELD_URL, DownloadUtils.nullCheck(updateItem.getUrl()));
    // id3v1
    args.put(FIELD_ID3V1, DownloadUtils.nullCheck(updateItem.getId3v1()));
    // id3v2
    args.put(FIELD_ID3V2, DownloadUtils.nullCheck(updateItem.getId3v2()));
    // id3v1Size
    args.put(FIELD_ID3V1_SIZE, updateItem.getId3v1Size());
    // id3v2Size
    args.put(FIELD_ID3V2_SIZE, updateItem.getId3v2Size());
    // processSpeed
    args.put(FIELD_PROCESSSPEED, DownloadUtils.nullCheck(updateItem.getProcessSpeed()));
    // processProgress
    args.put(FIELD_PROCESSPROGRESS, updateItem.getProcessProgress());
    // downFileSize
    args.put(FIELD_DOWNFILESIZE, DownloadUtils.nullCheck(updateItem.getDownFileSize()));
    // fileSize
    args.put(FIELD_FILESIZE, updateItem.getFileSize());
    // currentState
    args.put(FIELD_CURRENTSTATE, (updateItem.getCurrentState() == null) ? Enum_CurrentState.WAITING_ON_WAIT_QUEUE
        .getStatusCode() : updateItem.getCurrentState().getStatusCode());
    // currentStateSub
    args.put(FIELD_CURRENTSTATESUB, (updateItem.getCurrentStateSub() == null) ? Enum_CurrentState.PAUSED_NONE
        .getStatusCode() : updateItem.getCurrentStateSub().getStatusCode());
    // downloadType
    args.put(FIELD_DOWNLOADTYPE, updateItem.getDownloadType().getStatusCode());
    // fileExpension
    args.put(FIELD_FILEEXPENSION, DownloadUtils.nullCheck(updateItem.getFileExpension()));
    // order_num
    args.put(FIELD_ORDER_NUM, updateItem.getOrderNum());
    // reTryCnt
    args.put(FIELD_RETRY_COUNT, updateItem.getReTryCnt());

    // update returns the number of matched rows; zero means no stored task had that key.
    return db.update(DATABASE_TABLE_DOWNLOAD_MUSIC, args, WHERE, whereArgs) > 0;
  }

  /**
   * Changes only the two state codes of rows matched by mid, or by kid when mid is blank, and
   * leaves progress and order untouched. The match ignores download type, so every row sharing the
   * key changes. Returns true when at least one row was updated; addDownloadTask uses that to
   * decide whether to commit.
   */
  public boolean updateDownloadStatusTask(String kid, String mid, int currentState,
      int currentStateSub) {
    ContentValues args = new ContentValues();
    // currentState
    args.put(FIELD_CURRENTSTATE, currentState);
    // currentStateSub
    args.put(FIELD_CURRENTSTATESUB, currentStateSub);

    String WHERE = "";
    String[] whereArgs;
    if (mid != null && mid.trim().length() > 0) {
      WHERE = FIELD_CONNECTIONINFO_MID + "= ?";
      whereArgs = new String[] { mid };
    }
    else {
      WHERE = FIELD_CONNECTIONINFO_KID + "= ?";
      whereArgs = new String[] { String.valueOf(kid) };
    }

    return db.update(DATABASE_TABLE_DOWNLOAD_MUSIC, args, WHERE, whereArgs) > 0;
  }

  /**
   * Writes each item's order_num to its row in one transaction, matching by mid or else kid. An
   * item that matches no row, or whose mid and kid are both blank, stops the loop and rolls back
   * every earlier change, so the new order is applied all or nothing. An empty list commits
   * nothing and returns true.
   */
  public boolean updateOrderNum(ArrayList<MusicDTO> targetSet) {
    try {
      db.beginTransaction();

      boolean ok = true;

      for (MusicDTO oneItem : targetSet) {
        // order_num
        ContentValues args = new ContentValues();
        args.put(FIELD_ORDER_NUM, oneItem.getOrderNum());

        String WHERE = "";
        if (oneItem.getConnectionInfo_mid() != null
            && oneItem.getConnectionInfo_mid().trim().length() > 0) {
          WHERE = FIELD_CONNECTIONINFO_MID + "= ?";

          if (db.update(DATABASE_TABLE_DOWNLOAD_MUSIC, args, WHERE,
              new String[] { oneItem.getConnectionInfo_mid() }) > 0) {
            ok = true;
          } else {
            ok = false;
          }
        } else if (oneItem.getConnectionInfo_kid() != null
            && oneItem.getConnectionInfo_kid().trim().length() > 0) {
          WHERE = FIELD_CONNECTIONINFO_KID + "= ?";

          if (db.update(DATABASE_TABLE_DOWNLOAD_MUSIC, args, WHERE,
              new String[] { oneItem.getConnectionInfo_kid() }) > 0) {
            ok = true;
          } else {
            ok = false;
          }
        } else {
          // Neither key is usable, so the item cannot be located and the whole batch fails.
          ok = false;
        }

        if (!ok)
          break;
      }

      if (ok) {
        db.setTransactionSuccessful();
        return true;
      }

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      db.endTransaction();
    }

    return false;
  }

  /**
   * Creates the schema on the first open and handles any version change by dropping the table, so
   * no migration keeps old rows.
   */
  private static class toDoDBOpenHelper extends SQLiteOpenHelper {
    /**
     * seq is the autoincrement primary key used by removeDownloadTask(long). The UNIQUE hash key
     * is the only constraint that rejects duplicate tasks at the database level.
     */
    private static final String DATABASE_CREATE_DEMAND =
        "create table " + DATABASE_TABLE_DOWNLOAD_MUSIC +
        " (" + FIELD_SEQ + " integer primary key autoincrement, " +

            // connectionInfo_vid
            FIELD_CONNECTIONINFO_VID + " VARCHAR(50), " +

            // connectionInfo_kid
            FIELD_CONNECTIONINFO_KID + " VARCHAR(50), " +

            // connectionInfo_mid
            FIELD_CONNECTIONINFO_MID + " VARCHAR(50), " +

            // connectionInfo_deviceId
            FIELD_CONNECTIONINFO_DEVICEID + " VARCHAR(150), " +

            // connectionInfo_bitRate
            FIELD_CONNECTIONINFO_BITRATE + " VARCHAR(20), " +

            // connectionInfo_startByte
            FIELD_CONNECTIONINFO_STARTBYTE + " integer, " +

            // connectionInfo_authKey
            FIELD_CONNECTIONINFO_AUTHKEY + " VARCHAR(100), " +

            // connectionInfo_hashKey
            FIELD_CONNECTIONINFO_HASHKEY + " VARCHAR(100) UNIQUE, " +

            // title
            FIELD_TITLE + " VARCHAR(150), " +

            // album
            FIELD_ALBUM + " VARCHAR(80), " +

            // artist
            FIELD_ARTIST + " VARCHAR(80), " +

            // jacketM
            FIELD_JACKETM + " VARCHAR(200), " +

            // tid
            FIELD_TID + " VARCHAR(50), " +

            // aid
            FIELD_AID + " VARCHAR(50), " +

            // limitAudult
            FIELD_LIMIT_AUTULT + " integer, " +

            // md5
            FIELD_MD5 + " VARCHAR(50), " +

            // url
            FIELD_URL + " VARCHAR(300), " +

            // id3v1
            FIELD_ID3V1 + " VARCHAR(200), " +

            // id3v2
            FIELD_ID3V2 + " VARCHAR(200), " +

            // id3v1Size
            FIELD_ID3V1_SIZE + " long, " +

            // id3v2Size
            FIELD_ID3V2_SIZE + " long, " +

            // processSpeed
            FIELD_PROCESSSPEED + " VARCHAR(20), " +

            // processProgress
            FIELD_PROCESSPROGRESS + " integer, " +

            // downFileSize
            FIELD_DOWNFILESIZE + " VARCHAR(80), " +

            // fileSize
            FIELD_FILESIZE + " long, " +

            // currentState
            FIELD_CURRENTSTATE + " integer, " +

            // currentStateSub
            FIELD_CURRENTSTATESUB + " integer, " +

            // downloadType
            FIELD_DOWNLOADTYPE + " integer, " +

            // fileExpension
            FIELD_FILEEXPENSION + " VARCHAR(10), " +

            // order_num
            FIELD_ORDER_NUM + " integer, " +

            // reTryCnt
            FIELD_RETRY_COUNT + " integer " + ");" +

            // idx

            "CREATE INDEX `" + FIELD_CONNECTIONINFO_KID + "_idx` ON `" + DATABASE_TABLE_DOWNLOAD_MUSIC
            + "` (`" + FIELD_CONNECTIONINFO_KID + "` ASC);" +
            "CREATE INDEX `" + FIELD_CONNECTIONINFO_MID + "_idx` ON `" + DATABASE_TABLE_DOWNLOAD_MUSIC
            + "` (`" + FIELD_CONNECTIONINFO_MID + "` ASC);";

    public toDoDBOpenHelper(Context c, String dbname, SQLiteDatabase.CursorFactory f, int version) {
      super(c, dbname, f, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

      db.execSQL(DATABASE_CREATE_DEMAND);

    }

    /**
     * Runs when the stored version is higher than DATABASE_VERSION; the table is dropped and
     * recreated empty.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      Log.w("EventDBAdapter", "Downgrading from version " + oldVersion + " to " + newVersion
          + ", which will destroy all old data");
      db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_DOWNLOAD_MUSIC);
      onCreate(db);
    }

    /**
     * Runs when DATABASE_VERSION is raised above the stored version. It drops and recreates the
     * table the same way, so every queued task is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      Log.w("EventDBAdapter", "Upgrading from version " + oldVersion + " to " + newVersion
          + ", which will destroy all old data");
      db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_DOWNLOAD_MUSIC);
      onCreate(db);
    }
  }
}
