// Stand-in for the support library's PagerAdapter (com.android.support:support-v4, not served here),
// used by the image slider (com.daimajia.slider): AndroidX's PagerAdapter, the same class moved.
package android.support.v4.view;

public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
