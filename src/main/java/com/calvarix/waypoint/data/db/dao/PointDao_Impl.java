/*
 * Reads and writes rows of the points table as PointEntity objects, converting each of the nine
 * columns between its Java field and its SQL value, with nullable numbers mapped to SQL NULL both
 * ways. Each write runs inside its own begin, mark-successful, end transaction, so a failing
 * statement rolls back and its exception reaches the caller. Parameterized writes borrow one of
 * the shared compiled statements and hand it back in a finally block. One-shot reads acquire a
 * pooled query, bind its arguments on the calling thread, map the cursor by column name and
 * release the query when done. Flow reads keep their query for the flow's whole life and release
 * it only when the callable is finalized.
 */
package com.calvarix.waypoint.data.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calvarix.waypoint.data.db.entity.PointEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO for the points table. Suspend methods run through CoroutinesRoom.execute; the observe
 * methods return flows that re-query on every change to points.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PointDao_Impl implements PointDao {
  // The single database that every adapter, shared statement, query and transaction in this DAO
  // runs against.
  private final RoomDatabase __db;

  // Writes all nine columns of a PointEntity in one statement; only upsert uses it.
  private final EntityInsertionAdapter<PointEntity> __insertionAdapterOfPointEntity;

  // Deletes by id alone; only delete uses it.
  private final EntityDeletionOrUpdateAdapter<PointEntity> __deletionAdapterOfPointEntity;

  // Shared statements are acquired before each use and released after it, so one compiled
  // statement can be reused across calls instead of being rebuilt each time.
  private final SharedSQLiteStatement __preparedStmtOfUpdateSlotIndex;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLocation;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // All adapters and shared statements are built against the same database instance, so their
  // writes share its connection and its transactions.
  public PointDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPointEntity = new EntityInsertionAdapter<PointEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The nine placeholders are filled by position in bind below, so the column order here and
        // the bind indices 1 to 9 must stay in step. When the new row conflicts with an existing
        // row on a uniqueness constraint, SQLite removes the old row and inserts this one, so
        // calling upsert twice with the same entity leaves one row.
        return "INSERT OR REPLACE INTO `points` (`id`,`space_id`,`name`,`emoji`,`arrow_color`,`latitude`,`longitude`,`saved_at`,`grid_slot_index`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PointEntity entity) {
        // The four text fields are bound without a null check, so the code treats them as required
        // values.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getSpaceId());
        statement.bindString(3, entity.getName());
        statement.bindString(4, entity.getEmoji());
        // The int color is widened to a long for binding and read back with getInt, so any int
        // value round-trips unchanged.
        statement.bindLong(5, entity.getArrowColor());
        // Nullable boxed fields are bound as SQL NULL when absent; a point with no latitude is
        // stored as NULL and read back as null rather than as 0.0.
        if (entity.getLatitude() == null) {
          statement.bindNull(6);
        } else {
          statement.bindDouble(6, entity.getLatitude());
        }
        if (entity.getLongitude() == null) {
          statement.bindNull(7);
        } else {
          statement.bindDouble(7, entity.getLongitude());
        }
        // savedAt is a Long; a present value is unboxed and bound as an integer, and an absent one
        // is stored as NULL.
        if (entity.getSavedAt() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getSavedAt());
        }
        // A null grid slot index is stored as NULL; the update statement below can also set it
        // back to NULL.
        if (entity.getGridSlotIndex() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getGridSlotIndex());
        }
      }
    };
    this.__deletionAdapterOfPointEntity = new EntityDeletionOrUpdateAdapter<PointEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Only the id decides which row goes, so the other fields of the passed entity are
        // ignored; an id with no row deletes nothing.
        return "DELETE FROM `points` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PointEntity entity) {
        // The single placeholder takes the entity's id.
        statement.bindString(1, entity.getId());
      }
    };
    this.__preparedStmtOfUpdateSlotIndex = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Placeholder 1 is the new slot index and placeholder 2 is the row id; no other column
        // changes.
        final String _query = "UPDATE points SET grid_slot_index = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLocation = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Placeholders 1 to 4 are latitude, longitude, saved_at and id, in that order; name,
        // emoji, color, space and slot are left as they were.
        final String _query = "UPDATE points SET latitude = ?, longitude = ?, saved_at = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // There is no WHERE clause, so rows of every space are removed.
        final String _query = "DELETE FROM points";
        return _query;
      }
    };
  }

  // The true argument tells CoroutinesRoom that the callable runs a transaction; the callable
  // opens that transaction itself below.
  @Override
  public Object upsert(final PointEntity point, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // setTransactionSuccessful is reached only if the insert returns normally, and
        // endTransaction in the finally commits when it was marked and rolls back otherwise, so a
        // failed insert leaves the table unchanged.
        __db.beginTransaction();
        try {
          __insertionAdapterOfPointEntity.insert(point);
          __db.setTransactionSuccessful();
          // The suspend function returns Kotlin Unit, so the callable yields the Unit singleton
          // instead of a value.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // The number of deleted rows is discarded, so deleting a point that is not stored finishes
  // without error.
  @Override
  public Object delete(final PointEntity point, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the entity's id into the DELETE and runs it inside the transaction opened
          // above.
          __deletionAdapterOfPointEntity.handle(point);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Passing null clears the slot: updateSlotIndex("a", 3) sets grid_slot_index to 3 on row "a",
  // and updateSlotIndex("a", null) sets it to NULL. An unknown id changes zero rows and raises no
  // error.
  @Override
  public Object updateSlotIndex(final String id, final Integer slotIndex,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The statement is acquired and bound before the transaction starts; the nested finally
        // blocks then end the transaction first and release the statement last, whether or not the
        // update throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSlotIndex.acquire();
        int _argIndex = 1;
        // A null Integer cannot be unboxed, so it is bound as SQL NULL instead.
        if (slotIndex == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, slotIndex);
        }
        _argIndex = 2;
        _stmt.bindString(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            // The count of changed rows that this returns is ignored, so callers cannot tell
            // whether the id matched.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Releasing hands the compiled statement back so the next updateSlotIndex call can reuse
          // it.
          __preparedStmtOfUpdateSlotIndex.release(_stmt);
        }
      }
    }, $completion);
  }

  // Latitude, longitude and time are primitives, so this method always writes concrete values and
  // cannot clear them; updateLocation("a", 52.5, 13.4, 1000) sets those three columns on row "a"
  // only.
  @Override
  public Object updateLocation(final String id, final double lat, final double lon,
      final long savedAt, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLocation.acquire();
        int _argIndex = 1;
        _stmt.bindDouble(_argIndex, lat);
        _argIndex = 2;
        _stmt.bindDouble(_argIndex, lon);
        _argIndex = 3;
        // saved_at is written from the caller's value; nothing here reads a clock.
        _stmt.bindLong(_argIndex, savedAt);
        _argIndex = 4;
        _stmt.bindString(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            // Zero rows change when the id is unknown, and that result is not checked.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateLocation.release(_stmt);
        }
      }
    }, $completion);
  }

  // Removes every point in one transaction, so readers see either the full table or an empty one,
  // never a partly cleared one.
  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  // The false argument marks this as a plain read with no transaction. The query is acquired here
  // on the calling thread and released in the callable's finally, so each call uses its own pooled
  // query exactly once.
  @Override
  public Object getAll(final Continuation<? super List<PointEntity>> $completion) {
    final String _sql = "SELECT * FROM points";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PointEntity>>() {
      @Override
      @NonNull
      public List<PointEntity> call() throws Exception {
        // The cursor is read directly rather than copied first; the false argument chooses that.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, and a missing one throws, so a change in SELECT * column
          // order does not break the mapping.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfEmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "emoji");
          final int _cursorIndexOfArrowColor = CursorUtil.getColumnIndexOrThrow(_cursor, "arrow_color");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfSavedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "saved_at");
          final int _cursorIndexOfGridSlotIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "grid_slot_index");
          // The list is sized to the row count up front; an empty table gives an empty list, never
          // null.
          final List<PointEntity> _result = new ArrayList<PointEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PointEntity _item;
            final String _tmpId;
            // getString returns whatever text the row holds and does no null check of its own.
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpSpaceId;
            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpEmoji;
            _tmpEmoji = _cursor.getString(_cursorIndexOfEmoji);
            final int _tmpArrowColor;
            _tmpArrowColor = _cursor.getInt(_cursorIndexOfArrowColor);
            final Double _tmpLatitude;
            // getDouble cannot represent NULL, so isNull is checked first; without it a point with
            // no stored location would come back with a number in place of null.
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final Long _tmpSavedAt;
            if (_cursor.isNull(_cursorIndexOfSavedAt)) {
              _tmpSavedAt = null;
            } else {
              // Checked the same way, so an unset saved_at stays null instead of becoming 0.
              _tmpSavedAt = _cursor.getLong(_cursorIndexOfSavedAt);
            }
            final Integer _tmpGridSlotIndex;
            if (_cursor.isNull(_cursorIndexOfGridSlotIndex)) {
              _tmpGridSlotIndex = null;
            } else {
              _tmpGridSlotIndex = _cursor.getInt(_cursorIndexOfGridSlotIndex);
            }
            // The arguments follow the PointEntity constructor's parameter order; reordering them
            // would silently swap same-typed fields such as name and emoji.
            _item = new PointEntity(_tmpId,_tmpSpaceId,_tmpName,_tmpEmoji,_tmpArrowColor,_tmpLatitude,_tmpLongitude,_tmpSavedAt,_tmpGridSlotIndex);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the query is released, and both happen even when mapping
          // throws; _statement must not be touched after release.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Matches space_id exactly. The id is bound before execute, so the binding is done on the
  // caller's thread and the background callable only runs the query.
  @Override
  public Object getAllBySpace(final String spaceId,
      final Continuation<? super List<PointEntity>> $completion) {
    final String _sql = "SELECT * FROM points WHERE space_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, spaceId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PointEntity>>() {
      @Override
      @NonNull
      public List<PointEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfEmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "emoji");
          final int _cursorIndexOfArrowColor = CursorUtil.getColumnIndexOrThrow(_cursor, "arrow_color");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfSavedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "saved_at");
          final int _cursorIndexOfGridSlotIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "grid_slot_index");
          // A space with no points yields an empty list.
          final List<PointEntity> _result = new ArrayList<PointEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PointEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpSpaceId;
            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpEmoji;
            _tmpEmoji = _cursor.getString(_cursorIndexOfEmoji);
            final int _tmpArrowColor;
            _tmpArrowColor = _cursor.getInt(_cursorIndexOfArrowColor);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final Long _tmpSavedAt;
            if (_cursor.isNull(_cursorIndexOfSavedAt)) {
              _tmpSavedAt = null;
            } else {
              _tmpSavedAt = _cursor.getLong(_cursorIndexOfSavedAt);
            }
            final Integer _tmpGridSlotIndex;
            if (_cursor.isNull(_cursorIndexOfGridSlotIndex)) {
              _tmpGridSlotIndex = null;
            } else {
              _tmpGridSlotIndex = _cursor.getInt(_cursorIndexOfGridSlotIndex);
            }
            _item = new PointEntity(_tmpId,_tmpSpaceId,_tmpName,_tmpEmoji,_tmpArrowColor,_tmpLatitude,_tmpLongitude,_tmpSavedAt,_tmpGridSlotIndex);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Resolves to the matching point, or to null when no row has that id.
  @Override
  public Object getById(final String id, final Continuation<? super PointEntity> $completion) {
    final String _sql = "SELECT * FROM points WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PointEntity>() {
      @Override
      @Nullable
      public PointEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfEmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "emoji");
          final int _cursorIndexOfArrowColor = CursorUtil.getColumnIndexOrThrow(_cursor, "arrow_color");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfSavedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "saved_at");
          final int _cursorIndexOfGridSlotIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "grid_slot_index");
          final PointEntity _result;
          // Only the first row is mapped; if several rows matched, the rest would be ignored.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpSpaceId;
            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpEmoji;
            _tmpEmoji = _cursor.getString(_cursorIndexOfEmoji);
            final int _tmpArrowColor;
            _tmpArrowColor = _cursor.getInt(_cursorIndexOfArrowColor);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final Long _tmpSavedAt;
            if (_cursor.isNull(_cursorIndexOfSavedAt)) {
              _tmpSavedAt = null;
            } else {
              _tmpSavedAt = _cursor.getLong(_cursorIndexOfSavedAt);
            }
            final Integer _tmpGridSlotIndex;
            if (_cursor.isNull(_cursorIndexOfGridSlotIndex)) {
              _tmpGridSlotIndex = null;
            } else {
              _tmpGridSlotIndex = _cursor.getInt(_cursorIndexOfGridSlotIndex);
            }
            _result = new PointEntity(_tmpId,_tmpSpaceId,_tmpName,_tmpEmoji,_tmpArrowColor,_tmpLatitude,_tmpLongitude,_tmpSavedAt,_tmpGridSlotIndex);
          } else {
            // No row means null, which is why this callable is marked Nullable while the list
            // readers are not.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // The one bound query is reused for every emission: the flow runs the callable once when
  // collected and again whenever the points table is invalidated. Writes to other tables do not
  // trigger a re-query.
  @Override
  public Flow<List<PointEntity>> observeBySpace(final String spaceId) {
    final String _sql = "SELECT * FROM points WHERE space_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, spaceId);
    // The table array decides which invalidations cause a re-query, so it must list every table
    // the SQL reads.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"points"}, new Callable<List<PointEntity>>() {
      @Override
      @NonNull
      public List<PointEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfEmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "emoji");
          final int _cursorIndexOfArrowColor = CursorUtil.getColumnIndexOrThrow(_cursor, "arrow_color");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfSavedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "saved_at");
          final int _cursorIndexOfGridSlotIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "grid_slot_index");
          final List<PointEntity> _result = new ArrayList<PointEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PointEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpSpaceId;
            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpEmoji;
            _tmpEmoji = _cursor.getString(_cursorIndexOfEmoji);
            final int _tmpArrowColor;
            _tmpArrowColor = _cursor.getInt(_cursorIndexOfArrowColor);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final Long _tmpSavedAt;
            if (_cursor.isNull(_cursorIndexOfSavedAt)) {
              _tmpSavedAt = null;
            } else {
              _tmpSavedAt = _cursor.getLong(_cursorIndexOfSavedAt);
            }
            final Integer _tmpGridSlotIndex;
            if (_cursor.isNull(_cursorIndexOfGridSlotIndex)) {
              _tmpGridSlotIndex = null;
            } else {
              _tmpGridSlotIndex = _cursor.getInt(_cursorIndexOfGridSlotIndex);
            }
            _item = new PointEntity(_tmpId,_tmpSpaceId,_tmpName,_tmpEmoji,_tmpArrowColor,_tmpLatitude,_tmpLongitude,_tmpSavedAt,_tmpGridSlotIndex);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the query must survive for the next re-query, so it is
          // not released.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is handed back only when the callable is garbage collected, since the
        // flow may re-run it at any time until then.
        _statement.release();
      }
    });
  }

  // Works like observeBySpace but with no filter, so any change to points causes the whole table
  // to be read again.
  @Override
  public Flow<List<PointEntity>> observeAll() {
    final String _sql = "SELECT * FROM points";
    // The query has no arguments, so it is acquired with zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"points"}, new Callable<List<PointEntity>>() {
      @Override
      @NonNull
      public List<PointEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "space_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfEmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "emoji");
          final int _cursorIndexOfArrowColor = CursorUtil.getColumnIndexOrThrow(_cursor, "arrow_color");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfSavedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "saved_at");
          final int _cursorIndexOfGridSlotIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "grid_slot_index");
          final List<PointEntity> _result = new ArrayList<PointEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PointEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpSpaceId;
            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpEmoji;
            _tmpEmoji = _cursor.getString(_cursorIndexOfEmoji);
            final int _tmpArrowColor;
            _tmpArrowColor = _cursor.getInt(_cursorIndexOfArrowColor);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final Long _tmpSavedAt;
            if (_cursor.isNull(_cursorIndexOfSavedAt)) {
              _tmpSavedAt = null;
            } else {
              _tmpSavedAt = _cursor.getLong(_cursorIndexOfSavedAt);
            }
            final Integer _tmpGridSlotIndex;
            if (_cursor.isNull(_cursorIndexOfGridSlotIndex)) {
              _tmpGridSlotIndex = null;
            } else {
              _tmpGridSlotIndex = _cursor.getInt(_cursorIndexOfGridSlotIndex);
            }
            _item = new PointEntity(_tmpId,_tmpSpaceId,_tmpName,_tmpEmoji,_tmpArrowColor,_tmpLatitude,_tmpLongitude,_tmpSavedAt,_tmpGridSlotIndex);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Counts rows with the given space_id exactly, so a space with no points gives 0.
  @Override
  public Object countBySpace(final String spaceId,
      final Continuation<? super Integer> $completion) {
    // COUNT(*) returns a single unnamed column, so the value is read by index 0 instead of by
    // column name.
    final String _sql = "SELECT COUNT(*) FROM points WHERE space_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, spaceId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // COUNT(*) always yields one row, so the null branches are not reached.
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              // Column 0 holds the count; getInt suffices for any count that fits in an int.
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Static and independent of any instance; an empty list means no converter objects have to be
  // supplied with this DAO.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Every column is a String, a number or null, so no type converters are needed.
    return Collections.emptyList();
  }
}
