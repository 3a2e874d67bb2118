/*
 * Shows a fixed grid of module tiles, each of which opens either a web page or an activity inside
 * the app when tapped. onCreateView fills the shared `modules` list through updateModuleList, then
 * creates the inner ModulesAdapter, which reads that same list for its count and rows. The click
 * listener also indexes the list by position. Each tile keeps its label and icon as resource
 * names, and these are turned into resource ids only when the row is drawn, through the
 * resIdByName extension.
 */
package com.lansalio.bilalmuezzinapp.ui.more

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.lansalio.bilalmuezzinapp.R
import com.lansalio.bilalmuezzinapp.model.more.Module

class MoreFragment : Fragment() {

    private lateinit var toolbar: Toolbar
    private lateinit var gridView: GridView
    /**
     * Shared by the adapter and the click listener. The order of entries here is the order of the
     * grid, and a tapped position indexes straight into this list.
     */
    var modules: MutableList<Module> = mutableListOf()
    private lateinit var modulesAdapter: ModulesAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_more, container, false)

        gridView = view.findViewById(R.id.service_list)
        toolbar = view.findViewById(R.id.more_toolbar)

        toolbar.title = "Modules"
        toolbar.subtitle = ""

        // The list must be filled before the adapter is built and attached, because getCount and
        // getView read `modules` directly.
        updateModuleList()

        // ModulesAdapter is an inner class, so it works on this fragment's `modules` and not on a
        // copy of the entries.
        modulesAdapter = ModulesAdapter(requireContext())

        gridView.adapter = modulesAdapter

        gridView.onItemClickListener = object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // An action is either a web link or the class name of an activity to open
                val action: String = modules[position].action
                if (action.startsWith("http")){
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(action))
                    // FLAG_ACTIVITY_NEW_TASK lets the view intent be started from a Context that
                    // is not an Activity.
                    browserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // When the fragment is detached, `context` is null and the tap does nothing.
                    context?.startActivity(browserIntent)
                }
                else {
                    // Class.forName resolves the fully qualified name at runtime and throws
                    // ClassNotFoundException when no class has that name.
                    val cls = Class.forName(action)
                    val intent = Intent(context, cls)
                    context?.startActivity(intent)
                }
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * The method clears the list first, so each call leaves exactly the 14 entries below and never
     * appends duplicates. moduleName and moduleIcon hold resource names, not display text.
     */
    fun updateModuleList() {

        modules.clear()

        // One variable is reused, but each assignment builds a new Module, so every add stores a
        // distinct object.
        var module: Module

        module = Module (
            moduleName = "instagram_service_title",
            moduleIcon = "instagram_service_icon",
            action = "https://www.instagram.com/sample_account/"
        )
        modules.add(module)

        module = Module (
            moduleName = "facebook_service_title",
            moduleIcon = "facebook_service_icon",
            action = "https://www.facebook.com/sample_account"
        )
        modules.add(module)

        module = Module (
            moduleName = "twitter_service_title",
            moduleIcon = "twitter_service_icon",
            action = "https://twitter.com/sample_account"
        )

        modules.add(module)

        module = Module (
            moduleName = "youtube_service_title",
            moduleIcon = "youtube_service_icon",
            action = "https://www.youtube.com/channel/UC0000000000000000000000"
        )

        modules.add(module)

        // From this entry on, each action is an activity class name rather than a web link.
        module = Module (
            moduleName = "islam_service_title",
            moduleIcon = "islam_service_icon",
            action = "com.lansalio.bilalmuezzinapp.activities.IslamActivity"
        )

        modules.add(module)

        module = Module (
            moduleName = "hadith_service_title",
            moduleIcon = "hadith_service_icon",
            action = "com.lansalio.bilalmuezzinapp.components.hadiths.HadithsActivity"
        )

        modules.add(module)

        module = Module (
            moduleName = "frise_icon_title",
            moduleIcon = "genealogy_service_icon",
            action = "com.lansalio.bilalmuezzinapp.components.mohamedSAWS.FriseActivity"
        )

        modules.add(module)

        module = Module (
            moduleName = "names_service_title",
            moduleIcon = "names_service_icon",
            action = "com.lansalio.bilalmuezzinapp.activities.NamesActivity"
        )

        modules.add(module)

        module = Module (
            moduleName = "compagn_service_title",
            moduleIcon = "profile_service_icon",
            action = "com.lansalio.bilalmuezzinapp.activities.RamadanAcivity"
        )

        modules.add(module)

        module = Module (
            moduleName = "rappel_service_title",
            moduleIcon = "islam_service_icon",
            action = "com.lansalio.bilalmuezzinapp.activities.RamadanRappelActivity"
        )

        modules.add(module)

        module = Module (
            moduleName = "dhikr_service_title",
            moduleIcon = "duas_service_icon",
            action = "com.lansalio.bilalmuezzinapp.activities.RamadanDhikrActivity"
        )

        modules.add(module)

        module = Module (
            moduleName = "jeune_service_title",
            moduleIcon = "jeune_service_icon",
            action = "com.lansalio.bilalmuezzinapp.components.jeune.jeuneActivity"
        )

        modules.add(module)

        module = Module (
            moduleName = "profile_service_title",
            moduleIcon = "profile_service_icon",
            action = "com.lansalio.bilalmuezzinapp.activities.AccountActivity"
        )

        modules.add(module)

        module = Module (
            moduleName = "settings_service_title",
            moduleIcon = "settings_service_icon",
            action = "com.lansalio.bilalmuezzinapp.components.settings.SettingsActivity"
        )

        modules.add(module)

    }

    // Looks up a resource id by its name, or 0 when no name is given
    fun Context.resIdByName(resIdName: String?, resType: String): Int {
        // When the name is non-null, the method returns the lookup in the app's own package. For
        // example, ("settings_service_icon", "drawable") gives that drawable's id, and
        // getIdentifier returns 0 when no such resource exists.
        resIdName?.let {
            return resources.getIdentifier(it, resType, packageName)
        }
        return 0
    }


    /**
     * The layout id 0 is passed because getView inflates its own row layout and never uses the
     * ArrayAdapter default.
     */
    inner class ModulesAdapter(context: Context) : ArrayAdapter<Module>(context,0, modules) {

        /**
         * The count is read live from `modules`, so it always matches what updateModuleList last
         * built.
         */
        override fun getCount(): Int {
            return modules.size
        }

        /**
         * Every tile reports id 0, which is why the click listener tells tiles apart by position
         * and not by id.
         */
        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // convertView is a recycled row when present, so the row is inflated only when none is
            // available for reuse.
            var listitemView = convertView
            if (listitemView == null) {
                listitemView = LayoutInflater.from(context).inflate(
                    R.layout.home_title_icon_button, parent, false
                )
            }
            // getItem reads the same `modules` list that was handed to the ArrayAdapter
            // constructor.
            val item: Module = getItem(position)!!

            val moduleName: TextView = listitemView!!.findViewById(R.id.serviceName)
            val moduleIcon: ImageButton = listitemView!!.findViewById(R.id.serviceImage)

            // The label takes two steps: the stored name is first turned into a string resource
            // id, and that id is then turned into localized text.
            moduleName.text = context.getString( context.resIdByName(item.moduleName,"string"))
            moduleIcon.setImageResource(context.resIdByName(item.moduleIcon, "drawable"))

            return listitemView
        }

    }

}
