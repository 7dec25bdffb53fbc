/*
 * Runs a four-step channel picker in an expandable list. The user checks categories, then a unit
 * of measure, then measure types, and finally channels. Each level offers only values found among
 * channels that match the choices above it. Checkbox callbacks change the shared selection sets.
 * Then onCategorySelectChanged, onUnitOfMeasureChanged, onMeasureTypeChanged and
 * updateChannelsCollection run in that order: they rebuild the lower option lists and drop
 * selections no longer offered before the list is redrawn. When fewer than two measure types are
 * offered, group position 2 shows channels instead of measure types. Selections can be seeded from
 * the constructor, or saved to and restored from a Bundle.
 */
package com.welnonex.android.ui.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.api.dto.Channel
import com.welnonex.android.api.dto.ChannelResources
import com.welnonex.android.utils.AppLogger
import java.util.Collections
import java.util.TreeSet

/**
 * The channelList parameter is read only in init to build allChannels. The field of the same name
 * declared below holds the filtered channels currently offered. A null preSelectedChannels starts
 * with nothing selected.
 */
class SelectGraphAdapter(
        internal val context: Context,
        channelList: List<Channel>,
        val channelResources: ChannelResources,
        preSelectedChannels: List<Channel>?) : BaseExpandableListAdapter() {

    interface OnItemCheckedListener {
        /**
         * Receives the groupType stored in the changed checkbox's data after the lists are
         * recomputed. A channel checkbox reports GROUP_TYPE_CHANNELS (3) even when it is shown at
         * position 2.
         */
        fun onItemChecked(groupId: Int)
    }

    internal val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * A TreeSet with natural ordering, so the group subtitle lists categories in code order, not
     * display order.
     */
    internal val selectedCategories = TreeSet<String>()
    /**
     * Fixed after init; category choices never shrink with other selections.
     */
    internal val categoryList: List<String>
    /**
     * Units offered for the selected categories, kept sorted by display name; rebuilt only by
     * onCategorySelectChanged.
     */
    internal val unitOfMeasureList = ArrayList<String>()
    internal val selectedUnitOfMeasure = TreeSet<String>()
    /**
     * Its size decides getGroupCount: two or more entries show a separate measure-type group.
     */
    internal val measureTypeList = ArrayList<String>()
    internal val selectedMeasureType = TreeSet<String>()
    /**
     * Channels currently offered, sorted by name through tempChannelSet.
     */
    internal val channelList = ArrayList<Channel>()
    /**
     * A HashSet, so membership relies on Channel's equals and hashCode, and the subtitle order
     * follows hash iteration.
     */
    val selectedChannels: MutableSet<Channel> = HashSet()
    internal val allChannels: List<Channel>
    /**
     * Sorts channels by name with null names first. A null name against "A" gives -1; "A" against
     * a null name gives 1 through the elvis return; two null names compare as 0.
     */
    internal val channelsComparator = Comparator<Channel> { chan1, chan2 ->
        if (chan1.name == null) {
            if (chan2.name == null) {
                return@Comparator 0
            }
            return@Comparator -1
        }
        return@Comparator chan1.name!!.compareTo(chan2.name ?: return@Comparator 1)
    }

    private var onItemCheckedListener : OnItemCheckedListener? = null

    fun setOnItemCheckedListener(listener: OnItemCheckedListener?) {
        onItemCheckedListener = listener
    }

    /**
     * Stored as a checkbox tag, tying one checkbox to its value, the selection set it toggles in,
     * that set's limit and its group type.
     */
    data class CheckBoxData<T> (
            val selectedSet: MutableSet<T>,
            val maxSelect: Int,
            val groupType: Int,
            val value: T) {

        /**
         * Reads and writes membership of value directly in the shared selection set, so every
         * checkbox over the same set stays consistent.
         */
        var selected: Boolean
            get() {
                return selectedSet.contains(value)
            }
            set(checked) {
                if (checked) {
                    // When the set is full, it evicts last(): the greatest element for a TreeSet,
                    // or whichever element a HashSet iterates last. With the unit limit of 1,
                    // checking "B" while "A" is selected removes "A" and adds "B". The listener
                    // never sets true for a value already present, so that value is not evicted
                    // and re-added.
                    if (selectedSet.size == maxSelect) {
                        selectedSet.remove(selectedSet.last())
                    }
                    selectedSet.add(value)
                } else {
                    selectedSet.remove(value)
                }
            }

        /**
         * False when maxSelect is 1, so single-choice groups replace their one selection instead
         * of refusing. A limit of Int.MAX_VALUE is never reached.
         */
        val maxSelected: Boolean get() = (selectedSet.size == maxSelect && maxSelect > 1)

        /**
         * The cast throws for any value that is not a Channel, so it only applies to channel-group
         * data.
         */
        val channel get() = (value as Channel)
    }

    /**
     * Orders unit codes by display name, with codes lacking a name first. In a TreeSet, two codes
     * with the same display name compare as 0 and are kept once.
     */
    internal val unitOfMeasureComparator = Comparator<String> { o1, o2 ->
        val s1 = channelResources.getUnitOfMeasureName(o1)
        val s2 = channelResources.getUnitOfMeasureName(o2)
        if (s1 == null) {
            if (s2 == null) {
                return@Comparator 0
            }
            return@Comparator -1
        }
        return@Comparator s1.compareTo(s2 ?: return@Comparator 1)
    }

    /**
     * Same rule as the unit comparator, applied to measure-type display names.
     */
    internal val measureTypeComparator = Comparator<String> { o1, o2 ->
        val s1 = channelResources.getMeasureTypeName(o1)
        val s2 = channelResources.getMeasureTypeName(o2)
        if (s1 == null) {
            if (s2 == null) {
                return@Comparator 0
            }
            return@Comparator -1
        }
        return@Comparator s1.compareTo(s2 ?: return@Comparator 1)
    }

    /**
     * Reused scratch set, cleared at the start of each use. Its name ordering makes channelList
     * come out sorted, and channels whose names compare equal are kept once.
     */
    internal val tempChannelSet = TreeSet(channelsComparator)
    /**
     * Shared by all four group setups; each resets its length before building a subtitle.
     */
    internal val stringBuilder = StringBuilder()

    // Ignores redundant callbacks and refuses a new check once a multi-select group is full.
    internal var onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { compoundButton, checked ->
        val checkBoxData = compoundButton.getTag(R.id.checkbox_data) as CheckBoxData<*>
        val isSelectedAlready = checkBoxData.selected
        // Redundant callbacks come from setup...Item syncing isChecked to the set, and from the
        // uncheck a few lines below. Returning here keeps them from recomputing lists or
        // notifying.
        if ((checked && isSelectedAlready) || (!checked && !isSelectedAlready)) {
            return@OnCheckedChangeListener
        }

        // Example: with four categories already checked, checking a fifth sets isChecked back to
        // false. That re-enters this listener with checked false; the value is not selected, so
        // the inner call returns at once. The outer call still recomputes and notifies.
        if (checked && checkBoxData.maxSelected) {
            compoundButton.isChecked = false
        } else {
            checkBoxData.selected = checked
        }
        // A channel change has no branch because it narrows nothing below it. A measure-type
        // change only recomputes channels when the measure-type group is shown.
        when(checkBoxData.groupType) {
            GROUP_TYPE_CATEGORIES -> {
                onCategorySelectChanged()
            }
            GROUP_TYPE_UNIT_OF_MEASURE -> {
                onUnitOfMeasureChanged()
            }
            GROUP_TYPE_MEASURE_TYPE -> {
                if (groupCount == 4) {
                    onMeasureTypeChanged()
                }
            }
        }
        // Runs before the external listener so that listener sees the updated counts and lists.
        notifyDataSetChanged()
        onItemCheckedListener?.onItemChecked(checkBoxData.groupType)
    }

    /**
     * Stores itself as the row view's tag in init, which lets from() reuse it on recycled views.
     */
    class GroupViewHolder(rootView: View) {
        internal val title : TextView = rootView.findViewById(R.id.select_graph_group_title)
        internal val subTitle : TextView = rootView.findViewById(R.id.select_graph_group_subtitle)

        init {
            rootView.tag = this
        }

        companion object {
            internal fun from(view: View): GroupViewHolder {
                // Constructing the holder sets the tag as a side effect; the return then reads it
                // back, whether new or reused.
                if (view.tag !is GroupViewHolder) GroupViewHolder(view)
                return view.tag as GroupViewHolder
            }
        }
    }

    /**
     * Same tag-caching scheme as GroupViewHolder, for child rows holding one checkbox.
     */
    class ChildViewHolder(rootView: View) {
        internal val checkBox : CheckBox = rootView.findViewById(R.id.select_graph_item_checkbox)

        init {
            rootView.tag = this
        }

        companion object {
            internal fun from(view: View): ChildViewHolder {
                if (view.tag !is ChildViewHolder) ChildViewHolder(view)
                return view.tag as ChildViewHolder
            }
        }
    }

    init {
        // A channel with no category can never be picked, so it is left out of every filter; the
        // category set cannot look up null.
        allChannels = ArrayList(channelList.filter { it.category != null })
        // Name-sorted once. Later filters walk this list, so channels with no category never reach
        // any option list.
        Collections.sort(allChannels, channelsComparator)
        val categorySet = HashSet<String>()
        for (channel in allChannels) {
            if (channel.category == null) continue
            categorySet.add(channel.category!!)
        }
        categoryList = ArrayList(categorySet)
        // Puts "MAIN" first, "OTHER" last and the rest in string order: {"X", "OTHER", "MAIN",
        // "A"} becomes MAIN, A, X, OTHER.
        Collections.sort(categoryList, Comparator { o1, o2 ->
            when {
                "MAIN" == o1 -> -1
                "MAIN" == o2 -> 1
                "OTHER" == o1 -> 1
                "OTHER" == o2 -> -1
                else -> o1.compareTo(o2)
            }
        })

        // Preselected values are added whether or not they are offered; the chain below prunes the
        // ones no longer available.
        if (preSelectedChannels != null) {
            for (channel in preSelectedChannels) {
                if (channel.category != null) selectedCategories.add(channel.category!!)
                if (channel.unitOfMeasure != null) selectedUnitOfMeasure.add(channel.unitOfMeasure!!)
                if (channel.measureType != null) selectedMeasureType.add(channel.measureType!!)
                selectedChannels.add(channel)
            }
            // This call already runs the whole chain down to the channels. Each later call
            // restarts it from a lower step.
            onCategorySelectChanged()
            onUnitOfMeasureChanged()
            onMeasureTypeChanged()
        }
    }

    override fun getGroupCount(): Int {
        // Example: one offered measure type gives 3 groups, and position 2 then shows channels.
        // Several methods test groupCount == 3 to map that position.
        return if (measureTypeList.size > 1) 4 else 3
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return when (groupPosition) {
            GROUP_TYPE_CATEGORIES -> categoryList.size
            GROUP_TYPE_UNIT_OF_MEASURE -> unitOfMeasureList.size
            // Position 2 counts channels in three-group mode and measure types otherwise.
            GROUP_TYPE_MEASURE_TYPE -> (if (groupCount == 3) channelList else measureTypeList).size
            GROUP_TYPE_CHANNELS -> channelList.size
            else -> 0
        }
    }

    override fun getGroup(groupPosition: Int): Any {
        // Returns the Long group id, not a data object.
        return getGroupId(groupPosition)
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return getChildId(groupPosition, childPosition)
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Example: group 2, child 5 gives 2005. Ids stay distinct while each group has fewer than
        // 1000 children.
        return (groupPosition * 1000 + childPosition).toLong()
    }

    override fun hasStableIds(): Boolean {
        // The ids depend only on positions, so they are stable for as long as the positions are.
        return true
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        // Reuses a recycled row when one is given; only a null convertView inflates a new one.
        val view = convertView ?: inflater.inflate(R.layout.channel_expandable_list_group_item, parent, false)
        val viewHolder = GroupViewHolder.from(view)

        when(groupPosition) {
            GROUP_TYPE_CATEGORIES -> {
                setupCategoryGroup(viewHolder)
            }
            GROUP_TYPE_UNIT_OF_MEASURE -> {
                setupUnitOfMeasureGroup(viewHolder)
            }
            GROUP_TYPE_MEASURE_TYPE -> {
                if (groupCount == 3) setupChannelGroup(viewHolder) else setupMeasureTypeGroup(viewHolder)
            }
            GROUP_TYPE_CHANNELS -> {
                setupChannelGroup(viewHolder)
            }
        }
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: inflater.inflate(R.layout.channel_expandable_list_child_item, parent, false)
        val viewHolder = ChildViewHolder.from(view)
        // The listener is attached before setup. The setup's own isChecked change then passes
        // through it and returns early, because the box state matches the set.
        viewHolder.checkBox.setOnCheckedChangeListener(onCheckedChangeListener)
        when(groupPosition) {
            GROUP_TYPE_CATEGORIES -> {
                setupCategoryItem(viewHolder, categoryList[childPosition])
            }
            GROUP_TYPE_UNIT_OF_MEASURE -> {
                setupUnitOfMeasureItem(viewHolder, unitOfMeasureList[childPosition])
            }
            GROUP_TYPE_MEASURE_TYPE -> {
                if (groupCount == 3) setupChannelItem(viewHolder, channelList[childPosition])
                else setupMeasureTypeItem(viewHolder, measureTypeList[childPosition])
            }
            GROUP_TYPE_CHANNELS -> {
                setupChannelItem(viewHolder, channelList[childPosition])
            }
        }
        return view
    }

    /**
     * Selection is handled by the checkbox listener, not by list item clicks.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = false

    /**
     * The subtitle joins the display names of the selected categories with ", " and is empty when
     * none are selected.
     */
    internal fun setupCategoryGroup(holder: GroupViewHolder) {
        holder.title.setText(R.string.CHANNEL_CATEGORIES)
        stringBuilder.setLength(0)
        for (category in selectedCategories) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append(", ")
            stringBuilder.append(channelResources.getCategoryName(category))
        }
        holder.subTitle.text = stringBuilder.toString()
    }

    internal fun setupUnitOfMeasureGroup(holder: GroupViewHolder) {
        holder.title.setText(R.string.UNITS_OF_MEASUREMENT)
        stringBuilder.setLength(0)
        for (unitOfMeasure in selectedUnitOfMeasure) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append(", ")
            stringBuilder.append(channelResources.getUnitOfMeasureName(unitOfMeasure))
        }
        holder.subTitle.text = stringBuilder.toString()
    }

    internal fun setupMeasureTypeGroup(holder: GroupViewHolder) {
        holder.title.setText(R.string.MEASURE_TYPES)
        stringBuilder.setLength(0)
        for (measureType in selectedMeasureType) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append(", ")
            stringBuilder.append(channelResources.getMeasureTypeName(measureType))
        }
        holder.subTitle.text = stringBuilder.toString()
    }

    /**
     * Joins selected channel names in HashSet order; a null name is appended as "null" by
     * StringBuilder.
     */
    internal fun setupChannelGroup(holder: GroupViewHolder) {
        holder.title.setText(R.string.CHANNELS_SELECT_MAX)
        stringBuilder.setLength(0)
        for (channel in selectedChannels) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append(", ")
            stringBuilder.append(channel.name)
        }
        holder.subTitle.text = stringBuilder.toString()
    }

    /**
     * The tag is set before isChecked so the listener fired by that change sees this category, not
     * the recycled view's previous one. When the set is full, unchecked items turn grey. Example:
     * with four categories chosen, every other category is grey.
     */
    internal fun setupCategoryItem(holder: ChildViewHolder, category: String) {
        holder.checkBox.text = channelResources.getCategoryName(category)
        val maxSelect = MAX_CATEGORY_SELECT
        holder.checkBox.setTag(R.id.checkbox_data, CheckBoxData(selectedCategories, maxSelect, GROUP_TYPE_CATEGORIES, category))
        holder.checkBox.isChecked = selectedCategories.contains(category)
        if (selectedCategories.size == maxSelect) {
            if(holder.checkBox.isChecked) {
                holder.checkBox.setTextColor(ContextCompat.getColor(context, R.color.black))
            } else {
                holder.checkBox.setTextColor(ContextCompat.getColor(context, R.color.lb_grey))
            }
        } else {
            holder.checkBox.setTextColor(ContextCompat.getColor(context, R.color.black))
        }
    }

    /**
     * With a limit of 1, choosing any unit greys all others, even though checking one of them
     * replaces the selection.
     */
    internal fun setupUnitOfMeasureItem(holder: ChildViewHolder, unitOfMeasure: String) {
        holder.checkBox.text = channelResources.getUnitOfMeasureName(unitOfMeasure)
        val maxSelect = MAX_UNIT_OF_MEASURE_SELECT
        holder.checkBox.setTag(R.id.checkbox_data, CheckBoxData(selectedUnitOfMeasure, maxSelect, GROUP_TYPE_UNIT_OF_MEASURE, unitOfMeasure))
        holder.checkBox.isChecked = selectedUnitOfMeasure.contains(unitOfMeasure)
        if (selectedUnitOfMeasure.size == maxSelect) {
            if(holder.checkBox.isChecked) {
                holder.checkBox.setTextColor(ContextCompat.getColor(context, R.color.black))
            } else {
                holder.checkBox.setTextColor(ContextCompat.getColor(context, R.color.lb_grey))
            }
        } else {
            holder.checkBox.setTextColor(ContextCompat.getColor(context, R.color.black))
        }
    }

    /**
     * The size never reaches Int.MAX_VALUE, so measure-type items always stay black.
     */
    internal fun setupMeasureTypeItem(holder: ChildViewHolder, measureType: String) {
        holder.checkBox.text = channelResources.getMeasureTypeName(measureType)
        val maxSelect = MAX_MEASURE_TYPE_SELECT
        holder.checkBox.setTag(R.id.checkbox_data, CheckBoxData(selectedMeasureType, maxSelect, GROUP_TYPE_MEASURE_TYPE, measureType))
        holder.checkBox.isChecked = selectedMeasureType.contains(measureType)
        if (selectedMeasureType.size == maxSelect) {
            if(holder.checkBox.isChecked) {
                holder.checkBox.setTextColor(ContextCompat.getColor(context, R.color.black))
            } else {
                holder.checkBox.setTextColor(ContextCompat.getColor(context, R.color.lb_grey))
            }
        } else {
            holder.checkBox.setTextColor(ContextCompat.getColor(context, R.color.black))
        }
    }

    /**
     * With four channels selected, every unchecked channel is grey, and the listener refuses to
     * check it.
     */
    internal fun setupChannelItem(holder: ChildViewHolder, channel: Channel) {
        holder.checkBox.text = channel.name
        val maxSelect = MAX_CHANNEL_SELECT
        holder.checkBox.setTag(R.id.checkbox_data, CheckBoxData(selectedChannels, maxSelect, GROUP_TYPE_CHANNELS, channel))
        holder.checkBox.isChecked = selectedChannels.contains(channel)
        val selectedSize = selectedChannels.size
        // Logs the selection count on every channel row bind.
        AppLogger.d("selectedChannels=" , selectedSize.toString())
        if (selectedSize == maxSelect) {
            if(holder.checkBox.isChecked) {
                holder.checkBox.setTextColor(ContextCompat.getColor(context, R.color.black))
            } else {
                holder.checkBox.setTextColor(ContextCompat.getColor(context, R.color.lb_grey))
            }
        } else {
            holder.checkBox.setTextColor(ContextCompat.getColor(context, R.color.black))
        }
    }

    internal fun onCategorySelectChanged() {
        // Collects units of channels in the selected categories. With no category selected, the
        // set stays empty, which clears the units and, through the chain, everything below.
        val tempUnitOfMeasureSet = TreeSet(unitOfMeasureComparator)
        if (selectedCategories.size > 0) {
            for (channel in allChannels) {
                if (selectedCategories.contains(channel.category)) {
                    // Throws if a channel in a selected category has no unit of measure.
                    tempUnitOfMeasureSet.add(channel.unitOfMeasure!!)
                }
            }
        }
        // When the offered units are unchanged, the unit step is skipped; the new categories can
        // still bring other measure types, so that step and the channel list are recomputed.
        if (tempUnitOfMeasureSet.containsAll(unitOfMeasureList) && unitOfMeasureList.containsAll(tempUnitOfMeasureSet)) {
            onUnitOfMeasureChanged()
            return
        }

        // Replaces the offered units, then drops selected units that are no longer offered.
        unitOfMeasureList.clear()
        unitOfMeasureList.addAll(tempUnitOfMeasureSet)
        if (unitOfMeasureList.size == 0) {
            selectedUnitOfMeasure.clear()
        } else {
            // Collects the removals first and removes them after the loop, because removing from
            // selectedUnitOfMeasure while iterating it would fail.
            tempUnitOfMeasureSet.clear()
            for (unitOfMeasure in selectedUnitOfMeasure) {
                val index = unitOfMeasureList.indexOf(unitOfMeasure)
                if (index == -1) {
                    tempUnitOfMeasureSet.add(unitOfMeasure)
                }
            }
            selectedUnitOfMeasure.removeAll(tempUnitOfMeasureSet)
        }
        onUnitOfMeasureChanged()
    }

    internal fun onUnitOfMeasureChanged() {
        // Offers only measure types of channels that match both a selected category and a selected
        // unit.
        val tempMeasureTypeSet = TreeSet(measureTypeComparator)
        if (selectedUnitOfMeasure.size > 0) {
            for (channel in allChannels) {
                if (selectedCategories.contains(channel.category)
                        && selectedUnitOfMeasure.contains(channel.unitOfMeasure)) {
                    tempMeasureTypeSet.add(channel.measureType!!)
                }
            }
        }
        // Same set in any order means the measure-type options are unchanged, so only the channel
        // list is refreshed.
        if (tempMeasureTypeSet.containsAll(measureTypeList) && measureTypeList.containsAll(tempMeasureTypeSet)) {
            updateChannelsCollection()
            return
        }

        // Updating measureTypeList changes groupCount. This must happen before
        // updateChannelsCollection, which reads groupCount to decide whether measure types filter
        // channels.
        measureTypeList.clear()
        measureTypeList.addAll(tempMeasureTypeSet)
        if (measureTypeList.size == 0) {
            selectedMeasureType.clear()
        } else {
            tempMeasureTypeSet.clear()
            // The same two-pass pruning as for units, keeping only selected measure types still
            // offered.
            for (measureType in selectedMeasureType) {
                val index = measureTypeList.indexOf(measureType)
                if (index == -1) {
                    tempMeasureTypeSet.add(measureType)
                }
            }
            selectedMeasureType.removeAll(tempMeasureTypeSet)
        }
        onMeasureTypeChanged()
    }

    internal fun onMeasureTypeChanged() {
        updateChannelsCollection()
    }

    internal fun updateChannelsCollection() {
        tempChannelSet.clear()
        // Example: a category and a unit are selected, but two measure types are offered and none
        // is checked. Then groupCount is 4 and no measure type is selected, so the else branch
        // empties both channelList and selectedChannels.
        if (selectedCategories.size > 0
                && selectedUnitOfMeasure.size > 0
                && (groupCount == 3
                        || selectedMeasureType.size > 0)) {
            for (channel in allChannels) {
                if (selectedCategories.contains(channel.category)
                        && selectedUnitOfMeasure.contains(channel.unitOfMeasure)
                        && (groupCount == 3
                                || selectedMeasureType.contains(channel.measureType))) {
                    tempChannelSet.add(channel)
                }
            }

            // An unchanged channel set returns early, leaving channelList and selectedChannels as
            // they are.
            if(tempChannelSet.containsAll(channelList) && channelList.containsAll(tempChannelSet)) {
                return
            }

            channelList.clear()
            channelList.addAll(tempChannelSet)

            if (channelList.size == 0) {
                selectedChannels.clear()
            } else {
                tempChannelSet.clear()
                // Drops selected channels that are no longer offered, collecting them first so the
                // set is not changed mid-iteration.
                for (channel in selectedChannels) {
                    val index = channelList.indexOf(channel)
                    if (index == -1) {
                        tempChannelSet.add(channel)
                    }
                }

                selectedChannels.removeAll(tempChannelSet)
            }
        } else {
            channelList.clear()
            selectedChannels.clear()
        }
    }

    /**
     * Saves all four selections. Channels go in as a Parcelable list, while option lists are
     * rebuilt on restore rather than saved.
     */
    fun saveInstanceState(outState: Bundle) {
        outState.putStringArrayList(STATE_SELECTED_CATEGORY_LIST, ArrayList(selectedCategories))
        outState.putStringArrayList(STATE_SELECTED_UNIT_OF_MEASURE_LIST, ArrayList(selectedUnitOfMeasure))
        outState.putStringArrayList(STATE_SELECTED_MEASURE_TYPE_LIST, ArrayList(selectedMeasureType))
        outState.putParcelableArrayList(STATE_SELECTED_CHANNEL_LIST, ArrayList(selectedChannels))
    }

    fun restoreState(savedInstanceState: Bundle) {
        // A missing key leaves that selection as it currently is.
        if (savedInstanceState.containsKey(STATE_SELECTED_CATEGORY_LIST)) {
            selectedCategories.clear()
            selectedCategories.addAll(savedInstanceState.getStringArrayList(STATE_SELECTED_CATEGORY_LIST)!!)
        }
        if (savedInstanceState.containsKey(STATE_SELECTED_UNIT_OF_MEASURE_LIST)) {
            selectedUnitOfMeasure.clear()
            selectedUnitOfMeasure.addAll(savedInstanceState.getStringArrayList(STATE_SELECTED_UNIT_OF_MEASURE_LIST)!!)
        }
        if (savedInstanceState.containsKey(STATE_SELECTED_MEASURE_TYPE_LIST)) {
            selectedMeasureType.clear()
            selectedMeasureType.addAll(savedInstanceState.getStringArrayList(STATE_SELECTED_MEASURE_TYPE_LIST)!!)
        }
        if (savedInstanceState.containsKey(STATE_SELECTED_CHANNEL_LIST)) {
            val list = savedInstanceState.getParcelableArrayList<Channel>(STATE_SELECTED_CHANNEL_LIST)
            selectedChannels.clear()
            selectedChannels.addAll(list!!)
        }
        // Rebuilds every option list from the restored selections and prunes any that are no
        // longer offered, before redrawing.
        onCategorySelectChanged()
        notifyDataSetChanged()
    }

    companion object {
        /**
         * The maximum number of categories one can check; a fifth check is refused.
         */
        internal val MAX_CATEGORY_SELECT = 4
        internal val MAX_UNIT_OF_MEASURE_SELECT = 1
        /**
         * Effectively no limit: the full-set checks never match.
         */
        internal val MAX_MEASURE_TYPE_SELECT = Int.MAX_VALUE

        init {
            GridPointApplication.isTablet()
        }

        /**
         * At most four channels; a fifth check is refused and its box unchecked again.
         */
        internal val MAX_CHANNEL_SELECT = 4

        /**
         * These double as group positions in four-group mode and as CheckBoxData.groupType values.
         */
        private const val GROUP_TYPE_CATEGORIES = 0
        private const val GROUP_TYPE_UNIT_OF_MEASURE = 1
        private const val GROUP_TYPE_MEASURE_TYPE = 2
        private const val GROUP_TYPE_CHANNELS = 3

        /**
         * Bundle keys used by saveInstanceState and restoreState.
         */
        private const val STATE_SELECTED_CATEGORY_LIST =  "state_selected_categories"
        private const val STATE_SELECTED_UNIT_OF_MEASURE_LIST = "state_selected_unit_of_measure"
        private const val STATE_SELECTED_MEASURE_TYPE_LIST = "state_selected_measure_types"
        private const val STATE_SELECTED_CHANNEL_LIST = "state_selected_channels"
    }
}
