/*
 * Stores and looks up which space each app widget is bound to, using the `widget_instances` table
 * with columns `appWidgetId` and `spaceId`. The three writes go through CoroutinesRoom.execute
 * with a write transaction and wrap their statement in begin, mark-successful and end, so an
 * exception rolls the change back. The two reads bind their argument into a pooled RoomSQLiteQuery
 * before suspending; the callable then maps cursor rows to WidgetInstanceEntity and releases both
 * cursor and query in finally. The statement objects built in the constructor are bound to the
 * single RoomDatabase passed in and reused on every call.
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

import com.calvarix.waypoint.data.db.entity.WidgetInstanceEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WidgetInstanceDao_Impl implements WidgetInstanceDao {
  // Shared by all three statement objects and by every call, so each method's transaction runs on
  // this same database.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WidgetInstanceEntity> __insertionAdapterOfWidgetInstanceEntity;

  private final EntityDeletionOrUpdateAdapter<WidgetInstanceEntity> __deletionAdapterOfWidgetInstanceEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByWidgetId;

  public WidgetInstanceDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWidgetInstanceEntity = new EntityInsertionAdapter<WidgetInstanceEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE makes a conflicting row be replaced rather than raise a constraint error,
        // which is what lets upsert both insert and overwrite.
        return "INSERT OR REPLACE INTO `widget_instances` (`appWidgetId`,`spaceId`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final WidgetInstanceEntity entity) {
        // Bind positions follow the column list above: 1 is appWidgetId, 2 is spaceId.
        statement.bindLong(1, entity.getAppWidgetId());
        statement.bindString(2, entity.getSpaceId());
      }
    };
    this.__deletionAdapterOfWidgetInstanceEntity = new EntityDeletionOrUpdateAdapter<WidgetInstanceEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Rows are matched on appWidgetId alone, so the spaceId of the entity passed to delete
        // plays no part.
        return "DELETE FROM `widget_instances` WHERE `appWidgetId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final WidgetInstanceEntity entity) {
        statement.bindLong(1, entity.getAppWidgetId());
      }
    };
    // Compiled once and reused; each use must acquire it and then release it, as deleteByWidgetId
    // does.
    this.__preparedStmtOfDeleteByWidgetId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM widget_instances WHERE appWidgetId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object upsert(final WidgetInstanceEntity instance,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The commit needs setTransactionSuccessful to run before endTransaction; if insert
        // throws, that step is skipped and the insert is rolled back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfWidgetInstanceEntity.insert(instance);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final WidgetInstanceEntity instance,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The affected-row count returned by handle is dropped, so deleting an entity with no
          // matching row simply finishes without error.
          __deletionAdapterOfWidgetInstanceEntity.handle(instance);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByWidgetId(final int appWidgetId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Acquired and bound outside the transaction; the outer finally returns it to the shared
        // statement even when the delete or the transaction throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByWidgetId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, appWidgetId);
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
          __preparedStmtOfDeleteByWidgetId.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getByWidgetId(final int appWidgetId,
      final Continuation<? super WidgetInstanceEntity> $completion) {
    final String _sql = "SELECT * FROM widget_instances WHERE appWidgetId = ?";
    // The 1 declares one bind argument; the query object is pooled, which is why each read
    // releases it when done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, appWidgetId);
    // Lets cancellation of the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false runs this read outside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<WidgetInstanceEntity>() {
      @Override
      @Nullable
      public WidgetInstanceEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name, and a missing column throws instead of reading
          // the wrong index.
          final int _cursorIndexOfAppWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "appWidgetId");
          final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceId");
          final WidgetInstanceEntity _result;
          // Only the first row is read; with zero matches the method returns null rather than
          // throwing.
          if (_cursor.moveToFirst()) {
            final int _tmpAppWidgetId;
            _tmpAppWidgetId = _cursor.getInt(_cursorIndexOfAppWidgetId);
            final String _tmpSpaceId;
            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
            _result = new WidgetInstanceEntity(_tmpAppWidgetId,_tmpSpaceId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The query is released after the cursor closes, so this pooled object must not be used
          // again after the call.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getBySpaceId(final String spaceId,
      final Continuation<? super List<WidgetInstanceEntity>> $completion) {
    final String _sql = "SELECT * FROM widget_instances WHERE spaceId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, spaceId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<WidgetInstanceEntity>>() {
      @Override
      @NonNull
      public List<WidgetInstanceEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAppWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "appWidgetId");
          final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceId");
          // Presized from the row count; with no matching rows an empty list is returned, never
          // null.
          final List<WidgetInstanceEntity> _result = new ArrayList<WidgetInstanceEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final WidgetInstanceEntity _item;
            final int _tmpAppWidgetId;
            _tmpAppWidgetId = _cursor.getInt(_cursorIndexOfAppWidgetId);
            final String _tmpSpaceId;
            _tmpSpaceId = _cursor.getString(_cursorIndexOfSpaceId);
            _item = new WidgetInstanceEntity(_tmpAppWidgetId,_tmpSpaceId);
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

  // Both columns map to int and String directly, so no type converters are needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
