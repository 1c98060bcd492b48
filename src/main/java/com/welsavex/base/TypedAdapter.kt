/*
 * A RecyclerView adapter that dispatches by item class: binders added with register are tried in
 * order, the index of the first whose class accepts the item becomes the view type, and that
 * binder creates and binds the view. All binders must be registered before the list binds.
 */
package com.welsavex.base

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface ItemBinder<T> {
    fun create(parent: ViewGroup): View

    fun bind(view: View, item: T)
}

class TypedAdapter(kind: Int, private val items: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val binders = ArrayList<Pair<Class<*>, ItemBinder<Any>>>()

    @Suppress("UNCHECKED_CAST")
    fun <T> register(type: Class<T>, binder: ItemBinder<T>) {
        binders += type to binder as ItemBinder<Any>
    }

    override fun getItemCount() = items.size

    /**
     * A superclass registered before a subclass takes the subclass's items; an item no binder
     * accepts gives -1, and creating its view then fails on binders[-1].
     */
    override fun getItemViewType(position: Int) = binders.indexOfFirst { it.first.isInstance(items[position]) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(binders[viewType].second.create(parent)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        binders[holder.itemViewType].second.bind(holder.itemView, items[position])
}
