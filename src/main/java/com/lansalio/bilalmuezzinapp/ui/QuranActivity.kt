/*
 * Shows one sura at a time as a scrolling list of ayas and controls recitation audio for it.
 * onCreate takes a 1-based sura index from the intent extras, loads that sura's ayas into ayaList
 * and shows them through the inner QuranSuraAdapter, which builds one styled Spannable per aya.
 * Bottom-bar callbacks play, pause, stop or change sura by sending intents to the audio service or
 * calling AudioPresenter. A local broadcast reports back, setting the bar mode and the highlighted
 * row in lastPlayingSura and lastPlayingAyah. Every change to those fields or to ayaList is
 * followed by notifyDataSetChanged so that rows rebind.
 */
package com.lansalio.bilalmuezzinapp.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AlignmentSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lansalio.bilalmuezzinapp.R
import com.lansalio.bilalmuezzinapp.activities.BaseActivity
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings
import com.lansalio.bilalmuezzinapp.commons.BMApplication
import com.lansalio.bilalmuezzinapp.dao.AudioRequest
import com.lansalio.bilalmuezzinapp.data.DefaultPageSizeCalculator
import com.lansalio.bilalmuezzinapp.data.DisplaySize
import com.lansalio.bilalmuezzinapp.data.MadaniPageProvider
import com.lansalio.bilalmuezzinapp.data.QuranDisplayData
import com.lansalio.bilalmuezzinapp.data.QuranInfo
import com.lansalio.bilalmuezzinapp.data.model.SuraAyah
import com.lansalio.bilalmuezzinapp.data.quran.MadaniQuranData
import com.lansalio.bilalmuezzinapp.models.quran.Aya
import com.lansalio.bilalmuezzinapp.models.quran.QuranBackground
import com.lansalio.bilalmuezzinapp.models.quran.Sura
import com.lansalio.bilalmuezzinapp.service.AudioPresenter
import com.lansalio.bilalmuezzinapp.service.AudioService
import com.lansalio.bilalmuezzinapp.service.util.DefaultDownloadReceiver
import com.lansalio.bilalmuezzinapp.ui.helper.HighlightType
import com.lansalio.bilalmuezzinapp.ui.presenter.AyahTrackerPresenter
import com.lansalio.bilalmuezzinapp.util.quran.AudioUtils
import com.lansalio.bilalmuezzinapp.util.quran.QuranFileUtils
import com.lansalio.bilalmuezzinapp.util.quran.QuranScreenInfo
import com.lansalio.bilalmuezzinapp.util.quran.QuranSettings
import com.lansalio.bilalmuezzinapp.util.quran.UrlUtil
import com.lansalio.bilalmuezzinapp.utils.arabictext.ArabicText
import com.lansalio.bilalmuezzinapp.utils.arabictext.ArabicTypefaceSpan
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils
import com.lansalio.bilalmuezzinapp.utils.quran.QuranUtils
import com.lansalio.bilalmuezzinapp.utils.quran.Tajweed
import com.lansalio.bilalmuezzinapp.views.QuranAudioBottomSheetDialogFragment
import com.lansalio.bilalmuezzinapp.views.QuranBottomAppBar
import com.lansalio.bilalmuezzinapp.views.QuranDisplayBottomSheetDialogFragment
import com.lansalio.bilalmuezzinapp.views.ScrollHandler
import com.google.android.material.button.MaterialButton

import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Receives bottom-bar button callbacks and download callbacks. The inner adapter reads this
 * activity's current sura, aya list and highlight fields directly at bind time.
 */
class QuranActivity : BaseActivity(),
    DefaultDownloadReceiver.DownloadListener,
    QuranBottomAppBar.QuranBottomAppBarListener {

    /**
     * Assigned to this activity early in onCreate. The adapter's property initializers read it, so
     * it must be set before setUpRecyclerView builds the adapter.
     */
    lateinit var context: Context
    /**
     * Sura number from the last audio broadcast that reported playing or paused. When a row binds,
     * this is compared with currentSura.getSuraId().
     */
    private var lastPlayingSura: Int? = null
    /**
     * Adapter position of the playing ayah. highlightAyah stores the reported 1-based ayah minus
     * one, unHighlightAyahs stores -1, and null means no report has arrived yet. Example: a
     * broadcast for ayah 7 stores 6, so the seventh row is tinted.
     */
    private var lastPlayingAyah: Int? = null
    /**
     * Latest request parceled in an audio broadcast. It is cleared on stop, on every sura change
     * and when the service reports status 0.
     */
    private var lastAudioRequest: AudioRequest? = null
    /**
     * onCreate treats this as 1-based, while next and previous write the 0-based currentSuraNumber
     * into it.
     */
    private var suraIndex = 0
    private var numberOfPages = 0
    /**
     * Ayas of currentSura. The adapter's item count and bindings come straight from this list, so
     * replace it before calling notifyDataSetChanged.
     */
    lateinit var ayaList: List<Aya>
    /**
     * 0-based index into suraList. Next and previous keep it within 0..113 and add one when asking
     * QuranInfo for a sura's page.
     */
    private var currentSuraNumber = 0
    lateinit var redLayout: LinearLayout
    lateinit var recyclerView: RecyclerView
    lateinit var displaySettings: MaterialButton
    var isUp = false
    lateinit var currentSura: Sura
    lateinit var quranSuraAdapter: QuranSuraAdapter
    lateinit var suraList: List<Sura>
    lateinit var quranBottomAppBar: QuranBottomAppBar
    lateinit var quranUtils: QuranUtils
    lateinit var quranSettings: QuranSettings

    /**
     * These initializers run when the activity object is constructed, before onCreate, so they
     * take the application context from BMApplication. They chain MadaniQuranData into QuranInfo
     * and then into the file, audio and display helpers that AudioPresenter is built from.
     */
    var quranData = MadaniQuranData()
    var quranInfo = QuranInfo(quranData)
    var urlUtil = UrlUtil()
    var displaySize = DisplaySize(250,1260)
    var pageSizeCalculator = DefaultPageSizeCalculator(displaySize)
    var quranScreenInfo = QuranScreenInfo(BMApplication.getContext(), pageSizeCalculator)
    var madaniPageProvider = MadaniPageProvider()
    var quranFileUtils = QuranFileUtils(BMApplication.getContext(), madaniPageProvider, quranScreenInfo, urlUtil)
    var audioUtils = AudioUtils(quranInfo, quranFileUtils)
    var quranDisplayData = QuranDisplayData(quranInfo)
    var audioPresenter = AudioPresenter(quranDisplayData, audioUtils, quranFileUtils)

    /**
     * Constant true, so handleRequiredDownload starts the download service on every call.
     */
    private val needsPermissionToDownloadOver3g = true
    /**
     * Page that onPlayPressed starts from. It is set to the sura's first page in onCreate and on
     * each sura change.
     */
    private var currentPageNumber = 1
    /**
     * Registered in onCreate, then detached, unregistered and set to null in onDestroy.
     */
    private var downloadReceiver: DefaultDownloadReceiver? = null
    lateinit var nestedScrollView: NestedScrollView

    var ayahTrackerPresenter: AyahTrackerPresenter? = null


    /**
     * Handles audio-service state broadcasts registered in onCreate. Status 1 maps to playing
     * mode, 2 to paused and 0 to stopped. Any other value, including the -1 default when the extra
     * is absent, changes nothing.
     */
    private val audioReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val status = intent.getIntExtra("status", -1)
            val sura = intent.getIntExtra("sura", -1)
            val ayah = intent.getIntExtra("ayah", -1)
            intent.getIntExtra("repeat_count", -200)
            // A broadcast without a request keeps the previously stored one.
            val parcelableRequest = intent.getParcelableExtra<AudioRequest>("request")
            if (parcelableRequest != null) {
                lastAudioRequest = parcelableRequest
            }

            // Playing and paused both keep the reported ayah highlighted; only the bar mode
            // differs.
            if (status == 1) {
                quranBottomAppBar.switchMode(QuranBottomAppBar.PLAYING_MODE)
                highlightAyah(sura, ayah, HighlightType.AUDIO)
            } else if (status == 2) {
                quranBottomAppBar.switchMode(QuranBottomAppBar.PAUSED_MODE)
                highlightAyah(sura, ayah, HighlightType.AUDIO)
            } else if (status == 0) {

                // Stop clears the audio highlight and the stored request.
                quranBottomAppBar.switchMode(QuranBottomAppBar.STOPPED_MODE)
                unHighlightAyahs(HighlightType.AUDIO)
                lastAudioRequest = null
            }
        }
    }

    /**
     * Builds the screen in a fixed order: bar and its scroll behaviour, context and QuranUtils,
     * the sura from extras, the list, then settings and receivers. Example: sura_index 2 gives
     * currentSura = suraList[1], currentSuraNumber 1 and the first page of sura 2.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quran_1)
        quranBottomAppBar = findViewById(R.id.quran_bottom_appbar)
        quranBottomAppBar.setQuranBottomAppBarListener(this)

        // Installs ScrollHandler as the bar's CoordinatorLayout behaviour, so the coordinator
        // passes nested scroll events to it.
        val layoutParams = quranBottomAppBar.getLayoutParams() as CoordinatorLayout.LayoutParams
        layoutParams.behavior = ScrollHandler()
        context = this
        quranUtils = QuranUtils.getInstance(context)!!
        nestedScrollView = findViewById(R.id.nestedscroll)

        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            // With extras present but no sura_index, the default 1 selects the first sura.
            suraIndex = extras.getInt("sura_index", 1)
            extras.getInt("aya_index", 1)
        }
        currentPageNumber = quranInfo.getPageNumberForSura(suraIndex)
        suraList = quranUtils.getAllSuras()
        currentSura = suraList[suraIndex - 1]
        currentSuraNumber = suraIndex - 1
        ayaList = currentSura.getAyas(true)
        // context and ayaList must both be set before this call. The adapter reads context in its
        // initializers and ayaList for its item count.
        setUpRecyclerView()

        // Initialize settings and broadcast listeners
        quranSettings = QuranSettings.getInstance(context)

        // Audio state arrives over the in-process LocalBroadcastManager, so onDestroy must
        // unregister the receiver from the same manager.
        LocalBroadcastManager.getInstance(context).registerReceiver(
            audioReceiver,
            IntentFilter("com.lansalio.bilalmuezzinapp.audio.AudioUpdate")
        )

        // The download receiver is registered the same way and reports progress and results back
        // through the listener methods below.
        downloadReceiver = DefaultDownloadReceiver(context, 2)
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(
                        downloadReceiver!!,
                        IntentFilter("com.garvalix.labs.androidquran.download.ProgressUpdate"))
        downloadReceiver!!.setListener(this as DefaultDownloadReceiver.SimpleDownloadListener)

        ayahTrackerPresenter = AyahTrackerPresenter(quranInfo, quranFileUtils)
    }

    /**
     * setHasFixedSize tells RecyclerView that adapter content changes do not change the list
     * view's own size.
     */
    private fun setUpRecyclerView() {
        recyclerView = findViewById<View>(R.id.sura_aya_list) as RecyclerView
        quranSuraAdapter = QuranSuraAdapter()
        recyclerView.setHasFixedSize(true)
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        recyclerView.setAdapter(quranSuraAdapter)
    }

    fun changeDisplaySettings() {
        QuranDisplayBottomSheetDialogFragment().show(
            supportFragmentManager,
            "QuranDisplayBottomSheetDialogFragment"
        )
    }

    fun changeAudioSettings() {
        QuranAudioBottomSheetDialogFragment().show(
            supportFragmentManager,
            "QuranAudioBottomSheetDialogFragment"
        )
    }

    /**
     * Sends the PLAYBACK action to AudioService. A null request adds no play info; onPlayPressed
     * relies on this to resume from pause.
     */
    fun handlePlayback(request: AudioRequest?) {
        val intent = Intent(this, AudioService::class.java)
        intent.action = "com.lansalio.bilalmuezzinapp.action.PLAYBACK"
        request?.let { intent.putExtra("com.lansalio.bilalmuezzinapp.PLAY_INFO", it) }
        startService(intent)
    }

    fun handleRequiredDownload(downloadIntent: Intent?) {
        if (needsPermissionToDownloadOver3g) {
            startService(downloadIntent)
        }
    }

    /**
     * Shorthand used by play and by the sura chooser. It passes no explicit end, no verse or range
     * repeat and no enforced range, so the full overload computes the end.
     */
    private fun playFromAyah(page: Int, startSura: Int, startAyah: Int) {
        val request = SuraAyah(startSura,startAyah)
        playFromAyah(request,null, page,0,0,false);
    }

    /**
     * When end is null, AudioUtils picks the last ayah from the start, the page and the preferred
     * download amount. A null result means nothing is played. Otherwise AudioPresenter receives
     * the range together with the streaming preference.
     */
    fun playFromAyah(start: SuraAyah,end: SuraAyah?, page: Int,
                     verseRepeat: Int, rangeRepeat: Int,
                     enforceRange: Boolean
    ) {
        val toAyah = end ?: audioUtils.getLastAyahToPlay(
            start,
            page,
            quranSettings.getPreferredDownloadAmount(),
            false)
        if (toAyah != null) {
            // Play with the first reciter and the current streaming setting
            val qari = audioUtils.getQariList(context).get(0)
            val shouldStream = quranSettings.shouldStream()
            audioPresenter.play(
                start,
                toAyah,
                qari,
                verseRepeat,
                rangeRepeat,
                enforceRange,
                shouldStream
            )
        }

    }
    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun updateDownloadProgress(progress: Int, downloadedSize: Long, totalSize: Long) {
    }
    /**
     * After a required download succeeds, the bar returns to stopped mode and AudioPresenter is
     * notified.
     */
    override fun handleDownloadSuccess() {
        quranBottomAppBar.switchMode(QuranBottomAppBar.STOPPED_MODE)
        audioPresenter.onDownloadSuccess()
    }

    override fun handleDownloadFailure(errId: Int) {
        TODO("Not yet implemented")
    }

    fun showGetRequiredFilesDialog() {
    }



    override fun updateProcessingProgress(progress: Int, processFiles: Int, totalFiles: Int) {
    }


    override fun handleDownloadTemporaryError(errorId: Int) {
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



    override fun onAudioSettingsPressed() {
        changeAudioSettings()
    }

    override fun onQuranMushafPressed() {
        TODO("Not yet implemented")
    }

    override fun onDisplaySettingsPressed() {
        changeDisplaySettings()
    }

    /**
     * Only AUDIO highlights update the tracked ayah; other types just rebind. The rebind is what
     * moves the tint, because bind compares each row's position with lastPlayingAyah.
     */
    fun highlightAyah(sura: Int, ayah: Int, type: HighlightType) {
        if (HighlightType.AUDIO == type) {
            lastPlayingSura = sura
            lastPlayingAyah = ayah - 1
        }

        quranSuraAdapter.notifyDataSetChanged()
    }

    /**
     * -1, not null, marks an explicit clear. bind treats both values as no highlight.
     */
    fun unHighlightAyahs(type: HighlightType) {
        if (HighlightType.AUDIO == type) {
            lastPlayingAyah = -1
        }
        quranSuraAdapter.notifyDataSetChanged()
    }

    /**
     * Looks up the page for the ayah and forwards to AyahTrackerPresenter only when that page lies
     * within 1..numberOfPages.
     */
    private fun highlightAyah(sura: Int, ayah: Int, force: Boolean, type: HighlightType) {
        val page = quranInfo.getPageFromSuraAyah(sura, ayah)



        if (page >= 1 && numberOfPages >= page) {
            quranInfo.getPositionFromPage(page, false)

            if (ayahTrackerPresenter != null) {
                ayahTrackerPresenter!!.highlightAyah(sura, ayah, type, true)
            }
        }
    }

    /**
     * Detaches the download listener before unregistering, so no later callback reaches this
     * activity, then drops the field.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(audioReceiver)

        if (downloadReceiver != null) {
            downloadReceiver!!.setListener(null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver!!)
            downloadReceiver = null
        }

        super.onDestroy()
    }

    /**
     * In paused mode, play resumes the service's current item. Otherwise playback starts on
     * currentPageNumber. If no sura starts on the page, or the only one that starts is the sura
     * already showing, play begins at the page's first ayah; otherwise the user chooses.
     */
    override fun onPlayPressed() {
        if (quranBottomAppBar.getCurrentMode() == QuranBottomAppBar.PAUSED_MODE) {
            handlePlayback(null)
        } else {
            val currentSura = quranDisplayData.safelyGetSuraOnPage(currentPageNumber)
            val startAyah = quranInfo.getFirstAyahOnPage(currentPageNumber)
            val startingSuraList = quranInfo.getListOfSurahWithStartingOnPage(currentPageNumber)

            if (startingSuraList.size == 0 ||
                (startingSuraList.size == 1 && startingSuraList.get(0) == currentSura)
            ) {
                playFromAyah(currentPageNumber, currentSura, startAyah)
            } else {
                promptForMultipleChoicePlay(
                    currentPageNumber,
                    currentSura,
                    startAyah,
                    startingSuraList
                )
            }
        }


    }

    /**
     * Lists the names of the suras that start on the page. When the page opens mid-sura, a
     * starting-page label goes first and startSura is pushed onto the front of startingSuraList,
     * so list indices match dialog positions. Example: a page opens inside sura 3 and sura 4
     * starts on it, giving entries [label, sura 4] and list [3, 4]; choosing 1 plays sura 4 from
     * ayah 1.
     */
    private fun promptForMultipleChoicePlay(page: Int, startSura: Int, startAyah: Int,
                                            startingSuraList: MutableList<Int>) {
        val adapter = ArrayAdapter<String>(this, android.R.layout.select_dialog_item)
        for (surah in startingSuraList) {
            val suraName = quranDisplayData.getSuraName(this, surah, false)
            adapter.add(suraName)
        }

        if (startSura != startingSuraList.get(0)) {
            adapter.insert(getString(R.string.starting_page_label), 0)
            startingSuraList.add(0, startSura)
        }

        AlertDialog.Builder(this)
            .setTitle(getString(R.string.playback_prompt_title))
            .setAdapter(
                adapter,
                DialogInterface.OnClickListener { dialog, which ->
                    if (which == 0) {
                        // Position 0 is either the starting-page entry or, when the page opens
                        // with a sura start, that sura itself. Both cases begin at startAyah.
                        playFromAyah(page, startSura, startAyah)
                    } else {
                        playFromAyah(page, startingSuraList.get(which), 1)
                    }
                    dialog.dismiss()
                }
            )
            .show()
    }

    /**
     * The bar switches here without waiting for the service's status broadcast.
     */
    override fun onPausePressed() {
        startService(audioUtils.getAudioIntent(this, "com.lansalio.bilalmuezzinapp.action.PAUSE"))
        quranBottomAppBar.switchMode(QuranBottomAppBar.PAUSED_MODE)
    }

    /**
     * Moves to the following sura while currentSuraNumber is below 113, so the last reachable
     * index is 113, the 114th sura. Playback is stopped and the stored request dropped before the
     * list rebinds to the new ayas. Example: from index 1 (sura 2) it moves to index 2 and asks
     * QuranInfo for the page of sura 3.
     */
    override fun onNextPressed() {
        if (currentSuraNumber < 113) {
            currentSuraNumber++
            currentPageNumber = quranInfo.getPageNumberForSura(currentSuraNumber + 1)
            suraIndex = currentSuraNumber
            currentSura = suraList[currentSuraNumber]
            ayaList = currentSura.getAyas()
            startService(audioUtils.getAudioIntent(this, "com.lansalio.bilalmuezzinapp.action.STOP"))
            quranBottomAppBar.switchMode(QuranBottomAppBar.STOPPED_MODE)

            lastAudioRequest = null

            quranSuraAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Mirrors onNextPressed, stopping at index 0, the first sura.
     */
    override fun onPreviousPressed() {
        if(currentSuraNumber >=1) {
            currentSuraNumber--
            currentPageNumber = quranInfo.getPageNumberForSura(currentSuraNumber + 1)
            suraIndex = currentSuraNumber
            currentSura = suraList[currentSuraNumber]
            ayaList = currentSura.getAyas()
            startService(audioUtils.getAudioIntent(this, "com.lansalio.bilalmuezzinapp.action.STOP"))
            quranBottomAppBar.switchMode(QuranBottomAppBar.STOPPED_MODE)
            lastAudioRequest = null

            quranSuraAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The highlight is not cleared here; only the receiver's status 0 branch calls
     * unHighlightAyahs.
     */
    override fun onStopPressed() {
        startService(audioUtils.getAudioIntent(this, "com.lansalio.bilalmuezzinapp.action.STOP"))
        quranBottomAppBar.switchMode(QuranBottomAppBar.STOPPED_MODE)
        lastAudioRequest = null
    }


    /**
     * Single-view-type adapter over the outer ayaList. As an inner class it reads the activity's
     * current sura and highlight fields each time a row binds.
     */
    inner class QuranSuraAdapter() : RecyclerView.Adapter<QuranSuraAdapter.BaseViewHolder>() {
        var applicationSettings: ApplicationSettings = ApplicationSettings.getInstance(context)
        var arabicText: ArabicText = ArabicText.getInstance(context)
        /**
         * The background list and the chosen background are resolved once, when the adapter is
         * built. A background change therefore shows only with a new adapter, while the font size
         * index is read on every bind.
         */
        var backgroundList: List<QuranBackground>? = ApplicationUtils.getQuranBackgroundList(context)
        val quranBackground: QuranBackground? = ApplicationUtils.getQuranBackground(
            backgroundList, applicationSettings.getQuranBackground()
        )
        /**
         * Multipliers indexed by the selected font size setting, applied to both the Arabic and
         * translation dimensions. Example: index 3 gives the base size times 1.5. Index 1 keeps
         * the base size, and an index outside 0..8 would throw.
         */
        var arabicFontSize = floatArrayOf(0.75f, 1.0f, 1.25f, 1.50f, 1.75f, 2.0f, 2.25f, 2.50f, 2.75f)
        /**
         * Matches three word tokens, each optionally followed by a colon, as in a start:end:rule
         * triple. Colons are not word characters, so a run such as abc can also match as three
         * one-letter tokens; it then splits into one part and is skipped.
         */
        private val pattern = Pattern.compile("(\\w+:?){3}")

        abstract inner class BaseViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            abstract fun bind(item: Aya)
        }

        inner class AyaViewHolder(itemView: View) : BaseViewHolder(itemView) {
            var ayaText: EditText = itemView.findViewById(R.id.ayaTextView2) as EditText
            /**
             * Builds one Spannable from Arabic text, the aya number marker, transliteration and
             * translation, in that order. Each segment is styled by offsets computed from the
             * lengths of the earlier ones, so any change to a segment's text must keep those
             * offsets in step.
             */
            override fun bind(aya: Aya) {
                val ayaArabicContent = aya.getArabicContent()
                var ayaTranslationContent = aya.getTranslationContent()
                var ayaTransliterationContent = aya.getTransliterationContent()

                var ayaIdArabic = ""
                var ayaArabicContentText = ""

                if (ayaArabicContent != null) {
                    // The marker begins with a space. The Arabic span below extends one character
                    // past the text to take in that space.
                    ayaIdArabic = String.format(
                        " \uFD3F\uFEFF%s\uFEFF\uFD3E", ArabicText.getArabicNumberString(aya.getAyaId())
                    )
                    ayaArabicContentText = arabicText.arabicString(ayaArabicContent)
                }
                if (ayaTransliterationContent != null) {
                    if (ayaArabicContentText.length > 0) {
                        // trimIndent drops the blank first and last lines and the common indent.
                        // For single-line content this leaves a newline followed by the content,
                        // so the transliteration starts on its own line.
                        ayaTransliterationContent = ("\n                         \n                            " +
                                ayaTransliterationContent + "\n                        ").trimIndent()
                    }
                } else {
                    ayaTransliterationContent = ""
                }
                if (ayaTranslationContent != null) {
                    if (ayaArabicContentText.length > 0 || ayaTransliterationContent.length > 0) {
                        // For single-line content trimIndent leaves two newlines, the aya number
                        // and the text. For aya 5 with text T, the segment becomes \n\n5. T.
                        ayaTranslationContent = ("\n            \n            \n            " +
                                aya.getAyaId() + ". " + ayaTranslationContent + "\n            ").trimIndent()
                    }
                } else {
                    ayaTranslationContent = ""
                }
                var arabicTextColor: Int
                var arabicNumberColor: Int
                // Without a background, the text uses a fixed colour and the number uses the theme
                // colour. With a background, both colours come from its hex values, prefixed with
                // #.
                if (quranBackground == null) {
                    arabicTextColor = Color.parseColor("#00426B")
                    arabicNumberColor = Color.parseColor("#" + applicationSettings.getSelectedThemeColor())
                } else {
                    arabicTextColor = Color.parseColor("#" + quranBackground.getArabicTextColor())
                    arabicNumberColor = Color.parseColor("#" + quranBackground.getArabicNumberColor())
                }

                // Define Arabic text size based in font size user selected
                val arabicTextSize: Float =
                    context.getResources().getDimension(R.dimen.aya_arabic_text_size) *
                            arabicFontSize[applicationSettings.getFontSizeSelected()]

                // Define translation text size based in user font selected
                val translationTextSize: Float =
                    context.getResources().getDimension(R.dimen.aya_translation_text_size) *
                            arabicFontSize[applicationSettings.getFontSizeSelected()]
                // Segment order here fixes every offset below. Example: 20 characters of Arabic
                // and a 6-character marker put the Arabic span at 0..21, the number span at
                // 21..26, and the transliteration from 26.
                val stringBuilder: Spannable = SpannableString(
                    ayaArabicContentText + ayaIdArabic + ayaTransliterationContent + ayaTranslationContent
                )
                if (ayaArabicContentText.length > 0) {
                    if (ayaIdArabic.length > 0) {
                        // The Arabic text and the marker's leading space share the Arabic font.
                        // The rest of the marker uses the number font and colour, and both are
                        // centred together.
                        stringBuilder.setSpan(
                            ArabicTypefaceSpan(
                                "sans-serif",
                                arabicText.arabicFont(),
                                arabicTextColor,
                                arabicTextSize
                            ),
                            0,
                            ayaArabicContentText.length + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        stringBuilder.setSpan(
                            ArabicTypefaceSpan(
                                "sans-serif",
                                arabicText.arabicNumberFont(),
                                arabicNumberColor,
                                arabicTextSize
                            ),
                            ayaArabicContentText.length + 1,
                            ayaArabicContentText.length + ayaIdArabic.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        stringBuilder.setSpan(
                            AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                            0,
                            ayaArabicContentText.length + ayaIdArabic.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        stringBuilder.setSpan(
                            ArabicTypefaceSpan(
                                "sans-serif",
                                arabicText.arabicFont(),
                                arabicTextColor,
                                80.0f
                            ),
                            0,
                            ayaArabicContentText.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                // The value from getMd5 is parsed as tajweed rules below.
                val md5 = aya.getMd5()
                if (md5 != null) {
                    val matcher: Matcher = pattern.matcher(md5)
                    if (matcher.matches()) {
                        for (i in 0..matcher.groupCount()) {
                            println("Groupe $i : ${matcher.group(i)}")
                        }
                    }
                    // matches() has consumed the input, so reset is needed for find() to scan
                    // again from the start.
                    matcher.reset()
                    // Each tajweed rule is "start:end:rule", positions in hex scaled by sura and aya
                    while (matcher.find()) {
                        val group = matcher.group()
                        val splits: Array<String> = group.split(":".toRegex()).toTypedArray()
                        // Tokens without two colons split into fewer than three parts and are
                        // skipped. A part that is not valid hex or decimal makes Integer.valueOf
                        // throw.
                        if (splits.size >= 3) {
                            var color = Tajweed.getColor(Integer.valueOf(splits[2]))
                            // Rules for which Tajweed.getColor returns 0 add no colour.
                            if (color != 0) {
                                // Example: sura 2, aya 5 gives divisor 2005, so rule 4E52:9CA4:r
                                // maps hex 20050 and 40100 to characters 10 to 20. The sura part
                                // of the divisor comes from the adapter's currentSura.
                                val divisor = tajweedKey(currentSura.getSuraId(), aya.getAyaId())
                                var start: Int = Integer.valueOf(splits[0], 16) / divisor
                                var end: Int = Integer.valueOf(splits[1], 16) / divisor
                                // On API 23 and above, earlier colour spans in the range are
                                // removed first, so the range keeps only the newest rule colour.
                                // Below that level the new span is simply added.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    val spans: Array<ForegroundColorSpan> = stringBuilder.getSpans(
                                        start, end, ForegroundColorSpan::class.java
                                    )
                                    for (span in spans) {
                                        stringBuilder.removeSpan(span)
                                    }
                                }
                                stringBuilder.setSpan(
                                    ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                    }
                }
                var nextDelimPos: Int
                // Transliteration starts right after the Arabic text and marker. It is set in
                // italics, in the number colour, at the translation size, and centred.
                if (ayaTransliterationContent.length > 0) {
                    nextDelimPos = ayaArabicContentText.length + ayaIdArabic.length
                    // Define transliteration text size based in user font selected
                    stringBuilder.setSpan(
                        ArabicTypefaceSpan(
                            "sans-serif",
                            Typeface.defaultFromStyle(Typeface.ITALIC),
                            arabicNumberColor,
                            translationTextSize
                        ),
                        nextDelimPos,
                        nextDelimPos + ayaTransliterationContent.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    stringBuilder.setSpan(
                        AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                        nextDelimPos,
                        nextDelimPos + ayaTransliterationContent.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                // Translation starts after all earlier segments. It is bold, in the Arabic text
                // colour, at 1.15 times the translation size, with normal alignment.
                if (ayaTranslationContent.length > 0) {
                    nextDelimPos =
                        ayaArabicContentText.length + ayaIdArabic.length + ayaTransliterationContent.length

                    // Define translation text size based in user font selected
                    stringBuilder.setSpan(
                        ArabicTypefaceSpan(
                            "sans-serif",
                            Typeface.defaultFromStyle(Typeface.BOLD),
                            arabicTextColor,
                            translationTextSize * 1.15f
                        ),
                        nextDelimPos,
                        nextDelimPos + ayaTranslationContent.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    stringBuilder.setSpan(
                        AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL),
                        nextDelimPos,
                        nextDelimPos + ayaTranslationContent.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }


                // A row is tinted only when a highlight exists, its adapter position equals
                // lastPlayingAyah and the reported sura is the one displayed. Every other row is
                // reset to transparent, which matters because recycled holders keep their previous
                // background.
                if (lastPlayingAyah == null || lastPlayingAyah != -1) {
                    if (lastPlayingAyah != null && lastPlayingAyah == getAdapterPosition() && lastPlayingSura == currentSura.getSuraId()) {
                        // #15 followed by the theme colour forms an ARGB value with low alpha when
                        // the theme colour has six hex digits. Each time the highlighted row
                        // binds, the nested scroll view is stopped and sent to the top.
                        itemView.setBackgroundColor(Color.parseColor("#" + "15" + applicationSettings.getSelectedThemeColor()))
                        nestedScrollView.fling(0)
                        nestedScrollView.smoothScrollTo(0, 0)
                    } else {
                        itemView.setBackgroundColor(Color.parseColor("#" + "00000000"))
                    }
                } else {
                    itemView.setBackgroundColor(Color.parseColor("#" + "00000000"))
                }

                ayaText.setText(stringBuilder)
                // setInputType can switch the view to single-line, so multi-line wrapping is
                // restored right after it.
                ayaText.setInputType(InputType.TYPE_NULL)
                ayaText.setSingleLine(false)
            }
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            // The adapter position indexes ayaList directly, so row order is aya order and matches
            // lastPlayingAyah.
            holder.bind(ayaList[position])
        }

        override fun getItemCount(): Int {
            return ayaList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val view: View = layoutInflater.inflate(R.layout.item_recycler_view_aya, parent, false)
            return AyaViewHolder(view)
        }

        /**
         * Returns 0 for a null name. getIdentifier also returns 0 when no resource matches.
         */
        fun Context.resIdByName(resIdName: String?, resType: String): Int {
            resIdName?.let {
                return resources.getIdentifier(it, resType, packageName)
            }
            return 0
        }

        /**
         * Example: sura 2, aya 5 gives 2005. bind divides tajweed offsets by this value, and it is
         * never 0 for positive sura ids.
         */
        fun tajweedKey(suraId: Int, ayaId: Int): Int {
            return suraId * 1000 + ayaId
        }
    }
}
