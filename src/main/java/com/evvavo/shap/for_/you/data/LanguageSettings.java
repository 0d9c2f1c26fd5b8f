/*
 * Builds two JSON object strings once, when the class loads: one for men and one for women, each
 * mapping locale codes to 1, and keeps them in static fields. The nested loader fills the JSON and
 * writes the result back through the outer class's static setters. Only the women's string has a
 * getter here. If building either object throws, the stack trace is printed and that string stays
 * empty.
 */
package com.evvavo.shap.for_.you.data;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LanguageSettings {
   /**
    * Created before the static block runs, because the block passes this instance to the loader's
    * static entry points.
    */
   public static final LanguageSettings.LanguageLoader loader = new LanguageSettings.LanguageLoader((DefaultConstructorMarker)null);
   /**
    * Stays empty until the static block fills it.
    */
   private static String manLanguages = "";
   private static String womanLanguages = "";

   // Runs after the fields above are initialized: woman languages first, then man languages
   static {
      LanguageSettings.LanguageLoader.loadWoman(loader);
      LanguageSettings.LanguageLoader.loadMan(loader);
   }

   public static final String getWomanLanguages() {
      return womanLanguages;
   }

   public static final void setManLanguages(String value) {
      manLanguages = value;
   }

   public static final void setWomanLanguages(String value) {
      womanLanguages = value;
   }

   public static final class LanguageLoader {
      private LanguageLoader() {
      }

      /**
       * The marker argument is ignored; this constructor only forwards to the private one, so the
       * outer class can create its single loader.
       */
      public LanguageLoader(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * A static wrapper that reaches the private fill method of the given loader instance.
       */
      public static final void loadMan(LanguageSettings.LanguageLoader languageLoader) {
         languageLoader.putManLanguages();
      }

      public static final void loadWoman(LanguageSettings.LanguageLoader languageLoader) {
         languageLoader.putWomanLanguages();
      }

      private final void putManLanguages() {
         try {
            // Thirteen keys, including the region variants en_BR and pt_BR next to plain en and
            // pt.
            JSONObject json = new JSONObject();
            json.put("da", 1);
            json.put("de", 1);
            json.put("en_BR", 1);
            json.put("en", 1);
            json.put("es", 1);
            json.put("fr", 1);
            json.put("it", 1);
            json.put("ja", 1);
            json.put("nl", 1);
            json.put("pl", 1);
            json.put("pt_BR", 1);
            json.put("pt", 1);
            json.put("ru", 1);
            String text = json.toString();
            Intrinsics.checkNotNullExpressionValue(text, "manJsonObject.toString()");
            this.setManLanguages(text);
         } catch (Exception e) {
            e.printStackTrace();
         }

      }

      private final void putWomanLanguages() {
         try {
            // Fourteen keys. Compared with the men's set it adds zh_CN, ar, ko and tr, and leaves
            // out da, nl and en_BR.
            JSONObject json = new JSONObject();
            json.put("en", 1);
            json.put("de", 1);
            json.put("es", 1);
            json.put("fr", 1);
            json.put("it", 1);
            json.put("pt_BR", 1);
            json.put("pt", 1);
            json.put("ru", 1);
            json.put("ja", 1);
            json.put("zh_CN", 1);
            json.put("ar", 1);
            json.put("ko", 1);
            json.put("tr", 1);
            json.put("pl", 1);
            String text = json.toString();
            Intrinsics.checkNotNullExpressionValue(text, "womanJsonObject.toString()");
            this.setWomanLanguages(text);
         } catch (Exception e) {
            e.printStackTrace();
         }

      }

      public final String getWomanLanguages() {
         return LanguageSettings.getWomanLanguages();
      }

      public final void setManLanguages(String value) {
         // Rejects null before writing the outer static field.
         Intrinsics.checkNotNullParameter(value, "<set-?>");
         LanguageSettings.setManLanguages(value);
      }

      public final void setWomanLanguages(String value) {
         Intrinsics.checkNotNullParameter(value, "<set-?>");
         LanguageSettings.setWomanLanguages(value);
      }
   }
}
