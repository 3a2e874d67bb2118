/*
 * Builds the Ramadan home screen. It applies the stored theme and shows the welcome screen when
 * the saved app version differs from the current one. It then displays today's Fajr and Maghrib
 * times and lays out the dashboard icons in a paged drag-and-drop grid. The inner adapter reads
 * the icon order from ApplicationSettings, fills pages of three by three, and turns each order
 * value into a RamadanDashboardIcons entry whose click opens the matching screen. With more than
 * one page, a row of dot indicators is built and recoloured on page change. After a drag reorder,
 * the adapter rebuilds the order from the grid's child tags and calls
 * updateRamadanDashboardIconsOrder.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.components.bilan.BilanActivity;
import com.lansalio.bilalmuezzinapp.components.genealogie.GenealogieActivity;
import com.lansalio.bilalmuezzinapp.components.hadiths.HadithsActivity;
import com.lansalio.bilalmuezzinapp.components.jeune.jeuneActivity;
import com.lansalio.bilalmuezzinapp.components.mohamedSAWS.MohamedActivity;
import com.lansalio.bilalmuezzinapp.components.quiz.QuizActivity;
import com.lansalio.bilalmuezzinapp.components.ramadan.companion.CompanionActivity;
import com.lansalio.bilalmuezzinapp.components.ramadan.reading.ProgramsPickerActivity;
import com.lansalio.bilalmuezzinapp.data.FastedDayDao;
import com.lansalio.bilalmuezzinapp.managers.participate.BillingManager;
import com.lansalio.bilalmuezzinapp.models.prayertimes.AdjustPrayerTimes;
import com.lansalio.bilalmuezzinapp.models.ramadan.RamadanDashboardIcons;
import com.lansalio.bilalmuezzinapp.ui.MainActivity;
import com.lansalio.bilalmuezzinapp.utils.prayertimes.PrayerTimes;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;
import com.lansalio.bilalmuezzinapp.views.pageddragdropgrid.OnPageChangedListener;
import com.lansalio.bilalmuezzinapp.views.pageddragdropgrid.PagedDragDropGrid;
import com.lansalio.bilalmuezzinapp.views.pageddragdropgrid.PagedDragDropGridAdapter;

import java.util.List;
import java.util.Locale;

public class HomeRamadanActivity extends BaseActivity {

    private static final String TAG = "HomeActivityRamadan";
    Context context;

    private ApplicationSettings applicationSettings;
    private PagedDragDropGrid pagedDragDropGrid;
    private LinearLayout indicatorLayout;
    private DashboardIconsAdapter dashboardIconsAdapter;
    private BillingManager billingManager;
    /**
     * Static, so one value is shared by every instance of this activity, and it is never assigned
     * in this class. While false, the toolbar shows a left image that opens MainActivity; when
     * true, the action bar shows an up arrow instead.
     */
    public static Boolean fromHome = false;
    private Boolean shouldDisplayWarningDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationSettings = ApplicationSettings.getInstance(this);
        billingManager = new BillingManager(this);
        context = this;

        // The chosen theme is applied before setContentView inflates the layout, so the inflated
        // views pick up its attributes.
        setTheme(applicationSettings.getSelectedThemeColorId());

        /** showing the welcome screen when the app version changed **/
        if (applicationSettings.getCurrentVersion() != applicationSettings.getSavedVersion()) {
            // The current version is saved before the welcome screen starts, so it shows once per
            // version change; on the next launch the two values match and this branch is skipped.
            applicationSettings.setSharedPreferencesAsInteger("saved_version", applicationSettings.getCurrentVersion());
            Intent welcomeIntent = new Intent(HomeRamadanActivity.this, WelcomeActivity.class);
            startActivity(welcomeIntent);
            finish();
        }


        setContentView(R.layout.activity_home_ramadan);
        /** wiring views **/
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Log.d(TAG, "set Support Action Bar");

        // getSupportActionBar can return null, so every action bar call is guarded.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        if ( ! fromHome) {
            ImageView leftImage = findViewById(R.id.leftImage);
            leftImage.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftImage.getLayoutParams();
            // Adds a 20-pixel right margin to the left image; the left, top and bottom margins are
            // set to zero.
            params.setMargins(0, 0, 20, 0);
            leftImage.setLayoutParams(params);
            leftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("onClick", "from Home False");
                    Intent intent = new Intent(HomeRamadanActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            });
        } else if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Fajr is shown as the fast's starting hour and Maghrib as the iftar hour, both as today's
        // adjusted times from the settings.
        AdjustPrayerTimes adjustPrayerTimes =  PrayerTimes.getTodayAdjustPrayerTimes(applicationSettings);
        GothamTextView fajrHourTextView = findViewById(R.id.ramadan_fajr_hour);
        GothamTextView iftarHourTextView = findViewById(R.id.ramadan_iftar_hour);
        fajrHourTextView.setText(adjustPrayerTimes.getFajr());
        iftarHourTextView.setText(adjustPrayerTimes.getMaghrib());
        Log.d(TAG, "setPrayer Time");

        // The height passed in is the screen height minus the app bar top margin; getDimension
        // converts that margin to pixels.
        dashboardIconsAdapter = new DashboardIconsAdapter(this, HEIGHT_PIXELS - (int) getResources().getDimension(R.dimen.appbar_margin_top));
        pagedDragDropGrid = (PagedDragDropGrid) findViewById(R.id.dashboardIconsPager2);
        pagedDragDropGrid.setAdapter(dashboardIconsAdapter);
        Log.d(TAG, "setAdapter");

        Log.d(TAG, "Before dashbordIconsAdapter");

        //indicators
        if (dashboardIconsAdapter.pageCount() > 1) {
            // Dots are only built when the icons need more than one page, for example 10 icons
            // give ceil(10 / 9) = 2 pages and two dots; indicatorLayout stays null otherwise.
            indicatorLayout = (LinearLayout) findViewById(R.id.indicatorLayout);
            // Each dot is 4 dp of margin on every side and 8 dp across; with DENSITY 2.0 that is
            // an 8-pixel margin and a 16 by 16 pixel dot. One LayoutParams object is shared by all
            // dots.
            int margin = (int) (4 * DENSITY);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(margin * 2, margin * 2);
            lp.bottomMargin = lp.rightMargin = lp.topMargin = lp.leftMargin = margin;

            // pages after the second one reuse the unselected drawable
            Drawable drawable = null;
            for (int i = 0; i < dashboardIconsAdapter.pageCount(); i++) {
                View indicator = new View(this);
                indicator.setLayoutParams(lp);
                if (i == 0) {
                    // mutate() gives this drawable its own state, so its colour filter does not
                    // tint other uses of the circle resource.
                    drawable = ContextCompat.getDrawable(this, R.drawable.circle).mutate();
                    // The first dot marks the starting page in the theme colour; the stored colour
                    // has no leading '#', so one is added for Color.parseColor.
                    drawable.setColorFilter(colorFilter(Color.parseColor("#" + applicationSettings.getSelectedThemeColor())));
                } else if (i == 1) {
                    drawable = ContextCompat.getDrawable(this, R.drawable.circle).mutate();
                    drawable.setColorFilter(colorFilter(ContextCompat.getColor(this, R.color.indicator_unselect_color)));
                }
                setDrawableCompat(indicator, drawable);
                indicatorLayout.addView(indicator);
            }
            // The page listener is only registered when the dots exist, so onPageChanged always
            // finds a filled indicatorLayout.
            pagedDragDropGrid.setOnPageChangedListener(new OnPageChanged());
        }
        FastedDayDao fastedDayDao = new FastedDayDao(this);
        fastedDayDao.getFastedDays();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each time the activity returns to the foreground, asks the grid to refresh its views
        // from the adapter.
        pagedDragDropGrid.notifyDataSetChanged();
    }

    /**
     * The multiply colour 0xFF000000 zeroes each pixel's RGB and background is then added, so
     * every pixel takes the given colour while its alpha is kept. For example, a white pixel with
     * background 0x00AA33 becomes (0, 170, 51).
     */
    public static ColorFilter colorFilter(int background) {
        return new LightingColorFilter(0xFF000000, background);
    }

    /**
     * setBackground exists from API 16; older devices use setBackgroundDrawable for the same
     * effect.
     */
    public static void setDrawableCompat(View v, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 16)
            v.setBackground(drawable);
        else
            v.setBackgroundDrawable(drawable);
    }


    /**
     * Serves the grid one icon button per position. The position is page * maxCount + index into
     * iconsOrder, so pages fill in order, nine icons each.
     */
    class DashboardIconsAdapter implements PagedDragDropGridAdapter {
        private Context mContext;
        /**
         * maxCount is the number of icons per page, rowCount times columnCount, which is 9.
         */
        private int rowCount, columnCount, maxCount;
        /**
         * The order values from settings; each one is mapped to a RamadanDashboardIcons entry and
         * also kept as the button's tag.
         */
        private List<Integer> iconsOrder;

        private DashboardIconsAdapter(Context context, int height) {
            Log.d("DashbordIconsAdapter", "Constuctor");
            this.mContext = context;
            this.rowCount = 3;
            this.columnCount = 3;
            // Passing true skips clearing (iconsOrder is still null) and skips notifying the grid,
            // because pagedDragDropGrid is only assigned after this constructor returns.
            refreshDashboardIcons(true);
            this.maxCount = this.rowCount * this.columnCount;
        }

        /**
         * Reloads the icon order from settings. Outside construction, it clears the old list first
         * and then tells the grid to redraw.
         */
        private void refreshDashboardIcons(boolean initialising) {
            Log.d("DashbordIconsAdapter", "refreshDashBoardICons");
            if ( ! initialising) {
                iconsOrder.clear();
            }
            iconsOrder = applicationSettings.getRamadanDashboardIconsOrder();
            if ( ! initialising) {
                pagedDragDropGrid.notifyDataSetChanged();
            }
            Log.d("DashbordIconsAdapter", "After refreshDashBoardICons");
        }

        public int pageCount() {
            // Float division so the ceiling rounds up partial pages: 9 icons give 1 page, 10 give
            // 2, and an empty order gives 0.
            return (int) Math.ceil(iconsOrder.size() / ((float) this.rowCount * this.columnCount));
        }

        @Override
        public int itemCountInPage(int page) {
            // Icons left from this page's start, capped at a full page. With 10 icons, page 0
            // gives min(10, 9) = 9 and page 1 starts at 9 and gives 1.
            int startIndex = page * maxCount;
            int length = iconsOrder.size() - startIndex;
            return length <= maxCount ? length : maxCount;
        }

        @Override
        public View view(int page, int index) {
            View iconButton = LayoutInflater.from(mContext).inflate(R.layout.icon_button, null);
            Log.d("View", "iconButton");
            ImageButton iconImage = iconButton.findViewById(R.id.buttonImage);
            Log.d("ImageButton", "iconImage");

            TextView iconText = iconButton.findViewById(R.id.buttonName);
            iconText.setTextSize(12);
            Log.d("TextView", "iconText");

            RamadanDashboardIcons icon = null;
            if (iconsOrder != null) {
                // Page 1, index 0 reads iconsOrder[9]. The raw order value is stored as the tag so
                // onReorderComplete can rebuild the order from the grid's children.
                icon = RamadanDashboardIcons.getRamadanIconFromOrder((int) iconsOrder.get(page * maxCount + index));
                iconButton.setTag(iconsOrder.get(page * maxCount + index));
            } else {
                icon = RamadanDashboardIcons.values()[page * maxCount + index];
            }

            // If an order value maps to no icon, it falls back to the enum entry at the same
            // position.
            if (icon == null) {
                icon = RamadanDashboardIcons.values()[page * maxCount + index];
            }
            String iconName = icon.name() != null ? icon.name().toLowerCase(Locale.US) : "";
            // Resource names follow the enum name in lower case, for example QUIZ looks up the
            // string quiz_icon_title. A missing resource yields 0, which getString rejects with
            // Resources.NotFoundException.
            int textResId = mContext.getResources().getIdentifier(iconName + "_icon_title", "string", mContext.getPackageName());
            String textVal = mContext.getString(textResId);
            textVal = textVal.toUpperCase();
            Log.d("TextVal", textVal);
            int imageIdentifier;
            // The participate icon uses one drawable for every theme. Every other icon appends the
            // theme colour name, giving dashboard_icon_<name>_<colour name>.
            if ("participate".equalsIgnoreCase(iconName)) {
                imageIdentifier = getResources().getIdentifier("dashboard_icon_" + iconName, "drawable", mContext.getPackageName());
                iconImage.setImageResource(imageIdentifier);
            } else {
                imageIdentifier = getResources().getIdentifier("dashboard_icon_" + iconName + "_" + applicationSettings.getSelectedThemeColorName(), "drawable", mContext.getPackageName());
                Log.d("imageIdentifier2", String.valueOf(imageIdentifier));
                iconImage.setImageResource(imageIdentifier);
            }
            iconText.setText(textVal);
            // The click is handled on the whole button. The inner ImageButton is made
            // non-clickable and non-focusable so taps on it reach the parent instead of being
            // consumed.
            iconButton.setOnClickListener(new OnClickIconListener(icon));
            iconImage.setClickable(false);
            iconImage.setFocusable(false);
            return iconButton;
        }

        public int rowCount() {
            return rowCount;
        }

        public int columnCount() {
            return columnCount;
        }

        @Override
        public void swapItems(int page, int a, int b) {
        }

        @Override
        public void moveItemToPreviousPage(int page, int index) {

        }

        @Override
        public void moveItemToNextPage(int page, int index) {

        }

        @Override
        public int getPageWidth(int page) {
            return 0;
        }

        class OnClickIconListener implements View.OnClickListener {

            final RamadanDashboardIcons icon;

            OnClickIconListener(RamadanDashboardIcons icon) {
                this.icon = icon;
            }

            @Override
            public void onClick(View v) {
                Intent intent = null;
                // Dispatches on the enum constant's name. A name not among these cases leaves the
                // tap doing nothing.
                switch (icon.name()) {
                    case "LECTURE":
                        // Reading
                        intent = new Intent(HomeRamadanActivity.this, ProgramsPickerActivity.class);
                        // The reading screen receives place_type 0 as an extra.
                        intent.putExtra("place_type", 0);
                        startActivity(intent);
                        break;
                    case "HADITS":
                        startActivity(new Intent(HomeRamadanActivity.this, HadithsActivity.class));
                        break;
                    case "MAJOURNEE":
                        // Companion

                        startActivity(new Intent(HomeRamadanActivity.this, CompanionActivity.class));

                        break;
                    case "BILAN":
                        // Bilan de Ramadan
                         intent = new Intent(HomeRamadanActivity.this, BilanActivity.class);
                        startActivity(intent);
                        break;
                    case "JEUNE":
                        // info sur le jeune
                        startActivity(new Intent(HomeRamadanActivity.this, jeuneActivity.class));
                        break;
                    case "QUIZ":
                        // Quiz ramadhan
                        startActivity(new Intent(HomeRamadanActivity.this, QuizActivity.class));
                        break;
                    case "GENEALOGIE":
                        // Genalogie des MSAWS
                        startActivity(new Intent(HomeRamadanActivity.this, GenealogieActivity.class));
                        break;
                    case "MOHAMED":
                        // Mohamed SAWS
                        startActivity(new Intent(HomeRamadanActivity.this, MohamedActivity.class));
                        break;
                }
            }
        }

        @Override
        public void onReorderComplete() {
            // Rebuilds the order from the tags in the grid's current child order, so the list
            // matches what the user sees after dragging. This relies on each child having its tag
            // set in view().
            iconsOrder.clear();

            for (View view : pagedDragDropGrid.getChildViews()) {
                iconsOrder.add((Integer) view.getTag());
            }
            // The order list has now been rebuilt, so the settings are told to update their copy
            // of the Ramadan dashboard order.
            applicationSettings.updateRamadanDashboardIconsOrder();
        }


        public Integer getItemAt(int page, int index) {
            // Uses the same page * maxCount + index mapping as view().
            return iconsOrder.get(page * maxCount + index);
        }

    }

    class OnPageChanged implements OnPageChangedListener {

        public OnPageChanged() {
        }

        @Override
        public void onPageChanged(PagedDragDropGrid parent, int pageNumber) {

            // Indicators were added in page order, so child pageNumber is the current page's dot
            // and gets a fresh theme-coloured circle.
            Drawable drawableReversed = ContextCompat.getDrawable(HomeRamadanActivity.this, R.drawable.circle).mutate();
            drawableReversed.setColorFilter(colorFilter(Color.parseColor("#" + applicationSettings.getSelectedThemeColor())));
            setDrawableCompat(indicatorLayout.getChildAt(pageNumber), drawableReversed);

            // A single unselected drawable is built once and shared by every other dot below.
            Drawable drawable = ContextCompat.getDrawable(HomeRamadanActivity.this, R.drawable.circle).mutate();
            drawable.setColorFilter(colorFilter(ContextCompat.getColor(HomeRamadanActivity.this, R.color.indicator_unselect_color)));

            for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                if (i != pageNumber) {
                    setDrawableCompat(indicatorLayout.getChildAt(i), drawable);
                }
            }
        }
    }
}
