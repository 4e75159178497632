/*
 * Describes one top-level menu tab built from a JSON config: its title, position, sub-tabs, option
 * flags and the HTTP request that loads its content. parseTab builds that request by joining the
 * api_host server setting with the tab's url, merging ApiRequests' common parameters with the
 * tab's own parameter entries, and copying the header entries. bindRequest stores a request and,
 * when a list fragment is attached, hands it over and reloads that fragment. Tabs sort by
 * position, and everything except the fragment travels through a Parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.booklist2.BookListFragment3;
import app.booklist2.BookListFragment4;
import app.net.HttpRequest;
import app.prefs.ApiRequests;
import app.prefs.ServerConfig;
import app.util.AppUtils;

public final class MenuTab implements Parcelable, Comparable
{
    public String type;
    public int position;
    public String title;
    public boolean usesSubTab;
    public boolean useMemCache;
    public boolean useFavoriteCategory;
    /**
     * Holds the SubTab objects parsed from the SubTab array; each one carries this tab's position
     * as parentPosition.
     */
    public ArrayList subTabs = new ArrayList();
    public int subTabPosition = 0;
    public HttpRequest request;
    /**
     * Not assigned anywhere in this class. When it is a BookListFragment3 or BookListFragment4,
     * bindRequest pushes new requests into it. It is not parceled, so a restored tab has no
     * fragment.
     */
    public Fragment fragment;
    public String useAndroid;

    /**
     * Builds a tab from JSON. A JSONException from getString on a parameter or header value stops
     * parsing and is logged, but the partly filled tab is still returned, so later fields such as
     * request and useAndroid may be unset.
     */
    public static MenuTab parseTab(FragmentActivity activity, String type, JSONObject json)
    {
        MenuTab menu = new MenuTab();

        try
        {
            menu.type = type;
            menu.position = AppUtils.optIntSafe("position", json);
            menu.title = AppUtils.optStringSafe("title", json);
            menu.usesSubTab = AppUtils.optBooleanSafe("usesubtab", json);
            menu.useMemCache = AppUtils.optBooleanSafe("usememcache", json);
            menu.useFavoriteCategory = AppUtils.optBooleanSafe("usefavoritecategory", json);

            JSONArray subTabArray = AppUtils.optJsonArraySafe("SubTab", json);
            // Each sub-tab is parsed on its own: if getJSONObject fails for one element, the error
            // is logged, that element is skipped, and the rest still load.
            if (subTabArray.length() > 0)
            {
                for (int i=0; i < subTabArray.length(); i++)
                {
                    try
                    {
                        SubTab subTab = SubTab.parse(subTabArray.getJSONObject(i));
                        subTab.parentPosition = menu.position;
                        menu.subTabs.add(subTab);
                    }
                    catch (JSONException e)
                    {
                        // Stack frame 2 is the caller of parseTab, and it is used as the log tag.
                        AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
                    }
                }
            }

            menu.subTabPosition = AppUtils.optIntSafe("subtabposition", json);

            HttpRequest request = new HttpRequest();
            request.method = AppUtils.optStringSafe("method", json);
            String url = AppUtils.optStringSafe("url", json);
            // The config gives only a path. It is appended directly to the api_host value with no
            // separator added, so one of the two strings must supply the slash.
            request.setUrl(ServerConfig.INSTANCE.getString("api_host") + url);

            // Common request parameters, overridden by the tab's own "parameter" entries
            HashMap commonParams = ApiRequests.buildCommonParams(activity,
                    menu.useMemCache, menu.useFavoriteCategory);
            JSONObject paramJson = AppUtils.optJsonObjectSafe("parameter", json);
            // Tab parameters are put after the common ones, so a key present in both keeps the
            // tab's value. For example, common page=1 plus tab page=3 leaves page=3.
            if (paramJson.length() > 0)
            {
                Iterator<String> iterator = paramJson.keys();
                while (iterator.hasNext())
                {
                    String key = iterator.next();
                    String value = paramJson.getString(key);
                    commonParams.put(key, value);
                }
            }

            // Each merged entry becomes a Credentials key/value pair. HashMap iteration order is
            // unspecified, so the order of parameters in the request is not fixed.
            ArrayList parameters = new ArrayList();
            if (commonParams.size() > 0)
            {
                Set<String> keys = commonParams.keySet();
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext())
                {
                    String key = iterator.next();
                    Credentials credentials = new Credentials(key, (String)commonParams.get(key));
                    parameters.add(credentials);
                }
            }
            request.addAllParams(parameters);

            HashMap headers = new HashMap();
            JSONObject headerJson = AppUtils.optJsonObjectSafe("header", json);
            if (headerJson.length() > 0)
            {
                Iterator<String> iterator = headerJson.keys();
                while (iterator.hasNext())
                {
                    String key = iterator.next();
                    String value = headerJson.getString(key);
                    headers.put(key, value);
                }
            }
            // The request is new, so its headers are exactly the tab's header entries, or an empty
            // map if there are none.
            request.headers = headers;

            // The history tab does not use paging or category parameters
            if (type.equals("type_history"))
            {
                // These removals run after addAllParams, so they also strip these keys when the
                // tab's own parameter block supplied them.
                request.removeParam("mem_time");
                request.removeParam("category");
                request.removeParam("page");
                request.removeParam("offset");
            }

            // bindRequest runs once the request is complete. On this freshly built tab the
            // fragment is still null, so the call only stores the request.
            menu.bindRequest(request);
            menu.useAndroid = AppUtils.optStringSafe("use_android", json);
        }
        catch (JSONException e)
        {
            AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
        }

        return menu;
    }

    public MenuTab() {}

    /**
     * Builds a tab in code instead of from JSON; subTabs start empty, subTabPosition is 0 and
     * useAndroid is fixed to "N".
     */
    public MenuTab(String type, int position, String title, boolean usesSubTab, boolean useMemCache,
                   boolean useFavoriteCategory, HttpRequest request)
    {
        this.type = type;
        this.position = position;
        this.title = title;
        this.usesSubTab = usesSubTab;
        this.useMemCache = useMemCache;
        this.useFavoriteCategory = useFavoriteCategory;
        this.request = request;
        this.useAndroid = "N";
    }

    /**
     * Replaces the tab's request. A BookListFragment3 receives it as request and reloads through
     * loadPage(true); a BookListFragment4 receives it as itemRequest and reloads through
     * requestData(true). Either reload is skipped while the fragment has no activity, and other
     * fragment types receive nothing.
     */
    public final void bindRequest(HttpRequest request)
    {
        this.request = request;
        if (this.fragment != null)
        {
            if (this.fragment instanceof BookListFragment3)
            {
                BookListFragment3 fragment = (BookListFragment3)this.fragment;
                fragment.request = request;
                if (fragment.getActivity() != null) fragment.loadPage(true);
            }
            else if (this.fragment instanceof BookListFragment4)
            {
                BookListFragment4 fragment = (BookListFragment4)this.fragment;
                fragment.itemRequest = request;
                if (fragment.getActivity() != null) fragment.requestData(true);
            }
        }
    }

    @Override public final int describeContents()
    {
        return 0;
    }

    /**
     * The order must match MenuTab(Parcel). Booleans go through writeValue and subTabs through
     * writeList. The request uses writeParcelable, so HttpRequest must be Parcelable for this to
     * compile.
     */
    @Override public final void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.type);
        dest.writeInt(this.position);
        dest.writeString(this.title);
        dest.writeValue(this.usesSubTab);
        dest.writeValue(this.useMemCache);
        dest.writeValue(this.useFavoriteCategory);
        dest.writeList(this.subTabs);
        dest.writeInt(this.subTabPosition);
        dest.writeParcelable(this.request, flags);
        dest.writeString(this.useAndroid);
    }

    public MenuTab(Parcel in)
    {
        this.type = in.readString();
        this.position = in.readInt();
        this.title = in.readString();
        this.usesSubTab = (boolean)in.readValue(MenuTab.class.getClassLoader());
        this.useMemCache = (boolean)in.readValue(MenuTab.class.getClassLoader());
        this.useFavoriteCategory = (boolean)in.readValue(MenuTab.class.getClassLoader());
        // readArrayList replaces the initial empty list with a new list of the unparceled SubTab
        // items.
        this.subTabs = in.readArrayList(MenuTab.class.getClassLoader());
        this.subTabPosition = in.readInt();
        this.request = in.readParcelable(MenuTab.class.getClassLoader());
        this.useAndroid = in.readString();
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        @Override public final Object createFromParcel(Parcel source) {return new MenuTab(source);}
        @Override public final Object[] newArray(int size) {return new MenuTab[size];}
    };

    /**
     * Orders by position, ascending. For example, this at 3 and other at 1 returns 1, so the tab
     * at 1 sorts first. A non-MenuTab argument makes the cast throw ClassCastException.
     */
    @Override public final int compareTo(@NonNull Object o)
    {
        MenuTab other = (MenuTab)o;
        return (this.position < other.position) ? -1 : ((this.position > other.position) ? 1 : 0);
    }
}
