/*
 * Banner page holder for plain image URLs. createView inflates the item layout and keeps its
 * ImageView, and onBind loads each position's string into it.
 */
package com.sellavia.jsmachine.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.jsmachine.R;
import com.ms.banner.holder.BannerViewHolder;

public class ComBannerView  implements BannerViewHolder<String> {
    /**
     * Holds the view from the latest createView call, so onBind draws into the page created most
     * recently.
     */
    private ImageView imgIV;
    @Override
    public View createView(Context context) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_commbanner,null);
        imgIV=view.findViewById(R.id.imgIV);
        return view;
    }

    @Override
    public void onBind(Context context, int position, String data) {
        ImageLoaderFactory.displayImage(context,data, imgIV);
    }
}
