// Small stand-in written for this project; replaces the banner library's HolderCreator (makes one holder per page).
package com.ms.banner.holder;

public interface HolderCreator<VH> {
    VH createViewHolder();
}
