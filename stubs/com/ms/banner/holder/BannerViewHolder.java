// Small stand-in written for this project; replaces the banner library's BannerViewHolder.
// Banner calls createView, then onBind, on the same holder; one holder per page.
package com.ms.banner.holder;

import android.content.Context;
import android.view.View;

public interface BannerViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
