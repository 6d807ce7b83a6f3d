/*
 * Banner page holder for ImageBean items. It shows each bean's image with rounded corners and
 * shows or hides a video marker over it.
 */
package com.sellavia.jsmachine.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.bean.ImageBean;
import com.ms.banner.holder.BannerViewHolder;

public class CustomBannerView  implements BannerViewHolder<ImageBean> {
    private ImageView imgIV;
    private ImageView videoType;
    @Override
    public View createView(Context context) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_banner,null);
        imgIV=view.findViewById(R.id.imgIV);
        videoType=view.findViewById(R.id.videoType);
        return view;
    }

    @Override
    public void onBind(Context context, int position, ImageBean data) {
        ImageLoaderFactory.displayRoundImage(context,data.img, imgIV);
        // Any image path ending in mp4 is marked as a video on the bean itself, so the change
        // persists. For example, clip.mp4 sets is_video to 1 even if it was 0.
        if(data.img.endsWith("mp4")){
            data.is_video="1";
        }
        // Only the exact string 1 shows the marker; null or any other value hides it with GONE.
        videoType.setVisibility("1".equals(data.is_video)?View.VISIBLE:View.GONE);
    }
}
