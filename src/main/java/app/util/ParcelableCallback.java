/*
 * Parcelable callback that receives a selected id as a string.
 */
package app.util;

import android.os.Parcelable;

public interface ParcelableCallback extends Parcelable {

    void setSelectedId(String id);
}
