/*
 * Reads and updates a bundled SQLite database of supplications grouped into categories,
 * subcategories and items. Each query method opens its own read-write connection, runs one query,
 * maps the cursor rows into DuasModel value objects, then closes the cursor and the connection, so
 * no handle is kept between calls. The favorites query also calls a helper on that same open
 * connection to look up each item's subcategory name.
 */
package com.lansalio.bilalmuezzinapp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;

final class DuasDAO {

    /**
     * Appended directly to the directory from ApplicationUtils.getDatabaseDir, so the leading
     * slash acts as the path separator.
     */
    private static final String KEY_DATABASE = "/doas2.sqlite";

    private DuasDAO() {
    }

    /**
     * Opens read-write because updateDuaItemFavoriteField writes through this same helper; the
     * caller owns the returned handle and must close it.
     */
    private static SQLiteDatabase openDatabase(Context context) {
        return SQLiteDatabase.openDatabase(ApplicationUtils.getDatabaseDir(context)
                + KEY_DATABASE, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Returns the name of the first row with this id, or an empty string when no row matches; it
     * leaves db open because the caller is still iterating its own cursor on it.
     */
    private static String getSubcategoryName(SQLiteDatabase db, int subcategoryId) {
        Cursor cursor = db.rawQuery(
                String.format("SELECT name FROM citadelle_sub_categories where id=%d", subcategoryId), null);
        if (cursor.moveToFirst()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            cursor.close();
            return name;
        }
        cursor.close();
        return "";
    }

    /**
     * Rows are ordered by id ascending, so the returned list follows category ids.
     */
    static List<DuasModel.Category> getCitadelleCategories(Context context) {
        SQLiteDatabase db = openDatabase(context);
        Cursor cursor = db.rawQuery("SELECT  * FROM citadelle_categories ORDER BY id ASC;", null);
        List<DuasModel.Category> result = new ArrayList<>();
        // On an empty table moveToFirst is false, the loop is skipped and an empty list is
        // returned rather than null.
        if (cursor.moveToFirst()) {
            do {
                // Category 14 is left out of the list
                if (cursor.getInt(cursor.getColumnIndex("id")) != 14) {
                    // The row id becomes the Category's number field.
                    result.add(new DuasModel.Category(cursor.getString(cursor.getColumnIndex("name")),
                            cursor.getInt(cursor.getColumnIndex("id"))));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * The query has no ORDER BY, so subcategories come back in SQLite's row order; a category id
     * with no rows gives an empty list.
     */
    static List<DuasModel.Subcategory> getSubCategoriesForCategory(Context context, int categoryId) {
        SQLiteDatabase db = openDatabase(context);
        String query = "SELECT * FROM citadelle_sub_categories where category_id=" + categoryId;
        Cursor cursor = db.rawQuery(query, null);
        List<DuasModel.Subcategory> result = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                result.add(new DuasModel.Subcategory(cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getInt(cursor.getColumnIndex("id"))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * The subcategory id is passed through from the argument rather than read from the row, and
     * the shorter DuaItem constructor leaves subcategoryName null.
     */
    static List<DuasModel.DuaItem> getDuaItemsForSubCategory(Context context, int subCategoryId) {
        SQLiteDatabase db = openDatabase(context);
        String query = String.format("SELECT * FROM citadelle_items where sub_category_id=%d", subCategoryId);
        Cursor cursor = db.rawQuery(query, null);
        List<DuasModel.DuaItem> result = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                // Flag columns are integers and only the value 1 maps to true, so 0 or any other
                // value reads as false.
                result.add(new DuasModel.DuaItem(
                        cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getInt(cursor.getColumnIndex("category_id")),
                        subCategoryId,
                        cursor.getInt(cursor.getColumnIndex("flag_favorite")) == 1,
                        cursor.getInt(cursor.getColumnIndex("flag_playable")) == 1,
                        cursor.getString(cursor.getColumnIndex("ar")),
                        cursor.getString(cursor.getColumnIndex("trans")),
                        cursor.getString(cursor.getColumnIndex("fr")),
                        cursor.getString(cursor.getColumnIndex("ref"))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return result;
    }

    static List<DuasModel.DuaItem> getDuaItemsForFavoritesTab(Context context) {
        SQLiteDatabase db = openDatabase(context);
        // The format string has no placeholders, so the query text is used unchanged.
        String query = String.format("SELECT * FROM citadelle_items where flag_favorite=1");
        Cursor cursor = db.rawQuery(query, null);
        List<DuasModel.DuaItem> result = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                int subcategory = cursor.getInt(cursor.getColumnIndex("sub_category_id"));
                // Runs one extra query per favorite row on the same connection while the outer
                // cursor is still open, so 5 favorites cost 6 queries in total.
                String subcategoryName = getSubcategoryName(db, subcategory);
                result.add(new DuasModel.DuaItem(
                        cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getInt(cursor.getColumnIndex("category_id")),
                        subcategory,
                        subcategoryName,
                        cursor.getInt(cursor.getColumnIndex("flag_favorite")) == 1,
                        cursor.getInt(cursor.getColumnIndex("flag_playable")) == 1,
                        cursor.getString(cursor.getColumnIndex("ar")),
                        cursor.getString(cursor.getColumnIndex("trans")),
                        cursor.getString(cursor.getColumnIndex("fr")),
                        cursor.getString(cursor.getColumnIndex("ref"))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * Stores 1 or 0 in flag_favorite for the row with this id; an id with no row updates zero
     * rows.
     */
    static void updateDuaItemFavoriteField(Context context, int duaItemId, boolean flagFavorite) {
        SQLiteDatabase db = openDatabase(context);
        ContentValues values = new ContentValues();
        values.put("flag_favorite", flagFavorite ? 1 : 0);
        db.update("citadelle_items", values, "id=" + duaItemId, null);
        db.close();
    }

}
