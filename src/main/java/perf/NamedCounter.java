/*
 * Pairs a name with an AtomicLong count and can be passed through a Parcel. writeToParcel writes
 * the name and then the current count, and the Parcel constructor reads them back in that same
 * order.
 */
package perf;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicLong;

public final class NamedCounter implements Parcelable {
   public static final Creator<NamedCounter> CREATOR = new Creator() {
      @Override
      public NamedCounter createFromParcel(Parcel parcel) {
         return new NamedCounter(parcel);
      }

      @Override
      public NamedCounter[] newArray(int size) {
         return new NamedCounter[size];
      }
   };
   public final AtomicLong count;
   public final String name;

   public NamedCounter(@NonNull String name) {
      this.name = name;
      // A new counter always starts at 0.
      this.count = new AtomicLong(0L);
   }

   public NamedCounter(Parcel parcel) {
      this.name = parcel.readString();
      this.count = new AtomicLong(parcel.readLong());
   }

   @Override
   public final int describeContents() {
      return 0;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.name);
      // Writes a snapshot taken with get, so increments made after this call are not carried over.
      parcel.writeLong(this.count.get());
   }
}
