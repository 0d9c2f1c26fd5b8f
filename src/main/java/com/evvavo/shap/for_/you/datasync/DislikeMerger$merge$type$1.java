/*
 * Captures the type ArrayList<DislikeEntry> so that Gson can parse and write the dislike list.
 */
package com.evvavo.shap.for_.you.datasync;

import com.google.gson.reflect.TypeToken;

import dislike.DislikeEntry;

import java.util.ArrayList;

public final class DislikeMerger$merge$type$1 extends TypeToken<ArrayList<DislikeEntry>> {
    DislikeMerger$merge$type$1() {}
}
