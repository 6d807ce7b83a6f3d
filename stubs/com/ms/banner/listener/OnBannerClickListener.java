// Small stand-in written for this project; replaces the banner library's OnBannerClickListener.
package com.ms.banner.listener;

public interface OnBannerClickListener {
    /** position: 0-based index into the list last given to setPages or update. */
    void onBannerClick(int position);
}
