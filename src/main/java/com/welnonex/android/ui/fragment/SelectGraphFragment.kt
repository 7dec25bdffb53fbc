/*
 * Lets the user pick channels to graph for one site, in two loader steps: the channels loader
 * (started in onViewCreated or onNetworkRestored) delivers to onDataLoaded, which keeps only
 * usable channels and then starts the channel-resources loader, whose onLoadFinished builds the
 * expandable adapter. The fields channelList, selectedChannelList, savedInstanceState and adapter
 * carry state between those steps, so the adapter exists only after both loads succeed. The host
 * activity must implement SelectGraphCallback and is told when loading starts and ends. Group
 * expansion and adapter selection survive recreation through the saved-state bundle.
 */
package com.welnonex.android.ui.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.welnonex.android.Commons
import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.Channel
import com.welnonex.android.api.dto.ChannelResources
import com.welnonex.android.loaders.BaseDtoLoader
import com.welnonex.android.ui.adapter.SelectGraphAdapter
import com.welnonex.android.ui.dialog.AlertDialogFragment
import com.welnonex.android.utils.AppLogger
import com.welnonex.android.utils.NetworkUtils
import de.halfbit.tinybus.Subscribe

class SelectGraphFragment : BaseNetworkingFragment<MutableList<Channel>?>(), SelectGraphAdapter.OnItemCheckedListener {

    //Instance vars
    private lateinit var list: ExpandableListView
    /**
     * Filtered channels; stays null until onDataLoaded receives a non-null list.
     */
    private var channelList: MutableList<Channel>? = null
    /**
     * Channels pre-selected by the caller through createArguments, handed to the adapter.
     */
    private var selectedChannelList: MutableList<Channel>? = null
    private var adapter: SelectGraphAdapter? = null
    /**
     * Kept from onCreate because the adapter that restores from it is built only later, when the
     * resources load finishes.
     */
    private var savedInstanceState: Bundle? = null
    private var callback: SelectGraphCallback? = null
    //-----------------------------

    //Loader callbacks
    private var resourcesLoaderCallback: LoaderManager.LoaderCallbacks<ChannelResources?> = object : LoaderManager.LoaderCallbacks<ChannelResources?> {

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<ChannelResources?> {
            return ChannelResourcesLoader(activity!!)
        }

        // End of loading is reported through the handler, and the adapter is built from a copy of
        // channelList. If the activity, the resources or the channel list is missing, it reports
        // no network or restarts the resources loader.
        override fun onLoadFinished(loader: Loader<ChannelResources?>, data: ChannelResources?) {
            callback?.let {
                    handler.post { it.onEndChannelsLoading() }
            }
            val channelListCopy = channelList?.toMutableList()
            if (activity != null && data != null && channelListCopy != null) {
                adapter = SelectGraphAdapter(activity!!, channelListCopy, data, selectedChannelList).also {
                    it.setOnItemCheckedListener(this@SelectGraphFragment)
                    list.setAdapter(it)
                }

                // Saved state wins: only groups whose flag was stored as true are expanded (saved
                // count 3 with flags false, true, false expands group 1 only). With no saved state
                // and no pre-selection, the first group is opened.
                if (savedInstanceState != null) {
                    savedInstanceState?.let {
                        adapter!!.restoreState(it)
                        (0 ..< it.getInt(STATE_LIST_GROUP_COUNT, 0))
                            .filter { i -> it.getBoolean(String.format(STATE_LIST_GROUP_EXPANDED, i), false) }
                            .forEach { i -> list.expandGroup(i) }
                    }
                }
                else if ((selectedChannelList?.size ?: 0) ==0) list.expandGroup(0)
            }  else {
                // Reloads the resources while the network is up; otherwise it hands over to the
                // no-network path.
                if (!NetworkUtils.networkIsActive(GridPointApplication.instance.applicationContext)) onNoNetwork()
                else loaderManager.restartLoader(LOADER_RESOURCES, null, resourcesLoaderCallback)
            }
        }

        override fun onLoaderReset(loader: Loader<ChannelResources?>) {
            //no impl
        }
    }
    //---------------------------------

    private class ChannelResourcesLoader(context: Context) : BaseDtoLoader<ChannelResources?>(context, -1) {

        override fun call(): ChannelResources? {
            return GridPointProvider.instance.channelResources
        }
    }

    private class ChannelsLoader(context: Context, siteId: Long) : BaseDtoLoader<MutableList<Channel>?>(context, siteId) {

        override fun call(): MutableList<Channel>? {
            return GridPointProvider.instance.getChannels(siteId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before any loader can finish, since onDataLoaded and the resources callback post
        // to it.
        handler = Handler()
        arguments?.apply { selectedChannelList = getParcelableArrayList(ARG_SELECTED_CHANNEL_LIST) }
        savedInstanceState?.apply { this@SelectGraphFragment.savedInstanceState = this@apply }
        verifyNetworkAvailable()
    }

    /**
     * Writes nothing when no adapter exists yet. Otherwise it stores the adapter state, the group
     * count and one flag per group under a key such as "list_group_2_expanded".
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        adapter?.let {
            it.saveInstanceState(outState)
            val groupCount = it.groupCount
            outState.putInt(STATE_LIST_GROUP_COUNT, groupCount)
            if (groupCount > 0)
                (0 ..< groupCount).forEach { i ->
                    outState.putBoolean(String.format(STATE_LIST_GROUP_EXPANDED, i), list.isGroupExpanded(i))
                }
        }
    }

    override fun onNetworkRestored() {
        // Passes the arguments because onCreateLoader reads the site id from them.
        loaderManager.initLoader(LOADER_CHANNELS, arguments, this)
    }

    /**
     * Keeps only channels flagged for graphs that have a non-empty category; displayed channels
     * lacking one are logged and dropped. Null data ends loading without building an adapter.
     */
    override fun onDataLoaded(data: MutableList<Channel>?) {
        if (data != null) {
            channelList = mutableListOf<Channel>().apply {
                data.forEach {
                    if (it.isDisplayedInGraphs) {
                        if (it.category.isNullOrEmpty()) {
                            AppLogger.e(TAG, "No category for the channel [id:" + it.id + " name:" + it.name + "]")
                        } else {
                            this@apply.add(it)
                        }
                    }
                }
            }
            loaderManager.initLoader(LOADER_RESOURCES, null, resourcesLoaderCallback)
        } else {
            handler.post { callback?.onEndChannelsLoading() }
        }
    }

    /**
     * The dialog's tag lets onFailedDialogEvent tell its events apart from other alert dialogs.
     */
    override fun onDataLoadingFailed(error: Exception) {
        callback?.onEndChannelsLoading()
        AlertDialogFragment.createInstance(TAG_LOAD_FAILED,
                getString(R.string.Unable_to_load_channels),
                error.message ?: getString(R.string.unknown_error),
                AlertDialogFragment.ID_CLOSE).also {
            fragmentManager?.let { fm ->
                it.show(fm, AlertDialogFragment::class.java.name)
            }
        }
    }
    @Subscribe
    fun onFailedDialogEvent(event: AlertDialogFragment.AlertDialogEvent) {
        if (TAG_LOAD_FAILED == event.tag) {
            // If data loading failed, leave the screen
            this.activity?.onBackPressed()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_select_graph, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        list = view.findViewById(R.id.select_graph_list)
        // Loading starts only on first creation and only when the arguments hold a site id, which
        // onCreateLoader requires through args!!.
        if (savedInstanceState == null) {
            arguments?.apply {
                if (containsKey(Commons.STATE_SITE_ID)) {
                    callback?.onStartChannelsLoading()
                    loaderManager.initLoader(LOADER_CHANNELS, this@apply, this@SelectGraphFragment)
                }
            }
        }
    }

    //Lifecycle related callbacks
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host context that does not implement SelectGraphCallback makes this cast throw.
        callback = context as SelectGraphCallback?
    }

    override fun onDetach() {
        callback = null
        super.onDetach()
    }
    override fun onDestroyView() {
        // Unhooks the adapter so item checks no longer reach this fragment once its view is gone.
        adapter?.let {
            it.setOnItemCheckedListener(null)
        }
        super.onDestroyView()
    }

    //Loader callbacks
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<MutableList<Channel>?> = ChannelsLoader(activity!!, args!!.getLong(Commons.STATE_SITE_ID))

    //Interface itself
    fun getSelectedChannels(): ArrayList<Channel> {
        // Returns a new list of the adapter's selection, or an empty one when nothing is loaded
        // yet.
        return adapter?.selectedChannels?.run {
            if(this.isNotEmpty()) ArrayList(this) else arrayListOf()
        } ?: arrayListOf()
    }

    /**
     * True only after onDataLoaded has kept at least one channel.
     */
    val isChannelListRequested get() = channelList?.run { isNotEmpty() } ?: false

    /**
     * Checking an item in a group opens the next group if there is one. With 3 groups, a check in
     * group 1 expands group 2, and a check in group 2 expands nothing.
     */
    override fun onItemChecked(groupId: Int) {
        val childrenSize = adapter?.groupCount ?: 0
        if (childrenSize > groupId + 1) {
            list.expandGroup(groupId + 1)
        }
    }

    /**
     * Uses the first selected channel's unit; returns null when nothing is selected or no adapter
     * exists.
     */
    fun getSelectedUnitOfMeasureName(): String? {
        //returning unit of measure names with respect to the selected channels in the SelectGraphFragment
        val channels = adapter?.selectedChannels
        if ((channels?.size ?: 0) > 0) {
            val selectedUnitOfMeasure = adapter!!.selectedChannels.iterator().next().unitOfMeasure
            return adapter!!.channelResources.getUnitOfMeasureName(selectedUnitOfMeasure!!)
        }
        return null
    }

    //supporting class
    interface SelectGraphCallback {
        fun onStartChannelsLoading()
        fun onEndChannelsLoading()
    }

    companion object {

        //Constants
        private const val STATE_LIST_GROUP_COUNT = "list_group_count"
        /**
         * Formatted with the group index to give one key per group.
         */
        private const val STATE_LIST_GROUP_EXPANDED = "list_group_%d_expanded"
        private const val ARG_SELECTED_CHANNEL_LIST = "selected_channel_list"
        private const val LOADER_CHANNELS = 0x01
        private const val LOADER_RESOURCES = 0x02
        private val TAG = SelectGraphFragment::class.java.simpleName
        private const val TAG_LOAD_FAILED = "load_failed"
        //------------------------------

        @JvmStatic
        fun createArguments(selectedChannelList: ArrayList<Channel>?): Bundle =  Bundle().apply {
            // With a null list the key is left out, so selectedChannelList stays null in onCreate.
            selectedChannelList?.let { putParcelableArrayList(ARG_SELECTED_CHANNEL_LIST, it) }
        }
    }
}
