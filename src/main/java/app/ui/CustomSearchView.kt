/*
 * Adds nothing to SearchView beyond a one-argument context constructor.
 */
package app.ui

import android.content.Context
import androidx.appcompat.widget.SearchView

class CustomSearchView(context: Context) : SearchView(context)
