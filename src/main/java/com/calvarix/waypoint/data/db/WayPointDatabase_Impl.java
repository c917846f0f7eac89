/*
 * Opens and checks the app's SQLite file through Room. createOpenHelper wires a RoomOpenHelper
 * delegate that creates the three tables on a fresh file, drops them on a destructive migration,
 * turns foreign keys on at every open, and compares the live schema with the expected columns,
 * keys and indices. The SQLite helper itself comes from the factory in the configuration. The
 * invalidation tracker watches the same three tables, and each DAO is created lazily, once per
 * database instance, on first access.
 */
package com.calvarix.waypoint.data.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.calvarix.waypoint.data.db.dao.PointDao;
import com.calvarix.waypoint.data.db.dao.PointDao_Impl;
import com.calvarix.waypoint.data.db.dao.SpaceDao;
import com.calvarix.waypoint.data.db.dao.SpaceDao_Impl;
import com.calvarix.waypoint.data.db.dao.WidgetInstanceDao;
import com.calvarix.waypoint.data.db.dao.WidgetInstanceDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of WayPointDatabase (schema version 3): tables spaces, points (foreign key
 * space_id → spaces.id with ON DELETE CASCADE, index on space_id) and widget_instances.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WayPointDatabase_Impl extends WayPointDatabase {
  // Each DAO field is volatile, so the unlocked first read in its getter sees an instance that was
  // fully built under the lock.
  private volatile SpaceDao _spaceDao;

  private volatile PointDao _pointDao;

  private volatile WidgetInstanceDao _widgetInstanceDao;

  // Any schema change must raise the version passed to Delegate and update both the CREATE
  // statements and onValidateSchema; otherwise existing files fail the hash check or the schema
  // check.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The identity hash is the MD5 of the CREATE statements below. Room stores it in
    // room_master_table and refuses to open a file of the same version whose stored hash differs.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Column types and NOT NULL flags here must match onValidateSchema exactly; for example,
        // category_id and parent_space_id are nullable TEXT in both places.
        db.execSQL("CREATE TABLE IF NOT EXISTS `spaces` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `emoji` TEXT NOT NULL, `grid_columns` INTEGER NOT NULL, `grid_rows` INTEGER NOT NULL, `access_type` TEXT NOT NULL, `author_name` TEXT NOT NULL, `participant_count` INTEGER NOT NULL, `pending_count` INTEGER NOT NULL, `category_id` TEXT, `parent_space_id` TEXT, PRIMARY KEY(`id`))");
        // Once foreign keys are enforced, space_id must name an existing spaces.id, so a point
        // cannot be inserted before its space.
        db.execSQL("CREATE TABLE IF NOT EXISTS `points` (`id` TEXT NOT NULL, `space_id` TEXT NOT NULL, `name` TEXT NOT NULL, `emoji` TEXT NOT NULL, `arrow_color` INTEGER NOT NULL, `latitude` REAL, `longitude` REAL, `saved_at` INTEGER, `grid_slot_index` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`space_id`) REFERENCES `spaces`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The index on space_id serves lookups of a space's points and also the cascade, which has
        // to find child rows by space_id.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_points_space_id` ON `points` (`space_id`)");
        // appWidgetId is the primary key, so each widget has at most one row. There is no foreign
        // key, so deleting a space does not touch these rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `widget_instances` (`appWidgetId` INTEGER NOT NULL, `spaceId` TEXT NOT NULL, PRIMARY KEY(`appWidgetId`))");
        // room_master_table is created alongside the entity tables, so a fresh file already holds
        // the identity hash when it is first checked.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dde129655fd763c8fd4e5f4ebd7b8efb')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `spaces`");
        db.execSQL("DROP TABLE IF EXISTS `points`");
        db.execSQL("DROP TABLE IF EXISTS `widget_instances`");
        // Callbacks hear of the wipe through onDestructiveMigration only after all three tables
        // are gone.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        // SQLite leaves foreign keys off per connection; without this the CASCADE on points would
        // not run.
        db.execSQL("PRAGMA foreign_keys = ON");
        // The tracker is set up before the user onOpen callbacks run, so their writes happen with
        // tracking already in place.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // None of the three tables here is an FTS table; the call runs before every migration
        // regardless.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Expected layout of spaces: each Column gives the name, type affinity, the NOT NULL flag
        // and the primary-key position, where 1 marks id as the only key column and 0 means the
        // column is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsSpaces = new HashMap<String, TableInfo.Column>(11);
        _columnsSpaces.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpaces.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpaces.put("emoji", new TableInfo.Column("emoji", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpaces.put("grid_columns", new TableInfo.Column("grid_columns", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpaces.put("grid_rows", new TableInfo.Column("grid_rows", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpaces.put("access_type", new TableInfo.Column("access_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpaces.put("author_name", new TableInfo.Column("author_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpaces.put("participant_count", new TableInfo.Column("participant_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpaces.put("pending_count", new TableInfo.Column("pending_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpaces.put("category_id", new TableInfo.Column("category_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpaces.put("parent_space_id", new TableInfo.Column("parent_space_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSpaces = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSpaces = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSpaces = new TableInfo("spaces", _columnsSpaces, _foreignKeysSpaces, _indicesSpaces);
        // TableInfo.read inspects the live table. Any difference in columns, foreign keys or
        // indices returns a failed result that carries both descriptions, and the open then fails.
        final TableInfo _existingSpaces = TableInfo.read(db, "spaces");
        if (!_infoSpaces.equals(_existingSpaces)) {
          return new RoomOpenHelper.ValidationResult(false, "spaces(com.calvarix.waypoint.data.db.entity.SpaceEntity).\n"
                  + " Expected:\n" + _infoSpaces + "\n"
                  + " Found:\n" + _existingSpaces);
        }
        // points also expects its CASCADE foreign key and the space_id index, so a file that has
        // the table but lacks either one fails validation.
        final HashMap<String, TableInfo.Column> _columnsPoints = new HashMap<String, TableInfo.Column>(9);
        _columnsPoints.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoints.put("space_id", new TableInfo.Column("space_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoints.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoints.put("emoji", new TableInfo.Column("emoji", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoints.put("arrow_color", new TableInfo.Column("arrow_color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoints.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoints.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoints.put("saved_at", new TableInfo.Column("saved_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoints.put("grid_slot_index", new TableInfo.Column("grid_slot_index", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPoints = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are the parent table, the ON DELETE and ON UPDATE actions, then the child
        // and parent columns, mirroring the clause in CREATE TABLE.
        _foreignKeysPoints.add(new TableInfo.ForeignKey("spaces", "CASCADE", "NO ACTION", Arrays.asList("space_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPoints = new HashSet<TableInfo.Index>(1);
        // false marks the index as non-unique, and ASC is the sort order of space_id.
        _indicesPoints.add(new TableInfo.Index("index_points_space_id", false, Arrays.asList("space_id"), Arrays.asList("ASC")));
        final TableInfo _infoPoints = new TableInfo("points", _columnsPoints, _foreignKeysPoints, _indicesPoints);
        final TableInfo _existingPoints = TableInfo.read(db, "points");
        if (!_infoPoints.equals(_existingPoints)) {
          return new RoomOpenHelper.ValidationResult(false, "points(com.calvarix.waypoint.data.db.entity.PointEntity).\n"
                  + " Expected:\n" + _infoPoints + "\n"
                  + " Found:\n" + _existingPoints);
        }
        final HashMap<String, TableInfo.Column> _columnsWidgetInstances = new HashMap<String, TableInfo.Column>(2);
        _columnsWidgetInstances.put("appWidgetId", new TableInfo.Column("appWidgetId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetInstances.put("spaceId", new TableInfo.Column("spaceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWidgetInstances = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWidgetInstances = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWidgetInstances = new TableInfo("widget_instances", _columnsWidgetInstances, _foreignKeysWidgetInstances, _indicesWidgetInstances);
        final TableInfo _existingWidgetInstances = TableInfo.read(db, "widget_instances");
        if (!_infoWidgetInstances.equals(_existingWidgetInstances)) {
          return new RoomOpenHelper.ValidationResult(false, "widget_instances(com.calvarix.waypoint.data.db.entity.WidgetInstanceEntity).\n"
                  + " Expected:\n" + _infoWidgetInstances + "\n"
                  + " Found:\n" + _existingWidgetInstances);
        }
        // Reached only when all three tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "dde129655fd763c8fd4e5f4ebd7b8efb");
    // config.name is the file name, and the factory chosen in the Room builder decides how the
    // file is opened; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views, so each tracked
    // name is a plain table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers are told only about these three tables; a new table must be added here to be
    // tracked.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "spaces","points","widget_instances");
  }

  @Override
  public void clearAllTables() {
    // Clearing every table blocks, so a call from the main thread is rejected.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // On API 21 and later, foreign key checks are deferred to the commit inside the transaction;
    // older versions switch enforcement off around the transaction instead.
    boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Deleting spaces first works with deferred checks: its CASCADE removes matching points at
      // once, and DELETE FROM points then clears whatever is left, including everything on older
      // versions where enforcement is off.
      _db.execSQL("DELETE FROM `spaces`");
      _db.execSQL("DELETE FROM `points`");
      _db.execSQL("DELETE FROM `widget_instances`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally, so a failed delete rolls back all three tables, and
      // enforcement is still restored on older versions.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // The FULL checkpoint moves WAL content into the main file before VACUUM rebuilds it to
      // reclaim the freed pages.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this call is nested in an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Room uses this map to match each DAO with the converter classes supplied to the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SpaceDao.class, SpaceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PointDao.class, PointDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WidgetInstanceDao.class, WidgetInstanceDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are declared; DataModule falls back to a destructive migration instead.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public SpaceDao spaceDao() {
    // Lazy per-database instance: the unlocked read serves later calls, and the check inside
    // synchronized(this) ensures a single SpaceDao_Impl even if two threads race on first access.
    if (_spaceDao != null) {
      return _spaceDao;
    } else {
      synchronized(this) {
        if(_spaceDao == null) {
          _spaceDao = new SpaceDao_Impl(this);
        }
        return _spaceDao;
      }
    }
  }

  @Override
  public PointDao pointDao() {
    // Same locking pattern as spaceDao(); all three getters use the database object as their lock.
    if (_pointDao != null) {
      return _pointDao;
    } else {
      synchronized(this) {
        if(_pointDao == null) {
          _pointDao = new PointDao_Impl(this);
        }
        return _pointDao;
      }
    }
  }

  @Override
  public WidgetInstanceDao widgetInstanceDao() {
    // Same lazy pattern, giving one WidgetInstanceDao_Impl per database instance, built with this
    // database.
    if (_widgetInstanceDao != null) {
      return _widgetInstanceDao;
    } else {
      synchronized(this) {
        if(_widgetInstanceDao == null) {
          _widgetInstanceDao = new WidgetInstanceDao_Impl(this);
        }
        return _widgetInstanceDao;
      }
    }
  }
}
