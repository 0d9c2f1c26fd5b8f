/*
 * Two choices, female or male, for a gender-dependent mode.
 */
package com.evvavo.shap.for_.you.data;

public enum GenderMode {
   FEMALE_MODE,
   MALE_MODE
}
