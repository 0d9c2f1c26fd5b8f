/*
 * Binds course items into list rows: the layout id given to the superclass inflates each row, and
 * convert fills in its cover image, name and description.
 */
package com.zaldadex.music_lib.ui;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import musicmodel.CourseItem;

import musicres.LayoutIds;
import config.MusicConfigKeys;
import app.ids.ViewIds;

public final class MusicAdapter extends BaseQuickAdapter<CourseItem, BaseViewHolder> {
    public MusicAdapter(List<CourseItem> list) {
        super(LayoutIds.musicItem, list);
        Intrinsics.checkNotNullParameter(list, "dataList");
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CourseItem courseItem) {
        Intrinsics.checkNotNullParameter(baseViewHolder, "helper");
        // A null item skips binding entirely.
        if (courseItem != null) {
            baseViewHolder.setImageResource(ViewIds.musicCover, courseItem.getCoverRes());
            baseViewHolder.setText(ViewIds.musicName, courseItem.getName());
            // The description is the format resource filled with the item's name as its single
            // argument.
            baseViewHolder.setText(ViewIds.musicDesc, this.mContext.getString(MusicConfigKeys.musicDescFormat, new Object[]{courseItem.getName()}));
        }
    }
}
