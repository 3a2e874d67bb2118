/*
 * Hosts a swipeable Quran reader whose ViewPager shows either one reading-and-listing page per
 * sura or one mushaf page per page number, and drives recitation from a bottom app bar. Bar
 * buttons start playback through AudioPresenter, or pause and stop it by sending action intents to
 * AudioService. A local broadcast receiver reads audio status updates and moves the bar into the
 * matching playing, paused or stopped mode. onCreate must run first, because it binds the views
 * and registers the audio and download receivers that onDestroy unregisters. The nested adapter
 * keeps one fragment and one saved state per position and tags its saved bundle with a page mode,
 * so a bundle saved under another mode is thrown away on restore.
 */
package com.lansalio.bilalmuezzinapp.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lansalio.bilalmuezzinapp.R
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings
import com.lansalio.bilalmuezzinapp.commons.BMApplication
import com.lansalio.bilalmuezzinapp.dao.AudioRequest
import com.lansalio.bilalmuezzinapp.data.DefaultPageSizeCalculator
import com.lansalio.bilalmuezzinapp.data.DisplaySize
import com.lansalio.bilalmuezzinapp.data.MadaniPageProvider
import com.lansalio.bilalmuezzinapp.data.QuranDisplayData
import com.lansalio.bilalmuezzinapp.data.QuranInfo
import com.lansalio.bilalmuezzinapp.data.model.QariItem
import com.lansalio.bilalmuezzinapp.data.model.SuraAyah
import com.lansalio.bilalmuezzinapp.data.quran.MadaniQuranData
import com.lansalio.bilalmuezzinapp.models.quran.Aya
import com.lansalio.bilalmuezzinapp.models.quran.QuranBackground
import com.lansalio.bilalmuezzinapp.models.quran.Sura
import com.lansalio.bilalmuezzinapp.service.AudioPresenter
import com.lansalio.bilalmuezzinapp.service.AudioService
import com.lansalio.bilalmuezzinapp.service.util.DefaultDownloadReceiver
import com.lansalio.bilalmuezzinapp.ui.helper.AyahSelectedListener
import com.lansalio.bilalmuezzinapp.ui.helper.AyahTracker
import com.lansalio.bilalmuezzinapp.ui.helper.HighlightType
import com.lansalio.bilalmuezzinapp.ui.presenter.AyahTrackerPresenter
import com.lansalio.bilalmuezzinapp.ui.quran.AddTagDialog
import com.lansalio.bilalmuezzinapp.ui.quran.QuranMushafFragment
import com.lansalio.bilalmuezzinapp.ui.quran.QuranReadingAndListingFragment
import com.lansalio.bilalmuezzinapp.ui.quran.TagBookmarkDialog
import com.lansalio.bilalmuezzinapp.util.quran.AudioUtils
import com.lansalio.bilalmuezzinapp.util.quran.QuranFileUtils
import com.lansalio.bilalmuezzinapp.util.quran.QuranPage
import com.lansalio.bilalmuezzinapp.util.quran.QuranScreenInfo
import com.lansalio.bilalmuezzinapp.util.quran.QuranSettings
import com.lansalio.bilalmuezzinapp.util.quran.UrlUtil
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils
import com.lansalio.bilalmuezzinapp.utils.quran.QuranUtils
import com.lansalio.bilalmuezzinapp.views.QuranBottomAppBar
import com.lansalio.bilalmuezzinapp.views.QuranDisplayBottomSheetDialogFragment
import com.lansalio.bilalmuezzinapp.views.ScrollHandler

/**
 * Acts as the listener for the bottom app bar, download progress, tag updates and ayah selection.
 * currentSuraIndex, currentSura and currentPageNumber are kept in step by the page-change listener
 * and onNextPressed, and onPlayPressed reads currentPageNumber to decide where recitation starts.
 */
class QuranActivity2 : FragmentActivity(), DefaultDownloadReceiver.DownloadListener,
    QuranBottomAppBar.QuranBottomAppBarListener, TagBookmarkDialog.OnBookmarkTagsUpdateListener,
    AyahSelectedListener {

    private lateinit var applicationSettings: ApplicationSettings
    private lateinit var backgroundList: List<QuranBackground>
    private lateinit var context: Context
    /**
     * Zero-based index into suraList; the sura number is index + 1, so index 0 is sura 1 when
     * calling getPageNumberForSura.
     */
    private var currentSuraIndex = 0
    private var downloadReceiver: DefaultDownloadReceiver? = null
    /**
     * Gates single taps: isListeningForAyahSelection and onAyahSelected treat a SINGLE_TAP as
     * wanted only while this is true.
     */
    private var isInAyahMode: Boolean = false
    /**
     * Starts false while the adapter is created in translation mode, so the first mushaf button
     * press calls setQuranMode.
     */
    private var isMushaf = false
    /**
     * Holds the most recent request reported by the audio broadcast; it is cleared on a status 0
     * update, on onStopPressed and on onNextPressed.
     */
    private var lastAudioRequest: AudioRequest? = null
    private var quranBackground: QuranBackground? = null
    private lateinit var quranBottomAppBar: QuranBottomAppBar
    private lateinit var quranSettings: QuranSettings
    private lateinit var quranSlidePagerAdapter: QuranPageAdapter
    private lateinit var quranUtils: QuranUtils
    private lateinit var suraList: List<Sura>
    private lateinit var viewPager: ViewPager
    private var ayaList: List<Aya> = ArrayList()
    private var currentSura = Sura()
    /**
     * One-based mushaf page used by onPlayPressed; in mushaf mode it is derived from the pager
     * position, and in translation mode it is the first page of the selected sura.
     */
    private var currentPageNumber = 1

    /**
     * Field initializers run in declaration order before onCreate, and each helper below is built
     * from the ones above it, so reordering these lines would pass uninitialized objects.
     */
    var quranData: MadaniQuranData = MadaniQuranData()
    var quranInfo: QuranInfo = QuranInfo(quranData)
    var urlUtil: UrlUtil = UrlUtil()
    var displaySize: DisplaySize = DisplaySize(250, 1260)
    var pageSizeCalculator: DefaultPageSizeCalculator = DefaultPageSizeCalculator(displaySize)
    var quranScreenInfo: QuranScreenInfo = QuranScreenInfo(BMApplication.getContext(), pageSizeCalculator)
    var madaniPageProvider: MadaniPageProvider = MadaniPageProvider()
    var quranFileUtils: QuranFileUtils =
        QuranFileUtils(BMApplication.getContext(), madaniPageProvider, quranScreenInfo, urlUtil)
    var audioUtils: AudioUtils = AudioUtils(quranInfo, quranFileUtils)
    var quranDisplayData: QuranDisplayData = QuranDisplayData(quranInfo)
    var audioPresenter: AudioPresenter = AudioPresenter(quranDisplayData, audioUtils, quranFileUtils)
    var ayahTrackerPresenter: AyahTrackerPresenter = AyahTrackerPresenter(quranInfo, quranFileUtils)
    var mFragmentList: List<Fragment> = ArrayList()

    /**
     * Translates audio service broadcasts into bar modes and ayah highlights; it is registered in
     * onCreate and unregistered in onDestroy.
     */
    private val audioReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            // Missing extras default to -1, and a status of -1 matches no branch below, so such an
            // update changes nothing but the stored request.
            val status = intent.getIntExtra("status", -1)
            val sura = intent.getIntExtra("sura", -1)
            val ayah = intent.getIntExtra("ayah", -1)
            intent.getIntExtra("repeat_count", -200)

            // Only a non-null request replaces lastAudioRequest, so an update without a request
            // keeps the earlier one.
            val request = intent.getParcelableExtra<AudioRequest>("request")
            if (request != null) {
                lastAudioRequest = request
            }

            // Status 1 and status 2 both highlight the reported ayah and differ only in the bar
            // mode, while status 0 clears audio highlights and forgets the request.
            if (status == 1) {
                quranBottomAppBar.switchMode(QuranBottomAppBar.PLAYING_MODE)
                highlightAyah(sura, ayah, HighlightType.AUDIO)
            } else if (status == 2) {
                quranBottomAppBar.switchMode(QuranBottomAppBar.PAUSED_MODE)
                highlightAyah(sura, ayah, HighlightType.AUDIO)
            } else if (status == 0) {
                quranBottomAppBar.switchMode(QuranBottomAppBar.STOPPED_MODE)
                unHighlightAyahs(HighlightType.AUDIO)
                lastAudioRequest = null
            }
        }
    }


    /**
     * Wires the views, reads the start sura from the intent, builds the pager, registers both
     * receivers and applies the saved background; the other callbacks depend on the lateinit
     * fields set here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quran_22)
        val ctx: Context = this
        applicationSettings = ApplicationSettings.getInstance(ctx)
        viewPager = findViewById(R.id.pager)
        quranBottomAppBar = findViewById(R.id.quran_bottom_appbar)
        // The cast requires the bar's parent to be a CoordinatorLayout; otherwise it throws
        // ClassCastException. The ScrollHandler behavior is attached through these layout params.
        val params = quranBottomAppBar.layoutParams as CoordinatorLayout.LayoutParams
        params.behavior = ScrollHandler()

        quranBottomAppBar.setQuranBottomAppBarListener(this)
        context = ctx

        quranUtils = QuranUtils.getInstance(ctx)
        quranSettings = QuranSettings.getInstance(ctx)
        suraList = quranUtils.allSuras


        // Retrieve the Intent from the previous activity
        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            // An absent extra leaves the pager on position 0, which in translation mode is the
            // first sura.
            currentSuraIndex = extras.getInt("sura_index", 0) // 0 is default value
            extras.getInt("aya_index", 1) // 1 is default value
        }

        // Initialize the ViewPager and Adapter
        quranSlidePagerAdapter = QuranPageAdapter(
            supportFragmentManager,
            false, true, quranInfo, false, true, true
        )
        // The adapter is created single-page, split-screen off and in translation mode with both
        // translation and transliteration on, so position N stands for sura N + 1 until the mushaf
        // button switches modes.
        viewPager.adapter = quranSlidePagerAdapter
        // The shown page is the current sura, from the one asked for on.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                if (!quranSlidePagerAdapter.isShowingTranslation) {
                    // In mushaf mode only the page number changes; the sura fields keep their last
                    // values.
                    currentPageNumber = quranInfo.getPageFromPosition(position, false)
                    return
                }
                currentSuraIndex = position
                currentSura = suraList[position]
                // Position 1, for example, gives sura index 1, sura number 2 and that sura's first
                // page.
                currentPageNumber = quranInfo.getPageNumberForSura(position + 1)
            }
        })
        // Opens on the sura from the intent, using the sura index as a pager position, which
        // matches translation mode.
        viewPager.currentItem = currentSuraIndex

        // Register Audio Receiver
        LocalBroadcastManager.getInstance(context).registerReceiver(
            audioReceiver,
            IntentFilter("com.lansalio.bilalmuezzinapp.audio.AudioUpdate")
        )


        // Create a new instance of DownloadReceiver
        downloadReceiver = DefaultDownloadReceiver(context, 2)

        // Register as a listener for download updates
        LocalBroadcastManager.getInstance(context).registerReceiver(
            downloadReceiver!!,
            IntentFilter("com.garvalix.labs.androidquran.download.ProgressUpdate")
        )
        // Download callbacks such as handleDownloadSuccess arrive through this listener once the
        // receiver is registered.
        downloadReceiver!!.setListener(this as DefaultDownloadReceiver.SimpleDownloadListener)


        // The saved background setting is matched against the list from ApplicationUtils; a null
        // match leaves the pager background untouched.
        backgroundList = ApplicationUtils.getQuranBackgroundList(ctx)
        quranBackground = ApplicationUtils.getQuranBackground(
            backgroundList,
            applicationSettings.quranBackground
        )

        if (quranBackground != null) {
            // The drawable is found by name; resIdByName returns 0 for a null or unknown name.
            viewPager.setBackgroundResource(context.resIdByName(quranBackground!!.backgroundImageName, "drawable"))
        }

    }

    /**
     * Returns the bar to stopped mode and lets the presenter continue with the download it was
     * waiting on.
     */
    override fun handleDownloadSuccess() {
        quranBottomAppBar.switchMode(QuranBottomAppBar.STOPPED_MODE)
        audioPresenter.onDownloadSuccess()
    }

    override fun onPlayPressed() {
        // In bar mode 5, a PLAYBACK intent without a request is sent; any other mode starts a
        // fresh request from the current page.
        if (quranBottomAppBar.currentMode == 5) {
            handlePlayback(null)
        } else {


            // The sura shown at the top of the page, its first ayah, and the suras that begin on
            // this page together decide whether the user must choose.
            val sura = quranDisplayData.safelyGetSuraOnPage(currentPageNumber)
            val ayah = quranInfo.getFirstAyahOnPage(currentPageNumber)
            val startingSuraList = quranInfo.getListOfSurahWithStartingOnPage(currentPageNumber)

            // Example: a page that opens partway through sura 2 and on which sura 3 begins gives a
            // list of [3], which differs from 2, so a prompt appears; an empty list plays at once.
            if (startingSuraList.size == 0 ||
                (startingSuraList.size == 1 && startingSuraList[0] == sura)
            ) {
                // if the list of Suras starting on this page is exactly
                // the first sura on the page, just begin playback
                playFromAyah(currentPageNumber, sura, ayah)
            } else {
                // if the list of Suras starting on this page is more than
                // just the sura on the page, prompt the user for which part to play
                promptForMultipleChoicePlay(currentPageNumber,
                    sura, ayah, startingSuraList)
            }
        }


    }

    override fun onPausePressed() {
        // The bar switches to paused mode right away instead of waiting for the status 2
        // broadcast.
        startService(audioUtils.getAudioIntent(this, "com.lansalio.bilalmuezzinapp.action.PAUSE"))
        quranBottomAppBar.switchMode(QuranBottomAppBar.PAUSED_MODE)
    }

    /**
     * Moves to the next sura by index, stops any recitation, clears audio highlights and pages the
     * pager to that index; at the last index nothing happens.
     */
    override fun onNextPressed() {
        // 113 is the index of the last sura
        if (currentSuraIndex < 113) {
            currentSuraIndex = currentSuraIndex + 1
            // Example: index 0 becomes 1, and the page is looked up for sura number 2.
            currentPageNumber = quranInfo.getPageNumberForSura(currentSuraIndex + 1)
            currentSura = suraList[currentSuraIndex]
            ayaList = currentSura.ayas

            startService(audioUtils.getAudioIntent(this, "com.lansalio.bilalmuezzinapp.action.STOP"))
            quranBottomAppBar.switchMode(QuranBottomAppBar.STOPPED_MODE)
            unHighlightAyahs(HighlightType.AUDIO)
            lastAudioRequest = null

            viewPager.setCurrentItem(currentSuraIndex)
        }
    }

    override fun onPreviousPressed() {
        TODO("Not yet implemented")
    }

    override fun onStopPressed() {
        // Highlights are not cleared here; the receiver clears them when a status 0 update
        // arrives.
        startService(audioUtils.getAudioIntent(this, "com.lansalio.bilalmuezzinapp.action.STOP"))
        quranBottomAppBar.switchMode(QuranBottomAppBar.STOPPED_MODE)
        lastAudioRequest = null
    }

    override fun onDisplaySettingsPressed() {
        changeDisplaySettings()
    }

    override fun onAudioSettingsPressed() {
        TODO("Not yet implemented")
    }

    override fun onQuranMushafPressed() {
        // isMushaf still describes the mode being left, and it is flipped only after the switch;
        // the adapter setters do nothing if that mode is already active.
        if (isMushaf) { //display quran list
            quranSlidePagerAdapter.setTranslationMode()

        } else {
            quranSlidePagerAdapter.setQuranMode()
        }
        isMushaf = !isMushaf
    }

    override fun onCancelPressed(stopDownload: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setRepeatCount(repeatCount: Int) {
        TODO("Not yet implemented")
    }

    override fun onAcceptPressed() {
        TODO("Not yet implemented")
    }

    /**
     * Sends the PLAYBACK action to AudioService; with a null request the intent carries no play
     * info extra.
     */
    fun handlePlayback(request: AudioRequest?) {
        val intent = Intent(this, AudioService::class.java)
        intent.action = "com.lansalio.bilalmuezzinapp.action.PLAYBACK"
        if (request != null) {
            intent.putExtra("com.lansalio.bilalmuezzinapp.PLAY_INFO", request as Parcelable)
        }
        startService(intent)
    }

    /**
     * Shorthand that plays from one ayah with no explicit end, no verse or range repeats and no
     * range enforcement.
     */
    private fun playFromAyah(page: Int, startSura: Int, startAyah: Int) {
        playFromAyah(SuraAyah(startSura, startAyah), null, page, 0, 0, false)
    }

    fun playFromAyah(
        start: SuraAyah,
        end: SuraAyah?,
        page: Int,
        verseRepeat: Int,
        rangeRepeat: Int,
        enforceRange: Boolean
    ) {
        // With no end given, audioUtils picks the last ayah from the start, the page and the
        // preferred download amount; if it returns null, nothing is played.
        val ending = end
            ?: audioUtils.getLastAyahToPlay(start, page, quranSettings.preferredDownloadAmount, false)
        if (ending != null) {
            // Always uses the first qari in the list, so the list must hold at least one entry or
            // indexing throws.
            val item: QariItem = audioUtils.getQariList(context)[0]
            val shouldStream = quranSettings.shouldStream()
            audioPresenter.play(start, ending, item, verseRepeat, rangeRepeat, enforceRange, shouldStream)
        }
    }

    /**
     * Shows one dialog row per sura starting on the page and plays from the chosen row. Row i of
     * the adapter must match entry i of startingSuraList; onPlayPressed calls this only with a
     * non-empty list, so startingSuraList[0] exists.
     */
    private fun promptForMultipleChoicePlay(
        page: Int,
        startSura: Int,
        startAyah: Int,
        startingSuraList: MutableList<Int>
    ) {
        val adapter = ArrayAdapter<String>(this, android.R.layout.select_dialog_item)
        for (sura in startingSuraList) {
            adapter.add(quranDisplayData.getSuraName(this, sura, false))
        }
        // the page starts in the middle of another sura, so offer playback from the page start first
        if (startSura != startingSuraList[0]) {
            adapter.insert(getString(R.string.starting_page_label), 0)
            // The caller's list is changed in place so its indices stay aligned with the rows.
            // Example: startSura 2 and list [3] give rows [page start, sura 3] and list [2, 3].
            startingSuraList.add(0, startSura)
        }
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.playback_prompt_title))
            .setAdapter(adapter) { dialog, which ->
                if (which == 0) {
                    // Row 0 is either the page-start row or the first listed sura when it equals
                    // startSura, so either way it resumes from the page's first ayah.
                    playFromAyah(page, startSura, startAyah)
                } else {
                    // Other rows start their sura from ayah 1, looked up through the aligned list.
                    playFromAyah(page, startingSuraList[which], 1)
                }
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Starts whatever service the given download intent names.
     */
    fun handleRequiredDownload(downloadIntent: Intent?) {
        startService(downloadIntent)
    }

    override fun onResume() {
        super.onResume()
        // The presenter is bound here and unbound in onPause, so it is attached only while the
        // activity is in the foreground.
        audioPresenter.bind(this)
    }

    override fun onPause() {
        audioPresenter.unbind(this)
        super.onPause()
    }

    override fun onDestroy() {
        // Unregisters both receivers registered in onCreate; the download receiver is null-checked
        // because it is nullable.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(audioReceiver)
        downloadReceiver?.let { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
        super.onDestroy()
    }

    override fun onAddTagSelected() {
        val fm = supportFragmentManager
        val editNameDialog = AddTagDialog()
        editNameDialog.show(fm, "AddTagDialog")
    }

    /**
     * A long press is always wanted; a single tap only in ayah mode; a null or other event type
     * gives false.
     */
    override fun isListeningForAyahSelection(eventType: AyahSelectedListener.EventType?): Boolean {
        return (eventType == AyahSelectedListener.EventType.LONG_PRESS) || (eventType == AyahSelectedListener.EventType.SINGLE_TAP &&
                this.isInAyahMode)
    }

    override fun onAyahSelected(eventType : AyahSelectedListener.EventType?, suraAyah: SuraAyah?, tracker: AyahTracker?): Boolean {
        val eventConsumed: Boolean

        // A long press is always consumed; a single tap only while in ayah mode.
        when (eventType) {
            AyahSelectedListener.EventType.SINGLE_TAP -> {
                eventConsumed = isInAyahMode
            }

            AyahSelectedListener.EventType.LONG_PRESS -> {
                // Haptic feedback is played through the pager view so the long press is felt even
                // though no menu is shown here.
                viewPager.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                eventConsumed = true
            }

            else -> {
                // A null event type also lands here and is not consumed.
                eventConsumed = false
            }
        }
        return eventConsumed
    }

    override fun onClick(eventType: AyahSelectedListener.EventType?): Boolean {
        TODO("Not yet implemented")
    }

    override fun endAyahMode() {
        TODO("Not yet implemented")
    }

    override fun requestMenuPositionUpdate(tracker: AyahTracker?) {
        TODO("Not yet implemented")
    }

    fun changeDisplaySettings() {
        // The bottom sheet is shown under a fixed tag in this activity's fragment manager.
        QuranDisplayBottomSheetDialogFragment()
            .show(supportFragmentManager, "QuranDisplayBottomSheetDialogFragment")
    }

    fun showTranslation(show: Boolean) {
        // The adapter stores the flag and calls notifyDataSetChanged; because getItemPosition
        // returns POSITION_NONE, held pages are rebuilt by getItem with the new flag.
        quranSlidePagerAdapter.showTranslation(show)
    }

    fun showTransliteration(show: Boolean) {
        quranSlidePagerAdapter.showTransliteration(show)
    }

    /**
     * Increase font size.
     */
    fun increaseFont() {
        val fontSize = applicationSettings.fontSizeSelected
        // The stored size stays within 0 to 8: a size of 3 becomes 4, while a size of 8 stays 8.
        applicationSettings.setFontSizeSelected(if (fontSize < 8) fontSize + 1 else fontSize)
        quranSlidePagerAdapter.notifyDataSetChanged()
    }

    /**
     * Decrease font size.
     */
    fun decreaseFont() {
        val fontSize = applicationSettings.fontSizeSelected
        // Clamps at 0: a size of 1 becomes 0, and a size of 0 stays 0.
        applicationSettings.setFontSizeSelected(if (fontSize > 0) fontSize - 1 else fontSize)
        quranSlidePagerAdapter.notifyDataSetChanged()
    }

    fun changeQuranBackground(index: Int) {
        // index must fall inside backgroundList, or list indexing throws before anything is saved.
        val quranBackground = backgroundList[index]
        // The theme is saved before the image is applied, so the choice persists and onCreate
        // restores it next time.
        applicationSettings.setQuranBackground(quranBackground.backgroundTheme)
        if (quranBackground != null) {
            viewPager.setBackgroundResource(context.resIdByName(quranBackground.backgroundImageName, "drawable"))
            quranSlidePagerAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Looks up a resource id by name and type in this app's package; a null name, or a name
     * getIdentifier cannot find, yields 0.
     */
    fun Context.resIdByName(resIdName: String?, resType: String): Int {
        resIdName?.let {
            return resources.getIdentifier(it, resType, packageName)
        }
        return 0
    }

    private fun clearAyahModeHighlights() {
    }

    private fun updateAyahStartSelection(
        suraAyah: SuraAyah?,
        tracker: AyahTracker?
    ) {
    }

    override fun handleDownloadFailure(errId: Int) {
    }

    override fun handleDownloadTemporaryError(errorId: Int) {
    }

    fun highlightAyah(sura: Int, ayah: Int, type: HighlightType) {
    }

    fun unHighlightAyahs(type: HighlightType) {
    }

    override fun updateDownloadProgress(progress: Int, downloadedSize: Long, totalSize: Long) {
    }

    override fun updateProcessingProgress(progress: Int, processFiles: Int, totalFiles: Int) {
    }

    /**
     * Inner class so getCount can read the activity's suraList. The mode string given to the base
     * class is "dualPages" or "singlePage", and restoreState compares it to decide whether saved
     * fragments are reused.
     */
    inner class QuranPageAdapter(
        fm: FragmentManager?,
        private val isDualPages: Boolean,
        var isShowingTranslation: Boolean, private val quranInfo: QuranInfo,
        private val isSplitScreen: Boolean,
        private var showTranslation: Boolean,
        private var showTransletration: Boolean
    ) :
        FragmentStatePagerAdapter(fm, if (isDualPages) "dualPages" else "singlePage") {
        /**
         * Set once in init from quranInfo.numberOfPages; it is the page count in mushaf mode and
         * the upper bound in getFragmentIfExistsForPage.
         */
        private var totalPages: Int

        fun showTranslation(show: Boolean) {
            // Setting this flag rebuilds every held page with the new value.
            this.showTranslation =show
            this.notifyDataSetChanged()
        }

        fun showTransliteration(show: Boolean) {
            this.showTransletration =show
            this.notifyDataSetChanged()
        }

        fun setTranslationMode() {
            // Switching modes changes getCount and what each position means; since every position
            // reports POSITION_NONE, the pager drops the old fragments and builds new ones.
            if (!isShowingTranslation) {
                isShowingTranslation = true
                notifyDataSetChanged()
            }
        }

        fun setQuranMode() {
            if (isShowingTranslation) {
                isShowingTranslation = false
                notifyDataSetChanged()
            }
        }

        override fun getCount(): Int {
            // one page a sura in translation mode
            return if (isShowingTranslation) suraList.size else totalPages
        }

        override fun getItem(position: Int): Fragment {
            quranInfo.getPageFromPosition(position, isDualPagesVisible)

            // One adapter serves both modes, and the mode flag alone decides the fragment type for
            // a position.
            if (isShowingTranslation) {
                // The position is used directly as the sura index.
                return QuranReadingAndListingFragment(
                    position, showTranslation, showTransletration
                )
            } else {
                // Mushaf pages are created without their position or page number.
                return QuranMushafFragment()
            }
        }

        /**
         * Dual pages are shown unless the split screen is combined with translation; with
         * isDualPages false, as onCreate passes, this is always false.
         */
        private val isDualPagesVisible: Boolean
            get() = isDualPages && (!isSplitScreen || !isShowingTranslation)

        /**
         * Returns the live fragment for a one-based page, or null when the page is outside
         * 1..totalPages, its position holds no fragment, or that fragment is not a QuranPage that
         * is added.
         */
        fun getFragmentIfExistsForPage(page: Int): QuranPage? {
            if (page < 1 || totalPages < page) {
                return null
            }

            // The mapping is done with dual pages off, whatever the adapter's own setting.
            val position = quranInfo.getPositionFromPage(page, false)
            val pageFragment = getFragmentIfExists(position)

            return if ((pageFragment is QuranPage) && pageFragment.isAdded) {
                pageFragment
            } else {
                null
            }
        }

        override fun getItemPosition(`object`: Any): Int {
            // Reporting every item as gone forces notifyDataSetChanged to destroy and recreate
            // each held page.
            return POSITION_NONE
        }

        init {
            totalPages = quranInfo.numberOfPages
        }
    }

    /**
     * A pager adapter that keeps fragments and their saved states in two lists indexed by
     * position. All adds and removes between startUpdate and finishUpdate go into one transaction
     * that finishUpdate commits.
     */
    abstract class FragmentStatePagerAdapter(
        private val mFragmentManager: FragmentManager?,
        private val mode: String
    ) : PagerAdapter() {
        /**
         * Opened lazily by instantiateItem or destroyItem and committed and cleared in
         * finishUpdate.
         */
        private var mCurTransaction: FragmentTransaction? = null
        private var mCurrentPrimaryItem: Fragment? = null
        /**
         * State saved when a page was destroyed, restored into the next fragment created for that
         * position; entries may be null.
         */
        private val mSavedState = ArrayList<Fragment.SavedState?>()
        /**
         * Fragments currently held per position; null marks a position that was destroyed or never
         * created.
         */
        private val mFragments = ArrayList<Fragment?>()

        override fun startUpdate(container: ViewGroup) {
            // Fragments are added by container id, so a pager without an id cannot host them.
            check(container.id != View.NO_ID) { "ViewPager with adapter $this requires a view id" }
        }

        /**
         * Returns null both when the position is past the end of the list and when its slot is
         * empty.
         */
        fun getFragmentIfExists(position: Int): Fragment? {
            if (mFragments.size > position) {
                val fragment = mFragments[position]
                if (fragment != null) {
                    return fragment
                }
            }
            return null
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // reuse the fragment if it is still held
            if (mFragments.size > position) {
                val existing = mFragments[position]
                if (existing != null) {
                    return existing
                }
            }
            // Requires a non-null FragmentManager: with null, the transaction stays null and the
            // add below throws.
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager?.beginTransaction()
            }
            val fragment = getItem(position)
            // Saved state must be set before the fragment is added, or it is not applied.
            if (mSavedState.size > position) {
                val savedState = mSavedState[position]
                if (savedState != null) {
                    fragment.setInitialSavedState(savedState)
                }
            }
            // Pads with nulls so the slot exists; a list of size 2 and position 4 gets three nulls
            // added.
            while (mFragments.size <= position) {
                mFragments.add(null)
            }
            // New pages start hidden and not user-visible until setPrimaryItem promotes one.
            fragment.setMenuVisibility(false)
            fragment.setUserVisibleHint(false)
            mFragments[position] = fragment
            mCurTransaction!!.add(container.id, fragment)
            return fragment
        }

        /**
         * Saves the fragment's instance state before removing it, so a later instantiateItem for
         * this position can restore it.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val fragment = `object` as Fragment
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager?.beginTransaction()
            }
            while (mSavedState.size <= position) {
                mSavedState.add(null)
            }
            if (mFragmentManager != null) {
                // Only an added fragment can have its state saved; otherwise the slot is set to
                // null.
                mSavedState[position] =
                    if (fragment.isAdded) mFragmentManager.saveFragmentInstanceState(fragment) else null
            }
            mFragments[position] = null
            mCurTransaction!!.remove(fragment)
        }

        /**
         * Moves menu visibility and the user-visible hint from the previous primary fragment to
         * the new one, and does nothing if it is unchanged.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            val fragment = `object` as Fragment
            if (fragment != mCurrentPrimaryItem) {
                if (mCurrentPrimaryItem != null) {
                    mCurrentPrimaryItem!!.setMenuVisibility(false)
                    mCurrentPrimaryItem!!.setUserVisibleHint(false)
                }
                fragment.setMenuVisibility(true)
                fragment.setUserVisibleHint(true)
                mCurrentPrimaryItem = fragment
            }
        }

        override fun finishUpdate(container: ViewGroup) {
            if (mCurTransaction != null) {
                // Commits synchronously so the pages exist when the pager lays them out, and
                // allows the commit even after the activity state is saved.
                mCurTransaction!!.commitNowAllowingStateLoss()
                mCurTransaction = null
            }
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return (`object` as Fragment).view === view
        }

        /**
         * Writes the saved states under "states", each added fragment under "f" plus its position,
         * and the page mode under "mode".
         */
        override fun saveState(): Parcelable? {
            val bundle = Bundle()
            if (mSavedState.size > 0) {
                val states = arrayOfNulls<Fragment.SavedState>(mSavedState.size)
                mSavedState.toArray(states)
                bundle.putParcelableArray("states", states)
            }
            for (i in mFragments.indices) {
                val fragment = mFragments[i]
                if (fragment != null && fragment.isAdded) {
                    val key = "f$i"
                    mFragmentManager?.putFragment(bundle, key, fragment)
                }
            }
            bundle.putString("mode", mode)
            return bundle
        }

        /**
         * Rebuilds both lists from a bundle written by saveState, or discards it if its mode
         * differs.
         */
        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
            if (state != null) {
                val bundle = state as Bundle
                bundle.classLoader = loader
                mSavedState.clear()
                mFragments.clear()
                // fragments saved in a different page mode are discarded
                val savedMode = bundle.getString("mode", "")
                // A bundle saved as "dualPages" and restored by a "singlePage" adapter is cleaned
                // up; a bundle without "mode" reads as an empty string, which matches neither
                // mode.
                if (mode != savedMode) {
                    cleanupOldFragments(bundle)
                    return
                }
                val states = bundle.getParcelableArray("states")
                if (states != null) {
                    for (parcelable in states) {
                        mSavedState.add(parcelable as Fragment.SavedState?)
                    }
                }
                for (key in bundle.keySet()) {
                    if (key.startsWith("f")) {
                        // The text after the "f" is the position, so "f3" restores into slot 3;
                        // the "states" and "mode" keys do not start with "f".
                        val index = key.substring(1).toInt()
                        val fragment = mFragmentManager?.getFragment(bundle, key)
                        if (fragment != null) {
                            while (mFragments.size <= index) {
                                mFragments.add(null)
                            }
                            // Restored fragments start with their menu hidden, as in
                            // instantiateItem, until setPrimaryItem runs.
                            fragment.setMenuVisibility(false)
                            mFragments[index] = fragment
                        }
                    }
                }
            }
        }

        /**
         * Removes every fragment saved under the other mode in one transaction, calling
         * cleanupFragment on each first.
         */
        private fun cleanupOldFragments(bundle: Bundle) {
            val transaction = mFragmentManager?.beginTransaction()
            for (key in bundle.keySet()) {
                if (key.startsWith("f")) {
                    val fragment = mFragmentManager?.getFragment(bundle, key)
                    if (fragment != null) {
                        cleanupFragment(fragment)
                        transaction?.remove(fragment)
                    }
                }
            }
            transaction?.commitNowAllowingStateLoss()
        }

        fun cleanupFragment(fragment: Fragment?) {
        }

        /**
         * Builds the fragment for a position; instantiateItem calls it only when no fragment is
         * held for that position.
         */
        abstract fun getItem(position: Int): Fragment
    }
}
