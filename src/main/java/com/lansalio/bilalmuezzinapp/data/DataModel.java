/*
 * Keeps one process-wide instance that fronts five sub-models. DuasModel is built on the
 * application context, while the reminder, Ramadan and settings models read the SharedPreferences
 * passed to init, and NotificationModel takes neither. Almost every public method hands its
 * arguments unchanged to the model that owns the data. The Ramadan programme details, progress
 * list and cursor reset also pass the stored application context, and setItemState chooses between
 * two settings calls. init must run before any other call, because the model fields stay null
 * until then and each forwarding call would fail with a NullPointerException.
 */
package com.lansalio.bilalmuezzinapp.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.components.ramadan.reading.DayProgram;

import java.util.List;

/**
 * The one entry point to the app's stored data: duas, reading selections, the Ramadan reading
 * programme and item switches. BMApplication calls init once; every call is then handed on to the
 * model that owns the data.
 */
public final class DataModel {

    /**
     * The Ramadan reading programmes, in the order of their JSON files and of the stored
     * programme id.
     */
    public enum ProgramSettings {
        /**
         * Each constant holds only a string resource id, so callers need a Context to turn it into
         * text.
         */
        FIRST(R.string.ramadan_reading_program_description_1),
        SECOND(R.string.ramadan_reading_program_description_2),
        THIRD(R.string.ramadan_reading_program_description_3);

        private final int mDescriptionResId;

        ProgramSettings(int descriptionResId) {
            mDescriptionResId = descriptionResId;
        }

        public int getDescriptionResId() {
            return mDescriptionResId;
        }
    }

    /**
     * Created when the class loads, so getDataModel never returns null, but the instance stays
     * empty until init has run.
     */
    private static final DataModel sDataModel = new DataModel();

    /**
     * Stores the application context rather than the one passed to init, so an activity handed to
     * init is not held by the singleton.
     */
    private Context mContext;
    private DuasModel mDuasModel;
    private RemindersModel mRemindersModel;
    private RamadanModel mRamadanModel;
    private SettingsModel mSettingsModel;
    private NotificationModel mNotificationModel;

    public static DataModel getDataModel() {
        return sDataModel;
    }

    private DataModel() {
    }

    /**
     * Rebuilds every sub-model only when the passed context differs from the stored application
     * context. A repeated call with the application context is skipped, but a call with an
     * activity context builds fresh models again. prefs is used only when that rebuild happens.
     */
    public void init(Context context, SharedPreferences prefs) {
        if (mContext != context) {
            mContext = context.getApplicationContext();
            mDuasModel = new DuasModel(mContext);
            mRemindersModel = new RemindersModel(prefs);
            mRamadanModel = new RamadanModel(prefs);
            mSettingsModel = new SettingsModel(prefs);
            mNotificationModel = new NotificationModel();
        }
    }

    // Duas

    public List<DuasModel.Subcategory> getSubCategoriesForCategory(int category) {
        return mDuasModel.getSubCategoriesForCategory(category);
    }

    public List<DuasModel.DuaItem> getDuaItemsForSubCategory(int subCategory) {
        return mDuasModel.getDuaItemsForSubCategory(subCategory);
    }

    public List<DuasModel.DuaItem> getDuaItemsForSearchQuery(String query) {
        return mDuasModel.getDuaItemsForSearchQuery(query);
    }

    public List<DuasModel.DuaItem> getDuaItemsForFavoritesTab() {
        return mDuasModel.getDuaItemsForFavoritesTab();
    }

    public void updateDuaItemFavoriteField(int duaItemId, boolean flagFavorite) {
        mDuasModel.updateDuaItemFavoriteField(duaItemId, flagFavorite);
    }

    // Reminders and reading selections

    public int getDuasDatabaseVersion() {
        return mRemindersModel.getDuasDatabaseVersion();
    }

    public void setDuasDatabaseVersion(int dbVersion) {
        mRemindersModel.setDuasDatabaseVersion(dbVersion);
    }

    public void setSelectedDuaId(int id) {
        mRemindersModel.setSelectedDuaId(id);
    }

    public void setSelectedSubCategoryId(int id) {
        mRemindersModel.setSelectedSubCategoryId(id);
    }

    public void setSelectedSubCategoryName(String name) {
        mRemindersModel.setSelectedSubCategoryName(name);
    }

    public int getSelectedDuoRecitator() {
        return mRemindersModel.getSelectedDuoRecitator();
    }

    public void setSelectedDuoRecitator(int id) {
        mRemindersModel.setSelectedDuoRecitator(id);
    }

    public int getSelectedStreamingRecitator() {
        return mRemindersModel.getSelectedStreamingRecitator();
    }

    public void setSelectedStreamingRecitator(int id) {
        mRemindersModel.setSelectedStreamingRecitator(id);
    }

    public int getSelectedArabicFontSize() {
        return mRemindersModel.getSelectedArabiFontSize();
    }

    public void incrementArabicFontSize() {
        mRemindersModel.incrementArabicFontSize();
    }

    // Ramadan reading programme

    public int getSelectedRamadanReadingProgramId() {
        return mRamadanModel.getSelectedRamadanReadingProgramId();
    }

    public void setSelectedRamadanReadingProgramId(int programId) {
        mRamadanModel.setSelectedRamadanReadingProgramId(programId);
    }

    public int getSelectedRamadanReadingModeId() {
        return mRamadanModel.getSelectedRamadanReadingModeId();
    }

    public void setSelectedRamadanReadingModeId(int modeId) {
        mRamadanModel.setSelectedRamadanReadingModeId(modeId);
    }

    public int getSelectedRamadanReadingLanguageId() {
        return mRamadanModel.getSelectedRamadanReadingLanguageId();
    }

    public void setSelectedRamadanReadingLanguageId(int languageId) {
        mRamadanModel.setSelectedRamadanReadingLanguageId(languageId);
    }

    public ProgramSettings getSelectedRamadanReadingProgramSettings() {
        return mRamadanModel.getSelectedRamadanReadingProgramSettings();
    }

    /**
     * The model receives the stored application context along with the id, as do getProgressList
     * and resetProgressCursor below, so callers need no Context of their own.
     */
    public List<DayProgram> getSelectedRamadanReadingProgramDetails(int id) {
        return mRamadanModel.getSelectedRamadanReadingProgramDetails(mContext, id);
    }

    public List<Integer> getProgressList() {
        return mRamadanModel.getProgressList(mContext);
    }

    public void resetProgressCursor() {
        mRamadanModel.resetProgressCursor(mContext);
    }

    /**
     * Listeners are kept by the RamadanModel that init built, so they can only be registered after
     * init. Removal needs the same listener instance.
     */
    public void addRamadanSettingsListener(OnRamadanSettingsListener listener) {
        mRamadanModel.addRamadanSettingsListener(listener);
    }

    public void removeRamadanSettingsListener(OnRamadanSettingsListener listener) {
        mRamadanModel.removeRamadanSettingsListener(listener);
    }

    // Ramadan item switches

    public boolean isItemEnabled(int id) {
        return mSettingsModel.isItemEnabled(id);
    }

    /**
     * Turns the flag into one of two model calls, so a caller can store a switch's checked state
     * directly.
     */
    public void setItemState(int id, boolean enabled) {
        if (enabled) {
            mSettingsModel.setItemEnabled(id);
        } else {
            mSettingsModel.setItemDisabled(id);
        }
    }

    /**
     * The cards of the Ramadan 2020 screen: the view id of each in activity_ramadan_2020 and the
     * Ramadan item switch (RamadanSettingsActivity) that shows it.
     */
    public enum Ramadan2020Apps {
        /**
         * The second value is the Ramadan item switch id that isEnabled checks: 1 for the prayer
         * card and 2 for the reading card. It is not a view id.
         */
        PRAYER(R.id.prayer_card, 1),
        READING(R.id.reading_card, 2);

        /**
         * Public so that screens can find the card view directly, while the switch id stays
         * private behind isEnabled.
         */
        public final int mResourceId;
        private final int mItemId;

        Ramadan2020Apps(int resourceId, int itemId) {
            mResourceId = resourceId;
            mItemId = itemId;
        }

        /**
         * Goes through the singleton on each call, so the answer follows the current switch state,
         * and init must have run first.
         */
        public boolean isEnabled() {
            return getDataModel().isItemEnabled(mItemId);
        }
    }
}
