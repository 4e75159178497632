/*
 * Shows the pre-search screen, with one list that switches between popular searches loaded from
 * the network and the user's recent queries read from local search history. onViewCreated builds
 * the network manager, the popular request and the adapter, then opens the popular tab. setPopular
 * and setLatest change the adapter's type and the tab colours. Popular data arrives later through
 * OnNetDataComplete, while recent queries are loaded at once by setDbSearchLatest.
 */
package com.belnovex.mobile.search.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager

import app.core.base.databinding.FragmentSearchBeforeBinding
import app.core.base.network.ApiResult
import app.core.base.network.NetDataListener
import app.core.base.network.NetManager
import app.core.base.network.NetRequest
import app.core.base.request.SearchRequestFactory
import app.data.search.history.SearchHistory

import com.belnovex.mobile.R
import com.belnovex.mobile.search.adapter.AdapterSearchBefore
import com.belnovex.mobile.search.model.ItemSearchBeforePopular

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

import java.util.Collections

import org.json.JSONObject

class SearchBeforeFragment : Fragment(), NetDataListener {

    companion object {
        fun newInstance(): SearchBeforeFragment = SearchBeforeFragment()
    }

    private lateinit var binding: FragmentSearchBeforeBinding
    private lateinit var adapterSearchBefore: AdapterSearchBefore
    /**
     * Stays 0, so every popular request reuses the same loader id.
     */
    private var mNetLoaderId: Int = 0
    private var mNetManager: NetManager? = null
    private var mNetItemRequest: NetRequest? = null

    /**
     * Turns the response body into a JSONObject and back into a string, then decodes it into one
     * popular Item for the adapter.
     */
    override fun OnNetDataComplete(result: ApiResult?) {
        val jsonObject = JSONObject(result?.body)
        // ignoreUnknownKeys lets extra response fields pass without failing decoding, and
        // isLenient accepts loosely formatted JSON.
        val json = Json { encodeDefaults = true; ignoreUnknownKeys = true; isLenient = true }
        json.decodeFromString<ItemSearchBeforePopular.Item>(jsonObject.toString()).let {
            adapterSearchBefore.setItem(it)
        }
        adapterSearchBefore.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_search_before, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The manager is tied to this fragment's LoaderManager, so its loaders follow the
        // fragment's lifecycle.
        mNetManager = NetManager(context, LoaderManager.getInstance(this))
        mNetItemRequest = SearchRequestFactory.createPopularRequest(context)
        // The adapter is only assigned when a context exists, and it must be set before the
        // RecyclerView binding below reads it.
        context?.let {
            adapterSearchBefore = AdapterSearchBefore(it)
        }

        with(binding) {
            recyclerView.adapter = adapterSearchBefore
            recyclerView.layoutManager = LinearLayoutManager(context)
        }

        // The popular tab is the default each time the view is created.
        setPopular()
        binding.btnPopular.setOnClickListener { setPopular() }
        binding.btnLatest.setOnClickListener { setLatest() }
        binding.btnDeleteAll.setOnClickListener {
            SearchHistory.clear(context)
            // Re-reading the history after clearing sends this method down its empty branch, which
            // hides the list and the delete button.
            setDbSearchLatest()
        }
    }

    /**
     * Shows recent queries newest first: stored queries [a, b, c] reach the adapter as [c, b, a].
     * A list of zero or one entries is passed unchanged.
     */
    fun setDbSearchLatest() {
        val querys = SearchHistory.getQueries(context)
        if (querys.size > 0) {
            binding.recyclerView.visibility = View.VISIBLE
            binding.btnDeleteAll.visibility = View.VISIBLE

            // newest queries first
            val latestQuerys = if (querys.size <= 1) querys.toList() else querys.toMutableList().apply { Collections.reverse(this) }
            adapterSearchBefore.setQueryItems(latestQuerys)
            adapterSearchBefore.notifyDataSetChanged()
        } else {
            binding.recyclerView.visibility = View.GONE
            binding.btnDeleteAll.visibility = View.GONE
        }
    }

    /**
     * Dims the popular label to white at 0x4D alpha (about 30%) and marks latest in full white.
     */
    fun setLatest() {
        adapterSearchBefore.setType(2)
        binding.tvPopular.setTextColor(Color.parseColor("#4DFFFFFF"))
        binding.tvLatest.setTextColor(Color.parseColor("#ffffff"))
        // setDbSearchLatest hides this button again when the history is empty.
        binding.btnDeleteAll.visibility = View.VISIBLE

        setDbSearchLatest()
    }

    /**
     * Makes the list visible again, since the latest tab may have hidden it, and redraws the
     * current items under type 1 before the request starts. The new data arrives in
     * OnNetDataComplete.
     */
    fun setPopular() {
        binding.recyclerView.visibility = View.VISIBLE
        adapterSearchBefore.setType(1)
        adapterSearchBefore.notifyDataSetChanged()

        mNetManager?.requestData(mNetLoaderId, mNetItemRequest, this, true)
        binding.tvPopular.setTextColor(Color.parseColor("#ffffff"))
        binding.tvLatest.setTextColor(Color.parseColor("#4DFFFFFF"))
        binding.btnDeleteAll.visibility = View.GONE
    }
}
