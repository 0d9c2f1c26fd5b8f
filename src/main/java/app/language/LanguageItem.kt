/*
 * Holds one selectable language: its shown name, lookup code and Locale.
 */
package app.language

import java.util.Locale

class LanguageItem(
        val displayName: String,    //语言名称
        val code: String,           //语言代码
        val locale: Locale          //语言
)
