/*
 * Stores debug settings in a singleton preference store named debug_pref: one int, three booleans
 * and five strings, each read and written through a Kotlin property delegate built by the base
 * store. A delegate is made from a default value and a key. Every accessor hands its delegate the
 * KProperty at the matching position in $$delegatedProperties, so the delegate serves the right
 * property. The store reports false from isCommitByDefault.
 */
package com.evvavo.shap.for_.you.utils;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;
import preference.BasePreferenceStore;

public final class DebugPref extends BasePreferenceStore {
    /**
     * Position links each delegate to its accessors: 0 is exitCardStyle, 1 debugEnabled, 2
     * showInterstitialLoading, 3 premium, 4 to 7 the request orders and 8 splashAdAB. Inserting a
     * property shifts every index used below.
     */
    static final KProperty<Object>[] $$delegatedProperties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(DebugPref.class, "exitCardStyle", "getExitCardStyle()I", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DebugPref.class, "debugEnabled", "getDebugEnabled()Z", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DebugPref.class, "showInterstitialLoading", "getShowInterstitialLoading()Z", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DebugPref.class, "premium", "getPremium()Z", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DebugPref.class, "bannerRequestOrder", "getBannerRequestOrder()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DebugPref.class, "cardRequestOrder", "getCardRequestOrder()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DebugPref.class, "interstitialRequestOrder", "getInterstitialRequestOrder()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DebugPref.class, "videoRequestOrder", "getVideoRequestOrder()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DebugPref.class, "splashAdAB", "getSplashAdAB()Ljava/lang/String;", 0))};

    /**
     * Must be assigned before the delegate fields, which receive it as their store, because static
     * initializers run in textual order.
     */
    public static final DebugPref INSTANCE = new DebugPref();
    private static final boolean defaultDebug = false;

    /**
     * Defaults to -1 under key ExitCardStyle; mask 12 leaves the two trailing flags at the base
     * store's defaults, so the false values passed here are not used.
     */
    private static final ReadWriteProperty exitCardStyle = BasePreferenceStore.intPref$default(INSTANCE, -1, "ExitCardStyle", false, false, 12, null);

    /**
     * Key enable, default false.
     */
    private static final ReadWriteProperty debugEnabled = BasePreferenceStore.booleanPref$default(INSTANCE, false, "enable", false, false, 12, null);

    /**
     * Key interstitialLoading, default false.
     */
    private static final ReadWriteProperty showInterstitialLoading = BasePreferenceStore.booleanPref$default(INSTANCE, false, "interstitialLoading", false, false, 12, null);

    /**
     * Key premium, default false.
     */
    private static final ReadWriteProperty premium = BasePreferenceStore.booleanPref$default(INSTANCE, false, "premium", false, false, 12, null);

    /**
     * The four request-order strings default to the literal [] under keys ending in _request.
     */
    private static final ReadWriteProperty bannerRequestOrder = BasePreferenceStore.stringPref$default(INSTANCE, "[]", "banner_request", false, false, 12, null);

    private static final ReadWriteProperty cardRequestOrder = BasePreferenceStore.stringPref$default(INSTANCE, "[]", "card_request", false, false, 12, null);

    private static final ReadWriteProperty interstitialRequestOrder = BasePreferenceStore.stringPref$default(INSTANCE, "[]", "interstitial_request", false, false, 12, null);

    private static final ReadWriteProperty videoRequestOrder = BasePreferenceStore.stringPref$default(INSTANCE, "[]", "video_request", false, false, 12, null);


    /**
     * Defaults to an empty string under key splashAdAB.
     */
    private static final ReadWriteProperty splashAdAB = BasePreferenceStore.stringPref$default(INSTANCE, "", "splashAdAB", false, false, 12, null);

    private DebugPref() {
        // Mask 3 leaves the first two constructor arguments at the base class's defaults.
        super(null, null, 3, null);
    }

    @Override
    public String getPrefName() {
        return "debug_pref";
    }

    @Override
    public boolean isCommitByDefault() {
        // Returns defaultDebug, so it is false every time.
        return defaultDebug;
    }

    public final int getExitCardStyle2() {
        ReadWriteProperty preferenceProperty = exitCardStyle;
        KProperty[] kPropertyArr = $$delegatedProperties;
        // The delegate returns an Object, so the value is unboxed through Number; index 0 must
        // stay paired with exitCardStyle.
        return ((Number) preferenceProperty.getValue(this, kPropertyArr[0])).intValue();
    }

    public final void setExitCardStyle(int i) {
        ReadWriteProperty preferenceProperty = exitCardStyle;
        KProperty<Object>[] kPropertyArr = $$delegatedProperties;
        // Autoboxes i and writes it under ExitCardStyle through the same index-0 delegate.
        preferenceProperty.setValue(this, kPropertyArr[0], i);
    }

    public final boolean getDebugEnabled2() {
        ReadWriteProperty preferenceProperty = debugEnabled;
        KProperty[] kPropertyArr = $$delegatedProperties;
        // Reads key enable through index 1, giving false until something is stored.
        return ((Boolean) preferenceProperty.getValue(this, kPropertyArr[1])).booleanValue();
    }

    public final void setDebugEnabled(boolean value) {
        ReadWriteProperty preferenceProperty = debugEnabled;
        KProperty<Object>[] kPropertyArr = $$delegatedProperties;
        // Writes key enable through index 1.
        preferenceProperty.setValue(this, kPropertyArr[1], value);
    }

    public final boolean getShowInterstitialLoading2() {
        ReadWriteProperty preferenceProperty = showInterstitialLoading;
        KProperty[] kPropertyArr = $$delegatedProperties;
        // Index 2, key interstitialLoading; false when unset.
        return ((Boolean) preferenceProperty.getValue(this, kPropertyArr[2])).booleanValue();
    }

    public final void setShowInterstitialLoading(boolean value) {
        ReadWriteProperty preferenceProperty = showInterstitialLoading;
        KProperty<Object>[] kPropertyArr = $$delegatedProperties;
        // Writes interstitialLoading through index 2.
        preferenceProperty.setValue(this, kPropertyArr[2], value);
    }

    public final boolean getPremium2() {
        ReadWriteProperty preferenceProperty = premium;
        KProperty[] kPropertyArr = $$delegatedProperties;
        // Index 3, key premium; false when unset.
        return ((Boolean) preferenceProperty.getValue(this, kPropertyArr[3])).booleanValue();
    }

    public final void setPremium(boolean value) {
        ReadWriteProperty preferenceProperty = premium;
        KProperty<Object>[] kPropertyArr = $$delegatedProperties;
        // Writes key premium through index 3.
        preferenceProperty.setValue(this, kPropertyArr[3], value);
    }

    public final String getBannerRequestOrder2() {
        ReadWriteProperty preferenceProperty = bannerRequestOrder;
        KProperty[] kPropertyArr = $$delegatedProperties;
        // Index 4: returns the string as stored, or [] if never set, and does no parsing itself.
        return (String) preferenceProperty.getValue(this, kPropertyArr[4]);
    }

    public final void setBannerRequestOrder(String str) {
        ReadWriteProperty preferenceProperty = bannerRequestOrder;
        KProperty<Object>[] kPropertyArr = $$delegatedProperties;
        // Stores str unchanged under banner_request.
        preferenceProperty.setValue(this, kPropertyArr[4], str);
    }

    public final String getCardRequestOrder2() {
        ReadWriteProperty preferenceProperty = cardRequestOrder;
        KProperty[] kPropertyArr = $$delegatedProperties;
        // Index 5, key card_request, default [].
        return (String) preferenceProperty.getValue(this, kPropertyArr[5]);
    }

    public final void setCardRequestOrder(String str) {
        ReadWriteProperty preferenceProperty = cardRequestOrder;
        KProperty<Object>[] kPropertyArr = $$delegatedProperties;
        // Writes card_request through index 5.
        preferenceProperty.setValue(this, kPropertyArr[5], str);
    }

    public final String getInterstitialRequestOrder2() {
        ReadWriteProperty preferenceProperty = interstitialRequestOrder;
        KProperty[] kPropertyArr = $$delegatedProperties;
        // Index 6, key interstitial_request, default [].
        return (String) preferenceProperty.getValue(this, kPropertyArr[6]);
    }

    public final void setInterstitialRequestOrder(String str) {
        ReadWriteProperty preferenceProperty = interstitialRequestOrder;
        KProperty<Object>[] kPropertyArr = $$delegatedProperties;
        // Writes interstitial_request through index 6.
        preferenceProperty.setValue(this, kPropertyArr[6], str);
    }

    public final String getVideoRequestOrder2() {
        ReadWriteProperty preferenceProperty = videoRequestOrder;
        KProperty[] kPropertyArr = $$delegatedProperties;
        // Index 7, key video_request, default [].
        return (String) preferenceProperty.getValue(this, kPropertyArr[7]);
    }

    public final void setVideoRequestOrder(String str) {
        ReadWriteProperty preferenceProperty = videoRequestOrder;
        KProperty<Object>[] kPropertyArr = $$delegatedProperties;
        // Writes video_request through index 7.
        preferenceProperty.setValue(this, kPropertyArr[7], str);
    }

}
