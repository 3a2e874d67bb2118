// Stand-in for the support library's ParcelableCompatCreatorCallbacks (com.android.support:support-v4,
// not served here), used by the image slider (com.daimajia.slider).
package android.support.v4.os;

import android.os.Parcel;

public interface ParcelableCompatCreatorCallbacks<T> {

    T createFromParcel(Parcel in, ClassLoader loader);

    T[] newArray(int size);
}
