/*
 * Maps OfferInsertionAudioItem entities to rows of one SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema, bindValues writes entity fields into
 * insert and update statements, readKey and readEntity read rows back from a cursor, and
 * updateKeyAfterInsert stores the generated row id on the entity. Property ordinals 0–7, the
 * column order in CREATE TABLE, the bind indexes 1–8 and the cursor offsets +0 to +7 all describe
 * the same column sequence, so a change to one must be made to all of them. A lazily built, cached
 * query lists the rows for one offer id for the ContentOfferItem relation.
 */
package com.solrevik.button.db.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.solrevik.button.db.model.OfferInsertionAudioItem;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "OFFER_INSERTION_AUDIO_ITEM".
 */
public class OfferInsertionAudioItemDao extends AbstractDao<OfferInsertionAudioItem, Long> {

    /**
     * Must match the quoted table name in the SQL of createTable and dropTable, which repeat it as
     * a literal.
     */
    public static final String TABLENAME = "OFFER_INSERTION_AUDIO_ITEM";

    /**
     * Properties of entity OfferInsertionAudioItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; the
         * ordinal is the column's offset in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Duration = new Property(2, Integer.class, "duration", false, "DURATION");
        public final static Property ArtistMame = new Property(3, String.class, "artistMame", false, "ARTIST_MAME");
        public final static Property AlbumCover = new Property(4, String.class, "albumCover", false, "ALBUM_COVER");
        public final static Property AlbumTitle = new Property(5, String.class, "albumTitle", false, "ALBUM_TITLE");
        public final static Property PreviewUrl = new Property(6, String.class, "previewUrl", false, "PREVIEW_URL");
        /**
         * OfferId is the column that the relation query below filters on.
         */
        public final static Property OfferId = new Property(7, Long.class, "offerId", false, "OFFER_ID");
    }

    /**
     * Built on the first relation lookup and then reused by every later call; creation is guarded
     * by synchronizing on this DAO.
     */
    private Query<OfferInsertionAudioItem> contentOfferItem_OfferInsertionAudioItemListQuery;

    public OfferInsertionAudioItemDao(DaoConfig config) {
        super(config);
    }

    public OfferInsertionAudioItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is also applied to CREATE INDEX, so with ifNotExists true both
        // statements can be run again without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The UNIQUE (PREVIEW_URL, OFFER_ID) ON CONFLICT REPLACE constraint makes SQLite delete an
        // existing row with the same preview URL and offer id before inserting the new one, so the
        // new row gets a fresh _id; under SQLite's rules, rows whose PREVIEW_URL or OFFER_ID is
        // NULL never conflict.
        db.execSQL("CREATE TABLE " + constraint + "\"OFFER_INSERTION_AUDIO_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"DURATION\" INTEGER," + // 2: duration
                "\"ARTIST_MAME\" TEXT," + // 3: artistMame
                "\"ALBUM_COVER\" TEXT," + // 4: albumCover
                "\"ALBUM_TITLE\" TEXT," + // 5: albumTitle
                "\"PREVIEW_URL\" TEXT," + // 6: previewUrl
                "\"OFFER_ID\" INTEGER," + // 7: offerId
                "CONSTRAINT \"playlistItemConstraint\" UNIQUE (\"PREVIEW_URL\",\"OFFER_ID\") ON CONFLICT REPLACE);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_OFFER_INSERTION_AUDIO_ITEM__id" +
                " ON OFFER_INSERTION_AUDIO_ITEM" +
                " (\"_id\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFER_INSERTION_AUDIO_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OfferInsertionAudioItem entity) {
        // Null fields are skipped below rather than bound, so clearing first is what makes them
        // NULL; without it, a reused statement would keep the previous entity's value in those
        // slots.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so the column receives NULL and SQLite assigns the next
            // AUTOINCREMENT value.
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        Integer duration = entity.getDuration();
        if (duration != null) {
            // The Integer duration widens to long because the statement only offers bindLong for
            // integer columns.
            stmt.bindLong(3, duration);
        }
 
        String artistMame = entity.getArtistMame();
        if (artistMame != null) {
            stmt.bindString(4, artistMame);
        }
 
        String albumCover = entity.getAlbumCover();
        if (albumCover != null) {
            stmt.bindString(5, albumCover);
        }
 
        String albumTitle = entity.getAlbumTitle();
        if (albumTitle != null) {
            stmt.bindString(6, albumTitle);
        }
 
        String previewUrl = entity.getPreviewUrl();
        if (previewUrl != null) {
            stmt.bindString(7, previewUrl);
        }
 
        Long offerId = entity.getOfferId();
        if (offerId != null) {
            stmt.bindLong(8, offerId);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement; both must
     * keep the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OfferInsertionAudioItem entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        Integer duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(3, duration);
        }
 
        String artistMame = entity.getArtistMame();
        if (artistMame != null) {
            stmt.bindString(4, artistMame);
        }
 
        String albumCover = entity.getAlbumCover();
        if (albumCover != null) {
            stmt.bindString(5, albumCover);
        }
 
        String albumTitle = entity.getAlbumTitle();
        if (albumTitle != null) {
            stmt.bindString(6, albumTitle);
        }
 
        String previewUrl = entity.getPreviewUrl();
        if (previewUrl != null) {
            stmt.bindString(7, previewUrl);
        }
 
        Long offerId = entity.getOfferId();
        if (offerId != null) {
            stmt.bindLong(8, offerId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets a caller read this entity from a cursor whose columns for this table
        // start after other columns, as in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OfferInsertionAudioItem readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, so a NULL stays null in the wrapper field
        // instead of becoming 0 from getLong or getInt.
        OfferInsertionAudioItem entity = new OfferInsertionAudioItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // duration
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // artistMame
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // albumCover
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // albumTitle
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // previewUrl
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // offerId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OfferInsertionAudioItem entity, int offset) {
        // Overwrites every field of an existing entity in place from the same column layout as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDuration(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setArtistMame(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlbumCover(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAlbumTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPreviewUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOfferId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OfferInsertionAudioItem entity, long rowId) {
        // The rowId returned by the insert is stored as the entity id; with an INTEGER PRIMARY KEY
        // the _id column is the SQLite rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OfferInsertionAudioItem entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(OfferInsertionAudioItem entity) {
        // An entity whose id is still null counts as not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO update calls on this entity type.
        return true;
    }
    
    /** Internal query to resolve the to-many relationship of ContentOfferItem. */
    public List<OfferInsertionAudioItem> _queryContentOfferItem_OfferInsertionAudioItemList(Long offerId) {
        // Only the one-time build is synchronized; running the query below happens outside the
        // lock.
        synchronized (this) {
            if (contentOfferItem_OfferInsertionAudioItemListQuery == null) {
                QueryBuilder<OfferInsertionAudioItem> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.OfferId.eq(null));
                contentOfferItem_OfferInsertionAudioItemListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy bound to the calling thread, so setting the parameter
        // here cannot affect a query running on another thread.
        Query<OfferInsertionAudioItem> query = contentOfferItem_OfferInsertionAudioItemListQuery.forCurrentThread();
        // Parameter 0 is the OFFER_ID condition, so each call lists the rows of the given offer.
        query.setParameter(0, offerId);
        return query.list();
    }

}
