/*
 * Implements data access for the spaces table of the RoomDatabase passed to the constructor: four
 * writes, two one-shot reads and one observable read. Each write suspends the caller on
 * CoroutinesRoom.execute and runs its one statement inside its own transaction. The one-shot reads
 * run on the same path without a transaction and carry a cancellation signal. The constructor
 * builds the insert, delete, update and delete-all statement holders once and keeps them in final
 * fields, so every call reuses them. All three reads turn rows into SpaceEntity with the same
 * column-by-column mapping, and only the two nullable columns are checked with isNull.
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

import com.calvarix.waypoint.data.db.entity.SpaceEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO for the spaces table. upsert is SpaceDao's own update-then-insert and is inherited, not
 * generated here.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SpaceDao_Impl extends SpaceDao {
  // The one database every statement holder and query in this class runs against; each adapter
  // below is bound to this same instance in the constructor.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SpaceEntity> __insertionAdapterOfSpaceEntity;

  // Keyed on id alone, so every other field of the entity passed to delete is ignored.
  private final EntityDeletionOrUpdateAdapter<SpaceEntity> __deletionAdapterOfSpaceEntity;

  // Rewrites every column of the row whose id equals the entity's id; an entity whose id matches
  // no row changes nothing.
  private final EntityDeletionOrUpdateAdapter<SpaceEntity> __updateAdapterOfSpaceEntity;

  // Holder for deleteAll; acquire and release around each use lend out its compiled statement one
  // caller at a time.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Runs once per DAO instance and creates only the statement holders, each tied to __db, so later
  // calls reuse them instead of rebuilding the SQL every time.
  public SpaceDao_Impl(@NonNull final RoomDatabase __db) {
    super();
    this.__db = __db;
    this.__insertionAdapterOfSpaceEntity = new EntityInsertionAdapter<SpaceEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR IGNORE leaves an existing row with the same id untouched.
        return "INSERT OR IGNORE INTO `spaces` (`id`,`name`,`emoji`,`grid_columns`,`grid_rows`,`access_type`,`author_name`,`participant_count`,`pending_count`,`category_id`,`parent_space_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholders 1 to 11 follow the column list in createQuery, so adding or reordering a
      // column means changing both together. Int fields go through bindLong, which widens them
      // without loss, and the reads turn them back with getInt.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SpaceEntity entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getEmoji());
        statement.bindLong(4, entity.getGridColumns());
        statement.bindLong(5, entity.getGridRows());
        statement.bindString(6, entity.getAccessType());
        statement.bindString(7, entity.getAuthorName());
        statement.bindLong(8, entity.getParticipantCount());
        statement.bindLong(9, entity.getPendingCount());
        // category_id and parent_space_id are the only columns that may hold NULL, so a null
        // getter value is bound as SQL NULL rather than passed to bindString.
        if (entity.getCategoryId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getCategoryId());
        }
        if (entity.getParentSpaceId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getParentSpaceId());
        }
      }
    };
    this.__deletionAdapterOfSpaceEntity = new EntityDeletionOrUpdateAdapter<SpaceEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `spaces` WHERE `id` = ?";
      }

      // Only the id is bound, so a row is deleted by key match alone; an id with no row deletes
      // nothing and does not throw.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SpaceEntity entity) {
        statement.bindString(1, entity.getId());
      }
    };
    // OR ABORT makes a constraint failure stop this statement with an exception, which rolls back
    // the transaction opened by update, instead of skipping the row.
    this.__updateAdapterOfSpaceEntity = new EntityDeletionOrUpdateAdapter<SpaceEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `spaces` SET `id` = ?,`name` = ?,`emoji` = ?,`grid_columns` = ?,`grid_rows` = ?,`access_type` = ?,`author_name` = ?,`participant_count` = ?,`pending_count` = ?,`category_id` = ?,`parent_space_id` = ? WHERE `id` = ?";
      }

      // Binds the same eleven values as the insert, then the id again as argument 12 for the WHERE
      // clause. Since id is set to the value it is matched on, update never changes a row's key.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SpaceEntity entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getEmoji());
        statement.bindLong(4, entity.getGridColumns());
        statement.bindLong(5, entity.getGridRows());
        statement.bindString(6, entity.getAccessType());
        statement.bindString(7, entity.getAuthorName());
        statement.bindLong(8, entity.getParticipantCount());
        statement.bindLong(9, entity.getPendingCount());
        if (entity.getCategoryId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getCategoryId());
        }
        if (entity.getParentSpaceId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getParentSpaceId());
        }
        statement.bindString(12, entity.getId());
      }
    };
    // Takes no arguments, so the one compiled statement can be shared across every deleteAll call.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM spaces";
        return _query;
      }
    };
  }

  // Writes with inTransaction set. A row whose id already exists is left as it was, and insert
  // still completes with Unit, so a caller cannot tell from the result whether a row was added.
  @Override
  public Object insert(final SpaceEntity space, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // beginTransaction sits before the try, so endTransaction in finally runs only for a
        // transaction that actually began. If the statement throws, setTransactionSuccessful is
        // skipped and endTransaction rolls the change back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfSpaceEntity.insert(space);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Completes with Unit whether or not a row matched the id, so deleting an absent space is not an
  // error.
  @Override
  public Object delete(final SpaceEntity space, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfSpaceEntity.handle(space);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Resumes the caller with the changed-row count; an entity matching one row yields 1, one
  // matching none yields 0.
  @Override
  public Object update(final SpaceEntity space, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        // handle returns the number of rows changed, 0 when no row has the entity's id.
        int _total = 0;
        __db.beginTransaction();
        try {
          _total += __updateAdapterOfSpaceEntity.handle(space);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // The statement is acquired before the transaction and released in the outer finally, so it goes
  // back to the holder even when the delete or the commit throws.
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
            // The number of removed rows is dropped, so deleteAll on an empty table completes
            // normally with Unit.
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

  // Returns every row in whatever order SQLite yields, since the query has no ORDER BY; an empty
  // table gives an empty list, never null.
  @Override
  public Object getAll(final Continuation<? super List<SpaceEntity>> $completion) {
    final String _sql = "SELECT * FROM spaces";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Cancelling the calling coroutine triggers this signal, which lets Room abort a query that is
    // still running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SpaceEntity>>() {
      @Override
      @NonNull
      public List<SpaceEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up by name once, before the loop. A renamed or dropped
          // column throws IllegalArgumentException here rather than letting the wrong column be
          // read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfEmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "emoji");
          final int _cursorIndexOfGridColumns = CursorUtil.getColumnIndexOrThrow(_cursor, "grid_columns");
          final int _cursorIndexOfGridRows = CursorUtil.getColumnIndexOrThrow(_cursor, "grid_rows");
          final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
          final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
          final int _cursorIndexOfParticipantCount = CursorUtil.getColumnIndexOrThrow(_cursor, "participant_count");
          final int _cursorIndexOfPendingCount = CursorUtil.getColumnIndexOrThrow(_cursor, "pending_count");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
          final int _cursorIndexOfParentSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_space_id");
          // getCount only sizes the list up front; the rows themselves are added one per
          // moveToNext.
          final List<SpaceEntity> _result = new ArrayList<SpaceEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SpaceEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpEmoji;
            _tmpEmoji = _cursor.getString(_cursorIndexOfEmoji);
            final int _tmpGridColumns;
            _tmpGridColumns = _cursor.getInt(_cursorIndexOfGridColumns);
            final int _tmpGridRows;
            _tmpGridRows = _cursor.getInt(_cursorIndexOfGridRows);
            final String _tmpAccessType;
            _tmpAccessType = _cursor.getString(_cursorIndexOfAccessType);
            final String _tmpAuthorName;
            _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
            final int _tmpParticipantCount;
            _tmpParticipantCount = _cursor.getInt(_cursorIndexOfParticipantCount);
            final int _tmpPendingCount;
            _tmpPendingCount = _cursor.getInt(_cursorIndexOfPendingCount);
            final String _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            }
            final String _tmpParentSpaceId;
            if (_cursor.isNull(_cursorIndexOfParentSpaceId)) {
              _tmpParentSpaceId = null;
            } else {
              _tmpParentSpaceId = _cursor.getString(_cursorIndexOfParentSpaceId);
            }
            // Argument order must match the SpaceEntity constructor. Swapping two String arguments
            // would still compile and would silently put values in the wrong fields.
            _item = new SpaceEntity(_tmpId,_tmpName,_tmpEmoji,_tmpGridColumns,_tmpGridRows,_tmpAccessType,_tmpAuthorName,_tmpParticipantCount,_tmpPendingCount,_tmpCategoryId,_tmpParentSpaceId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Returns the pooled query in the same finally as the cursor close, so it goes back
          // whether the mapping succeeds or throws.
          _statement.release();
        }
      }
    }, $completion);
  }

  // The id is bound as argument 1 before the work is scheduled. Only the first returned row is
  // mapped, and the result is null when no row has that id.
  @Override
  public Object getById(final String id, final Continuation<? super SpaceEntity> $completion) {
    final String _sql = "SELECT * FROM spaces WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SpaceEntity>() {
      @Override
      @Nullable
      public SpaceEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfEmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "emoji");
          final int _cursorIndexOfGridColumns = CursorUtil.getColumnIndexOrThrow(_cursor, "grid_columns");
          final int _cursorIndexOfGridRows = CursorUtil.getColumnIndexOrThrow(_cursor, "grid_rows");
          final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
          final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
          final int _cursorIndexOfParticipantCount = CursorUtil.getColumnIndexOrThrow(_cursor, "participant_count");
          final int _cursorIndexOfPendingCount = CursorUtil.getColumnIndexOrThrow(_cursor, "pending_count");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
          final int _cursorIndexOfParentSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_space_id");
          final SpaceEntity _result;
          // moveToFirst is false on an empty result, which is the only path that yields null.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpEmoji;
            _tmpEmoji = _cursor.getString(_cursorIndexOfEmoji);
            final int _tmpGridColumns;
            _tmpGridColumns = _cursor.getInt(_cursorIndexOfGridColumns);
            final int _tmpGridRows;
            _tmpGridRows = _cursor.getInt(_cursorIndexOfGridRows);
            final String _tmpAccessType;
            _tmpAccessType = _cursor.getString(_cursorIndexOfAccessType);
            final String _tmpAuthorName;
            _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
            final int _tmpParticipantCount;
            _tmpParticipantCount = _cursor.getInt(_cursorIndexOfParticipantCount);
            final int _tmpPendingCount;
            _tmpPendingCount = _cursor.getInt(_cursorIndexOfPendingCount);
            final String _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            }
            final String _tmpParentSpaceId;
            if (_cursor.isNull(_cursorIndexOfParentSpaceId)) {
              _tmpParentSpaceId = null;
            } else {
              _tmpParentSpaceId = _cursor.getString(_cursorIndexOfParentSpaceId);
            }
            _result = new SpaceEntity(_tmpId,_tmpName,_tmpEmoji,_tmpGridColumns,_tmpGridRows,_tmpAccessType,_tmpAuthorName,_tmpParticipantCount,_tmpPendingCount,_tmpCategoryId,_tmpParentSpaceId);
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

  // Nothing runs until the flow is collected. The false flag keeps each run out of a transaction,
  // and the first emission is the table's current contents.
  @Override
  public Flow<List<SpaceEntity>> observeAll() {
    final String _sql = "SELECT * FROM spaces";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The flow runs the query again whenever the invalidation tracker reports a change to spaces.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"spaces"}, new Callable<List<SpaceEntity>>() {
      @Override
      @NonNull
      public List<SpaceEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfEmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "emoji");
          final int _cursorIndexOfGridColumns = CursorUtil.getColumnIndexOrThrow(_cursor, "grid_columns");
          final int _cursorIndexOfGridRows = CursorUtil.getColumnIndexOrThrow(_cursor, "grid_rows");
          final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "access_type");
          final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
          final int _cursorIndexOfParticipantCount = CursorUtil.getColumnIndexOrThrow(_cursor, "participant_count");
          final int _cursorIndexOfPendingCount = CursorUtil.getColumnIndexOrThrow(_cursor, "pending_count");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
          final int _cursorIndexOfParentSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_space_id");
          final List<SpaceEntity> _result = new ArrayList<SpaceEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SpaceEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpEmoji;
            _tmpEmoji = _cursor.getString(_cursorIndexOfEmoji);
            final int _tmpGridColumns;
            _tmpGridColumns = _cursor.getInt(_cursorIndexOfGridColumns);
            final int _tmpGridRows;
            _tmpGridRows = _cursor.getInt(_cursorIndexOfGridRows);
            final String _tmpAccessType;
            _tmpAccessType = _cursor.getString(_cursorIndexOfAccessType);
            final String _tmpAuthorName;
            _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
            final int _tmpParticipantCount;
            _tmpParticipantCount = _cursor.getInt(_cursorIndexOfParticipantCount);
            final int _tmpPendingCount;
            _tmpPendingCount = _cursor.getInt(_cursorIndexOfPendingCount);
            final String _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            }
            final String _tmpParentSpaceId;
            if (_cursor.isNull(_cursorIndexOfParentSpaceId)) {
              _tmpParentSpaceId = null;
            } else {
              _tmpParentSpaceId = _cursor.getString(_cursorIndexOfParentSpaceId);
            }
            _item = new SpaceEntity(_tmpId,_tmpName,_tmpEmoji,_tmpGridColumns,_tmpGridRows,_tmpAccessType,_tmpAuthorName,_tmpParticipantCount,_tmpPendingCount,_tmpCategoryId,_tmpParentSpaceId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per emission; the query stays open for the next run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query is reused for every emission, so it is released only when the callable is
        // collected.
        _statement.release();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Every column is a String or an int, so no type converters are needed.
    return Collections.emptyList();
  }
}
