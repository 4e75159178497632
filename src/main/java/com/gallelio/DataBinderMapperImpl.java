/*
 * Data-binding mapper whose lookup tables start empty apart from BR id 0. collectDependencies
 * defers to the base adapters mapper.
 */
package com.gallelio;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Starts with no entries, so get returns 0 for every layout id until something is put here.
     */
    public static final SparseIntArray viewIdLookup = new SparseIntArray(0);

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public final String convertBrIdToString(int localId) {
        // Id 0 gives "_all"; any other id is absent from brNames and yields null.
        return BrIds.brNames.get(localId);
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Returns null unless the layout id maps to a positive value and the view carries no tag;
        // in that one case it throws.
        if (viewIdLookup.get(layoutId) <= 0 || view.getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public final int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIds.layouts.get(tag);
        // An unknown tag and a null tag both give 0.
        return tmpVal == null ? 0 : tmpVal.intValue();
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array gives null. Otherwise only the first view's tag is checked, with
        // the same rule as the single-view overload.
        if (views == null || views.length == 0 || viewIdLookup.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    public static final class BrIds {
        public static final SparseArray<String> brNames = new SparseArray<String>(1);

        static {
            brNames.put(0, "_all");
        }
    }

    public static final class LayoutIds {
        public static final HashMap<String, Integer> layouts = new HashMap<String, Integer>(0);
    }
}
