/*
 * Wraps DuasDAO in an instance bound to one Context and adds in-memory caching and a text search.
 * Categories are loaded once and kept, and subcategory lists are cached per category id, while
 * item lists and favorites are read from the database on every call, so a change made through
 * updateDuaItemFavoriteField appears on the next read. The nested classes hold row data for
 * categories, subcategories and items.
 */
package com.lansalio.bilalmuezzinapp.data;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public final class DuasModel {

    public static final String SELECTED_DUA_ID_INTENT_EXTRA = "com.lansalio.extras.selected_dua_id";
    public static final String DUA_SUB_CATEGORY_ID_INTENT_EXTRA = "com.lansalio.extras.sub_category_id";
    public static final String DUA_SUB_CATEGORY_NAME_INTENT_EXTRA = "com.lansalio.extras.sub_category_name";

    /**
     * Keyed by category id; once stored, an entry is returned on later calls even if the database
     * changes, including an empty list for a category without subcategories, since an empty list
     * is not null.
     */
    private final SparseArray<List<Subcategory>> subcategories = new SparseArray<>();
    /**
     * Null until the first getCitadelleCategories call; after that the same list instance is
     * returned.
     */
    private List<Category> categories;

    private Context mContext;

    public DuasModel(Context c) {
        this.mContext = c;
    }

    List<Category> getCitadelleCategories() {
        if (categories != null) return categories;
        return categories = DuasDAO.getCitadelleCategories(mContext);
    }

    List<Subcategory> getSubCategoriesForCategory(int category) {
        List<Subcategory> result = subcategories.get(category);
        if (result != null) return result;
        result = DuasDAO.getSubCategoriesForCategory(mContext, category);
        // SparseArray.append is fastest when keys arrive in ascending order, as in the search
        // loop, and otherwise behaves like put.
        subcategories.append(category, result);
        return result;
    }

    /**
     * Not cached: every call opens the database again.
     */
    List<DuaItem> getDuaItemsForSubCategory(int subCategory) {
        return DuasDAO.getDuaItemsForSubCategory(mContext, subCategory);
    }

    /**
     * Walks category ids 0 through 13 and matches with case-sensitive String.contains. When a
     * subcategory name contains the query, all of its items are added unchecked; otherwise only
     * items whose translation contains it are added. An empty query matches every name, so every
     * item of those categories is returned.
     */
    List<DuaItem> getDuaItemsForSearchQuery(String query) {
        List<DuaItem> duas = new ArrayList<>(1);
        for (int i = 0; i < 14; i++) {
            List<DuasModel.Subcategory> subCategories = getSubCategoriesForCategory(i);
            for (DuasModel.Subcategory subCategory : subCategories) {
                if (subCategory.name.contains(query)) {
                    duas.addAll(getDuaItemsForSubCategory(subCategory.id));
                } else {
                    List<DuasModel.DuaItem> items = getDuaItemsForSubCategory(subCategory.id);
                    for (DuasModel.DuaItem item : items) {
                        // translationContent holds the "fr" column, following the DuaItem
                        // constructor argument order.
                        if (item.translationContent.contains(query)) {
                            duas.add(item);
                        }
                    }
                }
            }
        }
        return duas;
    }

    List<DuaItem> getDuaItemsForFavoritesTab() {
        return DuasDAO.getDuaItemsForFavoritesTab(mContext);
    }

    void updateDuaItemFavoriteField(int duaItemId, boolean flagFavorite) {
        DuasDAO.updateDuaItemFavoriteField(mContext, duaItemId, flagFavorite);
    }

    /**
     * number holds the id column of citadelle_categories.
     */
    public static final class Category {

        public final String name;
        public final int number;

        Category(String name, int number) {
            this.name = name;
            this.number = number;
        }
    }

    public static final class Subcategory {

        public final String name;
        public final int id;
        /**
         * The two-argument constructor sets count to 0, and that is the constructor DuasDAO calls.
         */
        public final int count;

        Subcategory(String name, int id) {
            this(name, id, 0);
        }

        Subcategory(String name, int id, int count) {
            this.name = name;
            this.id = id;
            this.count = count;
        }
    }

    /**
     * flag_favorite is the only non-final field; changing it alters only this object, and the
     * stored row changes only through updateDuaItemFavoriteField.
     */
    public static class DuaItem {

        public final int id;
        public final int category;
        public final int subcategory;
        /**
         * Null unless the item was built by the favorites query.
         */
        public final String subcategoryName;
        public boolean flag_favorite;
        public final boolean flag_playable;
        public final String arabicContent;
        public final String transliterationContent;
        public final String translationContent;
        public final String referenceContent;

        DuaItem(int id, int category, int subcategory,
                boolean flag_favorite, boolean flag_playable,
                String arabicContent, String transliterationContent,
                String translationContent, String referenceContent) {
            this(id, category, subcategory, null, flag_favorite,
                    flag_playable, arabicContent, transliterationContent,
                    translationContent, referenceContent);
        }

        DuaItem(int id, int category, int subcategory, String subcategoryName,
                boolean flag_favorite, boolean flag_playable,
                String arabicContent, String transliterationContent,
                String translationContent, String referenceContent) {
            this.id = id;
            this.category = category;
            this.subcategoryName = subcategoryName;
            this.subcategory = subcategory;
            this.flag_favorite = flag_favorite;
            this.flag_playable = flag_playable;
            this.arabicContent = arabicContent;
            this.referenceContent = referenceContent;
            this.translationContent = translationContent;
            this.transliterationContent = transliterationContent;
        }
    }

}
