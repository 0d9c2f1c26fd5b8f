/*
 * Holds three A/B test string settings in a preference store named "ABPref", exposed through the
 * single INSTANCE. Each setting is a delegate built in the static block. Each getter reads its
 * value by passing the delegate the matching property reference from delegatedProperties.
 */
package com.evvavo.shap.for_.you.utils;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;

import preference.BasePreferenceStore;

public final class AbTestPref extends BasePreferenceStore {
    public final static AbTestPref INSTANCE = new AbTestPref();
    private final static String prefName = "ABPref";
    private final static ReadWriteProperty payNewPrice;
    private final static ReadWriteProperty haveDislikeReplace;
    private final static ReadWriteProperty showSuggestionCard;

    /**
     * Runs before the static block because static initializers run in textual order. Indexes must
     * line up with the getters: 0 for payNewPrice, 1 for haveDislikeReplace, 2 for
     * showSuggestionCard.
     */
    static final KProperty<Object>[] delegatedProperties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(AbTestPref.class, "payNewPrice", "getPayNewPrice()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(AbTestPref.class, "haveDislikeReplace", "getHaveDislikeReplace()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(AbTestPref.class, "showSuggestionCard", "getShowSuggestionCard()Ljava/lang/String;", 0))};

    private AbTestPref() {
        super(null, null, 3, null);
    }

    @Override
    @NotNull
    public String getPrefName() {
        return prefName;
    }

    @NotNull
    public final String getPayNewPrice2() {
        // The delegate returns Object, so the value is cast to String here.
        return (String) payNewPrice.getValue(this, delegatedProperties[0]);
    }

    @NotNull
    public final String getHaveDislikeReplace2() {
        return (String) haveDislikeReplace.getValue(this, delegatedProperties[1]);
    }

    @NotNull
    public final String getShowSuggestionCard2() {
        return (String) showSuggestionCard.getValue(this, delegatedProperties[2]);
    }

    static {
        // INSTANCE is already set from its field initializer when this runs, so the factories
        // receive a non-null store.
        payNewPrice = stringPref$default(INSTANCE, "", "pay_price", false, false, 12, null);
        haveDislikeReplace = stringPref$default(INSTANCE, "", "show_dislike_replace", false, false, 12, null);
        showSuggestionCard = stringPref$default(INSTANCE, "", "show_suggestion_card", false, false, 12, null);
    }
}
